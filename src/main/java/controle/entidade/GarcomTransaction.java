/*
 * Stores one waiter record in the local SQLite Garcom table and reads it back. The constructor
 * opens a writable database through BancoHelper. insereGarcom and retornaGarcom both close it when
 * they finish, so each instance serves one insert or one read, and a new instance is needed after
 * that.
 */
package controle.entidade;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import entidade.Res_Garcom;

public class GarcomTransaction {
    private SQLiteDatabase banco;

    public GarcomTransaction(Context ctx){
        BancoHelper banco = new BancoHelper(ctx);
        this.banco = banco.getWritableDatabase();
    }

    /**
     * Clears the table first, so it holds only this waiter. ID goes into id and APELIDO into nome.
     * The result is the row id from executeInsert.
     */
    public long insereGarcom(int ID, String APELIDO, String SENHA){
        deleteGarcom();

        SQLiteStatement stmt = banco.compileStatement("INSERT INTO Garcom (" +
                "id," +
                "nome" +
                ") VALUES (" +
                "?," +
                "?" +
                ")");

        stmt.bindLong(1, ID);
        stmt.bindString(2, APELIDO);

        long garcomId = stmt.executeInsert();

        banco.close();
        return garcomId;
    }

    /**
     * Does not close the database, so insereGarcom can keep using it after this call.
     */
    public void deleteGarcom(){
        banco.delete("Garcom", null, null);
    }

    /**
     * Returns an empty Res_Garcom when the table has no rows. With several rows the loop
     * overwrites the fields, so the last row's values remain.
     */
    public Res_Garcom retornaGarcom(){
        Res_Garcom g = new Res_Garcom();
        Cursor cursor = banco.query("Garcom",
                new String[]{"id", "nome"},
                null, null, null, null, null);

        if(cursor.moveToFirst()){
            g = new Res_Garcom();
            do{
                g.setId(cursor.getInt(0));
                g.setNome(cursor.getString(1));
            } while (cursor.moveToNext());
        }
        cursor.close();
        banco.close();
        return g;
    }
}

/*
 * Keeps error records in the local LOG_ERRO table. insereLogErro adds one row, retornaLogErro
 * reads every row as a Res_PdaErro, and deletePdaErros empties the table. Each of these methods
 * closes the database opened in the constructor, so an instance supports a single call. For that
 * reason ControleRes_PdaErro creates a new instance just to delete.
 */
package controle.entidade;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import entidade.Res_PdaErro;

import java.util.ArrayList;

public class LogErroTransaction {
    private SQLiteDatabase banco;

    public LogErroTransaction(Context ctx){
        BancoHelper banco = new BancoHelper(ctx);
        this.banco = banco.getWritableDatabase();
    }

    /**
     * The row id comes from insert, which returns -1 on failure instead of throwing. Thrown errors
     * are rethrown with only their message, and in that case the database is left open.
     */
    public long insereLogErro(int id, String jsonCabecalho, String jsonItem, String detalhe, String dhEmissao) throws Exception{

        long erroLogId = 0;

        try{
            Log.e("insereLogErro;", "Inicio do metodo.");
            ContentValues values = new ContentValues();
            values.put("JSON_CABECALHO", jsonCabecalho);
            values.put("JSON_ITEM", jsonItem);
            values.put("DETALHE", detalhe);
            values.put("DH_EMISSAO", dhEmissao);

            // SQLite only uses the empty nullColumnHack when values is empty, which cannot happen
            // here because four columns are always put.
            erroLogId = banco.insert("LOG_ERRO", "", values);

            banco.close();
        } catch (Exception e){
            Log.e("insereLogErro. Exception", e.getMessage());
            throw new Exception(e.getMessage());
        }


        return erroLogId;
    }

    public ArrayList<Res_PdaErro> retornaLogErro(){
        ArrayList<Res_PdaErro> pdaErros = new ArrayList<>();
        Res_PdaErro pdaErro;

        Cursor cursor = banco.query("LOG_ERRO",
                new String[]{"ID", "JSON_CABECALHO", "JSON_ITEM", "DETALHE", "DH_EMISSAO"},
                null, null, null, null, null);

        if(cursor.moveToFirst()){
            do{
                pdaErro = new Res_PdaErro();
                pdaErro.setId(cursor.getInt(0));
                pdaErro.setJsonCabecalho(cursor.getString(1));
                pdaErro.setJsonItem(cursor.getString(2));
                pdaErro.setDetalhe(cursor.getString(3));
                pdaErro.setDhEmissao(cursor.getString(4));
                // ID_PDA is not stored in the table. Every record is given the id from
                // MyApp.getPda() at the moment it is read.
                pdaErro.setIdPda(MyApp.getPda().getId());

                pdaErros.add(pdaErro);
            } while (cursor.moveToNext());
        }
        cursor.close();
        banco.close();
        return pdaErros;
    }

    public void deletePdaErros(){
        // An empty where clause with no arguments deletes every row in LOG_ERRO.
        String[] arg = {};
        banco.delete("LOG_ERRO", "", arg);
        banco.close();
    }

}

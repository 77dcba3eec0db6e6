/*
 * Keeps one web-service connection record (ip, port, thread counter, timeout) in the local SQLite
 * table WebServiceConnection, opened through BancoHelper. The insert, update and read methods
 * close the database when they finish, so openBanco must be called before the same instance is
 * used again. The insert deletes existing rows first, so the table holds at most one record.
 */
package controle.entidade;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

public class WebServiceTransaction  {

    private SQLiteDatabase banco;
    private Context context;

    public WebServiceTransaction(Context context){

        this.context = context;
        BancoHelper dados = new BancoHelper(context);
        banco = dados.getWritableDatabase();

    }

    public void openBanco() throws Exception {
        BancoHelper dados = new BancoHelper(context);
        banco = dados.getWritableDatabase();
    }

    public long insereWebServiceConnection(String ip, int porta, int timeout){
        deleteWebServiceConnection();
        // idThread always starts at 0 for a new record.
        SQLiteStatement sqls = banco.compileStatement("INSERT INTO WebServiceConnection (ip, porta, idThread,timeout) VALUES (?, ?, 0,?)");
        sqls.bindString(1, ip);
        sqls.bindLong(2,porta);
        sqls.bindLong(3,timeout);
        long ret = sqls.executeInsert();
        banco.close();
        return ret;
    }
    
    public long UpdateContadorThread(int idThread) {
        // There is no WHERE clause, so every row is updated.
        SQLiteStatement sqls = banco.compileStatement("Update WebServiceConnection SET idThread = ?");

        sqls.bindLong(1,idThread);
        long ret = sqls.executeUpdateDelete();
        banco.close();
        return ret;
    }

    public void deleteWebServiceConnection(){
        // Doesn't close the database, so insereWebServiceConnection can still insert right after
        // calling it.
        banco.delete("WebServiceConnection",null,null);
    }

    public WebService retornaWebServiceConnection(){

        String[] colunas = new String[]{"ip","porta","idThread","timeout"};
        WebService web = new WebService();
        Cursor c = banco.query("WebServiceConnection", colunas, null, null, null, null, null);

        // With several rows the last one's values win; with none, the default WebService comes
        // back.
        if (c.moveToFirst()){
            web = new WebService();
            do {
                web.setIp(c.getString(0));
                web.setPorta(c.getInt(1));
                web.setTimeout(c.getInt(3));
                web.setIdThread(c.getInt(2));
            }while (c.moveToNext());
        }
        c.close();
        banco.close();

        return web;
    }

}

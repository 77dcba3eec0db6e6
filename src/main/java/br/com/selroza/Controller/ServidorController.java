/*
 * Reads and stores the server IP and port in TAB_servidor of GsaGarcomDB. retornar, reached
 * through Get, returns the first stored Servidor row. salvarUN inserts one row from explicit ip
 * and port strings, and maxVersao reports the table's latest version. IP and PORTA are static
 * fields of Servidor, so every Servidor instance shares them, and retornar changes them globally
 * when the table is empty.
 */
package br.com.selroza.Controller;

import android.content.ContentValues;
import android.content.Context;

import br.com.selroza.DB.GsaGarcomDB;
import br.com.selroza.Domain.Servidor;

import java.io.IOException;
import java.util.List;

public class ServidorController {
    
    public static Servidor Get(Context context) throws IOException {

        Servidor obj = retornar(context);

        return obj;
    }
    
    public static Servidor retornar(Context context) throws IOException {
        GsaGarcomDB db = new GsaGarcomDB(context);
	    try {
		List<Servidor> retorno = db.retornarServidor();
                
                // When several rows are stored, only the first one is returned; callers never
                // receive null from this method.
                if( retorno.size() > 0){
                    return retorno.get(0);
                }else{
                    // no server stored yet: clear the shared IP/port and return an empty one
                    Servidor objVazio = new Servidor();
                    Servidor.IP = "";
                    Servidor.PORTA = "";
                    return objVazio;
                }
		
        	} finally {
                    db.close();
                }
        }
 
	public static int maxVersao(Context context) {
            GsaGarcomDB db = new GsaGarcomDB(context);
            try {
                return db.ultimaVersao(GsaGarcomDB.TAB_servidor);
            } finally {
                db.close();
            }
	}

        /**
         * Returns the long produced by salvarInterno for the single row it writes; that value is
         * computed before the finally block closes the connection.
         */
        public static long salvarUN(Context context,String ip,String porta) {

            GsaGarcomDB db = new GsaGarcomDB(context);
		try {
                    ContentValues values = new ContentValues();
                    values.put("IP", ip);
                    values.put("PORTA", porta);
                    return db.salvarInterno(GsaGarcomDB.TAB_servidor, values);
		} finally {
                    db.close();
		}
	}
        
	public static void salvar(Context context, List<Servidor> ListObj) {

            GsaGarcomDB db = new GsaGarcomDB(context);
		try {
			for (Servidor obj : ListObj) {
				ContentValues values = new ContentValues();
				values.put("IP", Servidor.IP);
				values.put("PORTA", Servidor.PORTA);
				db.salvarInterno(GsaGarcomDB.TAB_servidor, values);
			}

		} finally {
			db.close();
		}
	}

	
}

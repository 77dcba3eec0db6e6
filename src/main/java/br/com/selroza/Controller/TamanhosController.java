/*
 * Loads Tamanhos records from the TAMANHOS.TAMANHO JSON array, stores them in TAB_tamanhos and
 * reads them back from GsaGarcomDB. parserJSON produces the list that salvar takes, Get delegates
 * to retornar, and maxVersao reads the table's latest version. Every database method opens a
 * GsaGarcomDB and closes it in finally, even when the query or insert throws.
 */
package br.com.selroza.Controller;

import android.content.ContentValues;
import android.content.Context;

import br.com.selroza.DB.GsaGarcomDB;
import br.com.selroza.Domain.Tamanhos;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TamanhosController {

	private static final String TAG = "TamanhosController";

	public static List<Tamanhos> Get(Context context) throws IOException {
		return retornar(context);
	}
	
	public static List<Tamanhos> retornar(Context context) throws IOException {
		GsaGarcomDB db = new GsaGarcomDB(context);
	    try {
		    return db.retornaTamanhos();
        	} finally {
                    db.close();
                }
        }
        
	public static int maxVersao(Context context) {
            GsaGarcomDB db = new GsaGarcomDB(context);
            try {
                return db.ultimaVersao(GsaGarcomDB.TAB_tamanhos);
            } finally {
                db.close();
            }
	}

	public static void salvar(Context context, List<Tamanhos> ListObj) {
            GsaGarcomDB db = new GsaGarcomDB(context);
		try {
			// Each element becomes one salvarInterno call with its own ContentValues; an empty
			// list opens and closes the database without writing.
			for (Tamanhos obj : ListObj) {
				ContentValues values = new ContentValues();
				values.put("NOME", obj.NOME);
				values.put("SIGLA", obj.SIGLA);
				values.put("ORDEM", obj.ORDEM);
				values.put("ID_VERSAO", obj.ID_VERSAO);
				db.salvarInterno(GsaGarcomDB.TAB_tamanhos, values);
			}

		} finally {
			db.close();
		}
	}
        
	public static List<Tamanhos> parserJSON(Context context, String json) throws IOException {
        List<Tamanhos> itens = new ArrayList<Tamanhos>();

        try {
            // TAMANHOS and its TAMANHO array must both be present; otherwise JSONException is
            // thrown and becomes an IOException below.
            JSONArray jsonItens = new JSONObject(json).getJSONObject("TAMANHOS").getJSONArray("TAMANHO");

            for (int i = 0; i < jsonItens.length(); ++i) {
            	JSONObject jsonItem = jsonItens.getJSONObject(i);

                    Tamanhos objeto = new Tamanhos();
                    // Every field is read with optString, so a numeric ORDEM of 3 arrives as the
                    // string "3", and any missing key gives an empty string instead of an error.
                    objeto.ID_RETAGUARDA  = jsonItem.optString("ID");
                    objeto.ID_VERSAO      = jsonItem.optString("ID_VERSAO");
                    objeto.NOME           = jsonItem.optString("NOME");
                    objeto.SIGLA          = jsonItem.optString("SIGLA");
                    objeto.ORDEM          = jsonItem.optString("ORDEM");
                    
                    itens.add(objeto);
            }
        } catch (JSONException e) {
            // Keeps IOException as the single checked exception callers handle, with the JSON
            // error kept as the cause.
            throw new IOException(e.getMessage(), e);
        }
        return itens;
    }
	
}

/*
 * Handles Unidades records. parserJSON reads the UNIDADES.UNIDADE array into typed fields, salvar
 * writes them to TAB_unidades through salvar_novo, and Get, retornar and maxVersao read back from
 * GsaGarcomDB. Unlike the other controllers here, numeric fields are parsed as int and double
 * rather than strings, and salvar boxes them so that ContentValues receives numbers. Every
 * database method opens its own connection and closes it in finally.
 */
package br.com.selroza.Controller;

import android.content.ContentValues;
import android.content.Context;

import br.com.selroza.DB.GsaGarcomDB;
import br.com.selroza.Domain.Unidades;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UnidadesController {
    
    private static final String TAG = "TamanhosController";
    
        /**
         * Delegates to retornar; the list comes straight from retornaUnidades.
         */
        public static List<Unidades> Get(Context context) throws IOException {
		return retornar(context);
	}
	
	public static List<Unidades> retornar(Context context) throws IOException {
		GsaGarcomDB db = new GsaGarcomDB(context);
                try {
                    return db.retornaUnidades();
                } finally {
                       db.close();
                   }
        }
        
	public static int maxVersao(Context context) {
            GsaGarcomDB db = new GsaGarcomDB(context);
            try {
                return db.ultimaVersao(GsaGarcomDB.TAB_unidades);
            } finally {
                db.close();
            }
	}

	public static void salvar(Context context, List<Unidades> ListObj) {
		GsaGarcomDB db = new GsaGarcomDB(context);
                try {
                        // With an empty list the connection is opened and closed with no writes.
                        for (Unidades obj : ListObj) {
                            ContentValues values = new ContentValues();
                             values.put("NOME",                      obj.NOME);
                             // Boxing with Double.valueOf and Integer.valueOf selects the Double
                             // and Integer overloads of ContentValues.put, so QTD, the version,
                             // the ids and PRODUTO_ID go in as numbers rather than text.
                             values.put("QTD",                       Double.valueOf(obj.QTD));
                             values.put("EXIGIR_1_UN",               obj.EXIGIR_1_UN); 
                             values.put("FRACAO",                    obj.FRACAO); 
                             values.put("ID_VERSAO",                 Integer.valueOf(obj.ID_VERSAO)); 
                             values.put("ID_RETAGUARDA",             Integer.valueOf(obj.ID_RETAGUARDA)); 
                             values.put("PRODUTO_ID",                Integer.valueOf(obj.PRODUTO_ID)); 
                             values.put("PRODUTO_GRUPO_ESTOQUE",     obj.PRODUTO_GRUPO_ESTOQUE); 
                             values.put("ATIVO",                     obj.ATIVO); 
                             values.put("ID_UNIDADE_RETAGUARDA",     Integer.valueOf(obj.ID_UNIDADE_RETAGUARDA)); 

                            // ID_RETAGUARDA is passed both inside values and as the separate
                            // argument of salvar_novo.
                            db.salvar_novo(GsaGarcomDB.TAB_unidades, values , obj.ID_RETAGUARDA);
                        }

		} finally {
			db.close();
		}
	}
        
	public static List<Unidades> parserJSON(Context context, String json) throws IOException {
        List<Unidades> itens = new ArrayList<Unidades>();

        try {
            // The UNIDADES object and its UNIDADE array are required; if either is missing, the
            // resulting JSONException is rethrown as IOException.
            JSONArray jsonItens = new JSONObject(json).getJSONObject("UNIDADES").getJSONArray("UNIDADE");

            for (int i = 0; i < jsonItens.length(); ++i) {
            	JSONObject jsonItem = jsonItens.getJSONObject(i);

                    Unidades objeto = new Unidades();
                    // optInt returns 0 when a key is missing or not numeric, so an item without ID
                    // gets ID_RETAGUARDA 0. A numeric string such as "12" is converted to 12.
                    objeto.ID_RETAGUARDA         = jsonItem.optInt("ID");
                    objeto.ID_VERSAO             = jsonItem.optInt("ID_VERSAO");
                    objeto.NOME                  = jsonItem.optString("NOME");
                    // optDouble returns NaN for a missing or non-numeric QTD, and salvar later
                    // passes that NaN on through Double.valueOf.
                    objeto.QTD                   = jsonItem.optDouble("QTD");
                    // Flag-like fields such as EXIGIR_1_UN, FRACAO and ATIVO stay strings, and
                    // missing ones become empty strings.
                    objeto.EXIGIR_1_UN           = jsonItem.optString("EXIGIR_1_UN");
                    objeto.FRACAO                = jsonItem.optString("FRACAO");
                    objeto.PRODUTO_ID            = jsonItem.optInt("PRODUTO_ID");
                    objeto.PRODUTO_GRUPO_ESTOQUE = jsonItem.optString("PRODUTO_GRUPO_ESTOQUE");
                    objeto.ATIVO                 = jsonItem.optString("ATIVO");
                    objeto.ID_UNIDADE_RETAGUARDA = jsonItem.optInt("ID_UNIDADE_RETAGUARDA");
                    itens.add(objeto);
            }
        } catch (JSONException e) {
            throw new IOException(e.getMessage(), e);
        }
        return itens;
    }
    
}

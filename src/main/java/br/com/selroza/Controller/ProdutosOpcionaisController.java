/*
 * Moves product-to-optional links between a JSON payload and the local GsaGarcomDB store.
 * parserJSON turns the PRODUTO_OPCIONAIS.PRODUTO_OPCIONAL array into ProdutosOpcionais objects,
 * and salvar writes each one into TAB_produtosOpcionais. Get and retornar read all of them back,
 * while Get_opcionaisLista returns the Opcionais linked to one product id. maxVersao reports the
 * latest version stored in that table. Every database method opens its own GsaGarcomDB and closes
 * it in a finally block, so no connection is shared between calls.
 */
package br.com.selroza.Controller;

import android.content.ContentValues;
import android.content.Context;

import br.com.selroza.DB.GsaGarcomDB;
import br.com.selroza.Domain.Opcionais;
import br.com.selroza.Domain.ProdutosOpcionais;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProdutosOpcionaisController {

	private static final String TAG = "ProdutosOpcionaisController";
        
	public static List<ProdutosOpcionais> Get(Context context) throws IOException {
		return retornar(context);
	}
	
        
        /**
         * Delegates straight to retornar_opcionaisLista and passes the product id on unchanged, as
         * a string.
         */
        public static List<Opcionais> Get_opcionaisLista(Context context , String id_produto) throws IOException {
		return retornar_opcionaisLista(context , id_produto);
	}
	
        public static List<Opcionais> retornar_opcionaisLista(Context context, String id_produto) throws IOException {

            GsaGarcomDB db = new GsaGarcomDB(context);
	    try {
		    // The list is returned from inside try, so it is fully built before the finally block
		    // closes the database, and the close still runs if the query throws.
		    return db.retornaProdutosOpcionais_listaOP(id_produto);
        	} finally {
                    db.close();
                }
        }
        
        public static List<ProdutosOpcionais> retornar(Context context) throws IOException {

            GsaGarcomDB db = new GsaGarcomDB(context);
	    try {
		    return db.retornaProdutosOpcionais();
        	} finally {
                    db.close();
                }
        }
        
	public static int maxVersao(Context context) {

            GsaGarcomDB db = new GsaGarcomDB(context);
            try {
                // Opens a connection for this one query; the number comes only from
                // TAB_produtosOpcionais.
                return db.ultimaVersao(GsaGarcomDB.TAB_produtosOpcionais);
            } finally {
                db.close();
            }
	}

	public static void salvar(Context context, List<ProdutosOpcionais> ListObj) {

            GsaGarcomDB db = new GsaGarcomDB(context);
		try {
			// An empty list opens and closes the database without writing anything; otherwise each
			// element becomes one salvarInterno call, one row at a time.
			for (ProdutosOpcionais obj : ListObj) {
				ContentValues values = new ContentValues();
				values.put("ID_PRODUTO", obj.ID_PRODUTO);
				values.put("ID_OPCIONAL", obj.ID_OPCIONAL);
				values.put("ID_RETAGUARDA", obj.ID_RETAGUARDA);
				values.put("ID_VERSAO", obj.ID_VERSAO);
				db.salvarInterno(GsaGarcomDB.TAB_produtosOpcionais, values);
			}

		} finally {
			db.close();
		}
	}

	public static List<ProdutosOpcionais> parserJSON(Context context, String json) throws IOException {
        List<ProdutosOpcionais> itens = new ArrayList<ProdutosOpcionais>();

        try {
            // Both the PRODUTO_OPCIONAIS object and its PRODUTO_OPCIONAL array are required:
            // getJSONObject and getJSONArray throw JSONException when either is missing, and the
            // catch below turns that into an IOException.
            JSONArray jsonItens = new JSONObject(json).getJSONObject("PRODUTO_OPCIONAIS").getJSONArray("PRODUTO_OPCIONAL");

            for (int i = 0; i < jsonItens.length(); ++i) {
            	JSONObject jsonItem = jsonItens.getJSONObject(i);

                    ProdutosOpcionais objeto = new ProdutosOpcionais();
                    // optString yields an empty string for a missing key, so an item without ID
                    // still parses, with ID_RETAGUARDA set to an empty string; the JSON field ID
                    // is kept as ID_RETAGUARDA.
                    objeto.ID_RETAGUARDA  = jsonItem.optString("ID");
                    objeto.ID_OPCIONAL    = jsonItem.optString("ID_OPCIONAL");
                    objeto.ID_PRODUTO     = jsonItem.optString("ID_PRODUTO");
                    objeto.ID_VERSAO      = jsonItem.optString("ID_VERSAO");
                    itens.add(objeto);
            }
        } catch (JSONException e) {
            // Keeps IOException as the method's only checked exception while preserving the JSON
            // error as the cause.
            throw new IOException(e.getMessage(), e);
        }
        return itens;
    }
	
	
}

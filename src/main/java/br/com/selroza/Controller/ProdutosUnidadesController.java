/*
 * Keeps product-to-unit links from the ITENS.ITEM JSON array in TAB_produtosUnidades of
 * GsaGarcomDB. parserJSON builds ProdutosUnidades objects and salvar stores them. Get and retornar
 * read all of them back, and getUnidadesProduto returns the Unidades attached to one product id.
 * Each database method opens and closes its own connection within a try/finally.
 */
package br.com.selroza.Controller;

import android.content.ContentValues;
import android.content.Context;

import br.com.selroza.DB.GsaGarcomDB;
import br.com.selroza.Domain.ProdutosUnidades;
import br.com.selroza.Domain.Unidades;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProdutosUnidadesController {

	private static final String TAG = "ProdutosUnidadesController";

        
        public static List<ProdutosUnidades> Get(Context context) throws IOException {
		return retornar(context);
	}
        

        /**
         * Returns Unidades rather than link rows; UnidadesporProduto does the lookup by product
         * id, and the connection is closed after the list has been built.
         */
        public static List<Unidades> getUnidadesProduto(Context context , String IDproduto) throws IOException {
            GsaGarcomDB db = new GsaGarcomDB(context);
        try {
                return db.UnidadesporProduto(IDproduto);
        } finally {
                db.close();
            }
        }
        
        
        
	public static List<ProdutosUnidades> retornar(Context context) throws IOException {

            GsaGarcomDB db = new GsaGarcomDB(context);
	    try {
		    return db.retornaProdutosUnidades();
        	} finally {
                    db.close();
                }
        }
        
	/**
	 * Same per-call open and close; the version number comes only from TAB_produtosUnidades.
	 */
	public static int maxVersao(Context context) {

            GsaGarcomDB db = new GsaGarcomDB(context);
            try {
                return db.ultimaVersao(GsaGarcomDB.TAB_produtosUnidades);
            } finally {
                db.close();
            }
	}

	public static void salvar(Context context, List<ProdutosUnidades> ListObj) {

            GsaGarcomDB db = new GsaGarcomDB(context);
		try {
			// Rows are written with db.salvar, which gets ID_RETAGUARDA as a separate argument
			// besides finding it in the values; an empty list writes nothing.
			for (ProdutosUnidades obj : ListObj) {
				ContentValues values = new ContentValues();
				values.put("ID_PRODUTO", obj.ID_PRODUTO);
				values.put("ID_UNIDADE", obj.ID_UNIDADE);
				values.put("ID_VERSAO", obj.ID_VERSAO);
				values.put("ID_RETAGUARDA", obj.ID_RETAGUARDA);
				db.salvar(GsaGarcomDB.TAB_produtosUnidades, values , obj.ID_RETAGUARDA);
			}

		} finally {
			db.close();
		}
	}

	public static List<ProdutosUnidades> parserJSON(Context context, String json) throws IOException {
        List<ProdutosUnidades> itens = new ArrayList<ProdutosUnidades>();

        try {
            // The wrapper key is ITENS, with the items under ITEM. A payload missing either one
            // throws JSONException, which is rethrown as IOException with the original as its
            // cause.
            JSONArray jsonItens = new JSONObject(json).getJSONObject("ITENS").getJSONArray("ITEM");

            for (int i = 0; i < jsonItens.length(); ++i) {
            	JSONObject jsonItem = jsonItens.getJSONObject(i);

                    ProdutosUnidades objeto = new ProdutosUnidades();
                    // optString turns missing keys into empty strings, so an incomplete item still
                    // produces an object instead of stopping the parse.
                    objeto.ID_RETAGUARDA  = jsonItem.optString("ID");
                    objeto.ID_UNIDADE     = jsonItem.optString("ID_UNIDADE");
                    objeto.ID_PRODUTO     = jsonItem.optString("ID_PRODUTO");
                    objeto.ID_VERSAO      = jsonItem.optString("ID_VERSAO");
                    itens.add(objeto);
            }
        } catch (JSONException e) {
            throw new IOException(e.getMessage(), e);
        }
        return itens;
    }
	
	
}

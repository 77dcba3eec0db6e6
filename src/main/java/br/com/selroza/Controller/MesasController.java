/*
 * Moves mesa records between server JSON, the local database and callers. parserJSON reads
 * MESAS/MESA into Mesas objects, and salvar writes them keyed by ID_RETAGUARDA. Get and validaMesa
 * pass a caller-built where condition to the helper unchanged, and maxVersao reports ultimaVersao
 * for the mesas table. Each database method opens its own GsaGarcomDB and closes it in finally.
 */
package br.com.selroza.Controller;

import android.content.ContentValues;
import android.content.Context;

import br.com.selroza.DB.GsaGarcomDB;
import br.com.selroza.Domain.Mesas;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MesasController {

	private final static String TAG = "MesasController";

	public static List<Mesas> Get(Context ctx, String where)
			throws IOException {

        // Get only forwards to retornar, and the where text reaches retornaMesas as given, so its
        // form is set by that query.
        List<Mesas> obj = retornar(ctx, where);

		return  obj;
	}
	
	public static boolean validaMesa( Context ctx, String where ) throws IOException {
    	GsaGarcomDB bd = new GsaGarcomDB(ctx);
        try{
            // The answer comes only from the local database through the helper; the where text is
            // not checked here.
            boolean resultado = bd.validaMesa( where );
            return resultado;
        } finally {
            bd.close();
        }
    }

	public static List<Mesas> retornar(Context ctx, String where) throws IOException {
		GsaGarcomDB bd = new GsaGarcomDB(ctx);
		try {
			List<Mesas> obj = bd.retornaMesas(where);
			return obj;
		} finally {
			bd.close();
		}
	}

	public static int maxVersao(Context ctx) {
		GsaGarcomDB bd = new GsaGarcomDB(ctx);
		try {

			return bd.ultimaVersao(GsaGarcomDB.TAB_mesas);

		} finally {
			bd.close();
		}
	}

	public static void salvar(Context ctx, List<Mesas> ListObj) {
		GsaGarcomDB bd = new GsaGarcomDB(ctx);
		try {

			for (Mesas obj : ListObj) {
				ContentValues values = new ContentValues();
				// AREAS on the object maps to column AREA and VALOR_CONSUMO to VLR_CONSUMO,
				// matching the JSON keys AREA and VALOR_CONSUMO read in parserJSON.
				values.put("AREA", obj.AREAS);
				values.put("NUMERO", obj.NUMERO);
				values.put("ID_RETAGUARDA", obj.ID_RETAGUARDA);
				values.put("ID_CONSUMO", obj.ID_CONSUMO);
				values.put("VLR_CONSUMO", obj.VALOR_CONSUMO);
				values.put("ID_VERSAO", obj.ID_VERSAO);

				bd.salvar(GsaGarcomDB.TAB_mesas, values, obj.ID_RETAGUARDA);
			}

		} finally {
			bd.close();
		}
	}

	public static List<Mesas> parserJSON(Context ctx, String strJson)
			throws IOException {
		List<Mesas> itens = new ArrayList<Mesas>();
		Mesas objeto;

		try {
			JSONObject jsonObjectRaiz = new JSONObject(strJson);
			JSONObject jsonObject = jsonObjectRaiz.getJSONObject("MESAS");
			JSONArray jsonItens = jsonObject.getJSONArray("MESA");

			for (int i = 0; i < jsonItens.length(); i++) {
				JSONObject jsonItem = jsonItens.getJSONObject(i);
				
				objeto = new Mesas();
				// The server sends the id as ID_MESA, and it becomes ID_RETAGUARDA, which salvar
				// uses as the key. For example, {"ID_MESA":"3","NUMERO":"10","AREA":"1"} gives
				// ID_RETAGUARDA "3", NUMERO "10", AREAS "1", and "" for the missing fields.
				objeto.ID_RETAGUARDA = jsonItem.optString("ID_MESA");
                objeto.NUMERO = jsonItem.optString("NUMERO");
                objeto.ID_VERSAO = jsonItem.optString("ID_VERSAO");
                objeto.AREAS = jsonItem.optString("AREA");
                objeto.ID_CONSUMO = jsonItem.optString("ID_CONSUMO");
                objeto.VALOR_CONSUMO = jsonItem.optString("VALOR_CONSUMO");
				
				itens.add(objeto);
			}

		} catch (JSONException e) {
			throw new IOException(e.getMessage(), e);
		}

		return itens;
	}

}

/*
 * Moves area records between the server's JSON, the local database and callers. parserJSON turns a
 * payload into Area objects, salvar writes them row by row through GsaGarcomDB, and getAreas reads
 * them back; maxVersao asks the helper for ultimaVersao on the areas table. Each database method
 * opens its own GsaGarcomDB and closes it in a finally block, so no helper is shared between
 * calls.
 */
package br.com.selroza.Controller;

import android.content.ContentValues;
import android.content.Context;
import android.util.Log;

import br.com.selroza.DB.GsaGarcomDB;
import br.com.selroza.Domain.Area;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AreaController {

	private final static String TAG = "AreaController";
	
	public static List<Area> getAreas(Context ctx) throws IOException {
	    return retonarAreas(ctx);
	}
    public static List<Area> retonarAreas(Context ctx) throws IOException{
        GsaGarcomDB bd = new GsaGarcomDB(ctx);
        try{
            // The list is obtained before finally runs close, and close also runs when the query
            // throws.
            List<Area> area = bd.retornaAreas();
            Log.d(TAG, "Retornando " + area.size() + " areas cadastradas no banco");
            return area;
        } finally {
            bd.close();
        }
    }
	
	public static int maxVersao(Context ctx) {
		GsaGarcomDB bd = new GsaGarcomDB(ctx);
		try {
			
			return bd.ultimaVersao(GsaGarcomDB.TAB_areas);
			
		} finally {
			bd.close();
		}
	}
	
	public static void salvar(Context ctx, List<Area> area) {
		GsaGarcomDB bd = new GsaGarcomDB(ctx);
		try {
			
			for (Area c : area) {
				ContentValues values = new ContentValues();
				values.put("NOME", c.NOME);
				values.put("SIGLA", c.SIGLA);
				values.put("ID_RETAGUARDA", c.ID_RETAGUARDA);
				values.put("ID_VERSAO", c.ID_VERSAO);

				// ID_RETAGUARDA is both a column in the row and the separate key argument. An
				// empty list writes nothing but still opens and closes the helper.
				bd.salvar(GsaGarcomDB.TAB_areas, values, c.ID_RETAGUARDA);
			}
			
		} finally {
			bd.close();
		}
	}
	
	public static List<Area> parserJSON(Context ctx, String strJson)
			throws IOException {
		List<Area> itens = new ArrayList<Area>();
		Area objArea;
		
		try {
			JSONObject jsonObjectRaiz = new JSONObject(strJson);
			// Expects {"AREAS":{"AREA":[...]}}. A missing AREAS or AREA throws JSONException,
			// which is rethrown as IOException, while a missing field inside an element becomes ""
			// through optString.
			JSONObject jsonObject = jsonObjectRaiz.getJSONObject("AREAS");
			JSONArray jsonItens = jsonObject.getJSONArray("AREA");

			
			for (int i = 0; i < jsonItens.length(); i++) {
				JSONObject jsonItem = jsonItens.getJSONObject(i);
                objArea = new Area();
				objArea.ID_RETAGUARDA = jsonItem.optString("ID_RETAGUARDA");
                objArea.NOME = jsonItem.optString("NOME");
                objArea.ID_VERSAO = jsonItem.optString("ID_VERSAO");
                objArea.SIGLA = jsonItem.optString("SIGLA");
								
				itens.add(objArea);
			}
			
		} catch (JSONException e) {
			throw new IOException(e.getMessage(), e);
		}

		return itens;
	}

}

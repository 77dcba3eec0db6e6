/*
 * Bridges comanda records between server JSON, the local database and callers. parserJSON reads
 * COMANDAS/COMANDA into Comandas objects, and salvar writes them through GsaGarcomDB keyed by
 * ID_RETAGUARDA. Get and validaComanda pass a caller-built parameter or condition to the helper
 * unchanged. ConsultaPorFoneJSON reuses the Comandas type to carry client lookup results in its
 * AUTH_ fields. Every database method opens its own helper and closes it in finally.
 */
package br.com.selroza.Controller;

import android.content.ContentValues;
import android.content.Context;
import android.util.Log;

import br.com.selroza.DB.GsaGarcomDB;
import br.com.selroza.Domain.Comandas;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ComandasController {

	private final static String TAG = "ComandasController";
	
	/**
	 * Get only delegates, so parametro reaches bd.retornaComandas unchanged and its format is set
	 * by that query.
	 */
	public static List<Comandas> Get(Context ctx, String parametro) throws IOException {
	    return retonarComandas(ctx, parametro);
	}
	
    public static List<Comandas> retonarComandas(Context ctx, String parametro) throws IOException{
        GsaGarcomDB bd = new GsaGarcomDB(ctx);
        try{
            List<Comandas> comandas = bd.retornaComandas(parametro);
            Log.d(TAG, "Retornando " + comandas.size() + " areas cadastradas no banco");
            return comandas;
        } finally {
            bd.close();
        }
    }
    
    /**
     * Checks the condition against the local database only; the helper is closed before the result is
     * returned.
     */
    public static boolean validaComanda( Context ctx, String where ) throws IOException {
    	GsaGarcomDB bd = new GsaGarcomDB(ctx);
        try{
            boolean resultado = bd.validaComanda( where );
            return resultado;
        } finally {
            bd.close();
        }
    }
	
	/**
	 * Reports ultimaVersao for the comandas table; the helper is closed even when that call
	 * throws.
	 */
	public static int maxVersao(Context ctx) {
		GsaGarcomDB bd = new GsaGarcomDB(ctx);
		try {
			
			return bd.ultimaVersao(GsaGarcomDB.TAB_comandas);
			
		} finally {
			bd.close();
		}
	}

	
	public static void salvar(Context ctx, List<Comandas> comanda) {
		GsaGarcomDB bd = new GsaGarcomDB(ctx);
		try {
			
			for (Comandas c : comanda) {
				ContentValues values = new ContentValues();
				values.put("NUMERO", c.NUMERO);
				values.put("ID_RETAGUARDA", c.ID_RETAGUARDA);
				values.put("ID_CONSUMO", c.ID_CONSUMO);
				// The object field VALOR_CONSUMO is stored under the column VLR_CONSUMO, so a
				// rename on either side must keep this mapping.
				values.put("VLR_CONSUMO", c.VALOR_CONSUMO);
				values.put("ID_VERSAO", c.ID_VERSAO);

				// ID_RETAGUARDA also goes as the key argument, the same value placed in the row
				// above. An empty list writes nothing.
				bd.salvar(GsaGarcomDB.TAB_comandas, values, c.ID_RETAGUARDA);
			}
			
		} finally {
			bd.close();
		}
	}
	
	public static List<Comandas> parserJSON(Context ctx, String strJson)
			throws IOException {
		List<Comandas> itens = new ArrayList<Comandas>();
		Comandas objComanda;
		
		try {
			JSONObject jsonObjectRaiz = new JSONObject(strJson);
			JSONObject jsonObject = jsonObjectRaiz.getJSONObject("COMANDAS");
			JSONArray jsonItens = jsonObject.getJSONArray("COMANDA");

			
			for (int i = 0; i < jsonItens.length(); i++) {
				JSONObject jsonItem = jsonItens.getJSONObject(i);
                objComanda = new Comandas();
				// The server's ID_COMANDA fills ID_RETAGUARDA, the value salvar later uses as its
				// key. For example, the element {"ID_COMANDA":"7","NUMERO":"12"} gives
				// ID_RETAGUARDA "7", NUMERO "12", and "" for ID_CONSUMO and VALOR_CONSUMO.
				objComanda.ID_RETAGUARDA = jsonItem.optString("ID_COMANDA");
                objComanda.NUMERO = jsonItem.optString("NUMERO");
                objComanda.ID_CONSUMO = jsonItem.optString("ID_CONSUMO");
                objComanda.VALOR_CONSUMO = jsonItem.optString("VALOR_CONSUMO");
								
				itens.add(objComanda);
			}
			
		} catch (JSONException e) {
			throw new IOException(e.getMessage(), e);
		}

		return itens;
	}

	/**
	 * Parses a client lookup payload shaped {"INFOS":{"INFO":[...]}} into Comandas objects whose
	 * only set fields are the AUTH_ ones. It makes one object per INFO element, in array order,
	 * and an empty array gives an empty list.
	 */
	public static List<Comandas> ConsultaPorFoneJSON(Context ctx, String strJson)
            throws IOException {
        List<Comandas> itens = new ArrayList<Comandas>();
        Comandas objComanda;

        try {
            JSONObject jsonObjectRaiz = new JSONObject(strJson);
            JSONObject jsonObject = jsonObjectRaiz.getJSONObject("INFOS");

            JSONArray jsonItens = jsonObject.getJSONArray("INFO");


            for (int i = 0; i < jsonItens.length(); i++) {
                JSONObject jsonItem = jsonItens.getJSONObject(i);
                objComanda = new Comandas();

                // NOME_RAZAO, CELULAR, CPF_CNPJ and ID map to AUTH_NOME_CLIENTE, AUTH_FONE,
                // AUTH_CPF and AUTH_ID_CLIENTE; any missing key yields "".
                objComanda.AUTH_NOME_CLIENTE = jsonItem.optString("NOME_RAZAO");
                objComanda.AUTH_FONE = jsonItem.optString("CELULAR");
                objComanda.AUTH_CPF = jsonItem.optString("CPF_CNPJ");
                objComanda.AUTH_ID_CLIENTE = jsonItem.optString("ID");

                itens.add(objComanda);
            }

        } catch (JSONException e) {
            throw new IOException(e.getMessage(), e);
        }

        return itens;
    }

}

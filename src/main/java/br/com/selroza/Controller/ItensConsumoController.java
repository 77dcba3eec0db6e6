/*
 * Converts a consumption's item list from server JSON into ItensConsumo objects in two shapes.
 * parserJSON keeps per-item details such as DH_EMISSAO and ID_UNIDADE_FRAC and marks items as not
 * grouped. parserJSON_agrupado reads ID, blanks those two fields and marks items as grouped.
 * getVetorNomeProdutos extracts product names from either list, and nothing here touches the
 * database.
 */
package br.com.selroza.Controller;

import android.content.Context;

import br.com.selroza.Domain.ItensConsumo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ItensConsumoController {



	
	public static List<ItensConsumo> parserJSON(Context ctx, String strJson)
			throws IOException {
		List<ItensConsumo> itens = new ArrayList<ItensConsumo>();

		try {
			JSONObject jsonObjectRaiz = new JSONObject(strJson);
	
			JSONObject jsonObject = jsonObjectRaiz.getJSONObject("ITENS");
	
			JSONArray jsonItens = jsonObject.getJSONArray("ITEM");
	
			// Each element gets its own new object, so the list has the same length and order as
			// the ITEM array. A missing ITENS or ITEM throws and is rethrown as IOException.
			for (int i = 0; i < jsonItens.length(); i++) {
				JSONObject jsonItem = jsonItens.getJSONObject(i);
				
				ItensConsumo objeto 	  = new ItensConsumo();
				objeto.ID_PRODUTO         = jsonItem.optString("ID_PRODUTO");
				objeto.NOME_PRODUTO       = jsonItem.optString("NOME_PRODUTO");
				objeto.DH_EMISSAO         = jsonItem.optString("DH_EMISSAO");
				objeto.VLR_TOTAL          = jsonItem.optString("VLR_TOTAL");
				objeto.QTDADE             = jsonItem.optString("QTDADE");
				objeto.VLR_UNIT           = jsonItem.optString("VLR_UNIT");
				objeto.ID_UNIDADE_FRAC    = jsonItem.optString("ID_UNIDADE_FRAC");
				// The agrupado flag tells later code which parser built the item; here it is false
				// and ID is left unset.
				objeto.agrupado           = false;
				
				itens.add(objeto);
			}

		} catch (JSONException e) {
			throw new IOException(e.getMessage(), e);
		}

		return itens;
	}

	public static List<ItensConsumo> parserJSON_agrupado(Context ctx, String strJson)
            throws IOException {
        List<ItensConsumo> itens = new ArrayList<ItensConsumo>();

        try {
            JSONObject jsonObjectRaiz = new JSONObject(strJson);
   
            JSONObject jsonObject = jsonObjectRaiz.getJSONObject("ITENS");
   
            JSONArray jsonItens = jsonObject.getJSONArray("ITEM");
   
            // An empty ITEM array returns an empty list rather than throwing.
            for (int i = 0; i < jsonItens.length(); i++) {
                JSONObject jsonItem = jsonItens.getJSONObject(i);
                
                ItensConsumo objeto 	  = new ItensConsumo();
                objeto.ID_PRODUTO         = jsonItem.optString("ID_PRODUTO");
                objeto.NOME_PRODUTO       = jsonItem.optString("NOME_PRODUTO");
                // DH_EMISSAO and ID_UNIDADE_FRAC are set to "" rather than read, so grouped items
                // never carry them even when the element has those keys.
                objeto.DH_EMISSAO         = "";
                objeto.ID                 = jsonItem.optString("ID");
                objeto.VLR_TOTAL          = jsonItem.optString("VLR_TOTAL");
                objeto.QTDADE             = jsonItem.optString("QTDADE");
                objeto.VLR_UNIT           = jsonItem.optString("VLR_UNIT");
                objeto.ID_UNIDADE_FRAC    = "";
                objeto.agrupado           = true;
               
                
                itens.add(objeto);
            }

        } catch (JSONException e) {
            throw new IOException(e.getMessage(), e);
        }

        return itens;
    }	

	/**
	 * Names are returned in list order and may repeat, so the result matches ListObj index by
	 * index. A null list throws NullPointerException.
	 */
	static public ArrayList<String> getVetorNomeProdutos( List<ItensConsumo> ListObj) throws Exception {

		ArrayList<String> _nomeArray = new ArrayList<String>();
		for (ItensConsumo obj : ListObj) {
			_nomeArray.add( obj.NOME_PRODUTO );
		}
		return _nomeArray;

	}
}

/*
 * Reads a consumption summary from server JSON shaped {"ITENS":{"ITEM":[...]}} into a single
 * Consumo, and collects ID_MESA_BALCAO_DELIVERY values from a list of Consumo. Nothing here
 * touches the database.
 */
package br.com.selroza.Controller;

import android.content.Context;

import br.com.selroza.Domain.Consumo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConsumoController {

	public static Consumo parserJSON(Context ctx, String strJson)
			throws IOException {
		List<Consumo> itens = new ArrayList<Consumo>();
		Consumo objeto;

		objeto = new Consumo();

		try {
			JSONObject jsonObjectRaiz = new JSONObject(strJson);
			JSONObject jsonObject = jsonObjectRaiz.getJSONObject("ITENS");

			JSONArray jsonItens = jsonObject.getJSONArray("ITEM");

			// One Consumo is created before the loop and each element overwrites its fields, so
			// the returned object carries the last element's values. With an empty array, it comes
			// back with none of these fields set here.
			for (int i = 0; i < jsonItens.length(); i++) {
				JSONObject jsonItem = jsonItens.getJSONObject(i);
				objeto.ID_MESA_BALCAO_DELIVERY = jsonItem
						.optString("ID_MESA_BALCAO_DELIVERY");
				objeto.DH_EMISSAO = jsonItem.optString("DH_EMISSAO");
				objeto.NOME_CLIENTE = jsonItem.optString("NOME_CLIENTE");
				objeto.ID_CONSUMO = jsonItem.optString("ID_CONSUMO");
				objeto.QTD_COUVERT = jsonItem.optString("QTD_COUVERT");
				objeto.VLR_COUVERT = jsonItem.optString("VLR_COUVERT");
				objeto.VLR_TOTAL = jsonItem.optString("VLR_TOTAL");
				objeto.QTD_PESSOAS = jsonItem.optString("QTD_PESSOAS");

				itens.add(objeto);
			}

		} catch (JSONException e) {
			throw new IOException(e.getMessage(), e);
		}

		return objeto;
	}

	/**
	 * Values are added in list order, including duplicates and nulls. A null list throws
	 * NullPointerException.
	 */
	public static ArrayList<String> getVetorIdMesaBalcaoDelivery(List<Consumo> ListObj)
			throws Exception {

		ArrayList<String> _nomeArray = new ArrayList<String>();
		for (Consumo obj : ListObj) {
			_nomeArray.add(obj.ID_MESA_BALCAO_DELIVERY);
		}
		return _nomeArray;

	}

}

/*
 * Moves product-group records between server JSON, the local database and callers. parserJSON
 * reads GRUPOS/GRUPO elements into GrupoProdutos with numeric ids. salvar writes them through the
 * helper's salvar_novo, keyed by ID_RETAGUARDA, and Get reads them back filtered by a
 * caller-supplied parameter passed through unchanged. Each database method opens its own
 * GsaGarcomDB and closes it in finally.
 */
package br.com.selroza.Controller;

import android.content.ContentValues;
import android.content.Context;
import android.util.Log;

import br.com.selroza.DB.GsaGarcomDB;
import br.com.selroza.Domain.GrupoProdutos;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GrupoProdutosController {

	private final static String TAG = "GrupoProdutosController";

	public static List<GrupoProdutos> Get(Context ctx, String parametro)
			throws IOException {
		return retonarGrupoProdutos(ctx, parametro);
	}

	public static List<GrupoProdutos> retonarGrupoProdutos(Context ctx,
			String parametro) throws IOException {
		GsaGarcomDB bd = new GsaGarcomDB(ctx);
		try {
			List<GrupoProdutos> Gp = bd.retornaGrupoProdutos(parametro);
			Log.d(TAG, "Retornando " + Gp.size()
					+ " areas cadastradas no banco");
			return Gp;
		} finally {
			bd.close();
		}
	}

	public static int maxVersao(Context ctx) {
		GsaGarcomDB bd = new GsaGarcomDB(ctx);
		try {

			return bd.ultimaVersao(GsaGarcomDB.TAB_grupoprodutos);

		} finally {
			bd.close();
		}
	}

	public static void salvar(Context ctx,
			List<GrupoProdutos> grupoProdutos) {
		GsaGarcomDB bd = new GsaGarcomDB(ctx);
		try {

			for (GrupoProdutos gp : grupoProdutos) {
				Log.d(TAG, "Salvando GRUPOS DE PRODUTOS " + gp.NOME);
				ContentValues values = new ContentValues();

				values.put("NOME", gp.NOME);
				// The ids are ints, filled by optInt, and are boxed to Integer so ContentValues
				// holds them as integers rather than text.
				values.put("ID_PAI", Integer.valueOf(gp.ID_PAI));
				values.put("ID_RETAGUARDA", Integer.valueOf(gp.ID_RETAGUARDA));
				values.put("ATIVO", gp.ATIVO);
				values.put("ID_VERSAO", Integer.valueOf(gp.ID_VERSAO));

				// Unlike the other controllers shown, this table is written with salvar_novo. Its
				// key argument is the same ID_RETAGUARDA put in the row.
				bd.salvar_novo(GsaGarcomDB.TAB_grupoprodutos, values,
						gp.ID_RETAGUARDA);
			}

		} finally {
			bd.close();
		}
	}

	public static List<GrupoProdutos> parserJSON(Context ctx, String strJson)
			throws IOException {
		List<GrupoProdutos> itens = new ArrayList<GrupoProdutos>();

		try {
			JSONObject jsonObjectRaiz = new JSONObject(strJson);
			JSONObject jsonObject = jsonObjectRaiz.getJSONObject("GRUPOS");
			JSONArray jsonItens = jsonObject.getJSONArray("GRUPO");

			for (int i = 0; i < jsonItens.length(); i++) {
				JSONObject jsonItem = jsonItens.getJSONObject(i);
				GrupoProdutos objeto = new GrupoProdutos();
				// The server field ID becomes ID_RETAGUARDA. optInt gives 0 for a missing or
				// non-numeric value, so {"ID":5,"NOME":"Bebidas"} yields ID_RETAGUARDA 5, ID_PAI
				// 0, ID_VERSAO 0 and ATIVO "".
				objeto.ID_RETAGUARDA = jsonItem.optInt("ID");
				objeto.ID_PAI = jsonItem.optInt("ID_PAI");
				objeto.NOME = jsonItem.optString("NOME");
				objeto.ATIVO = jsonItem.optString("ATIVO");
				objeto.ID_VERSAO = jsonItem.optInt("ID_VERSAO");
				itens.add(objeto);
			}

		} catch (JSONException e) {
			throw new IOException(e.getMessage(), e);
		}

		return itens;
	}
}

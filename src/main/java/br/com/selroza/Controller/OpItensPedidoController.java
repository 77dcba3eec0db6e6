/*
 * Stores and reads the optionals chosen for order items. retornar fetches them by item id. salvar,
 * for a list, and inserirOpProdutos, for one record, write the same five columns through
 * salvarInterno, which takes no key. Each method opens its own GsaGarcomDB and closes it in
 * finally.
 */
package br.com.selroza.Controller;

import android.content.ContentValues;
import android.content.Context;

import br.com.selroza.DB.GsaGarcomDB;
import br.com.selroza.Domain.OpItensPedido;

import java.io.IOException;
import java.util.List;

public class OpItensPedidoController {

	private final static String TAG = "OpItensPedidoController";

	public static List<OpItensPedido> Get(Context ctx, String idItemPedido)
			throws IOException {
		return retornar(ctx, idItemPedido);
	}

	public static List<OpItensPedido> retornar(Context ctx, String idItemPedido)
			throws IOException {
		GsaGarcomDB bd = new GsaGarcomDB(ctx);
		try {
			// idItemPedido reaches the helper unchanged; the list is obtained before close runs.
			List<OpItensPedido> obj = bd.retornaOpItensPedido(idItemPedido);
			return obj;
		} finally {
			bd.close();
		}
	}

	public static int maxVersao(Context ctx) {
		GsaGarcomDB bd = new GsaGarcomDB(ctx);
		try {

			return bd.ultimaVersao(GsaGarcomDB.TAB_opitensPedidos);

		} finally {
			bd.close();
		}
	}
	public static void salvar(Context ctx, List<OpItensPedido> ListObj) {
		GsaGarcomDB bd = new GsaGarcomDB(ctx);
		try {

			for (OpItensPedido pedido : ListObj) {
				ContentValues values = new ContentValues();
				values.put("ID_ITEM_PEDIDO", pedido.ID_ITEM_PEDIDO);
				// ID_OPCIONAL_RETAGUARDA goes to column ID_OPCIONAL and NOME_OPCIONAL to NOME. An
				// empty list writes nothing.
				values.put("ID_OPCIONAL", pedido.ID_OPCIONAL_RETAGUARDA);
				values.put("VLR_ACRES", pedido.VLR_ACRES);
				values.put("QTD", pedido.QTD);
				values.put("NOME", pedido.NOME_OPCIONAL);

				bd.salvarInterno(GsaGarcomDB.TAB_opitensPedidos, values);
			}

		} finally {
			bd.close();
		}
	}
	public static void inserirOpProdutos(Context ctx, OpItensPedido obj) {
		GsaGarcomDB bd = new GsaGarcomDB(ctx);
		try {

				// Builds the same row as salvar, but the two mappings are written separately, so a
				// column change must be made in both.
				ContentValues values = new ContentValues();
				values.put("ID_ITEM_PEDIDO", obj.ID_ITEM_PEDIDO);
				values.put("ID_OPCIONAL", obj.ID_OPCIONAL_RETAGUARDA);
				values.put("VLR_ACRES", obj.VLR_ACRES);
				values.put("QTD", obj.QTD);
				values.put("NOME", obj.NOME_OPCIONAL);

				bd.salvarInterno(GsaGarcomDB.TAB_opitensPedidos, values );
				
		} finally {
			bd.close();
		}
	}

}

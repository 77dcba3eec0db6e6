/*
 * Reads, inserts and deletes order items, and reads their version, through GsaGarcomDB. Items are
 * read by order id, or by numMesaComanda for those not yet sent. Writes go through salvarInterno,
 * which takes no key, and both write paths build the row with valores so the column mapping lives
 * in one place. Each method opens its own helper and closes it in finally, including when the call
 * throws.
 */
package br.com.selroza.Controller;

import android.content.ContentValues;
import android.content.Context;

import br.com.selroza.DB.GsaGarcomDB;
import br.com.selroza.Domain.ItensPedido;

import java.io.IOException;
import java.util.List;

public class ItensPedidoController {

	private final static String TAG = "ItensPedidoController";

	public static List<ItensPedido> Get(Context ctx, String idPedido)
			throws IOException {
		return retonarItensPedido(ctx, idPedido);
	}

	public static List<ItensPedido> retonarItensPedido(Context ctx,
			String idPedido) throws IOException {
		GsaGarcomDB bd = new GsaGarcomDB(ctx);
		try {
			List<ItensPedido> itensPedidos = bd
					.retornaitensPedidos(idPedido);
			return itensPedidos;
		} finally {
			bd.close();
		}
	}

	/**
	 * numMesaComanda goes to the helper unchanged; which items count as not sent is decided by
	 * retornaitensPedidosNaoEnviados.
	 */
	public static List<ItensPedido> retonarItensPedidoNaoEnviados(
			Context ctx, String numMesaComanda) throws IOException {
		GsaGarcomDB bd = new GsaGarcomDB(ctx);
		try {
			List<ItensPedido> itensPedidos = bd
					.retornaitensPedidosNaoEnviados(numMesaComanda);
			return itensPedidos;
		} finally {
			bd.close();
		}
	}

	public static void deletarItemPedido(Context ctx, String idItemPedido)
			throws IOException {
		GsaGarcomDB bd = new GsaGarcomDB(ctx);
		try {
			// The second argument, true, is passed as-is to the helper's delete; the helper is
			// closed afterwards, also on failure.
			bd.deletarItemPedido(idItemPedido, true);
		} finally {
			bd.close();
		}
	}

	public static int maxVersao(Context ctx) {
		GsaGarcomDB bd = new GsaGarcomDB(ctx);
		try {

			return bd.ultimaVersao(GsaGarcomDB.TAB_itenspedidos);

		} finally {
			bd.close();
		}
	}

	/**
	 * Returns the helper's answer for numPedido as a String, obtained before the helper is closed.
	 */
	public static String ultimoItemPedidoInserido(Context ctx, String numPedido) {
		GsaGarcomDB bd = new GsaGarcomDB(ctx);
		try {

			return bd.ultimoItemPedidoInserido(numPedido);

		} finally {
			bd.close();
		}
	}

	public static void inserirItemPedido(Context ctx, ItensPedido item) {
		GsaGarcomDB bd = new GsaGarcomDB(ctx);
		try {

			ContentValues values = valores(item);

			bd.salvarInterno(GsaGarcomDB.TAB_itenspedidos, values);

		} finally {
			bd.close();
		}
	}

	/** The row of an order item, under the columns of TAB_itenspedidos. */
	private static ContentValues valores(ItensPedido item) {
		ContentValues values = new ContentValues();
		values.put("ID_PRODUTO", item.ID_PRODUTO_RETAGUARDA);
		values.put("ID_PEDIDO", item.ID_PEDIDO);
		// ID_ITENS_PEDIDO lands in column ID_ITENSPEDIDO and ITEM_FRAC_PAI in ID_ITEM_FRAC.
		// Because several field and column names differ, a rename must change both sides here.
		values.put("ID_ITENSPEDIDO", item.ID_ITENS_PEDIDO);
		values.put("QTD", item.QTD_ITEM);
		values.put("VLR_ACRES", item.VLR_ACRES);
		values.put("VLR_DESC", item.VLR_DESC);
		values.put("ITEM_AGRUP", item.ITENS_AGRUP);
		values.put("QTD_AGRUP", item.QUANT_AGRUP);
		values.put("ITEM_FRAC", item.ITEM_FRAC);
		values.put("ID_ITEM_FRAC", item.ITEM_FRAC_PAI);
		values.put("SIGLA", item.SIGLUN);
		values.put("UNIDADE", item.UNIDADE_VENDIDA);
		values.put("UNIDADE_FRAC", item.ID_UNIDADE_FRAC);
		values.put("VLR_ITEM", item.VALORITEM);
		return values;
	}

	public static void salvar(Context ctx, List<ItensPedido> itensPedido) {
		GsaGarcomDB bd = new GsaGarcomDB(ctx);
		try {

			// Each item becomes its own salvarInterno call on one open helper. An empty list
			// writes nothing.
			for (ItensPedido item : itensPedido) {
				ContentValues values = valores(item);

				bd.salvarInterno(GsaGarcomDB.TAB_itenspedidos, values);
			}

		} finally {
			bd.close();
		}
	}

}

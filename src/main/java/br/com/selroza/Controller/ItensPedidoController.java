package br.com.selroza.Controller;

import android.content.ContentValues;
import android.content.Context;

import br.com.selroza.DB.GsaGarcomDB;
import br.com.selroza.Domain.ItensPedido;

import java.io.IOException;
import java.util.List;

/**
 * Local reads and writes of order items; each method opens its own helper and closes it in
 * finally.
 */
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
	 * Takes numMesaComanda, unlike Get, which takes idPedido.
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

	/**
	 * The second argument to deletarItemPedido is always true from here.
	 */
	public static void deletarItemPedido(Context ctx, String idItemPedido)
			throws IOException {
		GsaGarcomDB bd = new GsaGarcomDB(ctx);
		try {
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

	public static String ultimoItemPedidoInserido(Context ctx, String numPedido) {
		GsaGarcomDB bd = new GsaGarcomDB(ctx);
		try {

			return bd.ultimoItemPedidoInserido(numPedido);

		} finally {
			bd.close();
		}
	}

	/**
	 * Writes through salvarInterno, which takes no backend key, unlike the salvar calls used for
	 * synced tables.
	 */
	public static void inserirItemPedido(Context ctx, ItensPedido item) {
		GsaGarcomDB bd = new GsaGarcomDB(ctx);
		try {

			ContentValues values = new ContentValues();

			bd.salvarInterno(GsaGarcomDB.TAB_itenspedidos, values);

		} finally {
			bd.close();
		}
	}

	public static void salvar(Context ctx, List<ItensPedido> itensPedido) {
		GsaGarcomDB bd = new GsaGarcomDB(ctx);
		try {

			for (ItensPedido pedido : itensPedido) {
				ContentValues values = new ContentValues();

				bd.salvarInterno(GsaGarcomDB.TAB_itenspedidos, values);
			}

		} finally {
			bd.close();
		}
	}

}

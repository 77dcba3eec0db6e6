/*
 * Handles the local orders (Pedidos). Per-order and per-table queries, finalization and deletion
 * are passed to GsaGarcomDB, and salvar inserts a new order through salvarInterno.
 * montaJSONenvioPedidos builds a JSON array from the orders returned for the filter SINCRONIZADO =
 * 'N'. For each order it nests the items from ItensPedidoController, the optionals of each item
 * from OpItensPedidoController and the product names from ProdutosController. Each method opens
 * its own GsaGarcomDB and closes it in finally, so the lookups nested inside the JSON assembly use
 * connections separate from the outer one.
 */
package br.com.selroza.Controller;

import android.content.ContentValues;
import android.content.Context;

import br.com.selroza.DB.GsaGarcomDB;
import br.com.selroza.Domain.ItensPedido;
import br.com.selroza.Domain.ItensPendentes;
import br.com.selroza.Domain.OpItensPedido;
import br.com.selroza.Domain.Pedidos;

import controle.componentes.Funcoes;

import java.io.IOException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PedidosController {

    private static final String TAG = "PedidosController";

    /**
     * The where text is passed unchanged to retornaPedidos. montaJSONenvioPedidos uses the form
     * SINCRONIZADO = 'N'.
     */
    public static List<Pedidos> Get(Context contexto, String where) throws IOException {
        // Retorna a lista dos pedidos
        return retornar(contexto, where);
    }

    /**
     * The table number is taken as text and passed straight through, and the String from
     * pedidoPorMesa is returned as is.
     */
    public static String pedidoPorMesa(Context contexto, String nMesa) throws IOException {
        // variaveis
        GsaGarcomDB db = new GsaGarcomDB(contexto);

        try {
            return db.pedidoPorMesa(nMesa);
        } finally {
            db.close();
        }
    }

    public static int qtdPedidosPendentes(Context contexto) throws IOException {
        // variaveis
        GsaGarcomDB db = new GsaGarcomDB(contexto);

        try {
            return db.qtdPedidosPendentes();
        } finally {
            db.close();
        }
    }


    public static boolean existeItensPedido(Context contexto, String nMesa) throws IOException {
        // variaveis
        GsaGarcomDB db = new GsaGarcomDB(contexto);

        try {
            return db.existeItensPedido(nMesa);
        } finally {
            db.close();
        }
    }

    public static List<ItensPendentes> pedidosNaoEnviados(Context contexto) throws IOException {
        // variaveis
        GsaGarcomDB db = new GsaGarcomDB(contexto);

        try {
            return db.pedidosNaoEnviados();
        } finally {
            db.close();
        }
    }

    /**
     * Returns the boolean from finalizarPedido unchanged. The connection is closed whether that
     * call returns or throws.
     */
    public static boolean finalizarPedido(Context contexto, String idPedido) throws IOException {
        // variaveis
        GsaGarcomDB db = new GsaGarcomDB(contexto);

        try {
            return db.finalizarPedido(idPedido);
        } finally {
            db.close();
        }
    }

    public static void deletarPedido(Context contexto, String idPedido) throws IOException {
        // variaveis
        GsaGarcomDB db = new GsaGarcomDB(contexto);

        try {
             db.deletarPedido(idPedido);
        } finally {
            db.close();
        }
    }

    public static Double valorTotalPedido(Context contexto, String idPedido) throws IOException {
        // variaveis
        GsaGarcomDB db = new GsaGarcomDB(contexto);

        try {
            return db.valorTotalPedido(idPedido);
        } finally {
            db.close();
        }
    }

    public static List<Pedidos> retornar(Context contexto, String where) throws IOException {
        // Variaveis
        GsaGarcomDB db = new GsaGarcomDB(contexto);

        try {
            return db.retornaPedidos(where);
        } finally {
            db.close();
        }
    }

    public static int maxVersao(Context contexto) {
        // Variaveis
        GsaGarcomDB db = new GsaGarcomDB(contexto);


        try {
            return db.ultimaVersao(GsaGarcomDB.TAB_pedidos);
        } finally {
            db.close();
        }
    }


    /**
     * Writes a single order with one salvarInterno call. Several keys differ from the Pedidos
     * fields, for example NUM_MESA takes NUM_MESA_COMANDA and AUTH_IDCLIENTE takes
     * AUTH_ID_CLIENTE, so the keys must follow the table's columns rather than the field names. No
     * ID value is put.
     */
    public static void salvar(Context contexto, Pedidos obj) {
        // variaveis
        GsaGarcomDB db = new GsaGarcomDB(contexto);

        try {
            ContentValues values = new ContentValues();
            values.put("MODULO", obj.MODULO);
            values.put("NUM_MESA", obj.NUM_MESA_COMANDA);
            values.put("FINALIZADO", obj.FINALIZADO);
            values.put("SINCRONIZADO", obj.SINCRONIZADO);
            values.put("QTD_PESSOAS", obj.QTD_PESSOAS);
            values.put("AUTH_CPF", obj.AUTH_CPF);
            values.put("AUTH_NOME_CLIENTE", obj.AUTH_NOME_CLIENTE);
            values.put("AUHT_FONE", obj.AUTH_FONE);
            values.put("AUTH_IDCLIENTE", obj.AUTH_ID_CLIENTE);
            values.put("ID_GARCOM", obj.ID_GARCOM);
            values.put("LOGIN", obj.LOGIN);
            values.put("DATAHORA", obj.DATAHORA);

            db.salvarInterno(GsaGarcomDB.TAB_pedidos, values);


        } finally {
            db.close();
        }
    }

    /**
     * Each order becomes one object holding a PRODUTOS array, and each product holds an OPCIONAIS
     * array. On JSONException or IOException the stack trace is printed and the array built so far
     * is returned, so callers may get fewer orders than are pending. An order is appended only
     * after all of its fields are put, so a half-built order is never included.
     */
    public static JSONArray montaJSONenvioPedidos(Context contexto) {
        // Variaveis
        GsaGarcomDB db = new GsaGarcomDB(contexto);
        List<Pedidos> obj;
        List<ItensPedido> itensPedido;
        List<OpItensPedido> op;
        JSONArray array_Pedidos = new JSONArray();

        try {
            obj = db.retornaPedidos("SINCRONIZADO = 'N' ");
            for (Pedidos p : obj) {

                // The items are fetched per order and the optionals per item. An item without
                // optionals still gets an empty OPCIONAIS array, and an order without items gets
                // an empty PRODUTOS array.
                itensPedido = ItensPedidoController.Get(contexto, p.ID);
                JSONArray array_itensPedido = new JSONArray();
                JSONArray array_OpitensPedido;
                for (ItensPedido i : itensPedido) {
                    // opcionais
                    op = OpItensPedidoController.Get(contexto, i.ID);
                    array_OpitensPedido = new JSONArray();
                    for (OpItensPedido opI : op) {
                        JSONObject jsonOpcionais = new JSONObject();
                        jsonOpcionais.put("ID_OPCIONAL", opI.ID_OPCIONAL_RETAGUARDA);
                        jsonOpcionais.put("NOME", opI.NOME_OPCIONAL);
                        jsonOpcionais.put("QTD", opI.QTD);
                        jsonOpcionais.put("VALOR", opI.VLR_ACRES);

                        array_OpitensPedido.put(jsonOpcionais);
                    }

                    JSONObject jsonItens = new JSONObject();
                    jsonItens.put("ID_PRODUTO", i.ID_PRODUTO_RETAGUARDA);
                    // getNomeProduto opens and closes its own GsaGarcomDB once per item, while the
                    // outer connection of this method stays open.
                    jsonItens.put("NOME_PRODUTO", ProdutosController.getNomeProduto(contexto, i.ID_PRODUTO_RETAGUARDA));
                    jsonItens.put("QTD_ITENS", i.QTD_ITEM);
                    // The combo fields are sent as empty strings, and PRC_COMBO repeats the unit
                    // price of the item.
                    jsonItens.put("ID_COMBO", "");
                    jsonItens.put("NOME_COMBO", "");
                    jsonItens.put("PRC_PRODUTO", i.VALORITEM);
                    jsonItens.put("PRC_COMBO", i.VALORITEM);
                    // PRC_TOTAL is the unit price times the quantity, computed as a float. For
                    // example, VALORITEM "12.50" and QTD_ITEM "2" give "25.0". Both strings must
                    // parse with Float.parseFloat; "12,50" throws NumberFormatException, which
                    // neither catch clause handles, though finally still closes the database.
                    jsonItens.put("PRC_TOTAL", String.valueOf((Float.parseFloat(i.VALORITEM) * Float.parseFloat(i.QTD_ITEM))));
                    jsonItens.put("VLR_ACRES", i.VLR_ACRES);
                    jsonItens.put("VLR_DESC", i.VLR_DESC);
                    jsonItens.put("UNIDADE", i.UNIDADE_VENDIDA);
                    jsonItens.put("ID_UNIDADE_FRAC", i.ID_UNIDADE_FRAC);
                    // A fixed service value is sent, not one computed from the parameters.
                    jsonItens.put("VALOR_SERVICO", "0,00");
                    jsonItens.put("OPCIONAIS", array_OpitensPedido);
                    jsonItens.put("PROD_COMBOS", "");

                    array_itensPedido.put(jsonItens);

                }

                JSONObject jsonOne = new JSONObject();
                jsonOne.put("MODULO", p.MODULO);
                jsonOne.put("NUM_MESA_COMANDA", p.NUM_MESA_COMANDA);
                jsonOne.put("ID_MESA_COMANDA", "");
                jsonOne.put("QTD_PESSOAS", p.QTD_PESSOAS);
                jsonOne.put("PRODUTOS", array_itensPedido);
                jsonOne.put("ID_GARCOM", p.ID_GARCOM);
                jsonOne.put("NOME_GARCOM", p.NOME_GARCOM);
                jsonOne.put("LOGIN", p.LOGIN);
                jsonOne.put("DATAHORA", p.DATAHORA);
                jsonOne.put("IDENTIFICACAO", "");
                // The order total and the discount are sent as the constant "0" rather than summed
                // from the items.
                jsonOne.put("VLR_TOTAL", "0");
                jsonOne.put("VLR_DESCONTO", "0");
                // se for comanda grava os dados do cliente.
                if (p.MODULO.equals("Comandas")) {
                    if (Funcoes.isNullOrEmpty(p.AUTH_ID_CLIENTE)) {
                        p.AUTH_ID_CLIENTE = "0";
                    }
                    jsonOne.put("AUTH_ID_CLIENTE", p.AUTH_ID_CLIENTE);
                    jsonOne.put("AUTH_FONE", p.AUTH_FONE);
                    jsonOne.put("AUTH_NOME_CLIENTE", p.AUTH_NOME_CLIENTE);
                    jsonOne.put("AUTH_CPF", p.AUTH_CPF);
                }
                array_Pedidos.put(jsonOne);


            }


        } catch (JSONException ex) {
            ex.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            db.close();
        }

        return array_Pedidos;

    }


}

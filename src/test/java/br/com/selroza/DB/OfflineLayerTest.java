/*
 * Round-trips catalog, table, comanda, parameter, waiter, server and order data through the
 * controllers into the offline SQLite store and reads each back through the controllers' getters,
 * checking that the fields survive. Catalog and table data enter as JSON built by the json helper
 * and go through each controller's parserJSON, then salvar. Orders, items and item optionals are
 * built by hand instead. Several checks assume local row IDs are handed out from 1 in save order:
 * the optional link names ID 1, and the order item names order 1. The last test ends by checking
 * the JSON that montaJSONenvioPedidos assembles for sending.
 */
package br.com.selroza.DB;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import br.com.selroza.Controller.*;
import br.com.selroza.Domain.*;

/**
 * The offline SQLite layer on its own: what the controllers parse and save comes back from
 * GsaGarcomDB's readers with its fields.
 */
@RunWith(RobolectricTestRunner.class)
public class OfflineLayerTest {

    /**
     * Robolectric application context, which every controller call takes to reach the database.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * Wraps raw rows in the root/item envelope the parsers read; for example
     * json("TAMANHOS","TAMANHO","{...}") gives {"TAMANHOS":{"TAMANHO":[{...}]}}. The rows are
     * pasted in unchanged, so the caller must comma-join several rows itself, as the tables test
     * does.
     */
    private static String json(String raiz, String item, String linhas) {
        return "{\"" + raiz + "\":{\"" + item + "\":[" + linhas + "]}}";
    }

    @Test
    public void catalogoSalvoVoltaComOsCampos() throws Exception {
        ProdutosController.salvar(ctx, ProdutosController.parserJSON(ctx, json("PRODUTOS", "PRODUTO",
                "{\"ID\":101,\"NOME\":\"Suco\",\"PRC_VENDA\":7.5,\"ID_GRUPO\":3,\"ATIVO\":\"S\"}")));
        // The empty filter returns every row, and only one product was saved, so index 0 is that
        // product.
        Produtos produto = ProdutosController.Get(ctx, "").get(0);
        assertEquals("Suco", produto.nome);
        assertEquals(7.5, produto.prc_Venda, 0.001);
        // The lookup key is the back-office ID 101 passed as a string, not the local row ID.
        assertEquals("Suco", ProdutosController.getNomeProduto(ctx, "101"));

        GrupoProdutosController.salvar(ctx, GrupoProdutosController.parserJSON(ctx, json("GRUPOS", "GRUPO",
                "{\"ID\":3,\"ID_PAI\":0,\"NOME\":\"Bebidas\",\"ATIVO\":\"S\"}")));
        assertEquals("Bebidas", GrupoProdutosController.Get(ctx, "").get(0).NOME);

        // The optional gets local ID 1, which is what the product link names.
        OpcionaisController.salvar(ctx, OpcionaisController.parserJSON(ctx, json("OPCIONAIS", "OPCIONAL",
                "{\"ID\":55,\"NOME\":\"Bacon\",\"VLR_ACRES\":4.5,\"REQ_QTDADE\":\"S\",\"ATIVO\":\"S\",\"ID_PRODUTO\":101}")));
        ProdutosOpcionaisController.salvar(ctx, ProdutosOpcionaisController.parserJSON(ctx,
                json("PRODUTO_OPCIONAIS", "PRODUTO_OPCIONAL", "{\"ID\":9,\"ID_PRODUTO\":101,\"ID_OPCIONAL\":1}")));
        assertEquals("1", ProdutosOpcionaisController.Get(ctx).get(0).ID_OPCIONAL);
        // Following product 101's link to local optional 1 yields the full optional, with the JSON
        // ID 55 kept as ID_RETAGUARDA.
        Opcionais opcional = ProdutosOpcionaisController.Get_opcionaisLista(ctx, "101").get(0);
        assertEquals("Bacon", opcional.NOME);
        assertEquals(55, opcional.ID_RETAGUARDA);
        assertEquals(4.5, opcional.VLR_ACRES, 0.001);

        UnidadesController.salvar(ctx, UnidadesController.parserJSON(ctx, json("UNIDADES", "UNIDADE",
                "{\"ID\":2,\"NOME\":\"Meia\",\"QTD\":0.5,\"ATIVO\":\"S\",\"PRODUTO_ID\":101}")));
        assertEquals(0.5, UnidadesController.Get(ctx).get(0).QTD, 0.001);
        ProdutosUnidadesController.salvar(ctx, ProdutosUnidadesController.parserJSON(ctx,
                json("ITENS", "ITEM", "{\"ID\":7,\"ID_PRODUTO\":101,\"ID_UNIDADE\":2}")));
        // The link's ID comes back as a string although the JSON held a number.
        assertEquals("2", ProdutosUnidadesController.Get(ctx).get(0).ID_UNIDADE);
        // Here the link carries 2, the unit's JSON ID, and the per-product lookup still resolves
        // it to the saved unit's name.
        assertEquals("Meia", ProdutosUnidadesController.getUnidadesProduto(ctx, "101").get(0).NOME);

        TamanhosController.salvar(ctx, TamanhosController.parserJSON(ctx, json("TAMANHOS", "TAMANHO",
                "{\"ID\":1,\"NOME\":\"Grande\",\"SIGLA\":\"G\",\"ORDEM\":\"1\"}")));
        assertEquals("Grande", TamanhosController.Get(ctx).get(0).NOME);
    }

    @Test
    public void mesasComandasParametrosGarconsEServidorVoltamDoBanco() throws Exception {
        // The second table has an empty ID_CONSUMO, which is what makes it read as closed below.
        MesasController.salvar(ctx, MesasController.parserJSON(ctx, json("MESAS", "MESA",
                "{\"ID_MESA\":11,\"NUMERO\":\"5\",\"AREA\":\"2\",\"ID_CONSUMO\":\"900\",\"VALOR_CONSUMO\":\"42.5\"},"
                        + "{\"ID_MESA\":12,\"NUMERO\":\"6\",\"AREA\":\"2\",\"ID_CONSUMO\":\"\"}")));
        List<Mesas> mesas = MesasController.Get(ctx, "");
        assertEquals(2, mesas.size());
        assertEquals("5", mesas.get(0).NUMERO);
        // The JSON key AREA comes back in the field AREAS.
        assertEquals("2", mesas.get(0).AREAS);
        assertEquals("42.5", mesas.get(0).VALOR_CONSUMO);
        // A non-empty ID_CONSUMO ("900") reads as open, and the empty one at index 1 reads as
        // closed.
        assertTrue(mesas.get(0).ABERTO_FECHADO);
        assertFalse(mesas.get(1).ABERTO_FECHADO);

        ComandasController.salvar(ctx, ComandasController.parserJSON(ctx, json("COMANDAS", "COMANDA",
                "{\"ID_COMANDA\":21,\"NUMERO\":\"30\",\"ID_CONSUMO\":\"901\"}")));
        Comandas comanda = ComandasController.Get(ctx, "").get(0);
        assertEquals("30", comanda.NUMERO);
        // Comandas follow the same rule: consumption 901 marks this one open.
        assertTrue(comanda.ABERTO_FECHADO);

        AreaController.salvar(ctx, AreaController.parserJSON(ctx, json("AREAS", "AREA",
                "{\"ID_RETAGUARDA\":\"2\",\"NOME\":\"Salao\",\"SIGLA\":\"SL\"}")));
        assertEquals("Salao", AreaController.getAreas(ctx).get(0).NOME);

        ParametrosController.salvar(ctx, ParametrosController.parserJSON(ctx, json("PARAMETROS", "PARAMETRO",
                "{\"ID\":1,\"MOVTOMESA\":\"S\",\"CONTACLIENTE\":\"N\"}")));
        Parametros parametros = ParametrosController.Get(ctx).get(0);
        // MOVTOMESA is stored as MOD_MESA and CONTACLIENTE as MOD_COMANDA.
        assertEquals("S", parametros.MOD_MESA);
        assertEquals("N", parametros.MOD_COMANDA);

        UsuariosController.salvar(ctx, UsuariosController.parserJSON(ctx, json("GARCONS", "GARCOM",
                "{\"ID\":3,\"NOME\":\"Bruno\",\"PDA_LOGIN\":\"bruno\",\"PDA_SENHA\":\"x\"},"
                        + "{\"ID\":2,\"NOME\":\"Ana\",\"PDA_LOGIN\":\"ana\",\"PDA_SENHA\":\"y\"}")));
        // The logins were saved in reverse alphabetical order but come back sorted.
        assertEquals(Arrays.asList("ana", "bruno"), UsuariosController.getVetorNomeUsers(ctx));
        // Index 0 is the second row saved (password "y"), so Get also does not return rows in
        // insertion order.
        assertEquals("y", UsuariosController.Get(ctx).get(0).PDA_SENHA);

        // Servidor keeps IP and PORTA in static fields. Get writes them back into those statics,
        // so IP is blanked first to prove the value came from the database.
        ServidorController.salvarUN(ctx, "10.0.0.7", "211");
        Servidor.IP = "";
        ServidorController.Get(ctx);
        assertEquals("10.0.0.7", Servidor.IP);
        assertEquals("211", Servidor.PORTA);
        Servidor.IP = "10.0.0.8";
        // The saved instance is blank, so the stored IP can only come from the static field set
        // just above.
        ServidorController.salvar(ctx, Collections.singletonList(new Servidor()));
        Servidor.IP = "";
        ServidorController.Get(ctx);
        assertEquals("10.0.0.8", Servidor.IP);
    }

    @Test
    public void pedidoComItensEOpcionaisVoltaEMontaOEnvio() throws Exception {
        // Built by hand rather than parsed. The item's ID_PRODUTO_RETAGUARDA "101" must match
        // id_retaguarda so that the product name can be joined in.
        Produtos produto = new Produtos();
        produto.id_retaguarda = 101;
        produto.nome = "Suco";
        produto.prc_Venda = 7.5;
        ProdutosController.salvar(ctx, Collections.singletonList(produto));

        Pedidos pedido = new Pedidos();
        pedido.MODULO = "Mesas";
        pedido.NUM_MESA_COMANDA = "5";
        pedido.FINALIZADO = "N";
        pedido.SINCRONIZADO = "N";
        pedido.LOGIN = "ana";
        PedidosController.salvar(ctx, pedido);
        assertEquals("5", PedidosController.Get(ctx, "").get(0).NUM_MESA_COMANDA);

        ItensPedido item = new ItensPedido();
        // Assumes the order just saved received local ID 1.
        item.ID_PEDIDO = "1";
        item.ID_PRODUTO_RETAGUARDA = "101";
        item.QTD_ITEM = "2";
        item.VALORITEM = "7.5";
        // The same item is written through two different paths, which is why two rows come back
        // below.
        ItensPedidoController.inserirItemPedido(ctx, item);
        ItensPedidoController.salvar(ctx, Collections.singletonList(item));
        // Looked up by the table number "5", with each item's product name filled in from the
        // catalog.
        List<ItensPedido> itens = ItensPedidoController.retonarItensPedidoNaoEnviados(ctx, "5");
        assertEquals(2, itens.size());
        assertEquals("Suco", itens.get(0).nomeproduto);
        assertEquals("2", itens.get(1).QTD_ITEM);
        assertTrue(PedidosController.existeItensPedido(ctx, "5"));
        // The unsent order is reported with its table number and module.
        ItensPendentes pendente = PedidosController.pedidosNaoEnviados(ctx).get(0);
        assertEquals("5", pendente.numMesaComanda);
        assertEquals("Mesas", pendente.modulo);

        // One optional row is attached to item 1 and then, after ID_ITEM_PEDIDO is changed, saved
        // again for item 2, so each item carries an optional.
        OpItensPedido op = new OpItensPedido();
        op.ID_ITEM_PEDIDO = "1";
        op.ID_OPCIONAL_RETAGUARDA = "55";
        op.NOME_OPCIONAL = "Bacon";
        op.QTD = "1";
        OpItensPedidoController.inserirOpProdutos(ctx, op);
        op.ID_ITEM_PEDIDO = "2";
        OpItensPedidoController.salvar(ctx, Collections.singletonList(op));

        // The single order gives one element, and its PRODUTOS array holds both items. PRC_TOTAL
        // "15.0" is QTD_ITEM 2 × VALORITEM 7.5.
        JSONArray envio = PedidosController.montaJSONenvioPedidos(ctx);
        assertEquals(1, envio.length());
        JSONArray produtos = envio.getJSONObject(0).getJSONArray("PRODUTOS");
        assertEquals(2, produtos.length());
        JSONObject primeiro = produtos.getJSONObject(0);
        assertEquals("Suco", primeiro.getString("NOME_PRODUTO"));
        assertEquals("15.0", primeiro.getString("PRC_TOTAL"));
        assertEquals("Bacon", primeiro.getJSONArray("OPCIONAIS").getJSONObject(0).getString("NOME"));
        assertEquals("55", produtos.getJSONObject(1).getJSONArray("OPCIONAIS").getJSONObject(0).getString("ID_OPCIONAL"));
    }
}

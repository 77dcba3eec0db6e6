/*
 * Robolectric tests of the area map, an area's table map, the comanda map, the search by number
 * and the waiter's launch history. Each test logs in from the app's start. It launches orders
 * through the main menu by answering the product screen with a finished order, which the main menu
 * sends to the server. It then opens the maps to check what the server now reports. The lancamento
 * counter is shared static state that keeps each launch's PDA id distinct.
 */
package br.com.selroza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.AdapterView;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import controle.entidade.MyApp;
import entidade.Est_Produtos;
import entidade.Res_Mesas;
import entidade.Res_Mesas_Itens;
import entidade.Res_Mesas_Movtos;
import standin.StandInServer;

/**
 * Jobs 20-24: the area map, an area's table map (and the comanda map), the search by number and
 * the waiter's launch history, each reached from the app's start against the stand-in server.
 */
public class MapaJobsTest extends AppTestBase {

    /**
     * Static, so it keeps counting across the tests in a run. Each launch adds one more second to
     * its timestamp, so two launches made in the same second still get different ids.
     */
    private static int lancamento = 0;

    /** Login → main menu with its tables/comandas and products loaded. */
    private MenuPrincipalActivity entrar(int garcom, String senha) {
        // The wait ends only once products are cached and the latest dialog, the loading one, is
        // no longer showing.
        MenuPrincipalActivity menu = open(login(startApp(), garcom, senha), MenuPrincipalActivity.class);
        waitFor("main menu loaded", () -> MyApp.getProdutos().size() > 0
                && !ShadowDialog.getLatestDialog().isShowing());
        return menu;
    }

    /**
     * Adds a product to the order the way LancaComandaItemActivity does and finishes it the way
     * MenuComandaProdutosActivity does; returns the order to hand back as RESULT_OK.
     */
    private static Intent pedido(Intent produtos, int idProduto, double qt) {
        // The product screen's intent carries the table or comanda as the "mesa" extra, and the
        // item is added to that object's movement.
        Res_Mesas mesa = (Res_Mesas) produtos.getSerializableExtra("mesa");
        Est_Produtos produto = MyApp.getProduto(idProduto);
        Res_Mesas_Itens item = new Res_Mesas_Itens();
        item.setDh_Emissao(new Date());
        item.setId_Produto(produto.getId());
        item.setNome_Produto(produto.getNome());
        // The unit price comes from the cached product list, which entrar waited for.
        item.setVlr_Unit(produto.getPrc_Venda());
        item.setId_Garcom(MyApp.getGarcom().getId());
        item.setProduto(produto);
        item.setQtdade(qt);
        Res_Mesas_Movtos movto = mesa.getMesas_Movtos();
        movto.addItens(item);
        // With lancamento at 3, the time is now plus 3 seconds, and the counter then becomes 4.
        String agora = new SimpleDateFormat("yyyyMMdd HHmmss", Locale.getDefault())
                .format(new Date(System.currentTimeMillis() + 1000L * lancamento++));
        movto.setNumero_Mesa_CC(produtos.getStringExtra("nrMesaCC"));
        movto.setSincronizar(false);
        // The launch id is "00", then the device id, then a space and the timestamp; device 2
        // gives "002 " followed by the time.
        movto.setIdLancPDA("00" + MyApp.getPda().getId() + " " + agora);
        // Missing extras give 0 people and null client fields.
        movto.setQtPessoas(produtos.getIntExtra("qtPessoas", 0));
        movto.setIdCliente(produtos.getStringExtra("IdCliente"));
        movto.setNomeCliente(produtos.getStringExtra("NomeCliente"));
        movto.setCpfCliente(produtos.getStringExtra("CpfCliente"));
        movto.setTelefoneCliente(produtos.getStringExtra("TelefoneCliente"));
        return new Intent().putExtra("mesa", mesa);
    }

    /** Waits until the main menu's sender has stored the order on the server. */
    private static void enviado(Intent resultado) {
        // Polls the flags of the movement handed back in the result until the main menu's sender
        // marks it saved or failed; a failure reports the server's message.
        Res_Mesas_Movtos movto = ((Res_Mesas) resultado.getSerializableExtra("mesa")).getMesas_Movtos();
        waitFor("order sent", () -> movto.isSalvo() || movto.isErro());
        assertFalse("order refused: " + movto.getMsgErro(), movto.isErro());
    }

    /** Launches a product on a table/comanda from the main menu, through its product screen. */
    private void lancar(MenuPrincipalActivity menu, String numero, int idProduto, double qt) {
        ((EditText) menu.findViewById(R.id.editMesaComanda)).setText(numero);
        menu.findViewById(R.id.buttonLancarPedido).performClick();
        // The product screen may start after the click returns, so the test waits for the pending
        // intent.
        waitFor("product screen", () -> shadowOf(menu).peekNextStartedActivity() != null);
        Intent produtos = shadowOf(menu).getNextStartedActivity();
        assertEquals(MenuComandaProdutosActivity.class.getName(), produtos.getComponent().getClassName());
        Intent resultado = pedido(produtos, idProduto, qt);
        // Handing RESULT_OK to the main menu triggers the send that enviado then waits for.
        shadowOf(menu).receiveResult(produtos, Activity.RESULT_OK, resultado);
        enviado(resultado);
    }

    private static MapaAreaMesasActivity abrirMapa(MenuPrincipalActivity menu) {
        menu.findViewById(R.id.buttonMapaMesasComandas).performClick();
        MapaAreaMesasActivity mapa = next(menu, MapaAreaMesasActivity.class);
        // The area list gets its adapter only after the server answers.
        waitFor("areas", () -> lista(mapa, R.id.listAreaMesas).getAdapter() != null);
        return mapa;
    }

    private static AdapterView<?> lista(Activity activity, int id) {
        return (AdapterView<?>) activity.findViewById(id);
    }

    /** What each row of a list or grid shows, its texts on one line. */
    private static List<String> linhas(AdapterView<?> lista) {
        List<String> linhas = new ArrayList<>();
        for (int i = 0; i < lista.getAdapter().getCount(); i++) {
            linhas.add(ViewText.of(lista.getAdapter().getView(i, null, lista)).trim().replace('\n', ' '));
        }
        return linhas;
    }

    /** Taps a row as the user would; the screens read the row's tag. */
    private static void tocar(AdapterView<?> lista, int posicao) {
        lista.performItemClick(lista.getAdapter().getView(posicao, null, lista), posicao, posicao);
    }

    private static String reais(double valor) {
        // Two decimals with grouping in the default locale, after the currency symbol; with that
        // format 12.0 gives 12.00 or 12,00 depending on locale.
        return str(R.string.moeda_simb) + String.format("%,.2f", valor);
    }

    // ---------------------------------------------------------------- job 20

    @Test
    public void job20_mapaListaAreasComMesasAbertas() {
        MenuPrincipalActivity menu = entrar(0, "1234");
        // Table 20 belongs to the Varanda area, so its open count becomes 001.
        lancar(menu, "20", 101, 2);
        MapaAreaMesasActivity mapa = abrirMapa(menu);
        assertEquals(List.of("Salão 001", "Varanda 001"), linhas(lista(mapa, R.id.listAreaMesas)));
    }

    @Test
    public void job20_menuAtualizarRecarregaAreasEProdutos() {
        MenuPrincipalActivity menu = entrar(0, "1234");
        MapaAreaMesasActivity mapa = abrirMapa(menu);
        // Before the launch the Varanda area shows 000. The launch on table 21 only appears after
        // the refresh item reloads the areas.
        assertEquals(List.of("Salão 001", "Varanda 000"), linhas(lista(mapa, R.id.listAreaMesas)));
        lancar(menu, "21", 108, 1);
        // A new adapter instance is how the reload is detected.
        Object antes = lista(mapa, R.id.listAreaMesas).getAdapter();
        shadowOf(mapa).clickMenuItem(0);
        // The refresh clears the cached products first, then reloads them along with the areas.
        assertEquals(0, MyApp.getProdutos().size());
        waitFor("areas reloaded", () -> lista(mapa, R.id.listAreaMesas).getAdapter() != antes
                && !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(List.of("Salão 001", "Varanda 001"), linhas(lista(mapa, R.id.listAreaMesas)));
        assertTrue("products reloaded", MyApp.getProdutos().size() > 0);
    }

    @Test
    public void job20_22_semServidorOsMapasFecham() {
        MenuPrincipalActivity menu = entrar(0, "1234");
        MapaAreaMesasActivity mapa = abrirMapa(menu);
        // The server is stopped after the areas are shown, so only the next loads fail.
        server.stop();
        // 22: an area's tables fail to load → ERRO, which the area map passes up as 13.
        tocar(lista(mapa, R.id.listAreaMesas), 0);
        MapaMesasActivity mesas = next(mapa, MapaMesasActivity.class);
        waitFor("table map closed", mesas::isFinishing);
        assertEquals(MyApp.ERRO, shadowOf(mesas).getResultCode());
        returnResult(mapa, mesas);
        assertTrue(mapa.isFinishing());
        assertEquals(13, shadowOf(mapa).getResultCode());
        returnResult(menu, mapa);

        // 20: no areas → alert; its OK closes the screen with ERRO.
        menu.findViewById(R.id.buttonMapaMesasComandas).performClick();
        MapaAreaMesasActivity semAreas = next(menu, MapaAreaMesasActivity.class);
        Dialog alerta = waitForDialog(str(R.string.area_mesas_nao_carregadas));
        assertFalse(semAreas.isFinishing());
        ((AlertDialog) alerta).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(100);
        assertTrue(semAreas.isFinishing());
        assertEquals(MyApp.ERRO, shadowOf(semAreas).getResultCode());
        server = StandInServer.start(0); // for the base class's @After
    }

    // ---------------------------------------------------------------- job 21

    @Test
    public void job21_menuAlternaTodasEAbertas() {
        MenuPrincipalActivity menu = entrar(0, "1234");
        lancar(menu, "12", 103, 1);
        MapaAreaMesasActivity mapa = abrirMapa(menu);
        // Options item 1 toggles the filter, and its title names the mode it will switch to. The
        // first press keeps only areas with open tables; the second shows all again.
        RoboMenu opcoes = new RoboMenu(mapa);
        mapa.onCreateOptionsMenu(opcoes);
        assertEquals(str(R.string.mesas_abertas), opcoes.findItem(1).getTitle().toString());
        assertEquals(List.of("Salão 002", "Varanda 000"), linhas(lista(mapa, R.id.listAreaMesas)));

        Object antes = lista(mapa, R.id.listAreaMesas).getAdapter();
        mapa.onOptionsItemSelected(opcoes.findItem(1));
        waitFor("open areas", () -> lista(mapa, R.id.listAreaMesas).getAdapter() != antes);
        assertEquals(str(R.string.todas_as_mesas), opcoes.findItem(1).getTitle().toString());
        assertEquals(List.of("Salão 002"), linhas(lista(mapa, R.id.listAreaMesas)));

        Object abertas = lista(mapa, R.id.listAreaMesas).getAdapter();
        mapa.onOptionsItemSelected(opcoes.findItem(1));
        waitFor("all areas", () -> lista(mapa, R.id.listAreaMesas).getAdapter() != abertas);
        assertEquals(str(R.string.mesas_abertas), opcoes.findItem(1).getTitle().toString());
        assertEquals(List.of("Salão 002", "Varanda 000"), linhas(lista(mapa, R.id.listAreaMesas)));
    }

    // ---------------------------------------------------------------- job 22

    @Test
    public void job22_areaMostraMesasEMesaAbreConsumoQueLancaAteOMenu() {
        MenuPrincipalActivity menu = entrar(0, "1234");
        lancar(menu, "20", 101, 2);
        MapaAreaMesasActivity mapa = abrirMapa(menu);
        // Row 1 is the Varanda area, with tables 20, 21 and 22. Only the open table 20 shows a
        // value: 2 × 6.00 = 12.00.
        tocar(lista(mapa, R.id.listAreaMesas), 1);
        MapaMesasActivity mesas = next(mapa, MapaMesasActivity.class);
        waitFor("tables", () -> lista(mesas, R.id.gridMesas).getAdapter() != null);
        assertEquals(List.of("20 " + reais(12.0), "21", "22"), linhas(lista(mesas, R.id.gridMesas)));

        tocar(lista(mesas, R.id.gridMesas), 0);
        ConsumoMesaActivity consumo = next(mesas, ConsumoMesaActivity.class);
        assertEquals("20", ((Res_Mesas) consumo.getIntent().getSerializableExtra("mesa")).getNumero());
        waitFor("consumption", () -> text(consumo).contains("Coca-Cola Lata"));

        // The order launched from the consumption screen is returned up the chain, from tables to
        // map to menu, and only the main menu sends it.
        consumo.findViewById(R.id.buttonLancarComanda).performClick();
        waitFor("product screen", () -> shadowOf(consumo).peekNextStartedActivity() != null);
        Intent produtos = shadowOf(consumo).getNextStartedActivity();
        Intent resultado = pedido(produtos, 108, 1);
        shadowOf(consumo).receiveResult(produtos, Activity.RESULT_OK, resultado);
        returnResult(mesas, consumo);
        returnResult(mapa, mesas);
        returnResult(menu, mapa);
        assertEquals(Activity.RESULT_OK, shadowOf(mapa).getResultCode());
        enviado(resultado);

        mapa = abrirMapa(menu);
        tocar(lista(mapa, R.id.listAreaMesas), 1);
        MapaMesasActivity depois = next(mapa, MapaMesasActivity.class);
        waitFor("tables", () -> lista(depois, R.id.gridMesas).getAdapter() != null);
        // Product 108 adds 12.00 to the 12.00 already there, giving 24.00.
        assertEquals("20 " + reais(24.0), linhas(lista(depois, R.id.gridMesas)).get(0));
    }

    @Test
    public void job22_modoComandaMapaListaComandasSemValor() {
        // Comanda mode with values turned off. The map lists comandas 011 to 015 as bare numbers,
        // and "12" as launched shows as 012, open.
        server.setParametro("MOVTOMESA", "N");
        server.setParametro("CONTACLIENTE", "S");
        server.setParametro("MOD_PDA_MAPA_VALOR", "N");
        MenuPrincipalActivity menu = entrar(0, "1234");
        lancar(menu, "12", 101, 1);
        menu.findViewById(R.id.buttonMapaMesasComandas).performClick();
        MapaMesasActivity mapa = next(menu, MapaMesasActivity.class);
        waitFor("comandas", () -> lista(mapa, R.id.gridMesas).getAdapter() != null);
        assertEquals(List.of("011", "012", "013", "014", "015"), linhas(lista(mapa, R.id.gridMesas)));
        tocar(lista(mapa, R.id.gridMesas), 1);
        ConsumoMesaActivity consumo = next(mapa, ConsumoMesaActivity.class);
        Res_Mesas comanda = (Res_Mesas) consumo.getIntent().getSerializableExtra("mesa");
        assertEquals("012", comanda.getNumero());
        assertTrue(comanda.getAberto());
    }

    // ---------------------------------------------------------------- job 23

    @Test
    public void job23_buscaMesaAbreConsumo() {
        MenuPrincipalActivity menu = entrar(0, "1234");
        lancar(menu, "21", 106, 1);
        MapaAreaMesasActivity mapa = abrirMapa(menu);
        EditText busca = mapa.findViewById(R.id.editBuscaMesa);
        // Searching a number opens its consumption directly and clears the search field
        // afterwards.
        busca.setText("21");
        mapa.findViewById(R.id.buttonBuscarMesa).performClick();
        waitFor("consumption", () -> shadowOf(mapa).peekNextStartedActivity() != null);
        ConsumoMesaActivity consumo = open(shadowOf(mapa).getNextStartedActivity(), ConsumoMesaActivity.class);
        Res_Mesas mesa = (Res_Mesas) consumo.getIntent().getSerializableExtra("mesa");
        assertEquals("21", mesa.getNumero());
        assertEquals(28.0, mesa.getVlr_Total(), 0.001);
        waitFor("consumption", () -> text(consumo).contains("Batata Frita"));
        waitFor("search cleared", () -> busca.getText().length() == 0);
    }

    @Test
    public void job23_buscaVaziaOuDesconhecidaAvisa() {
        MenuPrincipalActivity menu = entrar(0, "1234");
        MapaAreaMesasActivity mapa = abrirMapa(menu);
        // An empty search gives one toast. The toasts are reset so the next wait cannot match the
        // old one, and an unknown number gives a different toast without starting a screen.
        mapa.findViewById(R.id.buttonBuscarMesa).performClick();
        waitForToast(str(R.string.inf_numero_mesa));
        ShadowToast.reset();
        ((EditText) mapa.findViewById(R.id.editBuscaMesa)).setText("011");
        mapa.findViewById(R.id.buttonBuscarMesa).performClick();
        waitForToast(str(R.string.mesa_nao_encotrada));
        assertEquals(null, shadowOf(mapa).peekNextStartedActivity());
    }

    // ---------------------------------------------------------------- job 24

    @Test
    public void job24_historicoMostraItensDoGarcom() {
        MenuPrincipalActivity menu = entrar(0, "1234");
        lancar(menu, "10", 108, 1);
        MapaAreaMesasActivity mapa = abrirMapa(menu);
        // Options item 2 opens the history for the logged-in waiter.
        shadowOf(mapa).clickMenuItem(2);
        LancamentosActivity historico = next(mapa, LancamentosActivity.class);
        waitFor("history", () -> lista(historico, R.id.listItensLancados) != null
                && lista(historico, R.id.listItensLancados).getAdapter() != null);
        String tela = String.join("\n", linhas(lista(historico, R.id.listItensLancados)));
        // Three items belong to this waiter; items and the name of the other waiter must not
        // appear.
        assertEquals(3, lista(historico, R.id.listItensLancados).getAdapter().getCount());
        assertTrue(tela, tela.contains("Pudim") && tela.contains("Mesa 10"));
        assertTrue(tela, tela.contains("Coca-Cola Lata") && tela.contains("Batata Frita"));
        assertFalse(tela, tela.contains("Pizza") || tela.contains("Bruno Lima"));
    }
}

/*
 * Robolectric UI tests, built on AppTestBase's fake server and its startApp, login, waitFor and
 * text helpers, for the delivery and production-step screen and for the screen that lists orders
 * the server refused. Each test sets server parameters before logging in, because login picks the
 * module from them. The test then launches orders on comandas through
 * ControleMovto.dispararComanda, opens the screen, and waits for the list adapter to fill. Checked
 * rows are tapped and concluded, and the outcome is read back from the stage tables or from
 * LogErroTransaction. The error-log tests also drive the options menu to send or keep the stored
 * rows.
 */
package br.com.selroza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;

import java.util.ArrayList;
import java.util.Date;

import controle.entidade.ControleMesas;
import controle.entidade.ControleMovto;
import controle.entidade.LogErroTransaction;
import controle.entidade.MyApp;
import controle.entidade.ResMesaEtapaControll;
import entidade.AppMesaEtapaDetalhe;
import entidade.Res_Mesas;
import entidade.Res_Mesas_Itens;
import entidade.Res_PdaErro;

/** Issue 9 [H], jobs 45–48: deliveries and production steps (EvenEntregaActivity), the error log (LogErroActivity). */
public class EntregaLogErroJobsTest extends AppTestBase {

    /**
     * Robolectric application context, shared by the transaction and controller helpers.
     */
    private static Context ctx() {
        return RuntimeEnvironment.getApplication();
    }

    /** An order as MenuComandaProdutosActivity returns it: the destination with its items and launch id. */
    private static Res_Mesas pedido(Res_Mesas destino, int... produtoQt) {
        // produtoQt is a flat list of pairs of product and quantity, so (101, 2, 106, 1) adds 2 of
        // product 101 and 1 of 106. An odd-length list fails at produtoQt[i + 1].
        for (int i = 0; i < produtoQt.length; i += 2) {
            Res_Mesas_Itens item = new Res_Mesas_Itens();
            item.setId_Produto(produtoQt[i]);
            item.setQtdade(produtoQt[i + 1]);
            // Requires a logged-in waiter, because MyApp.getGarcom() supplies the waiter ID
            // stamped on each item.
            item.setId_Garcom(MyApp.getGarcom().getId());
            item.setDh_Emissao(new Date());
            destino.getMesas_Movtos().addItens(item);
        }
        // The launch ID is "00", then the PDA ID, a space and the number; with PDA ID 2 and
        // comanda "012" it would be "002 012".
        destino.getMesas_Movtos().setIdLancPDA("00" + MyApp.getPda().getId() + " " + destino.getNumero());
        return destino;
    }

    /** Launches on a comanda the way MenuPrincipalActivity's sender does. */
    private static void lancarComanda(String numero, int... produtoQt) throws Exception {
        // Matches the number string exactly, so "012" must keep its leading zero to match.
        for (Res_Mesas comanda : new ControleMesas().getComandasLista()) {
            if (comanda.getNumero().equals(numero)) {
                assertTrue(ControleMovto.dispararComanda(pedido(comanda, produtoQt), ctx(), new Res_PdaErro()));
                return;
            }
        }
        throw new AssertionError("comanda " + numero);
    }

    private static EvenEntregaActivity abrirEntregas(int linhas) {
        EvenEntregaActivity tela = Robolectric.buildActivity(EvenEntregaActivity.class).setup().get();
        ListView list = tela.findViewById(R.id.listItensEntrega);
        // Waits both for the adapter count and for at least min(linhas, 3) child views to be laid
        // out. tocarLinha reaches rows through getChildAt, so only laid-out rows can be tapped.
        waitFor(linhas + " rows", () -> list.getAdapter() != null && list.getAdapter().getCount() == linhas
                && list.getChildCount() >= Math.min(linhas, 3));
        return tela;
    }

    private static void tocarLinha(EvenEntregaActivity tela, int pos, int idArea) {
        ListView list = tela.findViewById(R.id.listItensEntrega);
        // idArea picks which part of the row takes the tap: linearEntrega for deliveries or
        // linearPedido for production steps.
        list.getChildAt(pos).findViewById(idArea).performClick();
    }

    private static void concluir(EvenEntregaActivity tela) {
        tela.findViewById(R.id.buttonConcluirEntrega).performClick();
        // Only used when something is checked, since the screen closes only then.
        waitFor("screen closed", tela::isFinishing);
    }

    private static ArrayList<String> naEtapa(int etapa) throws Exception {
        ArrayList<String> nomes = new ArrayList<>();
        // Gathers the product names currently in the given production stage.
        for (AppMesaEtapaDetalhe d : new ResMesaEtapaControll().getMesasEtapas(etapa, 0)) {
            nomes.add(d.getNomeProduto());
        }
        return nomes;
    }

    private static RoboMenu menu(LogErroActivity tela) {
        RoboMenu menu = new RoboMenu(tela);
        // The menu is filled by hand so that its items can be looked up by ID.
        tela.onCreateOptionsMenu(menu);
        return menu;
    }

    private static int linhasLog(LogErroActivity tela) {
        return ((ListView) tela.findViewById(R.id.listLogErro)).getAdapter().getCount();
    }

    private void entrarComErrosGuardados() throws Exception {
        // Inserts two error rows directly, without the server, as fixtures for the log screen.
        login(startApp(), 0, "1234");
        new LogErroTransaction(ctx()).insereLogErro(0, "{\"ID_MESA\":99}", "[]", "Mesa 99 não encontrada",
                "31/01/2024 12:00:00");
        new LogErroTransaction(ctx()).insereLogErro(0, "{\"ID_MESA\":98}", "[]", "Mesa 98 não encontrada",
                "31/01/2024 12:01:00");
    }

    // Jobs 45 and 46 in event mode: deliveries per launch
    @Test
    public void eventoListaEntregasPorLancamentoEConcluiAsMarcadas() throws Exception {
        // With tables off and client accounts on, login lands in the COMANDA module, and the event
        // flag switches the screen to deliveries.
        server.setParametro("MOVTOMESA", "N");
        server.setParametro("CONTACLIENTE", "S");
        server.setParametro("MOD_EVENTOS", "S");
        login(startApp(), 0, "1234");
        assertEquals(MyApp.Modulo.COMANDA, MyApp.getModulo());
        lancarComanda("012", 101, 2, 106, 1);
        lancarComanda("013", 108, 1);

        EvenEntregaActivity tela = abrirEntregas(2);
        // Both items of comanda 012 are grouped in one row as "quantity x name" lines.
        assertTrue(text(tela).contains("2 x Coca-Cola Lata\n1 x Batata Frita\n"));
        assertTrue(text(tela).contains("1 x Pudim"));
        tocarLinha(tela, 0, R.id.linearEntrega);
        concluir(tela);

        // On reopening, only the delivery that was not marked remains.
        EvenEntregaActivity depois = abrirEntregas(1);
        assertFalse(text(depois).contains("Coca-Cola"));
        assertTrue(text(depois).contains("1 x Pudim"));
    }

    // Jobs 45 and 46 otherwise: production steps of comandas and tables; nothing checked does nothing
    @Test
    public void producaoListaEtapasEAvancaAsMarcadasPorModulo() throws Exception {
        server.setParametro("CONTACLIENTE", "S");
        LoginActivity login = startApp();
        ModulosDisponiveisActivity modulos = open(login(login, 0, "1234"), ModulosDisponiveisActivity.class);
        ListView opcoes = modulos.findViewById(R.id.listModulos);
        waitFor("modules", () -> opcoes.getChildCount() == 2);
        // Of the two modules listed, index 1 selects comandas.
        opcoes.performItemClick(opcoes.getChildAt(1), 1, 1);
        assertEquals(MyApp.Modulo.COMANDA, MyApp.getModulo());
        lancarComanda("012", 108, 1);

        // ListarProducaoCC first: the Pudim of comanda 12, then the seeded table 11 items.
        EvenEntregaActivity tela = abrirEntregas(5);
        String texto = text(tela);
        assertTrue(texto, texto.contains("Pudim\nCOMANDA: 12\n"));
        assertTrue(texto, texto.contains("Batata Frita\n1 x Cheddar\n\nMESA: 11\n12:05h\nGARÇOM: Ana Souza"));
        ListView list = tela.findViewById(R.id.listItensEntrega);
        // Row 4 has no child view, so it is rendered directly through the adapter's getView.
        assertEquals("Pizza Marguerita\nMESA: 11\n12:20h\nGARÇOM: Bruno Lima\n",
                ViewText.of(list.getAdapter().getView(4, null, list))); // below the visible rows

        tela.findViewById(R.id.buttonConcluirEntrega).performClick();
        settle(300);
        // With nothing checked, concluding leaves the screen open.
        assertFalse(tela.isFinishing());

        tocarLinha(tela, 0, R.id.linearPedido); // Pudim, Recebido (NovaEtapaCC)
        tocarLinha(tela, 2, R.id.linearPedido); // Batata Frita, Em preparo (NovaEtapaMM)
        concluir(tela);
        // Five rows were listed and two were advanced, so three stay in stage 1.
        assertEquals(3, naEtapa(1).size());
        assertEquals(java.util.List.of("Pudim"), naEtapa(2));
        assertEquals(java.util.List.of("Batata Frita"), naEtapa(3));
    }

    // Job 47: an order the server refuses is written to LOG_ERRO, which LogErroActivity lists
    @Test
    public void logErroListaOsPedidosQueFalharam() throws Exception {
        LoginActivity login = startApp();
        MenuPrincipalActivity principal = open(login(login, 0, "1234"), MenuPrincipalActivity.class);
        Res_Mesas mesa99 = pedido(new Res_Mesas(99, "99"), 108, 1);
        // Stands in for the order screen returning table 99, which the server rejects, so the
        // order is written to the error log.
        principal.onActivityResult(MenuPrincipalActivity.LANCAR_PEDIDO_REQUEST, Activity.RESULT_OK,
                new Intent().putExtra("mesa", mesa99));
        waitForDialog(str(R.string.erro_salvar_pedido));
        principal.finish();

        LogErroActivity tela = Robolectric.buildActivity(LogErroActivity.class).setup().get();
        assertEquals(1, linhasLog(tela));
        String texto = text(tela);
        assertTrue(texto, texto.contains("Mesa 99 não encontrada"));
        assertTrue(texto, texto.contains("\"ID_MESA\":99"));
        assertTrue(texto, texto.contains("\"ID_PRODUTO\":108"));
        // The timestamp line must come directly before the server's message.
        assertTrue(texto, texto.matches("(?s).*\\d\\d/\\d\\d/\\d{4} \\d\\d:\\d\\d:\\d\\d\nMesa 99 não encontrada\n.*"));
    }

    // Job 48 and the mended menu: "sobre" (order 1) opens SobreActivity, "erros" sends and empties
    @Test
    public void logErroEnviaPeloMenuESobreAbreSobre() throws Exception {
        entrarComErrosGuardados();
        LogErroActivity tela = Robolectric.buildActivity(LogErroActivity.class).setup().get();
        assertEquals(2, linhasLog(tela));
        RoboMenu menu = menu(tela);

        // Opening the about screen from the menu must leave both stored rows in place.
        tela.onOptionsItemSelected(menu.findItem(2));
        assertTrue(text(next(tela, SobreActivity.class)).contains("Aparelho\n2"));
        settle(200);
        assertEquals(2, new LogErroTransaction(ctx()).retornaLogErro().size());

        // Item 1 sends the stored rows. On success the list and the table both end up empty.
        tela.onOptionsItemSelected(menu.findItem(1));
        waitFor("list emptied", () -> linhasLog(tela) == 0);
        assertTrue(new LogErroTransaction(ctx()).retornaLogErro().isEmpty());
    }

    // Job 48, error path: the send fails, the dialog says so and the rows stay
    @Test
    public void logErroSemServidorMantemAsLinhas() throws Exception {
        entrarComErrosGuardados();
        LogErroActivity tela = Robolectric.buildActivity(LogErroActivity.class).setup().get();
        // The server is stopped only after the screen has loaded its rows, so the send fails while
        // the list is already populated.
        server.stop();
        tela.onOptionsItemSelected(menu(tela).findItem(1));
        waitForDialog(str(R.string.erro_salvar_log_erros));
        assertEquals(2, linhasLog(tela));
        assertEquals(2, new LogErroTransaction(ctx()).retornaLogErro().size());
    }
}

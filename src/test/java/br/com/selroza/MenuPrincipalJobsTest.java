/*
 * Drives the main menu under Robolectric from a fresh login, and many tests loop over MODOS to run
 * once with the server parameters set for table (MESA) mode and once for comanda mode. The helpers
 * chain like this: entrar calls prepararModo, logs in and opens the menu through abrirMenu, which
 * waits for the loading dialog to close. lancar types a number and taps the launch button,
 * iniciada takes the screen that was started, and devolverPedido hands a RESULT_OK order back so
 * the menu queues it and sends it. Tests make the server unreachable by pointing
 * Funcoes.setConnection at portaFechada(), and point it back at server.getPort() to let the queue
 * drain. Results are checked through the pending panel (aguardarPendentes), the error log
 * (logErro) and the server's own data read back by itensNoServidor.
 */
package br.com.selroza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Date;

import controle.componentes.Funcoes;
import controle.entidade.ControleMesa_Item;
import controle.entidade.ControleMesas;
import controle.entidade.ControleMovto;
import controle.entidade.LogErroTransaction;
import controle.entidade.MyApp;
import entidade.Res_Mesas;
import entidade.Res_Mesas_Itens;
import entidade.Res_PdaErro;

/**
 * Main menu (MenuPrincipalActivity), jobs 9 to 19: each from the app's start (login, then the
 * menu) in MESA and in COMANDA mode, then the rules of launching and of the order queue.
 */
public class MenuPrincipalJobsTest extends AppTestBase {

    /**
     * false is MESA mode and true is COMANDA mode; each loop pass starts over through entrar,
     * which closes the screens of the previous pass.
     */
    private static final boolean[] MODOS = {false, true};

    // ------------------------------------------------------------------ jobs

    @Test
    public void job09_abrirCarregaProdutosEMesasOuComandas() {
        // For ids 1 to 5 the typed number comes from nr, so MESA types "21" and COMANDA types "15"
        // for id 5; the comanda comes back as "015", padded to three digits.
        for (boolean comanda : MODOS) {
            MenuPrincipalActivity menu = entrar(comanda);
            assertEquals(10, MyApp.getProdutos().size());
            assertEquals("Pizza Calabresa", MyApp.getProduto(104).getNome());
            assertNotNull(MyApp.getMenuProduto());
            Intent tela = abrirProdutos(menu, comanda ? "15" : "21");
            Res_Mesas mesa = (Res_Mesas) tela.getSerializableExtra("mesa");
            assertEquals(5, mesa.getId());
            assertEquals(comanda ? "015" : "21", mesa.getNumero());
        }
    }

    /**
     * Menu item 1 reloads only tables or comandas, so the product list keeps the same instance;
     * item 0 replaces it with a new list of the same 10 products.
     */
    @Test
    public void job10_menu0RecarregaSoProdutos() {
        for (boolean comanda : MODOS) {
            MenuPrincipalActivity menu = entrar(comanda);
            ArrayList<?> produtos = MyApp.getProdutos();
            shadowOf(menu).clickMenuItem(1);
            aguardarCarga();
            // assertSame checks identity, not content, so this proves item 1 built no new product
            // list.
            assertSame(produtos, MyApp.getProdutos());
            shadowOf(menu).clickMenuItem(0);
            aguardarCarga();
            assertNotSame(produtos, MyApp.getProdutos());
            assertEquals(10, MyApp.getProdutos().size());
        }
    }

    @Test
    public void job11_menu1RecarregaMesasOuComandas() throws Exception {
        for (boolean comanda : MODOS) {
            // The server is out of reach while the menu opens, so nothing loads.
            prepararModo(comanda);
            Intent aberta = login(startApp(), 0, "1234");
            // The switch comes after login, which needs the server, and before abrirMenu, so only
            // the menu's first load of tables or comandas fails.
            Funcoes.setConnection("127.0.0.1", portaFechada());
            MenuPrincipalActivity menu = abrirMenu(aberta);
            lancar(menu, nr(comanda, 3));
            if (comanda) {
                waitForToast(str(R.string.comanda_nao_encontrada));
            } else {
                waitForDialog(str(R.string.erromenuprincipallancarpedido));
            }
            // Neither refusal starts a screen: COMANDA gives a not-found toast and MESA gives the
            // launch-error dialog.
            assertNull(shadowOf(menu).peekNextStartedActivity());

            Funcoes.setConnection("127.0.0.1", server.getPort());
            shadowOf(menu).clickMenuItem(1);
            aguardarCarga();
            // After the connection is restored, menu item 1 reloads the list, and the same number
            // now resolves to seed id 3.
            assertEquals(3, ((Res_Mesas) abrirProdutos(menu, nr(comanda, 3)).getSerializableExtra("mesa")).getId());
        }
    }

    @Test
    public void job12_lancarPedidoConsultaOServidorEAbreATela() {
        // These four parameters must be set before entrar, because the app reads them at login.
        server.setParametro("MOD_MM_CONF_BLOQ", "S");
        server.setParametro("MOD_PDA_QTD_PESSOAS_INIC", "S");
        server.setParametro("MOD_CC_CONF_BLOQ", "S");
        server.setParametro("MOD_PDA_CC_IDENT_CLI", "S");

        // MESA: table 11 is open with 2 people, so AbreMesa asks with 2, then opens the products.
        MenuPrincipalActivity menu = entrar(false);
        lancar(menu, "11");
        // iniciada consumes the started intent, so the next iniciada on the same activity waits
        // for a new screen.
        AbreMesa abreMesa = open(iniciada(menu), AbreMesa.class);
        assertEquals("2", ((EditText) abreMesa.findViewById(R.id.editQtdPessoas)).getText().toString());
        abreMesa.findViewById(R.id.buttonConfirmar).performClick();
        // Confirming on AbreMesa starts the products screen from AbreMesa itself, not from the
        // menu, so the intent is taken from abreMesa.
        Intent produtos = iniciada(abreMesa);
        assertEquals(MenuComandaProdutosActivity.class.getName(), produtos.getComponent().getClassName());
        assertEquals(2, produtos.getIntExtra("qtPessoas", 0));
        assertEquals(2, ((Res_Mesas) produtos.getSerializableExtra("mesa")).getId());

        // COMANDA: comanda 12 is free and not open, so AbreComanda identifies the client first.
        menu = entrar(true);
        lancar(menu, "12");
        AbreComanda abreComanda = open(iniciada(menu), AbreComanda.class);
        ((EditText) abreComanda.findViewById(R.id.editTelefoneCliente)).setText("11987654321");
        abreComanda.findViewById(R.id.buttonBuscarCliente).performClick();
        TextView nome = abreComanda.findViewById(R.id.textNomeCliente);
        // The name field is polled rather than read right after the click, because the client
        // lookup result arrives later.
        waitFor("cliente", () -> "Maria Oliveira".equals(nome.getText().toString()));
        abreComanda.findViewById(R.id.buttonConfirmar).performClick();
        produtos = iniciada(abreComanda);
        assertEquals(MenuComandaProdutosActivity.class.getName(), produtos.getComponent().getClassName());
        assertEquals("1", produtos.getStringExtra("IdCliente"));
        assertEquals(2, ((Res_Mesas) produtos.getSerializableExtra("mesa")).getId());
    }

    @Test
    public void job13_pedidoEntraNaFilaEChegaAoServidor() throws Exception {
        for (boolean comanda : MODOS) {
            MenuPrincipalActivity menu = entrar(comanda);
            Funcoes.setConnection("127.0.0.1", portaFechada());
            // The lanc suffixes "a" and "b" give the two orders different IdLancPDA values; a
            // repeated suffix would be treated as a duplicate (see
            // filaOutroErroMarcaRegistraEAvisaMenosDuplicidade).
            devolverPedido(menu, abrirProdutos(menu, nr(comanda, 3)), 101, "Coca-Cola Lata", 6.00, "a");
            devolverPedido(menu, abrirProdutos(menu, nr(comanda, 4)), 108, "Pudim", 12.00, "b");
            // With the port closed, both orders stay queued and the label takes its plural form
            // for a count of 2.
            aguardarPendentes(menu, 2);
            assertEquals("Pedidos Pendentes", ((TextView) menu.findViewById(R.id.textPedidosPendentes)).getText());

            Funcoes.setConnection("127.0.0.1", server.getPort());
            // Restoring the port lets the queue drain to zero, and each order's single item lands
            // on its own id, 3 and 4.
            aguardarPendentes(menu, 0);
            ArrayList<Res_Mesas_Itens> itens = itensNoServidor(comanda, 3);
            assertEquals(1, itens.size());
            assertEquals(101, itens.get(0).getId_Produto());
            assertEquals(108, itensNoServidor(comanda, 4).get(0).getId_Produto());
        }
    }

    @Test
    public void job14_pendentesMostraOsPedidosPendentesEAMensagem() throws Exception {
        for (boolean comanda : MODOS) {
            MenuPrincipalActivity menu = entrar(comanda);
            devolverPedido(menu, abrirProdutos(menu, nr(comanda, 4)), 108, "Pudim", 12.00, "a");
            // The first order must reach the server before the port is closed, so that only the
            // second one stays pending.
            waitFor("pedido salvo", () -> itensNoServidor(comanda, 4).size() == 1);
            Funcoes.setConnection("127.0.0.1", portaFechada());
            devolverPedido(menu, abrirProdutos(menu, nr(comanda, 3)), 101, "Coca-Cola Lata", 6.00, "b");
            aguardarPendentes(menu, 1);
            // With one pending order the label is singular, unlike the plural seen in job13.
            assertEquals("Pedido Pendente", ((TextView) menu.findViewById(R.id.textPedidosPendentes)).getText());

            menu.findViewById(R.id.buttonPendentes).performClick();
            PedidosPendentesActivity pendentes = next(menu, PedidosPendentesActivity.class);
            String tela = text(pendentes);
            // nr(comanda, 3) gives "13" or "12"; the pending screen shows comandas padded to three
            // digits and tables as typed.
            assertTrue(tela, tela.contains(comanda ? "Comanda 013" : "Mesa 12"));
            assertTrue(tela, tela.contains("Coca-Cola Lata x 1"));
            assertTrue(tela, tela.contains("Falha na conex"));
            // The order already saved (product 108) must not be listed, so the screen lists only
            // what is still queued.
            assertFalse(tela, tela.contains("Pudim"));
        }
    }

    @Test
    public void job15_voltarPedeConfirmacaoSoComPedidosPendentes() throws Exception {
        MenuPrincipalActivity menu = entrar(false);
        menu.onBackPressed();
        // With an empty queue, back finishes the menu right away and shows no dialog.
        assertTrue(menu.isFinishing());

        menu = entrar(true);
        Funcoes.setConnection("127.0.0.1", portaFechada());
        devolverPedido(menu, abrirProdutos(menu, "13"), 101, "Coca-Cola Lata", 6.00, "a");
        aguardarPendentes(menu, 1);
        menu.onBackPressed();
        // With one pending order, back shows a confirmation naming the count, and the menu keeps
        // running until the positive button is clicked.
        Dialog confirma = waitForDialog("Existe 1 pedido pendente");
        assertFalse(menu.isFinishing());
        ((AlertDialog) confirma).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work posted by the button click before isFinishing is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(menu.isFinishing());
    }

    @Test
    public void job16_consumoAbreComAMesaOuComandaBuscadaDeNovo() throws Exception {
        for (boolean comanda : MODOS) {
            MenuPrincipalActivity menu = entrar(comanda);
            if (comanda) {
                // In COMANDA mode, comanda 15 (id 5) is first given a 6.00 order straight through
                // the controller. The screen's total can only read 6.00 if the consumo intent
                // carries data fetched after that order, not the list loaded at login.
                ControleMovto.dispararComanda(pedido(new Res_Mesas(5, "015"), 101, "Coca-Cola Lata", 6.00, "a"),
                        menu, new Res_PdaErro());
            }
            digitar(menu, R.id.editMesaComanda, comanda ? "15" : "11");
            menu.findViewById(R.id.buttonConsumo).performClick();
            Intent consumo = iniciada(menu);
            assertEquals(ConsumoMesaActivity.class.getName(), consumo.getComponent().getClassName());
            Res_Mesas mesa = (Res_Mesas) consumo.getSerializableExtra("mesa");
            assertTrue(mesa.getAberto());
            // MESA number 11 is expected to be open already with a total of 98.00.
            assertEquals(comanda ? 6.00 : 98.00, mesa.getVlr_Total(), 0.001);
        }
    }

    @Test
    public void job17_mapaAbreAreasOuComandas() {
        MenuPrincipalActivity menu = entrar(false);
        menu.findViewById(R.id.buttonMapaMesasComandas).performClick();
        MapaAreaMesasActivity areas = next(menu, MapaAreaMesasActivity.class);
        waitFor("áreas", () -> text(areas).contains("Varanda"));

        menu = entrar(true);
        digitar(menu, R.id.editNrMesa, "21");
        menu.findViewById(R.id.buttonMapaMesasComandas).performClick();
        // peek leaves the intent in place, so next can still open it on the following line.
        Intent mapa = shadowOf(menu).peekNextStartedActivity();
        assertEquals("21", mapa.getStringExtra("nrMesaCC"));
        MapaMesasActivity comandas = next(menu, MapaMesasActivity.class);
        GridView grade = comandas.findViewById(R.id.gridMesas);
        // The adapter may still be null while the comandas load, so it is checked before its
        // count, which must reach 5.
        waitFor("comandas", () -> grade.getAdapter() != null && grade.getAdapter().getCount() == 5);
    }

    @Test
    public void job18_mensagemChegaAImpressoraDeRecados() {
        for (boolean comanda : MODOS) {
            MenuPrincipalActivity menu = entrar(comanda);
            shadowOf(menu).clickMenuItem(3);
            MensagemActivity mensagem = next(menu, MensagemActivity.class);
            Spinner impressoras = mensagem.findViewById(R.id.spinnerImpressoras);
            // The printer spinner fills asynchronously; index 1 is chosen only after two entries
            // exist.
            waitFor("impressoras", () -> impressoras.getAdapter() != null && impressoras.getAdapter().getCount() == 2);
            impressoras.setSelection(1);
            // The text differs per mode, so the second pass cannot pass on the first pass's
            // printout.
            String texto = "Mais gelo " + (comanda ? "na comanda 12" : "na mesa 10");
            digitar(mensagem, R.id.editMensagem, texto);
            mensagem.findViewById(R.id.buttonEnviarMensagem).performClick();
            // Success means some printout on the server contains both "Copa" and the exact text.
            waitFor("recado impresso", () -> server.getImpressoes().stream()
                    .anyMatch(i -> i.contains("Copa") && i.contains(texto)));
        }
    }

    @Test
    public void job19_eventoAbreEntregasSoComOParametro() {
        MenuPrincipalActivity menu = entrar(false);
        assertEquals(View.GONE, menu.findViewById(R.id.buttonEvento).getVisibility());

        // The parameter is set once and holds for both passes, because prepararModo changes only
        // MOVTOMESA and CONTACLIENTE.
        server.setParametro("MOD_PRODUCAO_ENTREGA_PDA", "S");
        for (boolean comanda : MODOS) {
            menu = entrar(comanda);
            Button evento = menu.findViewById(R.id.buttonEvento);
            assertEquals(View.VISIBLE, evento.getVisibility());
            evento.performClick();
            ShadowActivity.IntentForResult entregas = shadowOf(menu).peekNextStartedActivityForResult();
            // The event screen is started for a result with request code 13, and the test then
            // opens it as EvenEntregaActivity.
            assertEquals(13, entregas.requestCode);
            next(menu, EvenEntregaActivity.class);
        }
    }

    // ------------------------------------------------------------------ rules and error paths

    @Test
    public void lancarRecusaNumeroVazioDesconhecidoERetido() throws Exception {
        // MESA: a number of only blanks is refused like an empty one, 99 is not found, and after
        // ImprimirConferencia(1, 1) table 11 is refused with a dialog.
        server.setParametro("MOD_MM_CONF_BLOQ", "S");
        MenuPrincipalActivity menu = entrar(false);
        lancar(menu, " ");
        waitForToast(str(R.string.inf_numero_mesa));
        lancar(menu, "99");
        waitForToast(str(R.string.mesa_nao_encotrada));
        ControleMovto.ImprimirConferencia(1, 1);
        lancar(menu, "11");
        waitForDialog(str(R.string.mesa_nao_liberada));
        // The server out of reach: the error is shown and the product screen stays closed.
        Funcoes.setConnection("127.0.0.1", portaFechada());
        lancar(menu, "10");
        // With the server unreachable, the dialog shows the connection error text, which contains
        // "refused".
        waitForDialog("refused");
        assertNull(shadowOf(menu).peekNextStartedActivity());
        Funcoes.setConnection("127.0.0.1", server.getPort());

        menu = entrar(true);
        lancar(menu, "");
        waitForToast(str(R.string.inf_numero_comanda));
        lancar(menu, "99");
        waitForToast(str(R.string.comanda_nao_encontrada));

        // The parameter is set before entrar, so the new menu reads it at login and applies the
        // check itself. filaMesaOuComandaRetidaMantemOPedidoPendente sets it after login to test
        // the server's refusal instead.
        server.setParametro("MOD_CC_CONF_BLOQ", "S");
        menu = entrar(true);
        ControleMovto.dispararComanda(pedido(new Res_Mesas(2, "012"), 101, "Coca-Cola Lata", 6.00, "a"),
                menu, new Res_PdaErro());
        // The conference is printed for comanda 2's current movement, whose id is read back from
        // the server after the order above opened it.
        ControleMovto.ImprimirConferencia(new ControleMesas().getComanda(2).getMesas_Movtos().getId(), 1);
        lancar(menu, "12");
        waitForDialog("Comanda não liberada para lançamento!");
        assertNull(shadowOf(menu).peekNextStartedActivity());
    }

    @Test
    public void eventoComandaNaoIniciadaNaoLancaNemMostraConsumo() {
        // With MOD_EVENTOS on, comanda 12, which has no movement, can be neither launched nor
        // opened for consumo, and no screen is started.
        server.setParametro("MOD_EVENTOS", "S");
        MenuPrincipalActivity menu = entrar(true);
        lancar(menu, "12");
        waitForDialog(str(R.string.comanda_nao_liberada));
        menu.findViewById(R.id.buttonConsumo).performClick();
        waitForToast("Comanda não iniciada");
        assertNull(shadowOf(menu).peekNextStartedActivity());
    }

    @Test
    public void filaMesaOuComandaRetidaMantemOPedidoPendente() throws Exception {
        // MESA with the check on: the app asks MesaLivre and does not send.
        server.setParametro("MOD_MM_CONF_BLOQ", "S");
        // MESA part: the conference for table 11 (id 2) is printed after the products screen opens
        // but before the order returns, so the refusal happens in the queue.
        MenuPrincipalActivity menu = entrar(false);
        Intent tela = abrirProdutos(menu, "11");
        ControleMovto.ImprimirConferencia(1, 1);
        Res_Mesas pedido = devolverPedido(menu, tela, 101, "Coca-Cola Lata", 6.00, "a");
        // The refusal message is written into the returned order's movement, which is why
        // devolverPedido returns that object.
        waitFor("mensagem", () -> "Mesa bloqueada para lançamento!".equals(pedido.getMesas_Movtos().getMsgErro()));
        aguardarPendentes(menu, 1);
        // Time is let pass so the sender could try again; an unchanged count of 1 shows the order
        // is kept rather than dropped.
        settle(1200);
        aguardarPendentes(menu, 1);
        // Table id 2 still has 4 items on the server, so the refused order added nothing.
        assertEquals(4, itensNoServidor(false, 2).size());

        // COMANDA with the check off in the app: the server's refusal ("bloqueada") is retried.
        menu = entrar(true);
        // The parameter is set after login, so this menu does not check it locally and only the
        // server refuses.
        server.setParametro("MOD_CC_CONF_BLOQ", "S");
        // This opens comanda 12 (id 2) with one item, so it has a movement whose conference can be
        // printed.
        ControleMovto.dispararComanda(pedido(new Res_Mesas(2, "012"), 108, "Pudim", 12.00, "b"), menu, new Res_PdaErro());
        ControleMovto.ImprimirConferencia(new ControleMesas().getComanda(2).getMesas_Movtos().getId(), 1);
        devolverPedido(menu, abrirProdutos(menu, "12"), 101, "Coca-Cola Lata", 6.00, "c");
        aguardarPendentes(menu, 1);
        menu.findViewById(R.id.buttonPendentes).performClick();
        String pendentes = text(next(menu, PedidosPendentesActivity.class));
        assertTrue(pendentes, pendentes.contains("bloqueada para lançamento (conferência impressa)"));
        settle(1200);
        aguardarPendentes(menu, 1);
        // After the retries comanda 2 still holds only the item from dispararComanda.
        assertEquals(1, itensNoServidor(true, 2).size());
    }

    @Test
    public void filaOutroErroMarcaRegistraEAvisaMenosDuplicidade() throws Exception {
        // Table 10 (id 1) gets lanc "a" first, and that order must be saved before the duplicate
        // is sent.
        MenuPrincipalActivity menu = entrar(false);
        devolverPedido(menu, abrirProdutos(menu, "10"), 101, "Coca-Cola Lata", 6.00, "a");
        waitFor("pedido salvo", () -> itensNoServidor(false, 1).size() == 1);

        // The same launch id again: marked and logged, with no dialog.
        devolverPedido(menu, abrirProdutos(menu, "20"), 108, "Pudim", 12.00, "a");
        // Table 20 is sent with the same pda, module and lanc, so the IdLancPDA is the same; the
        // refusal is logged once and shows no save-error dialog.
        waitFor("log da duplicidade", () -> logErro(menu).size() == 1);
        settle(300);
        // The latest dialog may be any earlier one, so the check only requires that its text lacks
        // the save-error message.
        assertFalse(dialogText(ShadowDialog.getLatestDialog()).contains(str(R.string.erro_salvar_pedido)));
        assertTrue(logErro(menu).get(0).getDetalhe().contains("Duplicidade"));

        // Any other refusal: marked, logged and shown with the order's products.
        devolverPedido(menu, abrirProdutos(menu, "21"), 999, "Produto X", 1.00, "b");
        // Product 999 is refused for some other reason, so a dialog appears listing the table
        // number and each product name after "\n-".
        String aviso = dialogText(waitForDialog(str(R.string.erro_salvar_pedido)));
        assertTrue(aviso, aviso.contains(str(R.string.erro_salvar_pedido) + " da mesa 21:\n-Produto X"));
        assertTrue(aviso, aviso.contains("Produto 999 não encontrado"));
        assertEquals(2, logErro(menu).size());
        // The second log entry's header JSON records table 21's id, 5.
        assertTrue(logErro(menu).get(1).getJsonCabecalho().contains("\"ID_MESA\":5"));
        aguardarPendentes(menu, 0);
        // Refused orders leave the queue instead of being retried, and table 20 (id 4) ends with
        // no items because the duplicate was never saved.
        assertEquals(0, itensNoServidor(false, 4).size());
    }

    @Test
    public void recriarOMenuEncerraOEnvioDaTelaAntigaENovaEnviaAFila() throws Exception {
        prepararModo(false);
        // The controller is built directly rather than through entrar, so that recreate can be
        // called on it.
        ActivityController<MenuPrincipalActivity> tela =
                Robolectric.buildActivity(MenuPrincipalActivity.class, login(startApp(), 0, "1234")).setup();
        aguardarCarga();
        Funcoes.setConnection("127.0.0.1", portaFechada());
        devolverPedido(tela.get(), abrirProdutos(tela.get(), "10"), 101, "Coca-Cola Lata", 6.00, "a");
        tela.recreate();
        aguardarCarga();
        // Nested classes have names that start with the outer class name plus '$', so this counts
        // live threads of classes declared inside MenuPrincipalActivity and waits until only one
        // is left after the recreate.
        waitFor("only the new screen's sender", () -> Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t.getClass().getName().startsWith(MenuPrincipalActivity.class.getName())).count() == 1);
        aguardarPendentes(tela.get(), 1);
        Funcoes.setConnection("127.0.0.1", server.getPort());
        // After the port is restored the new screen sends the queued order, and table 10 gets
        // exactly one item, so it was not sent twice.
        aguardarPendentes(tela.get(), 0);
        assertEquals(1, itensNoServidor(false, 1).size());
    }

    // ------------------------------------------------------------------ helpers

    private void prepararModo(boolean comanda) {
        // Screens from an earlier pass are closed first. The two parameters are always set
        // opposite to each other: S/N for MESA and N/S for COMANDA.
        encerrarTelas();
        server.setParametro("MOVTOMESA", comanda ? "N" : "S");
        server.setParametro("CONTACLIENTE", comanda ? "S" : "N");
    }

    /** Logs Ana in, in MESA or COMANDA mode, and waits for the menu's first load. */
    private MenuPrincipalActivity entrar(boolean comanda) {
        prepararModo(comanda);
        // Logs in as the user at index 0 with password "1234".
        return abrirMenu(login(startApp(), 0, "1234"));
    }

    private MenuPrincipalActivity abrirMenu(Intent intent) {
        MenuPrincipalActivity menu = open(intent, MenuPrincipalActivity.class);
        aguardarCarga();
        return menu;
    }

    private static void aguardarCarga() {
        // The latest dialog is captured once, before polling, so this must be called after the
        // loading dialog has been shown.
        Dialog carga = ShadowDialog.getLatestDialog();
        waitFor("carga", () -> !carga.isShowing());
    }

    private static void digitar(Activity activity, int id, String texto) {
        ((EditText) activity.findViewById(id)).setText(texto);
    }

    private static void lancar(MenuPrincipalActivity menu, String numero) {
        digitar(menu, R.id.editMesaComanda, numero);
        // lancar does not wait for anything; callers wait for a started screen, a toast or a
        // dialog.
        menu.findViewById(R.id.buttonLancarPedido).performClick();
    }

    private static Intent iniciada(Activity activity) {
        waitFor("tela iniciada", () -> shadowOf(activity).peekNextStartedActivity() != null);
        // getNextStartedActivity removes the intent from the shadow's queue, so calls made one
        // after another return the screens in the order they were started.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Lançar pedido with the number, up to the product screen it starts. */
    private static Intent abrirProdutos(MenuPrincipalActivity menu, String numero) {
        lancar(menu, numero);
        Intent tela = iniciada(menu);
        // Numbers that go through AbreMesa or AbreComanda fail here, because the first screen is
        // then not the products screen.
        assertEquals(MenuComandaProdutosActivity.class.getName(), tela.getComponent().getClassName());
        return tela;
    }

    /** The product screen's RESULT_OK, built the way MenuComandaProdutosActivity builds it. */
    private static Res_Mesas devolverPedido(MenuPrincipalActivity menu, Intent tela, int idProduto, String nome,
                                            double preco, String lanc) {
        Res_Mesas daLista = (Res_Mesas) tela.getSerializableExtra("mesa");
        // The order is a new Res_Mesas that copies only id, number and area, so the menu receives
        // just the new item and none of the items listed earlier.
        Res_Mesas mesa = new Res_Mesas(daLista.getId(), daLista.getNumero());
        mesa.setArea(daLista.getArea());
        // nrMesaCC is copied from the launch intent into the movement, as the products screen sets
        // it.
        pedido(mesa, idProduto, nome, preco, lanc).getMesas_Movtos().setNumero_Mesa_CC(tela.getStringExtra("nrMesaCC"));
        // receiveResult is given the launch intent, so the result reaches the menu's
        // onActivityResult for that request; idling then runs the queueing work that was posted.
        shadowOf(menu).receiveResult(tela, Activity.RESULT_OK, new Intent().putExtra("mesa", mesa));
        shadowOf(Looper.getMainLooper()).idle();
        return mesa;
    }

    /**
     * Adds one item of quantity 1, stamped now and with the logged-in waiter's id, to the movement
     * of the Res_Mesas passed in.
     */
    private static Res_Mesas pedido(Res_Mesas mesa, int idProduto, String nome, double preco, String lanc) {
        Res_Mesas_Itens item = new Res_Mesas_Itens();
        item.setDh_Emissao(new Date());
        item.setId_Produto(idProduto);
        item.setNome_Produto(nome);
        item.setVlr_Unit(preco);
        item.setId_Garcom(MyApp.getGarcom().getId());
        item.setQtdade(1);
        mesa.getMesas_Movtos().addItens(item);
        // For example, pda id 3, module X and lanc "a" give "003 X a"; the same three values
        // always give the same id, which the duplicate test relies on.
        mesa.getMesas_Movtos().setIdLancPDA("00" + MyApp.getPda().getId() + " " + MyApp.getModulo() + " " + lanc);
        return mesa;
    }

    private static void aguardarPendentes(MenuPrincipalActivity menu, int qt) {
        View painel = menu.findViewById(R.id.painel_pendentes);
        Button botao = menu.findViewById(R.id.buttonPendentes);
        // A count of 0 waits for the panel to be GONE; otherwise the panel must be VISIBLE and the
        // button must show the count as text.
        waitFor(qt + " pedido(s) pendente(s)", () -> qt == 0
                ? painel.getVisibility() == View.GONE
                : painel.getVisibility() == View.VISIBLE && botao.getText().toString().equals(String.valueOf(qt)));
    }

    /** The items of the table's or comanda's movement, read back through the app's controllers. */
    private static ArrayList<Res_Mesas_Itens> itensNoServidor(boolean comanda, int id) {
        try {
            // The read goes through the app's controllers and the current connection, so it needs
            // the server port to be open.
            Res_Mesas mesa = comanda ? new ControleMesas().getComanda(id) : new ControleMesas().getMesa(id);
            // A table or comanda that is not open has no movement, so an empty list is returned
            // instead of querying its items.
            if (!mesa.getAberto()) {
                return new ArrayList<>();
            }
            int movto = mesa.getMesas_Movtos().getId();
            return comanda ? new ControleMesa_Item().getComanda_Itens(movto) : new ControleMesa_Item().getMesa_Itens(movto);
        } catch (Exception e) {
            // Controller failures become an AssertionError, so the test fails instead of needing
            // to declare the checked exception.
            throw new AssertionError(e);
        }
    }

    /** Table number (MESA) or comanda number (COMANDA) of the seed's id 1 to 5. */
    private static String nr(boolean comanda, int id) {
        // COMANDA numbers are 10 + id, so id 3 gives "13"; MESA looks up a fixed array, so id 4
        // gives "20", and an id outside 1 to 5 throws ArrayIndexOutOfBoundsException.
        return comanda ? String.valueOf(10 + id) : new String[] {"10", "11", "12", "20", "21"}[id - 1];
    }

    private static ArrayList<Res_PdaErro> logErro(Activity activity) {
        // A new LogErroTransaction is created on each call, so every read reflects the log as it
        // stands at that moment.
        return new LogErroTransaction(activity).retornaLogErro();
    }
}

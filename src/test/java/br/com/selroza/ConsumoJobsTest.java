/*
 * Drives ConsumoMesaActivity, the bill screen, from login to result against the test server. Most
 * tests set server parameters, log in through menu() or menuComanda() and open a table or comanda
 * with consumo(). They then act on the screen and check both its fields and the server's copy,
 * which noServidor() reads back. Results travel back through voltar() or returnResult(). In the
 * seed data, table 11 is server id 2 with 98.00 for 2 people, table 12 is id 3, and table 10 is
 * closed.
 */
package br.com.selroza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

import controle.componentes.Funcoes;
import controle.entidade.ControleMesas;
import controle.entidade.ControleMovto;
import controle.entidade.MyApp;
import entidade.Est_Produtos;
import entidade.Res_Mesas;
import entidade.Res_Mesas_Itens;
import entidade.Res_PdaErro;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import standin.StandInServer;

/** Issue 8, jobs 25–33: ConsumoMesaActivity reached from the main menu's Consumo button. */
public class ConsumoJobsTest extends AppTestBase {

    // ------------------------------------------------------------------ helpers

    /** Login as Ana, main menu with products and tables loaded. */
    private MenuPrincipalActivity menu() {
        // startApp returns only once the waiter spinner is filled, so position 0 exists.
        LoginActivity login = startApp();
        // Position 0 with password 1234 is Ana; garcomSemTransferencia uses position 1 with 4321
        // for a waiter without transfer rights.
        MenuPrincipalActivity mp = open(login(login, 0, "1234"), MenuPrincipalActivity.class);
        // Loaded products alone are not enough; the check also waits until the latest dialog is no
        // longer showing.
        waitFor("main menu loaded", () -> MyApp.getProdutos().size() > 0 && !ShadowDialog.getLatestDialog().isShowing());
        return mp;
    }

    /** Types the number on the main menu, taps Consumo and waits for the bill. */
    private ConsumoMesaActivity consumo(MenuPrincipalActivity mp, String numero) {
        ((EditText) mp.findViewById(R.id.editMesaComanda)).setText(numero);
        // The click starts the bill; next() waits until that activity has been started and then
        // builds it from the intent.
        mp.findViewById(R.id.buttonConsumo).performClick();
        ConsumoMesaActivity c = next(mp, ConsumoMesaActivity.class);
        // The pager gets its adapter when the bill has loaded, so this waits on that event rather
        // than on a fixed time.
        waitFor("bill loaded", () -> pager(c).getAdapter() != null);
        return c;
    }

    private static ViewPager pager(Activity c) {
        return c.findViewById(R.id.viewpagerConsumo);
    }

    /** A view of a page of the bill, with that page brought on screen. */
    private static ListView pagina(Activity c, int page, int id) {
        // With no smooth scroll and an idle right after, the page's views exist before
        // findViewById looks, because a ViewPager builds only the pages near the current one.
        pager(c).setCurrentItem(page, false);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return c.findViewById(id);
    }

    private static String campo(Activity c, int id) {
        return ((TextView) c.findViewById(id)).getText().toString();
    }

    private static boolean visivel(Activity c, int id) {
        return c.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static String dinheiro(double v) {
        // Uses the default locale, so in an English locale 49.0 becomes the currency symbol
        // followed by 49.00, and 1234.5 becomes the symbol followed by 1,234.50.
        return str(R.string.moeda_simb) + String.format("%,.2f", v);
    }

    private static Res_Mesas_Itens item(int idProduto, String nome, double preco, double qtd) {
        Res_Mesas_Itens item = new Res_Mesas_Itens();
        item.setId_Produto(idProduto);
        item.setNome_Produto(nome);
        item.setVlr_Unit(preco);
        item.setQtdade(qtd);
        // Stamped with the logged-in waiter's id and the current time; Qtdade is the unit count,
        // so a price of 69.9 with qtd 3 means three rodízios.
        item.setId_Garcom(MyApp.getGarcom().getId());
        item.setDh_Emissao(new Date());
        return item;
    }

    /** Sends an order through the app's own sender (ControleMovto.dispararComanda) as the product menu returns it. */
    private static void lancar(Res_Mesas mesa, Res_Mesas_Itens... itens) throws Exception {
        for (Res_Mesas_Itens item : itens) {
            mesa.getMesas_Movtos().addItens(item);
        }
        // The launch id joins "00", the device id and a nanosecond clock, for example "007
        // 1234567" for device 7, so two launches in one test get different ids.
        mesa.getMesas_Movtos().setIdLancPDA("00" + MyApp.getPda().getId() + " " + System.nanoTime());
        // A false return means the send failed, which stops the test here instead of later on a
        // wrong total.
        assertTrue(ControleMovto.dispararComanda(mesa, null, new Res_PdaErro()));
    }

    /** COMANDA mode; comanda 11 (id 1) gets 2 Coca rows and a Batata, table 12, client Maria, 2 people. */
    private MenuPrincipalActivity menuComanda() throws Exception {
        // Set before menu(), which loads the app's data; together these two values put the app in
        // comanda mode, which noServidor then follows.
        server.setParametro("MOVTOMESA", "N");
        server.setParametro("CONTACLIENTE", "S");
        MenuPrincipalActivity mp = menu();
        Res_Mesas cc = new Res_Mesas(1, "11", 0, "", "5011");
        cc.getMesas_Movtos().setNumero_Mesa_CC("12");
        cc.getMesas_Movtos().setNomeCliente("Maria Oliveira");
        cc.getMesas_Movtos().setQtPessoas(2);
        // The three rows add up to 6 + 6 + 28 = 40.00, which consumoDaComandaAgrupaEMostraCliente
        // shows as 20.00 per person for 2 people.
        lancar(cc, item(101, "Coca-Cola Lata", 6.0, 1), item(101, "Coca-Cola Lata", 6.0, 1), item(106, "Batata Frita", 28.0, 1));
        return mp;
    }

    /** The table (or comanda) as the server now has it, read with the app's own ControleMesas. */
    private static Res_Mesas noServidor(int id) {
        try {
            // The same id reads a comanda or a table depending on the module, so callers pass
            // server ids, not printed numbers.
            return MyApp.getModulo() == MyApp.Modulo.COMANDA ? new ControleMesas().getComanda(id) : new ControleMesas().getMesa(id);
        } catch (Exception e) {
            // Rethrowing as an unchecked error lets waitFor's lambdas, which cannot throw checked
            // exceptions, call this directly.
            throw new AssertionError(e);
        }
    }

    private static void clicar(Activity c, int id) {
        c.findViewById(id).performClick();
    }

    /** Types a destination into the transfer dialog and confirms it. */
    private static void transferirPara(String numero) {
        // Relies on the transfer dialog being the latest one shown, so it must be called right
        // after the long-press or menu item that opens it.
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.inputText)).setText(numero);
        d.findViewById(R.id.bt_ok).performClick();
    }

    /** Long-press on a row of the one-row-per-unit page. */
    private static void pressionarUnidade(Activity c, int pos) {
        ListView l = pagina(c, 2, R.id.listConsumoDesagrupado);
        View row = l.getAdapter().getView(pos, null, l);
        // Calls the listener directly with a freshly built row, passing the position as the id.
        l.getOnItemLongClickListener().onItemLongClick(l, row, pos, pos);
    }

    /** Closes the bill and hands its result to the main menu. */
    private static void voltar(MenuPrincipalActivity mp, Activity c) {
        // Waits for the screen to finish on its own; returnResult asserts the same before it hands
        // over the result.
        waitFor("bill closed", c::isFinishing);
        returnResult(mp, c);
    }

    /** Leaves the stand-in with only the first n check printers. */
    @SuppressWarnings("unchecked")
    private void impressoras(int n) throws Exception {
        // Reaches through reflection into the server's private restaurante object and its
        // impressoras list.
        Field f = StandInServer.class.getDeclaredField("restaurante");
        f.setAccessible(true);
        Object r = f.get(server);
        Field l = r.getClass().getDeclaredField("impressoras");
        l.setAccessible(true);
        List<Object> lista = (List<Object>) l.get(r);
        // Removes from the end, so the first n printers stay; n of 0 leaves none, and an n larger
        // than the list changes nothing.
        while (lista.size() > n) {
            lista.remove(lista.size() - 1);
        }
    }

    private static void tocarImpressora(int pos) {
        ListView l = ShadowDialog.getLatestDialog().findViewById(R.id.listImpressora);
        // Clicks row pos of the printer list in the latest dialog, using the adapter's own item
        // id.
        l.performItemClick(l.getAdapter().getView(pos, null, l), pos, l.getAdapter().getItemId(pos));
    }

    // ------------------------------------------------------------------ jobs

    /** Job 25: the bill of table 11 (seed: 4 items, 98.00, 2 people, one payment). */
    @Test
    public void job25_mostraConsumoDaMesa() {
        ConsumoMesaActivity c = consumo(menu(), "11");
        // Four pages here; the comanda with no payments has three, so the last page exists only
        // when there are payments.
        assertEquals(4, pager(c).getAdapter().getCount());
        assertEquals(str(R.string.mesa_traco) + "11", campo(c, R.id.textConsumoMesaNumero));
        assertEquals(dinheiro(98.0), campo(c, R.id.editTotal));
        assertEquals("2", campo(c, R.id.editQtdPessoas));
        // 98.00 split between 2 people gives 49.00 each.
        assertEquals(dinheiro(49.0), campo(c, R.id.editTotalPessoa));
        assertTrue(visivel(c, R.id.editTotalPessoa) && visivel(c, R.id.editTotal));
        assertFalse(visivel(c, R.id.linearRodizios) || visivel(c, R.id.linearCouvert));
        assertEquals(4, pagina(c, 1, R.id.listConsumoAgrupado).getAdapter().getCount());
        // Five unit rows against four grouped rows means one grouped row covers two units.
        assertEquals(5, pagina(c, 2, R.id.listConsumoDesagrupado).getAdapter().getCount());
        assertEquals(1, pagina(c, 3, R.id.listConsumoPagto).getAdapter().getCount());
        // The payments total shows without the currency symbol; here it is the single 50.00 cash
        // payment.
        assertEquals(String.format("%,.2f", 50.0), campo(c, R.id.editTotalPagto));
        assertTrue(text(c).contains("Dinheiro"));
    }

    /** Job 25 rules: a comanda shows its client and groups a product's rows; no payments → 3 pages. */
    @Test
    public void consumoDaComandaAgrupaEMostraCliente() throws Exception {
        ConsumoMesaActivity c = consumo(menuComanda(), "11");
        assertEquals(3, pager(c).getAdapter().getCount());
        // Comanda number 11 shows padded to three digits, as 011.
        assertEquals(str(R.string.comanda_traco) + "011", campo(c, R.id.textConsumoMesaNumero));
        assertEquals("Maria Oliveira", campo(c, R.id.lbClienteComanda));
        assertEquals("12", campo(c, R.id.editNrMesa));
        assertEquals(dinheiro(40.0), campo(c, R.id.editTotal));
        assertEquals(dinheiro(20.0), campo(c, R.id.editTotalPessoa));
        // people on a comanda are saved with Alterar_Qtd_Pessoas_CC
        clicar(c, R.id.buttonQtdadeMais);
        waitFor("comanda people saved", () -> noServidor(1).getMesas_Movtos().getQtPessoas() == 3);
        ListView agrupado = pagina(c, 1, R.id.listConsumoAgrupado);
        // The Batata and the two Coca rows group into two rows; index 1 is the Coca group, with
        // quantity 2 and 2 × 6.00 = 12.00.
        assertEquals(2, agrupado.getAdapter().getCount());
        assertEquals(2.0, ((Res_Mesas_Itens) agrupado.getAdapter().getItem(1)).getQtdade(), 0.001);
        assertEquals(12.0, ((Res_Mesas_Itens) agrupado.getAdapter().getItem(1)).getVlr_Total(), 0.001);
        // Three unit rows, one for each launched row.
        assertEquals(3, pagina(c, 2, R.id.listConsumoDesagrupado).getAdapter().getCount());
    }

    /** Job 25 rules: without MOD_PDA_CONSUMO_VALOR no total shows; a closed table has only the detail page. */
    @Test
    public void valoresOcultosEMesaFechada() {
        server.setParametro("MOD_PDA_CONSUMO_VALOR", "N");
        MenuPrincipalActivity mp = menu();
        ConsumoMesaActivity c = consumo(mp, "11");
        assertFalse(visivel(c, R.id.editTotal) || visivel(c, R.id.editTotalPessoa) || visivel(c, R.id.editTotalinteiro)
                || visivel(c, R.id.labelTotal));
        // The bill is closed by hand here, so its result is passed on without voltar's wait.
        c.finish();
        returnResult(mp, c);
        ConsumoMesaActivity fechada = consumo(mp, "10");
        // Table 10 is closed, so only one page remains and the check print button is hidden.
        assertEquals(1, pager(fechada).getAdapter().getCount());
        assertFalse(visivel(fechada, R.id.buttonImprimirConferencia));
    }

    /** Job 26: + saves the people count on the server and the per-person total follows. */
    @Test
    public void job26_pessoasSalvasNoServidor() {
        ConsumoMesaActivity c = consumo(menu(), "11");
        clicar(c, R.id.buttonQtdadeMais);
        // Table 11 is server id 2; the count is read back from the server, not only from the
        // screen.
        waitFor("3 people saved", () -> noServidor(2).getMesas_Movtos().getQtPessoas() == 3);
        // 98.00 / 3 = 32.666…, which dinheiro rounds to 32.67.
        waitFor("per-person total", () -> campo(c, R.id.editTotalPessoa).equals(dinheiro(98.0 / 3)));
        assertEquals("3", campo(c, R.id.editQtdPessoas));
    }

    /** Job 26 rules: never below 1; with 1 person only the whole total shows. */
    @Test
    public void pessoasNuncaAbaixoDeUm() {
        ConsumoMesaActivity c = consumo(menu(), "11");
        clicar(c, R.id.buttonQtdadeMenos);
        waitFor("1 person saved", () -> noServidor(2).getMesas_Movtos().getQtPessoas() == 1);
        // A second tap at 1 must change nothing; settle waits a fixed time because there is no
        // event to wait for, and then both the screen and the server are checked.
        clicar(c, R.id.buttonQtdadeMenos);
        settle(300);
        assertEquals("1", campo(c, R.id.editQtdPessoas));
        assertEquals(1, noServidor(2).getMesas_Movtos().getQtPessoas());
        assertTrue(visivel(c, R.id.editTotalinteiro));
        assertFalse(visivel(c, R.id.editTotalPessoa) || visivel(c, R.id.editTotal));
        // With one person, a single whole-total field replaces the pair of total and per-person
        // fields.
        assertEquals(dinheiro(98.0), campo(c, R.id.editTotalinteiro));
    }

    /** Job 27: couvert (CA_ATIVO, modality C, comanda) shows its value; + / − never below 1. */
    @Test
    public void job27_couvert() throws Exception {
        server.setParametro("CA_ATIVO", "S");
        server.setParametro("CA_MODALIDADE", "C");
        ConsumoMesaActivity c = consumo(menuComanda(), "11");
        assertTrue(visivel(c, R.id.linearCouvert));
        assertEquals(dinheiro(5.0), campo(c, R.id.textCa_Valor));
        // The couvert count updates on the click itself, so it is checked without waiting.
        clicar(c, R.id.buttonQtdadeMaisCovert);
        assertEquals("2", campo(c, R.id.editQtdCouvert));
        clicar(c, R.id.buttonQtdadeMenosCovert);
        // From 2, the first minus gives 1 and the second is refused at the floor.
        clicar(c, R.id.buttonQtdadeMenosCovert);
        assertEquals("1", campo(c, R.id.editQtdCouvert));
    }

    /** Job 28: a table with 3 rodízios launched; − saves 2 on the server. */
    @Test
    public void job28_rodiziosSalvos() throws Exception {
        MenuPrincipalActivity mp = menu();
        // Launched before the bill opens, so the bill loads with 3 active rodízios; Res_Mesas(2,
        // "11") is table 11.
        lancar(new Res_Mesas(2, "11"), item(110, "Rodízio de Pizza", 69.9, 3));
        ConsumoMesaActivity c = consumo(mp, "11");
        assertTrue(visivel(c, R.id.linearRodizios));
        assertEquals("3", campo(c, R.id.editQtdRodizios));
        clicar(c, R.id.buttonQtdadeMenosRodizios);
        waitFor("2 rodízios saved", () -> noServidor(2).getMesas_Movtos().getqtd_rodizios_ativos() == 2);
        assertEquals("2", campo(c, R.id.editQtdRodizios));
    }

    /** Job 28 rules: rodízios stay between 1 and the total (here 2). */
    @Test
    public void rodiziosEntreUmEOTotal() throws Exception {
        MenuPrincipalActivity mp = menu();
        lancar(new Res_Mesas(2, "11"), item(110, "Rodízio de Pizza", 69.9, 2));
        ConsumoMesaActivity c = consumo(mp, "11");
        // Plus is refused when the active count already equals the total of 2.
        clicar(c, R.id.buttonQtdadeMaisRodizios);
        settle(300);
        assertEquals("2", campo(c, R.id.editQtdRodizios));
        assertEquals(2, noServidor(2).getMesas_Movtos().getqtd_rodizios_ativos());
        clicar(c, R.id.buttonQtdadeMenosRodizios);
        waitFor("1 rodízio saved", () -> noServidor(2).getMesas_Movtos().getqtd_rodizios_ativos() == 1);
        clicar(c, R.id.buttonQtdadeMenosRodizios);
        settle(300);
        assertEquals("1", campo(c, R.id.editQtdRodizios));
        assertEquals(1, noServidor(2).getMesas_Movtos().getqtd_rodizios_ativos());
    }

    /** Job 29: the comanda's table number is saved; mesa_alterada_sucesso, result 12. */
    @Test
    public void job29_numeroDaMesaDaComanda() throws Exception {
        ConsumoMesaActivity c = consumo(menuComanda(), "11");
        ((EditText) c.findViewById(R.id.editNrMesa)).setText("20");
        clicar(c, R.id.buttonSalvarMesa);
        waitForToast(str(R.string.mesa_alterada_sucesso));
        assertEquals("20", noServidor(1).getMesas_Movtos().getNumero_Mesa_CC());
        // The bill sets result code 12 once the table number is saved.
        assertEquals(12, shadowOf(c).getResultCode());
    }

    /** Job 29 rules: an unknown table number → erroAlterarMesa with the server's reason; nothing saved. */
    @Test
    public void numeroDeMesaDesconhecido() throws Exception {
        ConsumoMesaActivity c = consumo(menuComanda(), "11");
        ((EditText) c.findViewById(R.id.editNrMesa)).setText("99");
        clicar(c, R.id.buttonSalvarMesa);
        String msg = dialogText(waitForDialog(str(R.string.erroAlterarMesa)));
        assertTrue(msg, msg.contains("Mesa 99 não encontrada"));
        // Still 12, the value menuComanda set.
        assertEquals("12", noServidor(1).getMesas_Movtos().getNumero_Mesa_CC());
    }

    /** Job 30: two check printers → a list; the chosen one prints the check of table 11. */
    @Test
    public void job30_imprimeConferencia() {
        ConsumoMesaActivity c = consumo(menu(), "11");
        clicar(c, R.id.buttonImprimirConferencia);
        // Position 1 is the second printer, so the print log entry starts with its bracketed name
        // and contains the check header and the waiter's name.
        tocarImpressora(1);
        waitForToast(str(R.string.conferencia_impressa_com_sucesso));
        List<String> impressoes = server.getImpressoes();
        assertEquals(1, impressoes.size());
        assertTrue(impressoes.get(0), impressoes.get(0).startsWith("[Impressora 2 - Bar")
                && impressoes.get(0).contains("CONFERÊNCIA MESA 11") && impressoes.get(0).contains("Ana Souza"));
    }

    /** Job 30 rules: with MOD_MM_CONF_BLOQ the printed table is held and a new launch is refused. */
    @Test
    public void conferenciaRetemAMesa() {
        server.setParametro("MOD_MM_CONF_BLOQ", "S");
        ConsumoMesaActivity c = consumo(menu(), "11");
        clicar(c, R.id.buttonImprimirConferencia);
        tocarImpressora(0);
        waitForToast(str(R.string.conferencia_impressa_com_sucesso));
        clicar(c, R.id.buttonLancarComanda);
        waitForDialog(str(R.string.mesa_nao_liberada));
        // Gives any late screen start time to appear before the check that no screen opened.
        settle(100);
        assertEquals(null, shadowOf(c).peekNextStartedActivity());
    }

    /** Job 30 rules: one printer prints at once; none → semimpressoraconf. */
    @Test
    public void umaOuNenhumaImpressora() throws Exception {
        // Set before the bill opens; with one printer, printing starts without a printer list.
        impressoras(1);
        MenuPrincipalActivity mp = menu();
        ConsumoMesaActivity c = consumo(mp, "11");
        clicar(c, R.id.buttonImprimirConferencia);
        waitForToast(str(R.string.conferencia_impressa_com_sucesso));
        assertTrue(server.getImpressoes().get(0).startsWith("[Impressora 1 - Caixa"));
        c.finish();
        returnResult(mp, c);
        impressoras(0);
        ConsumoMesaActivity sem = consumo(mp, "11");
        clicar(sem, R.id.buttonImprimirConferencia);
        waitForToast(str(R.string.semimpressoraconf));
        // With no printers only the toast appears, and the print count stays at 1 from the first
        // print.
        assertEquals(1, server.getImpressoes().size());
    }

    /** Job 31: long-press on a Coca unit → table 12 gets the Coca row (2 × 6.00). */
    @Test
    public void job31_transfereItem() {
        MenuPrincipalActivity mp = menu();
        ConsumoMesaActivity c = consumo(mp, "11");
        // Row 1 of the unit page is a Coca unit; the whole Coca row of 2 × 6.00 moves with it,
        // leaving 98 − 12 = 86.00.
        pressionarUnidade(c, 1);
        transferirPara("12");
        voltar(mp, c);
        assertEquals(12.0, noServidor(3).getVlr_Total(), 0.001);
        assertEquals(86.0, noServidor(2).getVlr_Total(), 0.001);
    }

    /** Job 31 rules: same number moves nothing (the screen still closes); unknown → the server's reason. */
    @Test
    public void transferenciaMesmaMesaOuDesconhecida() {
        MenuPrincipalActivity mp = menu();
        ConsumoMesaActivity c = consumo(mp, "11");
        pressionarUnidade(c, 1);
        transferirPara("11");
        voltar(mp, c);
        assertEquals(98.0, noServidor(2).getVlr_Total(), 0.001);
        ConsumoMesaActivity c2 = consumo(mp, "11");
        pressionarUnidade(c2, 1);
        transferirPara("99");
        // Only part of the message is matched; the bill stays open and its total on the server is
        // untouched.
        String msg = dialogText(waitForDialog("efetuar a transfer"));
        assertTrue(msg, msg.contains("Mesa 99 não encontrada"));
        assertFalse(c2.isFinishing());
        assertEquals(98.0, noServidor(2).getVlr_Total(), 0.001);
    }

    /** Job 31/32 rules: a waiter without FLAG_TRANSFERIR gets no long-press and no "transferir itens". */
    @Test
    public void garcomSemTransferencia() {
        LoginActivity login = startApp();
        MenuPrincipalActivity mp = open(login(login, 1, "4321"), MenuPrincipalActivity.class);
        waitFor("main menu loaded", () -> MyApp.getProdutos().size() > 0 && !ShadowDialog.getLatestDialog().isShowing());
        ConsumoMesaActivity c = consumo(mp, "11");
        // Without transfer rights, the unit list has no long-click listener at all.
        assertEquals(null, pagina(c, 2, R.id.listConsumoDesagrupado).getOnItemLongClickListener());
        RoboMenu m = new RoboMenu(c);
        // The options menu is built directly on a RoboMenu; id 0 is the transfer-all item and id 1
        // is the about item.
        c.onCreateOptionsMenu(m);
        assertEquals(null, m.findItem(0));
        assertEquals(str(R.string.sobre), m.findItem(1).getTitle().toString());
    }

    /** Job 32: menu item 0 moves every item of table 11 to table 12. */
    @Test
    public void job32_transfereTodos() {
        MenuPrincipalActivity mp = menu();
        ConsumoMesaActivity c = consumo(mp, "11");
        // Menu item 0 opens the transfer dialog for every item on the table.
        shadowOf(c).clickMenuItem(0);
        transferirPara("12");
        voltar(mp, c);
        assertEquals(98.0, noServidor(3).getVlr_Total(), 0.001);
        // All 98.00 moved, leaving table 11 at zero.
        assertEquals(0.0, noServidor(2).getVlr_Total(), 0.001);
    }

    /** Job 33: Lançar → product menu → a beer → the order goes up to the main menu and reaches the server. */
    @Test
    public void job33_lancaDaTelaDeConsumo() {
        MenuPrincipalActivity mp = menu();
        ConsumoMesaActivity c = consumo(mp, "11");
        clicar(c, R.id.buttonLancarComanda);
        MenuComandaProdutosActivity mcp = next(c, MenuComandaProdutosActivity.class);
        // The bill passes its people count, 2, on to the product menu.
        assertEquals(2, mcp.getIntent().getIntExtra("qtPessoas", 0));
        ((EditText) mcp.findViewById(R.id.editMenuBusca)).setText("7891149102792");
        clicar(mcp, R.id.buttonMenuBusca);
        LancaComandaItemActivity item = next(mcp, LancaComandaItemActivity.class);
        settle(100);
        clicar(item, R.id.buttonItemComandaFinalizar);
        // Results go back one level at a time: item screen to product menu, product menu to bill,
        // bill to main menu.
        returnResult(mcp, item);
        clicar(mcp, R.id.buttonFinalizaComanda);
        returnResult(c, mcp);
        assertEquals(Activity.RESULT_OK, shadowOf(c).getResultCode());
        // The order reaches the main menu inside the result intent under "mesa"; the main menu's
        // queue sends it and marks it saved.
        Res_Mesas pedido = (Res_Mesas) shadowOf(c).getResultIntent().getSerializableExtra("mesa");
        voltar(mp, c);
        waitFor("order sent by the main menu's queue", () -> pedido.getMesas_Movtos().isSalvo());
        // 98.00 plus the beer gives 107.90, so the beer costs 9.90.
        assertEquals(107.9, noServidor(2).getVlr_Total(), 0.001);
    }

    /** Job 33 rules: no products → nao_ha_produtos; with QTD_PESSOAS_INIC the launch goes through AbreMesa. */
    @Test
    public void lancarSemProdutosOuPorAbreMesa() {
        server.setParametro("MOD_PDA_QTD_PESSOAS_INIC", "S");
        MenuPrincipalActivity mp = menu();
        ConsumoMesaActivity c = consumo(mp, "11");
        ArrayList<Est_Produtos> produtos = MyApp.getProdutos();
        // The product list is emptied only for this tap and restored right after, so the second
        // tap sees the loaded products.
        MyApp.setProdutos(new ArrayList<Est_Produtos>());
        clicar(c, R.id.buttonLancarComanda);
        waitForToast(str(R.string.nao_ha_produtos));
        assertEquals(null, shadowOf(c).peekNextStartedActivity());
        MyApp.setProdutos(produtos);
        clicar(c, R.id.buttonLancarComanda);
        AbreMesa abre = next(c, AbreMesa.class);
        // AbreMesa opens with the bill's people count, 2, already filled in.
        assertEquals("2", campo(abre, R.id.editQtdPessoas));
    }

    /** Lançar: a failed MESA check or an empty people field shows the error; the next try opens the menu. */
    @Test
    public void lancarComServidorForaOuSemPessoasMostraOErro() throws Exception {
        // With this flag, Lançar first checks the table on the server, so a closed port makes that
        // check fail.
        server.setParametro("MOD_MM_CONF_BLOQ", "S");
        ConsumoMesaActivity c = consumo(menu(), "11");
        // A port where nothing listens gives a refused connection, and the dialog shows that
        // error.
        Funcoes.setConnection("127.0.0.1", portaFechada());
        clicar(c, R.id.buttonLancarComanda);
        waitForDialog("refused");
        Funcoes.setConnection("127.0.0.1", server.getPort());
        ((EditText) c.findViewById(R.id.editQtdPessoas)).setText("");
        clicar(c, R.id.buttonLancarComanda);
        waitForDialog(str(R.string.erromenuprincipallancarpedido));
        assertEquals(null, shadowOf(c).peekNextStartedActivity());
        ((EditText) c.findViewById(R.id.editQtdPessoas)).setText("2");
        // With the people field filled in again, the same tap opens the product menu.
        clicar(c, R.id.buttonLancarComanda);
        next(c, MenuComandaProdutosActivity.class);
    }
}

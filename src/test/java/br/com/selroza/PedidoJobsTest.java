/*
 * Takes orders from login through the products and item screens to the server, and carries each
 * screen's result back by hand. proxima opens every started intent on a Parcel copy and records
 * the original intent in iniciadas; devolver requires the child to be finishing and delivers its
 * result, also copied, to the parent under that recorded intent. Menu rows live on several
 * ViewPager pages at once, so views are found by walking the whole window tree (naTela, juntar),
 * rows are tapped by their displayed name (tocar), and page contents are compared as lists of
 * names (listas). lancarPedido sets principal, which finalizar and devolver use as the last
 * parent, and itensDaMesa/esperaServidor confirm the result by reading the server through the
 * app's controllers.
 */
package br.com.selroza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Parcel;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.EditText;
import android.widget.ListAdapter;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import controle.entidade.ControleMesa_Item;
import controle.entidade.ControleMesas;
import controle.entidade.MyApp;
import entidade.Est_Produtos;
import entidade.Res_Unidades;
import entidade.App_MenuProduto;
import entidade.Res_Mesas;
import entidade.Res_Mesas_Itens;

/** Order entry (issue 7, jobs 34-44): from the app's start to the order on the stand-in server. */
public class PedidoJobsTest extends AppTestBase {

    /**
     * Set by lancarPedido; it stays null until that runs, and receives the finished order so its
     * queue sends it.
     */
    private MenuPrincipalActivity principal;

    // ---------------------------------------------------------------- helpers

    /** The intent each opened screen was started with, as the app built it. */
    private static final Map<Activity, Intent> iniciadas = new IdentityHashMap<>();

    /** A copy through a Parcel, as the system hands an intent over: extras are not shared. */
    private static Intent copia(Intent i) {
        // A Parcel copy makes the receiving screen deserialize its own extras, so changes it makes
        // to them never reach the sender's objects.
        Parcel p = Parcel.obtain();
        try {
            i.writeToParcel(p, 0);
            // Writing leaves the position at the end, so it must be rewound to 0 before reading.
            p.setDataPosition(0);
            return Intent.CREATOR.createFromParcel(p);
        } finally {
            // The Parcel is recycled in finally, so it is released even when reading fails.
            p.recycle();
        }
    }

    /** The next screen the activity started, opened on a parcelled copy of its intent. */
    private static <T extends Activity> T proxima(Activity from, Class<T> type) {
        waitFor(type.getSimpleName() + " started", () -> shadowOf(from).peekNextStartedActivity() != null);
        // This consumes the intent from the shadow, so the next call waits for a newly started
        // screen.
        Intent original = shadowOf(from).getNextStartedActivity();
        T tela = open(copia(original), type);
        // The original intent is stored, not the copy, because receiveResult has to match the
        // intent the shadow recorded when the screen was started.
        iniciadas.put(tela, original);
        return tela;
    }

    /** Hands a finished screen's result (a parcelled copy) back to the one that started it. */
    private static void devolver(Activity pai, Activity filho) {
        assertTrue("child finished", filho.isFinishing());
        Intent r = shadowOf(filho).getResultIntent();
        // A missing result intent is passed on as null, and the result code is read from the
        // child's shadow.
        shadowOf(pai).receiveResult(iniciadas.remove(filho), shadowOf(filho).getResultCode(), r == null ? null : copia(r));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Login as Ana, main menu, "Lançar pedido" for the number: the screen the app opens. */
    private Activity lancarPedido(String numero, Class<? extends Activity> tela) {
        LoginActivity login = startApp();
        principal = open(login(login, 0, "1234"), MenuPrincipalActivity.class);
        // Passes as soon as no dialog exists or the latest one has closed, so it does not fail
        // when the load showed no dialog.
        waitFor("tables loaded", () -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        ((EditText) principal.findViewById(R.id.editMesaComanda)).setText(numero);
        principal.findViewById(R.id.buttonLancarPedido).performClick();
        return proxima(principal, tela);
    }

    private MenuComandaProdutosActivity cardapio(String mesa) {
        return (MenuComandaProdutosActivity) lancarPedido(mesa, MenuComandaProdutosActivity.class);
    }

    /** Every view with this id on the pages the pager holds. */
    private static List<View> naTela(Activity a, int id) {
        List<View> achadas = new ArrayList<>();
        // The walk starts at the decor view, so it reaches every page the pager keeps inflated,
        // including pages that are not on screen.
        juntar(a.getWindow().getDecorView(), id, achadas);
        return achadas;
    }

    private static void juntar(View v, int id, List<View> achadas) {
        // Pre-order, depth first: a parent is added before its children, which sets the order um
        // relies on.
        if (v.getId() == id) {
            achadas.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                juntar(((ViewGroup) v).getChildAt(i), id, achadas);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T um(Activity a, int id) {
        // Idling first lets pending layout and adapter updates take effect; then the first match
        // in tree order is returned, and the assertion names the resource when there is none.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        List<View> v = naTela(a, id);
        assertFalse("no view " + a.getResources().getResourceEntryName(id), v.isEmpty());
        return (T) v.get(0);
    }

    /** Names listed on the menu page of the given position. */
    private static List<String> nomes(AdapterView<?> list) {
        List<String> n = new ArrayList<>();
        // The adapter is checked for null on every pass, so a list without an adapter gives an
        // empty list.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            Object o = list.getAdapter().getItem(i);
            // Menu rows are App_MenuProduto objects and give their name; any other item falls back
            // to its String.valueOf.
            n.add(o instanceof App_MenuProduto ? ((App_MenuProduto) o).getNome() : String.valueOf(o));
        }
        return n;
    }

    /** Taps the row showing this name on any menu page the pager holds. */
    private static void tocar(Activity a, int listId, String nome) {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        for (View v : naTela(a, listId)) {
            AdapterView<?> list = (AdapterView<?>) v;
            int i = nomes(list).indexOf(nome);
            // Only the first list that shows the name is clicked; a freshly bound row view is
            // passed, and the position also serves as the row id.
            if (i >= 0) {
                ListAdapter ad = (ListAdapter) list.getAdapter();
                list.performItemClick(ad.getView(i, null, (ViewGroup) list), i, i);
                return;
            }
        }
        // When no list on any page shows the name, the test fails naming the missing row.
        throw new AssertionError("no row " + nome);
    }

    /** Items the server holds for table id idMesa, read the app's own way. */
    private static List<Res_Mesas_Itens> itensDaMesa(int idMesa) {
        try {
            Res_Mesas m = new ControleMesas().getMesa(idMesa);
            // A closed table has no movement, so it counts as having no items.
            if (!m.getAberto()) {
                return new ArrayList<>();
            }
            return new ControleMesa_Item().getMesa_Itens(m.getMesas_Movtos().getId());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private List<Res_Mesas_Itens> esperaServidor(int idMesa, int qt) {
        waitFor(qt + " items on the server", () -> itensDaMesa(idMesa).size() == qt);
        // Once the count matches, the list is read again so the caller gets a fresh copy.
        return itensDaMesa(idMesa);
    }

    /** Every list of menu names on the pages the pager holds. */
    private static List<List<String>> listas(Activity a) {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Returns one list of names per list view found; tests use contains because the pager
        // keeps other levels alive next to the current one.
        List<List<String>> l = new ArrayList<>();
        for (View v : naTela(a, R.id.listMenuProduto)) {
            l.add(nomes((AdapterView<?>) v));
        }
        return l;
    }

    /** Opens a product by its menu path and returns its item screen. */
    private LancaComandaItemActivity produto(MenuComandaProdutosActivity menu, String... caminho) {
        // Each name is tapped in order, on the menu level the previous tap opened; the last one
        // must be a product, which starts the item screen.
        for (String nome : caminho) {
            tocar(menu, R.id.listMenuProduto, nome);
        }
        return proxima(menu, LancaComandaItemActivity.class);
    }

    /** Confirms the item screen and hands its result back to the menu. */
    private static void confirmar(MenuComandaProdutosActivity menu, LancaComandaItemActivity item) {
        um(item, R.id.buttonItemComandaFinalizar).performClick();
        devolver(menu, item);
    }

    /** Finish on the items page; the main menu queues the returned order. */
    private Res_Mesas finalizar(Activity pai, MenuComandaProdutosActivity menu) {
        um(menu, R.id.buttonFinalizaComanda).performClick();
        assertTrue("menu finished", menu.isFinishing());
        // The order is read from the menu's own result intent before it is copied, so the caller
        // gets the object the menu built, not the copy the parent receives.
        Res_Mesas pedido = (Res_Mesas) shadowOf(menu).getResultIntent().getSerializableExtra("mesa");
        devolver(pai, menu);
        return pedido;
    }

    private static String total(double v) {
        // Formats with the default locale's digit grouping and two decimals, so 18.0 becomes "R$
        // 18.00" under an English locale.
        return "R$ " + String.format("%,.2f", v);
    }

    private static void clicarSim() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static void buscarCodigo(MenuComandaProdutosActivity menu, String codigo) {
        ((EditText) um(menu, R.id.editMenuBusca)).setText(codigo);
        um(menu, R.id.buttonMenuBusca).performClick();
        // Idling after the tap lets the search finish, whether it shows a toast or starts the item
        // screen.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static void pressionarItem(MenuComandaProdutosActivity menu, int pos) {
        ListView list = um(menu, R.id.listLancaComanda);
        // The long-click listener is called directly with a freshly bound row; then the delete
        // confirmation is awaited and accepted.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(pos, null, list), pos, pos);
        waitForDialog(str(R.string.confirm_apagar_item));
        clicarSim();
    }

    private static int itensNaLista(MenuComandaProdutosActivity menu) {
        ListView list = um(menu, R.id.listLancaComanda);
        // A list with no adapter yet counts as empty.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    private static String textoDe(Activity a, int id) {
        return ((TextView) um(a, id)).getText().toString();
    }

    /** Shows the item screen's page, as a swipe does, and returns the view with the id on it. */
    private static <T extends View> T naPagina(LancaComandaItemActivity item, int pagina, int id) {
        ((ViewPager) item.findViewById(R.id.viewpagerComandaItem)).setCurrentItem(pagina);
        return um(item, id);
    }

    /** A row of the optionals list, bound the adapter's way. */
    private static View opcional(LancaComandaItemActivity item, String nome) {
        // Optionals are on page 1 of the item screen; the match is made on the Res_Opcionais name,
        // and the row returned is a newly bound view whose buttons work through the adapter.
        ListView list = naPagina(item, 1, R.id.listOpcionais);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((entidade.Res_Opcionais) list.getAdapter().getItem(i)).getNome().equals(nome)) {
                return list.getAdapter().getView(i, null, list);
            }
        }
        throw new AssertionError("no optional " + nome);
    }

    // ---------------------------------------------------------------- jobs

    @Test
    public void job34_navegaGruposEVolta() {
        MenuComandaProdutosActivity menu = cardapio("10");
        // The root level shows three groups; each tap adds a page, and going back removes the
        // deepest one.
        assertTrue(listas(menu).contains(List.of("Bebidas", "Comidas", "Sobremesas")));
        tocar(menu, R.id.listMenuProduto, "Comidas");
        assertTrue(listas(menu).contains(List.of("Pizzas", "Porções")));
        tocar(menu, R.id.listMenuProduto, "Pizzas");
        assertTrue(listas(menu).contains(List.of("Pizza Calabresa", "Pizza Marguerita", "Rodízio de Pizza")));
        menu.onBackPressed();
        assertFalse(listas(menu).contains(List.of("Pizza Calabresa", "Pizza Marguerita", "Rodízio de Pizza")));
        assertTrue(listas(menu).contains(List.of("Pizzas", "Porções")));
        menu.onBackPressed();
        // After two backs the pager holds only the root list, which assertEquals on a
        // single-element list proves.
        assertEquals(List.of(List.of("Bebidas", "Comidas", "Sobremesas")), listas(menu));
        confirmar(menu, produto(menu, "Sobremesas", "Pudim"));
        finalizar(principal, menu);
        // Table "10" is seed id 1, so the dessert (product 108) must appear there.
        assertEquals(108, esperaServidor(1, 1).get(0).getId_Produto());
    }

    @Test
    public void job35_produtoTocadoAbreNoItem() {
        MenuComandaProdutosActivity menu = cardapio("10");
        LancaComandaItemActivity item = produto(menu, "Bebidas", "Refrigerantes", "Coca-Cola Lata");
        assertEquals("Coca-Cola Lata", textoDe(item, R.id.editProdutoNome));
        // The code label may carry a prefix, so only its end is compared with the barcode.
        assertTrue(textoDe(item, R.id.textProdutoCodigo).endsWith("7894900011517"));
        assertEquals(total(6.0), textoDe(item, R.id.editTotalComandaItem));
        confirmar(menu, item);
        finalizar(principal, menu);
        Res_Mesas_Itens noServidor = esperaServidor(1, 1).get(0);
        assertEquals(101, noServidor.getId_Produto());
        assertEquals(6.0, noServidor.getVlr_Unit(), 0.001);
    }

    @Test
    public void job36_buscaPorCodigoComZerosAEsquerda() {
        MenuComandaProdutosActivity menu = cardapio("10");
        // The typed code has leading zeros and still finds product 102.
        buscarCodigo(menu, "0078912345");
        LancaComandaItemActivity item = proxima(menu, LancaComandaItemActivity.class);
        assertEquals("Guaraná Lata", textoDe(item, R.id.editProdutoNome));
        confirmar(menu, item);
        finalizar(principal, menu);
        assertEquals(102, esperaServidor(1, 1).get(0).getId_Produto());
    }

    @Test
    public void job37_listaAZFiltradaDevolveProduto() {
        MenuComandaProdutosActivity menu = cardapio("10");
        um(menu, R.id.buttonLista).performClick();
        ListarProdutosActivity lista = proxima(menu, ListarProdutosActivity.class);
        ListView az = lista.findViewById(R.id.lvProdutosAZ);
        // The A-Z list starts with all 10 products; typing "CERV" is awaited until exactly one row
        // is left.
        assertEquals(10, az.getAdapter().getCount());
        ((EditText) lista.findViewById(R.id.editBusca)).setText("CERV");
        waitFor("filtered list", () -> az.getAdapter().getCount() == 1);
        az.performItemClick(az.getAdapter().getView(0, null, az), 0, 0);
        // Tapping a row finishes the list screen with a result, and handing it back makes the menu
        // start the item screen.
        devolver(menu, lista);
        LancaComandaItemActivity item = proxima(menu, LancaComandaItemActivity.class);
        assertEquals("Cerveja Long Neck", textoDe(item, R.id.editProdutoNome));
        confirmar(menu, item);
        finalizar(principal, menu);
        assertEquals(103, esperaServidor(1, 1).get(0).getId_Produto());
    }

    @Test
    public void job38_pressaoLongaRemoveItem() {
        MenuComandaProdutosActivity menu = cardapio("10");
        confirmar(menu, produto(menu, "Bebidas", "Refrigerantes", "Coca-Cola Lata"));
        // The first product was three levels deep, so two backs return to the root before
        // Sobremesas is tapped.
        menu.onBackPressed();
        menu.onBackPressed();
        confirmar(menu, produto(menu, "Sobremesas", "Pudim"));
        assertEquals(2, itensNaLista(menu));
        // 6.00 + 12.00 = 18.00; a long press on row 0 removes the first item added, leaving 12.00
        // and only product 108.
        assertEquals(total(18.0), textoDe(menu, R.id.editTotalComanda));
        pressionarItem(menu, 0);
        assertEquals(1, itensNaLista(menu));
        assertEquals(total(12.0), textoDe(menu, R.id.editTotalComanda));
        finalizar(principal, menu);
        List<Res_Mesas_Itens> itens = esperaServidor(1, 1);
        assertEquals(108, itens.get(0).getId_Produto());
    }

    @Test
    public void job39_atualizarProdutosRefazAsPaginas() {
        MenuComandaProdutosActivity menu = cardapio("10");
        App_MenuProduto antes = MyApp.getMenuProduto();
        shadowOf(menu).clickMenuItem(0);
        // The reload is detected when MyApp's menu object changes (reference inequality) and the
        // loading dialog has closed; the pages then go back to the root alone.
        waitFor("menu reloaded", () -> MyApp.getMenuProduto() != antes
                && !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(List.of(List.of("Bebidas", "Comidas", "Sobremesas")), listas(menu));
        confirmar(menu, produto(menu, "Bebidas", "Água Mineral"));
        finalizar(principal, menu);
        assertEquals(109, esperaServidor(1, 1).get(0).getId_Produto());
    }

    @Test
    public void job40_finalizarDevolvePedidoQueVaiAoServidor() {
        MenuComandaProdutosActivity menu = cardapio("10");
        confirmar(menu, produto(menu, "Bebidas", "Cervejas", "Cerveja Long Neck"));
        Res_Mesas pedido = finalizar(principal, menu);
        assertEquals(shadowOf(menu).getResultCode(), Activity.RESULT_OK);
        assertEquals("10", pedido.getNumero());
        assertTrue(pedido.getMesas_Movtos().getIdLancPDA(),
                pedido.getMesas_Movtos().getIdLancPDA().matches("00" + MyApp.getPda().getId() + " \\d{8} \\d{6}"));
        assertEquals(1, principal.get_Pedidos().size());
        assertEquals(103, esperaServidor(1, 1).get(0).getId_Produto());
        // The order stays in the main menu's list, and the test waits until it is marked saved.
        waitFor("order saved", () -> principal.get_Pedidos().get(0).getMesas_Movtos().isSalvo());
    }

    @Test
    public void job41_confirmacaoComSenhaDeOutroGarcom() {
        // With MOD_PDA_CONFIRMACAO on, finishing first opens ActivityAutenticacao, and the order
        // waits until another waiter confirms.
        server.setParametro("MOD_PDA_CONFIRMACAO", "S");
        MenuComandaProdutosActivity menu = cardapio("10");
        confirmar(menu, produto(menu, "Sobremesas", "Pudim"));
        um(menu, R.id.buttonFinalizaComanda).performClick();
        ActivityAutenticacao auth = proxima(menu, ActivityAutenticacao.class);
        autenticar(auth, 1, "4321");
        waitFor("confirmed", auth::isFinishing);
        devolver(menu, auth);
        assertTrue(menu.isFinishing());
        // After the confirmation is handed back the products screen has finished on its own, and
        // its result then goes to the main menu.
        devolver(principal, menu);
        Res_Mesas_Itens noServidor = esperaServidor(1, 1).get(0);
        assertEquals(108, noServidor.getId_Produto());
        // The item carries the id of the waiter who confirmed, 2 for spinner index 1 in this data,
        // not the id of the logged-in waiter.
        assertEquals(2, noServidor.getId_Garcom());
    }

    private static void autenticar(ActivityAutenticacao auth, int garcom, String senha) {
        // Idling first fills the spinner's adapter, so setSelection finds the waiter's row.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ((Spinner) auth.findViewById(R.id.spinnerLogin)).setSelection(garcom);
        ((EditText) auth.findViewById(R.id.editSenha)).setText(senha);
        auth.findViewById(R.id.buttonLogin).performClick();
    }

    @Test
    public void job42_quantidadeMaisEMenos() {
        MenuComandaProdutosActivity menu = cardapio("10");
        LancaComandaItemActivity item = produto(menu, "Comidas", "Porções", "Batata Frita");
        um(item, R.id.buttonQtdadeMais).performClick();
        um(item, R.id.buttonQtdadeMais).performClick();
        um(item, R.id.buttonQtdadeMais).performClick();
        // From quantity 1, three increases and one decrease give 3; a total of 84.00 means 3 ×
        // 28.00.
        um(item, R.id.buttonQtdadeMenos).performClick();
        assertEquals("3", textoDe(item, R.id.editProdutoQtdade));
        assertEquals(total(84.0), textoDe(item, R.id.editTotalComandaItem));
        confirmar(menu, item);
        finalizar(principal, menu);
        Res_Mesas_Itens noServidor = esperaServidor(1, 1).get(0);
        assertEquals(3.0, noServidor.getQtdade(), 0.001);
        assertEquals(84.0, noServidor.getVlr_Total(), 0.001);
    }

    @Test
    public void job43_opcionaisSomamAoTotalEContamNoTitulo() {
        MenuComandaProdutosActivity menu = cardapio("10");
        LancaComandaItemActivity item = produto(menu, "Comidas", "Porções", "Batata Frita");
        View cheddar = opcional(item, "Cheddar");
        // Two increases on Cheddar over a base of 28.00 make 40.00, so each one adds 6.00 (12.00
        // of extras in all), and the title counts 2.
        cheddar.findViewById(R.id.buttonOpcionaisMais).performClick();
        cheddar.findViewById(R.id.buttonOpcionaisMais).performClick();
        assertEquals(total(40.0), textoDe(item, R.id.editTotalComandaItem));
        assertEquals("Opcionais     (2)", textoDe(item, R.id.textViewTitOpc));
        confirmar(menu, item);
        finalizar(principal, menu);
        Res_Mesas_Itens noServidor = esperaServidor(1, 1).get(0);
        assertEquals(12.0, noServidor.getVlr_Acresc(), 0.001);
        assertEquals(40.0, noServidor.getVlr_Total(), 0.001);
    }

    @Test
    public void job44_confirmaItemComObservacao() {
        MenuComandaProdutosActivity menu = cardapio("10");
        LancaComandaItemActivity item = produto(menu, "Sobremesas", "Pudim");
        EditText obs = naPagina(item, 1, R.id.editObservacao);
        obs.setText("sem calda\ncortado");
        confirmar(menu, item);
        assertEquals(1, itensNaLista(menu));
        Res_Mesas pedido = finalizar(principal, menu);
        // A line break in the observation is stored as "##".
        assertEquals("sem calda##cortado", pedido.getMesas_Movtos().getMesas_Itens().get(0).getObservacao());
        assertEquals(108, esperaServidor(1, 1).get(0).getId_Produto());
    }

    // ---------------------------------------------------------------- rules and error paths

    @Test
    public void buscaPorCodigoVazioOuDesconhecido() {
        MenuComandaProdutosActivity menu = cardapio("10");
        buscarCodigo(menu, "");
        waitForToast(str(R.string.informe_codigo_produto));
        buscarCodigo(menu, "999");
        waitForToast(str(R.string.produto_nao_encontrado));
        // Neither the empty search nor the unknown code starts a screen, so the started-activity
        // queue is still empty.
        assertEquals(null, shadowOf(menu).getNextStartedActivity());
    }

    @Test
    public void meiaMaisMeiaAgrupaBloqueiaFinalizarEPegaMaiorValor() {
        MenuComandaProdutosActivity menu = cardapio("10");
        LancaComandaItemActivity item = produto(menu, "Comidas", "Pizzas", "Pizza Calabresa");
        // One decrease from 1 gives "Meia" at 24.00, half of 48.00; the button reads "proximo"
        // because the other half is still missing.
        um(item, R.id.buttonQtdadeMenos).performClick();
        assertEquals("Meia", textoDe(item, R.id.editProdutoQtdade));
        assertEquals(total(24.0), textoDe(item, R.id.editTotalComandaItem));
        assertEquals(str(R.string.proximo), textoDe(item, R.id.buttonItemComandaFinalizar));
        confirmar(menu, item);
        Button finalizar = um(menu, R.id.buttonFinalizaComanda);
        // Finish is disabled while a half is left open, and the menu pages narrow to the pizzas
        // that can complete it.
        assertFalse(finalizar.isEnabled());
        assertTrue(listas(menu).contains(List.of("Comidas")));
        assertTrue(listas(menu).contains(List.of("Pizza Calabresa", "Pizza Marguerita")));
        tocar(menu, R.id.listMenuProduto, "Pizza Marguerita");
        item = proxima(menu, LancaComandaItemActivity.class);
        assertEquals("Meia", textoDe(item, R.id.editProdutoQtdade));
        um(item, R.id.buttonQtdadeMais).performClick();
        assertEquals("Meia", textoDe(item, R.id.editProdutoQtdade));
        // The second half stays "Meia" even after an increase, and the button reads "confirmar"
        // because the pair is now complete.
        assertEquals(str(R.string.confirmar), textoDe(item, R.id.buttonItemComandaFinalizar));
        confirmar(menu, item);
        assertTrue(((Button) um(menu, R.id.buttonFinalizaComanda)).isEnabled());
        // Both halves are priced at the dearer pizza: 0.5 × 52.00 twice gives 52.00, and both
        // items share Agrup_UN 1.
        assertEquals(total(52.0), textoDe(menu, R.id.editTotalComanda));
        Res_Mesas pedido = finalizar(principal, menu);
        for (Res_Mesas_Itens i : pedido.getMesas_Movtos().getMesas_Itens()) {
            assertEquals(1, i.getAgrup_UN());
        }
        List<Res_Mesas_Itens> itens = esperaServidor(1, 2);
        for (Res_Mesas_Itens i : itens) {
            assertEquals(0.5, i.getQtdade(), 0.001);
            assertEquals(52.0, i.getVlr_Unit(), 0.001);
        }
    }

    @Test
    public void semMaiorValorMeiasGuardamSeuPrecoERemoverLevaOGrupo() {
        // With MAIOR_VALOR off, each half keeps its own price: 24.00 + 26.00 = 50.00.
        server.setParametro("MAIOR_VALOR", "N");
        MenuComandaProdutosActivity menu = cardapio("10");
        LancaComandaItemActivity item = produto(menu, "Comidas", "Pizzas", "Pizza Calabresa");
        um(item, R.id.buttonQtdadeMenos).performClick();
        confirmar(menu, item);
        tocar(menu, R.id.listMenuProduto, "Pizza Marguerita");
        confirmar(menu, proxima(menu, LancaComandaItemActivity.class));
        assertEquals(total(50.0), textoDe(menu, R.id.editTotalComanda));
        buscarCodigo(menu, "7894900011517");
        confirmar(menu, proxima(menu, LancaComandaItemActivity.class));
        assertEquals(3, itensNaLista(menu));
        // A long press on row 1, which is one of the halves, removes both halves of the group and
        // leaves only the 6.00 drink.
        pressionarItem(menu, 1);
        assertEquals(1, itensNaLista(menu));
        assertEquals(total(6.0), textoDe(menu, R.id.editTotalComanda));
    }

    @Test
    public void fatiaDeUmDecimoDeixaCompletarComFatias() {
        MenuComandaProdutosActivity menu = cardapio("10");
        for (int id : new int[] {104, 105}) {
            // The slice unit is added to products 104 and 105 in memory after the menu has loaded,
            // so the item screens opened next can offer it.
            MyApp.getProduto(id).addUnidades(new Res_Unidades(3, "Fatia", 0.1, "S"));
        }
        LancaComandaItemActivity item = produto(menu, "Comidas", "Pizzas", "Pizza Calabresa");
        um(item, R.id.buttonQtdadeMenos).performClick();
        um(item, R.id.buttonQtdadeMenos).performClick();
        // Two decreases from 1 step down to the smallest unit, "Fatia".
        assertEquals("Fatia", textoDe(item, R.id.editProdutoQtdade));
        confirmar(menu, item);
        // 0.9 left: 0.9 % 0.1 comes out near 0.1, yet slices still complete it.
        assertTrue(listas(menu).contains(List.of("Pizza Calabresa", "Pizza Marguerita")));
        tocar(menu, R.id.listMenuProduto, "Pizza Marguerita");
        assertEquals("Fatia", textoDe(proxima(menu, LancaComandaItemActivity.class), R.id.editProdutoQtdade));
    }

    @Test
    public void pesavelTomaOPesoDigitadoEVazioPerdeOItem() {
        Est_Produtos pizza = new Est_Produtos(104, "1", "Pizza", "PIZZA", 48.0);
        pizza.addUnidades(new Res_Unidades(2, "Meia", 0.5, "S"));
        // A quantity that matches a unit gives the unit's name, and any other quantity gives the
        // number formatted with "%,.2f".
        assertEquals("Meia", pizza.getNomeByQtdade(0.5));
        assertEquals(String.format("%,.2f", 0.25), pizza.getNomeByQtdade(0.25));

        MenuComandaProdutosActivity menu = cardapio("10");
        LancaComandaItemActivity item = produto(menu, "Comidas", "Porções", "Picanha na Chapa (kg)");
        // A weighed product hides the increase button and opens with an empty quantity.
        assertEquals(View.INVISIBLE, um(item, R.id.buttonQtdadeMais).getVisibility());
        assertEquals("", textoDe(item, R.id.editProdutoQtdade));
        um(item, R.id.buttonItemComandaFinalizar).performClick();
        assertTrue(item.isFinishing());
        // Confirming an empty weight cancels the screen, so no row is added.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(item).getResultCode());
        devolver(menu, item);
        assertEquals(0, itensNaLista(menu));

        // After the cancel the menu still shows the "Porções" page, so one tap is enough to reach
        // the product.
        item = produto(menu, "Picanha na Chapa (kg)");
        EditText peso = um(item, R.id.editProdutoQtdade);
        peso.append("5");
        peso.append("2");
        peso.append("0");
        // Digits enter from the right with three decimals: 5, 2, 0 read "0.520", and another 0
        // shifts everything left to "5.200".
        assertEquals("0.520", peso.getText().toString());
        peso.append("0");
        assertEquals("5.200", peso.getText().toString());
        confirmar(menu, item);
        finalizar(principal, menu);
        Res_Mesas_Itens noServidor = esperaServidor(1, 1).get(0);
        assertEquals(5.2, noServidor.getQtdade(), 0.0001);
        // The total is weight times price per kilo: 5.2 × 119.90 = 623.48.
        assertEquals(5.2 * 119.9, noServidor.getVlr_Total(), 0.001);
    }

    @Test
    public void pesoDeUmQuiloOuMaisMostraAsCasasNaLista() {
        MenuComandaProdutosActivity menu = cardapio("10");
        LancaComandaItemActivity item = produto(menu, "Comidas", "Porções", "Picanha na Chapa (kg)");
        for (String d : new String[] {"1", "5", "0", "0"}) {
            ((EditText) um(item, R.id.editProdutoQtdade)).append(d);
        }
        confirmar(menu, item);
        ListView list = um(menu, R.id.listLancaComanda);
        TextView qtd = list.getAdapter().getView(0, null, list).findViewById(R.id.textQtdadeValor);
        // A weight of 1.500 is shown with three decimals in the list row, before " x ".
        assertTrue(qtd.getText().toString(), qtd.getText().toString().startsWith(String.format("%.3f x ", 1.5)));
    }

    @Test
    public void opcionaisMarcadosEDesmarcadosMudamTotalETitulo() {
        MenuComandaProdutosActivity menu = cardapio("10");
        LancaComandaItemActivity item = produto(menu, "Comidas", "Pizzas", "Pizza Calabresa");
        // One increase makes two pizzas, so the base is 2 × 48.00 = 96.00.
        um(item, R.id.buttonQtdadeMais).performClick();
        View borda = opcional(item, "Borda recheada");
        View bacon = opcional(item, "Bacon extra");
        borda.findViewById(R.id.checkOpcionais).performClick();
        // The checked border is charged once per pizza, 2 × 8.00 = 16.00, and the title counts it
        // as 1.
        assertEquals(total(96.0 + 2 * 8.0), textoDe(item, R.id.editTotalComandaItem));
        assertEquals("Opcionais     (1)", textoDe(item, R.id.textViewTitOpc));
        borda.findViewById(R.id.checkOpcionais).performClick();
        assertEquals(total(96.0), textoDe(item, R.id.editTotalComandaItem));
        // With nothing selected the title shows no count at all.
        assertEquals("Opcionais", textoDe(item, R.id.textViewTitOpc));
        bacon.findViewById(R.id.buttonOpcionaisMais).performClick();
        bacon.findViewById(R.id.buttonOpcionaisMais).performClick();
        // Two taps add 2 × 4.50 no matter how many pizzas there are, and the title counts 2.
        assertEquals(total(96.0 + 2 * 4.5), textoDe(item, R.id.editTotalComandaItem));
        assertEquals("Opcionais     (2)", textoDe(item, R.id.textViewTitOpc));
        bacon.findViewById(R.id.buttonOpcionaisMenos).performClick();
        assertEquals(total(96.0 + 4.5), textoDe(item, R.id.editTotalComandaItem));
        assertEquals("Opcionais     (1)", textoDe(item, R.id.textViewTitOpc));
        assertEquals(" 1x ", ((TextView) opcional(item, "Bacon extra").findViewById(R.id.textQtdOpcionais)).getText().toString());
        // Only the border counts once per pizza, the bacon stays once.
        borda.findViewById(R.id.checkOpcionais).performClick();
        assertEquals(total(96.0 + 2 * 8.0 + 4.5), textoDe(item, R.id.editTotalComandaItem));
    }

    @Test
    public void autenticacaoSenhaErradaOuVazia() {
        server.setParametro("MOD_PDA_CONFIRMACAO", "S");
        MenuComandaProdutosActivity menu = cardapio("10");
        buscarCodigo(menu, "2000000001083");
        confirmar(menu, proxima(menu, LancaComandaItemActivity.class));
        um(menu, R.id.buttonFinalizaComanda).performClick();
        ActivityAutenticacao auth = proxima(menu, ActivityAutenticacao.class);
        // A wrong password and an empty one each give their own toast, and neither screen
        // finishes.
        autenticar(auth, 0, "9999");
        waitForToast(str(R.string.senha_invalida));
        autenticar(auth, 0, "");
        waitForToast(str(R.string.informe_uma_senha_valida));
        assertFalse(auth.isFinishing());
        assertFalse(menu.isFinishing());
    }

    @Test
    public void voltarComItensPedeConfirmacaoEDescarta() {
        MenuComandaProdutosActivity menu = cardapio("10");
        buscarCodigo(menu, "7894900011517");
        confirmar(menu, proxima(menu, LancaComandaItemActivity.class));
        menu.onBackPressed();
        // Back with items in the list asks first; the negative button keeps the screen open.
        AlertDialog d = (AlertDialog) waitForDialog(str(R.string.confirm_descartar_comanda));
        d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertFalse(menu.isFinishing());
        menu.onBackPressed();
        waitForDialog(str(R.string.confirm_descartar_comanda));
        clicarSim();
        assertTrue(menu.isFinishing());
        devolver(principal, menu);
        // After a discard the main menu receives no order, so its list stays empty.
        assertEquals(0, principal.get_Pedidos().size());
    }

    @Test
    public void sincronizarSoComDoisDepartamentosQueSincronizam() {
        MenuComandaProdutosActivity menu = cardapio("10");
        CheckBox sincronizar = um(menu, R.id.checkSincronizar);
        // The four codes are added in order, and the sync checkbox must show only after the last
        // one.
        String[] codigos = {"7894900011517", "0078912345", "2000000001083", "2000000001069"};
        boolean[] visivel = {false, false, false, true};
        for (int i = 0; i < codigos.length; i++) {
            buscarCodigo(menu, codigos[i]);
            confirmar(menu, proxima(menu, LancaComandaItemActivity.class));
            // The checkbox is looked up again after each item, because the found view may change
            // once a result is handled.
            sincronizar = um(menu, R.id.checkSincronizar);
            assertEquals(codigos[i], visivel[i], sincronizar.getVisibility() == View.VISIBLE);
        }
        sincronizar.performClick();
        Res_Mesas pedido = finalizar(principal, menu);
        // Checking the box before finishing marks the movement for sync, and all four items reach
        // the server.
        assertTrue(pedido.getMesas_Movtos().isSincronizar());
        esperaServidor(1, 4);
    }

    @Test
    public void abreMesaPedeQtdPessoasEOPedidoLeva() {
        server.setParametro("MOD_PDA_QTD_PESSOAS_INIC", "S");
        AbreMesa abre = (AbreMesa) lancarPedido("10", AbreMesa.class);
        EditText pessoas = abre.findViewById(R.id.editQtdPessoas);
        // The people field starts at 1; 0 is refused with a toast, and 4 is accepted.
        assertEquals("1", pessoas.getText().toString());
        pessoas.setText("0");
        abre.findViewById(R.id.buttonConfirmar).performClick();
        waitForToast(str(R.string.inf_qtd_pessoas));
        pessoas.setText("4");
        abre.findViewById(R.id.buttonConfirmar).performClick();
        MenuComandaProdutosActivity menu = proxima(abre, MenuComandaProdutosActivity.class);
        buscarCodigo(menu, "2000000001083");
        confirmar(menu, proxima(menu, LancaComandaItemActivity.class));
        // Here the products screen was started by AbreMesa, so its result goes back there first;
        // AbreMesa then finishes, and its result is handed to the main menu.
        finalizar(abre, menu);
        assertTrue(abre.isFinishing());
        devolver(principal, abre);
        esperaServidor(1, 1);
        try {
            // The people count typed on AbreMesa is stored on the table's movement on the server.
            assertEquals(4, new ControleMesas().getMesa(1).getMesas_Movtos().getQtPessoas());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Test
    public void abreComandaAchaClientePorTelefoneOuCpfEOPedidoLeva() throws Exception {
        // These parameters set comanda mode with client identification, so number "11" (comanda id
        // 1) opens AbreComanda.
        server.setParametro("MOVTOMESA", "N");
        server.setParametro("CONTACLIENTE", "S");
        server.setParametro("MOD_PDA_CC_IDENT_CLI", "S");
        AbreComanda abre = (AbreComanda) lancarPedido("11", AbreComanda.class);
        abre.findViewById(R.id.buttonConfirmar).performClick();
        // Confirming before any client has been found is refused with a toast.
        waitForToast(str(R.string.identifique_cliente));
        ((EditText) abre.findViewById(R.id.editCpfCliente)).setText("98765432100");
        abre.findViewById(R.id.buttonBuscarCliente).performClick();
        waitFor("client by CPF", () -> textoDe(abre, R.id.textNomeCliente).equals("João Pereira"));
        ((EditText) abre.findViewById(R.id.editCpfCliente)).setText("");
        ((EditText) abre.findViewById(R.id.editTelefoneCliente)).setText("11987654321");
        abre.findViewById(R.id.buttonBuscarCliente).performClick();
        waitFor("client by phone", () -> textoDe(abre, R.id.textNomeCliente).equals("Maria Oliveira"));
        abre.findViewById(R.id.buttonConfirmar).performClick();
        MenuComandaProdutosActivity menu = proxima(abre, MenuComandaProdutosActivity.class);
        buscarCodigo(menu, "7894900011517");
        confirmar(menu, proxima(menu, LancaComandaItemActivity.class));
        Res_Mesas pedido = finalizar(abre, menu);
        assertEquals("1", pedido.getMesas_Movtos().getIdCliente());
        // The order carries the CPF of the client found by phone, not the CPF typed earlier.
        assertEquals("12345678909", pedido.getMesas_Movtos().getCpfCliente());
        devolver(principal, abre);
        // The comanda is polled because the queue sends the order after the result is handed back;
        // read errors count as not open yet.
        waitFor("comanda open on the server", () -> {
            try {
                return new ControleMesas().getComanda(1).getAberto();
            } catch (Exception e) {
                return false;
            }
        });
        Res_Mesas comanda = new ControleMesas().getComanda(1);
        assertEquals("Maria Oliveira", comanda.getMesas_Movtos().getNomeCliente());
        assertEquals(101, new ControleMesa_Item().getComanda_Itens(comanda.getMesas_Movtos().getId()).get(0).getId_Produto());
    }
}

/*
 * Lets the user add items to a table's or comanda's order by browsing a product-group tree as
 * ViewPager pages: page 0 is the root menu, each id in MenusSelecionados adds one subgroup page,
 * and the last page lists the items already launched with their total and a finish button. Picking
 * a product opens LancaComandaItemActivity with the product and the current mesa, and the mesa it
 * returns replaces the field before every page is rebuilt. VerificaUnidades recomputes the
 * fraction of a unit still pending and, from that, filters the menu and enables or disables
 * finishing. Finishing writes the order and customer data into Mesas_Movtos and returns the mesa
 * as a RESULT_OK extra, either at once or after the ActivityAutenticacao screen succeeds under
 * request code 120.
 */
package br.com.selroza;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import controle.componentes.Funcoes;
import controle.componentes.ListViewLancaComandaItens;
import controle.componentes.ListViewMenuProdutosAdapter;
import controle.componentes.ViewPagerAdapter;
import controle.entidade.ControleProdutoGrupo;
import controle.entidade.MyApp;

import entidade.App_MenuProduto;
import entidade.Est_Produtos;
import entidade.Res_Mesas;
import entidade.Res_Mesas_Itens;
import entidade.Res_Unidades;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

import listview.scrolling.IndexableListView;

/**
 * Menu screen for a table or comanda order. It walks product groups as pager pages and returns the
 * updated mesa to the caller when finished.
 */
public class MenuComandaProdutosActivity extends Activity {

    /**
     * Order being built; it arrives as the "mesa" extra, is replaced by each mesa
     * LancaComandaItemActivity returns, and is sent back to the caller on finish.
     */
    private Res_Mesas mesa;
    /**
     * nrMesaCC, qtPessoas and the customer fields are only read from the intent here and written
     * into Mesas_Movtos when the order is finished.
     */
    private String nrMesaCC;
    private int qtPessoas;
    private String IdCliente, NomeCliente, TelefoneCliente, CpfCliente;
    private Funcoes funcoes;
    /**
     * Filtered copy of the global menu tree, rebuilt by VerificaUnidades each time a page is
     * loaded.
     */
    private App_MenuProduto menuP;
    private Integer indexEntregador;
    /**
     * Request codes for the launch screen and the product list; onActivityResult tells the results
     * apart by these values and by the literal 120 used for authentication.
     */
    private int REQ_LANCAR = 10;
    private int REQ_LISTAR = 20;

    /**
     * Fraction of a unit still missing to close the current grouped item; 0 and 1 both mean
     * nothing pending, and only values strictly between 0.01 and 1 filter the menu.
     */
    private double completar = 1;
    /**
     * Size id from the last launched item (0 means any size); it limits which products stay in the
     * menu while a fraction is pending and is reset to 0 when none is.
     */
    private int tamanho = 0;

    /**
     * Path of opened group ids from the root, where page i + 1 shows group
     * MenusSelecionados.get(i).
     */
    private ArrayList<Integer> MenusSelecionados = new ArrayList<Integer>();
    /**
     * Pager pages: root, one per entry of MenusSelecionados, then the selected-items page, so the
     * size is always the path length plus 2.
     */
    private ArrayList<View> telas = new ArrayList<View>();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        funcoes = new Funcoes(this);
        funcoes.setTitleConfig("", true);
        setContentView(R.layout.activity_menu_comanda_produtos);

        new Funcoes(this).fecharTecladoVirtual();

        // Any failure reading the extras or building the pages is only logged, so the screen stays
        // open without pages.
        try {
            mesa = (Res_Mesas) getIntent().getSerializableExtra("mesa");
            nrMesaCC = getIntent().getStringExtra("nrMesaCC");
            qtPessoas = getIntent().getIntExtra("qtPessoas", 0);
            IdCliente = getIntent().getStringExtra("IdCliente");
            NomeCliente = getIntent().getStringExtra("NomeCliente");
            TelefoneCliente = getIntent().getStringExtra("TelefoneCliente");
            CpfCliente = getIntent().getStringExtra("CpfCliente");

            // The title word depends on whether the app runs in the table or the comanda module
            // and is followed by the mesa number in both cases.
            if (MyApp.getModulo() == MyApp.Modulo.MESA) {
                funcoes.setTitleConfig(getResources().getString(R.string.menu_de_produtos_mesa) + " " + mesa.getNumero(), false);
            } else {
                funcoes.setTitleConfig(getResources().getString(R.string.menu_de_produtos_comanda) + " " + mesa.getNumero(), false);
            }

            loadTelasHorizontais();
        } catch (Exception e) {
            Log.e("MenuComandaProdutosActivity.onCreate", e.getMessage());
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item id 0 reloads the product menu and id 1 opens the about screen;
        // onOptionsItemSelected switches on these ids.
        menu.add(0, 0, 0, getResources().getString(R.string.atualizar));
        menu.add(0, 1, 0, getResources().getString(R.string.sobre));
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            // The menu is reloaded from ControleProdutoGrupo on a background thread while a
            // loading dialog is shown; the pages are rebuilt through dialogAtualizarActivity, and
            // the finally block closes the dialog even when the reload throws.
            case 0:
                funcoes.fecharTecladoVirtual();
                funcoes.dialogNew("", getResources().getString(R.string.carregando_produtos), false, null);

                new Thread() {
                    public void run() {
                        try {
                            ControleProdutoGrupo controleProdutosGrupo = new ControleProdutoGrupo();
                            controleProdutosGrupo.getMenuProdutos();

                            funcoes.dialogAtualizarActivity(new Runnable() {
                                public void run() {
                                    loadTelasHorizontais();
                                }
                            });

                        } catch (Exception e) {
                            Log.e("MenuComandaProdutosActivity.onOptionsItemSelected: ", e.getMessage());
                        } finally {
                            funcoes.dialogEnd();
                        }
                    }
                }.start();
                break;
            case 1:
                Intent itSobre = new Intent(this, SobreActivity.class);
                startActivityForResult(itSobre, 0);
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Rebuilds every page from scratch with freshly inflated views and a new adapter. Example:
     * path [5, 12] gives four pages (root, group 5, group 12, selected items), and the pager opens
     * on index 2, group 12.
     */
    private void loadTelasHorizontais() {

        try {
            telas = new ArrayList<View>();

            telas.add(View.inflate(this, R.layout.viewpager_menu_produtos, null));

            for (int i = 0; i <= (MenusSelecionados.size() - 1); i++)
                telas.add(View.inflate(this, R.layout.viewpager_menu_produtos, null));

            telas.add(View.inflate(this, R.layout.viewpager_menu_produtos_selecionados, null));

            ViewPagerAdapter adapterViewPager = new ViewPagerAdapter(telas, telas.size());

            final ViewPager pager = (ViewPager) findViewById(R.id.viewpagerMenuProdutos);
            pager.setPageMargin(80);
            pager.setAdapter(adapterViewPager);

            // The listener is attached before the jump below; that jump goes to index
            // MenusSelecionados.size(), the deepest group page, which onPageSelected leaves
            // untouched.
            pager.setOnPageChangeListener(ViewPagerChange(pager));

            // The root page is loaded with id 0, and each later page with its group id; erro holds
            // the message from the last load, where "" means success.
            String erro = carregaMenuProdutos(telas.get(0), 0);
            for (int i = 1; i <= MenusSelecionados.size(); i++)
                erro = carregaMenuProdutos(telas.get(i), MenusSelecionados.get(i - 1));

            pager.setCurrentItem(MenusSelecionados.size());
            setConfigTelaItensSelecionados();

            // On a load error, a pager that is not on the root steps back one page, while the root
            // page shows the error dialog instead.
            if (!erro.equals("")) {
                int position = pager.getCurrentItem();
                if (position > 0) {
                    onBackPressed();
                } else {
                    new Funcoes(this).msgErroDetalhes(getResources().getString(R.string.erro_apresentar_menu), erro, "",null);
                }
            }
        } catch (Exception e) {
            new Funcoes(this).msgErroDetalhes(getResources().getString(R.string.erro_apresentar_menu), e.getLocalizedMessage(), "",null);
            Log.e("loadTelasHorizontais", e.getMessage());
        }
    }

    /**
     * Returns "" on success or an error text. A group opened earlier can vanish once filtering
     * empties it; its id is then not found, which yields menu_vazio and makes the caller step
     * back.
     */
    private String carregaMenuProdutos(View tela, int id_Menu) {
        try {
            menuP = new App_MenuProduto();
            // Besides returning the filtered tree, VerificaUnidades updates completar and the
            // finish button, so the button state is refreshed on each page load.
            menuP = VerificaUnidades();

            App_MenuProduto menu = buscaMenuProdutbyID(menuP, id_Menu);

            IndexableListView list = (IndexableListView) tela.findViewById(R.id.listMenuProduto);
            list.setFastScrollEnabled(true);

            Button btBusca = (Button) tela.findViewById(R.id.buttonMenuBusca);
            Button btLista = (Button) tela.findViewById(R.id.buttonLista);

            if (menu != null) {
                // Sorting by name happens in place on the filtered copy, leaving the global menu
                // order alone.
                Collections.sort(menu.getItens(), App_MenuProduto.byNome);

                if (menu.getItens().size() <= 0)
                    menu.addItens(new App_MenuProduto(0, 0, "Não existe itens para esse grupo.", App_MenuProduto.Tipo.Mensagem));
                // An empty group's message row is listed like any other entry.
                {
                    // The fast-scroll section index is kept only if the page has at least one
                    // product row; pages with only groups or the message row get an empty section
                    // string.
                    boolean fastScroling = false;
                    for (App_MenuProduto item : menu.getItens())
                        if (item.getTipo() == App_MenuProduto.Tipo.Produto)
                            fastScroling = true;


                    ListViewMenuProdutosAdapter adapter = new ListViewMenuProdutosAdapter(this, menu);

                    if (!fastScroling)
                        adapter.setMSection("");

                    list.setAdapter(adapter);

                    list.setOnItemClickListener(setMenuItemClick());

                    // The search and list buttons are bound to this page's own view, so each page
                    // reads its own search field.
                    btBusca.setOnClickListener(setBuscarClick(tela));
                    btLista.setOnClickListener(setListarClick(tela));

                }
                return "";
            } else {
                Log.e("carregaMenuProdutos", getResources().getString(R.string.menu_vazio));
                return getResources().getString(R.string.menu_vazio);
            }
        } catch (Exception e) {
            Log.e("carregaMenuProdutos", e.getMessage());
            return e.getMessage();
        }
    }

    /**
     * Depth-first search: it checks the node itself, then each child, and recurses only into
     * children that have items; the first match in list order wins, and null means the id is
     * absent.
     */
    private App_MenuProduto buscaMenuProdutbyID(App_MenuProduto menu, int id) {

        try {
            if (menu.getId() == id)
                return menu;
            else {
                for (App_MenuProduto menuProduto : menu.getItens()) {
                    if (menuProduto.getId() == id)
                        return menuProduto;
                    else if (menuProduto.getItens().size() > 0) {
                        App_MenuProduto result = buscaMenuProdutbyID(menuProduto, id);
                        if (result != null)
                            return result;
                    }
                }
            }
        } catch (Exception e) {
            Log.e("buscaMenuProdutbyID", e.getMessage());
        }
        return null;
    }

    /**
     * Works on the last element of telas, so it must run after the pages are rebuilt.
     */
    private void setConfigTelaItensSelecionados() {
        setListaProdutosSelecionados();
        setSincronizar();

        Button btFinalizar = (Button) telas.get(telas.size() - 1).findViewById(R.id.buttonFinalizaComanda);
        btFinalizar.setOnClickListener(setFinalizarClick());

    }

    /**
     * Items are listed only while the mesa has an open item; otherwise the list is emptied.
     */
    private void setListaProdutosSelecionados() {

        View tela = telas.get(telas.size() - 1);
        ListView list = (ListView) tela.findViewById(R.id.listLancaComanda);
        if (mesa.getAbertoItem()) {
            ListViewLancaComandaItens adapter = new ListViewLancaComandaItens(this, mesa.getMesas_Movtos().getMesas_Itens());
            list.setAdapter(adapter);

            list.setOnItemLongClickListener(setItemSelecionadoClickLong());
        } else
            list.setAdapter(null);

        TextView txtTotalComanda = (TextView) tela.findViewById(R.id.textTotalComanda);
        EditText editTotalComanda = (EditText) tela.findViewById(R.id.editTotalComanda);

        txtTotalComanda.setText(getResources().getString(R.string.total));
        // The total is shown with grouping and two decimals in the default locale, e.g. 1234.5
        // shows as 1.234,50 under a Brazilian locale.
        editTotalComanda.setText(getString(R.string.moeda_simb) + String.format("%,.2f", getTotalComanda()));
    }

    /**
     * Shows the sync checkbox only when the items span at least two departments that have depto_id
     * > 0 and sincronizar "S". Example: departments 3, 3, 7 reveal it, while 3, 3 hide it.
     */
    private void setSincronizar() {
        CheckBox check = (CheckBox) telas.get(telas.size() - 1).findViewById(R.id.checkSincronizar);
        TextView txt = (TextView) telas.get(telas.size() - 1).findViewById(R.id.textSincronizar);

        int id = 0;

        if (mesa.getAbertoItem()) {
            for (Res_Mesas_Itens item : mesa.getMesas_Movtos().getMesas_Itens()) {
                Est_Produtos prod = item.getProduto();

                if (prod.getDepto_id() > 0 && prod.getDepto_sincronizar().equals("S")) {
                    if (id != 0) {
                        if (prod.getDepto_id() != id && prod.getDepto_id() > 0) {
                            check.setVisibility(View.VISIBLE);
                            txt.setVisibility(View.VISIBLE);
                            return;
                        }

                    } else {
                        // The first qualifying product fixes the reference department; the first
                        // later one from another department reveals the controls and returns
                        // early.
                        id = prod.getDepto_id();
                    }
                }
            }
        }

        // The box is unchecked whenever it is hidden, so finishing never reads a hidden box as
        // checked.
        check.setChecked(false);
        check.setVisibility(View.INVISIBLE);
        txt.setVisibility(View.INVISIBLE);
    }

    /**
     * Does nothing when the mesa has no open item. With PDA confirmation on, it defers to
     * authentication under request 120, and onActivityResult repeats this stamping and adds the
     * garçom id.
     */
    private View.OnClickListener setFinalizarClick() {
        return new View.OnClickListener() {
            public void onClick(View v) {

                try {
                    if (mesa.getAbertoItem()) {
                        if (MyApp.getParametros().getMod_pda_confirmacao()) {
                            Intent LogIn = new Intent(MenuComandaProdutosActivity.this, ActivityAutenticacao.class);
                            startActivityForResult(LogIn, 120);
                        } else {

                            CheckBox check = (CheckBox) telas.get(telas.size() - 1).findViewById(R.id.checkSincronizar);

                            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd HHmmss", Locale.getDefault());
                            String dataHora = sdf.format(new Date());
                            // Launch id is "00", then the PDA id, a space and the timestamp; for
                            // PDA id 7 it starts with "007 ".
                            String idLancPda = "00" + String.valueOf(MyApp.getPda().getId()) + " " + dataHora;

                            try {
                                mesa.getMesas_Movtos().setNumero_Mesa_CC(nrMesaCC);
                                mesa.getMesas_Movtos().setSincronizar(check.isChecked());
                                mesa.getMesas_Movtos().setIdLancPDA(idLancPda);
                                mesa.getMesas_Movtos().setQtPessoas(qtPessoas);
                                mesa.getMesas_Movtos().setIdCliente(IdCliente);
                                mesa.getMesas_Movtos().setNomeCliente(NomeCliente);
                                mesa.getMesas_Movtos().setCpfCliente(CpfCliente);
                                mesa.getMesas_Movtos().setTelefoneCliente(TelefoneCliente);

                                Intent returnIntent = new Intent();
                                returnIntent.putExtra("mesa", mesa);
                                setResult(RESULT_OK, returnIntent);
                            } finally {
                                // finish runs even if stamping throws, in which case no RESULT_OK
                                // result has been set.
                                finish();
                            }
                        }
                    }
                } catch (Exception e) {
                    Log.e("MenuComandaProdutosActivity.setFinalizarClick", e.getMessage());
                }
            }
        };
    }

    /**
     * An empty field only shows a toast. Otherwise leading zeros are stripped before the GTIN
     * lookup, and the field is cleared only when a product is found.
     */
    private View.OnClickListener setBuscarClick(final View tela) {
        return new View.OnClickListener() {
            public void onClick(View v) {

                final EditText editBusca = (EditText) tela.findViewById(R.id.editMenuBusca);
                String gtin = editBusca.getText().toString();

                if (gtin.equals("")) {
                    new Funcoes(MenuComandaProdutosActivity.this).msgToastShort(getResources().getString(R.string.informe_codigo_produto));
                } else {
                    try {

                        Est_Produtos prod = MyApp.getProdutoByGtin(MyApp.RetirarZeroEsquerda(gtin));
                        if (prod != null) {
                            editBusca.setText("");

                            try {
                                Intent it = new Intent(MenuComandaProdutosActivity.this, LancaComandaItemActivity.class);
                                it.putExtra("produto", prod);
                                it.putExtra("mesa", mesa);
                                startActivityForResult(it, REQ_LANCAR);

                            } catch (Exception e) {
                                Log.e(getClass().getName() + "loadTelasHorizontais", e.getMessage());
                                funcoes.msgErroDetalhes(getResources().getString(R.string.erro_carregar_opcionais), e.getMessage(), "",null);
                            }

                        } else {
                            new Funcoes(MenuComandaProdutosActivity.this).msgToastShort(getResources().getString(R.string.produto_nao_encontrado));
                        }
                    } catch (Exception e) {
                        Log.e(getClass().getName() + "setBuscarClick", e.getMessage());
                        new Funcoes(MenuComandaProdutosActivity.this).msgToastShort(getResources().getString(R.string.erro_consultar_produto));
                    }
                }
            }
        };
    }

    /**
     * The chosen product comes back under REQ_LISTAR, and onActivityResult forwards it to the
     * launch screen.
     */
    private View.OnClickListener setListarClick(final View tela) {
        return new View.OnClickListener() {
            public void onClick(View v) {

                try {
                    Intent it = new Intent(MenuComandaProdutosActivity.this, ListarProdutosActivity.class);
                    startActivityForResult(it, REQ_LISTAR);

                } catch (Exception e) {
                    Log.e(getClass().getName() + "setListarClick", e.getMessage());
                    new Funcoes(MenuComandaProdutosActivity.this).msgToastShort(getResources().getString(R.string.erro_listar_produto));
                }
            }
        };
    }

    /**
     * The row's App_MenuProduto is read from the view tag. Products are looked up by id_DataBase
     * and launched; groups extend the path and rebuild the pages, moving to the new deepest page;
     * message rows do nothing.
     */
    private AdapterView.OnItemClickListener setMenuItemClick() {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View item, int position, long id) {
                App_MenuProduto menu = (App_MenuProduto) item.getTag();
                if (menu.getTipo() == App_MenuProduto.Tipo.Produto) {
                    Est_Produtos prod = MyApp.getProduto(menu.getId_DataBase());
                    if (prod != null) {
                        try {
                            Intent it = new Intent(MenuComandaProdutosActivity.this, LancaComandaItemActivity.class);
                            it.putExtra("produto", prod);
                            it.putExtra("mesa", mesa);
                            startActivityForResult(it, REQ_LANCAR);


                        } catch (Exception e) {
                            Log.e("loadTelasHorizontais: ", e.getMessage());
                            String erro = e.getMessage();
                            funcoes.msgErroDetalhes(getResources().getString(R.string.erro_carregar_opcionais), "MenuComandaProdutosActivity.loadTelasHorizontais: " + erro, "",null);
                        }

                    } else
                        new Funcoes(MenuComandaProdutosActivity.this).msgToastShort(getResources().getString(R.string.erro_info_produto_perdidas));

                } else if (menu.getTipo() == App_MenuProduto.Tipo.Grupo) {
                    MenusSelecionados.add(menu.getId());
                    loadTelasHorizontais();
                }
            }
        };
    }

    /**
     * The delete handler is built now with this position; the negative button only cancels the
     * dialog, and returning false reports the long press as not consumed.
     */
    private AdapterView.OnItemLongClickListener setItemSelecionadoClickLong() {
        return new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                new Funcoes(MenuComandaProdutosActivity.this).msgConfirm(getResources().getString(R.string.confirm_apagar_item), getResources().getString(R.string.appName), removeItem(position), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }

                });
                return false;
            }
        };
    }

    /**
     * position indexes Mesas_Itens, the same list the adapter shows. For grouped items (Agrup_UN >
     * 0), each pass removes the first item with that group id; for example, A(2), B(0), C(2) with
     * A pressed removes A, then C, and keeps B.
     */
    private DialogInterface.OnClickListener removeItem(final int position) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {

                Res_Mesas_Itens itemSel = mesa.getMesas_Movtos().getMesas_Itens().get(position);
                int idAgrup = itemSel.getAgrup_UN();
                boolean continua = true;

                if (idAgrup > 0) {
                    while (continua) {
                        continua = false;
                        for (Res_Mesas_Itens itemFor : mesa.getMesas_Movtos().getMesas_Itens()) {
                            if (itemFor.getAgrup_UN() == idAgrup) {
                                itemSel = itemFor;
                                continua = true;
                                break;
                            }
                        }
                        mesa.getMesas_Movtos().getMesas_Itens().remove(itemSel);
                    }
                } else
                    mesa.getMesas_Movtos().getMesas_Itens().remove(itemSel);

                // After removal, the list and total, the sync controls and completar are refreshed
                // before the pages are rebuilt against the new item set.
                setListaProdutosSelecionados();
                setSincronizar();
                VerificaUnidades();
                loadTelasHorizontais();
            }
        };
    }

    /**
     * Back moves the pager one page left. On the root it finishes without setting a result, after
     * a discard confirmation when the mesa has an open item.
     */
    @Override
    public void onBackPressed() {
        final ViewPager pager = (ViewPager) findViewById(R.id.viewpagerMenuProdutos);

        int position = pager.getCurrentItem();

        if (position > 0) {
            position = position - 1;
            pager.setCurrentItem(position, true);
        } else {
            if (mesa.getAbertoItem()) {
                new Funcoes(this).msgConfirm(getResources().getString(R.string.confirm_descartar_comanda), getResources().getString(R.string.appName), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        }

                        , null);
            } else
                finish();
        }

    }

    private ViewPager.OnPageChangeListener ViewPagerChange(final ViewPager pager) {
        return new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                boolean setLast;
                int tam;

                if (MenusSelecionados.size() > 0) {
                    if (telas.size() - 1 == position || position == 0) {

                        if (telas.size() - 1 == position)
                            setLast = true;
                        else
                            setLast = false;

                        if (!setLast) {
                            tam = telas.size() - 1;
                            for (int i = 0; i < tam; i++) {
                                MenusSelecionados.removeAll(MenusSelecionados);
                                loadTelasHorizontais();
                            }
                            pager.setCurrentItem(0);
                        }
                    } else if ((position + 1) == telas.size() - 1) { // Última tela de menu antes dos itens selecionados
                        // Nada altera.
                    } else {
                        // Example: path [5, 12, 20] has pages root, 5, 12, 20, items; swiping to
                        // page 2 (group 12) removes entry 2, leaving [5, 12], and the rebuild
                        // lands back on group 12.
                        MenusSelecionados.remove(position);
                        loadTelasHorizontais();
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        };
    }

    /**
     * Sums quantity × (unit price − discount) + surcharge per item, and gives 0 with no open item.
     * Example: 2 × (10.00 − 1.00) + 0.50 = 18.50.
     */
    public double getTotalComanda() {
        double TotalComanda = 0;

        if (mesa.getAbertoItem()) {
            for (Res_Mesas_Itens itens : mesa.getMesas_Movtos().getMesas_Itens())
                if (itens.getQtdade() < 1)
                    TotalComanda += (itens.getQtdade() * (itens.getVlr_Unit() - itens.getVlr_Desc())) + itens.getVlr_Acresc();
                else
                    TotalComanda += (itens.getQtdade() * (itens.getVlr_Unit() - itens.getVlr_Desc())) + itens.getVlr_Acresc();
        }
        return TotalComanda;
    }

    private App_MenuProduto VerificaUnidades() {
        // Nesse método ele verifica os produtos que devem ser removidos de acordo com a necessidade
        // de fechar UM.

        // Verifica se tem UM para fechar.
        double qt;

        // completar is 1 minus the grouped quantity of the current group id. Example: 0.5 already
        // launched gives 0.5, which disables finishing and filters the menu; 1 launched gives 0
        // and no filtering.
        if (mesa.getAbertoItem()) {
            qt = mesa.getMesas_Movtos().getQtAgrup(mesa.getMesas_Movtos().getIdAgrup());
            completar = 1 - qt;
        } else
            completar = 0;

        // Values of 0.99 and above snap to 1, so floating-point residue after a full unit is
        // treated as nothing pending.
        if (completar >= 0.99)
            completar = 1;

        // The last page must already exist, since the finish button is looked up in the current
        // telas.
        Button btFinalizar = (Button) telas.get(telas.size() - 1).findViewById(R.id.buttonFinalizaComanda);

        if (completar >= 0.99 || completar <= 0.01) {
            tamanho = 0;
            btFinalizar.setEnabled(true);
        } else
            btFinalizar.setEnabled(false);

        // The filtered tree is rebuilt from MyApp.getMenuProduto() on every call, so it always
        // reflects the current completar and tamanho.
        return setProdutosSemUnidades(menuP, MyApp.getMenuProduto());
    }

    /**
     * Rebuilds the tree through getMenuProdutoNew nodes. A group is attached to its parent only if
     * it ends up with at least one child, so groups emptied by filtering disappear. Any exception
     * returns null.
     */
    private App_MenuProduto setProdutosSemUnidades(App_MenuProduto menuResultado, App_MenuProduto menuOrigem) {
        try {
            switch (menuOrigem.getTipo()) {
                case MenuRaiz:
                    menuResultado = menuOrigem.getMenuProdutoNew();
                    for (int i = 0; i < menuOrigem.getItens().size(); i++) {
                        menuResultado = setProdutosSemUnidades(menuResultado, menuOrigem.getItens().get(i));
                    }
                    break;
                case Grupo:
                    App_MenuProduto menuNewGrupo = menuOrigem.getMenuProdutoNew();
                    for (int i = 0; i < menuOrigem.getItens().size(); i++) {
                        menuNewGrupo = setProdutosSemUnidades(menuNewGrupo, menuOrigem.getItens().get(i));
                    }

                    if (menuNewGrupo.getItens().size() > 0) {
                        menuResultado.addItens(menuNewGrupo);
                    }

                    break;
                case Produto:

                    App_MenuProduto menuNewProduto = menuOrigem.getMenuProdutoNew();

                    // While a fraction is pending, a product is kept only if one of its units both
                    // divides the remaining fraction and has isExigir_1_un set. Example: completar
                    // 0.5 keeps a unit of 0.25 (remainder 0) but drops one of 0.3 (remainder
                    // -0.1); 0.7 keeps a unit of 0.1 although 0.7 % 0.1 comes out near 0.1.
                    if (completar < 1 && completar > 0.01) {


                        // Only the first unit passing the test decides. With tamanho set, the
                        // product is kept only if its id_tamanho equals tamanho or is 0; for
                        // example, tamanho 3 keeps sizes 3 and 0 and drops size 2.
                        for (Res_Unidades unidades : menuNewProduto.getUnidades())
                            if ((Math.abs(Math.IEEEremainder(completar, unidades.getQtdade())) <= 0.01) && unidades.isExigir_1_un()) {

                                //Ao adicionar um item com unidades o sistema deve verificar o tamanho
                                //dos mesmos.

                                //  se não tiver tamanho selecionado adiciona todos os tamanhos.
                                if (tamanho == 0) {
                                    menuResultado.addItens(menuNewProduto);
                                    break;
                                } else if (menuNewProduto.getId_tamanho() == tamanho || menuNewProduto.getId_tamanho() == 0) {
                                    menuResultado.addItens(menuNewProduto);
                                    break;
                                }

                                break;
                            }
                    } else
                        menuResultado.addItens(menuNewProduto);
                    break;
            }
        } catch (Exception e) {
            Log.e("removeProdutosSemUnidades", e.getMessage());
            return null;
        }
        return menuResultado;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent it) {
        super.onActivityResult(requestCode, resultCode, it);

        // A launched item's mesa replaces the field. The "tamanho" extra must be present and
        // numeric, because it is parsed from its string form.
        if (resultCode == RESULT_OK && requestCode == REQ_LANCAR) {
            this.mesa = ((Res_Mesas) it.getSerializableExtra("mesa"));
            tamanho = Integer.valueOf(it.getSerializableExtra("tamanho").toString());

            new Funcoes(this).fecharTecladoVirtual();
            loadTelasHorizontais();
            setListaProdutosSelecionados();
            setSincronizar();
        }

        // A product chosen from the list is forwarded straight to the launch screen with the
        // current mesa, so its result comes back under REQ_LANCAR.
        if (resultCode == RESULT_OK && requestCode == REQ_LISTAR) {
            Intent lancarIntent = new Intent(this, LancaComandaItemActivity.class);
            lancarIntent.putExtra("produto", ((Est_Produtos) it.getSerializableExtra("produto")));
            lancarIntent.putExtra("mesa", this.mesa);
            startActivityForResult(lancarIntent, REQ_LANCAR);
        }

        // After successful authentication, every item is stamped with the logged-in garçom id; the
        // rest matches the finish button, including finish running even if stamping throws.
        if (resultCode == RESULT_OK && requestCode == 120) {
            CheckBox check = (CheckBox) telas.get(telas.size() - 1).findViewById(R.id.checkSincronizar);

            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd HHmmss", Locale.getDefault());
            String dataHora = sdf.format(new Date());
            String idLancPda = "00" + String.valueOf(MyApp.getPda().getId()) + " " + dataHora;

            try {
                for (Res_Mesas_Itens item : mesa.getMesas_Movtos().getMesas_Itens())
                    item.setId_Garcom(MyApp.getGarcom().getId());


                mesa.getMesas_Movtos().setNumero_Mesa_CC(nrMesaCC);
                mesa.getMesas_Movtos().setSincronizar(check.isChecked());
                mesa.getMesas_Movtos().setIdLancPDA(idLancPda);
                mesa.getMesas_Movtos().setQtPessoas(qtPessoas);
                mesa.getMesas_Movtos().setIdCliente(IdCliente);
                mesa.getMesas_Movtos().setNomeCliente(NomeCliente);
                mesa.getMesas_Movtos().setCpfCliente(CpfCliente);
                mesa.getMesas_Movtos().setTelefoneCliente(TelefoneCliente);

                Intent returnIntent = new Intent();
                returnIntent.putExtra("mesa", mesa);
                setResult(RESULT_OK, returnIntent);
            } finally {
                finish();
            }
        }
        // The keyboard is closed for every result, including cancelled ones that change nothing
        // else.
        new Funcoes(this).fecharTecladoVirtual();
    }
}

/*
 * Runs the main menu of a table (mesa) or tab (comanda) ordering client, where the user types a
 * number, looks it up in a list loaded in the background at startup, and opens order, consumption
 * or map screens. Orders that child screens return with RESULT_OK are stamped and appended to
 * _Pedidos. A sender thread started in onCreate walks that queue about once per second and calls
 * ControleMovto.dispararComanda for each order not yet saved or failed. After each pass it
 * refreshes the pending count shown in the pending panel, and onBackPressed reads that count
 * before letting the user discard orders. The Processando and Esperando flags keep a second lookup
 * task or a second child screen from starting while one is still open.
 */
package br.com.selroza;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanronia.javaandroid.DSProxy;
import com.lanronia.javaandroid.DSRESTConnection;

import controle.componentes.Funcoes;
import controle.entidade.ControleMesas;
import controle.entidade.ControleMovto;
import controle.entidade.ControleProdutoGrupo;
import controle.entidade.LogErroTransaction;
import controle.entidade.MyApp;

import entidade.Res_Mesas;
import entidade.Res_PdaErro;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class MenuPrincipalActivity extends Activity
{
    /**
     * Request codes for the child screens whose results can carry an order. onActivityResult
     * queues an order only for these three codes with RESULT_OK. The events screen uses 13 and the
     * menu screens use 0, so their results never add to the queue.
     */
    static final int LANCAR_PEDIDO_REQUEST = 1;
    static final int CONSUMO_REQUEST = 2;
    static final int MAPA_REQUEST = 3;

    private EditText editMesa;
    /**
     * These static views, together with funcoesStatic and context, are assigned in onCreate, so
     * they always point at the most recently created instance. setQtPedidos updates these views.
     */
    public static Button btnPendentes;
    public static View painel_pendentes;
    public static TextView textPedidosPendentes;
    public static Funcoes funcoesStatic;
    private Funcoes funcoes;
    public static Button btnLancarPedido;
    public static Button btnConsumo;
    public static Button btnMapaMesasComandas;
    /**
     * Holds the tables or tabs loaded by carregaDados on a background thread, and
     * buscarMesaComanda searches it. It stays null until the first load assigns it, and a failed
     * reload keeps the previous list.
     */
    private ArrayList<Res_Mesas> _MesaComanda;
    /**
     * Holds the number of queued orders that are neither saved nor failed. The sender thread
     * recomputes it after every pass. It is static so that getQtPedidos can read it without an
     * instance.
     */
    private static int qtPedidos;
    public static Context context;
    /**
     * Holds the outgoing order queue. Nothing in this class removes entries, so saved and failed
     * orders stay in the list and are only skipped by their flags.
     */
    private ArrayList<Res_Mesas> _Pedidos = new ArrayList<Res_Mesas>();
    /**
     * Is set before a LancarConsumo task starts and cleared in onPostExecute. While it is true,
     * launch-button clicks are ignored.
     */
    private boolean Processando = false;
    /**
     * Is set when an order or consumption screen is opened and cleared in onActivityResult for any
     * result, so that a double tap cannot open two screens.
     */
    private boolean Esperando = false;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Funcoes must exist before carregaDados runs, because the load thread shows and dismisses
        // its progress dialog through it.
        funcoes = new Funcoes(this);
        setContentView(R.layout.activity_menu_principal);

        try
        {
            btnPendentes = (Button)findViewById(R.id.buttonPendentes);
            painel_pendentes = findViewById(R.id.painel_pendentes);
            // The panel stays hidden until setQtPedidos finds at least one pending order.
            painel_pendentes.setVisibility(View.GONE);
            textPedidosPendentes = (TextView) findViewById(R.id.textPedidosPendentes);
            funcoesStatic = funcoes;
            context = this;
            // Resets the shared count for the new instance. The first sender pass recomputes it,
            // including orders in a retained queue.
            qtPedidos = 0;
            // A screen recreated without finishing (e.g. on rotation) takes over the orders its
            // destroyed instance still had queued.
            if (getLastNonConfigurationInstance() != null)
                _Pedidos = (ArrayList<Res_Mesas>) getLastNonConfigurationInstance();
            // Reloads the tables or tabs every time, and reloads products only when the product
            // list is still empty.
            carregaDados(false, true);
            editMesa = (EditText)findViewById(R.id.editMesaComanda);

            Button btnLancarPedido = (Button)findViewById(R.id.buttonLancarPedido);
            Button btnConsumo = (Button)findViewById(R.id.buttonConsumo);
            Button btnMapaMesasComandas = (Button)findViewById(R.id.buttonMapaMesasComandas);
            Button btnEvento = (Button)findViewById(R.id.buttonEvento);
            LinearLayout _linearNrMesa = (LinearLayout)findViewById(R.id.linearNrMesa);
            TextView _textMesaComanda = (TextView)findViewById(R.id.textMesaComanda);

            // Sets the label and the secondary-number row from the module. MESA shows the table
            // label and hides the row. COMANDA shows the tab label and shows the row only when
            // getMod_servicos is false.
            if (MyApp.getModulo() == MyApp.Modulo.MESA)
            {
                _textMesaComanda.setText(getResources().getString(R.string.mesa));
                _linearNrMesa.setVisibility(View.INVISIBLE);
            }
            else if (MyApp.getModulo() == MyApp.Modulo.COMANDA)
            {
                if (MyApp.getParametros().getMod_servicos())
                {
                    _textMesaComanda.setText(getResources().getString(R.string.comanda));
                    _linearNrMesa.setVisibility(View.INVISIBLE);
                }
                else
                {
                    _textMesaComanda.setText(getResources().getString(R.string.comanda));
                    _linearNrMesa.setVisibility(View.VISIBLE);
                }
            }

            // Opens the pending-orders screen and passes the queue as the "pedidos" extra.
            btnPendentes.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    Intent intent = new Intent(MenuPrincipalActivity.this, PedidosPendentesActivity.class);
                    intent.putExtra("pedidos",_Pedidos);
                    startActivity(intent);
                }
            });

            btnLancarPedido.setOnClickListener(EvtLancarPedido());
            btnConsumo.setOnClickListener(EvtConsumo());
            btnMapaMesasComandas.setOnClickListener(EvtMapaMesaComanda());
            btnEvento.setOnClickListener(EvtEvenEntregas());
            // The event-delivery button is shown only when isMod_producao_entrega_pda is set.
            btnEvento.setVisibility(MyApp.getParametros().isMod_producao_entrega_pda() ? View.VISIBLE : View.GONE);
            editMesa.requestFocus();
            // Forces the soft keyboard up so that the number can be typed at once.
            apresentaTeclado();

            // Sends the pending orders to the server once per second while the activity is alive
            new Thread()
            {
                public void run()
                {
                    // Sender loop. It stops once the activity is finishing, so orders still
                    // pending at that point are not sent, or destroyed, when a recreated instance
                    // takes the queue over. An exception that escapes a pass is logged, and the
                    // loop goes on to the next pass.
                    while (!isFinishing() && !isDestroyed())
                    {
                        Log.i("Log","Thread gravar, laço.");
                        try
                        {
                            // Iterates over a snapshot copy of the queue, so orders appended by
                            // onActivityResult during a pass are picked up on the next pass.
                            for (final Res_Mesas pedido : new ArrayList<Res_Mesas>(_Pedidos))
                            {
                                // Only orders with neither flag set are sent, so an order is
                                // attempted again on every pass until it is marked saved or
                                // failed.
                                if(pedido.getMesas_Movtos().isSalvo() == false && pedido.getMesas_Movtos().isErro() == false )
                                {
                                    // Stamps the attempt time into pdaErro, which is handed to
                                    // dispararComanda. Its JSON header and item are written to the
                                    // error log if the send fails for good.
                                    SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.getDefault());
                                    Res_PdaErro pdaErro = new Res_PdaErro();
                                    pdaErro.setDhEmissao(df.format(new Date(System.currentTimeMillis())));
                                    try
                                    {
                                        // A false return sets no flag, so the order stays pending
                                        // and is retried one second later.
                                        if (ControleMovto.dispararComanda(pedido, context, pdaErro))
                                        {
                                            pedido.getMesas_Movtos().setSalvo(true);
                                        }
                                    }
                                    catch (Exception e)
                                    {
                                        // A null message becomes a fixed text containing "em
                                        // branco", which validaMsg treats as retryable. That text
                                        // is therefore stored as the message, and the order
                                        // remains pending.
                                        final String mensagemErro;
                                        if(e.getMessage() == null)
                                            mensagemErro = "Catch do for da Thread. Mensagem de erro em branco.";
                                        else
                                            mensagemErro = e.getMessage();

                                        // A true result from validaMsg means a transient failure:
                                        // only the message is stored and the error flag is left
                                        // unset, so the order is retried. Messages containing
                                        // "timed out", "refused" or "unreachable" are replaced by
                                        // a generic network text. Other retryable messages, such
                                        // as one naming RES_MESAS_MOVTOS_IDX2, are stored as they
                                        // are.
                                        if(validaMsg(mensagemErro) == true)
                                        {
                                            if (mensagemErro.indexOf("timed out")  <= -1 && mensagemErro.indexOf("refused")  <= -1 && mensagemErro.indexOf("unreachable")  <= -1  )
                                            {
                                                pedido.getMesas_Movtos().setMsgErro(mensagemErro);
                                            }
                                            else
                                            {
                                                pedido.getMesas_Movtos().setMsgErro("Falha na conex\ufffdo com a rede");
                                            }
                                        }
                                        else
                                        {
                                            // Any other failure marks the order as failed, so
                                            // later passes skip it and it no longer counts as
                                            // pending. The failure is written through
                                            // LogErroTransaction with id 0 and the JSON captured
                                            // in pdaErro.
                                            pedido.getMesas_Movtos().setErro(true);

                                            String msg_erro = " ";
                                            if(e.getMessage() == null)
                                            {
                                                msg_erro = "Mensagem de erro em branco.";
                                            }else
                                            {
                                                msg_erro = e.getMessage();
                                            }

                                            new LogErroTransaction(context).insereLogErro(0,
                                                                                            pdaErro.getJsonCabecalho(),
                                                                                            pdaErro.getJsonItem(),
                                                                                            msg_erro,
                                                                                            pdaErro.getDhEmissao());
                                            pedido.getMesas_Movtos().setErro(true);

                                            // A dialog is shown unless the message contains
                                            // "Duplicidade". In that case the order is still
                                            // marked failed, but nothing is shown.
                                            if(mensagemErro.indexOf("Duplicidade") == -1)
                                            {
                                                // Builds the dialog text from the save-error string,
                                                // the table or tab wording and the number, then adds
                                                // each product on its own line after "-". For
                                                // example, number 12 with products A and B gives "…
                                                // 12:\n-A\n-B".
                                                funcoes.dialogAtualizarActivity(new Runnable()
                                                {
                                                    @Override
                                                    public void run()
                                                    {

                                                        try
                                                        {
                                                            String mensagem = getResources().getString(R.string.erro_salvar_pedido);
                                                            if (MyApp.getModulo() == MyApp.Modulo.COMANDA)
                                                            {
                                                                mensagem = mensagem + " " + ((Activity)funcoes.getContext()).getResources().getString(R.string.da_comanda) + " " +  pedido.getNumero() + ":";
                                                            }
                                                            else
                                                            {
                                                                mensagem = mensagem + " " + ((Activity) funcoes.getContext()).getResources().getString(R.string.da_mesa) + " " + pedido.getNumero() + ":";
                                                            }
                                                            for (String produto : pedido.getMesas_Movtos().getProdutos())
                                                            {
                                                                mensagem = mensagem + "\n" + "-" + produto;
                                                            }
                                                            funcoes.msgErroDetalhes(mensagem, mensagemErro, "", null);
                                                        }
                                                        catch (Exception e)
                                                        {
                                                            // A failure while building or showing the error
                                                            // dialog is only logged, so the sender loop
                                                            // continues.
                                                            Log.i("Erro ao gravar","N\ufffdo foi poss\ufffdvel apresentar o erro");
                                                        }

                                                    }
                                                });
                                            }


                                        }
                                    }
                                }
                            }
                            // After each pass, the pending count is recomputed and pushed to
                            // setQtPedidos on the UI thread. That call updates the panel, the
                            // button caption and the label.
                            runOnUiThread(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    try
                                    {
                                        setQtPedidos(qtPedidos());
                                    }
                                    catch (Exception e)
                                    {
                                        Log.e("Thread gravar. metodo que chama setQtPedidos();", e.getMessage()==null?"Thread gravar.setQtPedidos(): Mensagem de erro em branco.":e.getMessage());
                                    }

                                }
                            });
                            // Waits one second between passes. An exception that reaches the outer
                            // catch skips this sleep, so the next pass starts at once.
                            sleep(1000);
                        }
                        catch (Exception e)
                        {
                            Log.e("MenuPrincipalActivity.ThreadGravar", e.getMessage()==null?"ThreadGravar: Mensagem de erro em branco.":e.getMessage() );
                        }
                    }
                }
            }.start();

        }catch (Exception e)
        {
            // An exception anywhere in setup stops the remaining steps, which can include starting
            // the sender thread. It is then logged and shown in an error dialog.
            Log.e("MenuPrincipalActivity", e.getMessage()==null?"Thread gravar: Mensagem de erro em branco.":e.getMessage());

            funcoes.msgErroDetalhes(getResources().getString(R.string.errocarregarmenuprincipal),
                                    e.getMessage()==null?"Mensagem de erro em branco.":e.getMessage(),
                                    getResources().getString(R.string.appName),
                                    null);
        }
    }

    @Override
    protected void onActivityResult(int id_Resquest,int resultCode, Intent data)
    {
        try
        {
            super.onActivityResult(id_Resquest, resultCode, data);
            // Queues an order only for the three order-related request codes combined with
            // RESULT_OK. The "mesa" extra must hold a Res_Mesas.
            if((id_Resquest == LANCAR_PEDIDO_REQUEST ||
                    id_Resquest == CONSUMO_REQUEST ||
                    id_Resquest == MAPA_REQUEST) && resultCode == RESULT_OK)
            {
                Res_Mesas pedido = (Res_Mesas)data.getExtras().get("mesa");

                Calendar date = Calendar.getInstance();

                // Stamps the emission date with the time the result arrives, not the time the
                // order is sent.
                pedido.getMesas_Movtos().setDt_Emissao(date.getTime());


                // The sender thread picks the new order up on its next pass, about one second
                // later at most.
                _Pedidos.add(pedido);
            }
            // Esperando is cleared for every result, including cancellations and other request
            // codes, so the next screen can open.
            setEsperando(false);

            // Clears both number fields and brings focus and the keyboard back for the next entry.
            editMesa.setText("");
            editMesa.requestFocus();
            ((EditText)findViewById(R.id.editNrMesa)).setText("");
            apresentaTeclado();
        }
        catch (Exception e)
        {
            Log.e("MenuPrincipalActivity.onActivityResult",e.getMessage());
        }
    }

    /**
     * Counts orders by the same condition the sender uses. For example, a queue of three orders
     * where one is saved and one has failed gives 1.
     */
    private int qtPedidos() throws Exception
    {
        try
        {
            int qt = 0;
            for (Res_Mesas mesa : _Pedidos)
            {
                if(mesa.getMesas_Movtos().isSalvo() == false && mesa.getMesas_Movtos().isErro() == false )
                    qt++;
            }
            return qt;
        }
        catch (Exception ex)
        {
            Log.e("qtPedidos();",ex.getMessage()==null?"qtPedidos(): Mensagem de erro em branco.":ex.getMessage());
            // Rethrows with a non-null message, so the UI-thread caller can log it.
            throw new Exception(ex.getMessage()==null?"qtPedidos(): Mensagem de erro em branco.":ex.getMessage());
        }
    }

    /**
     * Each check is a case-sensitive substring test, and a single match is enough. True means the
     * sender keeps the order pending and tries it again. For example, "Connection refused" returns
     * true, while an unmatched message returns false and the order fails for good.
     */
    private boolean validaMsg(String msg)
    {
        if  (msg.indexOf("timed out")  > -1  ||
            (msg.indexOf("refused")  > -1)   ||
            (msg.indexOf("RES_MESAS_MOVTOS_IDX2") > -1) ||
            (msg.indexOf("RES_COMANDAS_MOVTOS_IDX2") > -1) ||
            (msg.indexOf("bloqueada") > -1)  ||
            (msg.indexOf("needs a message")  > -1 ) ||
            (msg.indexOf("em branco")  > -1 ) ||
            (msg.indexOf("unreachable")  > -1  ) ||
            (msg.indexOf("on a null object reference") > -1))
        {
            return true;
        }
        return false;
    }

    private void carregaDados(final boolean carregaProdutos, final boolean carregarMesasComandas) throws Exception
    {
        // Does nothing, and shows no dialog, unless the product list is empty or a reload was
        // asked for. Menu item 0 passes (true, false) and reloads products only. Menu item 1
        // passes (false, true) and reloads the tables or tabs, plus the products if their list is
        // empty.
        if (MyApp.getProdutos().size() <= 0 || carregaProdutos || carregarMesasComandas)
        {
            // The dialog opens before the thread starts, and the finally block closes it even when
            // loading throws.
            funcoes.dialogNew("",R.string.carregando_produtos,false,null);
            new Thread()
            {
                public void run()
                {
                    try
                    {
                        if (MyApp.getProdutos().size() <= 0 || carregaProdutos)
                        {
                            ControleProdutoGrupo controleProdutoGrupo = new ControleProdutoGrupo();
                            controleProdutoGrupo.getMenuProdutos();
                        }

                        if(carregarMesasComandas)
                        {
                            if (MyApp.getModulo() == MyApp.Modulo.COMANDA)
                            {
                                funcoes.dialogMessage(getResources().getString(R.string.carregando_comandas));
                                ControleMesas controleMesas = new ControleMesas();
                                _MesaComanda = controleMesas.getComandasLista();
                            }else if (MyApp.getModulo() == MyApp.Modulo.MESA)
                            {
                                funcoes.dialogMessage(getResources().getString(R.string.carregando_mesas));
                                ControleMesas controleMesas = new ControleMesas();
                                _MesaComanda = controleMesas.getMesas();
                            }
                        }
                    }
                    catch (Exception e)
                    {
                        // Load errors are only logged. _MesaComanda keeps its previous value
                        // because the assignment never happens.
                        Log.e("MenuPrincipalActivity.carregaDados",String.valueOf(e.getMessage()));
                    }
                    finally
                    {
                        funcoes.dialogEnd();
                    }
                }
            }.start();
        }

    }

    /**
     * Compares numbers as integers, so an input of "007" matches table "7". Non-numeric input
     * throws NumberFormatException, which the click handlers catch. When nothing matches, it
     * returns a placeholder built with (0, ""), and callers treat getId() > 0 as "found".
     */
    private Res_Mesas buscarMesaComanda(String nrMesa) throws Exception
    {
        for (Res_Mesas mesa : _MesaComanda)
        {
            if (Integer.parseInt(mesa.getNumero()) == Integer.parseInt(nrMesa))
            {
                return mesa;
            }
        }
        return new Res_Mesas(0,"");
    }

    private void apresentaTeclado() throws Exception
    {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        // Requests the keyboard with SHOW_FORCED. It is called at startup and again after each
        // child screen returns.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    private View.OnClickListener EvtLancarPedido() throws Exception
    {
        return new View.OnClickListener()
        {
            public void onClick(View v)
            {
                try
                {
                    if (!editMesa.getText().toString().trim().equals(""))
                    {
                        Res_Mesas mesa = buscarMesaComanda(editMesa.getText().toString());

                        // Proceeds when the number was found. In COMANDA mode with
                        // ismod_cc_conf_bloq or getMod_pda_cc_ident_cli set, it proceeds even for
                        // an unknown tab, and the placeholder record is passed to the task.
                        if (mesa.getId() > 0 || (MyApp.getModulo() == MyApp.Modulo.COMANDA && ((MyApp.getParametros().ismod_cc_conf_bloq() || MyApp.getParametros().getMod_pda_cc_ident_cli()))))
                        {
                            // Ignores the tap while a lookup task is still running. The flag is
                            // set here as well as in onPreExecute, so a second tap cannot start
                            // another task before the first one begins.
                            if(isProcessando() == false)
                            {
                                Log.e("Task","Chamei a tarefa por isProcessando = false.");
                                setProcessando(true);
                                final LancarConsumo tarefa = new LancarConsumo(MenuPrincipalActivity.this, mesa);
                                tarefa.execute();
                                Log.e("Task","tarefa.execute().");
                            }

                        } else if (MyApp.getModulo() == MyApp.Modulo.COMANDA)
                        {
                            // A number that was not found, outside the cases above, gets a
                            // not-found toast worded for the current module.
                            funcoes.msgToast(getResources().getString(R.string.comanda_nao_encontrada),
                                    Toast.LENGTH_SHORT,
                                    true);
                        } else if (MyApp.getModulo() == MyApp.Modulo.MESA)
                        {
                            funcoes.msgToast(getResources().getString(R.string.mesa_nao_encotrada),
                                    Toast.LENGTH_SHORT,
                                    true);
                        }

                    } else
                    {
                        // An empty field gets a prompt for the tab or table number, depending on
                        // the module.
                        if (MyApp.getModulo() == MyApp.Modulo.COMANDA)
                        {
                            funcoes.msgToast(getResources().getString(R.string.inf_numero_comanda),
                                    Toast.LENGTH_SHORT,
                                    true);
                        } else
                        {
                            if (MyApp.getModulo() == MyApp.Modulo.MESA)
                            {
                                funcoes.msgToast(getResources().getString(R.string.inf_numero_mesa),
                                        Toast.LENGTH_SHORT,
                                        true);
                            }
                        }
                    }
                }
                catch (Exception e)
                {
                    Log.e("MenuPrincipalActivity.EvtLancarPedido",e.getMessage());
                    funcoes.msgErroDetalhes(getResources().getString(R.string.erromenuprincipallancarpedido), e.getMessage(), "", null);
                }
            }
        };
    }

    private View.OnClickListener EvtConsumo() throws Exception
    {
        return new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // The blank check runs on the UI thread. The lookup and the server fetch then run
                // on a new thread, which checks the field again.
                if(!editMesa.getText().toString().trim().equals(""))
                {
                    new Thread()
                    {
                        public void run()
                        {
                            try
                            {
                                if (!editMesa.getText().toString().trim().equals(""))
                                {
                                    Res_Mesas mesa = buscarMesaComanda(editMesa.getText().toString());

                                    // A number found in the local list is refreshed from the
                                    // server by id with getComanda or getMesa, and the checks
                                    // below use the refreshed record.
                                    if (mesa.getId() > 0)
                                    {
                                        if (MyApp.getModulo() == MyApp.Modulo.COMANDA)
                                        {
                                            ControleMesas controleMesas = new ControleMesas();
                                            mesa = controleMesas.getComanda(mesa.getId());
                                        }
                                        else  if (MyApp.getModulo() == MyApp.Modulo.MESA)
                                        {
                                            ControleMesas controleMesas = new ControleMesas();
                                            mesa = controleMesas.getMesa(mesa.getId());
                                        }
                                    }

                                    if (mesa.getId() > 0)
                                    {
                                        boolean liberada;
                                        // In COMANDA mode with events enabled, the tab must
                                        // already be started on the server. In every other case,
                                        // it is treated as released.
                                        if (MyApp.getModulo() == MyApp.Modulo.COMANDA && MyApp.getParametros().isMod_evento())
                                        {
                                            liberada = new ControleMesas().isComandaIniciada(mesa.getId());
                                        } else
                                        {
                                            liberada = true;
                                        }

                                        if (liberada)
                                        {
                                            // The Esperando guard stops a second consumption
                                            // screen from opening. tipoLancamento 1 and the
                                            // secondary number go along with the record.
                                            if (!isEsperando())
                                            {
                                                setEsperando(true);
                                                EditText editNrMesaCC = (EditText) findViewById(R.id.editNrMesa);
                                                Intent intent = new Intent(MenuPrincipalActivity.this, ConsumoMesaActivity.class);
                                                intent.putExtra("mesa", mesa);
                                                intent.putExtra("nrMesaCC", editNrMesaCC.getText().toString());
                                                intent.putExtra("tipoLancamento", 1);
                                                startActivityForResult(intent, CONSUMO_REQUEST);
                                            }
                                        } else
                                        {
                                            // The "not started" message goes through
                                            // dialogAtualizarActivity, because this code runs on a
                                            // background thread.
                                            funcoes.dialogAtualizarActivity(new Runnable()
                                            {
                                                @Override
                                                public void run()
                                                {
                                                    funcoes.msgToastLong("Comanda não iniciada");
                                                }
                                            });
                                        }
                                    }
                                    else
                                    {
                                        funcoes.msgToast(getResources().getString(R.string.comanda_nao_encontrada), Toast.LENGTH_SHORT, true);
                                    }
                                }
                                else
                                {
                                    funcoes.msgToast(getResources().getString(R.string.comanda_nao_encontrada),
                                            Toast.LENGTH_SHORT,
                                            true);
                                }
                            }
                            catch (Exception e)
                            {
                                Log.e("MenuPrincipalActivity.EvtConsumo",e.getMessage());
                                funcoes.msgErroDetalhes(getResources().getString(R.string.erro_carregar_consumo), e.getMessage(), "", null);
                            }
                        }
                    }.start();
                }
                else
                {
                    funcoes.msgToast(getResources().getString(R.string.inf_numero_comanda),
                            Toast.LENGTH_SHORT,
                            true );
                }
            }
        };
    }

    private View.OnClickListener EvtMapaMesaComanda() throws Exception
    {
        return new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // MESA opens the area map and COMANDA opens the tab map. The map's result comes
                // back under MAPA_REQUEST and can queue an order.
                Intent intent = new Intent();
                if(MyApp.getModulo() == MyApp.Modulo.MESA)
                {
                    intent = new Intent(MenuPrincipalActivity.this, MapaAreaMesasActivity.class);
                }
                else if(MyApp.getModulo() == MyApp.Modulo.COMANDA)
                {
                    intent = new Intent(MenuPrincipalActivity.this, MapaMesasActivity.class);
                }
                EditText editNrMesaCC = (EditText) findViewById(R.id.editNrMesa);
                intent.putExtra("nrMesaCC",editNrMesaCC.getText().toString());
                startActivityForResult(intent, MAPA_REQUEST);
            }
        };
    }

    private View.OnClickListener EvtEvenEntregas() throws Exception
    {
        return new View.OnClickListener()
        {

            public void onClick(View v)
            {
                // Request code 13 is not one of the order codes, so this screen's result only
                // resets Esperando and the input fields.
                Intent intent = new Intent(MenuPrincipalActivity.this, EvenEntregaActivity.class);
                startActivityForResult(intent, 13);
            }

        };
    }

    /**
     * Hands the live queue to the recreated instance, which reads it back in onCreate, so pending
     * orders survive a configuration change.
     */
    @Override
    public Object onRetainNonConfigurationInstance()
    {
        return _Pedidos;
    }

    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Item ids 0 to 3 match the cases in onOptionsItemSelected. The label of item 1 follows
        // the module.
        menu.add(0, 0, 0,getResources().getString(R.string.atualizarprodutos));
        if(MyApp.getModulo() == MyApp.Modulo.COMANDA)
            menu.add(0, 1, 0, getResources().getString(R.string.atualizarcomandas));
        else
            menu.add(0, 1, 0, getResources().getString(R.string.atualizarmesas));

        menu.add(0, 2, 0, getResources().getString(R.string.sobre));
        menu.add(0, 3, 0, getResources().getString(R.string.mensagem_servidor));
        return super.onCreateOptionsMenu(menu);
    }

    public boolean onOptionsItemSelected(MenuItem item)
    {
        try
        {
            switch (item.getItemId())
            {

                case 0:
                    // Forces a product reload.
                    carregaDados(true,false);
                    break;
                case 1:
                    // Reloads the tables or tabs, and the products too if their list is empty.
                    carregaDados(false,true);
                    break;

                case 2:
                    // Request code 0 falls outside the order codes, so returning from this screen
                    // only resets the input.
                    startActivityForResult(new Intent(this, SobreActivity.class), 0);
                    break;
                case 3:
                    startActivityForResult(new Intent(this, MensagemActivity.class), 0);
                    break;
            }

            return super.onOptionsItemSelected(item);
        }
        catch (Exception e)
        {
            Log.e("MenuPrincipalActivity.onOptionsItemSelected",e.getMessage());
            return false;
        }
    }

    @Override
    public void onBackPressed() {
        // Uses the count from the last sender pass, so an order queued less than a second ago may
        // not be counted yet. A count of 1 gets the singular message, and larger counts get the
        // plural one.
        if(getQtPedidos() > 0){
            String msg = "";
            if(getQtPedidos() == 1)
                msg = "Existe 1 pedido pendente. Deseja descart\ufffd-lo ?";
            else
                msg = "Existem "+String.valueOf(getQtPedidos() )+" pedidos pendentes. Deseja descart\ufffd-los ?";

            Funcoes funcoes = new Funcoes(this);
            funcoes.msgConfirm(msg,
                    "",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The screen finishes only if the user confirms. Finishing also ends
                            // the sender loop, so the listed orders are not sent.
                            finish();
                        }
                    },
                    null);
        }else{
            finish();
        }
    }

    public static int getQtPedidos() {
        return qtPedidos;
    }

    /**
     * Panel visibility is set on the calling thread, which is the UI thread when the sender calls
     * it. The button caption and label are updated through runOnUiThread.
     */
    public void setQtPedidos(int _qtPedidos) throws Exception
    {
        try
        {
            qtPedidos = _qtPedidos;
            if(qtPedidos > 0)
                painel_pendentes.setVisibility(View.VISIBLE);
            else
                painel_pendentes.setVisibility(View.GONE);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try
                    {
                        btnPendentes.setText(String.valueOf(qtPedidos));
                        // A count above 1 gets the plural label. Every other count, including 0
                        // while the panel is hidden, gets the singular one.
                        if(qtPedidos > 1){
                            textPedidosPendentes.setText("Pedidos Pendentes");
                        }else{
                            textPedidosPendentes.setText("Pedido Pendente");
                        }
                    }
                    catch (Exception ex)
                    {
                        Log.e("MenuPrincipalActivity.setQtPedidos.run", ex.getMessage());
                        funcoesStatic.msgErroDetalhes("Erro ao setar o caption do bot\ufffdo.", ex.getMessage(), "", null);
                    }
                }
            });

        }
        catch (Exception ex)
        {
            throw new Exception(ex.getMessage());
        }
    }

    public ArrayList<Res_Mesas> get_Pedidos() {
        return _Pedidos;
    }

    /**
     * Replaces the queue. The sender reads the field again on each pass, so it switches to the new
     * list on its next iteration.
     */
    public void set_Pedidos(ArrayList<Res_Mesas> _pedidos) {
        this._Pedidos = _pedidos;
    }

    public boolean isProcessando() {
        return Processando;
    }

    public void setProcessando(boolean _Processando) {
        this.Processando = _Processando;
    }

    public boolean isEsperando() {
        return Esperando;
    }

    public void setEsperando(boolean esperando) {
        this.Esperando = esperando;
    }

    /**
     * Runs the server check before an order is taken for a table or tab. onPreExecute shows a
     * progress dialog on the UI thread, and doInBackground asks the server whether the table or
     * tab may receive an order, optionally fetching the headcount and whether it is open.
     * onPostExecute then picks the alert or screen to show.
     */
    class LancarConsumo extends AsyncTask<Void, Void, Boolean>
    {
        private ProgressDialog progress;
        private Res_Mesas mesa;
        private Context context;
        /**
         * Stays false unless a branch below asks the server whether the table or tab is open.
         */
        private boolean mesa_comanda_aberta;
        /**
         * An empty text means "refused without a message". onPostExecute then picks a standard
         * alert instead of showing this text.
         */
        private String msgErro = "";
        /**
         * Stays null unless ismod_pda_qtd_pessoas_inic is set, and it is passed as the "qtPessoas"
         * extra either way.
         */
        private Integer qtd_pessoas;

        public LancarConsumo(Context _context, Res_Mesas _mesa)
        {
            this.mesa = _mesa;
            this.context = _context;
        }

        protected void onPreExecute()
        {
            Log.i("Task", "Vamos iniciar o processamento!");
            super.onPreExecute();
            setProcessando(true);
            progress = ProgressDialog.show(context, "",
                    "Consultando Comanda/Mesa...", true, false);
        }

        protected Boolean doInBackground(Void... params)
        {
            try
            {

                // In MESA mode with ismod_mm_conf_bloq set, the result is simply MesaLivre. The
                // headcount and open status are fetched first only when the headcount parameter is
                // on.
                if ((MyApp.getModulo() == MyApp.Modulo.MESA) && MyApp.getParametros().isMod_mm_conf_bloq())
                {
                    DSRESTConnection conn = Funcoes.getConnection(MyApp.getTimeOut());
                    DSProxy.TServerMethods1 servidor = new DSProxy.TServerMethods1(conn);
                    boolean liberada = false;

                    if (MyApp.getParametros().ismod_pda_qtd_pessoas_inic())
                    {
                        qtd_pessoas = servidor.Qtd_Pessoas_MM(mesa.getId());
                        mesa_comanda_aberta = servidor.isMesaAberta(mesa.getId());
                    }
                    liberada = servidor.MesaLivre(mesa.getId());
                    return  liberada;
                }
                else if ((MyApp.getModulo() == MyApp.Modulo.COMANDA) && (MyApp.getParametros().ismod_cc_conf_bloq() || (MyApp.getParametros().getMod_pda_cc_ident_cli()) || (MyApp.getParametros().getMod_pda_cc_ident_cli_permit())))
                {
                    DSRESTConnection conn = Funcoes.getConnection(MyApp.getTimeOut());
                    DSProxy.TServerMethods1 servidor = new DSProxy.TServerMethods1(conn);
                    boolean liberada = false;
                    if (MyApp.getParametros().ismod_pda_qtd_pessoas_inic())
                    {
                        qtd_pessoas = servidor.Qtd_Pessoas_CC(mesa.getId());
                    }

                    if (MyApp.getParametros().ismod_cc_conf_bloq())
                    {
                        liberada = servidor.ComandaLivre(mesa.getId());
                        if (liberada)
                        {
                            if (MyApp.getParametros().getMod_pda_cc_ident_cli() || (MyApp.getParametros().getMod_pda_cc_ident_cli_permit()))
                            {
                                mesa_comanda_aberta = servidor.isComandaAberta(mesa.getId());
                                return servidor.isComandaAberta(mesa.getId());
                            }
                            else
                            {
                                mesa_comanda_aberta = servidor.isComandaAberta(mesa.getId());
                                return true;
                            }
                        }
                        else
                        {
                            // A tab that is not free returns false with a message, so
                            // onPostExecute shows this text instead of opening the tab.
                            msgErro = "Comanda não liberada para lançamento!";
                            return false;
                        }
                    }
                    else
                    {
                        if (MyApp.getParametros().getMod_pda_cc_ident_cli() || (MyApp.getParametros().getMod_pda_cc_ident_cli_permit()))
                        {
                            mesa_comanda_aberta = servidor.isComandaAberta(mesa.getId());
                        }
                        return servidor.isComandaAberta(mesa.getId());
                    }
                }
                else
                {
                    // With no blocking flags, the result is true, except in COMANDA mode with
                    // events enabled, where the tab must be open.
                    DSRESTConnection conn = Funcoes.getConnection(MyApp.getTimeOut());
                    DSProxy.TServerMethods1 servidor = new DSProxy.TServerMethods1(conn);
                    if (MyApp.getParametros().ismod_pda_qtd_pessoas_inic())
                    {
                        if(MyApp.getModulo() == MyApp.Modulo.COMANDA)
                        {
                            qtd_pessoas = servidor.Qtd_Pessoas_CC(mesa.getId());
                            mesa_comanda_aberta = servidor.isComandaAberta(mesa.getId());
                        }
                        else
                        {
                            qtd_pessoas = servidor.Qtd_Pessoas_MM(mesa.getId());
                            mesa_comanda_aberta = servidor.isMesaAberta(mesa.getId());
                        }
                    }
                    if(MyApp.getModulo() == MyApp.Modulo.COMANDA && MyApp.getParametros().isMod_evento())
                    {
                        return servidor.isComandaAberta(mesa.getId());
                    }
                    else
                    {
                        return true;
                    }

                }
            } catch (Exception e)
            {
                // Any server or connection failure returns false with the exception message, which
                // onPostExecute shows as an alert.
                msgErro = e.getMessage();
                return false;
            }
        }

        @Override
        protected void onCancelled()
        {
            super.onCancelled();
            setProcessando(true);
        }


        protected void onPostExecute(Boolean _comanda_liberada)
        {
            super.onPostExecute(_comanda_liberada);
            progress.dismiss();
            // Clears Processando so the launch button works again, whatever the result.
            setProcessando(false);

            try
            {
                // Refusal in MESA mode shows the "table not released" alert when there is no
                // message, and the server or exception message otherwise.
                if ((_comanda_liberada == false) && (MyApp.getModulo() == MyApp.Modulo.MESA) && (msgErro == ""))
				{
                    funcoes.msgAlertPositiveButton(getResources().getString(R.string.mesa_nao_liberada),"Aten\ufffd\ufffdo !!!");
                }
                else if ((_comanda_liberada == false) && (MyApp.getModulo() == MyApp.Modulo.MESA))
                {
                    funcoes.msgAlertPositiveButton(msgErro, "Atenção !!!");
                }
                else if ((_comanda_liberada == false) && (MyApp.getModulo() == MyApp.Modulo.COMANDA))
                {
                    // Refusal in COMANDA mode without a message means the tab is not open. Events
                    // mode shows an alert. Otherwise AbreComanda opens with the headcount, and its
                    // result is queued under LANCAR_PEDIDO_REQUEST.
                    if (msgErro == "")
                    {
                        if (MyApp.getParametros().isMod_evento())
                        {
                            funcoes.msgAlertPositiveButton(getResources().getString(R.string.comanda_nao_liberada),"Atenção !!!");
                        }
                        else if (!isEsperando())
                        {
                            final EditText nrMesaCC = (EditText)findViewById(R.id.editNrMesa);
                            setEsperando(true);
                            Intent intent = new Intent(MenuPrincipalActivity.this,AbreComanda.class);
                            intent.putExtra("mesa", mesa);
                            intent.putExtra("nrMesaCC",nrMesaCC.getText().toString());
                            intent.putExtra("qtPessoas",qtd_pessoas);
                            startActivityForResult(intent,LANCAR_PEDIDO_REQUEST);
                        }
                    }
                    else
                    {
                        funcoes.msgAlertPositiveButton(msgErro, "Atenção !!!");
                    }
                }
                else
                {
                    // On success, with the headcount parameter on: when asking on open is also set
                    // and the table or tab is already open, the product menu opens directly. Every
                    // other case goes through AbreMesa with the headcount and open flag. Without
                    // the headcount parameter, the product menu opens directly.
                    final EditText nrMesaCC = (EditText)findViewById(R.id.editNrMesa);

                    if (!isEsperando())
                    {
                        if (MyApp.getParametros().ismod_pda_qtd_pessoas_inic())
                        {
                            if (MyApp.getParametros().ismod_pda_qtd_pessoas_abrir())
                            {
                                if(mesa_comanda_aberta == false)
                                {
                                    Intent intent = new Intent(MenuPrincipalActivity.this,AbreMesa.class);
                                    intent.putExtra("mesa", mesa);
                                    intent.putExtra("nrMesaCC",nrMesaCC.getText().toString());
                                    intent.putExtra("qtPessoas",qtd_pessoas);
                                    intent.putExtra("mesa_comanda_aberta", mesa_comanda_aberta);
                                    startActivityForResult(intent, LANCAR_PEDIDO_REQUEST);
                                }
                                else
                                {
                                    setEsperando(true);
                                    Intent intent = new Intent(MenuPrincipalActivity.this, MenuComandaProdutosActivity.class);
                                    intent.putExtra("mesa", mesa);
                                    intent.putExtra("nrMesaCC", nrMesaCC.getText().toString());
                                    startActivityForResult(intent, LANCAR_PEDIDO_REQUEST);

                                }
                            }
                            else
                            {
                                Intent intent = new Intent(MenuPrincipalActivity.this,AbreMesa.class);
                                intent.putExtra("mesa", mesa);
                                intent.putExtra("nrMesaCC",nrMesaCC.getText().toString());
                                intent.putExtra("qtPessoas",qtd_pessoas);
                                intent.putExtra("mesa_comanda_aberta", mesa_comanda_aberta);
                                startActivityForResult(intent, LANCAR_PEDIDO_REQUEST);
                            }

                        } else
                        {
                            setEsperando(true);
                            Intent intent = new Intent(MenuPrincipalActivity.this, MenuComandaProdutosActivity.class);
                            intent.putExtra("mesa", mesa);
                            intent.putExtra("nrMesaCC", nrMesaCC.getText().toString());
                            startActivityForResult(intent, LANCAR_PEDIDO_REQUEST);
                        }

                    }
                }
            } catch (Exception e)
            {
                // Errors while choosing the next screen are logged, and Processando is cleared
                // again.
                Log.e("MenuPrincipalActivity.EvtLancarPedido",e.getMessage());
                setProcessando(false);
            }
        }
    }
}

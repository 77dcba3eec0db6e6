/*
 * Shows what has been consumed at one mesa or comanda, as chosen by MyApp.getModulo(), on a
 * swipeable ViewPager. Its pages are a detail page, grouped items, one row per unit, and payments.
 * onCreate reads the Res_Mesas extra and binds the detail page on the UI thread. A worker thread
 * then reloads the record, items, waiters and printers, and posts every view change back through
 * funcoes.dialogAtualizarActivity. Buttons change the people and rodizio counts and save them
 * through ControleMovto on background threads, and a dialog moves items through transferirItem.
 * The launch button runs LancarConsumo, which asks the server before opening AbreComanda, AbreMesa
 * or MenuComandaProdutosActivity, and the Processando and Esperando flags keep a second task or
 * child from starting.
 */
package br.com.selroza;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lanronia.javaandroid.DSProxy;
import com.lanronia.javaandroid.DSRESTConnection;
import com.viewpagerindicator.UnderlinePageIndicator;

import controle.componentes.Funcoes;
import controle.componentes.ListViewConsumoAdapter;
import controle.componentes.ListViewImpressoaAdapter;
import controle.componentes.ListViewPagtosAdapter;
import controle.componentes.ViewPagerAdapter;
import controle.entidade.ControleGarcom;
import controle.entidade.ControleImpressora;
import controle.entidade.ControleMesa_Item;
import controle.entidade.ControleMesas;
import controle.entidade.ControleMesasPagtos;
import controle.entidade.ControleMovto;
import controle.entidade.MyApp;

import entidade.Res_Garcom;
import entidade.Res_Impressora;
import entidade.Res_Mesas;
import entidade.Res_MesasPagtos;
import entidade.Res_Mesas_Itens;

import java.util.ArrayList;
import java.util.Collections;

public class ConsumoMesaActivity extends Activity
{
	// Controles
	private Funcoes funcoes;
	// Variaveis
	private final int requestCode = 10;
	/**
	 * Starts as the "mesa" extra and is replaced by a fresh copy on the loading thread. Its
	 * getMesas_Movtos().getId() keys every item, payment, count and print request below.
	 */
	private Res_Mesas mesa;
	/**
	 * Starts at 1 and is overwritten from the first item by AgrupaItens. The +/- buttons never let
	 * it go below 1, so the per-person division always has a divisor of at least 1.
	 */
	private int qtd_Pessoas = 1;
	/**
	 * Only shown in editQtdCouvert. Nothing in this class sends it to the server.
	 */
	private int qtd_Couvert = 1;
	/**
	 * Active rodizio count, capped by qtd_rodizios_tt. Both are loaded in setConfigTelaDetalhe
	 * only when the total is above zero.
	 */
	private int qtd_Rodizios = 0;
	private int qtd_rodizios_tt = 0;
	/**
	 * Item id to move. A long-press sets it from the row tag, the all-items loop sets it per item,
	 * and it is reset to 0 after a transfer.
	 */
	private int id_Transf_De = 0; // id_Mesas_Itens
	/**
	 * Destination number typed in the transfer dialog. It goes through Integer.valueOf, so
	 * non-numeric text throws and the dialog's catch reports it.
	 */
	private String nro_Transf_Para = "";
	/**
	 * Number from the "nrMesaCC" extra, shown in COMANDA mode. Before a child activity starts, it
	 * is replaced by whatever editNrMesa holds.
	 */
	private String nrMesaCC = "";

	//
	private boolean Processando = false;
	/**
	 * True from the moment a child activity is launched until onActivityResult or the launch error
	 * path clears it. While it is set, a repeated tap cannot open a second child.
	 */
	private boolean Esperando = false;
	//
	private ArrayList<View> telas = new ArrayList<View>();

	/**
	 * Loaded on the worker thread only when the refreshed record is open. The same list is handed
	 * to both item adapters.
	 */
	private ArrayList<Res_Garcom> _garcom = new ArrayList<Res_Garcom>();
	/**
	 * Always loaded on the worker thread. ImprimirConferencia branches on its size: more than one
	 * opens a picker, exactly one prints directly, and zero shows a toast.
	 */
	private ArrayList<Res_Impressora> _listImpressora = new ArrayList<Res_Impressora>();

	/**
	 * The extras must be read before loadTelasHorizontais, because the detail page is bound from
	 * mesa right away. Any failure here is logged and shown through msgErroDetalhes.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		try
		{
			super.onCreate(savedInstanceState);

			funcoes = new Funcoes(this);
			funcoes.setTitleConfig("", true);
			setContentView(R.layout.activity_consumo_mesa);
			// -----------------------------
			// Pega Parametros
			// -----------------------------
			mesa = (Res_Mesas) getIntent().getSerializableExtra("mesa");
			nrMesaCC = getIntent().getStringExtra("nrMesaCC");
			// Config action BAR
			if (MyApp.getModulo() == MyApp.Modulo.MESA)
				funcoes.setTitleConfig(getResources().getString(R.string.consumo_da_mesa) + " " + mesa.getNumero(), false);
			else
				funcoes.setTitleConfig(getResources().getString(R.string.consumo_da_comanda) + " " + mesa.getNumero(), false);

			new Funcoes(this).fecharTecladoVirtual();

			// The launch button only starts LancarConsumo; the server check and the choice of
			// child activity happen in that task.
			Button buttonLancarComanda = (Button) findViewById(R.id.buttonLancarComanda);
			buttonLancarComanda.setOnClickListener(LancarComandaClick());

			loadTelasHorizontais();
		}
		catch (Exception e)
		{
			Log.e("ConsumoMesaActivity.onCreate", e.getMessage());
			funcoes.msgErroDetalhes(getResources().getString(R.string.erro_carregamento_consumo), e.getMessage(), "", null);
		}
	}

	/**
	 * Menu id 0 (transfer all) and id 1 (about) must match the cases in onOptionsItemSelected.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Transfer-all appears only when the global transfer parameter is on and the logged
		// waiter's getTransferir() is "S"; about is always added.
		if (MyApp.getParametros().isTransferencia_todos())
		{
			if (MyApp.getGarcom().getTransferir().equals("S"))
			{
				menu.add(0, 0, 0, getResources().getString(R.string.transferir_itens));
			}
		}
		menu.add(0, 1, 0, getResources().getString(R.string.sobre));
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent it)
	{
		super.onActivityResult(requestCode, resultCode, it);

		// Esperando is cleared first on every return, so the launch button works again whatever
		// the child reported.
		new Funcoes(this).fecharTecladoVirtual();
		setEsperando(false);

		// An error result from any child is passed on to this screen's caller, and then this
		// screen closes.
		if (resultCode == MyApp.ERRO)
		{
			setResult(MyApp.RETORNO(MyApp.RETORNO_ACTIVITY.RESULT_ERRO));
			finish();
		}
		else if (resultCode == Activity.RESULT_OK)
		{
			// Only children started with request code 10 close this screen on success, and their
			// result intent is forwarded unchanged.
			if (requestCode == this.requestCode)
			{
				setResult(Activity.RESULT_OK, it);
				finish();
			}

		}

	}

	// ---------------------
	// Menu Trigger
	// ---------------------
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			case 0:
				{
					try
					{
						Dialog x = new Dialog(this);

						if (MyApp.getModulo() == MyApp.Modulo.MESA)
							x = msgConfirm_custom_edittext(getResources().getString(R.string.appName), getResources().getString(R.string.transf_para_mesa), getResources().getString(R.string.ok), null, getResources()
									.getString(R.string.cancelar), null, true);
						else
							x = msgConfirm_custom_edittext(getResources().getString(R.string.appName), getResources().getString(R.string.transf_para_comanda), getResources().getString(R.string.ok), null, getResources()
									.getString(R.string.cancelar), null, true);

						x.show();
					}
					catch (Exception e)
					{
						Log.e("ConsumoMesaActivity.onOptionsItemSelected: ", e.getMessage());
					}
				}
				break;
			// Request code 0 is neither 10 nor an error code from this screen's launches, so
			// returning from the about screen only resets the keyboard and Esperando.
			case 1:
				Intent itSobre = new Intent(ConsumoMesaActivity.this, SobreActivity.class);
				startActivityForResult(itSobre, 0);
				break;
		}
		return true;
	}

	/**
	 * Moves item id_Transf_De to nro_Transf_Para. It returns true only when the destination differs
	 * from this table and, for an event comanda, the destination is already started. This runs on
	 * the dialog's worker thread, so any UI work is posted.
	 */
	public boolean transferirItem() throws Exception
	{
		try
		{
			// Both numbers are compared as integers. A typed "012" parses to 12 and counts as the
			// same number as mesa 12, so nothing moves and false is returned.
			if (!Integer.valueOf(mesa.getNumero()).equals(Integer.valueOf(nro_Transf_Para)))
			{
				boolean lancar = true;

				// In event mode this check runs again for each item, so every item of a
				// transfer-all costs one server query.
				if (MyApp.getModulo() == MyApp.Modulo.COMANDA && MyApp.getParametros().isMod_evento())
				{
					lancar = new ControleMesas().isComandaIniciada(Integer.valueOf(nro_Transf_Para));
				}

				if (lancar)
				{
					// The movement itself is done by ControleMovto. RESULT_UPDATE tells the caller
					// that its list needs reloading.
					ControleMovto.transferirItem(id_Transf_De, nro_Transf_Para);
					setResult(MyApp.RETORNO(MyApp.RETORNO_ACTIVITY.RESULT_UPDATE));
					return true;
				}
				else
				{
					// This method runs on a worker thread, so the toast is posted to the UI
					// thread.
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

			return false;
		}
		catch (Exception e)
		{
			Log.e("transferirItem", e.getMessage());
			// Only the message is rethrown. The calling dialog's catch shows it and stops any
			// remaining items of a transfer-all.
			throw new Exception(e.getMessage());
		}

	}

	// -----------------------------------------
	// Config virtual horizontal
	// -----------------------------------------
	private void loadTelasHorizontais()
	{
		try
		{
			// Page order is fixed: 0 detail, 1 grouped, 2 per unit, 3 payments. The other methods
			// reach pages by these indices, so a closed record gets only page 0.
			telas = new ArrayList<View>();
			telas.add(View.inflate(this, R.layout.viewpager_01_consumo_mesa, null)); // detalhe
			if (mesa.getAberto())
			{
				telas.add(View.inflate(this, R.layout.viewpager_02_consumo_agrupado, null)); // agrupado
				telas.add(View.inflate(this, R.layout.viewpager_03_consumo_detalhado, null)); // Desagrupado
				telas.add(View.inflate(this, R.layout.viewpager_04_consumo_pagamento, null)); // pagamento
			}

			// adiciona listeners botoes
			setConfigTelaDetalhe();
		}
		catch (Exception e)
		{
			Log.e("loadTelasHorizontais", e.getMessage());
			funcoes.msgErroDetalhes(getResources().getString(R.string.erro_carregamento_consumo), e.getMessage(), "", null);
			return;
		}
		// The progress dialog opens before the thread starts, and the thread's finally closes it
		// on both success and failure.
		funcoes.dialogNew(getResources().getString(R.string.appName), getResources().getString(R.string.carregando), true, null);

		new Thread()
		{
			@Override
			public void run()
			{

				try
				{

					_listImpressora = new ControleImpressora().getImpressoras();

					// Atualiza mesa
					if (MyApp.getModulo() == MyApp.Modulo.COMANDA)
						mesa = new ControleMesas().getComanda(mesa.getId());
					else
						mesa = new ControleMesas().getMesa(mesa.getId());
					//

					if (mesa.getAberto())
					{
						_garcom = new ControleGarcom().getGarcons();
						setConfigTelaAgrupado();
						setConfigTelaDesagrupado();
						// setConfigTelaPagto can remove page 3, so it has to finish before the
						// ViewPager adapter below counts the pages.
						setConfigTelaPagto();
					}

					funcoes.dialogAtualizarActivity(new Runnable()
					{

						@Override
						public void run()
						{

							// This runs after the posts queued by the setConfig calls, so
							// telas.size() is 1, 3 or 4. For example, an open record with no
							// payments gives 3 pages.
							ViewPagerAdapter adapterViewPager = new ViewPagerAdapter(telas, telas.size());
							ViewPager viewpager = (ViewPager) findViewById(R.id.viewpagerConsumo);
							viewpager.setAdapter(adapterViewPager);
							// ViewPager takes the margin in pixels, so the gap between pages is 80
							// px whatever the screen density.
							viewpager.setPageMargin(80);
							UnderlinePageIndicator indicator = (UnderlinePageIndicator) findViewById(R.id.indicatorConsumo);
							indicator.setViewPager(viewpager);

						}
					});
				}
				catch (Exception e)
				{
					Log.e("loadTelasHorizontais - Thread", e.getMessage());
					funcoes.msgErroDetalhes(getResources().getString(R.string.erro_carregamento_consumo), e.getMessage(), "", null);

				}
				finally
				{
					funcoes.dialogEnd();
				}
			}
		}.start();
	}

	/**
	 * Binds every control on page 0. Failures are rethrown with the method name as prefix, so
	 * loadTelasHorizontais shows them.
	 */
	private void setConfigTelaDetalhe() throws Exception
	{

		try
		{
			// Params
			LinearLayout linearNrMesa = (LinearLayout) telas.get(0).findViewById(R.id.linearNumeroMesa);
			EditText editNrMesa = (EditText) telas.get(0).findViewById(R.id.editNrMesa);
			Button btSalvarMesa = (Button) telas.get(0).findViewById(R.id.buttonSalvarMesa);
			// valores
			TextView labelTotal = (TextView) telas.get(0).findViewById(R.id.labelTotal);
			EditText editTotalPessoa = (EditText) telas.get(0).findViewById(R.id.editTotalPessoa);
			TextView labelTotalPessoa = (TextView) telas.get(0).findViewById(R.id.labelTotalPessoa);
			TextView labelClienteComanda = (TextView) telas.get(0).findViewById(R.id.lbClienteComanda);

			EditText editTotalinteiro = (EditText) telas.get(0).findViewById(R.id.editTotalinteiro);

			// Configura numero mesa/comanda
			if (MyApp.getModulo() == MyApp.Modulo.COMANDA)
			{
				editNrMesa.setText(nrMesaCC);

				if (!mesa.getAberto())
					btSalvarMesa.setVisibility(View.INVISIBLE);

				labelClienteComanda.setText("");
			}
			else
			{
				// Setting the height to 0 makes the row take no space. INVISIBLE alone would leave
				// a gap, and the same pattern is used for the couvert rows.
				linearNrMesa.setVisibility(View.INVISIBLE);
				linearNrMesa.getLayoutParams().height = 0;
			}

			TextView textMesaNumero = (TextView) telas.get(0).findViewById(R.id.textConsumoMesaNumero);
			EditText editTotal = (EditText) telas.get(0).findViewById(R.id.editTotal);
			TextView textCA_Vlr = (TextView) telas.get(0).findViewById(R.id.textCa_Valor);

			// Config Couvert
			if (MyApp.getParametros().getCa_ativo().equals("S") && (((MyApp.getParametros().getCa_modalidade().equals("C") && MyApp.getModulo() == MyApp.Modulo.COMANDA)) || MyApp.getParametros().getCa_modalidade().equals("C")
					&& MyApp.getModulo() == MyApp.Modulo.COMANDA))
			{
				LinearLayout linearQtdadeCouvert = (LinearLayout) telas.get(0).findViewById(R.id.linearQtdadeCouvert);

				double ca_valor = 0.0;
				if (MyApp.getParametros().getCa_ativo().equals("S"))
				{
					ca_valor = MyApp.getParametros().getCa_valor();
				}

				// Formatted with "%,.2f" in the default locale. With an English locale, 1234.5
				// becomes "1,234.50" after the currency symbol.
				textCA_Vlr.setText(getResources().getString(R.string.moeda_simb) + String.format("%,.2f", ca_valor));

				if (MyApp.getParametros().getCa_modalidade().equals("C") || MyApp.getModulo() == MyApp.Modulo.COMANDA)
				{
					linearQtdadeCouvert.setVisibility(View.INVISIBLE);
					linearQtdadeCouvert.getLayoutParams().height = 0;
				}
				else
				{
					linearQtdadeCouvert.setVisibility(View.VISIBLE);
				}

			}
			else
			{
				LinearLayout linearCouvert = (LinearLayout) telas.get(0).findViewById(R.id.linearCouvert);
				linearCouvert.setVisibility(View.INVISIBLE);
				linearCouvert.getLayoutParams().height = 0;

			}

			// Configura rodizios
			if (mesa.getMesas_Movtos().getqtd_rodizios_tt() > 0)
			{
				EditText editQtdRodizios = (EditText) telas.get(0).findViewById(R.id.editQtdRodizios);
				qtd_Rodizios = mesa.getMesas_Movtos().getqtd_rodizios_ativos();
				qtd_rodizios_tt = mesa.getMesas_Movtos().getqtd_rodizios_tt();
				editQtdRodizios.setText(String.valueOf(qtd_Rodizios));
			}
			else
			{
				LinearLayout linearRodizios = (LinearLayout) telas.get(0).findViewById(R.id.linearRodizios);
				linearRodizios.setVisibility(View.INVISIBLE);
			}

			EditText editQtdPessoas = (EditText) telas.get(0).findViewById(R.id.editQtdPessoas);
			EditText editQtdCouvert = (EditText) telas.get(0).findViewById(R.id.editQtdCouvert);
			Button buttonQtdadeMais = (Button) telas.get(0).findViewById(R.id.buttonQtdadeMais);
			Button buttonQtdadeMenos = (Button) telas.get(0).findViewById(R.id.buttonQtdadeMenos);
			Button buttonQtdadeMaisCovert = (Button) telas.get(0).findViewById(R.id.buttonQtdadeMaisCovert);
			Button buttonQtdadeMenosCovert = (Button) telas.get(0).findViewById(R.id.buttonQtdadeMenosCovert);
			Button buttonQtdadeMaisRodizios = (Button) telas.get(0).findViewById(R.id.buttonQtdadeMaisRodizios);
			Button buttonQtdadeMenosRodizios = (Button) telas.get(0).findViewById(R.id.buttonQtdadeMenosRodizios);

			// Each factory captures its step of +1 or -1. The floor and ceiling checks live inside
			// the listeners.
			buttonQtdadeMais.setOnClickListener(QtdadeOnChange(1));
			buttonQtdadeMenos.setOnClickListener(QtdadeOnChange(-1));
			buttonQtdadeMaisCovert.setOnClickListener(QtdadeCouvertOnChange(1));
			buttonQtdadeMenosCovert.setOnClickListener(QtdadeCouvertOnChange(-1));
			buttonQtdadeMaisRodizios.setOnClickListener(QtdadeRodiziosOnChange(1));
			buttonQtdadeMenosRodizios.setOnClickListener(QtdadeRodiziosOnChange(-1));

			if (MyApp.getModulo() == MyApp.Modulo.COMANDA)
			{
				textMesaNumero.setText(getResources().getString(R.string.comanda_traco) + mesa.getNumero());

				labelClienteComanda.setVisibility(View.VISIBLE);
				labelClienteComanda.setText(String.valueOf(mesa.getMesas_Movtos().getNomeCliente()));
			}
			else
			{
				textMesaNumero.setText(getResources().getString(R.string.mesa_traco) + mesa.getNumero());
				labelClienteComanda.setVisibility(View.INVISIBLE);
			}

			// qtd_Pessoas is still 1 here. AgrupaItens later posts the stored count from the
			// items.
			editQtdPessoas.setText(String.valueOf(qtd_Pessoas));
			editQtdCouvert.setText(String.valueOf(qtd_Couvert));

			// A closed record always shows 0,00, whatever getVlr_Total() holds.
			String valor = getResources().getString(R.string.moeda_simb) + "0,00";
			if (mesa.getAberto())
			{
				valor = getResources().getString(R.string.moeda_simb) + String.format("%,.2f", mesa.getVlr_Total());
			}
			editTotal.setText(valor);

			// With the value parameter on, more than one person shows the total plus the
			// per-person value; one person shows only editTotalinteiro. With the parameter off,
			// all value fields are hidden.
			if (MyApp.getParametros().getMod_pda_consumo_valor())
			{
				editTotal.setVisibility(View.VISIBLE);
				labelTotal.setVisibility(View.VISIBLE);

				if (qtd_Pessoas > 1)
				{
					labelTotalPessoa.setVisibility(View.VISIBLE);
					editTotalPessoa.setVisibility(View.VISIBLE);

					editTotalinteiro.setVisibility(View.INVISIBLE);
					editTotal.setVisibility(View.VISIBLE);

				}
				else
				{
					labelTotalPessoa.setVisibility(View.INVISIBLE);
					editTotalPessoa.setVisibility(View.INVISIBLE);
					editTotalinteiro.setVisibility(View.VISIBLE);
					editTotal.setVisibility(View.INVISIBLE);
				}

			}
			else
			{
				editTotal.setVisibility(View.INVISIBLE);
				labelTotal.setVisibility(View.INVISIBLE);

				labelTotalPessoa.setVisibility(View.INVISIBLE);
				editTotalPessoa.setVisibility(View.INVISIBLE);
				editTotalinteiro.setVisibility(View.INVISIBLE);
				editTotal.setVisibility(View.INVISIBLE);
			}
			// The total is divided by the people count. For example, 100.00 for 3 people shows
			// 33.33, and 1 person shows the total itself.
			Double mediaPessoa = mesa.getVlr_Total() / ((float) qtd_Pessoas);
			editTotalPessoa.setText(getResources().getString(R.string.moeda_simb) + String.format("%,.2f", mediaPessoa));
			editTotalinteiro.setText(getResources().getString(R.string.moeda_simb) + String.format("%,.2f", mesa.getVlr_Total()));

			// For an open record the stored number from the movement overrides the nrMesaCC set
			// above.
			if (mesa.getAberto())
				editNrMesa.setText(mesa.getMesas_Movtos().getNumero_Mesa_CC());

			btSalvarMesa.setOnClickListener(AlterarNroMesaClick());

			Button buttonImprimirConferencia = (Button) telas.get(0).findViewById(R.id.buttonImprimirConferencia);

			// The conferencia print button works only for an open record.
			if (mesa.getAberto() == false)
			{
				buttonImprimirConferencia.setVisibility(View.INVISIBLE);
			}
			else
			{
				buttonImprimirConferencia.setOnClickListener(ImprimirConferencia());
			}

		}
		catch (Exception e)
		{

			Log.e("setConfigTelaDetalhe", e.getMessage());
			throw new Exception("setConfigTelaDetalhe" + e.getMessage());
		}
	}

	private void setConfigTelaAgrupado() throws Exception
	{
		try
		{
			// Runs on the loading thread. Items are fetched by movement id, and the query depends
			// on the module.
			ArrayList<Res_Mesas_Itens> _itens = new ArrayList<Res_Mesas_Itens>();

			if (MyApp.getModulo() == MyApp.Modulo.COMANDA)
			{
				_itens = new ControleMesa_Item().getComanda_Itens(mesa.getMesas_Movtos().getId());
			}
			else
			{
				_itens = new ControleMesa_Item().getMesa_Itens(mesa.getMesas_Movtos().getId());
			}

			// AgrupaItens merges items per product and also refreshes the people count on page 0.
			// The merged rows are then sorted by product name.
			_itens = AgrupaItens(_itens);
			// Ordena itens
			Collections.sort(_itens, Res_Mesas_Itens.byNome_Produto);

			ListView listConsumo = (ListView) telas.get(1).findViewById(R.id.listConsumoAgrupado);
			final ListViewConsumoAdapter adapter = new ListViewConsumoAdapter(this, _itens, true, _garcom);
			// This method runs off the UI thread, so only the adapter assignment is posted.
			funcoes.dialogAtualizarActivity(new Runnable()
			{
				@Override
				public void run()
				{
					listConsumo.setAdapter(adapter);
				}
			});
		}
		catch (Exception e)
		{
			Log.e("setConfigTelaAgrupado", e.getMessage());
			throw new Exception(e.getMessage());
		}

	}

	private void setConfigTelaDesagrupado() throws Exception
	{
		try
		{
			// Mesas_Itens
			ArrayList<Res_Mesas_Itens> _itens = new ArrayList<Res_Mesas_Itens>();

			if (MyApp.getModulo() == MyApp.Modulo.COMANDA)
			{
				_itens = new ControleMesa_Item().getComanda_Itens(mesa.getMesas_Movtos().getId());
			}
			else
			{
				_itens = new ControleMesa_Item().getMesa_Itens(mesa.getMesas_Movtos().getId());
			}
			// Each unit becomes its own row, so a single unit can be long-pressed for transfer.
			_itens = DesagrupaItens(_itens);
			// Ordena itens
			Collections.sort(_itens, Res_Mesas_Itens.byNome_Produto);

			final ListView listConsumo = (ListView) telas.get(2).findViewById(R.id.listConsumoDesagrupado);
			final ListViewConsumoAdapter adapter = new ListViewConsumoAdapter(this, _itens, false, _garcom);

			funcoes.dialogAtualizarActivity(new Runnable()
			{
				@Override
				public void run()
				{
					try
					{
						listConsumo.setAdapter(adapter);
						// Seleciona Item
						if (MyApp.getParametros().isTransferencia_item() && MyApp.getGarcom().getTransferir().equals("S"))
							listConsumo.setOnItemLongClickListener(setItemSelecionadoClickLong());
					}
					catch (Exception e)
					{
						Log.e("setConfigTelaDesagrupado", e.getMessage());

					}
				}
			});
		}
		catch (Exception e)
		{
			Log.e("setConfigTelaDesagrupado", e.getMessage());
			throw new Exception(e.getMessage());
		}

	}

	private void setConfigTelaPagto() throws Exception
	{
		try
		{
			ArrayList<Res_MesasPagtos> _pagto = new ArrayList<Res_MesasPagtos>();
			_pagto = new ControleMesasPagtos().getPagtos(mesa.getMesas_Movtos().getId());

			// Payment values are summed for the total field. For example, 20.00 and 35.50 show as
			// 55.50.
			double total = 0;
			for (Res_MesasPagtos pagto : _pagto)
				total += pagto.getVlrPagto();

			final double totalPagtos = total;

			// With payments present, the title, list and total are set on the UI thread. With
			// none, page 3 is dropped.
			if (_pagto.size() > 0)
			{
				final TextView textTitleConsumo = (TextView) telas.get(3).findViewById(R.id.textTitleConsumo);
				final EditText editTotal = (EditText) telas.get(3).findViewById(R.id.editTotalPagto);
				final ListView listConsumo = (ListView) telas.get(3).findViewById(R.id.listConsumoPagto);
				final ListViewPagtosAdapter adapter = new ListViewPagtosAdapter(this, _pagto);

				funcoes.dialogAtualizarActivity(new Runnable()
				{
					@Override
					public void run()
					{
						try
						{
							textTitleConsumo.setText(getResources().getString(R.string.pagamentos));

							listConsumo.setAdapter(adapter);

							editTotal.setText(String.format("%,.2f", totalPagtos));

						}
						catch (Exception e)
						{
							Log.e("ConsumoMesaActivity.setConfigTelaPagto: ", e.getMessage());
						}
					}
				});
			}
			else
			{
				// Index 3 exists only for an open record. Removing it here keeps the adapter,
				// which is built afterwards, at three pages.
				telas.remove(3);
			}

		}
		catch (Exception e)
		{
			Log.e("ConsumoMesaActivity.setConfigTelaPagto", e.getMessage());
			throw new Exception("ConsumoMesaActivity.setConfigTelaPagto: " + e.getMessage());
		}

	}

	// -----------------------------------------------------
	// FUNCOES E VALIDACOES / Cria Views
	// -----------------------------------------------------
	private ArrayList<Res_Mesas_Itens> AgrupaItens(ArrayList<Res_Mesas_Itens> mesas_itens)
	{
		// AtualizaQtdPessoas
		if (mesas_itens.size() > 0)
		{

			// Every item carries the stored people count, so the first one is read. An empty list
			// keeps the current count and skips the screen refresh.
			qtd_Pessoas = mesas_itens.get(0).getQtd_Pessoas();

			// Atualiza tela
			funcoes.dialogAtualizarActivity(new Runnable()
			{
				@Override
				public void run()
				{
					// Repeats the visibility rule of setConfigTelaDetalhe with the count just read
					// from the items.
					EditText editQtd_Pessoas = (EditText) telas.get(0).findViewById(R.id.editQtdPessoas);

					TextView labelTotalPessoa = (TextView) telas.get(0).findViewById(R.id.labelTotalPessoa);
					EditText editTotalPessoa = (EditText) telas.get(0).findViewById(R.id.editTotalPessoa);
					EditText editTotal = (EditText) telas.get(0).findViewById(R.id.editTotal);
					EditText editTotalinteiro = (EditText) telas.get(0).findViewById(R.id.editTotalinteiro);

					editQtd_Pessoas.setText(String.valueOf(qtd_Pessoas));

					// atualiza total pessoa

					Double mediaPessoa = mesa.getVlr_Total() / ((float) qtd_Pessoas);
					editTotalPessoa.setText(getResources().getString(R.string.moeda_simb) + String.format("%,.2f", mediaPessoa));
					editTotalinteiro.setText(getResources().getString(R.string.moeda_simb) + String.format("%,.2f", mesa.getVlr_Total()));

					if (MyApp.getParametros().getMod_pda_consumo_valor())
					{
						if (qtd_Pessoas > 1)
						{
							editTotalPessoa.setVisibility(View.VISIBLE);
							labelTotalPessoa.setVisibility(View.VISIBLE);

							editTotalinteiro.setVisibility(View.INVISIBLE);
							editTotal.setVisibility(View.VISIBLE);
						}
						else
						{
							editTotalPessoa.setVisibility(View.INVISIBLE);
							labelTotalPessoa.setVisibility(View.INVISIBLE);

							editTotalinteiro.setVisibility(View.VISIBLE);
							editTotal.setVisibility(View.INVISIBLE);
						}
					}

				}
			});
		}

		// Items with the same getId_Produto are merged into the first occurrence: quantity,
		// acréscimo, discount and total are added up. For example, product 5 with quantities 1 and
		// 2 and totals 10 and 20 gives one row of 3 and 30. The first occurrence is the same
		// object as in the input list, so that object is changed in place.
		ArrayList<Res_Mesas_Itens> mesas_itens2 = new ArrayList<Res_Mesas_Itens>();

		for (Res_Mesas_Itens item : mesas_itens)
		{
			boolean existe = false;

			// verifica se item existe //
			for (Res_Mesas_Itens item2 : mesas_itens2)
			{
				if (item.getId_Produto() == item2.getId_Produto())
				{
					item2.setQtdade(item2.getQtdade() + item.getQtdade());
					item2.setVlr_Acresc(item2.getVlr_Acresc() + item.getVlr_Acresc());
					item2.setVlr_Desc(item2.getVlr_Desc() + item.getVlr_Desc());

					item2.setVlr_Total(item.getVlr_Total() + item2.getVlr_Total());
					existe = true;
					break;
				}
			}
			if (existe == false)
			{
				mesas_itens2.add(item);
			}
		} // for principal

		return mesas_itens2;
	}

	private ArrayList<Res_Mesas_Itens> DesagrupaItens(ArrayList<Res_Mesas_Itens> mesas_itens)
	{

		ArrayList<Res_Mesas_Itens> mesas_itens2 = new ArrayList<Res_Mesas_Itens>();

		// One copy is made per pass of i < getQtdade(). A quantity of 3 gives 3 rows, and 2.5
		// gives 3 rows, for i = 0, 1 and 2.
		for (Res_Mesas_Itens item : mesas_itens)
		{
			for (int i = 0; i < item.getQtdade(); i++)
			{
				Res_Mesas_Itens item2 = new Res_Mesas_Itens();

				item2.setId(item.getId());
				item2.setId_Produto(item.getId_Produto());
				item2.setNome_Produto(item.getNome_Produto());
				item2.setId_Garcom(item.getId_Garcom());
				item2.setVlr_Unit(item.getVlr_Unit());
				item2.setDh_Emissao(item.getDh_Emissao());
				// Every copy carries the source row's getVlr_Total and getId, not a per-unit
				// share.
				item2.setVlr_Total(item.getVlr_Total());
				item2.setid_impressao(item.getid_impressao());
				item2.setQtd_Pessoas(item.getQtd_Pessoas());

				item2.setRep_opcionais(item.getRep_opcionais());

				// se for int
				if (item.getQtdade() % 1 == 0)
				{
					item2.setQtdade(1.0);
				}
				else
				{
					item2.setQtdade(item.getQtdade());
					item2.setVlr_Acresc(item.getVlr_Acresc());
					item2.setVlr_Desc(item.getVlr_Desc());
				}

				mesas_itens2.add(item2);
			}

		} // for principal

		return mesas_itens2;
	}

	// ====================================================
	// Event/Controle Click
	// ====================================================
	// ---------------------------------
	// Botoes
	// --------------------------------
	private View.OnClickListener LancarComandaClick()
	{
		return new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				try
				{
					// Aviso, quando o produto nao esta preenchido.
					if (MyApp.getProdutos().size() > 0)
					{
						// A new task is created on every tap because an AsyncTask runs only once.
						// isProcessando blocks a second tap while one task is still running.
						if (isProcessando() == false)
						{
							LancarConsumo tarefa = new LancarConsumo(ConsumoMesaActivity.this, mesa);
							tarefa.execute();
						}

					}
					else
					{
						Log.i("LancarComandaClick", "Produtos n\ufffdo carregados");
						funcoes.msgToastShort(getResources().getString(R.string.nao_ha_produtos));
					}
				}
				catch (Exception e)
				{
					Log.e("LancarComandaClick", e.getMessage());
					funcoes.msgErroDetalhes(getResources().getString(R.string.erro_carregamento_consumo), e.getMessage(), "", null);
				}

			}
		};
	}

	private View.OnClickListener QtdadeOnChange(final int qt)
	{
		return new Button.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				try
				{

					// The count never drops below 1. With the count at 1, a -1 tap gives 0, so
					// nothing happens.
					if (((qtd_Pessoas) + qt) >= 1)
					{

						qtd_Pessoas += qt;

						// For an open record the count is saved on a worker thread, with a
						// separate call for COMANDA, and then the page is refreshed. A closed
						// record only updates the field.
						if (mesa.getAberto())
						{
							new Thread()
							{
								@Override
								public void run()
								{
									// Atualiza model
									if (MyApp.getModulo() == MyApp.Modulo.COMANDA)
										ControleMovto.setQtd_Pessoas_CC(mesa.getMesas_Movtos().getId(), qtd_Pessoas);
									else
										ControleMovto.setQtd_Pessoas(mesa.getMesas_Movtos().getId(), qtd_Pessoas);
									// Atualiza tela
									funcoes.dialogAtualizarActivity(new Runnable()
									{
										@Override
										public void run()
										{
											// The views are found in the first posted runnable,
											// and the texts are set in a second post. Both use
											// qtd_Pessoas as it is when they run.
											final EditText qtdPessoas = (EditText) telas.get(0).findViewById(R.id.editQtdPessoas);

											final EditText editTotalPessoa = (EditText) telas.get(0).findViewById(R.id.editTotalPessoa);
											final TextView labelTotalPessoa = (TextView) telas.get(0).findViewById(R.id.labelTotalPessoa);
											EditText editTotal = (EditText) telas.get(0).findViewById(R.id.editTotal);
											EditText editTotalinteiro = (EditText) telas.get(0).findViewById(R.id.editTotalinteiro);

											funcoes.dialogAtualizarActivity(new Runnable()
											{
												@Override
												public void run()
												{
													qtdPessoas.setText(String.valueOf(qtd_Pessoas));

													// atualiza total pessoa
													Double mediaPessoa = mesa.getVlr_Total() / ((float) qtd_Pessoas);
													editTotalPessoa.setText(getResources().getString(R.string.moeda_simb) + String.format("%,.2f", mediaPessoa));
													editTotalinteiro.setText(getResources().getString(R.string.moeda_simb) + String.format("%,.2f", mesa.getVlr_Total()));

													if (MyApp.getParametros().getMod_pda_consumo_valor())
													{
														if (qtd_Pessoas > 1)
														{
															labelTotalPessoa.setVisibility(View.VISIBLE);
															editTotalPessoa.setVisibility(View.VISIBLE);

															editTotalinteiro.setVisibility(View.INVISIBLE);
															editTotal.setVisibility(View.VISIBLE);

														}
														else
														{
															labelTotalPessoa.setVisibility(View.INVISIBLE);
															editTotalPessoa.setVisibility(View.INVISIBLE);
															editTotalinteiro.setVisibility(View.VISIBLE);
															editTotal.setVisibility(View.INVISIBLE);

														}
													}

												}
											});

										}
									});
								}
							}.start();
						}
						else
						{
							final EditText qtdPessoas = (EditText) telas.get(0).findViewById(R.id.editQtdPessoas);
							qtdPessoas.setText(String.valueOf(qtd_Pessoas));
						}
					}

				}
				catch (Exception e)
				{
					new Funcoes(ConsumoMesaActivity.this).msgErroDetalhes(getResources().getString(R.string.erro_numero_pessoas), e.getMessage(), getResources().getString(R.string.appName), null);
				}
			}

		};
	}

	private View.OnClickListener QtdadeCouvertOnChange(final int qt)
	{
		return new Button.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				final EditText editCouvert = (EditText) telas.get(0).findViewById(R.id.editQtdCouvert);
				// AtualizaQtdCouvert
				if (((qtd_Couvert) + qt) >= 1)
				{
					qtd_Couvert += qt;
					editCouvert.setText(String.valueOf(qtd_Couvert));
				}
			}
		};
	}

	private View.OnClickListener QtdadeRodiziosOnChange(final int qt)
	{
		return new Button.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				final EditText editQtdRodizios = (EditText) telas.get(0).findViewById(R.id.editQtdRodizios);
				// AtualizaQtdrodizios
				if (((qtd_Rodizios) + qt) >= 1)
				{
					qtd_Rodizios += qt;
					if (qtd_rodizios_tt >= qtd_Rodizios)
						editQtdRodizios.setText(String.valueOf(qtd_Rodizios));
					else
						qtd_Rodizios = qtd_rodizios_tt;
					// Atualiza model
					if (mesa.getAberto())
					{
						new Thread()
						{
							@Override
							public void run()
							{
								// Atualiza model
								if (MyApp.getModulo() == MyApp.Modulo.COMANDA)
									ControleMovto.setQtd_RodiziosCC(mesa.getMesas_Movtos().getId(), qtd_Rodizios);
								else
									ControleMovto.setQtd_Rodizios(mesa.getMesas_Movtos().getId(), qtd_Rodizios);

								// Atualiza tela
								funcoes.dialogAtualizarActivity(new Runnable()
								{
									@Override
									public void run()
									{
										final EditText editQtdRodizios = (EditText) telas.get(0).findViewById(R.id.editQtdRodizios);

										funcoes.dialogAtualizarActivity(new Runnable()
										{
											@Override
											public void run()
											{
												editQtdRodizios.setText(String.valueOf(qtd_Rodizios));
											}
										});
									}
								});
							}
						}.start();
					}
					else
					{
						editQtdRodizios.setText(String.valueOf(qtd_Rodizios));
					}
				}

			}
		};
	}

	// --------------------------------
	// Click Item
	// --------------------------------
	private AdapterView.OnItemLongClickListener setItemSelecionadoClickLong()
	{
		return new AdapterView.OnItemLongClickListener()
		{

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View item, int position, long arg3)
			{
				// The row tag holds the item id as text; Integer.valueOf turns it into the id to
				// move.
				id_Transf_De = Integer.valueOf(item.getTag().toString());

				Dialog x = new Dialog(ConsumoMesaActivity.this);

				if (MyApp.getModulo() == MyApp.Modulo.MESA)
					x = msgConfirm_custom_edittext(getResources().getString(R.string.appName), getResources().getString(R.string.transf_para_mesa), getResources().getString(R.string.ok), null, getResources()
							.getString(R.string.cancelar), null, false);
				else
					x = msgConfirm_custom_edittext(getResources().getString(R.string.appName), getResources().getString(R.string.transf_para_comanda), getResources().getString(R.string.ok), null, getResources()
							.getString(R.string.cancelar), null, false);

				x.show();

				// Returning true consumes the long-press, so no normal item click follows.
				return true;
			}
		};
	}

	private View.OnClickListener AlterarNroMesaClick()
	{
		return new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				try
				{

					// The record id and the typed number go to Alterar_CC_Numero_Mesa on a worker
					// thread. A false result shows nothing, and an exception shows
					// erroAlterarMesa.
					Thread th = new Thread()
					{
						@Override
						public void run()
						{
							try
							{
								EditText editNrMesa = (EditText) telas.get(0).findViewById(R.id.editNrMesa);

								boolean sucesso = ControleMovto.Alterar_CC_Numero_Mesa(mesa.getId(), editNrMesa.getText().toString());

								if (sucesso)
								{
									funcoes.dialogAtualizarActivity(new Runnable()
									{
										public void run()
										{
											funcoes.msgToastShort(getResources().getString(R.string.mesa_alterada_sucesso));
											// Update view
											setResult(MyApp.RETORNO(MyApp.RETORNO_ACTIVITY.RESULT_UPDATE));
										}
									});

								}
							}
							catch (Exception e)
							{
								funcoes.msgErroDetalhes(getResources().getString(R.string.erroAlterarMesa), e.getMessage(), getResources().getString(R.string.appName), null);
								Log.e("AlterarNroMesaClick", e.getMessage());
							}
						}
					};
					th.start();

				}
				catch (Exception e)
				{
					Log.e("AlterarNroMesaClick", e.getMessage());
					funcoes.msgErroDetalhes(getResources().getString(R.string.erro_alterar_numero_nesa), e.getMessage(), getResources().getString(R.string.appName), null);
				}

			}
		};

	}

	private View.OnClickListener ImprimirConferencia()
	{
		return new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				try
				{
					// With several printers, a picker popup opens. The chosen row's tag holds its
					// Res_Impressora, and the print runs on a worker thread.
					if (_listImpressora.size() > 1)
					{
						LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
						View xml = inflater.inflate(R.layout.dialog_impressoras, null, false);
						ListView listImpressora = (ListView) xml.findViewById(R.id.listImpressora);
						ListViewImpressoaAdapter adapterImp = new ListViewImpressoaAdapter(ConsumoMesaActivity.this, _listImpressora);
						listImpressora.setAdapter(adapterImp);
						listImpressora.setOnItemClickListener(new AdapterView.OnItemClickListener()
						{
							@Override
							public void onItemClick(AdapterView<?> arg0, View item, int arg2, long arg3)
							{
								funcoes.dialogNew(getResources().getString(R.string.appName), getResources().getString(R.string.imprimindo), true, null);
								final Res_Impressora impressora = (Res_Impressora) item.getTag();

								new Thread()
								{
									@Override
									public void run()
									{
										try
										{
											ControleMovto.ImprimirConferencia(mesa.getMesas_Movtos().getId(), impressora.getID());
											funcoes.dialogAtualizarActivity(new Runnable()
											{
												@Override
												public void run()
												{
													funcoes.msgToastShort(getResources().getString(R.string.conferencia_impressa_com_sucesso));
												}
											});
										}
										catch (Exception e)
										{
											Log.e("ConsumoMesaActivity.ImprimirConferencia", e.getMessage());
											funcoes.msgErroDetalhes(getResources().getString(R.string.erro_imprimir_conferencia), e.getMessage(), "", null);
										}
										finally
										{
											// Both the picker popup and the progress dialog are
											// closed on success and on failure.
											funcoes.dialogPopUpEnd();
											funcoes.dialogEnd();
										}
									}
								}.start();
							}
						});

						funcoes.dialogPopUpNew(xml);

					}
					else if (_listImpressora.size() == 1)
					{
						funcoes.dialogNew(getResources().getString(R.string.appName), getResources().getString(R.string.imprimindo), true, null);
						new Thread()
						{
							@Override
							public void run()
							{
								try
								{
									// With exactly one printer the picker is skipped and the print
									// uses that printer's id.
									final Res_Impressora i = _listImpressora.get(0);
									ControleMovto.ImprimirConferencia(mesa.getMesas_Movtos().getId(), i.getID());
									funcoes.dialogAtualizarActivity(new Runnable()
									{
										@Override
										public void run()
										{
											funcoes.msgToastShort(getResources().getString(R.string.conferencia_impressa_com_sucesso));
										}
									});
								}
								catch (Exception e)
								{
									Log.e("ConsumoMesaActivity.ImprimirConferencia", e.getMessage());
									funcoes.msgErroDetalhes(getResources().getString(R.string.erro_imprimir_conferencia), e.getMessage(), "", null);
								}
								finally
								{
									funcoes.dialogEnd();
								}
							}
						}.start();
					}
					else
					{
						funcoes.msgToastShort(getResources().getString(R.string.semimpressoraconf));
					}
				}
				catch (Exception ex)
				{
					Log.e("ConsumoMesaActivity.ImprimirConferencia: ", ex.getMessage());
					funcoes.msgErroDetalhes(getResources().getString(R.string.erro_imprimir_conferencia), "ConsumoMesaActivity.ImprimirConferencia: " + ex.getMessage(), "", null);
				}

			}

		};
	}

	// ------------------------------------------------------
	// DialogConfirm customizado com EditText
	// ------------------------------------------------------
	public Dialog msgConfirm_custom_edittext(String title, final String msg, String positiveText, android.view.View.OnClickListener positiveClick, String negativeText, android.view.View.OnClickListener negativeClick,
			final Boolean TodosItens)
	{

		// Custom Dialog
		final Dialog dialog = new Dialog(this);

		// positiveClick and negativeClick can override the default handlers. Every call in this
		// class passes null, so the defaults below always apply.
		dialog.setContentView(R.layout.custom_dialog_edittext_confirm);
		dialog.setTitle(title);

		final TextView textMsg = (TextView) dialog.findViewById(R.id.msg); // msg
		final Button ok = (Button) dialog.findViewById(R.id.bt_ok); // botao ok
		final Button cancelar = (Button) dialog.findViewById(R.id.bt_cancel); // botao cancelar

		final EditText editText = (EditText) dialog.findViewById(R.id.inputText); // edit

		LinearLayout layout_checks = (LinearLayout) dialog.findViewById(R.id.layout_checks);
		LinearLayout layout_justificativa = (LinearLayout) dialog.findViewById(R.id.layout_justificativa);

		// The checks and justification sections are forced visible on every call.
		layout_checks.setVisibility(View.VISIBLE);
		layout_justificativa.setVisibility(View.VISIBLE);

		textMsg.setText(msg);
		ok.setText(positiveText);

		if (positiveClick != null)
		{
			ok.setOnClickListener(positiveClick);
		}
		else
		{
			// default
			ok.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{

					funcoes.dialogNew(getResources().getString(R.string.appName), getResources().getString(R.string.transferindo), true, null);

					new Thread()
					{
						@Override
						public void run()
						{
							try
							{

								// Read on the worker thread and stored in the shared field, which
								// transferirItem then uses.
								nro_Transf_Para = editText.getText().toString();
								// Verifica se a comanda de destino foi iniciada
								boolean lancar = true;

								// In event mode a destination comanda that has not started stops
								// the transfer before any item moves.
								if (MyApp.getModulo() == MyApp.Modulo.COMANDA && MyApp.getParametros().isMod_evento())
								{
									lancar = new ControleMesas().isComandaIniciada(Integer.valueOf(nro_Transf_Para));
								}

								if (lancar)
								{

									if (TodosItens)
									{
										ArrayList<Res_Mesas_Itens> itens = new ArrayList<Res_Mesas_Itens>();
										if (MyApp.getModulo() == MyApp.Modulo.COMANDA)
											itens = new ControleMesa_Item().getComanda_Itens(mesa.getMesas_Movtos().getId());
										else
											itens = new ControleMesa_Item().getMesa_Itens(mesa.getMesas_Movtos().getId());

										for (Res_Mesas_Itens itemTrans : itens)
										{
											id_Transf_De = itemTrans.getId();
											transferirItem();
										}
									}
									else
									{
										transferirItem();
									}
									// Limpa variaveis
									nro_Transf_Para = "";
									// Both fields are cleared before closing, so a later dialog
									// starts empty. finish runs whatever transferirItem returned.
									id_Transf_De = 0;
									funcoes.dialogAtualizarActivity(new Runnable()
									{
										@Override
										public void run()
										{
											finish();
										}
									});
								}
								else
								{
									funcoes.dialogAtualizarActivity(new Runnable()
									{
										@Override
										public void run()
										{

											funcoes.msgToastLong("Comanda n\ufffdo iniciada");

										}
									});

								}

							}
							catch (Exception e)
							{
								Log.e("msgConfirm_custom_edittext", e.getMessage());
								funcoes.msgErroDetalhes("N\ufffdo foi poss\ufffdvel efetuar a transfer\ufffdncia", e.getMessage(), getResources().getString(R.string.appName), null);
							}
							finally
							{
								// The dialog and the progress dialog close on success, on the
								// not-started case and on error.
								dialog.dismiss();
								funcoes.dialogEnd();
							}
						}
					}.start();

				}

			});

		}

		cancelar.setText(negativeText);

		if (negativeClick != null)
		{
			cancelar.setOnClickListener(negativeClick);
		}
		else
		{
			// default
			cancelar.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// The cancel handler closes the keyboard bound to the edit field before
					// dismissing, so the keyboard does not stay up over the detail page.
					new Funcoes(ConsumoMesaActivity.this).fecharTecladoVirtual(editText);
					dialog.dismiss();
				}
			});
		}

		return dialog;

	}

	// -----------------------------------------------------------------
	// Controles Processamento
	// -----------------------------------------------------------------
	public boolean isProcessando()
	{
		return Processando;
	}

	/**
	 * Set true in LancarConsumo.onPreExecute and false in onPostExecute. LancarComandaClick starts
	 * no task while it is true.
	 */
	public void setProcessando(boolean processando)
	{
		Processando = processando;
	}

	/**
	 * Asks the server whether consumption may be launched for this record. It returns true to go
	 * ahead, or false with msgErro empty (blocked) or holding a reason. It also gathers
	 * mesa_comanda_aberta and qtd_pessoas for the child intent.
	 */
	class LancarConsumo extends AsyncTask<Void, Void, Boolean>
	{
		private ProgressDialog progress;

		/**
		 * The record passed when the task was created. It hides the activity's own mesa inside
		 * this task.
		 */
		private Res_Mesas mesa;
		private String msgErro = "";
		private Context context;
		private boolean mesa_comanda_aberta;
		/**
		 * Stays null unless ismod_pda_qtd_pessoas_inic() is true, since only then is it fetched.
		 */
		private Integer qtd_pessoas;

		public LancarConsumo(Context ctx, Res_Mesas mesa)
		{
			this.context = ctx;
			this.mesa = mesa;

		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			setProcessando(true);
			// The last argument makes the dialog non-cancelable, so the user waits for the server
			// reply.
			progress = ProgressDialog.show(context, "", "Consultando Mesa...", true, false);
		}

		@Override
		protected Boolean doInBackground(Void... params)
		{
			try
			{
				// Mesa with blocking checks: the open flag and optionally the people count are
				// read, and the result is MesaLivre.
				if (MyApp.getModulo() == MyApp.Modulo.MESA && MyApp.getParametros().isMod_mm_conf_bloq())
				{
					// A new connection is built per run with the configured timeout.
					DSRESTConnection conn = Funcoes.getConnection(MyApp.getTimeOut());
					DSProxy.TServerMethods1 sm = new DSProxy.TServerMethods1(conn);

					mesa_comanda_aberta = sm.isMesaAberta(mesa.getId());

					if (MyApp.getParametros().ismod_pda_qtd_pessoas_inic())
					{
						qtd_pessoas = sm.Qtd_Pessoas_MM(mesa.getId());
						mesa_comanda_aberta = sm.isMesaAberta(mesa.getId());
					}

					return sm.MesaLivre(mesa.getId());

				}
				else if (MyApp.getModulo() == MyApp.Modulo.COMANDA && (MyApp.getParametros().isMod_evento() || MyApp.getParametros().getMod_pda_cc_ident_cli() || MyApp.getParametros().getMod_pda_cc_ident_cli_permit()))
				{
					DSRESTConnection conn = Funcoes.getConnection(MyApp.getTimeOut());
					DSProxy.TServerMethods1 sm = new DSProxy.TServerMethods1(conn);

					if (MyApp.getParametros().ismod_pda_qtd_pessoas_inic())
						qtd_pessoas = sm.Qtd_Pessoas_CC(mesa.getId());

					// With blocking on, a comanda that is not free fails with a fixed message. A
					// free one returns its open state when clients are identified, otherwise true.
					if (MyApp.getParametros().ismod_cc_conf_bloq())
					{
						if (sm.ComandaLivre(mesa.getId()))
						{
							// se comanda livre, retorna se comanda aberta
							if (MyApp.getParametros().getMod_pda_cc_ident_cli() || MyApp.getParametros().getMod_pda_cc_ident_cli_permit())
							{
								mesa_comanda_aberta = sm.isComandaAberta(mesa.getId());
								return sm.isComandaAberta(mesa.getId());
							}
							else
							{
								// se não for identificar cliente retorna true
								// para lançar consumo
								mesa_comanda_aberta = sm.isComandaAberta(mesa.getId());
								return true;
							}
						}
						else
						{
							msgErro = "Comanda não liberada para lançamento!";
							return false;
						}

					}
					else
					{

						if (MyApp.getParametros().getMod_pda_cc_ident_cli() || MyApp.getParametros().getMod_pda_cc_ident_cli_permit())
							mesa_comanda_aberta = sm.isComandaAberta(mesa.getId());

						// Without blocking the result is simply whether the comanda is open on the
						// server.
						return sm.isComandaAberta(mesa.getId());
					}
				}
				else
				{
					DSRESTConnection conn = Funcoes.getConnection(MyApp.getTimeOut());
					DSProxy.TServerMethods1 sm = new DSProxy.TServerMethods1(conn);

					if (MyApp.getParametros().ismod_pda_qtd_pessoas_inic())
					{
						if (MyApp.getModulo() == MyApp.Modulo.COMANDA)
						{
							qtd_pessoas = sm.Qtd_Pessoas_CC(mesa.getId());
							mesa_comanda_aberta = sm.isComandaAberta(mesa.getId());
						}
						else
						{
							qtd_pessoas = sm.Qtd_Pessoas_MM(mesa.getId());
							mesa_comanda_aberta = sm.isMesaAberta(mesa.getId());
						}
					}

					if (MyApp.getModulo() == MyApp.Modulo.COMANDA && MyApp.getParametros().isMod_evento())
					{
						return sm.isComandaAberta(mesa.getId());
					}
					else
					{
						return true;

					}

				}

			}
			catch (Exception e)
			{
				// Any server or connection failure becomes false with the exception message.
				// onPostExecute then shows that message instead of the blocked alert.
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

		@Override
		protected void onPostExecute(final Boolean result)
		{
			super.onPostExecute(result);
			// The progress dialog is closed and the flag cleared before the result is handled, so
			// the button works again whatever follows.
			progress.dismiss();
			setProcessando(false);
			try
			{

				// A false result for a mesa whose msgErro still holds its initial empty value
				// means the mesa is blocked. A non-empty msgErro is shown as is.
				if (result == false && MyApp.getModulo() == MyApp.Modulo.MESA && msgErro == "")
				{
					// bloqueada
					funcoes.msgAlertPositiveButton(getResources().getString(R.string.mesa_nao_liberada), "Atenção !!!");
				}
				else if (result == false && MyApp.getModulo() == MyApp.Modulo.MESA)
				{
					funcoes.msgAlertPositiveButton(msgErro, "Atenção !!!");
				}
				else if (result == false && MyApp.getModulo() == MyApp.Modulo.COMANDA)
				{
					if (msgErro == "")
					{
						// Outside event mode a comanda that is not open opens AbreComanda to open
						// it. In event mode it only gets an alert.
						if (MyApp.getParametros().isMod_evento() == false)
						{
							if (isEsperando() == false)
							{
								EditText editNrMesa = (EditText) findViewById(R.id.editNrMesa);
								setEsperando(true);
								// pegar os pessoas na tela para passar
								Intent intentLancar = new Intent(ConsumoMesaActivity.this, AbreComanda.class);
								intentLancar.putExtra("mesa", mesa);
								intentLancar.putExtra("nrMesaCC", editNrMesa.getText().toString());
								intentLancar.putExtra("qtPessoas", qtd_pessoas);
								intentLancar.putExtra("mesa_comanda_aberta", mesa_comanda_aberta);

								// Request code 1 is not requestCode, so a successful AbreComanda
								// leaves this screen open; only an error result closes it.
								startActivityForResult(intentLancar, 1);
							}
						}
						else
						{
							funcoes.msgAlertPositiveButton(getResources().getString(R.string.comanda_nao_liberada), "Atenção !!!");
						}
					}
					else
						funcoes.msgAlertPositiveButton(msgErro, "Aten\ufffd\ufffdo !!!");

				}
				else if (isEsperando() == false)
				{
					// On success, the people-count setting picks the child: AbreMesa when it is
					// on, MenuComandaProdutosActivity when it is off. Both use requestCode.
					if (MyApp.getParametros().ismod_pda_qtd_pessoas_inic())
					{
						setEsperando(true);

						// The typed number is copied into nrMesaCC so the child gets what is on
						// screen, not the original extra.
						EditText editNrMesa = (EditText) telas.get(0).findViewById(R.id.editNrMesa);
						EditText editQtPessoas = (EditText) telas.get(0).findViewById(R.id.editQtdPessoas);
						// faz com que o numero digitado va pra frente da
						// variavel da classe
						nrMesaCC = editNrMesa.getText().toString();
						// Pega a qtd_pessoas setado na tela
						if (MyApp.getParametros().ismod_pda_qtd_pessoas_abrir())
						{
							if (mesa_comanda_aberta == false)
							{
								Intent intentLancar = new Intent(ConsumoMesaActivity.this, AbreMesa.class);
								intentLancar.putExtra("mesa", mesa);
								intentLancar.putExtra("nrMesaCC", nrMesaCC);
								intentLancar.putExtra("qtPessoas", Integer.valueOf(editQtPessoas.getText().toString()));
								intentLancar.putExtra("mesa_comanda_aberta", mesa_comanda_aberta);
								intentLancar.putExtra("qtPessoas", qtd_pessoas);
								startActivityForResult(intentLancar, requestCode);
							}
							else
							{
								// pegar os pessoas na tela para passar
								Intent intentLancar = new Intent(ConsumoMesaActivity.this, AbreMesa.class);
								intentLancar.putExtra("mesa", mesa);
								intentLancar.putExtra("nrMesaCC", nrMesaCC);
								intentLancar.putExtra("qtPessoas", Integer.valueOf(editQtPessoas.getText().toString()));
								intentLancar.putExtra("mesa_comanda_aberta", mesa_comanda_aberta);
								intentLancar.putExtra("qtPessoas", qtd_pessoas);
								startActivityForResult(intentLancar, requestCode);
							}

						}
						else
						{
							// pegar os pessoas na tela para passar
							Intent intentLancar = new Intent(ConsumoMesaActivity.this, AbreMesa.class);
							intentLancar.putExtra("mesa", mesa);
							intentLancar.putExtra("nrMesaCC", nrMesaCC);
							intentLancar.putExtra("qtPessoas", Integer.valueOf(editQtPessoas.getText().toString()));
							intentLancar.putExtra("mesa_comanda_aberta", mesa_comanda_aberta);
							intentLancar.putExtra("qtPessoas", qtd_pessoas);
							startActivityForResult(intentLancar, requestCode);
						}

					}
					else
					{
						// Esperando is set before the views are read, so a failure below is reset
						// in the catch.
						setEsperando(true);

						EditText editNrMesa = (EditText) telas.get(0).findViewById(R.id.editNrMesa);
						EditText editQtPessoas = (EditText) telas.get(0).findViewById(R.id.editQtdPessoas);
						// faz com que o numero digitado va pra frente da
						// variavel da classe
						nrMesaCC = editNrMesa.getText().toString();
						// Pega a qtd_pessoas setado na tela
						Intent it = new Intent(ConsumoMesaActivity.this, MenuComandaProdutosActivity.class);
						// The people count is read from the detail field; empty or non-numeric
						// text throws and the catch below shows the error.
						it.putExtra("mesa", mesa);
						it.putExtra("nrMesaCC", nrMesaCC);
						it.putExtra("qtPessoas", Integer.valueOf(editQtPessoas.getText().toString()));
						it.putExtra("mesa_comanda_aberta", mesa_comanda_aberta);
						startActivityForResult(it, requestCode);
					}

				}
			}
			catch (Exception e)
			{
				// Clearing Esperando here lets the user try again after a failed launch, because
				// no onActivityResult will follow.
				Log.e("MenuPrincipalActivity.EvtLancarPedido", e.getMessage());
				setEsperando(false);
				funcoes.msgErroDetalhes(getResources().getString(R.string.erromenuprincipallancarpedido), e.getMessage(), "", null);
			}

		}
	}

	public boolean isEsperando()
	{
		return Esperando;
	}

	public void setEsperando(boolean esperando)
	{
		Esperando = esperando;
	}

}

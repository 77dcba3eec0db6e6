/*
 * Android screen that lists table areas and leads to one area's table map or straight to one
 * table's consumption screen. CarregarTela runs carregaDados and then carregaLayout on a worker
 * thread, and posts view updates back through funcoes. When the COMANDA module is active, or the
 * menu toggle is on, areas with no open tables are dropped from the list. The Esperando flag is
 * set whenever a child screen is launched and cleared on any result, so repeated taps start only
 * one child. A RESULT_OK or MyApp.ERRO coming back from a child is passed on to this screen's
 * caller, and then this screen finishes.
 */
package br.com.selroza;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import controle.componentes.Funcoes;
import controle.componentes.ListViewMapaMesaAreaAdapter;
import controle.entidade.ControleMesas;
import controle.entidade.ControleMesasArea;
import controle.entidade.ControleProdutoGrupo;
import controle.entidade.MyApp;

import entidade.App_MenuProduto;
import entidade.Res_Mesas;
import entidade.Res_Mesas_Areas;

import java.util.ArrayList;

public class MapaAreaMesasActivity extends Activity {
	private ListView list;
	private ArrayList<Res_Mesas_Areas> areas = new ArrayList<Res_Mesas_Areas>();
	private ListViewMapaMesaAreaAdapter adapterListView;
	private Funcoes funcoes;
	/**
	 * When true, carregaLayout removes areas whose open-table count is zero or less; it is forced
	 * to true in the COMANDA module and toggled by menu item 1.
	 */
	private boolean mesasAbertas = false;
	/**
	 * Request codes for the child screens; onActivityResult forwards RESULT_OK only for these two,
	 * so the About screen started with code 0 is not passed on.
	 */
	private int CONSUMO_REQUEST = 2, MAPA_REQUEST = 3;
	private boolean Processando = false;
	private String nrMesaCC;
	/**
	 * Set before starting a child screen and cleared in onActivityResult; while set, area taps are
	 * ignored and a search match starts no new screen.
	 */
	private boolean Esperando = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		funcoes = new Funcoes(this);
		funcoes.setTitleConfig("", true);
		setContentView(R.layout.activity_mapa_area);
		funcoes.setTitleConfig(getResources().getString(R.string.area_de_mesas), false);

		list = (ListView) findViewById(R.id.listAreaMesas);
		nrMesaCC = getIntent().getStringExtra("nrMesaCC");
		CarregarTela();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent it) {
		super.onActivityResult(requestCode, resultCode, it);
		// Cleared on every result, including the About screen's, which lets area taps and searches
		// start screens again.
		setEsperando(false);
		// An error from any child ends this screen too, reporting an error to its own caller.
		if(resultCode == MyApp.ERRO)
		{
			setResult(MyApp.RETORNO(MyApp.RETORNO_ACTIVITY.RESULT_ERRO));
			finish();
		}
		else if (resultCode == Activity.RESULT_OK && (requestCode == CONSUMO_REQUEST || requestCode == MAPA_REQUEST))
		{
				setResult(Activity.RESULT_OK, it);
				finish();
		}
	}

	/**
	 * Runs on the worker thread and replaces the areas list. With no areas, it posts an alert
	 * whose button finishes with MyApp.ERRO and returns normally, so carregaLayout still runs on
	 * the empty list.
	 */
	private void carregaDados() throws Exception {
		try
		{
			if (MyApp.getParametros().getId() == 0)
				Log.e("Parametros ID", "0");

			ControleMesasArea controle = new ControleMesasArea();
			areas = controle.getMesasArea();

			if (areas.size() <= 0) {
				Log.e("carregaDados", "\ufffdreas de mesas n\ufffdo foram carregadas");
				funcoes.dialogAtualizarActivity(new Runnable() {
					public void run() {
						funcoes.msgAlertPositiveButton(getResources().getString(R.string.area_mesas_nao_carregadas), "", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								setResult(MyApp.ERRO);
								finish();
							}
						});
					}
				});

				return;
			}

			// Products are fetched only while the shared cache is empty; menu item 0 clears the
			// cache to force this reload.
			if (MyApp.getProdutos().size() <= 0) {
				funcoes.dialogMessage(getResources().getString(R.string.carregando_produtos));
				// Tentar carregar os produtos
				ControleProdutoGrupo cp = new ControleProdutoGrupo();
				cp.getMenuProdutos();
			}
		}
		catch(Exception e1)
		{
			Log.e("MapaAreaMesasActivity", String.valueOf(e1.getMessage()));
			// Only the message is kept; CarregarTela's catch shows it to the user.
			throw new Exception(e1.getMessage());
		}
	}

	private void carregaLayout() throws Exception {
		try
		{
			if (MyApp.getModulo() == MyApp.Modulo.COMANDA) {
				mesasAbertas = true;
			}

			// Filtrar somente as mesas abertas se necessário
			if (mesasAbertas) {
				// Stepping i back after a removal rechecks the element that shifted into slot i.
				// Example: counts [0, 0, 3] → index 0 removed, i returns to 0, the next 0 is
				// removed, and only the area with 3 is kept.
				for (int i = 0; i < areas.size(); i++) {
					if (areas.get(i).getQtd_MesasAbertas() <= 0) {
						areas.remove(i);
						i--;
					}
				}
			}

			// Built on the worker thread but attached to the ListView only when CarregaListView's
			// runnable runs on the UI thread.
			adapterListView = new ListViewMapaMesaAreaAdapter(this, areas);

			funcoes.dialogAtualizarActivity(CarregaListView());
	
			Button btBusca = (Button) findViewById(R.id.buttonBuscarMesa);
			funcoes.dialogAtualizarActivity(setTextButtonBuscar(btBusca));
			btBusca.setOnClickListener(setButtonBuscarMesa());
		}
		catch(Exception e)
		{
			Log.e("carregaLayout", e.getMessage());
			throw new Exception(e.getMessage());
		}
	}

	private AdapterView.OnItemClickListener listViewAreasItemClick() {
		return new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

				if(isEsperando()){return;}
				setEsperando(true);
				Intent it = new Intent(MapaAreaMesasActivity.this, MapaMesasActivity.class);
				// The clicked row's tag must hold the area object, since it is passed to the next
				// screen as is.
				it.putExtra("area", (Res_Mesas_Areas) arg1.getTag());
				it.putExtra("mesasAbertas", mesasAbertas);
				it.putExtra("nrMesaCC", nrMesaCC);
				startActivityForResult(it, MAPA_REQUEST);
			}
		};
	}

	private View.OnClickListener setButtonBuscarMesa() {
		return new View.OnClickListener() {
			public void onClick(View arg0) {
				final EditText editBusca = (EditText) findViewById(R.id.editBuscaMesa);
				final String nrMesa = editBusca.getText().toString();

				// An empty field shows a toast and starts no search.
				if (!nrMesa.equals("")) {
					funcoes.dialogNew(getResources().getString(R.string.appName), getResources().getString(R.string.carregando_mesas), false, null);
					new Thread() {
						@Override
						public void run() {
							try {
								boolean parar = false;
								// Searches areas in list order and stops at the first table whose
								// number equals the text. Tables are fetched from ControleMesas
								// only for areas that hold none yet, and are kept in the area, so
								// a later search reuses them.
								for (Res_Mesas_Areas area : areas) {
									if (area.getMesas().size() <= 0) {
										area.addMesas(new ControleMesas().getMapaMesa(false, area.getId()));
									}
									for (Res_Mesas mesa : area.getMesas()) {
										if (mesa.getNumero().equals(nrMesa)) {
											parar = true;

											// Even when a child screen is already open, a match
											// still clears the search field and skips the
											// not-found toast.
											if (!isEsperando()) {
												setEsperando(true);

												Intent it = new Intent(MapaAreaMesasActivity.this, ConsumoMesaActivity.class);
												it.putExtra("mesa", mesa);
												it.putExtra("nrMesaCC", nrMesaCC);
												startActivityForResult(it, CONSUMO_REQUEST);
											}

											funcoes.dialogAtualizarActivity(new Runnable() {
												@Override
												public void run() {
													editBusca.setText("");
												}
											});
											break;
										}
									}

									if (parar)
										break;
								}

								// Se não achar a mesa
								if (!parar) {
									funcoes.dialogAtualizarActivity(new Runnable() {
										@Override
										public void run() {
											funcoes.msgToast(getResources().getString(R.string.mesa_nao_encotrada), Toast.LENGTH_SHORT);
										}
									});
								}
							} catch (Exception e) {
								Log.e(getClass().getName() + ".btBusca", String.valueOf(e.getMessage()));
								funcoes.msgErroDetalhes(getResources().getString(R.string.erro_concluir_busca), e.getMessage(), "", null);
							} finally {
								// The progress dialog opened before the thread is closed on
								// success, on not-found and on error alike.
								funcoes.dialogEnd();
							}
						}
					}.start();
				} else {
					funcoes.msgToast(getResources().getString(R.string.inf_numero_mesa), Toast.LENGTH_SHORT);
				}
			}
		};
	}

	/**
	 * Item ids: 0 refresh, 1 filter toggle, 2 history, 3 about. Items 1 and 2 exist only in the
	 * MESA module, and item 1 is titled with the view that a tap switches to.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(Menu.NONE, 0, Menu.NONE, getResources().getString(R.string.atualizar));
		if (MyApp.getModulo() == MyApp.Modulo.MESA) {
			if (mesasAbertas) {
				menu.add(Menu.NONE, 1, Menu.NONE, getResources().getString(R.string.todas_as_mesas));
			} else {
				menu.add(Menu.NONE, 1, Menu.NONE, getResources().getString(R.string.mesas_abertas));
			}

			if (MyApp.getModulo() == MyApp.Modulo.MESA) {
				menu.add(Menu.NONE, 2, Menu.NONE, getResources().getString(R.string.historico));
			}
		}

		menu.add(Menu.NONE, 3, Menu.NONE, getResources().getString(R.string.sobre));

		return super.onCreateOptionsMenu(menu);
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

			// Atualizar Mapas
		case 0:
			// Emptying the product cache makes carregaDados fetch the products again during the
			// reload.
			MyApp.setProdutos(new ArrayList<>());
			MyApp.setMenuProduto(new App_MenuProduto());
			CarregarTela();
			break;
		// Somente mesas abertas
		case 1:
			// Flips the filter, retitles the item to offer the opposite view, and reloads areas
			// from the server so removed areas come back.
			mesasAbertas = !mesasAbertas;

			if (mesasAbertas)
				item.setTitle(getResources().getString(R.string.todas_as_mesas));
			else
				item.setTitle(getResources().getString(R.string.mesas_abertas));

			CarregarTela();
			break;

		// Histórico de lançamentos
		case 2:
			try {
				Intent it = new Intent(MapaAreaMesasActivity.this, LancamentosActivity.class);
				startActivity(it);
			} catch (Exception e) {
				Log.e("MapaAreaMesasActivity.onOptionsItemSelected", e.getMessage());
				funcoes.msgErroDetalhes(getResources().getString(R.string.erro_carregar_lancamentos), e.getMessage(), getResources().getString(R.string.appName), null);
			}
			break;

		// Abrir página SOBRE
		case 3:
			Intent itSobre = new Intent(MapaAreaMesasActivity.this, SobreActivity.class);
			startActivityForResult(itSobre, 0);
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Shows a blocking progress dialog and loads on a worker thread. On any exception, an error
	 * dialog whose button finishes the screen is shown and the result is set to MyApp.ERRO; the
	 * progress dialog closes either way.
	 */
	private void CarregarTela() {
		funcoes.fecharTecladoVirtual();

		funcoes.dialogNew(getResources().getString(R.string.appName), getResources().getString(R.string.carregando_mesas), false, null);
		new Thread() {
			@Override
			public void run() {
				try {
					carregaDados();
					carregaLayout();
				} catch (Exception e) {
					funcoes.msgErroDetalhes(getResources().getString(R.string.erro_carregar_area), e.getMessage(), "", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					});
					setResult(MyApp.ERRO);
				} finally {
					funcoes.dialogEnd();
				}
			}
		}.start();
	}

	/**
	 * Returned as a runnable so carregaLayout can hand it to funcoes for the UI thread.
	 */
	private Runnable CarregaListView() {
		return new Runnable() {
			@Override
			public void run() {
				list.setAdapter(adapterListView);
				list.setOnItemClickListener(listViewAreasItemClick());
			}
		};
	}

	/**
	 * The button reads as a tab search in the COMANDA module and as a table search otherwise.
	 */
	private Runnable setTextButtonBuscar(final Button btBusca) {
		return new Runnable() {
			@Override
			public void run() {
				if (MyApp.getModulo() == MyApp.Modulo.COMANDA)
					btBusca.setText(getResources().getText(R.string.localizarcomanda));
				else
					btBusca.setText(getResources().getText(R.string.localizarmesa));
			}
		};
	}

	public boolean isProcessando() {
		return Processando;
	}

	public void setProcessando(boolean processando) {
		Processando = processando;
	}

	public boolean isEsperando() {
		return Esperando;
	}

	public void setEsperando(boolean esperando) {
		Esperando = esperando;
	}

}

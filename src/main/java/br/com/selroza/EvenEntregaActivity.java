/*
 * Lists pending deliveries and lets the user mark them as done. One mode is chosen each time by
 * the same test: the COMANDA module with the event flag enabled. In that mode the items are
 * App_Entregas read through ControleMesa_Item; otherwise they are table-stage details read through
 * ResMesaEtapaControll. CarregarLista loads the data on a worker thread into a field and hands
 * adapter setup to funcoes.dialogAtualizarActivity. The conclude button later reads that same
 * field, so it depends on the load having run.
 */
package br.com.selroza;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ListView;

import controle.componentes.Funcoes;
import controle.componentes.ListViewEvenEntregasAdapter;
import controle.componentes.ListViewPedidosAdapter;
import controle.entidade.ControleMesa_Item;
import controle.entidade.MyApp;
import controle.entidade.ResMesaEtapaControll;

import entidade.AppMesaEtapaDetalhe;
import entidade.App_Entregas;

import java.util.ArrayList;

public class EvenEntregaActivity extends Activity {
	private ArrayList<AppMesaEtapaDetalhe> _mesaEtapa;
	private ArrayList<App_Entregas> _Entrega;
	private Funcoes funcoes;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		funcoes = new Funcoes(this);
		funcoes.setTitleConfig("", true);
		setContentView(R.layout.activity_even_entrega);
		funcoes.setTitleConfig(getResources().getString(R.string.entregas_pendentes), false);
		funcoes.fecharTecladoVirtual();

		Button btnConcluir = (Button) findViewById(R.id.buttonConcluirEntrega);
		btnConcluir.setOnClickListener(getEvtConcluirEntrega());

		funcoes.dialogNew(getResources().getString(R.string.appName), getResources().getString(R.string.carregando), true, null);
		// The finally block closes the loading dialog even when CarregarLista fails.
		new Thread() {
			@Override
			public void run() {
				try {
					CarregarLista();
				} finally {
					funcoes.dialogEnd();
				}
			}
		}.start();

	}

	private void CarregarLista() {
		try {
			if (MyApp.getModulo() == MyApp.Modulo.COMANDA && MyApp.getParametros().isMod_evento()) {
				_Entrega = new ControleMesa_Item().getItensEntregaCC();

				funcoes.dialogAtualizarActivity(new Runnable() {
					@Override
					public void run() {
						ListViewEvenEntregasAdapter adapter = new ListViewEvenEntregasAdapter(
								EvenEntregaActivity.this, _Entrega);
						ListView list = (ListView) findViewById(R.id.listItensEntrega);
						list.setAdapter(adapter);
					}
				});

			} else {
				// The arguments 0 and 3 are passed unchanged to getMesasEtapas.
				_mesaEtapa = new ResMesaEtapaControll().getMesasEtapas(0, 3);

				funcoes.dialogAtualizarActivity(new Runnable() {
					@Override
					public void run() {
						ListViewPedidosAdapter adapter = new ListViewPedidosAdapter(
								EvenEntregaActivity.this, _mesaEtapa);
						ListView list = (ListView) findViewById(R.id.listItensEntrega);
						list.setAdapter(adapter);
					}
				});
			}
		} catch (Exception e) {
			Log.e("EvenEntregaActivity.CarregarLista", e.getMessage());
			funcoes.msgErroDetalhes(getResources().getString(R.string.erro_carregar_entregas), e.getMessage(), "", null);
		}
	}

	public OnClickListener getEvtConcluirEntrega() {
		return new OnClickListener() {
			@Override
			public void onClick(View v) {
				new Thread() {
					@Override
					public void run() {
						try {
							// The branch is chosen again at click time and must match the one
							// CarregarLista took, because each branch reads only its own field.
							if (MyApp.getModulo() == MyApp.Modulo.COMANDA && MyApp.getParametros().isMod_evento()) {
								ControleMesa_Item MesaItemContr = new ControleMesa_Item();
								// Each checked delivery is concluded one at a time by its launch
								// id. The screen closes even when nothing is checked.
								for (App_Entregas entrega : _Entrega) {
									if (entrega.isChecked()) {
										MesaItemContr.ConcluirEntrega(entrega
												.getId_Lanc());
									}
								}

								funcoes.dialogAtualizarActivity(new Runnable() {
									@Override
									public void run() {
										finish();
									}
								});

							} else {
								// With no checked stage the screen stays open and nothing is sent.
								if (MesaEtapaEntregaCount() > 0) {									
									ArrayList<AppMesaEtapaDetalhe> _itemMM = new ArrayList<AppMesaEtapaDetalhe>();
									ArrayList<AppMesaEtapaDetalhe> _itemCC = new ArrayList<AppMesaEtapaDetalhe>();
									
									for (AppMesaEtapaDetalhe mesaEtapa : _mesaEtapa) {
										if (mesaEtapa.getChecked()) {
											// Checked stages are split by module because
											// ProximaEtapa takes a single module per call; a stage
											// that is neither COMANDA nor MESA is skipped.
											if(mesaEtapa.getModulo() == MyApp.Modulo.COMANDA){
												_itemCC.add(mesaEtapa);
											}else if(mesaEtapa.getModulo() == MyApp.Modulo.MESA){												
												_itemMM.add(mesaEtapa);
											}
										}
									}
									if(_itemCC.size() > 0)
										new ResMesaEtapaControll().ProximaEtapa(_itemCC, 0, MyApp.Modulo.COMANDA);
									
									if(_itemMM.size() > 0)
										new ResMesaEtapaControll().ProximaEtapa(_itemMM, 0, MyApp.Modulo.MESA);

									funcoes.dialogAtualizarActivity(new Runnable() {
										@Override
										public void run() {
											finish();
										}
									});
								}
							}
						} catch (Exception e) {
							Log.e("EvenEntregaActivity.getEvtConcluirEntrega", e.getMessage());
							funcoes.msgErroDetalhes(getResources().getString(R.string.erro_concluir_entregas), e.getMessage(), "", null);
						}
					}
				}.start();
			}

		};
	}

	/**
	 * Counts the checked entries in _mesaEtapa; for example, three rows with two checked give 2.
	 */
	private int MesaEtapaEntregaCount() throws Exception {
		int cont = 0;
		for (AppMesaEtapaDetalhe mesaEtapa : _mesaEtapa) {
			if (mesaEtapa.getChecked())
				cont++;
		}
		return cont;
	}

}

/*
 * Shows the history of launched items. carregarListView opens a loading dialog and fetches the
 * items through ControleMesa_Item on a worker thread. The adapter is built there, and only the
 * setAdapter call is handed to funcoes.dialogAtualizarActivity. The finally block closes the
 * dialog after success or failure.
 */
package br.com.selroza;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;

import controle.componentes.Funcoes;
import controle.componentes.ListViewLancamentosAdapter;
import controle.entidade.ControleMesa_Item;

import entidade.App_Lancamentos;

import java.util.ArrayList;

public class LancamentosActivity extends Activity {
	private ListViewLancamentosAdapter adapterListView;
	private ListView list;
	private Funcoes funcoes;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		funcoes = new Funcoes(this);
		funcoes.setTitleConfig("", true);
		setContentView(R.layout.activity_lancamentos);
		funcoes.setTitleConfig(getResources().getString(R.string.historico), false);
		carregarListView();
	}

	private void carregarListView() {

		funcoes.dialogNew(getResources().getString(R.string.appName), getResources().getString(R.string.carregando), true, null);
		new Thread() {

			@Override
			public void run() {

				try {

					ArrayList<App_Lancamentos> lancamentos = new ArrayList<App_Lancamentos>();

					// The empty list created above is replaced by the fetched list.
					lancamentos = new ControleMesa_Item().getItensLancados();

					adapterListView = new ListViewLancamentosAdapter(
							LancamentosActivity.this, lancamentos);

					list = (ListView) findViewById(R.id.listItensLancados);

					funcoes.dialogAtualizarActivity(new Runnable() {
						@Override
						public void run() {
							list.setAdapter(adapterListView);
						}
					});

				} catch (Exception e) {
					// String.valueOf turns a null exception message into the text "null" for the
					// log call.
					Log.e("LancamentosActivity.carregarListView", String.valueOf(e.getMessage()));
					funcoes.msgErroDetalhes(getResources().getString(R.string.erro_carregar_lancamentos), e.getMessage(), getResources().getString(R.string.appName), null);
				} finally {
					funcoes.dialogEnd();
				}
			}
		}.start();
	}

}

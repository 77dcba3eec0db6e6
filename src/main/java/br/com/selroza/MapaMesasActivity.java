package br.com.selroza;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import controle.componentes.Funcoes;
import controle.componentes.GridViewMesaAdapter;
import controle.entidade.ControleMesas;
import controle.entidade.MyApp;

import entidade.Res_Mesas;
import entidade.Res_Mesas_Areas;

import java.util.ArrayList;

/**
 * Grid of one area's tables (MESA, opened from MapaAreaMesasActivity with "area") or of the
 * comandas (COMANDA, opened from MenuPrincipalActivity without "area"). A tap opens the
 * consumption screen; its RESULT_OK is passed up with its intent data. A load failure shows a
 * toast and ends this screen with MyApp.ERRO.
 */
public class MapaMesasActivity extends Activity {
	private GridView grid;
	private ArrayList<Res_Mesas> mesas = new ArrayList<Res_Mesas>();
	private GridViewMesaAdapter adapterGridView;
	private Funcoes funcoes;
	private int CONSUMO_REQUEST = 2;
	private String nrMesaCC;
	private Res_Mesas_Areas area;
	private boolean mesasAbertas = false;
	private boolean Esperando = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		funcoes = new Funcoes(this);
		funcoes.setTitleConfig("", true);
		setContentView(R.layout.activity_mapa_mesas);

		nrMesaCC = getIntent().getStringExtra("nrMesaCC");
		area = (Res_Mesas_Areas) getIntent().getSerializableExtra("area");
		mesasAbertas = getIntent().getBooleanExtra("mesasAbertas", false);

		if (area != null)
			funcoes.setTitleConfig(area.getNome(), false);
		else
			funcoes.setTitleConfig(getResources().getString(R.string.mapa_comandas), false);

		grid = (GridView) findViewById(R.id.gridMesas);
		CarregarTela();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent it) {
		super.onActivityResult(requestCode, resultCode, it);
		setEsperando(false);
		if (resultCode == Activity.RESULT_OK && requestCode == CONSUMO_REQUEST) {
			setResult(Activity.RESULT_OK, it);
			finish();
		}
	}

	private void CarregarTela() {
		funcoes.fecharTecladoVirtual();

		if (area != null)
			funcoes.dialogNew(getResources().getString(R.string.appName), getResources().getString(R.string.carregando_mesas), false, null);
		else
			funcoes.dialogNew(getResources().getString(R.string.appName), getResources().getString(R.string.carregando_comandas), false, null);

		new Thread() {
			@Override
			public void run() {
				try {
					// A new ControleMesas for each load.
					if (area != null)
						mesas = new ControleMesas().getMapaMesa(mesasAbertas, area.getId());
					else
						mesas = new ControleMesas().getComandas(true);

					adapterGridView = new GridViewMesaAdapter(MapaMesasActivity.this, mesas);

					funcoes.dialogAtualizarActivity(new Runnable() {
						@Override
						public void run() {
							grid.setAdapter(adapterGridView);
							grid.setOnItemClickListener(gridMesasItemClick());
						}
					});
				} catch (Exception e) {
					Log.e("MapaMesasActivity.CarregarTela", e.getMessage() == null ? "" : e.getMessage());
					// The caller (MapaAreaMesasActivity) recognises only MyApp.ERRO as a failure.
					funcoes.msgToast(getResources().getString(R.string.erro_carregar_mapa) + ": " + e.getMessage(), Toast.LENGTH_LONG);
					funcoes.dialogAtualizarActivity(new Runnable() {
						@Override
						public void run() {
							setResult(MyApp.ERRO);
							finish();
						}
					});
				} finally {
					funcoes.dialogEnd();
				}
			}
		}.start();
	}

	private AdapterView.OnItemClickListener gridMesasItemClick() {
		return new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

				// Esperando blocks a second child activity from opening before the first returns.
				if (isEsperando()) {return;}
				setEsperando(true);

				// The adapter stores the Res_Mesas as each cell view's tag.
				Intent it = new Intent(MapaMesasActivity.this, ConsumoMesaActivity.class);
				it.putExtra("mesa", (Res_Mesas) arg1.getTag());
				it.putExtra("nrMesaCC", nrMesaCC);
				startActivityForResult(it, CONSUMO_REQUEST);
			}
		};
	}

	public boolean isEsperando() {
		return Esperando;
	}

	public void setEsperando(boolean esperando) {
		Esperando = esperando;
	}

}

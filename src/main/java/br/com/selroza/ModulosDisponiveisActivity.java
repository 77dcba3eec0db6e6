package br.com.selroza;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import controle.componentes.Funcoes;
import controle.componentes.ListViewModuloAdapter;
import controle.entidade.MyApp;

import java.util.ArrayList;

/**
 * Opened by LoginActivity when both MESA and COMANDA are enabled. The waiter picks the module,
 * which is set in MyApp before MenuPrincipalActivity opens. No result is set, so LoginActivity
 * never sees result code 2 from here.
 */
public class ModulosDisponiveisActivity extends Activity {
	private ListView list;
	private Funcoes funcoes;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		funcoes = new Funcoes(this);
		funcoes.setTitleConfig("", true);
		setContentView(R.layout.activity_modulos_disponiveis);
		funcoes.setTitleConfig(getResources().getString(R.string.modulos_disponiveis), false);

		ArrayList<String> texts = new ArrayList<String>();
		ArrayList<String> values = new ArrayList<String>();
		texts.add(getResources().getString(R.string.mesa));
		values.add(MyApp.Modulo.MESA.name());
		texts.add(getResources().getString(R.string.comanda));
		values.add(MyApp.Modulo.COMANDA.name());

		list = (ListView) findViewById(R.id.listModulos);
		list.setAdapter(new ListViewModuloAdapter(this, texts, values));
		list.setOnItemClickListener(listViewModulosItemClick());
	}

	private AdapterView.OnItemClickListener listViewModulosItemClick() {
		return new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// The adapter stores the value of each row as the row view's tag.
				String valor = (String) arg1.getTag();

				if (MyApp.Modulo.COMANDA.name().equals(valor))
					MyApp.setModulo(MyApp.Modulo.COMANDA);
				else
					MyApp.setModulo(MyApp.Modulo.MESA);

				// Same start as LoginActivity's direct path to the main menu.
				Intent it = new Intent(ModulosDisponiveisActivity.this, MenuPrincipalActivity.class);
				startActivityForResult(it, 1);
			}
		};
	}

}

/*
 * Builds an "about" list of label/value rows and hands it to ListViewSobreAdapter for listSobre.
 * The rows are a contact entry, the installed version name, MyApp.getPda().getIMEI() under
 * "Android ID", and the device id when one is set.
 */
package br.com.selroza;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;

import controle.componentes.Funcoes;
import controle.componentes.ListViewSobreAdapter;
import controle.entidade.MyApp;

import entidade.App_Sobre;

import java.util.ArrayList;

public class SobreActivity extends Activity {
	private Funcoes funcoes;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		funcoes = new Funcoes(this);

		// The custom title has to be requested before setContentView and filled in after it, so
		// setTitleConfig runs once on each side of the layout call.
		funcoes.setTitleConfig("", true);
		
		setContentView(R.layout.activity_sobre);
		
		funcoes.setTitleConfig(getResources().getString(R.string.sobre), 
				false);		
		
		try {
			// If this lookup fails, the catch logs it and the list never gets an adapter, so the
			// screen stays empty.
			PackageInfo packageInfo = getPackageManager().getPackageInfo("br.com.selroza", 0);
		    String versao = packageInfo.versionName;
			
	
			ListView list = (ListView) findViewById(R.id.listSobre);
			
			ArrayList<App_Sobre> _sobre = new ArrayList<App_Sobre>();
			_sobre.add(new App_Sobre("Exemplo Sistemas", "www.exemplo.example\n(00) 0000-0000"));
			_sobre.add(new App_Sobre("Versão", versao));
			_sobre.add(new App_Sobre("Android ID", MyApp.getPda().getIMEI()));
			// The "Aparelho" row is added only for a positive id; with id 0 the list has three
			// rows.
			if(MyApp.getPda().getId() > 0)
				_sobre.add(new App_Sobre("Aparelho", String.valueOf(MyApp.getPda().getId())));
			
			
			ListViewSobreAdapter adapter = new ListViewSobreAdapter(this, _sobre); 
			
			list.setAdapter(adapter);
		}catch (PackageManager.NameNotFoundException e) {
		    Log.e("SobreActivity.onCreate", e.getMessage());
		}
	
	}

}

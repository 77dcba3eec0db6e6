/*
 * Lets the user view and edit the web service host, port and timeout. onCreate reads the stored
 * record through WebServiceTransaction and fills the three fields. The save button reads them
 * back, normalizes the host with RefinarIP and stores the values through the same class; after a
 * positive result it shows a confirmation whose OK returns RESULT_OK and closes. The QR button
 * hands off to LerQRCodeActivity, and the options menu opens SobreActivity.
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
import android.widget.Button;
import android.widget.EditText;

import controle.componentes.Funcoes;
import controle.entidade.WebService;
import controle.entidade.WebServiceTransaction;

public class WebServiceConfigurationActivity extends Activity {
	private Funcoes funcoes;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		funcoes = new Funcoes(this);

		// The title feature is requested before setContentView, as Android requires, and the title
		// text is set after it.
		funcoes.setTitleConfig("", true);
		
		setContentView(R.layout.activity_web_service_configuration);

		funcoes.setTitleConfig(getResources().getString(R.string.conexao), 
				false);
		
		WebServiceTransaction transaction;
		EditText editIp;
		EditText editPorta;
		EditText editTime;
		
		try{
			transaction = new WebServiceTransaction(getApplicationContext());
			
			WebService web = transaction.retornaWebServiceConnection();
			
			editIp = (EditText) findViewById(R.id.editWebServiceIP);
			editPorta = (EditText)findViewById(R.id.editWebServicePorta);
			editTime = (EditText) findViewById(R.id.editWebServicetimeout);
			
			editIp.setText(web.getIp());
			
			// Port and timeout are shown only when positive, so a record that was never configured
			// leaves those fields empty instead of showing 0.
			if(web.getPorta() > 0)
				editPorta.setText(String.valueOf(web.getPorta()));
			if(web.getTimeout() > 0)
				editTime.setText(String.valueOf(web.getTimeout()));
			
			Button btSalvar = (Button)findViewById(R.id.buttonWebServiceSalvar);
			btSalvar.setOnClickListener(getOnClickButtonSalvar());	
			
			Button btQRCode = (Button)findViewById(R.id.buttonWebServiceQRCode);
			btQRCode.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent it = new Intent (WebServiceConfigurationActivity.this, LerQRCodeActivity.class);
					startActivityForResult(it, 0);
		    		
		    		// Right after launching the QR reader, this screen returns RESULT_FIRST_USER +
		    		// 1 with the same intent to its own caller and closes.
		    		setResult(WebServiceConfigurationActivity.RESULT_FIRST_USER + 1, it);
		    		finish();
				}
	        });
		}catch (Exception e) {
			Log.e("WebServiceConfigurationActivity", e.getMessage());
		}
	}
	
	private View.OnClickListener getOnClickButtonSalvar(){
		return new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				WebServiceTransaction transaction;
				EditText editIp;
				EditText editPorta;
				EditText editTime;
				
				try{
					transaction = new WebServiceTransaction(getApplicationContext());

					editIp = (EditText) findViewById(R.id.editWebServiceIP);
					editPorta = (EditText)findViewById(R.id.editWebServicePorta);
					editTime = (EditText) findViewById(R.id.editWebServicetimeout);
					
					String ip = editIp.getText().toString();
					String porta = editPorta.getText().toString();
					String time = editTime.getText().toString();
					ip = RefinarIP(ip);
					// An empty or non-numeric port or timeout makes Integer.valueOf throw; the
					// catch logs it, and nothing is saved or shown.
					long retorno = transaction.insereWebServiceConnection(ip, Integer.valueOf(porta), Integer.valueOf(time));
					
					// When the insert returns 0 or less, no message appears and the screen stays
					// open.
					if(retorno > 0)
						funcoes.msgAlertPositiveButton(getResources()
								.getString(R.string.config_salvas_sucesso), 
								getResources().getString(R.string.appName), 
								new DialogInterface.OnClickListener() {
		    		
		    		@Override
		            public void onClick(DialogInterface arg0, int arg1) {
		    			setResult(WebServiceConfigurationActivity.RESULT_OK);
		                finish(); 
		            }
				});
				}catch (Exception e) {
					Log.e("WebServiceConfigurationActivity.getOnClickButtonSalvar", e.getMessage());
				}
			 	
			}};
	}
	
	private String RefinarIP(String ip) throws Exception {
		String newIP = "";
		boolean add = false;
		for(int i = 0; i< ip.length(); i++){
			
			if(!ip.substring(i, i + 1).equals("0")){
    			if(!ip.substring(i, i + 1).equals(".")){
    				add = true;
    			}else{
    				if(add==false)
        				newIP += "0";
    				add = false;
    			}
    				
				newIP += ip.substring(i, i + 1);	
			}else{
				if(add)
					newIP += ip.substring(i, i + 1);	
			}	 
		}
		if(add==false && ip.length() > 0)
			newIP += "0";
		
		return newIP;
	}

	
	@Override
	public boolean onCreateOptionsMenu(Menu menu){
		menu.add(0, Menu.FIRST, Menu.NONE, getResources().getString(R.string.sobre));
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		if(item.getItemId() == Menu.FIRST){
			Intent itSobre = new Intent (WebServiceConfigurationActivity.this, SobreActivity.class);
    		startActivityForResult(itSobre, 0);
		}
		return super.onOptionsItemSelected(item);
	}

}

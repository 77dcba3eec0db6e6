/*
 * Lists the error log stored on the device and lets the user send it to the server from the
 * options menu. carregarErros reads the log into _logErro and binds it to the list. The send
 * option passes that same list to a worker thread. After the server accepts it, the stored entries
 * are deleted and carregarErros runs again to show the emptied log.
 */
package br.com.selroza;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import controle.componentes.Funcoes;
import controle.componentes.ListViewLogErroAdapter;
import controle.entidade.ControleRes_PdaErro;
import controle.entidade.LogErroTransaction;

import entidade.Res_PdaErro;

import java.util.ArrayList;

public class LogErroActivity extends Activity {

	/**
	 * Holds the entries last loaded by carregarErros; the send thread uploads exactly this list,
	 * which is what the screen shows, not a fresh read.
	 */
	private ArrayList<Res_PdaErro> _logErro;
	private Funcoes funcoes;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_log_erro);
		
		carregarErros();
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {

		menu.add(Menu.NONE, 1, 0, getResources().getString(R.string.erros));
		menu.add(Menu.NONE, 2, 1, getResources().getString(R.string.sobre));

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {

		try{

			// Dispatches on the item's order rather than its id: order 0 (erros) sends the log and
			// order 1 (sobre) opens Sobre.
			switch (item.getOrder()) {

				// Envia o log de erros ao servidor
			case 0:
				
				funcoes = new Funcoes(this);
				funcoes.dialogNew(getResources().getString(R.string.appName),
						  getResources().getString(R.string.carregando), 
													true, 
													null);
				
				new Thread(){
					
					@Override
					public void run(){
						
						try{
							
							ControleRes_PdaErro PdaErroControll 			= new ControleRes_PdaErro(); 
							// Entries are deleted only when the upload reports success, so after a
							// failed send they stay stored for another attempt.
							if(PdaErroControll.disparaResPdaErro(_logErro)){
								
								PdaErroControll.deletePdaErros(getApplicationContext());
								
								funcoes.dialogAtualizarActivity(
										new Runnable(){
											
											public void run(){
												
												carregarErros();
												
											}
										});
							}
							
						}catch(Exception e){
							
							Log.e("LogErroActivity.onOptionsItemSelected", String.valueOf(e.getMessage()));
							funcoes.msgErroDetalhes(
									getResources().getString(R.string.erro_salvar_log_erros),
									e.getMessage(), 
									getResources().getString(R.string.appName), 
									null);
							
						}finally{
							
							// Sits in finally so the loading dialog opened before the thread
							// closes after success and failure alike.
							funcoes.dialogEnd();
							
						}				
					}
					
				}.start();

				break;

			case 1: // Sobre
				Intent itSobre = new Intent(this, SobreActivity.class);
				startActivityForResult(itSobre, 0);
				break;

			}

		} catch (Exception e){
			
			Log.e("LoginActivity.onOptionsItemSelected", e.getMessage());
			
		}
		
		return true;
	}
	
	private void carregarErros(){
		
		try{
			
			LogErroTransaction logTransaction 				= new LogErroTransaction(getApplicationContext());
			_logErro 										= logTransaction.retornaLogErro();
			
			ListView list 									= (ListView)findViewById(R.id.listLogErro);
			ListViewLogErroAdapter adapter 					= 
							new ListViewLogErroAdapter(this, 
							_logErro);

			list.setAdapter(adapter);
			
		}catch(Exception e){
			
			Log.e("LogErroActivity", e.getMessage());
			
		}
		
	}
	
}

/*
 * Startup and login screen: it records this device's id and Wi-Fi address, loads server data, and
 * lets a waiter pick their name, enter a password and move on into the app. geraBanco drives the
 * load on a worker thread: it reads the saved web service address, checks the app version against
 * the server, loads the device record and parameters into MyApp, calls carregaLogin to fill the
 * waiter spinner, and uploads any queued error log. UI work from that thread is passed to
 * funcoes.dialogAtualizarActivity as Runnables. The login button is wired only after that load
 * succeeds, so login always sees the MyApp parameters and the waiter list.
 */
package br.com.selroza;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings.Secure;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import controle.componentes.Funcoes;
import controle.componentes.SpinnerLoginAdapter;
import controle.entidade.ControleGarcom;
import controle.entidade.ControleParametros;
import controle.entidade.ControlePda;
import controle.entidade.ControleRes_PdaErro;
import controle.entidade.GarcomTransaction;
import controle.entidade.LogErroTransaction;
import controle.entidade.MyApp;
import controle.entidade.WebService;
import controle.entidade.WebServiceTransaction;

import entidade.App_MenuProduto;
import entidade.Est_Produtos;
import entidade.Res_Garcom;
import entidade.Res_Parametros;
import entidade.Res_Pda;
import entidade.Res_PdaErro;

import java.util.ArrayList;

public class LoginActivity extends Activity{
	
	/**
	 * Bound to its adapter only inside the Runnable from getGarcons; carregaLogin assigns both
	 * this and spinnerAdapter before that Runnable is built.
	 */
	private Spinner spLogin;
	private SpinnerLoginAdapter spinnerAdapter;
	private Funcoes funcoes;
	
	@Override 
	public void onCreate(Bundle savedInstanceState) { 
		
		super.onCreate(savedInstanceState); 	  	
		setContentView(R.layout.activity_login);
		
		try{
			
			funcoes 				= new Funcoes(this);
			
			//Inicia lista de produtos
			MyApp.setProdutos(new ArrayList<Est_Produtos>());
			
			//Inicia objeto Seleção de produto
			MyApp.setMenuProduto(new App_MenuProduto());
			
			//Identificador do aparelho (ANDROID_ID)
			String IMEI 			= Secure.getString(
											this.getBaseContext().getContentResolver(),
											Secure.ANDROID_ID);
			
			// The record starts with id 0; geraBanco later replaces it with the record the server
			// returns for this device id.
			MyApp.setPda(new Res_Pda(0, IMEI)); 
			
			WifiManager wm 			= 
					(WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE); 
			
			WifiInfo wifiInf 		= wm.getConnectionInfo();
			int ipAddress 			= wifiInf.getIpAddress();
			
            // getIpAddress packs the first octet in the lowest byte, so the bytes are read from
            // low to high; for example 0x0100A8C0 gives 192.168.0.1. Masking with 0xff after each
            // shift also drops the sign bits that >> copies in when the top byte is 128 or more.
            MyApp.ipCelular 		= String.format("%d.%d.%d.%d",
                (ipAddress & 0xff),
                (ipAddress >> 8 & 0xff),
                (ipAddress >> 16 & 0xff),
                (ipAddress >> 24 & 0xff));

            // Loads server data as soon as the screen opens; the Atualizar button, the menu and a
            // result code of 2 run the same load again.
            geraBanco();
			
	        Button btServidor 		= ((Button) findViewById(R.id.buttonServidor));
	        btServidor.setOnClickListener(buttonServidorClick());
	        
	        Button btAtualizar 		= ((Button) findViewById(R.id.buttonAtualizar));
	        btAtualizar.setOnClickListener(buttonAtualizarClick());
			
		}catch(Exception e){
			

			Log.e("LoginActivity.onCreate", e.getMessage());

		}
	}

	private OnClickListener buttonServidorClick(){
		
		return new OnClickListener() {
		    @Override
		    public void onClick(View v) {
		    	
		    	try{
					//Configuração Web service
					Intent it = new Intent(LoginActivity.this, WebServiceConfigurationActivity.class);
				    // Uses request code 0; onActivityResult looks only at the result code, so if
				    // this screen returns 2 the server data is reloaded.
				    startActivityForResult(it, 0);
	
		    	}catch(Exception e){
		    		
		    		Log.e("LancarComandaClick", e.getMessage()); 
		    		
		    		funcoes.msgErroDetalhes(
		    				getResources().getString(R.string.erro_carregamento_consumo), 
		    				e.getMessage(), 
		    				"", 
		    				null); 
		    		
		    	}
		    }
		};
	}
	
	private OnClickListener buttonAtualizarClick(){
		
		return new OnClickListener() {
		    @Override
		    public void onClick(View v) {
		    	
		    	try{
					//Atualiza o banco
		    		geraBanco();
				    
	
		    	}catch(Exception e){
		    		
		    		Log.e("LancarComandaClick", e.getMessage()); 
		    		
		    		funcoes.msgErroDetalhes(
		    				getResources().getString(R.string.erro_carregamento_consumo), 
		    				e.getMessage(), 
		    				"", 
		    				null); 
		    		
		    	}
		    }
		};
	}	
		
	/**
	 * Runs on the geraBanco worker thread. It fetches the waiters, publishes them in MyApp._garcom
	 * and builds the spinner adapter from their names. An empty list is treated as an error, and
	 * every failure is rethrown with a carregaLogin prefix so the catch in geraBanco shows it to
	 * the user.
	 */
	private void carregaLogin() throws Exception{
		
		try{
					
			ControleGarcom controle				= new ControleGarcom();

			//Transforma _garcom em formato Garcom especifico
			ArrayList<Res_Garcom> _garcom 			= controle.getGarcons();
			
			if(_garcom.size() > 0){
				
				//Transforma _garcom (nomes) em um vetor string para popular o spinner
				ArrayList<String> nomes 			= ControleGarcom.getNomes(_garcom);
				String[] nomeVetor					= new String[nomes.size()];
				
				// toArray fills the presized array, so nomeVetor keeps the order of nomes.
				nomeVetor 							= nomes.toArray(nomeVetor);
				MyApp._garcom 						= _garcom; 
			
				//Carregamento do spinner
				spinnerAdapter 			= new SpinnerLoginAdapter(this, android.R.layout.simple_spinner_item,  nomeVetor);
				spLogin 				= (Spinner)findViewById(R.id.spinnerLogin);
				
				// carregaLogin runs on the geraBanco worker thread, so the spinner binding and the
				// login button's click are passed to dialogAtualizarActivity as a Runnable instead
				// of being done here.
				funcoes.dialogAtualizarActivity(getGarcons(_garcom));
							
			} else {

				Log.e("carregaLogin", getResources().getString(R.string.nao_ha_garcons));
				throw new Exception(getResources().getString(R.string.nao_ha_garcom));
				
			}
				
		}catch(Exception e){
			
			Log.e("carregaLogin", e.getMessage());
			throw new Exception("carregaLogin: " + e.getMessage());
			
		}
	}
	
	//Popula o spinner, liga o botão Login e seleciona o garçom salvo no dispositivo
	private Runnable getGarcons(final ArrayList<Res_Garcom> _garcom){
		
		// The Runnable is built on the worker thread but does all the view work; it relies on
		// spLogin and spinnerAdapter already being set by carregaLogin.
		return new Runnable(){

			public void run() {
				
				spLogin.setAdapter(spinnerAdapter);
				
				//OnClick do Login
				Button btLogin 			= (Button)findViewById(R.id.buttonLogin);
				btLogin.setOnClickListener(setButtonLoginClick(_garcom)); 
				
				//Busca o nome do garçom que está salvo no dispositivo
				GarcomTransaction garcomT		= new GarcomTransaction(getApplicationContext());
				Res_Garcom garcomDB 			= garcomT.retornaGarcom();
				
				// An id above 0 means an earlier login saved a waiter. The match is by name, and
				// cont counts positions in _garcom, which is also the spinner position. If no name
				// matches, the spinner keeps its default selection.
				if(garcomDB.getId() > 0){
					
					//corre o _gargom para localizar o nome igual ao que tem no DB
					int cont 					= 0;
					for(Res_Garcom garcom : _garcom){
						
						if(garcomDB.getNome().equals(garcom.getNome())){
							
							spLogin.setSelection(cont); //Seleciona o spinner do garçom logado
							break;
										
						}
						cont++;
					}
				}
			}
		};							
	}
		
	//Configura o onclick botão Login
	private OnClickListener setButtonLoginClick(final ArrayList<Res_Garcom> _garcom){
		
		return new OnClickListener()	{
		
			public void onClick(View v) {
				
				//Login em processo
				funcoes.dialogNew(getResources().getString(R.string.appName),
								  getResources().getString(R.string.autenticando), 
													true, 
													null);
				
				final Spinner spLogin 	= (Spinner)findViewById(R.id.spinnerLogin);
				final EditText etSenha 	= (EditText)findViewById(R.id.editSenha);

				try{
					new Thread(){
						
						@Override
						public void run(){
							
							try{
								
								// The selected position is used directly as an index into _garcom,
								// so the spinner entries must stay in the same order as that list.
								int position 	= spLogin.getSelectedItemPosition();
								
								String login 	= _garcom.get(position).getLogin();
								String senha 	= etSenha.getText().toString();
								
								// An empty password is rejected with a toast before validaGarcom
								// is called.
								if(!senha.equals("")){
									
									// modulo becomes true only when both ContaCliente and
									// MovtoMesa are S, and the user then picks a module. Otherwise
									// MovtoMesa S alone gives MESA and ContaCliente S alone gives
									// COMANDA. With neither, an exception is thrown, caught below
									// and shown as an authentication error.
									boolean modulo = false; //S=Mesa e comanda monitoramento obrigatório

									//Valida senha Digitada
									if(ControleGarcom.validaGarcom(login, senha, 0)){
										
										//Grava o Objeto Garçom
										MyApp.setGarcom(_garcom.get(position));
										
										// Salva o Garçom Logado
										GarcomTransaction garcomT	= new GarcomTransaction(getApplicationContext());
										// This saved waiter is what getGarcons preselects the next
										// time the waiter list loads.
										garcomT.insereGarcom(MyApp.getGarcom().getId(), MyApp.getGarcom().getNome(), MyApp.getGarcom().getLogin());	
										
										//Monta o menu principal
										if((MyApp.getParametros().getContaCliente().equals("S")) && (MyApp.getParametros().getMovtoMesa().equals("S"))){
											
											modulo = true;
											
										}
										
										Intent LogIn 		= new Intent();
										
										if(modulo){ //S=Mesa e comanda monitoramento obrigatório
	
											LogIn = new Intent(LoginActivity.this, ModulosDisponiveisActivity.class);
											
										}else{
											
											//Pula a tela ModulosDisponiveisActivity por causa do parametro modulo
											LogIn = new Intent(LoginActivity.this, MenuPrincipalActivity.class);
											
											if(MyApp.getParametros().getMovtoMesa().equals("S")){
												
												MyApp.setModulo(MyApp.Modulo.MESA);
												
											}else if(MyApp.getParametros().getContaCliente().equals("S")){
												
												MyApp.setModulo(MyApp.Modulo.COMANDA);										
												
											}else{
												
												throw new Exception(getResources().getString(R.string.erro_validar_modulo));
												
											}
										}
										
										// Uses request code 1; whatever this screen returns,
										// onActivityResult resets the product list.
										startActivityForResult(LogIn, 1);
										
									}else{
										
										funcoes.msgToastShort(getResources().getString(R.string.senha_invalida));
										
									}
									
								}else{
									
									funcoes.msgToastShort(getResources().getString(R.string.informe_uma_senha_valida));
									
								}
								
								// Clearing the password is queued after both a wrong and an
								// accepted password, but it is skipped when an exception jumps to
								// the catch.
								funcoes.dialogAtualizarActivity(limparEditSenha(etSenha));

							}catch(Exception e){

								Log.e("setButtonLoginClick", String.valueOf(e.getMessage())); 
								
								funcoes.msgErroDetalhes(
										getResources().getString(R.string.erro_autenticacao_usuario), 
										e.getMessage(), 
										"", 
										null);
								
							}

							// Placed after the try/catch so the authenticating dialog closes after
							// success and after caught errors.
							funcoes.dialogEnd();
							
						}
					}.start();

				}catch (Exception e){

					funcoes.msgErroDetalhes(
							getResources().getString(R.string.erro_autenticacao_usuario), 
							e.getMessage(), 
							getResources().getString(R.string.appName), 
							null);
					
					Log.e("Garcom", e.getMessage());
					
				}
				
			}
						
		};						
		
	}
	
	//Retorna Runnable que limpa o campo de senha
	private Runnable limparEditSenha(final EditText etSenha){
		
		return new Runnable(){

			public void run() {
				
				etSenha.setText("");
				
			}
		};							
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent it){
		
		super.onActivityResult(requestCode, resultCode, it);
		
		try{
			// Every return from a child screen starts with an empty product list; only result code
			// 2 also reloads server data.
			MyApp.setProdutos(new ArrayList<Est_Produtos>());

			if(resultCode == 2){
				
				geraBanco();
				
			}
			
		}catch(Exception e){
			
			Log.e("onActivityResult", e.getMessage()); 
			
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		getMenuInflater().inflate(R.menu.login, menu);
		
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		
		try{
			
			// Dispatches on each menu item's order value rather than its id.
			switch (item.getOrder()) {
				
				//Administração
				case 0: 
							Intent it = new Intent(this, AdminActivity.class);
						    startActivityForResult(it, 0);
						    
							break;
						    
				// Atualizar banco
			    case 1: 
							geraBanco();
					    
							break;
	
			    case 2: // Sobre
								
							Intent itSobre = new Intent(this, SobreActivity.class);
							startActivityForResult(itSobre, 0);
							
							break;
	
			}
			
		}catch(Exception e){

			Log.e("LoginActivity.onOptionsItemSelected", e.getMessage()); 

		}  
		
		return true;
	}

	@Override
	public void onBackPressed(){
		
		// Closes this screen directly instead of using the default back handling.
		finish();
		
	}
	
	private void geraBanco(){
				
		// The dialog opened here is closed in the worker's finally, whichever path the load takes.
		funcoes.dialogNew(getResources().getString(R.string.appName),
						  getResources().getString(R.string.carregando), 
											true, 
											null);
		
		//HIDE/SHOW teclado
		apresentaTeclado();

		new Thread(){
			
			public void run(){
				
				try{
					
					WebServiceTransaction transaction 		= new WebServiceTransaction(getApplicationContext());
					
					WebService webService 					= transaction.retornaWebServiceConnection();

					String ip 										= webService.getIp();	
					int porta 										= webService.getPorta();
					int timeout 									= webService.getTimeout();
					
					// No saved address or a port of zero or less stops the load. The toast shows
					// this device's Wi-Fi IP, and the configuration screen is opened instead.
					if(ip.equals("") || porta <= 0){
						
						funcoes.msgToast(
								getResources().getString(R.string.nao_ha_servidor) +
								" \\\n IP do dispositivo:" + MyApp.ipCelular, 
								Toast.LENGTH_LONG);
						
						funcoes.dialogAtualizarActivity(
								new Runnable(){

									public void run() {

										//Chama configuração do Web service
										Intent it = new Intent(LoginActivity.this, WebServiceConfigurationActivity.class);
									    startActivityForResult(it, 0);
										
									}
									
								});

						
					}else{
						
						// Set before the version check and the data loads that follow.
						Funcoes.setConnection(ip, porta);
						
						PackageInfo pinfo 		= 
								getPackageManager().getPackageInfo("br.com.selroza", 0); 
						
						// The installed versionName is checked by validaVersao; a false result
						// stops the load before the device, parameters and waiters are fetched.
						boolean teste = new ControleParametros().validaVersao(
									pinfo.versionName);
						
						if(!teste){

							
							funcoes.dialogAtualizarActivity(
									
									new Runnable(){
										
										// This field initializer runs when the Runnable is
										// constructed, so the server version is fetched on this
										// worker thread, not when run executes.
										String strVersao = new ControleParametros().VersaoServer();
										
										public void run(){
											
											funcoes.msgAlertPositiveButton(
													getResources().getString(R.string.atualize_o_aparelho), 
													"", 
													
													new DialogInterface.OnClickListener(){

														public void onClick(DialogInterface dialog, int which) {								
															
															//Atualização de versão
										   				    Uri uriUrl = Uri.parse("https://app.fornecedor.example/gsa/apk/" + Uri.encode(strVersao) + "/GourmetSA.apk");  
										   					// The download address embeds the server version,
										   					// URL-encoded, so the browser fetches the build
										   					// matching the server.
										   					Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
										   					startActivity(launchBrowser);				
																				
														}
													}
												);
										}
									}
								);
							
						} else {
							
							ControlePda pdaControl	= new ControlePda();						
							// Looks the device up by the id stored in onCreate, replaces the local
							// record with the result, and then stamps it with this app's version
							// and the configured timeout.
							Res_Pda pda 			= pdaControl.getPda(MyApp.getPda().getIMEI());
							
							MyApp.setPda(pda);
							MyApp.getPda().setVersaoAPK(pinfo.versionName);
							MyApp.setTimeOut(timeout);
							
							//Busca os parametros
							ControleParametros controleParametro 	= new ControleParametros(); 
							// Only the first parameter record returned is used.
							Res_Parametros parametro 				= controleParametro.getParametros().get(0);	
							
							MyApp.setParametros(parametro);
														
							//Carrega a tela de login caso a versão APK do Pda e a do servidor sejam compatíveis
							carregaLogin();
							
							ControleRes_PdaErro PdaErroControll 			= new ControleRes_PdaErro(); 
							LogErroTransaction logTransaction 				= new LogErroTransaction(getApplicationContext());
							ArrayList<Res_PdaErro> _logErro 								= logTransaction.retornaLogErro();
							
							// Queued error entries are uploaded only after the login data is
							// ready, so a throw from carregaLogin skips this step. They are
							// deleted only if the upload succeeds.
							if(_logErro.size() > 0){ //Tem erro para enviar.
								
								Log.i("Erros", "Tem erros no pda para importar: " + String.valueOf(_logErro.size()));
								
								if(PdaErroControll.disparaResPdaErro(_logErro)){
									
									PdaErroControll.deletePdaErros(getApplicationContext());
									
								}
							}
						}
					}
				}catch(Exception e){
					
					Log.e("geraBanco", String.valueOf(e.getMessage()));
					// Any failure in the load, including the rethrown carregaLogin message, is
					// shown together with the device IP.
					funcoes.msgErroDetalhes(
							getResources().getString(R.string.erro_conexao_servidor) +
							" \\\n IP do dispositivo:" + MyApp.ipCelular, 
							e.getMessage(), 
							"", 
							null);

				}finally{
					
					funcoes.dialogEnd();
					
				}
			}
		}.start();	
		
	}
	
	//HIDE/SHOW teclado
	private void apresentaTeclado(){
		
		//Open Keyboard 
		EditText editText = (EditText) findViewById(R.id.editSenha); 
		// Focuses the password field and forces the soft keyboard. toggleSoftInput switches
		// visibility, so it shows the keyboard only when it is hidden.
		editText.requestFocus(); 
		InputMethodManager keyboard = (InputMethodManager) 
						getSystemService(Context.INPUT_METHOD_SERVICE); 
		keyboard.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0); 
		
	}

}

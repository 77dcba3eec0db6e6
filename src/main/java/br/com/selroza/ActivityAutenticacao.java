/*
 * Shows a confirmation login screen in which a waiter is picked from a spinner and a password is
 * checked before the caller gets RESULT_OK. onCreate builds the spinner adapter from the waiter
 * list held in MyApp._garcom and stores it and the spinner in fields. It passes the Runnable from
 * getGarcons to funcoes.dialogAtualizarActivity, which attaches the adapter and preselects the
 * waiter stored locally. The button's listener validates the chosen waiter's login and password on
 * a worker thread, and on success records that waiter in MyApp and closes.
 */
package br.com.selroza;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import controle.componentes.Funcoes;
import controle.componentes.SpinnerLoginAdapter;
import controle.entidade.ControleGarcom;
import controle.entidade.GarcomTransaction;
import controle.entidade.MyApp;

import entidade.Res_Garcom;

import java.util.ArrayList;

public class ActivityAutenticacao extends Activity {
	private SpinnerLoginAdapter spinnerAdapter;
	private Spinner spLogin;
	private Funcoes funcoes;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		setTitle("Confirmação de login");
		try {
			funcoes = new Funcoes(this);
			try {
				ArrayList<Res_Garcom> _garcom = MyApp._garcom;
				// An empty waiter list throws here, is caught below and rethrown with a
				// "carregaLogin: " prefix, and ends in the error dialog of the outer catch; the
				// keyboard is then never shown.
				if (_garcom.size() > 0) {
					ArrayList<String> nomes = ControleGarcom.getNomes(_garcom);
					String[] nomeVetor = new String[nomes.size()];
					// The click handler indexes _garcom by spinner position, so these names are
					// expected to be in the same order as _garcom.
					nomeVetor = nomes.toArray(nomeVetor);
					spinnerAdapter = new SpinnerLoginAdapter(this,
							android.R.layout.simple_spinner_item, nomeVetor);
					spLogin = (Spinner) findViewById(R.id.spinnerLogin);

					funcoes.dialogAtualizarActivity(getGarcons(_garcom));

					Button btLogin = (Button) findViewById(R.id.buttonLogin);
					btLogin.setText("Confirmar");
					btLogin.setOnClickListener(setButtonLoginClick(_garcom));
				} else {
					Log.e("carregaLogin", getResources().getString(R.string.nao_ha_garcons));
					throw new Exception(getResources().getString(R.string.nao_ha_garcom));
				}
			} catch (Exception e) {
				Log.e("carregaLogin", e.getMessage());
				throw new Exception("carregaLogin: " + e.getMessage());
			}
			apresentaTeclado();
		} catch (Exception e) {
			Log.e("LoginActivity.onCreate", e.getMessage());
			funcoes.msgErroDetalhes(getResources().getString(R.string.erro_autenticacao_usuario), e.getMessage(), "", null);
		}
	}

	/**
	 * Builds the Runnable that fills the spinner, using the fields set in onCreate before it is
	 * handed on.
	 */
	private Runnable getGarcons(final ArrayList<Res_Garcom> _garcom) {
		return new Runnable() {
			@Override
			public void run() {
				spLogin.setAdapter(spinnerAdapter);

				GarcomTransaction garcomT = new GarcomTransaction(getApplicationContext());
				Res_Garcom garcomDB = garcomT.retornaGarcom();
				int cont = 0;
				// Only an id above zero counts as a stored waiter. The loop matches by name and
				// selects the first hit, so with a list of A, B, C and a stored B, cont is 1. With
				// no match the spinner keeps its default selection.
				if (garcomDB.getId() > 0) {
					for (Res_Garcom garcom : _garcom) {

						if (garcomDB.getNome().equals(garcom.getNome())) {
							spLogin.setSelection(cont);
							return;
						}

						cont++;
					}
				}
			}
		};
	}

	private OnClickListener setButtonLoginClick(
			final ArrayList<Res_Garcom> _garcom) {
		return new OnClickListener() {
			@Override
			public void onClick(View v) {
				funcoes.dialogNew(getResources().getString(R.string.appName), getResources().getString(R.string.autenticando), true, null);

				// This local shadows the field of the same name, and it is the one the worker
				// thread reads.
				final Spinner spLogin = (Spinner) findViewById(R.id.spinnerLogin);
				final EditText etSenha = (EditText) findViewById(R.id.editSenha);

				try {
					new Thread() {
						@Override
						public void run() {
							try {
								int position = spLogin.getSelectedItemPosition();
								String login = _garcom.get(position).getLogin();

								String senha = etSenha.getText().toString();

								// An empty password never reaches validaGarcom; only a toast is
								// shown.
								if (!senha.equals("")) {
									if (ControleGarcom.validaGarcom(login, senha,0)) {
										MyApp.setGarcom(_garcom.get(position));

										// The result is set before finish so that the starting
										// activity sees RESULT_OK.
										setResult(RESULT_OK);
										finish();
									} else {
										funcoes.msgToastShort(getResources().getString(R.string.senha_invalida));
									}
								} else {
									funcoes.msgToastShort(getResources().getString(R.string.informe_uma_senha_valida));
								}
							} catch (Exception e) {
								Log.e("setButtonLoginClick", String.valueOf(e.getMessage()));
								funcoes.msgErroDetalhes(getResources().getString(R.string.erro_autenticacao_usuario),e.getMessage(), "", null);
							}
							// This is reached after the success, wrong-password and exception
							// paths alike, so the progress dialog opened by the click always
							// closes.
							funcoes.dialogEnd();
						}
					}.start();
				} catch (Exception e) {
					funcoes.msgErroDetalhes(getResources().getString(R.string.erro_autenticacao_usuario), e.getMessage(), getResources().getString(R.string.appName), null);
					Log.e("Garcom", e.getMessage());
				}

			}

		};
	}

	private void apresentaTeclado() {
		EditText et = (EditText) findViewById(R.id.editSenha);
		et.requestFocus();
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Forces the soft keyboard open so the password can be typed straight away.
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
	}
}

/*
 * Lets the waiter pick a message printer and send a free-text message to it. onCreate wires the
 * send button and then starts carregarImpressoras. That method fetches the printers on a
 * background thread, replaces the impressoras list and fills the spinner with their names on the
 * UI thread. Sending relies on the spinner position matching the list index. The send runs on a
 * second background thread, and only a successful send closes the screen.
 */
package br.com.selroza;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import controle.componentes.Funcoes;
import controle.entidade.ControleImpressoras;

import entidade.Res_Impressoras;

import java.util.ArrayList;

/**
 * Sends a text message ("recado") to one of the message printers. Opened from MenuPrincipalActivity's
 * options menu with request 0; no result is set.
 */
public class MensagemActivity extends Activity {
	/**
	 * The loader thread replaces this list and the send button reads it. Until the load finishes
	 * it is empty, so sending is refused.
	 */
	private ArrayList<Res_Impressoras> impressoras = new ArrayList<Res_Impressoras>();
	private Spinner spinnerImpressoras;
	private EditText editMensagem;
	private Funcoes funcoes;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		funcoes = new Funcoes(this);
		funcoes.setTitleConfig("", true);
		setContentView(R.layout.activity_mensagem);
		funcoes.setTitleConfig(getResources().getString(R.string.mensagem_servidor), false);

		spinnerImpressoras = (Spinner) findViewById(R.id.spinnerImpressoras);
		editMensagem = (EditText) findViewById(R.id.editMensagem);
		Button btEnviar = (Button) findViewById(R.id.buttonEnviarMensagem);
		btEnviar.setOnClickListener(setButtonEnviar());

		carregarImpressoras();
	}

	private void carregarImpressoras() {
		funcoes.dialogNew(getResources().getString(R.string.appName), getResources().getString(R.string.carregando), true, null);
		new Thread() {
			@Override
			public void run() {
				try {
					// getImpressoras swallows errors and gives an empty list.
					impressoras = new ControleImpressoras().getImpressoras();
					// Names are built off the UI thread, and only the adapter is created inside
					// the runnable.
					final ArrayList<String> nomes = ControleImpressoras.getNomes(impressoras);

					funcoes.dialogAtualizarActivity(new Runnable() {
						@Override
						public void run() {
							ArrayAdapter<String> adapter = new ArrayAdapter<String>(MensagemActivity.this, android.R.layout.simple_spinner_item, nomes);
							adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
							spinnerImpressoras.setAdapter(adapter);
						}
					});

					// The toast is shown with an empty list, leaving the spinner with no entries.
					if (impressoras.size() <= 0)
						funcoes.msgToast(getResources().getString(R.string.semimpressoraconf), Toast.LENGTH_SHORT);
				} catch (Exception e) {
					Log.e("MensagemActivity.carregarImpressoras", e.getMessage() == null ? "" : e.getMessage());
					funcoes.msgErroDetalhes(getResources().getString(R.string.erro_carregar_impressoras), e.getMessage(), "", null);
				} finally {
					funcoes.dialogEnd();
				}
			}
		}.start();
	}

	private View.OnClickListener setButtonEnviar() {
		return new View.OnClickListener() {
			public void onClick(View arg0) {
				// Names are index-aligned with the printer list (ControleImpressoras.getNomes).
				final int posicao = spinnerImpressoras.getSelectedItemPosition();
				final String msg = editMensagem.getText().toString();

				// This also covers an empty spinner, where getSelectedItemPosition returns -1, and
				// a tap made before the printers have loaded.
				if (posicao < 0 || posicao >= impressoras.size()) {
					funcoes.msgToast(getResources().getString(R.string.semimpressoraconf), Toast.LENGTH_SHORT);
					return;
				}

				// Whitespace-only text is refused. The message itself is sent untrimmed, exactly
				// as typed.
				if (msg.trim().equals("")) {
					funcoes.msgToast(getResources().getString(R.string.informe_mensagem), Toast.LENGTH_SHORT);
					return;
				}

				// The printer id is read on the UI thread before the thread starts, so a later
				// spinner change cannot affect this send.
				final int idImpressora = impressoras.get(posicao).getId();

				funcoes.fecharTecladoVirtual(editMensagem);
				funcoes.dialogNew(getResources().getString(R.string.appName), getResources().getString(R.string.enviando), false, null);
				new Thread() {
					@Override
					public void run() {
						try {
							// When enviarMsg returns true the toast is shown and the screen closes
							// on the UI thread. When it returns false the screen stays open with
							// the text intact for another try.
							if (ControleImpressoras.enviarMsg(idImpressora, msg)) {
								funcoes.msgToast(getResources().getString(R.string.mensagem_enviada), Toast.LENGTH_SHORT);
								funcoes.dialogAtualizarActivity(new Runnable() {
									@Override
									public void run() {
										finish();
									}
								});
							} else {
								funcoes.msgToast(getResources().getString(R.string.erro_enviar_mensagem), Toast.LENGTH_SHORT);
							}
						} catch (Exception e) {
							Log.e("MensagemActivity.enviar", e.getMessage() == null ? "" : e.getMessage());
							funcoes.msgErroDetalhes(getResources().getString(R.string.erro_enviar_mensagem), e.getMessage(), "", null);
						} finally {
							funcoes.dialogEnd();
						}
					}
				}.start();
			}
		};
	}

}

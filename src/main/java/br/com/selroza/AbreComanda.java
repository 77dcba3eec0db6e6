/*
 * Collects an optional or mandatory client for a comanda and then starts the order screen for it.
 * onCreate reads the "mesa", "nrMesaCC" and "qtPessoas" extras and wires two buttons. The search
 * button runs the phone/CPF lookup on a background thread and stores the first match in cliente on
 * the UI thread. The confirm button reads cliente, applies the identification rule and forwards
 * everything to MenuComandaProdutosActivity. onActivityResult closes this screen only when that
 * child returns RESULT_OK.
 */
package br.com.selroza;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import controle.componentes.Funcoes;
import controle.entidade.ControleCliente;
import controle.entidade.MyApp;

import entidade.Cliente;
import entidade.Res_Mesas;

import java.util.ArrayList;

/**
 * Identifies the client of a comanda that is not open yet, then opens MenuComandaProdutosActivity.
 * With mod_pda_cc_ident_cli a client must be found first; with only mod_pda_cc_ident_cli_permit
 * the waiter may go on without one. Cliente is not Serializable, so its fields go as String
 * extras. The child's RESULT_OK is passed up with its intent, which carries "mesa".
 */
public class AbreComanda extends Activity {
	/**
	 * Request code for MenuComandaProdutosActivity; onActivityResult reacts only to a result that
	 * carries this code.
	 */
	private int LANCAR_PEDIDO_REQUEST = 1;
	private Res_Mesas mesa;
	private String nrMesaCC;
	/**
	 * Forwarded unchanged to the next screen; it is 0 when the caller sent no "qtPessoas" extra.
	 */
	private int qtPessoas;
	/**
	 * Holds the result of the latest search. It is null until a search finds someone, and a later
	 * search that finds nobody sets it back to null.
	 */
	private Cliente cliente = null;
	private EditText editTelefone;
	private EditText editCpf;
	private TextView textNomeCliente;
	private Funcoes funcoes;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		funcoes = new Funcoes(this);
		funcoes.setTitleConfig("", true);
		setContentView(R.layout.activity_abre_comanda);

		try {
			mesa = (Res_Mesas) getIntent().getSerializableExtra("mesa");
			nrMesaCC = getIntent().getStringExtra("nrMesaCC");
			qtPessoas = getIntent().getIntExtra("qtPessoas", 0);

			// If the "mesa" extra is missing, mesa.getNumero throws here. The catch below turns
			// that into MyApp.ERRO and closes the screen.
			funcoes.setTitleConfig(getResources().getString(R.string.comanda) + " " + mesa.getNumero(), false);

			editTelefone = (EditText) findViewById(R.id.editTelefoneCliente);
			editCpf = (EditText) findViewById(R.id.editCpfCliente);
			textNomeCliente = (TextView) findViewById(R.id.textNomeCliente);

			Button btBuscar = (Button) findViewById(R.id.buttonBuscarCliente);
			btBuscar.setOnClickListener(setButtonBuscar());

			Button btConfirmar = (Button) findViewById(R.id.buttonConfirmar);
			btConfirmar.setOnClickListener(setButtonConfirmar());
		} catch (Exception e) {
			Log.e("AbreComanda.onCreate", e.getMessage() == null ? "" : e.getMessage());
			// The caller receives MyApp.ERRO here, not RESULT_CANCELED.
			setResult(MyApp.ERRO);
			funcoes.msgToast(getResources().getString(R.string.problemas_contrucao_layout), Toast.LENGTH_SHORT);
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent it) {
		super.onActivityResult(requestCode, resultCode, it);
		// Any other outcome, such as Back in the child, leaves this screen open so the client can
		// be changed and the waiter can confirm again.
		if (resultCode == Activity.RESULT_OK && requestCode == LANCAR_PEDIDO_REQUEST) {
			setResult(Activity.RESULT_OK, it);
			finish();
		}
	}

	private View.OnClickListener setButtonBuscar() {
		return new View.OnClickListener() {
			public void onClick(View arg0) {
				final String telefone = editTelefone.getText().toString().trim();
				final String cpf = editCpf.getText().toString().trim();

				// Either field alone is enough. Both trimmed values go to getCliente, and the
				// field left blank is passed as an empty string.
				if (telefone.equals("") && cpf.equals("")) {
					funcoes.msgToast(getResources().getString(R.string.inf_telefone_cpf), Toast.LENGTH_SHORT);
					return;
				}

				funcoes.fecharTecladoVirtual(editCpf);
				funcoes.dialogNew(getResources().getString(R.string.appName), getResources().getString(R.string.carregando), false, null);
				// The lookup runs off the UI thread. The loading dialog is closed in finally
				// whether the lookup returns or throws.
				new Thread() {
					@Override
					public void run() {
						try {
							// getCliente gives an empty list both when nobody matches and on error.
							ArrayList<Cliente> clientes = new ControleCliente().getCliente(telefone, cpf);

							// When several clients match, only the first in the returned list is
							// used.
							final Cliente encontrado = clientes.size() > 0 ? clientes.get(0) : null;

							funcoes.dialogAtualizarActivity(new Runnable() {
								@Override
								public void run() {
									// cliente is written on the UI thread, which is the same
									// thread where the confirm listener reads it.
									cliente = encontrado;
									textNomeCliente.setText(encontrado == null ? "" : encontrado.get_Nome());
								}
							});

							if (encontrado == null)
								funcoes.msgToast(getResources().getString(R.string.cliente_nao_encontrado), Toast.LENGTH_SHORT);
						} catch (Exception e) {
							Log.e("AbreComanda.buscarCliente", e.getMessage() == null ? "" : e.getMessage());
							funcoes.msgErroDetalhes(getResources().getString(R.string.erro_buscar_cliente), e.getMessage(), "", null);
						} finally {
							funcoes.dialogEnd();
						}
					}
				}.start();
			}
		};
	}

	private View.OnClickListener setButtonConfirmar() {
		return new View.OnClickListener() {
			public void onClick(View arg0) {
				// Identification is mandatory with mod_pda_cc_ident_cli; with only _permit it is
				// optional.
				if (cliente == null && MyApp.getParametros().getMod_pda_cc_ident_cli()) {
					funcoes.msgToast(getResources().getString(R.string.identifique_cliente), Toast.LENGTH_SHORT);
					return;
				}

				Intent it = new Intent(AbreComanda.this, MenuComandaProdutosActivity.class);
				it.putExtra("mesa", mesa);
				it.putExtra("nrMesaCC", nrMesaCC);
				it.putExtra("qtPessoas", qtPessoas);
				// cliente can only be null here when identification is optional, and in that case
				// no client extras are sent.
				if (cliente != null) {
					// MenuComandaProdutosActivity reads these with getStringExtra.
					it.putExtra("IdCliente", String.valueOf(cliente.get_ID()));
					it.putExtra("NomeCliente", cliente.get_Nome());
					it.putExtra("TelefoneCliente", cliente.get_Telefone());
					it.putExtra("CpfCliente", cliente.get_CPF());
				}
				// A RESULT_OK from this request is handled in onActivityResult, which passes it up
				// and finishes this screen.
				startActivityForResult(it, LANCAR_PEDIDO_REQUEST);
			}
		};
	}

}

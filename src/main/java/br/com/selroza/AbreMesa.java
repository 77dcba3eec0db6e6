/*
 * Asks how many people sit at a table or comanda, then starts MenuComandaProdutosActivity with
 * that count. onCreate pre-fills the field from the "qtPessoas" extra, raised to at least 1. It
 * titles the screen according to MyApp's current module. The confirm button accepts only whole
 * numbers from 1 up. onActivityResult finishes this screen only on the child's RESULT_OK for
 * LANCAR_PEDIDO_REQUEST.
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
import controle.entidade.MyApp;

import entidade.Res_Mesas;

/**
 * Asks for the number of people, then opens MenuComandaProdutosActivity. Its RESULT_OK is passed
 * up with its intent, which carries "mesa". Back cancels.
 */
public class AbreMesa extends Activity {
	/**
	 * Request code checked in onActivityResult so that only the order screen's result is handled.
	 */
	private int LANCAR_PEDIDO_REQUEST = 1;
	private Res_Mesas mesa;
	private String nrMesaCC;
	private EditText editQtdPessoas;
	private Funcoes funcoes;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		funcoes = new Funcoes(this);
		funcoes.setTitleConfig("", true);
		setContentView(R.layout.activity_abre_mesa);

		try {
			mesa = (Res_Mesas) getIntent().getSerializableExtra("mesa");
			nrMesaCC = getIntent().getStringExtra("nrMesaCC");
			int qtPessoas = getIntent().getIntExtra("qtPessoas", 0);
			// A missing extra or any value below 1 is shown as 1, so an extra of 0 appears as "1"
			// in the field.
			if (qtPessoas < 1)
				qtPessoas = 1;

			String titulo;
			// The same screen serves both modules; only the title word changes, with the number
			// taken from mesa.
			if (MyApp.getModulo() == MyApp.Modulo.COMANDA)
				titulo = getResources().getString(R.string.comanda) + " " + mesa.getNumero();
			else
				titulo = getResources().getString(R.string.mesa) + " " + mesa.getNumero();
			funcoes.setTitleConfig(titulo, false);

			TextView textNumero = (TextView) findViewById(R.id.textNumeroMesa);
			textNumero.setText(titulo);

			editQtdPessoas = (EditText) findViewById(R.id.editQtdPessoas);
			editQtdPessoas.setText(String.valueOf(qtPessoas));

			Button btConfirmar = (Button) findViewById(R.id.buttonConfirmar);
			btConfirmar.setOnClickListener(setButtonConfirmar());
		} catch (Exception e) {
			Log.e("AbreMesa.onCreate", e.getMessage() == null ? "" : e.getMessage());
			// A missing "mesa" extra fails at mesa.getNumero above and ends here with MyApp.ERRO.
			setResult(MyApp.ERRO);
			funcoes.msgToast(getResources().getString(R.string.problemas_contrucao_layout), Toast.LENGTH_SHORT);
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent it) {
		super.onActivityResult(requestCode, resultCode, it);
		if (resultCode == Activity.RESULT_OK && requestCode == LANCAR_PEDIDO_REQUEST) {
			setResult(Activity.RESULT_OK, it);
			finish();
		}
	}

	private View.OnClickListener setButtonConfirmar() {
		return new View.OnClickListener() {
			public void onClick(View arg0) {
				int qtPessoas = 0;
				try {
					// Empty text or text that is not a whole number, such as "2a", fails to parse
					// and leaves 0, which the next check rejects.
					qtPessoas = Integer.parseInt(editQtdPessoas.getText().toString().trim());
				} catch (NumberFormatException e) {
					qtPessoas = 0;
				}

				// Zero and negative counts are refused with a toast, and the screen stays open.
				if (qtPessoas < 1) {
					funcoes.msgToast(getResources().getString(R.string.inf_qtd_pessoas), Toast.LENGTH_SHORT);
					return;
				}

				funcoes.fecharTecladoVirtual(editQtdPessoas);
				Intent it = new Intent(AbreMesa.this, MenuComandaProdutosActivity.class);
				it.putExtra("mesa", mesa);
				it.putExtra("nrMesaCC", nrMesaCC);
				it.putExtra("qtPessoas", qtPessoas);
				// The count sent is the edited value, not the extra this screen received.
				startActivityForResult(it, LANCAR_PEDIDO_REQUEST);
			}
		};
	}

}

/*
 * Administrator entry screen offering two routes to connection setup. A typed login and password
 * open WebServiceConfigurationActivity, and this screen closes when that activity returns
 * RESULT_OK. The QR-code button opens LerQRCodeActivity and finishes at once. Both routes set
 * result code 2 with the launched intent for this screen's caller. The options menu adds one item
 * that opens SobreActivity.
 */
package br.com.selroza;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import controle.componentes.Funcoes;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AdminActivity extends Activity {
	private Funcoes funcoes;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		funcoes = new Funcoes(this);
		funcoes.setTitleConfig("", true);
		setContentView(R.layout.activity_admin);
		// The title is applied once before and once after setContentView, the second time with the
		// translated administrator title.
		funcoes.setTitleConfig(getResources().getString(R.string.administrador), false);
		
		Button btAdminLogin = (Button) findViewById(R.id.buttonAdminLogin);
		Button btAdminLoginQRCode = (Button) findViewById(R.id.buttonAdminLoginQRCode);

		btAdminLogin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				EditText editLogin = (EditText) findViewById(R.id.editAdminUsuario);
				EditText editSenha = (EditText) findViewById(R.id.editAdminSenha);

				String login = editLogin.getText().toString();
				String senha = editSenha.getText().toString();

				// The password is compared with the current year, formatted as four digits in the
				// default locale.
				String ano = new SimpleDateFormat("yyyy", Locale.getDefault())
						.format(new Date());

				if ((login.equals("ADMIN_LOGIN_PLACEHOLDER")) && (senha.equals(ano))) {
					Intent it = new Intent(AdminActivity.this,
							WebServiceConfigurationActivity.class);
					startActivityForResult(it, 1);
					// Result code 2 is set while this screen stays open, so the caller receives it
					// once this activity later finishes.
					setResult(2, it);
				} else {
					Funcoes msg = new Funcoes(AdminActivity.this);
					msg.msgToast("Login/Senha invalidos", 0);
				}
			}
		});

		btAdminLoginQRCode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent it = new Intent(AdminActivity.this,
						LerQRCodeActivity.class);
				startActivityForResult(it, 0);
				setResult(2, it);
				finish();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a RESULT_OK from the configuration screen started with request code 1 closes this
		// one.
		if ((requestCode == 1) && (resultCode == RESULT_OK))
			finish();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, 1, 0, getResources().getString(R.string.sobre));
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case 1:
			Intent itSobre = new Intent(this, SobreActivity.class);
			startActivityForResult(itSobre, 0);
			break;
		}

		return super.onOptionsItemSelected(item);
	}
}

/*
 * Reads a QR code holding connection data and saves it as the web-service connection. Each
 * onResume starts a scan through IntentIntegrator. onActivityResult parses the scanned JSON array
 * for "ip" and "porta", normalizes the IP with RefinarIP and stores it through
 * WebServiceTransaction. The activity finishes on cancel or when the insert returns above zero.
 * Since onResume follows onActivityResult, any other outcome starts a new scan.
 */
package br.com.selroza;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import controle.componentes.Funcoes;
import controle.entidade.WebServiceTransaction;

import org.json.JSONArray;
import org.json.JSONObject;

public class LerQRCodeActivity extends Activity {
	private Funcoes funcoes;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_ler_qrcode);
		
		funcoes = new Funcoes(getApplication());
		funcoes.setTitleConfig("", true);
		funcoes.setTitleConfig(getResources().getString(R.string.conexao), false);
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		scanBarcode(getCurrentFocus());
	}

	public void scanBarcode(View view) {
		new IntentIntegrator(this).initiateScan();
	}

	public void scanBarcodeCustomOptions(View view) {

		IntentIntegrator integrator = new IntentIntegrator(this);
		integrator.setDesiredBarcodeFormats(IntentIntegrator.ONE_D_CODE_TYPES);
		integrator.initiateScan();
	}

	// Removes leading zeros from each octet, keeping a single "0" for all-zero octets
	 private String RefinarIP(String ip) throws Exception{
		 // Trace for "007.0": the leading zeros are skipped, "7" is kept, and the dot is appended.
		 // The final "0" is dropped while add is false, then restored after the loop, giving
		 // "7.0". An empty input returns an empty string.
		 String newIP = "";
		 boolean add = false;
		
			for (int i = 0; i < ip.length(); i++) {
				if(!ip.substring(i, i+1).equals("0")){
					if(ip.substring(i, i+1).equals(".")){
						// The case where a dot arrives with add still false is an octet made of
						// zeros only, so a single "0" is written before the dot.
						if(!add) newIP += "0";
						add = false;			
					}else{
						add = true;
					}	
					newIP += ip.substring(i, i+1);
				}else if(add){
					newIP += ip.substring(i, i+1);
				}
							
			}
			if(!add && ip.length() > 0) newIP += "0";
			return newIP;
	 }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		String porta = "";
		IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
		// parseActivityResult gives null for results that are not from the scanner, and those are
		// passed to the superclass.
		if (scanResult != null) {
			if (scanResult.getContents() == null) {
				Toast.makeText(this, "Cancelado", Toast.LENGTH_LONG).show();
				finish();
			} else {
				Toast.makeText(this, "Lido: " + scanResult.getContents(), Toast.LENGTH_LONG).show();
				
				try {
					WebServiceTransaction WSTransaction = new WebServiceTransaction(LerQRCodeActivity.this);
					
					JSONArray objJson = new JSONArray(scanResult.getContents());
					String ip = "";
					String time = "5";
					// Each array element overwrites ip and porta, so the last element wins. An
					// empty array leaves porta empty, Integer.valueOf then throws, and the
					// exception is only logged.
					for (int i = 0; i < objJson.length(); i++) {
						JSONObject object = new JSONObject(objJson.getString(i));
						ip = object.getString("ip");
						porta = object.getString("porta");						
					}
					
					ip = RefinarIP(ip);
					
					if(WSTransaction.insereWebServiceConnection(ip, Integer.valueOf(porta),Integer.valueOf(time)) > 0){
						finish();
					}
				} catch (Exception e) {
					Log.e("getOnClickButtonSalvar", String.valueOf(e.getMessage()));
				}
			}
		} else {
			super.onActivityResult(requestCode, resultCode, intent);
		}
	}
}

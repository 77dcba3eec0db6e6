/*
 * Loads waiters from the remote server, checks a waiter's login there, and turns a waiter list
 * into a name list for display.
 */
package controle.entidade;

import android.util.Log;

import com.lanronia.javaandroid.DSProxy;
import com.lanronia.javaandroid.DSRESTConnection;
import com.lanronia.javaandroid.TDBXReader;

import controle.componentes.Funcoes;

import entidade.Res_Garcom;

import java.util.ArrayList;

public class ControleGarcom {
	/**
	 * Renewed on each getGarcons call, so calling it twice on the same instance returns the server
	 * rows once.
	 */
	private ArrayList<Res_Garcom> _garcom = new ArrayList<Res_Garcom>();
	
	/**
	 * Each row becomes a Res_Garcom from ID, NOME, LOGIN and FLAG_TRANSFERIR. On failure the error
	 * is logged and a new empty list is returned instead of throwing.
	 */
	public ArrayList<Res_Garcom> getGarcons() {
		_garcom = new ArrayList<Res_Garcom>();
		try{
			DSRESTConnection conn = Funcoes.getConnection();
			DSProxy.TServerMethods1 sm = new DSProxy.TServerMethods1( conn );
			
			TDBXReader reader = sm.Garcons();
						
			while(reader.next()) {
				int id = reader.getValue("ID").GetAsInt32();
				String nome = reader.getValue("NOME").GetAsString();
				String login = reader.getValue("LOGIN").GetAsString();
				String transferir = reader.getValue("FLAG_TRANSFERIR").GetAsString();
				_garcom.add(new Res_Garcom(id, nome, login, transferir));
			}
			
			return _garcom;
			
		}catch (Exception e) {
			Log.e("getGarcons", e.getMessage());
		}
		return new ArrayList<Res_Garcom>();
	}
	
	/**
	 * Unlike getGarcons, connection or server errors reach the caller, and the server's answer is
	 * returned unchanged.
	 */
	public static Boolean validaGarcom(String login, String senha, int id_GarcomLogin) throws Exception {
		DSRESTConnection conn = Funcoes.getConnection();
		DSProxy.TServerMethods1 sm = new DSProxy.TServerMethods1( conn );
			
		return sm.Logar(login, senha, id_GarcomLogin);
	}

	/**
	 * Keeps input order, so index i of the names matches index i of the waiter list and a chosen
	 * name maps back to its waiter.
	 */
	public static ArrayList<String> getNomes(ArrayList<Res_Garcom> _garcom) {
		ArrayList<String> _nome = new ArrayList<String>();

		for (Res_Garcom garcom : _garcom) {
			_nome.add(garcom.getNome());
		}
		
		return _nome;
		
	}
	
}

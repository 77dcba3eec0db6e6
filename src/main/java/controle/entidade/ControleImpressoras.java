/*
 * Lists the message printers known to the remote server and sends a text message to one of them.
 * getImpressoras yields Res_Impressoras objects, getNomes turns them into names in the same order
 * for display, and enviarMsg posts a message to a chosen printer id.
 */
package controle.entidade;

import android.util.Log;

import com.lanronia.javaandroid.DSProxy;
import com.lanronia.javaandroid.DSRESTConnection;
import com.lanronia.javaandroid.TDBXReader;

import controle.componentes.Funcoes;

import entidade.Res_Impressoras;

import java.util.ArrayList;

public class ControleImpressoras {
	/**
	 * Renewed on each getImpressoras call, so repeated calls on one instance return no duplicates.
	 */
	private ArrayList<Res_Impressoras> impressoras = new ArrayList<Res_Impressoras>();
	
	/**
	 * Any failure is logged and a new empty list is returned, so callers get no exception from
	 * this method.
	 */
	public ArrayList<Res_Impressoras> getImpressoras() {
		impressoras = new ArrayList<Res_Impressoras>();
		try{
			DSRESTConnection conn = Funcoes.getConnection();
			DSProxy.TServerMethods1 sm = new DSProxy.TServerMethods1( conn );
			
			TDBXReader reader = sm.ImpressorasRecados();
			int id;
			String nome;
			
			while(reader.next()) {
				 id = reader.getValue("ID").GetAsInt32();
				 nome = reader.getValue("NOME").GetAsString();
				 
				 impressoras.add(new Res_Impressoras(id, nome));			
			}
			
			return impressoras;
			
		}catch (Exception e) {
			Log.e("getImpressoras", e.getMessage());
		}
		return new ArrayList<Res_Impressoras>();
	}
	public static ArrayList<String> getNomes(ArrayList<Res_Impressoras> impr) {
		ArrayList<String> _nome = new ArrayList<String>();
		
		for (Res_Impressoras impressora : impr) {
			_nome.add(impressora.getNome());
		}
		
		return _nome;

	}
	/**
	 * The message is sent with the id of the waiter from MyApp.getGarcom(), so a waiter must be
	 * set before calling. Errors are logged and rethrown as a plain Exception carrying only the
	 * message.
	 */
	public static boolean enviarMsg(Integer id, String msg) throws Exception {
		try {
			DSRESTConnection conn = Funcoes.getConnection();
			DSProxy.TServerMethods1 sm = new DSProxy.TServerMethods1( conn );
			return sm.ImprimirRecado(MyApp.getGarcom().getId(), id, msg);
		} catch (Exception e) {
			Log.e("ControleMovto.ImprimirConferencia", e.getMessage());
			throw new Exception(e.getMessage());
		}
	}
	
	
}

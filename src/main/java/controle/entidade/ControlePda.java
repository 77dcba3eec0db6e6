/*
 * Asks the server's GerarIMEI method for the device record matching an IMEI and returns it as a
 * Res_Pda. Errors are logged and rethrown with their message.
 */
package controle.entidade;

import android.util.Log;

import com.lanronia.javaandroid.DSProxy;
import com.lanronia.javaandroid.DSRESTConnection;
import com.lanronia.javaandroid.TDBXReader;

import controle.componentes.Funcoes;

import entidade.Res_Pda;

public class ControlePda {
	
	public Res_Pda getPda(String imei) throws Exception {
		try{
			DSRESTConnection conn = Funcoes.getConnection();
			DSProxy.TServerMethods1 proxy = new DSProxy.TServerMethods1(conn);
			TDBXReader reader = proxy.GerarIMEI(imei);
			
			// With no row, this default-constructed object is returned rather than null. Only the
			// first row is read.
			Res_Pda pda = new Res_Pda();
			
			if(reader.next()){
				pda = new Res_Pda(
						reader.getValue("ID").GetAsInt32(),
						reader.getValue("IMEI").GetAsString());			
			}
			
			return pda;
		}catch(Exception ex) {
			Log.e("ControlePda.getPda", ex.getMessage());
			throw new Exception(ex.getMessage());
		}
	}

}

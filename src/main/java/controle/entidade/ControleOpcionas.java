/*
 * Loads the list of optional items from the server's Opcionais method through a REST proxy. Each
 * reader row becomes a Res_Opcionais built from six named columns. Any failure is logged and
 * rethrown with the method name prefixed to its message.
 */
package controle.entidade;

import android.util.Log;

import com.lanronia.javaandroid.DSProxy;
import com.lanronia.javaandroid.DSRESTConnection;
import com.lanronia.javaandroid.TDBXReader;

import controle.componentes.Funcoes;

import entidade.Res_Opcionais;

import java.util.ArrayList;

public class ControleOpcionas {
	private ArrayList<Res_Opcionais> opcionais;
	
	public ArrayList<Res_Opcionais> getOpcionais() throws Exception {
		try{
			// The field is replaced on every call, so earlier results are not appended to. A
			// result set with no rows gives an empty list.
			opcionais = new ArrayList<Res_Opcionais>();
			
			DSRESTConnection conn = Funcoes.getConnection();
			DSProxy.TServerMethods1 proxy = new DSProxy.TServerMethods1(conn);
			TDBXReader reader = proxy.Opcionais();
			
			while(reader.next())
			{
				Res_Opcionais opcional = new Res_Opcionais(reader.getValue("OPCIONAL_ID").GetAsInt32(), 
											reader.getValue("OPCIONAL_NOME").GetAsString(), 
											reader.getValue("OPCIONAL_REQ_QTDADE").GetAsString(), 
											reader.getValue("OPCIONAL_MULT_QTD_PROD").GetAsString(), 
											reader.getValue("OPCIONAL_VALOR").GetAsDouble(), 
											reader.getValue("PRODUTO_ID").GetAsInt32());
				opcionais.add(opcional);
			}
		}catch (Exception ex) {
			Log.e("ControleOpcionas.getOpcionais: ", ex.getMessage());
			// Only the message is carried into the new exception.
			throw new Exception("ControleOpcionas.getOpcionais: " + ex.getMessage());
		}
		
		return opcionais;
	}
}

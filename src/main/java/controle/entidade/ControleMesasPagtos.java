/*
 * Lists the payments of one movement, choosing the table or comanda server query by the app's
 * current module. Each row becomes a Res_MesasPagtos holding the payment form name, value, payer
 * name and issue timestamp. On any failure the error is logged and an empty list is returned, so
 * an error looks the same as a movement without payments.
 */
package controle.entidade;

import android.util.Log;

import com.lanronia.javaandroid.DSProxy;
import com.lanronia.javaandroid.DSRESTConnection;
import com.lanronia.javaandroid.TDBXReader;

import controle.componentes.Funcoes;

import entidade.Res_MesasPagtos;

import java.util.ArrayList;
import java.util.Date;

public class ControleMesasPagtos {

	public ArrayList<Res_MesasPagtos> getPagtos(int idMovto)
	{
		ArrayList<Res_MesasPagtos> _pagto = new ArrayList<Res_MesasPagtos>();

		try{

			DSRESTConnection conn = Funcoes.getConnection();
			DSProxy.TServerMethods1 sm = new DSProxy.TServerMethods1(conn);

			TDBXReader reader;
			// Any module other than MESA uses the comanda query.
			if (MyApp.getModulo() == MyApp.Modulo.MESA)
				reader = sm.MovimentoPagtosMM(idMovto);
			else
				reader = sm.MovimentoPagtosCC(idMovto);

			while (reader.next()) {

		        String FormaPagto         = reader.getValue ("NOME_FORMA_PAGTO" ).GetAsString();
			    Double Valor              = reader.getValue ("VALOR"            ).GetAsDouble();
			    String NomePessoa         = reader.getValue ("NOME_PESSOA"      ).GetAsString();
			    Date DH_Emissao           = reader.getValue ("DH_EMISSAO"	    ).GetAsTimeStamp();
			    
			    _pagto.add(new Res_MesasPagtos(FormaPagto,Valor,NomePessoa,DH_Emissao));
			}

		    return _pagto;
		    
				} catch (Exception e) {
					Log.e("ControleMesasPagtos.getPagtos", e.getMessage());
					return  new  ArrayList<Res_MesasPagtos>();
			}
			
	 }
	
}

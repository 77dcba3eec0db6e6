/*
 * Fetches customers from the remote server by phone and CPF and turns each returned row into a
 * Cliente.
 */
package controle.entidade;

import android.util.Log;

import com.lanronia.javaandroid.DSProxy;
import com.lanronia.javaandroid.DSRESTConnection;
import com.lanronia.javaandroid.TDBXReader;

import controle.componentes.Funcoes;

import entidade.Cliente;

import java.util.ArrayList;

public class ControleCliente 
{
	private Funcoes funcoes;
	
	/**
	 * Reads ID, CPF_CNPJ, NOME_RAZAO and CELULAR from each row into a new Cliente. Any exception
	 * is logged and an empty list returned, so a caller sees a failed call and a search without
	 * matches the same way.
	 */
	public ArrayList<Cliente> getCliente(String Telefone, String CPF)
	{
		try
		{
			DSRESTConnection conn = Funcoes.getConnection();
			DSProxy.TServerMethods1 sm = new DSProxy.TServerMethods1(conn);
			
			TDBXReader reader = sm.Clientes(Telefone, CPF);
			ArrayList<Cliente> arrCliente = new ArrayList<Cliente>();
			while(reader.next())
			{
				Cliente cliente = new Cliente();
				cliente.set_ID(reader.getValue("ID").GetAsInt32());
				cliente.set_CPF(reader.getValue("CPF_CNPJ").GetAsString());
				cliente.set_Nome(reader.getValue("NOME_RAZAO").GetAsString());
				cliente.set_Telefone(reader.getValue("CELULAR").GetAsString());
				arrCliente.add(cliente);
			}
			
			return arrCliente;
		} 
		catch (Exception e) 
		{
			Log.e("getCliente",String.valueOf(e.getMessage()));
		}
		return new ArrayList<Cliente>();
	}
}

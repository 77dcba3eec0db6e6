/*
 * Loads the list of table areas from the server, one Res_Mesas_Areas per row with its id, name and
 * open-table count. Any failure is logged and an empty list is returned instead of an exception.
 */
package controle.entidade;

import android.util.Log;

import com.lanronia.javaandroid.DSProxy;
import com.lanronia.javaandroid.DSRESTConnection;
import com.lanronia.javaandroid.TDBXReader;

import controle.componentes.Funcoes;

import entidade.Res_Mesas_Areas;

import java.util.ArrayList;

public class ControleMesasArea {
	
	/**
	 * Renewed on each getMesasArea call, so calling it twice on one instance returns each area once.
	 */
	private ArrayList<Res_Mesas_Areas> area = new ArrayList<Res_Mesas_Areas>();
	
	 public ArrayList<Res_Mesas_Areas> getMesasArea() {

			area = new ArrayList<Res_Mesas_Areas>();
			try {
			
				DSRESTConnection conn = Funcoes.getConnection();
				DSProxy.TServerMethods1 sm = new DSProxy.TServerMethods1(conn);
	
				TDBXReader reader = sm.Areas();

				while (reader.next()) {
					
					setAreaMesa(reader.getValue("ID").GetAsInt32(),
							    reader.getValue("NOME").GetAsString(),
								reader.getValue("MESAS_ABERTAS").GetAsInt32());
				    
				}
	
			    return area;
			    
				} catch (Exception e) {
					Log.e("getMesasArea", e.getMessage());
					return  new  ArrayList<Res_Mesas_Areas>();
				}
			
	 }
	 
	
	 /**
	  * Appends to the field, so it only works while getMesasArea has its fresh list in place.
	  */
	 private void setAreaMesa(int id, String nome, int qtd_MesasAbertas){
		 area.add(new Res_Mesas_Areas(id, nome, qtd_MesasAbertas));
	 }	
	

}

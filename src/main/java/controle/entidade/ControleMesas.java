/*
 * Turns rows from the server's table queries into Res_Mesas objects, for tables (mesas) and for
 * comandas. Each list-building method opens a connection, asks TServerMethods1 for a reader, and
 * for every row calls a private getMesa factory, which also advances id_mesaCorrente.
 * setMovto_Mesa or setMovto_Comanda then attach a movement to the element at that index. Because
 * both fields are shared instance state, each reader method resets them first, and for each row
 * the factory call must come before the movement call. The free/open checks at the end call the
 * server directly and keep no state.
 */
package controle.entidade;

import android.util.Log;

import com.lanronia.javaandroid.DSProxy;
import com.lanronia.javaandroid.DSRESTConnection;
import com.lanronia.javaandroid.TDBXReader;

import controle.componentes.Funcoes;

import entidade.Res_Mesas;
import entidade.Res_Mesas_Movtos;

import java.util.ArrayList;

/**
 * Builds Res_Mesas lists from server readers. Each call starts a new mesas list and resets
 * id_mesaCorrente, so it returns only the rows it read itself.
 */
public class ControleMesas {

	/**
	 * Working list for the current call. setMovto_* reach into it by index, so it must be the same
	 * list the factory results were added to.
	 */
	private ArrayList<Res_Mesas> mesas = new ArrayList<Res_Mesas>();
	/**
	 * Index of the last element added to mesas. It starts at -1, so the first factory call makes
	 * it 0, which is the index of that first element.
	 */
	private int id_mesaCorrente  = -1;

	/**
	 * With mesasAbertas, rows without a movement are dropped and the movement carries both rodizio
	 * counts. Without it, every row is kept, and a movement, when present, gets 0 for both counts.
	 * idAreaMesa is passed straight to the server query.
	 */
	public ArrayList<Res_Mesas>getMapaMesa(boolean mesasAbertas, int idAreaMesa) throws Exception {

		// Reset before reading, so indexes from an earlier call cannot point into or past this
		// call's list.
		mesas = new ArrayList<Res_Mesas>();
		id_mesaCorrente = -1;
		try {

			DSRESTConnection conn = Funcoes.getConnection();
			DSProxy.TServerMethods1 sm = new DSProxy.TServerMethods1(conn);


			TDBXReader reader = sm.MapaMesas(idAreaMesa);
			while (reader.next()) {
				// Com "mesasAbertas" so entram na lista as mesas que tem movimento
				if (mesasAbertas){
					// A skipped row never reaches getMesa, so id_mesaCorrente is not advanced and
					// stays aligned with the list. For example, rows with MOVTO_ID 5, 0 and 7 give
					// two elements, at indexes 0 and 1.
					if (reader.getValue("MOVTO_ID").GetAsInt32() > 0){
							mesas.add(getMesa(	reader.getValue ("MESA_ID").GetAsInt32 (), 
									reader.getValue ("MESA_NRO").GetAsString ( ),
									reader.getValue ("AREA_ID").GetAsInt32()));
							
							// Runs after the add above, so id_mesaCorrente already names the
							// element just appended.
							setMovto_Mesa(reader.getValue ("MOVTO_ID").GetAsInt32(), reader.getValue ("MOVTO_VLR_TOTAL").GetAsDouble(), reader.getValue ("QTD_PESSOAS").GetAsInt32(), reader.getValue ("QTD_COUVERT").GetAsDouble(), reader.getValue ("QTD_RODIZIOS_TT").GetAsInt32(), reader.getValue ("QTD_RODIZIOS_ATIVOS").GetAsInt32());
					}
				}else{
					mesas.add(getMesa(reader.getValue ("MESA_ID").GetAsInt32 (), reader.getValue ("MESA_NRO").GetAsString ( ),reader.getValue ("AREA_ID").GetAsInt32()));
					if (reader.getValue ("MOVTO_ID").GetAsInt32() > 0){
						setMovto_Mesa(reader.getValue ("MOVTO_ID").GetAsInt32(), reader.getValue ("MOVTO_VLR_TOTAL").GetAsDouble(), reader.getValue ("QTD_PESSOAS").GetAsInt32(), reader.getValue ("QTD_COUVERT").GetAsDouble(),0,0);
					}
				}
			}

		    return mesas;
		    
		    
			} catch (Exception e) {
					// Logs the error and rethrows it as a plain Exception carrying only the
					// message, so callers see neither the original type nor its cause.
					Log.e("ControleMesas.getMapaMesa", e.getMessage());
					throw  new Exception(e.getMessage());
			}
			
	}
	
	
	
	
	/**
	 * Returns mesas.get(0), the row just read. With no rows, get(0) throws and the caller gets an
	 * Exception with that message.
	 */
	public Res_Mesas getMesa(int id_Mesa) throws Exception {

		mesas = new ArrayList<Res_Mesas>();
		id_mesaCorrente = -1;
		try {

			DSRESTConnection conn = Funcoes.getConnection();
			DSProxy.TServerMethods1 sm = new DSProxy.TServerMethods1(conn);


			TDBXReader reader = sm.Mesa(id_Mesa);
			while (reader.next()) {
				
				// Same add-then-attach order as getMapaMesa, here with both rodizio counts taken
				// from the row.
				mesas.add(getMesa(reader.getValue ("MESA_ID").GetAsInt32 (), reader.getValue ("MESA_NRO").GetAsString ( ),reader.getValue ("AREA_ID").GetAsInt32()));
				if (reader.getValue ("MOVTO_ID").GetAsInt32() > 0){
					setMovto_Mesa(reader.getValue ("MOVTO_ID").GetAsInt32(), reader.getValue ("MOVTO_VLR_TOTAL").GetAsDouble(), reader.getValue ("QTD_PESSOAS").GetAsInt32(), reader.getValue ("QTD_COUVERT").GetAsDouble(), reader.getValue ("QTD_RODIZIOS_TT").GetAsInt32(), reader.getValue ("QTD_RODIZIOS_ATIVOS").GetAsInt32());
				}
				
			}

		    return mesas.get(0);
		    
				} catch (Exception e) {
					Log.e("ControleMesas.getMesa", e.getMessage());
					throw new Exception(e.getMessage());
			}
			
	}	
	
	
	 /**
	  * Reads every table without movement data, so only the factory is used and id_mesaCorrente
	  * ends at size minus one.
	  */
	 public ArrayList<Res_Mesas> getMesas() throws Exception {

			mesas = new ArrayList<Res_Mesas>();
			id_mesaCorrente = -1;
			try {

				DSRESTConnection conn = Funcoes.getConnection();
				DSProxy.TServerMethods1 sm = new DSProxy.TServerMethods1(conn);


				TDBXReader reader = sm.Mesas();
				while (reader.next()) {
							mesas.add(getMesa(	reader.getValue ("MESA_ID").GetAsInt32 (), 
									reader.getValue ("MESA_NRO").GetAsString ( ),
									reader.getValue ("AREA_ID").GetAsInt32()));
				}

			    return mesas;
			    
			} catch (Exception e) {
					Log.e("ControleMesas.getMapaMesa", e.getMessage());
					throw new Exception(e.getMessage());
			}
			
	 }

	 
	 public ArrayList<String> getInfoAberturaComanda() throws Exception {

			try {
				
				DSRESTConnection conn = Funcoes.getConnection();
				DSProxy.TServerMethods1 sm = new DSProxy.TServerMethods1(conn);

				return null;
				
			}catch(Exception e){
				Log.e("getInfoAberturaComanda",e.getMessage());
				return new ArrayList<String>();
			}			 
	 }
	 
	 
	 /**
	  * Comanda list without movements. COMANDA_ID and COMANDA_NRO fill the id and number, the area
	  * is fixed at 0, and NRO_PULSEIRA goes to the four-argument factory. Any failure is logged
	  * and yields an empty list rather than an exception, so callers cannot tell an error from
	  * having no comandas.
	  */
	 public ArrayList<Res_Mesas> getComandasLista() throws Exception {
		
			mesas = new ArrayList<Res_Mesas>();
			id_mesaCorrente = -1;
			try {
			
				DSRESTConnection conn = Funcoes.getConnection();
				DSProxy.TServerMethods1 sm = new DSProxy.TServerMethods1(conn);
	
				TDBXReader reader = sm.ComandasLista();

				while (reader.next()) {

					mesas.add(getMesa(reader.getValue ("COMANDA_ID").GetAsInt32 (), reader.getValue ("COMANDA_NRO").GetAsString ( ),0,reader.getValue ("NRO_PULSEIRA").GetAsString ( )));
					
				}
	
				return mesas;
				
				} catch (Exception e) {
						Log.e("getComandas", e.getMessage());
						return new ArrayList<Res_Mesas>();
				}
	 }
	 
	 
	 /**
	  * Like getComandasLista, but attaches a movement when MOVTO_ID is positive, with an empty
	  * client name and both rodizio counts set to 0. Failures also end in an empty list.
	  */
	 public ArrayList<Res_Mesas> getComandas(boolean ComandasAbertas) throws Exception {
		
			mesas = new ArrayList<Res_Mesas>();
			id_mesaCorrente = -1;
			try {
			
				DSRESTConnection conn = Funcoes.getConnection();
				DSProxy.TServerMethods1 sm = new DSProxy.TServerMethods1(conn);
	
				TDBXReader reader = sm.Comandas();

				while (reader.next()) {

					mesas.add(getMesa(reader.getValue ("COMANDA_ID").GetAsInt32 (), reader.getValue ("COMANDA_NRO").GetAsString ( ),0,reader.getValue ("NRO_PULSEIRA").GetAsString ( )));
					
					
					if (reader.getValue ("MOVTO_ID").GetAsInt32() > 0){
						setMovto_Comanda(reader.getValue ("MOVTO_ID").GetAsInt32(),reader.getValue ("NUMERO").GetAsString ( ),reader.getValue ("MOVTO_VLR_TOTAL").GetAsDouble(), reader.getValue ("QTD_PESSOAS").GetAsInt32(),"",0, 0);
					}
				}
	
				return mesas;
				
				} catch (Exception e) {
						Log.e("getComandas", e.getMessage());
						return new ArrayList<Res_Mesas>();
				}
	 }
	 
	 /**
	  * Single comanda with the full movement, including NOME_CLIENTE and the rodizio counts.
	  * Returns the first element; with no rows, get(0) throws and the caller gets an Exception
	  * prefixed with the method name.
	  */
	 public Res_Mesas getComanda(int id_Comanda) throws Exception {
			
			mesas = new ArrayList<Res_Mesas>();
			id_mesaCorrente = -1;
			try {
			
				DSRESTConnection conn = Funcoes.getConnection();
				DSProxy.TServerMethods1 sm = new DSProxy.TServerMethods1(conn);
	
				TDBXReader reader = sm.Comanda(id_Comanda);
				while (reader.next()) {
					
					mesas.add(getMesa(reader.getValue ("COMANDA_ID").GetAsInt32 (), reader.getValue ("COMANDA_NRO").GetAsString ( ),0,reader.getValue ("NRO_PULSEIRA").GetAsString ( )));
					if (reader.getValue ("MOVTO_ID").GetAsInt32() > 0){
						setMovto_Comanda(reader.getValue ("MOVTO_ID").GetAsInt32(), reader.getValue ("NUMERO").GetAsString ( ),reader.getValue ("MOVTO_VLR_TOTAL").GetAsDouble(), reader.getValue ("QTD_PESSOAS").GetAsInt32(), reader.getValue ("NOME_CLIENTE").GetAsString ( ), reader.getValue ("QTD_RODIZIOS_TT").GetAsInt32(), reader.getValue ("QTD_RODIZIOS_ATIVOS").GetAsInt32());
					}
				}
	
			    return mesas.get(0);
			    
				} catch (Exception e) {
						Log.e("ControleMesas.getComanda: ", e.getMessage());
						throw new Exception("ControleMesas.getComanda: " + e.getMessage());
			}
			
		}
	 
	 
	// Cria a mesa e avanca o indice da mesa corrente, usado por setMovto_Mesa/setMovto_Comanda
	private Res_Mesas getMesa(int id, String nro, int id_Area){

    	Res_Mesas mesa = new Res_Mesas(id, nro);
    	
    	id_mesaCorrente++;
    	mesa.setArea(id_Area);
    	return mesa;
    }
	 
	/**
	 * Comanda form of the factory. It passes the area and pulseira to the constructor with an
	 * empty string in the fourth slot, then sets the area again. It advances id_mesaCorrente the
	 * same way as the three-argument form.
	 */
	private Res_Mesas getMesa(int id, String nro, int id_Area, String nro_pulseira){

				Res_Mesas mesa = new Res_Mesas(id, nro,id_Area,"",nro_pulseira);
		    	
		    	id_mesaCorrente++;
		    	mesa.setArea(id_Area);
		    	return mesa;
		    }
 
	
	/**
	 * Attaches the movement to mesas.get(id_mesaCorrente). If called before any factory call in
	 * the same read, the index is -1 and get throws.
	 */
	private void setMovto_Mesa(int id,double vlr_Total, int qtPessoas,double qtCouvert, int qtdRodizios_tt, int qtd_rodizios_ativos){
	    Res_Mesas_Movtos mvt = new Res_Mesas_Movtos(id,vlr_Total, qtPessoas,qtCouvert, qtdRodizios_tt,  qtd_rodizios_ativos);
	    mesas.get(id_mesaCorrente).setMovtos(mvt);
	}
	
	/**
	 * Comanda form of setMovto_Mesa: the movement also keeps the table number and the client name,
	 * and it is attached through the same index.
	 */
	private void setMovto_Comanda(int id,String numero_mesa,double vlr_Total, int qtPessoas,  String nome, int qtdRodizios_tt, int qtd_rodizios_ativos){
	    Res_Mesas_Movtos mvt = new Res_Mesas_Movtos(id,numero_mesa,vlr_Total, qtPessoas,nome, qtdRodizios_tt,  qtd_rodizios_ativos);
	    mesas.get(id_mesaCorrente).setMovtos(mvt);
	}
	 

	/**
	 * Asks the server directly whether the comanda is open. Nothing is cached, and errors
	 * propagate to the caller.
	 */
	public Boolean isComandaIniciada(int idComanda) throws Exception {

		DSRESTConnection conn = Funcoes.getConnection();
		DSProxy.TServerMethods1 sm = new DSProxy.TServerMethods1(conn);

        return sm.isComandaAberta(idComanda);
        
            
}

	/**
	 * Uses getConnection(500) rather than the no-argument form. dispararComanda calls this before
	 * sending items and treats false or any exception as blocked.
	 */
	public Boolean mesaLivre(int idMesa) throws Exception {

			DSRESTConnection conn = Funcoes.getConnection(500);
			DSProxy.TServerMethods1 sm = new DSProxy.TServerMethods1(conn);

			return sm.MesaLivre(idMesa);

}	
	
	
/**
 * Comanda counterpart of mesaLivre, with the same connection argument and the same use in
 * dispararComanda.
 */
public Boolean comandaLivre(int idComanda) throws Exception {

	DSRESTConnection conn = Funcoes.getConnection(500);
	DSProxy.TServerMethods1 sm = new DSProxy.TServerMethods1(conn);

	return sm.ComandaLivre(idComanda);

}	

	
	
}

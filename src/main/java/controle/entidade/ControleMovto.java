/*
 * Static entry points that send changes for a table or comanda movement to the server: printing a
 * check, changing people or rodizio counts, moving an item, changing a comanda's table number and
 * posting new items. Most of them pick the table (MM/Mesa) or comanda (CC/Comanda) server method
 * from MyApp's current module. dispararComanda is the main path. It can first check that the table
 * or comanda is free, then builds a JSON header and a flat JSON item list from the Res_Mesas in
 * memory, records both in the error log object, and calls the matching Gravar method. No state is
 * kept between calls.
 */
package controle.entidade;

import android.content.Context;
import android.util.Log;

import com.lanronia.javaandroid.DSProxy;
import com.lanronia.javaandroid.DSRESTConnection;
import com.lanronia.javaandroid.TJSONArray;
import com.lanronia.javaandroid.TJSONObject;

import controle.componentes.Funcoes;

import entidade.Res_Mesas;
import entidade.Res_Mesas_Itens;
import entidade.Res_Mesas_Itens_Opcionais;
import entidade.Res_PdaErro;

import java.util.ArrayList;

public class ControleMovto {

	/**
	 * Prints through the module's server method with the current waiter's name. COMANDA goes to
	 * the comanda call and any other module to the table call. Errors are logged and rethrown as a
	 * plain Exception with the same message.
	 */
	public static boolean ImprimirConferencia(int id_Movto, int id_Impressora) throws Exception{

		try {

			DSRESTConnection conn = Funcoes.getConnection();
			DSProxy.TServerMethods1 sm = new DSProxy.TServerMethods1(conn);


			if (MyApp.getModulo() == MyApp.Modulo.COMANDA)
				return  sm.ImprimirConferenciaComanda(id_Movto,id_Impressora,MyApp.getGarcom().getNome());
			else
				return  sm.ImprimirConferenciaMesa(id_Movto,id_Impressora,MyApp.getGarcom().getNome());
				
		} catch (Exception e) {
					Log.e("ControleMovto.ImprimirConferencia", e.getMessage());
					throw new Exception(e.getMessage());
		}

	}

	/**
	 * A server error is only logged, so the caller gets no sign of failure. The connection is
	 * built outside the try, so anything thrown there is not caught here.
	 */
	public static void setQtd_Pessoas(int ID_Movto, int QTD_Pessoas) {

		DSRESTConnection conn = Funcoes.getConnection();
		DSProxy.TServerMethods1 sm = new DSProxy.TServerMethods1(conn);

		try {

			sm.Alterar_Qtd_Pessoas(ID_Movto, QTD_Pessoas);


		} catch (Exception e) {
			Log.e("setQtd_Pessoas", e.getMessage());
		}
	 }
	
	/**
	 * Table (MM) version for rodizios; setQtd_RodiziosCC is the comanda form. Errors are only
	 * logged, as in setQtd_Pessoas.
	 */
	public static void setQtd_Rodizios(int ID_Movto, int QTD_Rodizios) {

		DSRESTConnection conn = Funcoes.getConnection();
		DSProxy.TServerMethods1 sm = new DSProxy.TServerMethods1(conn);

		try {

			sm.Alterar_Qtd_Rodizios_MM(ID_Movto, QTD_Rodizios);


		} catch (Exception e) {
			Log.e("setQtd_Rodizios", e.getMessage());
		}
	 } 
	
	public static void setQtd_RodiziosCC(int ID_Movto, int QTD_Rodizios) {

		DSRESTConnection conn = Funcoes.getConnection();
		DSProxy.TServerMethods1 sm = new DSProxy.TServerMethods1(conn);

		try {

			sm.Alterar_Qtd_Rodizios_CC(ID_Movto, QTD_Rodizios);


		} catch (Exception e) {
			Log.e("setQtd_RodiziosCC", e.getMessage());
		}
	 } 
	/**
	 * Comanda form of setQtd_Pessoas, with the same log-only error handling.
	 */
	public static void setQtd_Pessoas_CC(int ID_Movto, int QTD_Pessoas) {

		DSRESTConnection conn = Funcoes.getConnection();
		DSProxy.TServerMethods1 sm = new DSProxy.TServerMethods1(conn);

		try {
			
			sm.Alterar_Qtd_Pessoas_CC(ID_Movto, QTD_Pessoas);
				
			
		} catch (Exception e) {
			Log.e("setQtd_Pessoas_CC", e.getMessage());
		}
	 }	 


	public static void transferirItem(int id_ItemTransf, String numero) throws Exception{

		// Both result holders are built up front, so the Error check below has an object whichever
		// branch runs.
		DSProxy.TServerMethods1.TransferirItemMesaReturns resultMesa = new DSProxy.TServerMethods1.TransferirItemMesaReturns();
		DSProxy.TServerMethods1.TransferirItemComandaReturns resultComanda = new DSProxy.TServerMethods1.TransferirItemComandaReturns();

		DSRESTConnection conn = Funcoes.getConnection();
		DSProxy.TServerMethods1 sm = new DSProxy.TServerMethods1(conn);


		try {
			Log.i("Login",MyApp.getGarcom().getLogin()) ;
			// The same module test is repeated for the result check, so each call is checked
			// against its own result.
			if (MyApp.getModulo() == MyApp.Modulo.MESA)
				resultMesa = sm.TransferirItemMesa(id_ItemTransf, numero, MyApp.getGarcom().getLogin());
			else 
				resultComanda = sm.TransferirItemComanda(id_ItemTransf, numero, MyApp.getGarcom().getLogin());

			if (MyApp.getModulo() == MyApp.Modulo.MESA ){
				// An empty Error means success. Any other text becomes the exception message,
				// which the catch below logs and rethrows unchanged.
				if (!resultMesa.Error.equals("")){
					throw new Exception(resultMesa.Error);
				}
			}else{
				if (!resultComanda.Error.equals("")){
					throw new Exception(resultComanda.Error);
				}
			}

		} catch (Exception e) {
			Log.e("transferirItem",e.getMessage());
			throw new Exception(e.getMessage());
		}
	}


	/**
	 * Returns true only when the server's Error is empty; otherwise it throws with that text, so
	 * the return value is never false.
	 */
	public static boolean Alterar_CC_Numero_Mesa(int id_Comanda, String nro_Mesa) throws Exception
	{
		DSRESTConnection conn = Funcoes.getConnection();
		DSProxy.TServerMethods1 sm = new DSProxy.TServerMethods1(conn);
		DSProxy.TServerMethods1.Alterar_CC_Numero_MesaReturns retorno = new DSProxy.TServerMethods1.Alterar_CC_Numero_MesaReturns();

		try{

			retorno = sm.Alterar_CC_Numero_Mesa(id_Comanda, nro_Mesa);
			if (!retorno.Error.equals(""))
			{
				throw new  Exception(retorno.Error);
			}
				return true;

		}catch (Exception e){
			Log.e("Alterar_CC_Numero_Mesa" , e.getMessage());
			throw new Exception(e.getMessage());
		}
	}

	public static Boolean dispararComanda(Res_Mesas mesa, Context context,Res_PdaErro logErro) throws Exception {


		    ArrayList<Res_Mesas_Itens> _item;

		    Boolean ret;

		    Boolean mesaLivre = true;

			// Verifica se a mesa/comanda esta bloqueada para lancamento
			if (MyApp.getModulo() == MyApp.Modulo.MESA && MyApp.getParametros().isMod_mm_conf_bloq()) {

				try {
					mesaLivre = new ControleMesas().mesaLivre(mesa.getId());
					if (!mesaLivre)
						mesa.getMesas_Movtos().setMsgErro("Mesa bloqueada para lançamento!");

				} catch (Exception e) {
					// A failed check counts as blocked. Messages containing timed out, refused or
					// unreachable get a fixed network message; any other error text is stored as
					// it is.
					mesaLivre = false;
					if (e.getMessage().indexOf("timed out") > -1 || e.getMessage().indexOf("refused") > -1 || e.getMessage().indexOf("unreachable") > -1)
						mesa.getMesas_Movtos().setMsgErro("Falha na conex\ufffdo com a rede...");
					else
						mesa.getMesas_Movtos().setMsgErro(e.getMessage());
				}
			}

			if (MyApp.getModulo() == MyApp.Modulo.COMANDA && MyApp.getParametros().ismod_cc_conf_bloq()){

				try {
					mesaLivre = new ControleMesas().comandaLivre(mesa.getId());
					if (!mesaLivre)
						mesa.getMesas_Movtos().setMsgErro("Comanda bloqueada para lançamento!");

				} catch (Exception e) {
					mesaLivre = false;
					if (e.getMessage().indexOf("timed out") > -1 || e.getMessage().indexOf("refused") > -1 || e.getMessage().indexOf("unreachable") > -1)
						mesa.getMesas_Movtos().setMsgErro("Falha na conex\ufffdo com a rede...");
					else
						mesa.getMesas_Movtos().setMsgErro(e.getMessage());
				}

			}


			// When blocked, nothing is sent and the method returns false, with the reason stored
			// in the movement's message.
			if (mesaLivre) {
				_item = mesa.getMesas_Movtos().getMesas_Itens();

				TJSONObject identificacaoObj = new TJSONObject();
				TJSONArray itensObj = new TJSONArray();


				/// Criar Conexao


				DSRESTConnection conn = Funcoes.getConnection();
				DSProxy.TServerMethods1 sm = new DSProxy.TServerMethods1(conn);


				//LANÇAMENTO DE IDENTIFICADOR ---------------------------------------------------------

				if (MyApp.getModulo() == MyApp.Modulo.MESA) {

					identificacaoObj.addPairs("ID_MESA", mesa.getId());
					identificacaoObj.addPairs("AREA", mesa.getArea());
					identificacaoObj.addPairs("QTD_PESSOAS", mesa.getMesas_Movtos().getQtPessoas());
				}else{
					identificacaoObj.addPairs("ID_COMANDA",mesa.getId());
					identificacaoObj.addPairs("ID_MESA" , mesa.getMesas_Movtos().getNumero_Mesa_CC());
					identificacaoObj.addPairs("ID_CLIENTE",mesa.getMesas_Movtos().getIdCliente());
					identificacaoObj.addPairs("NOME_CLIENTE",mesa.getMesas_Movtos().getNomeCliente());
					identificacaoObj.addPairs("CPF_CNPJ",mesa.getMesas_Movtos().getCpfCliente());
					identificacaoObj.addPairs("TELEFONE",mesa.getMesas_Movtos().getTelefoneCliente());
					identificacaoObj.addPairs("QTD_PESSOAS" , mesa.getMesas_Movtos().getQtPessoas());


				}



				identificacaoObj.addPairs("NUMERO" , mesa.getNumero());
				// The movement id is always sent as 0 here.
				identificacaoObj.addPairs("ID_MOVTO" , 0);
				identificacaoObj.addPairs("SINCRONIZAR" , mesa.getMesas_Movtos().isSincronizar()? "S":"N");



				for(Res_Mesas_Itens item: _item) {

					TJSONObject itemObj = new TJSONObject();

					itemObj.addPairs("ID",item.getId());
					itemObj.addPairs("ID_GARCOM",item.getId_Garcom());
					itemObj.addPairs("ID_PRODUTO",item.getId_Produto());
					itemObj.addPairs("QTDADE",item.getQtdade());
					itemObj.addPairs("VLR_UNIT",item.getVlr_Unit());
					// Optional fields are left out rather than sent as zero or empty. An item with
					// no surcharge and an empty observation has no VLR_ACRESC or OBS keys.
					if (item.getVlr_Acresc() != 0)
						itemObj.addPairs("VLR_ACRESC",item.getVlr_Acresc());
					if (!item.getObservacao().equals(""))
						itemObj.addPairs("OBS",item.getObservacao().replace("\n", "##"));
					itemObj.addPairs("ID_AGRUP_FRAC",item.getAgrup_UN());
					itemObj.addPairs("ID_PDA",MyApp.getPda().getId());

					itemObj.addPairs("VERSAO_PDA", MyApp.getPda().getVersaoAPK());
					itemObj.addPairs("ID_PDA_LANC", mesa.getMesas_Movtos().getIdLancPDA());


					// Opcionais go into the same flat array right after their item, so an item
					// with two opcionais gives item, opcional, opcional. The entries are told
					// apart only by their keys (ID_OPCIONAL versus ID).
					itensObj.add(itemObj);

					//Lançamento dos opcionais do item
					for (Res_Mesas_Itens_Opcionais opcional: item.getOpcionais() ) {
						TJSONObject opcionalObj= new TJSONObject();
						opcionalObj.addPairs("ID_OPCIONAL",opcional.getOpcionais_Id());
						if (opcional.getQtdade() > 0)
							opcionalObj.addPairs("QTDADE",opcional.getQtdade());
						if (opcional.getValor() != 0)
							opcionalObj.addPairs("VALOR",opcional.getValor());
						itensObj.add(opcionalObj);
					}
				}


				// Both JSON strings are stored in logErro before the server call, so they are kept
				// even if the call throws.
				logErro.setJsonCabecalho(identificacaoObj.toString());
				logErro.setJsonItem(itensObj.toString());

				ret = false;

				// The result is the server's answer, and a false from Gravar is returned as it is.
				if (MyApp.getModulo() == MyApp.Modulo.MESA)
					ret = sm.GravarMM_Json(identificacaoObj, itensObj);
				else
					ret = sm.GravarCC_Json(identificacaoObj, itensObj);


			}else{
				ret = false;
			}

			return ret;



	}
	

}

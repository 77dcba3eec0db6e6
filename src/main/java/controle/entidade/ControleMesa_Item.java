/*
 * Reads movement items, the items sent by the current waiter and pending deliveries from the
 * remote server, and reports a finished delivery back to it. Each call opens its own proxy from
 * Funcoes.getConnection() and maps every reader row into an entity; the two item readers share the
 * _mesas_Itens field and reset it first. Every method logs a failure and rethrows it as a plain
 * Exception holding only the original message, so callers must catch it.
 */
package controle.entidade;

import android.util.Log;

import com.lanronia.javaandroid.DSProxy;
import com.lanronia.javaandroid.DSRESTConnection;
import com.lanronia.javaandroid.TDBXReader;

import controle.componentes.Funcoes;

import entidade.App_Entregas;
import entidade.App_Lancamentos;
import entidade.Res_Mesas_Itens;

import java.util.ArrayList;
import java.util.Date;

public class ControleMesa_Item {
	/**
	 * getMesa_Itens and getComanda_Itens start this list anew on each call, so a call returns only
	 * the items of its own movement.
	 */
	private ArrayList<Res_Mesas_Itens> _mesas_Itens = new ArrayList<Res_Mesas_Itens>();
	
	/**
	 * Maps each row of MovimentoMesa into a Res_Mesas_Itens; unlike getComanda_Itens it reads no
	 * VLR_DESC, NOME_CLIENTE or OPCIONAIS, so those are not set on these items.
	 */
	public ArrayList<Res_Mesas_Itens> getMesa_Itens(int id_Movto) throws Exception {
		_mesas_Itens = new ArrayList<Res_Mesas_Itens>();
		try{
			DSRESTConnection conn = Funcoes.getConnection();
			DSProxy.TServerMethods1 sm = new DSProxy.TServerMethods1( conn );
			
			TDBXReader reader = sm.MovimentoMesa(id_Movto);
			
			int id_Item, id_produto, id_garcom, qtd_Pessoas, id_impressao;
			String nome;
			double qtdade, vlr_unit, vlr_acresc, vlr_Total;
			Date dh_emissao;
			Res_Mesas_Itens item;
			
			while(reader.next()) {
				id_Item = reader.getValue("ID").GetAsInt32();
				id_produto = reader.getValue("ID_PRODUTO").GetAsInt32();
				nome = reader.getValue("NOME_PRODUTO").GetAsString();
				id_garcom = reader.getValue("ID_GARCOM").GetAsInt32();
				qtdade = reader.getValue("QTDADE").GetAsDouble();
				vlr_unit = reader.getValue("VLR_UNIT").GetAsDouble();
				vlr_acresc = reader.getValue("VLR_ACRESC").GetAsDouble();
				vlr_Total = reader.getValue("VLR_TOTAL").GetAsDouble();
				dh_emissao = reader.getValue("DH_EMISSAO").GetAsTimeStamp();
				qtd_Pessoas = reader.getValue("QTD_PESSOAS").GetAsInt32();
				id_impressao = reader.getValue("ID_IMPRESSAO").GetAsInt32();
				
				item = new Res_Mesas_Itens();
				item.setId(id_Item);
				item.setId_Produto(id_produto);
				item.setNome_Produto(nome);
				item.setId_Garcom(id_garcom);
				item.setQtdade(qtdade);
				item.setVlr_Unit(vlr_unit);
				item.setVlr_Acresc(vlr_acresc);
				item.setDh_Emissao(dh_emissao);
				item.setQtd_Pessoas(qtd_Pessoas);
				item.setVlr_Total(vlr_Total);
				item.setid_impressao(id_impressao);
				
				_mesas_Itens.add(item);			
			}
			
			return _mesas_Itens;
			
		}catch (Exception e) {
			Log.e("getMesa_Itens", e.getMessage());
			throw new Exception(e.getMessage());
		}
	}
	
	/**
	 * Reads the same columns as getMesa_Itens from MovimentoComanda, plus VLR_DESC, NOME_CLIENTE
	 * and OPCIONAIS.
	 */
	public ArrayList<Res_Mesas_Itens> getComanda_Itens(int id_Movto) throws Exception {
		_mesas_Itens = new ArrayList<Res_Mesas_Itens>();
		try{
			DSRESTConnection conn = Funcoes.getConnection();
			DSProxy.TServerMethods1 sm = new DSProxy.TServerMethods1( conn );
			
			TDBXReader reader = sm.MovimentoComanda(id_Movto);
			
			int id, id_produto, id_garcom, qtd_Pessoas, id_impressao;
			String nome, nome_cliente;
			double qtdade, vlr_unit, vlr_acresc, vlr_Total, vlr_Desc;
			Date dh_emissao;
			Res_Mesas_Itens item;
			
			while(reader.next()) {
				id = reader.getValue("ID").GetAsInt32();
				id_produto = reader.getValue("ID_PRODUTO").GetAsInt32();
				nome = reader.getValue("NOME_PRODUTO").GetAsString();
				id_garcom = reader.getValue("ID_GARCOM").GetAsInt32();
				qtdade = reader.getValue("QTDADE").GetAsDouble();
				vlr_unit = reader.getValue("VLR_UNIT").GetAsDouble();
				vlr_acresc = reader.getValue("VLR_ACRESC").GetAsDouble();
				vlr_Desc = reader.getValue("VLR_DESC").GetAsDouble();
				vlr_Total = reader.getValue("VLR_TOTAL").GetAsDouble();
				dh_emissao = reader.getValue("DH_EMISSAO").GetAsTimeStamp();
				id_impressao = reader.getValue("ID_IMPRESSAO").GetAsInt32();
				qtd_Pessoas = reader.getValue("QTD_PESSOAS").GetAsInt32();
				nome_cliente = reader.getValue("NOME_CLIENTE").GetAsString();
				
				// The inner catch only rethrows, so an error reading OPCIONAIS reaches the outer
				// catch and fails the whole call; no partial list is returned.
				try{
					String opcionais = reader.getValue("OPCIONAIS").GetAsString();
					
					item = new Res_Mesas_Itens();
					item.setId(id);
					item.setId_Produto(id_produto);
					item.setNome_Produto(nome);
					item.setId_Garcom(id_garcom);
					item.setQtdade(qtdade);
					item.setVlr_Unit(vlr_unit);
					item.setVlr_Acresc(vlr_acresc);
					item.setVlr_Desc(vlr_Desc);
					item.setVlr_Total(vlr_Total);
					item.setDh_Emissao(dh_emissao);
					item.setid_impressao(id_impressao);
					item.setQtd_Pessoas(qtd_Pessoas);
					item.setNome_cliente(nome_cliente);
					item.setRep_opcionais(opcionais);
				}catch (Exception e) {
					throw e;
				}
				
				_mesas_Itens.add(item);			
			}
			
			return _mesas_Itens;
			
		}catch (Exception e) {
			Log.e("getComanda_Itens", e.getMessage());
			throw new Exception(e.getMessage());
		}
	}

	/**
	 * Keeps only rows whose NOME_GARCOM equals the name of the waiter from MyApp.getGarcom(),
	 * compared exactly and case-sensitively; with rows by Ana and Bruno and Ana logged in, only
	 * Ana's rows come back. A waiter must be set before calling.
	 */
	public ArrayList<App_Lancamentos> getItensLancados() throws Exception {
		try{
			ArrayList<App_Lancamentos> _lancamento = new ArrayList<App_Lancamentos>();

			DSRESTConnection conn = Funcoes.getConnection();
			DSProxy.TServerMethods1 sm = new DSProxy.TServerMethods1( conn );
			TDBXReader reader = sm.ListarItensLancados();
			
			String numero, garcom, cliente, produto;
			Date emissao;
			double qtdade, vlr_total;
			App_Lancamentos lancamento;
			
			while(reader.next()) {
				numero = reader.getValue("NUMERO").GetAsString();
				garcom = reader.getValue("NOME_GARCOM").GetAsString();
				cliente = reader.getValue("NOME_CLIENTE").GetAsString();
				produto = reader.getValue("NOME_PRODUTO").GetAsString();
				emissao = reader.getValue("DH_EMISSAO").GetAsTimeStamp();
				qtdade = reader.getValue("QTDADE").GetAsDouble();
				vlr_total = reader.getValue("VLR_TOTAL").GetAsDouble();
				
				lancamento = new App_Lancamentos(numero, garcom, cliente, produto, emissao, qtdade, vlr_total);
				if(garcom.equals(MyApp.getGarcom().getNome()))
					_lancamento.add(lancamento);
				
			}
			
			return _lancamento;
			
		}catch (Exception e) {
			Log.e("ControleMesa_Item.getItensLancados", e.getMessage());
			throw new Exception(e.getMessage());
		}
	}
	
	/**
	 * Groups consecutive rows with the same ID_LANC into one App_Entregas whose text has one
	 * "quantity x product" line per row; cont is the index of the entry being extended. Rows (7,
	 * 2, Coke), (7, 1, Pizza), (9, 1, Beer) give entry 7 "2 x Coke\n1 x Pizza" and entry 9 "1 x
	 * Beer". Grouping relies on rows of one launch arriving next to each other; a launch split by
	 * another id yields two entries.
	 */
	public ArrayList<App_Entregas> getItensEntregaCC() throws Exception {
		try{
			DSRESTConnection conn = Funcoes.getConnection();
			DSProxy.TServerMethods1 sm = new DSProxy.TServerMethods1( conn );
			
			TDBXReader reader = sm.ListaItensEntregaCC();
			String nome = "";
			double qtdade;
			
			int idLanc = 0, cont = -1;
			String descLanc = "";
			ArrayList<App_Entregas> _entrega = new ArrayList<App_Entregas>();
			
			while(reader.next()) {
				nome = reader.getValue("NOME_PRODUTO").GetAsString();
				qtdade = reader.getValue("QTDADE").GetAsDouble();
				
				if (idLanc == reader.getValue("ID_LANC").GetAsInt32()) {
					// The quantity is printed with no decimals using half-up rounding, so 1.5
					// shows as 2.
					descLanc += "\n"+String.format("%.0f", qtdade)+" x "+ nome;
					// The whole accumulated text is set each time, replacing the entry's previous
					// description.
					_entrega.get(cont).setDescEntrega(descLanc);
				} else {
					idLanc = reader.getValue("ID_LANC").GetAsInt32();
					descLanc = String.format("%.0f", qtdade)+" x "+ nome;
					_entrega.add(new App_Entregas(idLanc, descLanc));
					cont++;
				}
			}
			return _entrega;
			
		} catch (Exception e) {
			Log.e("ControleMesa_Item.getItensEntregaCC", e.getMessage());
			throw new Exception(e.getMessage());
		}
	}
	
	/**
	 * Passes the launch id to the server's ConcluirEntregaCC; no value is returned, so success
	 * shows only as the absence of an exception.
	 */
	public void ConcluirEntrega(int idLanc) throws Exception {
		try {
			DSRESTConnection conn = Funcoes.getConnection();
			DSProxy.TServerMethods1 sm = new DSProxy.TServerMethods1( conn );
			sm.ConcluirEntregaCC(idLanc);
		}catch (Exception e) {
			Log.e("ControleMesa_Item.ConcluirEntrega", e.getMessage());
			throw new Exception(e.getMessage());
		}
	}
}

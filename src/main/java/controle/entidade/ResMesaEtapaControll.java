/*
 * Loads the production entries for one stage and attendant from two remote server lists and turns
 * them into AppMesaEtapaDetalhe objects, then sends chosen entries back to the server to start
 * their next stage. getMesasEtapas runs both reads into one list through bindMesaEtapa, which
 * folds repeated rows of one ID into optional items of a single entry. ProximaEtapa splits entries
 * by module into two JSON arrays, with one server call for each non-empty array. atualizarLista
 * copies checked flags onto another list by ID.
 */
package controle.entidade;

import android.util.Log;

import com.lanronia.javaandroid.DSProxy;
import com.lanronia.javaandroid.DSRESTConnection;
import com.lanronia.javaandroid.TDBXReader;
import com.lanronia.javaandroid.TJSONArray;
import com.lanronia.javaandroid.TJSONObject;

import controle.componentes.Funcoes;

import entidade.AppMesaEtapaDetalhe;
import entidade.ResOpcionalItem;

import java.util.ArrayList;
import java.util.Date;

public class ResMesaEtapaControll {

	public ArrayList<AppMesaEtapaDetalhe> getMesasEtapas(final int idEtapa, final int idAtendente) throws Exception {
		ArrayList<AppMesaEtapaDetalhe> res = new ArrayList<>();
		DSRESTConnection c = Funcoes.getConnection();
		DSProxy.TServerMethods1 ws = new DSProxy.TServerMethods1(c);
		// Rows from ListarProducaoCC come before those of ListarProducaoMM in the returned list,
		// since both readers are bound in this order into the same list.
		TDBXReader reader = ws.ListarProducaoCC(idEtapa, idAtendente);
		bindMesaEtapa(reader, res);
		reader = ws.ListarProducaoMM(idEtapa, idAtendente);
		bindMesaEtapa(reader, res);
		return res;
	}

	private void bindMesaEtapa(TDBXReader reader, ArrayList<AppMesaEtapaDetalhe> res) throws Exception {
		// ID of the last entry added by this call; it starts at 0 again for each reader.
		int id = 0;
		int idItem;
		String numeroMesa;
		int idEtapa;
		String nomeEtapa;
		int idAtendente; // Usuario que foi o responsavel pelo Pedido da Etapa.
		String nomeAtendente;
		int idGarcom;
		String nomeGarcom;
		int idProduto;
		String nomeProduto;
		Date DhEmissao;
		Boolean Concluido; // Se esta etapa ja foi concluida.
		while (reader.next()) {
			try {
				// Rows of one entry must arrive one after another: a row repeating the previous ID
				// only adds its optional to the last entry. Rows with IDs 5, 5, 7 give two
				// entries, and entry 5 holds the optionals of both its rows (the first only if its
				// name is non-empty).
				if (id == reader.getValue("ID").GetAsInt32()) {
					res.get(res.size() - 1).get_OpcionalItem().add(
							new ResOpcionalItem(0, reader.getValue("NOME_OPCIONAL").GetAsString(), reader.getValue(
									"QTDADE_OPCIONAL").GetAsDouble()));
					continue;
				}
				Log.i("MesaEtapa", "bindMesaEtapa");
				id = reader.getValue("ID").GetAsInt32();
				idItem = reader.getValue("ID_ITEM").GetAsInt32();
				idEtapa = reader.getValue("ID_ETAPA").GetAsInt32();
				numeroMesa = reader.getValue("NUMERO_MESA").GetAsString();
				nomeEtapa = reader.getValue("NOME_ETAPA").GetAsString();
				idAtendente = reader.getValue("ID_ATENDENTE").GetAsInt32();
				nomeAtendente = reader.getValue("NOME_ATENDENTE").GetAsString();
				DhEmissao = reader.getValue("DH_EMISSAO").GetAsTimeStamp();
				// Only "S" marks the stage as concluded; any other value reads as false.
				Concluido = reader.getValue("CONCLUIDO").GetAsString().equals("S");
				idGarcom = reader.getValue("ID_GARCOM").GetAsInt32();
				nomeGarcom = reader.getValue("NOME_GARCOM").GetAsString();
				idProduto = reader.getValue("ID_PRODUTO").GetAsInt32();
				nomeProduto = reader.getValue("NOME_PRODUTO").GetAsString();
				
				// Only "C" maps to COMANDA; every other value, including an empty one, becomes
				// MESA.
				MyApp.Modulo modulo = reader.getValue("MODULO").GetAsString().equals("C") ? MyApp.Modulo.COMANDA : MyApp.Modulo.MESA;
				res.add(new AppMesaEtapaDetalhe(id, idItem, numeroMesa, idEtapa, nomeEtapa, idAtendente, nomeAtendente,
						Concluido, idGarcom, nomeGarcom, idProduto, nomeProduto, DhEmissao, modulo));
				// The first row of an entry adds an optional only when NOME_OPCIONAL is non-empty;
				// later rows of the same ID are added without this check.
				if (!reader.getValue("NOME_OPCIONAL").GetAsString().equals("")) {
					res.get(res.size() - 1).get_OpcionalItem().add(
							new ResOpcionalItem(0, reader.getValue("NOME_OPCIONAL").GetAsString(), reader.getValue(
									"QTDADE_OPCIONAL").GetAsDouble()));
				}
			} catch (Exception e) {
				// Any read or conversion failure stops the loop and is rethrown with the method
				// prefix, so getMesasEtapas returns no list for that call.
				Log.e("ResMesaEtapaControll.bindMesaEtapa", e.getMessage());
				throw new Exception("ResMesaEtapaControll.ControleParametrosReader " + e.getMessage());
			}
		}

	}

	public void ProximaEtapa(ArrayList<AppMesaEtapaDetalhe> paramMesaEtapaList, int idAtendente, MyApp.Modulo modulo) throws Exception {
		try {
			DSRESTConnection c = Funcoes.getConnection();
			DSProxy.TServerMethods1 ws = new DSProxy.TServerMethods1(c);
			
			TJSONArray vJsonMesaList = new TJSONArray();
			TJSONArray vJsonComandaList = new TJSONArray();
			
			for (AppMesaEtapaDetalhe mesa : paramMesaEtapaList) {
				TJSONObject vJsonObject = new TJSONObject();
				vJsonObject.addPairs("FID", mesa.getId());
				vJsonObject.addPairs("FID_ETAPA", mesa.getIdEtapa());
				vJsonObject.addPairs("FID_ITEM", mesa.getIdItem());
				// A positive idAtendente replaces the attendant of every entry, so 12 sends
				// FID_ATENDENTE 12 for all of them; 0 or a negative value keeps each entry's own
				// attendant.
				if (idAtendente > 0)
					vJsonObject.addPairs("FID_ATENDENTE", idAtendente);
				else
					vJsonObject.addPairs("FID_ATENDENTE", mesa.getIdAtendente()); // se for 0, atualiza com o dele
				vJsonObject.addPairs("FCONCLUIDO", "N");
				
				// An entry whose module is neither MESA nor COMANDA goes into neither array and is
				// never sent.
				if(mesa.getModulo() == MyApp.Modulo.MESA){
					vJsonMesaList.add(vJsonObject);
				}
				if(mesa.getModulo() == MyApp.Modulo.COMANDA){
					vJsonComandaList.add(vJsonObject);
				}

				
			}
			// An empty group skips its server call; the MM call runs first, so if it fails the CC
			// call is not made.
			if(vJsonMesaList.size() > 0){
				ws.NovaEtapaMM(vJsonMesaList, idAtendente);
			}
			if(vJsonComandaList.size() > 0){
				ws.NovaEtapaCC(vJsonComandaList, idAtendente);
			}
					
			

		} catch (Exception e) {
			// Only the message is kept in the rethrown exception; the original type and stack
			// trace are dropped.
			Log.e("ResMesaEtapaControll.ProximaEtapa", e.getMessage());
			throw new Exception(e.getMessage());
		}

	}

	public void ProximaEtapaList(ArrayList<AppMesaEtapaDetalhe> marcados) {
		TJSONArray vJsonList = new TJSONArray();
		for (AppMesaEtapaDetalhe mesaEtapa : marcados) {
			TJSONObject vJsonObject = new TJSONObject();
			vJsonObject.addPairs("FID", mesaEtapa.getId());
			vJsonObject.addPairs("FID_ITEM", mesaEtapa.getIdItem());
			vJsonObject.addPairs("FID_ETAPA", mesaEtapa.getIdEtapa());
			vJsonObject.addPairs("FID_ATENDENTE", mesaEtapa.getIdAtendente());
			vJsonList.add(vJsonObject);
		}
	}

	/**
	 * Changes and returns the same itens list. For each marked entry, every item with an equal ID
	 * takes its checked flag, so with duplicate IDs in marcados the later one wins.
	 */
	public ArrayList<AppMesaEtapaDetalhe> atualizarLista(ArrayList<AppMesaEtapaDetalhe> marcados,
			ArrayList<AppMesaEtapaDetalhe> itens) {
		for (AppMesaEtapaDetalhe marcado : marcados) {
			for (AppMesaEtapaDetalhe item : itens) {
				if (item.getId() == marcado.getId()) {
					item.setChecked(marcado.getChecked());
				}
			}
		}
		return itens;
	}

}

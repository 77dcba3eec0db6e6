/*
 * Converts Parametros records between JSON text, domain objects and the local database through
 * GsaGarcomDB, and also offers a call that clears the stored data. parserJSON reads the PARAMETRO
 * array inside a PARAMETROS object. salvar stores each object through salvarParametros, while
 * retornar and Get read the records back and maxVersao asks for the version of TAB_parametros.
 * Each method creates its own GsaGarcomDB and closes it in finally, so calls share no connection
 * state and can run in any order.
 */
package br.com.selroza.Controller;

import android.content.ContentValues;
import android.content.Context;

import br.com.selroza.DB.GsaGarcomDB;
import br.com.selroza.Domain.Parametros;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParametrosController {

    private static final String TAG = "ParametrosController";

    public static List<Parametros> Get(Context contexto) throws IOException {
        // Retorna a lista dos parametros
        return retornar(contexto);
    }

    /**
     * Delegates to deleteInformacoesBancodeDados on a fresh connection. The connection is closed
     * even if the delete throws, and the exception then propagates to the caller unchanged.
     */
    public static void limparBancoDados(Context contexto) {
        // Variaveis
        GsaGarcomDB db = new GsaGarcomDB(contexto);

        try {
           db.deleteInformacoesBancodeDados();
        } finally {
            db.close();
        }

    }

    public static List<Parametros> retornar(Context contexto) throws IOException {
        // Variaveis

        GsaGarcomDB db = new GsaGarcomDB(contexto);

        try {
            // The list is obtained before close runs in finally, so callers receive it after the
            // connection is already closed.
            return db.retornaParametros();
        } finally {
            db.close();
        }
    }

    public static int maxVersao(Context contexto) {
        // Variaveis
        GsaGarcomDB db = new GsaGarcomDB(contexto);


        try {
            // Each call opens a new connection for this single query, so repeated checks are not
            // cached.
            return db.ultimaVersao(GsaGarcomDB.TAB_parametros);
        } finally {
            db.close();
        }
    }


    public static void salvar(Context contexto, List<Parametros> ListObj) {
        // variaveis
        GsaGarcomDB db = new GsaGarcomDB(contexto);

        try {
            ContentValues values;
            // Rows go through salvarParametros, which gets no separate key argument, unlike
            // salvar_novo in the other controllers. Some keys differ from the field names:
            // MOD_MESA takes MOVTOMESA and MOD_COMANDA takes CONTACLIENTE. A rename on either side
            // therefore has to be matched here. An empty list writes nothing.
            for (Parametros obj : ListObj) {
                values = new ContentValues();
                values.put("CNPJ", obj.CNPJ);
                values.put("PERC_CC_SERVICO", obj.PERC_CC_SERVICO);
                values.put("PERC_MM_SERVICO", obj.PERC_MM_SERVICO);
                values.put("MAIOR_VALOR", obj.MAIOR_VALOR);
                values.put("MOD_MESA", obj.MOVTOMESA);
                values.put("MOD_COMANDA", obj.CONTACLIENTE);
                values.put("CA_ATIVO", obj.CA_ATIVO);
                values.put("CA_MODALIDADE", obj.CA_MODALIDADE);
                values.put("CA_VALOR", obj.CA_VALOR);
                values.put("PDA_TRANSFERIR_ITEM", obj.PDA_TRANSFERIR_ITEM);
                values.put("PDA_TRANSFERIR_TODOS", obj.PDA_TRANSFERIR_TODOS);
                values.put("MOD_MM_CONF_BLOQ", obj.MOD_MM_CONF_BLOQ);
                values.put("MOD_EVENTOS", obj.MOD_EVENTOS);
                values.put("MOD_PRODUCAO", obj.MOD_PRODUCAO);
                values.put("MOD_PRODUCAO_ENTREGA_PDA", obj.MOD_PRODUCAO_ENTREGA_PDA);
                values.put("MOD_PDA_MAPA_VALOR", obj.MOD_PDA_MAPA_VALOR);
                values.put("MOD_CC_CONF_BLOQ", obj.MOD_CC_CONF_BLOQ);
                values.put("MOD_PDA_QTD_PESSOAS_ABRIR", obj.MOD_PDA_QTD_PESSOAS_ABRIR);
                values.put("MOD_PDA_QTD_PESSOAS_INIC", obj.MOD_PDA_QTD_PESSOAS_INIC);
                values.put("MOD_PDA_CC_IDENT_CLI", obj.MOD_PDA_CC_IDENT_CLI);
                values.put("MOD_PDA_CC_REQ_CPF", obj.MOD_PDA_CC_REQ_CPF);
                values.put("MOD_PDA_CONSUMO_VALOR", obj.MOD_PDA_CONSUMO_VALOR);
                values.put("MOD_SERVICOS", obj.MOD_SERVICOS);
                values.put("MOD_PDA_CONFIRMACAO", obj.MOD_PDA_CONFIRMACAO);
                values.put("MOD_PDA_DDD", obj.MOD_PDA_DDD);

                // One call per object inside the same connection. If a call throws, objects
                // already passed stay written and the finally block still closes the database.
                db.salvarParametros(GsaGarcomDB.TAB_parametros, values);

            }

        } finally {
            db.close();
        }


    }

    public static List<Parametros> parserJSON(Context ctx, String sJSON) throws IOException {
        List<Parametros> itens = new ArrayList<Parametros>();
        try {
            JSONObject jObject = new JSONObject(sJSON);
            // A missing PARAMETROS object or PARAMETRO array throws JSONException, and the catch
            // below turns it into IOException. Malformed JSON text fails at the constructor in the
            // same way.
            JSONObject responce = jObject.getJSONObject("PARAMETROS");

            JSONArray jsonItens = responce.getJSONArray("PARAMETRO");
            for (int i = 0; i < jsonItens.length(); i++) {

                JSONObject jsonItem = jsonItens.getJSONObject(i);//Pegando objeto com indice i
                Parametros objeto = new Parametros();

                // optInt gives 0 when ID is absent. This ID is not among the values that salvar
                // stores.
                objeto.ID = jsonItem.optInt("ID");
                objeto.CNPJ = jsonItem.optString("CNPJ");

                // optDouble gives NaN, not 0, for a missing percentage. For example, a payload
                // without PERC_CC_SERVICO stores NaN for that field.
                objeto.PERC_CC_SERVICO = jsonItem.optDouble("PERC_CC_SERVICO");
                objeto.PERC_MM_SERVICO = jsonItem.optDouble("PERC_MM_SERVICO");
                // optBoolean gives false when a flag is missing or cannot be read as a boolean, so
                // every absent MOD_ or PDA_ flag reads as off.
                objeto.MAIOR_VALOR = jsonItem.optBoolean("MAIOR_VALOR");
                // MOVTOMESA and CONTACLIENTE are kept as strings, with an empty string when
                // absent. salvar stores them under MOD_MESA and MOD_COMANDA.
                objeto.MOVTOMESA = jsonItem.optString("MOVTOMESA");
                objeto.CONTACLIENTE = jsonItem.optString("CONTACLIENTE");
                objeto.CA_ATIVO = jsonItem.optString("CA_ATIVO");
                objeto.CA_MODALIDADE = jsonItem.optString("CA_MODALIDADE");
                objeto.CA_VALOR = jsonItem.optDouble("CA_VALOR");
                objeto.PDA_TRANSFERIR_ITEM = jsonItem.optBoolean("PDA_TRANSFERIR_ITEM");
                objeto.PDA_TRANSFERIR_TODOS = jsonItem.optBoolean("PDA_TRANSFERIR_TODOS");
                objeto.MOD_MM_CONF_BLOQ = jsonItem.optBoolean("MOD_MM_CONF_BLOQ");
                objeto.MOD_EVENTOS = jsonItem.optBoolean("MOD_EVENTOS");
                objeto.MOD_PRODUCAO = jsonItem.optBoolean("MOD_PRODUCAO");
                objeto.MOD_PRODUCAO_ENTREGA_PDA = jsonItem.optBoolean("MOD_PRODUCAO_ENTREGA_PDA");
                objeto.MOD_PDA_MAPA_VALOR = jsonItem.optBoolean("MOD_PDA_MAPA_VALOR");
                objeto.MOD_CC_CONF_BLOQ = jsonItem.optBoolean("MOD_CC_CONF_BLOQ");
                objeto.MOD_PDA_QTD_PESSOAS_ABRIR = jsonItem.optBoolean("MOD_PDA_QTD_PESSOAS_ABRIR");
                objeto.MOD_PDA_QTD_PESSOAS_INIC = jsonItem.optBoolean("MOD_PDA_QTD_PESSOAS_INIC");
                objeto.MOD_PDA_CC_IDENT_CLI = jsonItem.optBoolean("MOD_PDA_CC_IDENT_CLI");
                objeto.MOD_PDA_CC_REQ_CPF = jsonItem.optBoolean("MOD_PDA_CC_REQ_CPF");
                objeto.MOD_PDA_CONSUMO_VALOR = jsonItem.optBoolean("MOD_PDA_CONSUMO_VALOR");
                objeto.MOD_SERVICOS = jsonItem.optBoolean("MOD_SERVICOS");
                objeto.MOD_PDA_CONFIRMACAO = jsonItem.optBoolean("MOD_PDA_CONFIRMACAO");
                // MOD_PDA_DDD is read as a string, so a missing key gives an empty string rather
                // than a number.
                objeto.MOD_PDA_DDD = jsonItem.optString("MOD_PDA_DDD");



                itens.add(objeto);
            }
        } catch (JSONException ex) {
            throw new IOException(ex.getMessage(), ex); // exceção de E/S
        }

        return itens;
    }
}

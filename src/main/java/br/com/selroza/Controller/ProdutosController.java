/*
 * Converts Produtos records between JSON text, domain objects and the local database through
 * GsaGarcomDB, and looks up a single product's name. parserJSON reads the PRODUTO array inside a
 * PRODUTOS object, and salvar stores each product through salvar_novo with id_retaguarda as its
 * extra argument. retornar and Get return products for a where text, and maxVersao asks for the
 * version of TAB_produtos. Every method opens its own GsaGarcomDB and closes it in finally, so
 * calls can be made from inside other controllers while their own connection is open.
 */
package br.com.selroza.Controller;

import android.content.ContentValues;
import android.content.Context;

import br.com.selroza.DB.GsaGarcomDB;
import br.com.selroza.Domain.Produtos;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProdutosController {

    private static final String TAG = "ProdutosController";

    public static List<Produtos> Get(Context contexto, String Where) throws IOException {
        // Retorna da lista dos produtos
        return retornar(contexto, Where);
    }

    /**
     * PedidosController.montaJSONenvioPedidos calls this once per order item, so each call costs a
     * separate open and close of the database.
     */
    public static String getNomeProduto(Context contexto, String idProduto) throws IOException {
        // Retorna o nome do produto
        GsaGarcomDB db = new GsaGarcomDB(contexto);

        try {
            return db.getNomeProduto(idProduto);
        } finally {
            db.close();
        }
    }

    /**
     * The Where text is handed unchanged to retornaProdutos, and the list is obtained before close
     * runs.
     */
    public static List<Produtos> retornar(Context contexto, String Where) throws IOException {
        // Variaveis
        GsaGarcomDB db = new GsaGarcomDB(contexto);

        try {
            return db.retornaProdutos(Where);
        } finally {
            db.close();
        }
    }

    public static int maxVersao(Context contexto) {
        // Variaveis
        GsaGarcomDB db = new GsaGarcomDB(contexto);


        try {
            return db.ultimaVersao(GsaGarcomDB.TAB_produtos);
        } finally {
            db.close();
        }
    }


    public static void salvar(Context contexto, List<Produtos> ListObj) {
        // variaveis
        GsaGarcomDB db = new GsaGarcomDB(contexto);

        try {
            ContentValues values;
            // The fields in lower or mixed case map to upper-case keys, for example prc_Venda to
            // PRC_VENDA and id_Grupo to ID_GRUPO. id_retaguarda is both stored as a value and
            // passed to salvar_novo as a separate argument. An empty list writes nothing, and a
            // mid-list failure leaves earlier products written while finally closes the
            // connection.
            for (Produtos obj : ListObj) {
                values = new ContentValues();
                values.put("NOME", obj.nome);
                values.put("ID_GRUPO", obj.id_Grupo);
                values.put("PRC_VENDA", obj.prc_Venda);
                values.put("ID_RETAGUARDA", obj.id_retaguarda);
                values.put("ID_TAMANHO", obj.id_tamanho);
                values.put("GTIN", obj.gtin);
                values.put("NOME_GRUPO", obj.nome_grupo);
                values.put("DEPTO_ID", obj.depto_Id);
                values.put("DEPTO_NOME", obj.depto_Nome);
                values.put("DEPTO_SINCRONIZAR", obj.depto_Sincronizar);
                values.put("BAL_PESAVEL", obj.bal_pesavel);
                values.put("ATIVO", obj.ativo);
                values.put("ID_VERSAO", obj.ID_VERSAO);
                values.put("PERM_VENDA", obj.perm_venda);
                values.put("PDA_EXIBIR", obj.pda_exibir);

                db.salvar_novo(GsaGarcomDB.TAB_produtos, values, obj.id_retaguarda);

            }


        } finally {
            db.close();
        }
    }

    public static List<Produtos> parserJSON(Context ctx, String sJSON) throws IOException {
        List<Produtos> itens = new ArrayList<Produtos>();
        try {
            JSONObject jObject = new JSONObject(sJSON);
            // A missing PRODUTOS object or PRODUTO array throws JSONException, which is rethrown
            // as IOException with the same message and cause.
            JSONObject responce = jObject.getJSONObject("PRODUTOS");

            JSONArray jsonItens = responce.getJSONArray("PRODUTO");
            for (int i = 0; i < jsonItens.length(); i++) {

                JSONObject jsonItem = jsonItens.getJSONObject(i);//Pegando objeto com indice i
                Produtos objeto = new Produtos();
                // The JSON key ID fills id_retaguarda. Missing numeric ids become 0 and a missing
                // PRC_VENDA becomes NaN. Flags such as ATIVO, PERM_VENDA and PDA_EXIBIR are kept
                // as strings, with an empty string when absent.
                objeto.id_retaguarda = jsonItem.optInt("ID");
                objeto.ID_VERSAO = jsonItem.optInt("ID_VERSAO");
                objeto.nome = jsonItem.optString("NOME");
                objeto.id_Grupo = jsonItem.optInt("ID_GRUPO");
                objeto.nome_grupo = jsonItem.optString("NOME_GRUPO");
                objeto.prc_Venda = jsonItem.optDouble("PRC_VENDA");
                objeto.id_tamanho = jsonItem.optInt("ID_TAMANHO");
                objeto.gtin = jsonItem.optString("GTIN");
                objeto.depto_Id = jsonItem.optInt("DEPTO_ID");
                objeto.depto_Nome = jsonItem.optString("DEPTO_NOME");
                objeto.depto_Sincronizar = jsonItem.optString("DEPTO_SINCRONIZAR");
                objeto.bal_pesavel = jsonItem.optString("BAL_PESAVEL");
                objeto.ativo = jsonItem.optString("ATIVO");
                objeto.perm_venda = jsonItem.optString("PERM_VENDA");
                objeto.pda_exibir = jsonItem.optString("PDA_EXIBIR");

                itens.add(objeto);
            }
        } catch (JSONException ex) {
            throw new IOException(ex.getMessage(), ex); // exceção de E/S
        }

        return itens;
    }
}

/*
 * Converts Opcionais records between JSON text, domain objects and the local database reached
 * through GsaGarcomDB. parserJSON turns a payload holding an OPCIONAIS object with an OPCIONAL
 * array into Opcionais objects. salvar writes such a list through salvar_novo, retornar and Get
 * read the stored records back, and maxVersao asks for the table's version through ultimaVersao.
 * Every method opens its own GsaGarcomDB and closes it in a finally block, so no connection is
 * shared between calls and none stays open after an exception.
 */
package br.com.selroza.Controller;

import android.content.ContentValues;
import android.content.Context;

import br.com.selroza.DB.GsaGarcomDB;
import br.com.selroza.Domain.Opcionais;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OpcionaisController {

    private static final String TAG = "OpcionaisController";

    /**
     * Alias of retornar.
     */
    public static List<Opcionais> Get(Context contexto) throws IOException {
        // Retorna a lista dos opcionais
        return retornar(contexto);
    }

    public static List<Opcionais> retornar(Context contexto) throws IOException {
        // Variaveis
        GsaGarcomDB db = new GsaGarcomDB(contexto);

        // The return value is computed before the finally block runs, so the list from
        // retornaOpcionais is in hand before close, and close still runs if the query throws.
        try {
            return db.retornaOpcionais();
        } finally {
            db.close();
        }
    }

    public static int maxVersao(Context contexto) {
        // Variaveis
        GsaGarcomDB db = new GsaGarcomDB(contexto);


        try {
            // Not cached; each call opens a fresh connection, asks for the version of
            // TAB_opcionais and closes it.
            return db.ultimaVersao(GsaGarcomDB.TAB_opcionais);
        } finally {
            db.close();
        }
    }


    public static void salvar(Context contexto, List<Opcionais> ListObj) {
        // variaveis
        GsaGarcomDB db = new GsaGarcomDB(contexto);

        try {
            ContentValues values;
            // Each object gets its own ContentValues and its own salvar_novo call, with
            // ID_RETAGUARDA also passed as a separate argument. An empty list writes nothing. If a
            // call throws midway, the earlier objects have already been handed to the database and
            // the connection is still closed.
            for (Opcionais obj : ListObj) {
                values = new ContentValues();
                values.put("VLR_ACRES", obj.VLR_ACRES);
                values.put("REQ_QTDADE", obj.REQ_QTDADE);
                values.put("ID_RETAGUARDA", obj.ID_RETAGUARDA);
                values.put("MULT_QTD_PROD", obj.MULT_QTD_PROD);
                values.put("NOME", obj.NOME);
                values.put("ID_VERSAO", obj.ID_VERSAO);
                values.put("ID_PRODUTO", obj.ID_PRODUTO);
                values.put("ID_OPCIONAIS_RETAGUARDA", obj.ID_OPCIONAIS_RETAGUARDA);
                values.put("ATIVO", obj.ATIVO);

                db.salvar_novo(GsaGarcomDB.TAB_opcionais, values, obj.ID_RETAGUARDA);

            }


        } finally {
            db.close();
        }
    }

    public static List<Opcionais> parserJSON(Context ctx, String sJSON) throws IOException {
        List<Opcionais> itens = new ArrayList<Opcionais>();
        try {
            JSONObject jObject = new JSONObject(sJSON);
            // getJSONObject and getJSONArray throw JSONException when OPCIONAIS or its OPCIONAL
            // array is absent, and the catch below rethrows it as IOException with the same
            // message and cause.
            JSONObject responce = jObject.getJSONObject("OPCIONAIS");

            JSONArray jsonItens = responce.getJSONArray("OPCIONAL");
            for (int i = 0; i < jsonItens.length(); i++) {

                JSONObject jsonItem = jsonItens.getJSONObject(i);//Pegando objeto com indice i
                Opcionais objeto = new Opcionais();
                // The opt getters never throw on absent keys: a missing ID gives 0, a missing NOME
                // gives an empty string and a missing VLR_ACRES gives NaN, so incomplete items are
                // still added. The JSON key ID is stored in ID_RETAGUARDA.
                objeto.ID_RETAGUARDA = jsonItem.optInt("ID");
                objeto.ID_VERSAO = jsonItem.optInt("ID_VERSAO");
                objeto.NOME = jsonItem.optString("NOME");
                objeto.REQ_QTDADE = jsonItem.optString("REQ_QTDADE");
                objeto.VLR_ACRES = jsonItem.optDouble("VLR_ACRES");
                objeto.MULT_QTD_PROD = jsonItem.optString("MULT_QTD_PROD");
                objeto.ID_PRODUTO = jsonItem.optInt("ID_PRODUTO");
                objeto.ID_OPCIONAIS_RETAGUARDA = jsonItem.optInt("ID_OPCIONAIS_RETAGUARDA");
                objeto.ATIVO = jsonItem.optString("ATIVO");

                itens.add(objeto);
            }
        } catch (JSONException ex) {
            throw new IOException(ex.getMessage(), ex); // exceção de E/S
        }

        return itens;
    }
}

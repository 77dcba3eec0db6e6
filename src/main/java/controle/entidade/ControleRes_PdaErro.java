/*
 * Sends locally logged error records to the server and clears them from local storage.
 * disparaResPdaErro turns each Res_PdaErro into a JSON object, gathers them into one array and
 * passes it to the remote GravarPDAErros call over the connection from Funcoes.getConnection.
 * deletePdaErros hands off to LogErroTransaction to empty the LOG_ERRO table. The two are separate
 * calls, so deleting after a successful send is left to the caller.
 */
package controle.entidade;

import android.content.Context;
import android.util.Log;

import com.lanronia.javaandroid.DSProxy;
import com.lanronia.javaandroid.DSRESTConnection;
import com.lanronia.javaandroid.TJSONArray;
import com.lanronia.javaandroid.TJSONObject;

import controle.componentes.Funcoes;

import entidade.Res_PdaErro;

import java.util.ArrayList;

public class ControleRes_PdaErro {

    /**
     * Returns the server's Boolean answer; an empty list still sends an empty array. Any failure
     * is logged and rethrown as a plain Exception carrying only the message, so the original type
     * and stack trace are lost.
     */
    public Boolean disparaResPdaErro(ArrayList<Res_PdaErro> pdaErros) throws Exception {
        TJSONArray jsonArray = new TJSONArray();
        try {
            for (Res_PdaErro pdaErro : pdaErros){
                TJSONObject obj = new TJSONObject();
                // ID_ORIGEM takes the local LOG_ERRO row id and ID_PDA the device id set when the
                // record was read.
                obj.addPairs("ID_ORIGEM", pdaErro.getId());
                obj.addPairs("ID_PDA", pdaErro.getIdPda());
                obj.addPairs("JSON_CABECALHO", pdaErro.getJsonCabecalho());
                obj.addPairs("JSON_ITEM", pdaErro.getJsonItem());
                obj.addPairs("DETALHE", pdaErro.getDetalhe());
                obj.addPairs("DH_EMISSAO", pdaErro.getDhEmissao());
                jsonArray.add(obj);
            }

            Log.i("JsonPDAErro", jsonArray.toString());
            DSRESTConnection conn = Funcoes.getConnection();
            DSProxy.TServerMethods1 svcobj = new DSProxy.TServerMethods1(conn);


            return svcobj.GravarPDAErros(jsonArray);

        } catch (Exception e){
            Log.e("ControleRes_PdaErro.disparaResPdaErro", e.getMessage());
            throw new Exception(e.getMessage());
        }
    }

    /**
     * A new LogErroTransaction is created on each call because that class closes its database
     * after deleting.
     */
    public void deletePdaErros(Context ctx) {
        LogErroTransaction transaction = new LogErroTransaction(ctx);
        transaction.deletePdaErros();
    }

}

/*
 * Fetches printers from the server's Impressoras method over a REST connection and maps each
 * returned row to a Res_Impressora. getImpressoras reads the ID, NOME, CAMINHO and TIPO columns of
 * each row and returns the filled list, and logs any failure before rethrowing it under its own
 * name.
 */
package controle.entidade;

import android.util.Log;

import com.lanronia.javaandroid.DSProxy;
import com.lanronia.javaandroid.DSRESTConnection;
import com.lanronia.javaandroid.TDBXReader;

import controle.componentes.Funcoes;

import entidade.Res_Impressora;

import java.util.ArrayList;

/**
 * impressoras
 */
public class ControleImpressora
{
    private ArrayList<Res_Impressora> ListImpressora = new ArrayList<Res_Impressora>();

    public ArrayList<Res_Impressora> getImpressoras() throws Exception
    {
        TDBXReader tdbxReader;
        Res_Impressora impressora;
        // A new list is assigned, so a list returned by an earlier call is left unchanged by this
        // one.
        ListImpressora = new ArrayList<Res_Impressora>();
        try
        {
            DSRESTConnection dsrestConnection = Funcoes.getConnection();
            //Chamada ao servidor
            DSProxy.TServerMethods1 servicoRemoto = new DSProxy.TServerMethods1(dsrestConnection);

            tdbxReader = servicoRemoto.Impressoras();
            //Resposta do servidor
            while (tdbxReader.next())
            {
                int id = tdbxReader.getValue("ID").GetAsInt32();
                String nome = tdbxReader.getValue("NOME").GetAsString();
                String caminho = tdbxReader.getValue("CAMINHO").GetAsString();
                String tipo = tdbxReader.getValue("TIPO").GetAsString();

                impressora = new Res_Impressora(id, nome, caminho, tipo);
                // Rows go into the instance field, renewed on each call, which is the list returned.
                ListImpressora.add(impressora);
            }

            // With no rows the loop never runs and an empty list is returned, not null.
            return ListImpressora;
        }
        catch (Exception ex)
        {
            Log.e("ControleImpressora", ex.getMessage());
            // Only the message is kept; the caught exception is not attached as the cause.
            throw new Exception("ControleImpressora.getImpressoras: "+ex.getMessage());
        }
    }
}

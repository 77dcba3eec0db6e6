/*
 * Fetches product units from the remote server and turns each row into a Res_Unidades. Both
 * getUnidades overloads open a connection through Funcoes.getConnection, call a TServerMethods1
 * method that returns a TDBXReader, read the same six columns from each row and pass them to
 * setUnidade. The no-argument form reads all units and only logs errors. The per-product form
 * collects the rows into a list and rethrows failures.
 */
package controle.entidade;

import android.util.Log;

import com.lanronia.javaandroid.DSProxy;
import com.lanronia.javaandroid.DSRESTConnection;
import com.lanronia.javaandroid.TDBXReader;

import controle.componentes.Funcoes;

import entidade.Res_Unidades;

import java.util.ArrayList;

public class ControleUnidade {

    /**
     * Walks every row returned by Unidades and builds each one through setUnidade. Errors are only
     * logged, so a caller cannot tell a failed fetch from a successful one.
     */
    public void getUnidades(){
        DSRESTConnection conn = Funcoes.getConnection();
        DSProxy.TServerMethods1 svcobj = new DSProxy.TServerMethods1(conn);

        try {
            TDBXReader _Reader = svcobj.Unidades();
            // next() moves the reader forward and returns false after the last row, which ends the
            // loop.
            while (_Reader.next()) {
                int PROD_ID = _Reader.getValue("PRODUTO_ID").GetAsInt32();
                String PROC_GRP_EST = _Reader.getValue("PRODUTO_GRUPO_ESTOQUE").GetAsString();
                int UNIDADE_ID = _Reader.getValue("UNIDADE_ID").GetAsInt32();
                String UNIDADE_NOME = _Reader.getValue("UNIDADE_NOME").GetAsString();
                // Read as a double, so fractional unit quantities are kept as they are.
                double UNIDADE_QTDADE = _Reader.getValue("UNIDADE_QTDADE").GetAsDouble();
                String EXIGIR_1_UN = _Reader.getValue("EXIGIR_1_UN").GetAsString();
                setUnidade(PROD_ID, PROC_GRP_EST, UNIDADE_ID, UNIDADE_NOME,
                        UNIDADE_QTDADE, EXIGIR_1_UN);
            }
        } catch (Exception e) {
            // String.valueOf turns a null exception message into the text "null" before logging.
            Log.e("getUnidades", String.valueOf(e.getMessage()));
        }
    }

    /**
     * Returns one Res_Unidades per row for the given product id, in reader order, or an empty list
     * when the server sends no rows. Failures are logged and rethrown as a new Exception that
     * keeps only the original message.
     */
    public ArrayList<Res_Unidades> getUnidades(int produto) throws Exception {
        DSRESTConnection conn = Funcoes.getConnection();
        DSProxy.TServerMethods1 svcobj = new DSProxy.TServerMethods1(conn);
        ArrayList<Res_Unidades> unidades = new ArrayList<>();

        Res_Unidades unidade;
        try {
            TDBXReader _Reader = svcobj.UnidadesPorProduto(produto);
            while (_Reader.next()) {
                int PROD_ID = _Reader.getValue("PRODUTO_ID").GetAsInt32();
                String PROC_GRP_EST = _Reader.getValue("PRODUTO_GRUPO_ESTOQUE").GetAsString();
                int UNIDADE_ID = _Reader.getValue("UNIDADE_ID").GetAsInt32();
                String UNIDADE_NOME = _Reader.getValue("UNIDADE_NOME").GetAsString();
                double UNIDADE_QTDADE = _Reader.getValue("UNIDADE_QTDADE").GetAsDouble();
                String EXIGIR_1_UN = _Reader.getValue("EXIGIR_1_UN").GetAsString();
                unidade = setUnidade(PROD_ID, PROC_GRP_EST, UNIDADE_ID, UNIDADE_NOME,
                        UNIDADE_QTDADE, EXIGIR_1_UN);
                unidades.add(unidade);
            }
            return unidades;
        } catch (Exception e) {
            Log.e("getUnidades", String.valueOf(e.getMessage()));
            throw new Exception(e.getMessage());
        }
    }

    /**
     * Builds the Res_Unidades from the unit id, name, quantity and EXIGIR_1_UN value alone, in
     * that constructor order.
     */
    private Res_Unidades setUnidade(int PROD_ID, String PROC_GRP_EST,
                                    int UNIDADE_ID, String UNIDADE_NOME,
                                    double UNIDADE_QTDADE, String EXIGIR_1_UN) {

        Res_Unidades unidade = new Res_Unidades(UNIDADE_ID,
                UNIDADE_NOME,
                UNIDADE_QTDADE,
                EXIGIR_1_UN);
        return unidade;
    }

}

// Stand-in for the DataSnap client (com.lanronia.javaandroid), written from the app's callers: the proxy of the server's TServerMethods1 methods.
package com.lanronia.javaandroid;

import org.json.JSONObject;

/** Holds the server-method proxy the app uses. */
public class DSProxy {

    /**
     * One method per server method the app calls (51). Each is one HTTP call through the
     * connection (see {@link DSRESTConnection}); the arguments travel as a JSON array in call
     * order (TJSONObject/TJSONArray arguments as embedded JSON, a null String as null).
     * Table answers become a {@link TDBXReader}; the *Returns answers carry the server's Error
     * text, "" on success, never null.
     */
    public static class TServerMethods1 {
        private final DSRESTConnection connection;

        public TServerMethods1(DSRESTConnection connection) {
            this.connection = connection;
        }

        public static class TransferirItemMesaReturns {
            public String Error = "";

            public TransferirItemMesaReturns() {
            }
        }

        public static class TransferirItemComandaReturns {
            public String Error = "";

            public TransferirItemComandaReturns() {
            }
        }

        public static class Alterar_CC_Numero_MesaReturns {
            public String Error = "";

            public Alterar_CC_Numero_MesaReturns() {
            }
        }

        public TDBXReader Grupos() throws Exception {
            return new TDBXReader(call("Grupos"));
        }

        public TDBXReader Produtos() throws Exception {
            return new TDBXReader(call("Produtos"));
        }

        public TDBXReader Unidades() throws Exception {
            return new TDBXReader(call("Unidades"));
        }

        public TDBXReader UnidadesPorProduto(int produtoId) throws Exception {
            return new TDBXReader(call("UnidadesPorProduto", produtoId));
        }

        public TDBXReader Opcionais() throws Exception {
            return new TDBXReader(call("Opcionais"));
        }

        public boolean GravarPDAErros(TJSONArray erros) throws Exception {
            return call("GravarPDAErros", erros).getBoolean("result");
        }

        public TDBXReader MovimentoPagtosMM(int idMovto) throws Exception {
            return new TDBXReader(call("MovimentoPagtosMM", idMovto));
        }

        public TDBXReader MovimentoPagtosCC(int idMovto) throws Exception {
            return new TDBXReader(call("MovimentoPagtosCC", idMovto));
        }

        public TDBXReader MovimentoMesa(int idMovto) throws Exception {
            return new TDBXReader(call("MovimentoMesa", idMovto));
        }

        public TDBXReader MovimentoComanda(int idMovto) throws Exception {
            return new TDBXReader(call("MovimentoComanda", idMovto));
        }

        public TDBXReader ListarItensLancados() throws Exception {
            return new TDBXReader(call("ListarItensLancados"));
        }

        public TDBXReader ListaItensEntregaCC() throws Exception {
            return new TDBXReader(call("ListaItensEntregaCC"));
        }

        public void ConcluirEntregaCC(int idLanc) throws Exception {
            call("ConcluirEntregaCC", idLanc);
        }

        public boolean ImprimirConferenciaComanda(int idMovto, int idImpressora, String nomeGarcom) throws Exception {
            return call("ImprimirConferenciaComanda", idMovto, idImpressora, nomeGarcom).getBoolean("result");
        }

        public boolean ImprimirConferenciaMesa(int idMovto, int idImpressora, String nomeGarcom) throws Exception {
            return call("ImprimirConferenciaMesa", idMovto, idImpressora, nomeGarcom).getBoolean("result");
        }

        public void Alterar_Qtd_Pessoas(int idMovto, int qtd) throws Exception {
            call("Alterar_Qtd_Pessoas", idMovto, qtd);
        }

        public void Alterar_Qtd_Rodizios_MM(int idMovto, int qtd) throws Exception {
            call("Alterar_Qtd_Rodizios_MM", idMovto, qtd);
        }

        public void Alterar_Qtd_Rodizios_CC(int idMovto, int qtd) throws Exception {
            call("Alterar_Qtd_Rodizios_CC", idMovto, qtd);
        }

        public void Alterar_Qtd_Pessoas_CC(int idMovto, int qtd) throws Exception {
            call("Alterar_Qtd_Pessoas_CC", idMovto, qtd);
        }

        public TransferirItemMesaReturns TransferirItemMesa(int idItem, String numeroDestino, String loginGarcom) throws Exception {
            TransferirItemMesaReturns r = new TransferirItemMesaReturns();
            r.Error = error(call("TransferirItemMesa", idItem, numeroDestino, loginGarcom));
            return r;
        }

        public TransferirItemComandaReturns TransferirItemComanda(int idItem, String numeroDestino, String loginGarcom) throws Exception {
            TransferirItemComandaReturns r = new TransferirItemComandaReturns();
            r.Error = error(call("TransferirItemComanda", idItem, numeroDestino, loginGarcom));
            return r;
        }

        public Alterar_CC_Numero_MesaReturns Alterar_CC_Numero_Mesa(int idComanda, String nroMesa) throws Exception {
            Alterar_CC_Numero_MesaReturns r = new Alterar_CC_Numero_MesaReturns();
            r.Error = error(call("Alterar_CC_Numero_Mesa", idComanda, nroMesa));
            return r;
        }

        public boolean GravarMM_Json(TJSONObject cabecalho, TJSONArray itens) throws Exception {
            return call("GravarMM_Json", cabecalho, itens).getBoolean("result");
        }

        public boolean GravarCC_Json(TJSONObject cabecalho, TJSONArray itens) throws Exception {
            return call("GravarCC_Json", cabecalho, itens).getBoolean("result");
        }

        public TDBXReader ImpressorasRecados() throws Exception {
            return new TDBXReader(call("ImpressorasRecados"));
        }

        public boolean ImprimirRecado(int idGarcom, int idImpressora, String msg) throws Exception {
            return call("ImprimirRecado", idGarcom, idImpressora, msg).getBoolean("result");
        }

        public TDBXReader GerarIMEI(String androidId) throws Exception {
            return new TDBXReader(call("GerarIMEI", androidId));
        }

        public TDBXReader Areas() throws Exception {
            return new TDBXReader(call("Areas"));
        }

        public TDBXReader MapaMesas(int idArea) throws Exception {
            return new TDBXReader(call("MapaMesas", idArea));
        }

        public TDBXReader Mesa(int idMesa) throws Exception {
            return new TDBXReader(call("Mesa", idMesa));
        }

        public TDBXReader Mesas() throws Exception {
            return new TDBXReader(call("Mesas"));
        }

        public TDBXReader ComandasLista() throws Exception {
            return new TDBXReader(call("ComandasLista"));
        }

        public TDBXReader Comandas() throws Exception {
            return new TDBXReader(call("Comandas"));
        }

        public TDBXReader Comanda(int idComanda) throws Exception {
            return new TDBXReader(call("Comanda", idComanda));
        }

        public boolean isComandaAberta(int idComanda) throws Exception {
            return call("isComandaAberta", idComanda).getBoolean("result");
        }

        public boolean MesaLivre(int idMesa) throws Exception {
            return call("MesaLivre", idMesa).getBoolean("result");
        }

        public boolean ComandaLivre(int idComanda) throws Exception {
            return call("ComandaLivre", idComanda).getBoolean("result");
        }

        public TDBXReader ListarProducaoCC(int idEtapa, int idAtendente) throws Exception {
            return new TDBXReader(call("ListarProducaoCC", idEtapa, idAtendente));
        }

        public TDBXReader ListarProducaoMM(int idEtapa, int idAtendente) throws Exception {
            return new TDBXReader(call("ListarProducaoMM", idEtapa, idAtendente));
        }

        public void NovaEtapaMM(TJSONArray etapas, int idAtendente) throws Exception {
            call("NovaEtapaMM", etapas, idAtendente);
        }

        public void NovaEtapaCC(TJSONArray etapas, int idAtendente) throws Exception {
            call("NovaEtapaCC", etapas, idAtendente);
        }

        public TDBXReader Garcons() throws Exception {
            return new TDBXReader(call("Garcons"));
        }

        public boolean Logar(String login, String senha, int idGarcomLogin) throws Exception {
            return call("Logar", login, senha, idGarcomLogin).getBoolean("result");
        }

        public TDBXReader Impressoras() throws Exception {
            return new TDBXReader(call("Impressoras"));
        }

        public TDBXReader Clientes(String telefone, String cpf) throws Exception {
            return new TDBXReader(call("Clientes", telefone, cpf));
        }

        public TDBXReader Parametros() throws Exception {
            return new TDBXReader(call("Parametros"));
        }

        public boolean ValidaVersaoAPK(String versionName) throws Exception {
            return call("ValidaVersaoAPK", versionName).getBoolean("result");
        }

        public String VersaoServer() throws Exception {
            return text(call("VersaoServer"), "result");
        }

        public int Qtd_Pessoas_MM(int idMesa) throws Exception {
            return call("Qtd_Pessoas_MM", idMesa).getInt("result");
        }

        public boolean isMesaAberta(int idMesa) throws Exception {
            return call("isMesaAberta", idMesa).getBoolean("result");
        }

        public int Qtd_Pessoas_CC(int idComanda) throws Exception {
            return call("Qtd_Pessoas_CC", idComanda).getInt("result");
        }

        private JSONObject call(String method, Object... args) throws Exception {
            if (connection == null) {
                throw new Exception("Sem conexão configurada para " + method);
            }
            StringBuilder sb = new StringBuilder("[");
            for (int i = 0; i < args.length; i++) {
                if (i > 0) {
                    sb.append(',');
                }
                Object a = args[i];
                if (a == null) {
                    sb.append("null");
                } else if (a instanceof String) {
                    sb.append(TJSONObject.quote((String) a));
                } else {
                    sb.append(a.toString());
                }
            }
            return connection.execute(method, sb.append(']').toString());
        }

        private static String text(JSONObject reply, String key) throws Exception {
            return reply.isNull(key) ? "" : String.valueOf(reply.get(key));
        }

        private static String error(JSONObject reply) throws Exception {
            JSONObject result = reply.optJSONObject("result");
            return result == null ? "" : text(result, "Error");
        }
    }
}

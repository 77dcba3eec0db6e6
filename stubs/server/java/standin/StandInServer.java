// Stands in for the restaurant's DataSnap server: an HTTP server on 127.0.0.1 that answers the waiter app's TServerMethods1 calls from stubs/server/seed.json.
package standin;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Wire format (spoken by com.lanronia.javaandroid.DSRESTConnection): {@code POST /datasnap/<Method>}
 * with a JSON array of the arguments in call order. Answers: {@code {"result":value}} (the
 * *Returns methods give {@code {"result":{"Error":"..."}}}), a table
 * {@code {"columns":[..],"types":[int|dbl|str|ts],"rows":[[..]]}} with timestamps as epoch
 * milliseconds, or HTTP 500 {@code {"error":"text"}}.
 */
public final class StandInServer {
    private static final String SEED = "stubs/server/seed.json";

    private final HttpServer http;
    private final ExecutorService pool;
    private final Restaurante restaurante;

    private StandInServer(HttpServer http, ExecutorService pool, Restaurante restaurante) {
        this.http = http;
        this.pool = pool;
        this.restaurante = restaurante;
    }

    /**
     * Starts on 127.0.0.1:port (0 = a free port), with the seed read from the working directory.
     * Failures (no seed file, port taken) are thrown as IllegalStateException.
     */
    public static StandInServer start(int port) {
        try {
            Path seed = Paths.get(SEED);
            if (!Files.isRegularFile(seed)) {
                throw new IllegalStateException("Seed file not found: " + seed.toAbsolutePath());
            }
            Restaurante r = new Restaurante(new JSONObject(new String(Files.readAllBytes(seed), StandardCharsets.UTF_8)));
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            ExecutorService pool = Executors.newCachedThreadPool(task -> {
                Thread t = new Thread(task, "standin-http");
                t.setDaemon(true);
                return t;
            });
            StandInServer s = new StandInServer(http, pool, r);
            http.createContext("/datasnap/", s::handle);
            http.setExecutor(pool);
            http.start();
            return s;
        } catch (IllegalStateException e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException("StandInServer could not start on port " + port + ": " + e, e);
        }
    }

    public int getPort() { return http.getAddress().getPort(); }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** Changes a column of the parameters row (e.g. "MOVTOMESA", "S"). */
    public void setParametro(String column, Object value) {
        synchronized (restaurante) {
            try {
                restaurante.setParametro(column, value);
            } catch (Exception e) {
                throw new IllegalArgumentException(column + ": " + e.getMessage(), e);
            }
        }
    }

    /** What the printer stand-in printed so far, one entry per print. */
    public List<String> getImpressoes() {
        synchronized (restaurante) {
            return new ArrayList<>(restaurante.impressoes);
        }
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        StandInServer s = start(port);
        System.out.println("StandInServer listening on 127.0.0.1:" + s.getPort());
        System.out.flush();
        Thread.currentThread().join();
    }

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        JSONObject reply = new JSONObject();
        String method = ex.getRequestURI().getPath().substring("/datasnap/".length());
        try {
            if (!"POST".equals(ex.getRequestMethod())) {
                throw new Restaurante.Falha("Use POST para " + method);
            }
            JSONArray args = new JSONArray(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            Object result;
            synchronized (restaurante) {
                result = dispatch(method, args);
            }
            if (result instanceof Restaurante.Tabela) {
                reply = tabela((Restaurante.Tabela) result);
            } else {
                reply.put("result", result == null ? JSONObject.NULL : result);
            }
        } catch (Restaurante.Falha e) {
            status = 500;
            reply = erro(e.getMessage());
        } catch (Throwable e) {
            status = 500;
            reply = erro(method + ": " + e);
        }
        byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private Object dispatch(String m, JSONArray a) throws Exception {
        Restaurante r = restaurante;
        switch (m) {
            case "Grupos": return r.Grupos();
            case "Produtos": return r.Produtos();
            case "Unidades": return r.UnidadesPorProduto(0);
            case "UnidadesPorProduto": return r.UnidadesPorProduto(a.getInt(0));
            case "Opcionais": return r.Opcionais();
            case "GravarPDAErros": return r.GravarPDAErros(a.optJSONArray(0));
            case "MovimentoPagtosMM": return r.MovimentoPagtosMM(a.getInt(0));
            case "MovimentoPagtosCC": return r.MovimentoPagtosCC(a.getInt(0));
            case "MovimentoMesa": return r.MovimentoMesa(a.getInt(0));
            case "MovimentoComanda": return r.MovimentoComanda(a.getInt(0));
            case "ListarItensLancados": return r.ListarItensLancados();
            case "ListaItensEntregaCC": return r.ListaItensEntregaCC();
            case "ConcluirEntregaCC": r.ConcluirEntregaCC(a.getInt(0)); return null;
            case "ImprimirConferenciaComanda": return r.ImprimirConferenciaComanda(a.getInt(0), a.getInt(1), str(a, 2));
            case "ImprimirConferenciaMesa": return r.ImprimirConferenciaMesa(a.getInt(0), a.getInt(1), str(a, 2));
            case "Alterar_Qtd_Pessoas": r.Alterar_Qtd_Pessoas(a.getInt(0), a.getInt(1)); return null;
            case "Alterar_Qtd_Rodizios_MM": r.Alterar_Qtd_Rodizios_MM(a.getInt(0), a.getInt(1)); return null;
            case "Alterar_Qtd_Rodizios_CC": r.Alterar_Qtd_Rodizios_CC(a.getInt(0), a.getInt(1)); return null;
            case "Alterar_Qtd_Pessoas_CC": r.Alterar_Qtd_Pessoas_CC(a.getInt(0), a.getInt(1)); return null;
            case "TransferirItemMesa": return erroDe(r.TransferirItemMesa(a.getInt(0), str(a, 1), str(a, 2)));
            case "TransferirItemComanda": return erroDe(r.TransferirItemComanda(a.getInt(0), str(a, 1), str(a, 2)));
            case "Alterar_CC_Numero_Mesa": return erroDe(r.Alterar_CC_Numero_Mesa(a.getInt(0), str(a, 1)));
            case "GravarMM_Json": return r.GravarMM_Json(a.getJSONObject(0), a.getJSONArray(1));
            case "GravarCC_Json": return r.GravarCC_Json(a.getJSONObject(0), a.getJSONArray(1));
            case "ImpressorasRecados": return r.ImpressorasRecados();
            case "ImprimirRecado": return r.ImprimirRecado(a.getInt(0), a.getInt(1), str(a, 2));
            case "GerarIMEI": return r.GerarIMEI(str(a, 0));
            case "Areas": return r.Areas();
            case "MapaMesas": return r.MapaMesas(a.getInt(0));
            case "Mesa": return r.Mesa(a.getInt(0));
            case "Mesas": return r.Mesas();
            case "ComandasLista": return r.ComandasLista();
            case "Comandas": return r.Comandas();
            case "Comanda": return r.Comanda(a.getInt(0));
            case "isComandaAberta": return r.isComandaAberta(a.getInt(0));
            case "MesaLivre": return r.MesaLivre(a.getInt(0));
            case "ComandaLivre": return r.ComandaLivre(a.getInt(0));
            case "ListarProducaoCC": return r.ListarProducao(false, a.getInt(0), a.getInt(1));
            case "ListarProducaoMM": return r.ListarProducao(true, a.getInt(0), a.getInt(1));
            case "NovaEtapaMM": r.NovaEtapa(true, a.optJSONArray(0), a.getInt(1)); return null;
            case "NovaEtapaCC": r.NovaEtapa(false, a.optJSONArray(0), a.getInt(1)); return null;
            case "Garcons": return r.Garcons();
            case "Logar": return r.Logar(str(a, 0), str(a, 1), a.getInt(2));
            case "Impressoras": return r.Impressoras();
            case "Clientes": return r.Clientes(str(a, 0), str(a, 1));
            case "Parametros": return r.Parametros();
            case "ValidaVersaoAPK": return r.ValidaVersaoAPK(str(a, 0));
            case "VersaoServer": return r.VersaoServer();
            case "Qtd_Pessoas_MM": return r.Qtd_Pessoas_MM(a.getInt(0));
            case "isMesaAberta": return r.isMesaAberta(a.getInt(0));
            case "Qtd_Pessoas_CC": return r.Qtd_Pessoas_CC(a.getInt(0));
            default: throw new Restaurante.Falha("Método desconhecido: " + m);
        }
    }

    private static String str(JSONArray a, int i) { return a.isNull(i) ? null : String.valueOf(a.opt(i)); }

    private static JSONObject erroDe(String error) throws Exception {
        return new JSONObject().put("Error", error == null ? "" : error);
    }

    private static JSONObject erro(String msg) {
        try {
            return new JSONObject().put("error", msg == null || msg.isEmpty() ? "Erro no servidor" : msg);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject tabela(Restaurante.Tabela t) throws Exception {
        JSONArray rows = new JSONArray();
        for (Object[] linha : t.linhas) {
            JSONArray row = new JSONArray();
            for (Object v : linha) {
                row.put(v == null ? JSONObject.NULL : v instanceof Date ? (Object) ((Date) v).getTime() : v);
            }
            rows.put(row);
        }
        return new JSONObject().put("columns", new JSONArray(t.colunas)).put("types", new JSONArray(t.tipos))
                .put("rows", rows);
    }
}

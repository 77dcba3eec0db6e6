// Stands in for the restaurant's DataSnap server: the restaurant's data (seed plus what the app sent) and the 51 server methods computed from it.
package standin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * State and behaviour of the stand-in server. Every public-to-the-package method is one server
 * method; a refused call throws {@link Falha}, whose text goes back to the app. Callers hold the
 * server's lock, so nothing here is thread-safe on its own.
 */
final class Restaurante {

    /** A refusal whose message is sent to the app as the server's error text. */
    static final class Falha extends Exception {
        private static final long serialVersionUID = 1L;

        Falha(String message) {
            super(message);
        }
    }

    /** A table answer: column names, their types (int, dbl, str, ts) and rows. */
    static final class Tabela {
        final List<String> colunas = new ArrayList<>();
        final List<String> tipos = new ArrayList<>();
        final List<Object[]> linhas = new ArrayList<>();

        /** spec: "NAME:type,NAME:type,...". */
        Tabela(String spec) {
            for (String c : spec.split(",")) {
                String[] p = c.trim().split(":");
                colunas.add(p[0]);
                tipos.add(p[1]);
            }
        }

        void add(Object... values) {
            linhas.add(values);
        }

        /** One row taken from a seed object; missing keys give "", 0 or 0.0, JSON null gives null. */
        void addDe(JSONObject o) {
            Object[] row = new Object[colunas.size()];
            for (int i = 0; i < row.length; i++) {
                String c = colunas.get(i);
                String t = tipos.get(i);
                if (o.has(c) && o.isNull(c)) {
                    row[i] = null;
                } else if (t.equals("int")) {
                    row[i] = o.optInt(c, 0);
                } else if (t.equals("dbl")) {
                    row[i] = o.optDouble(c, 0.0);
                } else {
                    row[i] = s(o, c);
                }
            }
            linhas.add(row);
        }
    }

    static final class Opcional {
        int idOpcional;
        String nome;
        double qtdade;
        double valor;
    }

    static final class Item {
        int id, idProduto, idGarcom, idImpressao, agrupFrac, idLanc;
        String nome, obs = "", idPdaLanc = "";
        double qtdade, vlrUnit, vlrAcresc;
        Date dh;
        boolean entregue;
        final List<Opcional> opcionais = new ArrayList<>();

        double total() {
            return qtdade * vlrUnit + vlrAcresc;
        }
    }

    static final class Pagto {
        String forma, pessoa;
        double valor;
        Date dh;
    }

    /** A movement of a table (mesa) or a comanda; it is open while it exists. */
    static final class Movto {
        int id, refId, qtdPessoas, rodiziosAtivos = -1;
        boolean mesa;
        String numeroMesa = "", idCliente = "", nomeCliente = "", cpf = "", telefone = "";
        Date abertura;
        final List<Item> itens = new ArrayList<>();
        final List<Pagto> pagtos = new ArrayList<>();
    }

    /** Production row of a launched item: its current stage; it leaves the list once concluded. */
    static final class Producao {
        int id, etapa, idAtendente;
        Item item;
        boolean concluido;
    }

    private final JSONObject parametros;
    private final String versaoApk, versaoServer;
    private final List<JSONObject> garcons, areas, mesas, comandas, grupos, produtos, unidades, opcionais,
            impressoras, impressorasRecados, clientes, etapas;
    private final Map<String, Integer> pdas = new LinkedHashMap<>();
    private final List<Movto> movtos = new ArrayList<>();
    private final List<Producao> producao = new ArrayList<>();
    private final Set<String> retidas = new HashSet<>();
    private final Set<String> lancamentosPda = new HashSet<>();
    final List<JSONObject> pdaErros = new ArrayList<>();
    final List<String> impressoes = new ArrayList<>();
    private int proxMovto = 1, proxItem = 1, proxLanc = 1, proxProducao = 1, proxImpressao = 1, proxPda = 1;

    Restaurante(JSONObject seed) throws Exception {
        parametros = seed.getJSONObject("parametros");
        versaoApk = s(seed, "versaoApk");
        versaoServer = s(seed, "versaoServer");
        garcons = lista(seed, "garcons");
        areas = lista(seed, "areas");
        mesas = lista(seed, "mesas");
        comandas = lista(seed, "comandas");
        grupos = lista(seed, "grupos");
        produtos = lista(seed, "produtos");
        produtos.sort((a, b) -> Integer.compare(a.optInt("ID"), b.optInt("ID")));
        unidades = lista(seed, "unidades");
        opcionais = lista(seed, "opcionais");
        opcionais.sort((a, b) -> Integer.compare(a.optInt("PRODUTO_ID"), b.optInt("PRODUTO_ID")));
        impressoras = lista(seed, "impressoras");
        impressorasRecados = lista(seed, "impressorasRecados");
        clientes = lista(seed, "clientes");
        etapas = lista(seed, "etapas");
        for (JSONObject p : lista(seed, "pdas")) {
            pdas.put(s(p, "IMEI"), p.getInt("ID"));
            proxPda = Math.max(proxPda, p.getInt("ID") + 1);
        }
        for (JSONObject m : lista(seed, "movimentos")) {
            Movto mv = new Movto();
            mv.id = m.getInt("ID");
            mv.mesa = !"C".equals(s(m, "MODULO"));
            mv.refId = mv.mesa ? m.getInt("MESA_ID") : m.getInt("COMANDA_ID");
            mv.qtdPessoas = m.optInt("QTD_PESSOAS", 1);
            mv.numeroMesa = s(m, "NUMERO");
            mv.nomeCliente = s(m, "NOME_CLIENTE");
            mv.abertura = data(s(m, "DH_ABERTURA"));
            proxMovto = Math.max(proxMovto, mv.id + 1);
            movtos.add(mv);
            JSONArray its = m.optJSONArray("itens");
            for (int i = 0; its != null && i < its.length(); i++) {
                JSONObject o = its.getJSONObject(i);
                Item it = novoItem(o, data(s(o, "DH_EMISSAO")));
                it.id = o.getInt("ID");
                proxItem = Math.max(proxItem, it.id + 1);
                JSONArray ops = o.optJSONArray("opcionais");
                for (int k = 0; ops != null && k < ops.length(); k++) {
                    it.opcionais.add(novoOpcional(ops.getJSONObject(k)));
                }
                mv.itens.add(it);
                Producao p = novaProducao(it);
                if (o.has("ETAPA")) {
                    p.etapa = Math.max(0, indiceEtapa(o.getInt("ETAPA")));
                }
            }
            JSONArray pgs = m.optJSONArray("pagtos");
            for (int i = 0; pgs != null && i < pgs.length(); i++) {
                JSONObject o = pgs.getJSONObject(i);
                Pagto p = new Pagto();
                p.forma = s(o, "NOME_FORMA_PAGTO");
                p.valor = o.optDouble("VALOR", 0.0);
                p.pessoa = s(o, "NOME_PESSOA");
                p.dh = data(s(o, "DH_EMISSAO"));
                mv.pagtos.add(p);
            }
        }
    }

    void setParametro(String coluna, Object valor) throws Exception {
        parametros.put(coluna, valor == null ? JSONObject.NULL : valor);
    }

    // ---------------------------------------------------------------- start-up and catalogue

    boolean ValidaVersaoAPK(String versao) { return versaoApk.equals(versao); }

    String VersaoServer() { return versaoServer; }

    Tabela GerarIMEI(String androidId) throws Falha {
        if (androidId == null || androidId.trim().isEmpty()) {
            throw new Falha("Identificação do aparelho em branco");
        }
        Integer id = pdas.get(androidId);
        if (id == null) {
            id = proxPda++;
            pdas.put(androidId, id);
        }
        Tabela t = new Tabela("ID:int,IMEI:str");
        t.add(id, androidId);
        return t;
    }

    Tabela Parametros() throws Exception {
        StringBuilder spec = new StringBuilder();
        List<Object> row = new ArrayList<>();
        for (java.util.Iterator<String> k = parametros.keys(); k.hasNext(); ) {
            String c = k.next();
            Object v = parametros.isNull(c) ? null : parametros.get(c);
            String tipo = v instanceof Integer || v instanceof Long ? "int" : v instanceof Number ? "dbl" : "str";
            spec.append(spec.length() > 0 ? "," : "").append(c).append(':').append(tipo);
            row.add(v instanceof Number || v == null ? v : v.toString());
        }
        Tabela t = new Tabela(spec.toString());
        t.add(row.toArray());
        return t;
    }

    Tabela Garcons() {
        Tabela t = new Tabela("ID:int,NOME:str,LOGIN:str,FLAG_TRANSFERIR:str");
        garcons.forEach(t::addDe);
        return t;
    }

    boolean Logar(String login, String senha, int idGarcomLogin) {
        for (JSONObject g : garcons) {
            if (s(g, "LOGIN").equals(login) && s(g, "SENHA").equals(senha)
                    && (idGarcomLogin <= 0 || g.optInt("ID") == idGarcomLogin)) {
                return true;
            }
        }
        return false;
    }

    Tabela Grupos() {
        Tabela t = new Tabela("ID:int,ID_PAI:int,NOME:str");
        grupos.forEach(t::addDe);
        return t;
    }

    Tabela Produtos() {
        Tabela t = new Tabela("ID:int,GTIN:str,NOME:str,PRC_VENDA:dbl,ID_GRUPO:int,NOME_GRUPO:str,DEPTO_ID:int,"
                + "DEPTO_NOME:str,DEPTO_SINCRONIZAR:str,ID_TAMANHO:int,BAL_PESAVEL:str");
        produtos.forEach(t::addDe);
        return t;
    }

    Tabela UnidadesPorProduto(int produtoId) {
        Tabela t = new Tabela("PRODUTO_ID:int,PRODUTO_GRUPO_ESTOQUE:str,UNIDADE_ID:int,UNIDADE_NOME:str,"
                + "UNIDADE_QTDADE:dbl,EXIGIR_1_UN:str");
        for (JSONObject u : unidades) {
            if (produtoId <= 0 || u.optInt("PRODUTO_ID") == produtoId) {
                t.addDe(u);
            }
        }
        return t;
    }

    Tabela Opcionais() {
        Tabela t = new Tabela("OPCIONAL_ID:int,OPCIONAL_NOME:str,OPCIONAL_REQ_QTDADE:str,OPCIONAL_MULT_QTD_PROD:str,"
                + "OPCIONAL_VALOR:dbl,PRODUTO_ID:int");
        opcionais.forEach(t::addDe);
        return t;
    }

    Tabela Impressoras() {
        Tabela t = new Tabela("ID:int,NOME:str,CAMINHO:str,TIPO:str");
        impressoras.forEach(t::addDe);
        return t;
    }

    Tabela ImpressorasRecados() {
        Tabela t = new Tabela("ID:int,NOME:str");
        impressorasRecados.forEach(t::addDe);
        return t;
    }

    /** Clients whose mobile phone (digits; a number given without DDD matches the end) or CPF/CNPJ matches. */
    Tabela Clientes(String telefone, String cpf) {
        String tel = digitos(telefone), doc = digitos(cpf);
        Tabela t = new Tabela("ID:int,CPF_CNPJ:str,NOME_RAZAO:str,CELULAR:str");
        for (JSONObject c : clientes) {
            String cel = digitos(s(c, "CELULAR"));
            boolean porTel = tel.length() >= 8 && (cel.equals(tel) || cel.endsWith(tel));
            boolean porDoc = !doc.isEmpty() && digitos(s(c, "CPF_CNPJ")).equals(doc);
            if (porTel || porDoc) {
                t.addDe(c);
            }
        }
        return t;
    }

    boolean GravarPDAErros(JSONArray erros) throws Exception {
        for (int i = 0; erros != null && i < erros.length(); i++) {
            pdaErros.add(erros.getJSONObject(i));
        }
        return true;
    }

    // ---------------------------------------------------------------- tables and comandas

    Tabela Areas() {
        Tabela t = new Tabela("ID:int,NOME:str,MESAS_ABERTAS:int");
        for (JSONObject a : areas) {
            int abertas = 0;
            for (JSONObject m : mesas) {
                if (m.optInt("AREA_ID") == a.optInt("ID") && movto(true, m.optInt("MESA_ID")) != null) {
                    abertas++;
                }
            }
            t.add(a.optInt("ID"), s(a, "NOME"), abertas);
        }
        return t;
    }

    private static final String COLS_MESA = "MESA_ID:int,MESA_NRO:str,AREA_ID:int,MOVTO_ID:int,MOVTO_VLR_TOTAL:dbl,"
            + "QTD_PESSOAS:int,QTD_COUVERT:dbl,QTD_RODIZIOS_TT:int,QTD_RODIZIOS_ATIVOS:int";

    private void linhaMesa(Tabela t, JSONObject m) {
        Movto mv = movto(true, m.optInt("MESA_ID"));
        t.add(m.optInt("MESA_ID"), s(m, "MESA_NRO"), m.optInt("AREA_ID"), mv == null ? 0 : mv.id, total(mv),
                mv == null ? 0 : mv.qtdPessoas, couvert(mv), rodiziosTT(mv), rodiziosAtivos(mv));
    }

    /** idArea 0 gives every table. */
    Tabela MapaMesas(int idArea) {
        Tabela t = new Tabela(COLS_MESA);
        for (JSONObject m : mesas) {
            if (idArea <= 0 || m.optInt("AREA_ID") == idArea) {
                linhaMesa(t, m);
            }
        }
        return t;
    }

    Tabela Mesa(int idMesa) {
        Tabela t = new Tabela(COLS_MESA);
        JSONObject m = mesa(idMesa);
        if (m != null) {
            linhaMesa(t, m);
        }
        return t;
    }

    Tabela Mesas() {
        Tabela t = new Tabela("MESA_ID:int,MESA_NRO:str,AREA_ID:int");
        mesas.forEach(t::addDe);
        return t;
    }

    Tabela ComandasLista() {
        Tabela t = new Tabela("COMANDA_ID:int,COMANDA_NRO:str,NRO_PULSEIRA:str");
        comandas.forEach(t::addDe);
        return t;
    }

    private static final String COLS_COMANDA = "COMANDA_ID:int,COMANDA_NRO:str,NRO_PULSEIRA:str,MOVTO_ID:int,NUMERO:str,"
            + "MOVTO_VLR_TOTAL:dbl,QTD_PESSOAS:int,NOME_CLIENTE:str,QTD_RODIZIOS_TT:int,QTD_RODIZIOS_ATIVOS:int";

    private void linhaComanda(Tabela t, JSONObject c) {
        Movto mv = movto(false, c.optInt("COMANDA_ID"));
        t.add(c.optInt("COMANDA_ID"), s(c, "COMANDA_NRO"), s(c, "NRO_PULSEIRA"), mv == null ? 0 : mv.id,
                mv == null ? "" : mv.numeroMesa, total(mv), mv == null ? 0 : mv.qtdPessoas,
                mv == null ? "" : mv.nomeCliente, rodiziosTT(mv), rodiziosAtivos(mv));
    }

    Tabela Comandas() {
        Tabela t = new Tabela(COLS_COMANDA);
        comandas.forEach(c -> linhaComanda(t, c));
        return t;
    }

    Tabela Comanda(int idComanda) {
        Tabela t = new Tabela(COLS_COMANDA);
        JSONObject c = comanda(idComanda);
        if (c != null) {
            linhaComanda(t, c);
        }
        return t;
    }

    boolean isMesaAberta(int idMesa) { return movto(true, idMesa) != null; }

    boolean isComandaAberta(int idComanda) { return movto(false, idComanda) != null; }

    int Qtd_Pessoas_MM(int idMesa) {
        Movto mv = movto(true, idMesa);
        return mv == null ? 0 : mv.qtdPessoas;
    }

    int Qtd_Pessoas_CC(int idComanda) {
        Movto mv = movto(false, idComanda);
        return mv == null ? 0 : mv.qtdPessoas;
    }

    /** Free for launching: not held by a check print. */
    boolean MesaLivre(int idMesa) { return !retidas.contains(retencao(true, idMesa)); }

    boolean ComandaLivre(int idComanda) { return !retidas.contains(retencao(false, idComanda)); }

    private static String retencao(boolean ehMesa, int refId) { return (ehMesa ? "M" : "C") + refId; }

    // ---------------------------------------------------------------- movement contents

    private static final String COLS_ITEM = "ID:int,ID_PRODUTO:int,NOME_PRODUTO:str,ID_GARCOM:int,QTDADE:dbl,VLR_UNIT:dbl,"
            + "VLR_ACRESC:dbl,VLR_DESC:dbl,VLR_TOTAL:dbl,DH_EMISSAO:ts,QTD_PESSOAS:int,ID_IMPRESSAO:int,NOME_CLIENTE:str,"
            + "OPCIONAIS:str";

    Tabela MovimentoMesa(int idMovto) { return itens(movtoPorId(idMovto, true)); }

    Tabela MovimentoComanda(int idMovto) { return itens(movtoPorId(idMovto, false)); }

    private Tabela itens(Movto mv) {
        Tabela t = new Tabela(COLS_ITEM);
        if (mv != null) {
            for (Item it : mv.itens) {
                t.add(it.id, it.idProduto, it.nome, it.idGarcom, it.qtdade, it.vlrUnit, it.vlrAcresc, 0.0, it.total(),
                        it.dh, mv.qtdPessoas, it.idImpressao, mv.nomeCliente, textoOpcionais(it));
            }
        }
        return t;
    }

    Tabela MovimentoPagtosMM(int idMovto) { return pagtos(movtoPorId(idMovto, true)); }

    Tabela MovimentoPagtosCC(int idMovto) { return pagtos(movtoPorId(idMovto, false)); }

    private Tabela pagtos(Movto mv) {
        Tabela t = new Tabela("NOME_FORMA_PAGTO:str,VALOR:dbl,NOME_PESSOA:str,DH_EMISSAO:ts");
        if (mv != null) {
            for (Pagto p : mv.pagtos) {
                t.add(p.forma, p.valor, p.pessoa, p.dh);
            }
        }
        return t;
    }

    /** Every item of every open movement, all waiters; NUMERO is the table or comanda number. */
    Tabela ListarItensLancados() {
        Tabela t = new Tabela("NUMERO:str,NOME_GARCOM:str,NOME_CLIENTE:str,NOME_PRODUTO:str,DH_EMISSAO:ts,QTDADE:dbl,"
                + "VLR_TOTAL:dbl");
        for (Movto mv : movtos) {
            for (Item it : mv.itens) {
                t.add(numero(mv), nomeGarcom(it.idGarcom), mv.nomeCliente, it.nome, it.dh, it.qtdade, it.total());
            }
        }
        return t;
    }

    // ---------------------------------------------------------------- launching

    boolean GravarMM_Json(JSONObject cab, JSONArray itens) throws Exception {
        int idMesa = cab.optInt("ID_MESA", 0);
        JSONObject m = mesa(idMesa);
        if (m == null) {
            throw new Falha("Mesa " + idMesa + " não encontrada");
        }
        if (!MesaLivre(idMesa)) {
            throw new Falha("Mesa " + s(m, "MESA_NRO") + " bloqueada para lançamento (conferência impressa)");
        }
        List<Item> novos = lerItens(itens);
        Movto mv = aberto(true, idMesa);
        if (cab.optInt("QTD_PESSOAS", 0) > 0) {
            mv.qtdPessoas = cab.getInt("QTD_PESSOAS");
        }
        lancar(mv, novos);
        return true;
    }

    boolean GravarCC_Json(JSONObject cab, JSONArray itens) throws Exception {
        int idComanda = cab.optInt("ID_COMANDA", 0);
        JSONObject c = idComanda > 0 ? comanda(idComanda) : comandaPorNumero(s(cab, "NUMERO"));
        if (c == null) {
            throw new Falha("Comanda " + (idComanda > 0 ? String.valueOf(idComanda) : s(cab, "NUMERO")) + " não encontrada");
        }
        idComanda = c.optInt("COMANDA_ID");
        if (!ComandaLivre(idComanda)) {
            throw new Falha("Comanda " + s(c, "COMANDA_NRO") + " bloqueada para lançamento (conferência impressa)");
        }
        List<Item> novos = lerItens(itens);
        Movto mv = aberto(false, idComanda);
        if (cab.optInt("QTD_PESSOAS", 0) > 0) {
            mv.qtdPessoas = cab.getInt("QTD_PESSOAS");
        }
        if (!s(cab, "ID_MESA").trim().isEmpty()) {
            mv.numeroMesa = s(cab, "ID_MESA").trim();
        }
        if (!s(cab, "ID_CLIENTE").isEmpty()) {
            mv.idCliente = s(cab, "ID_CLIENTE");
        }
        if (!s(cab, "NOME_CLIENTE").isEmpty()) {
            mv.nomeCliente = s(cab, "NOME_CLIENTE");
        } else if (mv.nomeCliente.isEmpty() && !mv.idCliente.isEmpty()) {
            for (JSONObject cl : clientes) {
                if (String.valueOf(cl.optInt("ID")).equals(mv.idCliente)) {
                    mv.nomeCliente = s(cl, "NOME_RAZAO");
                }
            }
        }
        if (!s(cab, "CPF_CNPJ").isEmpty()) {
            mv.cpf = s(cab, "CPF_CNPJ");
        }
        if (!s(cab, "TELEFONE").isEmpty()) {
            mv.telefone = s(cab, "TELEFONE");
        }
        lancar(mv, novos);
        return true;
    }

    /** Items of a flat array, each followed by its optionals; checked fully before anything is stored. */
    private List<Item> lerItens(JSONArray itens) throws Exception {
        List<Item> novos = new ArrayList<>();
        Date agora = new Date();
        for (int i = 0; itens != null && i < itens.length(); i++) {
            JSONObject o = itens.getJSONObject(i);
            if (o.has("ID_PRODUTO")) {
                if (o.optDouble("QTDADE", 0.0) <= 0) {
                    throw new Falha("Quantidade inválida para o produto " + o.optInt("ID_PRODUTO"));
                }
                if (garcom(o.optInt("ID_GARCOM")) == null) {
                    throw new Falha("Garçom " + o.optInt("ID_GARCOM") + " não encontrado");
                }
                novos.add(novoItem(o, agora));
            } else if (o.has("ID_OPCIONAL")) {
                if (novos.isEmpty()) {
                    throw new Falha("Opcional " + o.optInt("ID_OPCIONAL") + " sem item antes dele");
                }
                novos.get(novos.size() - 1).opcionais.add(novoOpcional(o));
            } else {
                throw new Falha("Objeto sem ID_PRODUTO nem ID_OPCIONAL na posição " + i);
            }
        }
        if (novos.isEmpty()) {
            throw new Falha("Pedido sem itens");
        }
        String lanc = novos.get(0).idPdaLanc;
        if (!lanc.isEmpty() && lancamentosPda.contains(lanc)) {
            throw new Falha("Duplicidade: lançamento " + lanc + " já registrado");
        }
        return novos;
    }

    private void lancar(Movto mv, List<Item> novos) {
        int idLanc = proxLanc++;
        for (Item it : novos) {
            it.id = proxItem++;
            it.idLanc = idLanc;
            mv.itens.add(it);
            novaProducao(it);
        }
        if (!novos.get(0).idPdaLanc.isEmpty()) {
            lancamentosPda.add(novos.get(0).idPdaLanc);
        }
    }

    private Item novoItem(JSONObject o, Date dh) throws Falha {
        JSONObject p = produto(o.optInt("ID_PRODUTO"));
        if (p == null) {
            throw new Falha("Produto " + o.optInt("ID_PRODUTO") + " não encontrado");
        }
        Item it = new Item();
        it.idProduto = o.optInt("ID_PRODUTO");
        it.nome = s(p, "NOME");
        it.idGarcom = o.optInt("ID_GARCOM");
        it.qtdade = o.optDouble("QTDADE", 0.0);
        it.vlrUnit = o.optDouble("VLR_UNIT", p.optDouble("PRC_VENDA", 0.0));
        it.vlrAcresc = o.optDouble("VLR_ACRESC", 0.0);
        it.obs = s(o, "OBS");
        it.agrupFrac = o.optInt("ID_AGRUP_FRAC", 0);
        it.idPdaLanc = s(o, "ID_PDA_LANC");
        it.dh = dh;
        return it;
    }

    private Opcional novoOpcional(JSONObject o) throws Falha {
        Opcional op = new Opcional();
        op.idOpcional = o.optInt("ID_OPCIONAL");
        op.qtdade = o.optDouble("QTDADE", 0.0);
        op.valor = o.optDouble("VALOR", 0.0);
        for (JSONObject c : opcionais) {
            if (c.optInt("OPCIONAL_ID") == op.idOpcional) {
                op.nome = s(c, "OPCIONAL_NOME");
                return op;
            }
        }
        throw new Falha("Opcional " + op.idOpcional + " não encontrado");
    }

    /** The open movement of the table or comanda, opening one when there is none. */
    private Movto aberto(boolean ehMesa, int refId) {
        Movto mv = movto(ehMesa, refId);
        if (mv != null) {
            return mv;
        }
        mv = new Movto();
        mv.id = proxMovto++;
        mv.mesa = ehMesa;
        mv.refId = refId;
        mv.qtdPessoas = 1;
        mv.abertura = new Date();
        movtos.add(mv);
        return mv;
    }

    // ---------------------------------------------------------------- changing a movement

    void Alterar_Qtd_Pessoas(int idMovto, int qtd) throws Falha {
        exigeMovto(idMovto, true).qtdPessoas = Math.max(0, qtd);
    }

    void Alterar_Qtd_Pessoas_CC(int idMovto, int qtd) throws Falha {
        exigeMovto(idMovto, false).qtdPessoas = Math.max(0, qtd);
    }

    void Alterar_Qtd_Rodizios_MM(int idMovto, int qtd) throws Falha {
        exigeMovto(idMovto, true).rodiziosAtivos = Math.max(0, qtd);
    }

    void Alterar_Qtd_Rodizios_CC(int idMovto, int qtd) throws Falha {
        exigeMovto(idMovto, false).rodiziosAtivos = Math.max(0, qtd);
    }

    /** "" on success, else the reason. An empty number unlinks the table. */
    String Alterar_CC_Numero_Mesa(int idComanda, String nroMesa) {
        JSONObject c = comanda(idComanda);
        if (c == null) {
            return "Comanda " + idComanda + " não encontrada";
        }
        Movto mv = movto(false, idComanda);
        if (mv == null) {
            return "Comanda " + s(c, "COMANDA_NRO") + " não está aberta";
        }
        String nro = nroMesa == null ? "" : nroMesa.trim();
        if (!nro.isEmpty() && mesaPorNumero(nro) == null) {
            return "Mesa " + nro + " não encontrada";
        }
        mv.numeroMesa = nro;
        return "";
    }

    String TransferirItemMesa(int idItem, String numeroDestino, String login) {
        return transferir(true, idItem, numeroDestino, login);
    }

    String TransferirItemComanda(int idItem, String numeroDestino, String login) {
        return transferir(false, idItem, numeroDestino, login);
    }

    /** Moves one item to the open movement of the destination (opening one); "" or the reason. */
    private String transferir(boolean ehMesa, int idItem, String numeroDestino, String login) {
        String tipo = ehMesa ? "Mesa" : "Comanda";
        JSONObject g = null;
        for (JSONObject x : garcons) {
            if (s(x, "LOGIN").equals(login)) {
                g = x;
            }
        }
        if (g == null) {
            return "Garçom " + login + " não encontrado";
        }
        if (!"S".equals(s(g, "FLAG_TRANSFERIR"))) {
            return "Garçom " + s(g, "NOME") + " sem permissão para transferir itens";
        }
        Movto origem = null;
        Item item = null;
        for (Movto mv : movtos) {
            for (Item it : mv.itens) {
                if (it.id == idItem && mv.mesa == ehMesa) {
                    origem = mv;
                    item = it;
                }
            }
        }
        if (item == null) {
            return "Item " + idItem + " não encontrado";
        }
        JSONObject destino = ehMesa ? mesaPorNumero(numeroDestino) : comandaPorNumero(numeroDestino);
        if (destino == null) {
            return tipo + " " + (numeroDestino == null ? "" : numeroDestino.trim()) + " não encontrada";
        }
        int idDestino = destino.optInt(ehMesa ? "MESA_ID" : "COMANDA_ID");
        if (idDestino == origem.refId) {
            return "O item já está nesta " + tipo.toLowerCase(Locale.ROOT);
        }
        if (retidas.contains(retencao(ehMesa, idDestino))) {
            return tipo + " " + numeroDestino.trim() + " bloqueada para lançamento (conferência impressa)";
        }
        Movto mv = aberto(ehMesa, idDestino);
        origem.itens.remove(item);
        mv.itens.add(item);
        if (origem.itens.isEmpty() && origem.pagtos.isEmpty()) {
            movtos.remove(origem);
        }
        return "";
    }

    // ---------------------------------------------------------------- printers

    boolean ImprimirConferenciaMesa(int idMovto, int idImpressora, String nomeGarcom) throws Falha {
        return conferencia(exigeMovto(idMovto, true), idImpressora, nomeGarcom);
    }

    boolean ImprimirConferenciaComanda(int idMovto, int idImpressora, String nomeGarcom) throws Falha {
        return conferencia(exigeMovto(idMovto, false), idImpressora, nomeGarcom);
    }

    private boolean conferencia(Movto mv, int idImpressora, String nomeGarcom) throws Falha {
        JSONObject imp = porId(impressoras, "ID", idImpressora);
        if (imp == null) {
            throw new Falha("Impressora " + idImpressora + " não encontrada");
        }
        int nr = proxImpressao++;
        StringBuilder sb = new StringBuilder();
        sb.append("[Impressora ").append(idImpressora).append(" - ").append(s(imp, "NOME")).append(" (")
                .append(s(imp, "CAMINHO")).append(")]\n");
        sb.append("CONFERÊNCIA ").append(mv.mesa ? "MESA " : "COMANDA ").append(numero(mv))
                .append(" - movimento ").append(mv.id).append(" - impressão ").append(nr).append('\n');
        if (!mv.mesa && !mv.numeroMesa.isEmpty()) {
            sb.append("Mesa: ").append(mv.numeroMesa).append('\n');
        }
        if (!mv.nomeCliente.isEmpty()) {
            sb.append("Cliente: ").append(mv.nomeCliente).append('\n');
        }
        sb.append("Garçom: ").append(nomeGarcom == null ? "" : nomeGarcom).append('\n');
        sb.append("Pessoas: ").append(mv.qtdPessoas).append('\n');
        for (Item it : mv.itens) {
            sb.append(String.format(Locale.ROOT, "%8.3f x %-28s %9.2f %9.2f%n", it.qtdade, it.nome, it.vlrUnit, it.total()));
            for (Opcional op : it.opcionais) {
                sb.append("           + ").append(textoOpcional(op)).append('\n');
            }
            if (it.idImpressao == 0) {
                it.idImpressao = nr;
            }
        }
        for (Pagto p : mv.pagtos) {
            sb.append(String.format(Locale.ROOT, "Pago (%s): %.2f%n", p.forma, p.valor));
        }
        sb.append(String.format(Locale.ROOT, "TOTAL: %.2f%n", total(mv)));
        imprimir(sb.toString());
        if ("S".equals(s(parametros, mv.mesa ? "MOD_MM_CONF_BLOQ" : "MOD_CC_CONF_BLOQ"))) {
            retidas.add(retencao(mv.mesa, mv.refId));
        }
        return true;
    }

    boolean ImprimirRecado(int idGarcom, int idImpressora, String msg) throws Falha {
        JSONObject imp = porId(impressorasRecados, "ID", idImpressora);
        if (imp == null) {
            throw new Falha("Impressora de recados " + idImpressora + " não encontrada");
        }
        imprimir("[Impressora de recados " + idImpressora + " - " + s(imp, "NOME") + "]\nRECADO de "
                + nomeGarcom(idGarcom) + "\n" + (msg == null ? "" : msg) + "\n");
        return true;
    }

    private void imprimir(String texto) {
        impressoes.add(texto);
        System.out.println(texto);
        System.out.flush();
    }

    // ---------------------------------------------------------------- delivery and production

    /** Undelivered items launched on comandas, grouped by launch (ID_LANC). */
    Tabela ListaItensEntregaCC() {
        List<Item> pendentes = new ArrayList<>();
        for (Movto mv : movtos) {
            for (Item it : mv.itens) {
                if (!mv.mesa && it.idLanc > 0 && !it.entregue) {
                    pendentes.add(it);
                }
            }
        }
        pendentes.sort((a, b) -> a.idLanc != b.idLanc ? Integer.compare(a.idLanc, b.idLanc) : Integer.compare(a.id, b.id));
        Tabela t = new Tabela("ID_LANC:int,NOME_PRODUTO:str,QTDADE:dbl");
        for (Item it : pendentes) {
            t.add(it.idLanc, it.nome, it.qtdade);
        }
        return t;
    }

    void ConcluirEntregaCC(int idLanc) throws Falha {
        boolean achou = false;
        for (Movto mv : movtos) {
            for (Item it : mv.itens) {
                if (!mv.mesa && it.idLanc == idLanc && !it.entregue) {
                    it.entregue = true;
                    achou = true;
                }
            }
        }
        if (!achou) {
            throw new Falha("Lançamento " + idLanc + " sem itens a entregar");
        }
    }

    /** Rows of items not past their last stage; idEtapa > 0 keeps that stage only. One row per optional. */
    Tabela ListarProducao(boolean ehMesa, int idEtapa, int idAtendente) {
        Tabela t = new Tabela("ID:int,ID_ITEM:int,ID_ETAPA:int,NUMERO_MESA:str,NOME_ETAPA:str,ID_ATENDENTE:int,"
                + "NOME_ATENDENTE:str,DH_EMISSAO:ts,CONCLUIDO:str,ID_GARCOM:int,NOME_GARCOM:str,ID_PRODUTO:int,"
                + "NOME_PRODUTO:str,MODULO:str,NOME_OPCIONAL:str,QTDADE_OPCIONAL:dbl");
        for (Producao p : producao) {
            Movto mv = movtoDoItem(p.item);
            if (p.concluido || mv == null || mv.mesa != ehMesa) {
                continue;
            }
            JSONObject etapa = etapas.get(p.etapa);
            if (idEtapa > 0 && etapa.optInt("ID") != idEtapa) {
                continue;
            }
            Item it = p.item;
            List<Opcional> ops = it.opcionais;
            for (int k = 0; k < Math.max(1, ops.size()); k++) {
                Opcional op = k < ops.size() ? ops.get(k) : null;
                t.add(p.id, it.id, etapa.optInt("ID"), numero(mv), s(etapa, "NOME"), p.idAtendente,
                        p.idAtendente > 0 ? nomeGarcom(p.idAtendente) : "", it.dh, "N", it.idGarcom,
                        nomeGarcom(it.idGarcom), it.idProduto, it.nome, ehMesa ? "M" : "C",
                        op == null ? "" : op.nome, op == null ? 0.0 : op.qtdade);
            }
        }
        return t;
    }

    /** Moves each row (FID) past its stage FID_ETAPA; past the last stage it is concluded. */
    void NovaEtapa(boolean ehMesa, JSONArray linhas, int idAtendente) throws Exception {
        for (int i = 0; linhas != null && i < linhas.length(); i++) {
            JSONObject o = linhas.getJSONObject(i);
            Producao p = null;
            for (Producao x : producao) {
                if (x.id == o.optInt("FID")) {
                    p = x;
                }
            }
            Movto mv = p == null ? null : movtoDoItem(p.item);
            if (p == null || p.concluido || mv == null || mv.mesa != ehMesa) {
                throw new Falha("Produção " + o.optInt("FID") + " não encontrada");
            }
            int atual = o.has("FID_ETAPA") ? indiceEtapa(o.optInt("FID_ETAPA")) : p.etapa;
            if (atual != p.etapa) {
                continue; // already moved past the stage the app saw
            }
            int atendente = idAtendente > 0 ? idAtendente : o.optInt("FID_ATENDENTE", 0);
            if (atendente > 0) {
                p.idAtendente = atendente;
            }
            if (p.etapa + 1 < etapas.size()) {
                p.etapa++;
            } else {
                p.concluido = true;
            }
        }
    }

    private Producao novaProducao(Item it) {
        Producao p = new Producao();
        p.id = proxProducao++;
        p.item = it;
        producao.add(p);
        return p;
    }

    // ---------------------------------------------------------------- helpers

    private Movto movto(boolean ehMesa, int refId) {
        for (Movto mv : movtos) {
            if (mv.mesa == ehMesa && mv.refId == refId) {
                return mv;
            }
        }
        return null;
    }

    private Movto movtoPorId(int id, boolean ehMesa) {
        for (Movto mv : movtos) {
            if (mv.id == id && mv.mesa == ehMesa) {
                return mv;
            }
        }
        return null;
    }

    private Movto exigeMovto(int id, boolean ehMesa) throws Falha {
        Movto mv = movtoPorId(id, ehMesa);
        if (mv == null) {
            throw new Falha("Movimento " + id + (ehMesa ? " de mesa" : " de comanda") + " não encontrado");
        }
        return mv;
    }

    private Movto movtoDoItem(Item it) {
        for (Movto mv : movtos) {
            if (mv.itens.contains(it)) {
                return mv;
            }
        }
        return null;
    }

    private double total(Movto mv) {
        double t = 0;
        if (mv != null) {
            for (Item it : mv.itens) {
                t += it.total();
            }
        }
        return t;
    }

    private double couvert(Movto mv) {
        return mv != null && "S".equals(s(parametros, "CA_ATIVO")) ? mv.qtdPessoas : 0.0;
    }

    /** Rodízios served: the quantity of rodízio products (RODIZIO "S") in the movement. */
    private int rodiziosTT(Movto mv) {
        double q = 0;
        if (mv != null) {
            for (Item it : mv.itens) {
                JSONObject p = produto(it.idProduto);
                if (p != null && "S".equals(s(p, "RODIZIO"))) {
                    q += it.qtdade;
                }
            }
        }
        return (int) Math.round(q);
    }

    private int rodiziosAtivos(Movto mv) {
        if (mv == null) {
            return 0;
        }
        return mv.rodiziosAtivos < 0 ? rodiziosTT(mv) : mv.rodiziosAtivos;
    }

    private String numero(Movto mv) {
        JSONObject o = mv.mesa ? mesa(mv.refId) : comanda(mv.refId);
        return o == null ? "" : s(o, mv.mesa ? "MESA_NRO" : "COMANDA_NRO");
    }

    private String textoOpcionais(Item it) {
        StringBuilder sb = new StringBuilder();
        for (Opcional op : it.opcionais) {
            sb.append(sb.length() > 0 ? ", " : "").append(textoOpcional(op));
        }
        return sb.toString();
    }

    private static String textoOpcional(Opcional op) {
        String q = op.qtdade > 0 ? (op.qtdade == Math.rint(op.qtdade) ? String.valueOf((long) op.qtdade)
                : String.valueOf(op.qtdade)) + " x " : "";
        return q + op.nome + (op.valor != 0 ? String.format(Locale.ROOT, " (+%.2f)", op.valor) : "");
    }

    private String nomeGarcom(int id) {
        JSONObject g = garcom(id);
        return g == null ? "" : s(g, "NOME");
    }

    private int indiceEtapa(int idEtapa) {
        for (int i = 0; i < etapas.size(); i++) {
            if (etapas.get(i).optInt("ID") == idEtapa) {
                return i;
            }
        }
        return -1;
    }

    private JSONObject garcom(int id) { return porId(garcons, "ID", id); }

    private JSONObject mesa(int id) { return porId(mesas, "MESA_ID", id); }

    private JSONObject comanda(int id) { return porId(comandas, "COMANDA_ID", id); }

    private JSONObject produto(int id) { return porId(produtos, "ID", id); }

    private JSONObject mesaPorNumero(String nro) { return porNumero(mesas, "MESA_NRO", nro); }

    private JSONObject comandaPorNumero(String nro) { return porNumero(comandas, "COMANDA_NRO", nro); }

    private static JSONObject porId(List<JSONObject> l, String chave, int id) {
        for (JSONObject o : l) {
            if (o.optInt(chave, Integer.MIN_VALUE) == id) {
                return o;
            }
        }
        return null;
    }

    /** Numbers compare as integers ("012" is comanda 12). */
    private static JSONObject porNumero(List<JSONObject> l, String chave, String nro) {
        try {
            int n = Integer.parseInt(nro == null ? "" : nro.trim());
            for (JSONObject o : l) {
                if (Integer.parseInt(s(o, chave).trim()) == n) {
                    return o;
                }
            }
        } catch (NumberFormatException e) {
            return null;
        }
        return null;
    }

    private static List<JSONObject> lista(JSONObject seed, String chave) throws Exception {
        List<JSONObject> l = new ArrayList<>();
        JSONArray a = seed.optJSONArray(chave);
        for (int i = 0; a != null && i < a.length(); i++) {
            l.add(a.getJSONObject(i));
        }
        return l;
    }

    /** The text of a key; "" when missing or null (org.json would give "null"). */
    static String s(JSONObject o, String chave) { return o.isNull(chave) ? "" : String.valueOf(o.opt(chave)); }

    private static String digitos(String s) { return s == null ? "" : s.replaceAll("\\D", ""); }

    private static Date data(String texto) throws Exception {
        return texto.isEmpty() ? new Date() : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).parse(texto);
    }
}

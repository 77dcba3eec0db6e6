/*
 * Holds the parameter set the server sends, read-only once built: the full constructor sets every
 * field and the getters only read them, with no setters. ConsumoJobsTest shows several of these
 * values steering the bill screen, each one set under the server's parameter name before login.
 */
package entidade;

/**
 * Server parameters. Flags that the server sends as "S"/"N" arrive here already converted to
 * boolean; movtoMesa, contaCliente, ca_ativo and ca_modalidade stay as the server sent them.
 */
public class Res_Parametros {

    private int id;
    private boolean maior_valor;
    /**
     * With MOVTOMESA "N" and CONTACLIENTE "S" on the server the app runs in comanda mode, as
     * ConsumoJobsTest's menuComanda sets up.
     */
    private String movtoMesa = "";
    private String contaCliente = "";
    /**
     * With CA_ATIVO "S" and CA_MODALIDADE "C" on a comanda, the bill shows the couvert row, valued
     * at 5.00 in the test data.
     */
    private String ca_ativo = "";
    private String ca_modalidade = "";
    private double ca_valor;
    private boolean transferencia_item;
    private boolean transferencia_todos;
    /**
     * When true, printing a table's check holds that table, and a new launch from the bill is
     * refused with mesa_nao_liberada.
     */
    private boolean mod_mm_conf_bloq;
    private boolean mod_evento;
    private boolean mod_pda_mapa_valor;
    private boolean mod_pda_cc_ident_cli;
    /**
     * When false, the bill hides every total field.
     */
    private boolean mod_pda_consumo_valor;
    private boolean mod_servicos;
    private boolean mod_pda_confirmacao;
    private boolean mod_cc_conf_bloq;
    /**
     * When true, launching from the bill opens AbreMesa with the people count filled in, instead
     * of going straight to the product menu.
     */
    private boolean mod_pda_qtd_pessoas_inic;
    private boolean mod_pda_qtd_pessoas_abrir;
    private boolean mod_pda_cc_ident_cli_permit;
    private boolean mod_producao_entrega_pda;

    /**
     * Placeholder until the server parameters load: id 0 (read as "not loaded"), "" strings and
     * every flag false.
     */
    public Res_Parametros() {
    }

    /**
     * perc_cc_servico, perc_mm_servico, mod_producao, mod_pda_cc_req_cpf and mod_pda_ddd are
     * accepted but not stored.
     */
    public Res_Parametros(int id, boolean maior_valor, double perc_cc_servico, double perc_mm_servico,
                          String movtoMesa, String contaCliente, String ca_ativo, String ca_modalidade,
                          double ca_valor, boolean transferencia_item, boolean transferencia_todos,
                          boolean mod_mm_conf_bloq, boolean mod_evento, boolean mod_producao,
                          boolean mod_producao_entrega_pda, boolean mod_pda_mapa_valor,
                          boolean mod_pda_cc_ident_cli, boolean mod_pda_cc_req_cpf,
                          boolean mod_pda_consumo_valor, boolean mod_servicos,
                          boolean mod_pda_confirmacao, String mod_pda_ddd, boolean mod_cc_conf_bloq,
                          boolean mod_pda_qtd_pessoas_inic, boolean mod_pda_qtd_pessoas_abrir,
                          boolean mod_pda_cc_ident_cli_permit) {
        // Many adjacent parameters share a type, so a caller that swaps two still compiles;
        // mod_producao_entrega_pda comes right after mod_producao in the list, although it is
        // stored last.
        this.id = id;
        this.maior_valor = maior_valor;
        this.movtoMesa = movtoMesa;
        this.contaCliente = contaCliente;
        this.ca_ativo = ca_ativo;
        this.ca_modalidade = ca_modalidade;
        this.ca_valor = ca_valor;
        this.transferencia_item = transferencia_item;
        this.transferencia_todos = transferencia_todos;
        this.mod_mm_conf_bloq = mod_mm_conf_bloq;
        this.mod_evento = mod_evento;
        this.mod_pda_mapa_valor = mod_pda_mapa_valor;
        this.mod_pda_cc_ident_cli = mod_pda_cc_ident_cli;
        this.mod_pda_consumo_valor = mod_pda_consumo_valor;
        this.mod_servicos = mod_servicos;
        this.mod_pda_confirmacao = mod_pda_confirmacao;
        this.mod_cc_conf_bloq = mod_cc_conf_bloq;
        this.mod_pda_qtd_pessoas_inic = mod_pda_qtd_pessoas_inic;
        this.mod_pda_qtd_pessoas_abrir = mod_pda_qtd_pessoas_abrir;
        this.mod_pda_cc_ident_cli_permit = mod_pda_cc_ident_cli_permit;
        this.mod_producao_entrega_pda = mod_producao_entrega_pda;
    }

    public int getId() {
        return id;
    }

    public boolean isMaior_valor() {
        return maior_valor;
    }

    public String getMovtoMesa() {
        return movtoMesa;
    }

    public String getContaCliente() {
        return contaCliente;
    }

    public String getCa_ativo() {
        return ca_ativo;
    }

    public String getCa_modalidade() {
        return ca_modalidade;
    }

    public double getCa_valor() {
        return ca_valor;
    }

    public boolean isTransferencia_item() {
        return transferencia_item;
    }

    public boolean isTransferencia_todos() {
        return transferencia_todos;
    }

    public boolean isMod_mm_conf_bloq() {
        return mod_mm_conf_bloq;
    }

    public boolean isMod_evento() {
        return mod_evento;
    }

    public boolean isMod_pda_mapa_valor() {
        return mod_pda_mapa_valor;
    }

    public boolean getMod_pda_cc_ident_cli() {
        return mod_pda_cc_ident_cli;
    }

    public boolean getMod_pda_consumo_valor() {
        return mod_pda_consumo_valor;
    }

    public boolean getMod_servicos() {
        return mod_servicos;
    }

    public boolean getMod_pda_confirmacao() {
        return mod_pda_confirmacao;
    }

    /**
     * Getter prefixes vary between is, get and ismod, so callers must use each name exactly as
     * written.
     */
    public boolean ismod_cc_conf_bloq() {
        return mod_cc_conf_bloq;
    }

    public boolean ismod_pda_qtd_pessoas_inic() {
        return mod_pda_qtd_pessoas_inic;
    }

    public boolean ismod_pda_qtd_pessoas_abrir() {
        return mod_pda_qtd_pessoas_abrir;
    }

    public boolean getMod_pda_cc_ident_cli_permit() {
        return mod_pda_cc_ident_cli_permit;
    }

    public boolean isMod_producao_entrega_pda() {
        return mod_producao_entrega_pda;
    }

}

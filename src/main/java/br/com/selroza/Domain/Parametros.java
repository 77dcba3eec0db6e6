/*
 * Serializable settings record of public fields with no methods: String fields start null, boolean
 * fields false, and int and double fields zero, so every value reads as that default until it is
 * assigned.
 */
package br.com.selroza.Domain;

import java.io.Serializable;

public class Parametros implements Serializable {

    //ATRIBUTOS DA CLASSE PARAMETROS
    public int ID;
    public String MOD_MESA;
    public String MOD_COMANDA;
    /**
     * Each boolean here reads false until set, so a record that was never filled reports every one
     * of these flags as false.
     */
    public boolean MOD_SERVICOS;
    public boolean MOD_PDA_QTD_PESSOAS_INIC;
    public boolean MOD_PDA_QTD_PESSOAS_ABRIR;
    public boolean MOD_PRODUCAO;
    public boolean PDA_TRANSFERIR_ITEM;
    public boolean PDA_TRANSFERIR_TODOS;
    public boolean MOD_PRODUCAO_ENTREGA_PDA;
    public boolean MOD_PDA_MAPA_VALOR;
    public boolean MOD_PDA_CC_IDENT_CLI;
    public boolean MOD_PDA_CC_REQ_CPF;
    public boolean MOD_PDA_CONSUMO_VALOR;
    public boolean MOD_EVENTOS;
    public String CNPJ;
    public String CONTACLIENTE;
    /**
     * Both percentages are plain doubles with no range check, so any value, including negative
     * ones, is accepted as given.
     */
    public double PERC_MM_SERVICO;
    public double PERC_CC_SERVICO;
    public boolean MOD_MM_CONF_BLOQ;
    public boolean MOD_CC_CONF_BLOQ;
    public String MOD_PDA_DDD;
    public boolean MOD_PDA_CONFIRMACAO;
    public boolean MAIOR_VALOR;
    public String MOVTOMESA;
    public double CA_VALOR;
    public String CA_MODALIDADE;
    public String CA_ATIVO;


}

/*
 * Serializable record of public mutable fields with no methods or validation; every String starts
 * null and ABERTO_FECHADO starts false, so callers set each value themselves.
 */
package br.com.selroza.Domain;

import java.io.Serializable;

public class Comandas implements Serializable {

    //ATRIBUTOS DA CLASSE Comandas
    public String ID_RETAGUARDA;
    public String ID;
    public String ID_VERSAO;
    public String NUMERO;
    public boolean ABERTO_FECHADO;
    public String ID_CONSUMO;
    public String AUTH_ID_CLIENTE;
    public String AUTH_NOME_CLIENTE;
    public String AUTH_FONE;
    public String AUTH_CPF;
    /**
     * VALOR_CONSUMO is held as text, so any arithmetic on it needs parsing first.
     */
    public String VALOR_CONSUMO;


}

/*
 * Serializable record of fifteen public String fields with no logic, each null until assigned.
 */
package br.com.selroza.Domain;

import java.io.Serializable;

public class Pedidos implements Serializable {
    //ATRIBUTOS DA CLASSE PEDIDOS
    public String ID;
    public String ID_GARCOM;
    public String LOGIN;
    public String NOME_GARCOM;
    public String QTD_PESSOAS;
    public String AUTH_ID_CLIENTE;
    public String AUTH_NOME_CLIENTE;
    public String AUTH_FONE;
    public String AUTH_CPF;
    /**
     * SINCRONIZADO, ABERTO and FINALIZADO are Strings rather than booleans, so any test on them is
     * a text comparison and must allow for null.
     */
    public String SINCRONIZADO;
    public String ABERTO;
    public String FINALIZADO;
    public String DATAHORA;
    public String NUM_MESA_COMANDA; //MESA ou COMANDA
    public String MODULO; // MESA ou COMANDA


}

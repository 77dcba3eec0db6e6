/*
 * Serializable holder of five public String fields, all null until assigned, with no methods.
 */
package br.com.selroza.Domain;

import java.io.Serializable;

public class ProdutosUnidades implements Serializable{

    //ATRIBUTOS DA CLASSE ProdutosUnidades
    public String ID;
    public String ID_RETAGUARDA;
    public String ID_VERSAO;
    public String ID_PRODUTO;
    public String ID_UNIDADE;

}

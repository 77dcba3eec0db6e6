/*
 * Serializable record of int fields defaulting to zero, a double QTD defaulting to 0.0, and String
 * fields defaulting to null.
 */
package br.com.selroza.Domain;

import java.io.Serializable;

public class Unidades  implements Serializable{

    //ATRIBUTOS DA CLASSE UNIDADES
    public int ID;
    public int ID_VERSAO;
    public int ID_RETAGUARDA;
    public int ID_UNIDADE_RETAGUARDA;
    public int PRODUTO_ID;
    public String NOME;
    public double QTD;
    public String FRACAO;
    public String PRODUTO_GRUPO_ESTOQUE;
    public String EXIGIR_1_UN;
    public String ATIVO;


}

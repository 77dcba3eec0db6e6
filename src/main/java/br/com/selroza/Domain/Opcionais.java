/*
 * Serializable holder with int fields defaulting to zero and Strings defaulting to null; it has no
 * methods.
 */
package br.com.selroza.Domain;

import java.io.Serializable;

public class Opcionais implements Serializable {
    public int ID;
    public int ID_RETAGUARDA;
    public int ID_VERSAO;
    public int ID_PRODUTO;
    public int ID_OPCIONAIS_RETAGUARDA;
    public String NOME;
    public String MULT_QTD_PROD;
    /**
     * VLR_ACRES and quant are boxed, so they start null, not zero, and unboxing either while unset
     * throws NullPointerException.
     */
    public Double VLR_ACRES;
    public String REQ_QTDADE;
    public String ATIVO;
    public Integer quant;
    public boolean escolhido;
}

/*
 * Serializable holder mixing int fields, which default to zero, with String fields, which default
 * to null; there are no methods.
 */
package br.com.selroza.Domain;

import java.io.Serializable;

public class GrupoProdutos implements Serializable {

    //ATRIBUTOS DA CLASSE GrupoProduto
    public int ID_RETAGUARDA;
    public int ID_VERSAO;
    public int ID;
    public String NOME;
    public String NOME_COMPL;
    public String ATIVO;
    /**
     * ID_PAI is a primitive int, so an unset value reads as 0, never null.
     */
    public int ID_PAI;
    public String TT_QTDADE;
}

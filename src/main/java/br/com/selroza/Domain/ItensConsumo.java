/*
 * Serializable holder of public fields with no behavior; the Strings start null until a caller
 * fills them.
 */
package br.com.selroza.Domain;

import java.io.Serializable;

public class ItensConsumo implements Serializable{

    //ATRIBUTOS DA CLASSE ItensConsumo
    public String ID;
    public String ID_PRODUTO;
    public String QTDADE;
    public String VLR_UNIT;
    public String VLR_TOTAL;
    public String NOME_PRODUTO;
    public String DH_EMISSAO;
    /**
     * agrupado is the only boolean here and starts false.
     */
    public boolean agrupado;
    public String ID_UNIDADE_FRAC;
}

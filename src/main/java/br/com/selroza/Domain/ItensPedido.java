/*
 * Serializable record of seventeen public String fields with no logic, each null until assigned,
 * so readers must handle null on any field left unset.
 */
package br.com.selroza.Domain;

import java.io.Serializable;

public class ItensPedido implements Serializable {
  //ATRIBUTOS DA CLASSE ItensPedido
    public String ID_ITENS_PEDIDO;
    public String ID_PEDIDO;
    public String ID;
    public String ID_PRODUTO_RETAGUARDA;
    public String ID_PRODUTO_LOCAL;
    public String UNIDADE_VENDIDA;
    public String QTD_ITEM;
    /**
     * QTD_ITEM, VALORITEM, VLR_ACRES and VLR_DESC are Strings, so any sum or product on them needs
     * parsing first, and a null or non-numeric value would make that parse fail.
     */
    public String VALORITEM;
    public String VLR_ACRES;
    public String VLR_DESC;
    public String nomeproduto;
    public String ITENS_AGRUP;
    public String QUANT_AGRUP;
    public String ID_UNIDADE_FRAC;
    public String SIGLUN;
    public String ITEM_FRAC;

    public String ITEM_FRAC_PAI;

}

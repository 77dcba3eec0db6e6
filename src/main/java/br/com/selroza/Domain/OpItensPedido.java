/*
 * Serializable holder of seven public String fields, all null until set; QTD and VLR_ACRES need
 * parsing before any arithmetic.
 */
package br.com.selroza.Domain;

import java.io.Serializable;

public class OpItensPedido implements Serializable {
  //ATRIBUTOS DA CLASSE OpItensPedido
    public String ID;
    public String ID_ITEM_PEDIDO;
    public String ID_OPCIONAL_RETAGUARDA;
    public String ID_OPCIONAL_LOCAL;
    public String QTD;
    public String VLR_ACRES;
    public String NOME_OPCIONAL;


}

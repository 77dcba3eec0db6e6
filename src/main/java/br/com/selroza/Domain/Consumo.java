/*
 * Serializable holder whose eight String fields all start as empty strings rather than null, so
 * reading an unset field never yields null.
 */
package br.com.selroza.Domain;

import java.io.Serializable;

public class Consumo implements Serializable {
    public String ID_MESA_BALCAO_DELIVERY = "";
    public String DH_EMISSAO = "";
    public String NOME_CLIENTE = "";
    public String ID_CONSUMO = "";
    public String QTD_COUVERT = "";
    public String VLR_COUVERT = "";
    /**
     * Totals and counts here are text; parse them before doing any arithmetic.
     */
    public String VLR_TOTAL = "";
    public String QTD_PESSOAS = "";


}

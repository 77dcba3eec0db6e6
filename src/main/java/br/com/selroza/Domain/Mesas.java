/*
 * Serializable record whose String fields start null and whose single boolean, ABERTO_FECHADO,
 * starts false; it has no methods.
 */
package br.com.selroza.Domain;

import java.io.Serializable;

public class Mesas implements Serializable {

    //ATRIBUTOS DA CLASSE MESAS
    public String ID_RETAGUARDA;
    public String ID;
    public String ID_VERSAO;
    public String NUMERO;
    public boolean ABERTO_FECHADO;
    public String ID_CONSUMO;
    public String VALOR_CONSUMO;
    public String AREAS;




}

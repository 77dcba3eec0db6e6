/*
 * Bundles a list of ItensPedido with two Strings; unlike the other classes here, it is not
 * Serializable.
 */
package br.com.selroza.Domain;

import java.util.List;

public class ItensPendentes {

    public List<ItensPedido> itensPedidos;
    public String modulo;
    public String numMesaComanda;

}

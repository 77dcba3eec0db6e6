package br.com.selroza.Controller;

import br.com.selroza.Domain.Opcionais;

import java.util.ArrayList;

//lista para armazenar os Opcionais selecionados
public class ListaOpEscolhidosPedido{
	public ArrayList<Opcionais> opcionais;
	
	/**
	 * The list starts empty and non-null, so callers can add to it without a null check.
	 */
	public ListaOpEscolhidosPedido(){
		opcionais 	= new ArrayList<Opcionais>();
	}
}

/*
 * Plain serializable holder of five public String fields with no behavior; every field starts
 * null.
 */
package br.com.selroza.Domain;

import java.io.Serializable;

public class Area implements Serializable{
    //ATRIBUTOES DA CLASSE Area
    public String ID;
    public String ID_RETAGUARDA;
    public String ID_VERSAO;
    public String NOME;
    public String SIGLA;
}

/*
 * Serializable holder of six public String fields, all null until assigned, with no methods.
 */
package br.com.selroza.Domain;

import java.io.Serializable;

public class Usuarios implements Serializable {

    //ATRIBUTOS DA CLASSE USUARIOS
    public String ID_RETAGUARDA;
    public String ID;
    public String ID_VERSAO;
    public String NOME;
    public String PDA_LOGIN;
    public String PDA_SENHA;


}

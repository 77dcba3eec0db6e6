/*
 * Serializable holder of six public String fields, null until set; ORDEM is a String, so comparing
 * it directly compares text.
 */
package br.com.selroza.Domain;

import java.io.Serializable;

public class Tamanhos implements Serializable {

      //ATRIBUTOS DA CLASSE TAMANHOS
    public String ID_RETAGUARDA;
    public String ID;
    public String ID_VERSAO;
    public String SIGLA;
    public String NOME;
    public String ORDEM;

}

/*
 * All three fields are static: one shared copy process-wide, never serialized with an instance.
 */
package br.com.selroza.Domain;

import java.io.Serializable;

public class Servidor implements Serializable {

    //ATRIBUTOS DA CLASSE SERVIDOR
    public static String IP;
    public static String PORTA;
    public static String ID;
}

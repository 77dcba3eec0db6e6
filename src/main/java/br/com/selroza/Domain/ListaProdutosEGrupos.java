/*
 * Holds a Produtos, a GrupoProdutos and a Boolean flag, and offers a static helper that passes a
 * check on an item id to GsaGarcomDB.
 */
package br.com.selroza.Domain;

import android.content.Context;

import br.com.selroza.DB.GsaGarcomDB;

import java.io.Serializable;

public class ListaProdutosEGrupos implements Serializable{

    public Produtos produto;
    public GrupoProdutos grupo;
    /**
     * Boxed Boolean, so it starts null; unboxing it while unset throws NullPointerException.
     */
    public Boolean isGrupo;


    public static boolean validaGrupoProduto(Context cxt, String item_id){
        boolean ret = false;

        // Opens a fresh GsaGarcomDB on each call; the finally block closes it even when the query
        // throws, and in that case the exception propagates and ret is never returned.
        GsaGarcomDB db = new GsaGarcomDB(cxt);
        try {
            ret = db.validaGrupoProduto(item_id);
        } finally {
            db.close();
        }
        return ret;

    }

}

/*
 * Parses the GARCONS.GARCOM JSON array into Usuarios and stores them in TAB_usuarios through
 * db.salvar, with ID_RETAGUARDA passed as a separate argument. It reads them back for listing and
 * login checks. validaGarcom compares an entered password with a stored PDA_SENHA. getVetorNome
 * and getVetorNomeUsers turn users into a list of PDA_LOGIN values, the first from a given list
 * and the second straight from the database. Each database method opens a GsaGarcomDB per call and
 * closes it in finally.
 */
package br.com.selroza.Controller;

import android.content.ContentValues;
import android.content.Context;
import android.util.Log;

import br.com.selroza.DB.GsaGarcomDB;
import br.com.selroza.Domain.Usuarios;

import controle.componentes.Funcoes;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UsuariosController {

	private static final String TAG = "UsuariosController";

	public static List<Usuarios> Get(Context context) throws IOException {
		return retornar(context);
	}
	
	public static List<Usuarios> retornar(Context context) throws IOException {
		GsaGarcomDB db = new GsaGarcomDB(context);
	    try {
		    return db.retornaUsuarios();
        	} finally {
                    db.close();
            }
        }
        
        /**
         * Hashes the entered password with Funcoes.md5 and compares the result with the stored
         * value, so senha must hold the stored hash, not plain text. String.equals is
         * case-sensitive, so the stored hash must match the exact text md5 returns. equals is
         * called on senha, so a null stored value throws NullPointerException.
         */
        public static boolean validaGarcom(String senha_informada,String senha){
            return senha.equals(Funcoes.md5(senha_informada));
        }
        
	public static int maxVersao(Context context) {
            GsaGarcomDB db = new GsaGarcomDB(context);
            try {
                return db.ultimaVersao(GsaGarcomDB.TAB_usuarios);
            } finally {
                db.close();
            }
	}

	public static void salvar(Context context, List<Usuarios> ListObj) {
            GsaGarcomDB db = new GsaGarcomDB(context);
            try {
                // Each user is written with db.salvar, with ID_RETAGUARDA also given as a separate
                // argument; an empty list writes nothing.
                for (Usuarios obj : ListObj) {
                    ContentValues values = new ContentValues();
                    values.put("NOME", obj.NOME);
                    values.put("PDA_SENHA", obj.PDA_SENHA);
                    values.put("PDA_LOGIN", obj.PDA_LOGIN);
                    values.put("ID_VERSAO", obj.ID_VERSAO);
                    values.put("ID_RETAGUARDA", obj.ID_RETAGUARDA);
                    Log.e("a",obj.NOME);
                    db.salvar(GsaGarcomDB.TAB_usuarios, values , obj.ID_RETAGUARDA);					

                }

            } finally {
                    db.close();
            }
	}
        
        public static List<Usuarios> parserJSON(Context context, String json) throws IOException {
            List<Usuarios> itens = new ArrayList<Usuarios>();

            try {
                // GARCONS and its GARCOM array must both exist; otherwise JSONException is thrown
                // and rethrown as IOException.
                JSONArray jsonItens = new JSONObject(json).getJSONObject("GARCONS").getJSONArray("GARCOM");

                for (int i = 0; i < jsonItens.length(); ++i) {
                    JSONObject jsonItem = jsonItens.getJSONObject(i);

                    Usuarios usuario 	= new Usuarios();
                    usuario.ID_RETAGUARDA = jsonItem.optString("ID");
                    usuario.ID_VERSAO     = jsonItem.optString("ID_VERSAO");
                    usuario.NOME          = jsonItem.optString("NOME");
                    usuario.PDA_LOGIN     = jsonItem.optString("PDA_LOGIN");
                    // PDA_SENHA is copied exactly as the JSON holds it; validaGarcom later
                    // compares this value with the md5 of the entered password.
                    usuario.PDA_SENHA     = jsonItem.optString("PDA_SENHA");
                    itens.add(usuario);
                }
            } catch (JSONException e) {
                throw new IOException(e.getMessage(), e);
            }
            return itens;
        }
	
        /**
         * Collects PDA_LOGIN, not NOME, in the same order as listaUsers; an empty input gives an
         * empty list.
         */
        public static ArrayList<String> getVetorNome(List<Usuarios> listaUsers) throws Exception {
		ArrayList<String> _nomeArray = new ArrayList<String>();
		for (Usuarios user : listaUsers) {
			_nomeArray.add(user.PDA_LOGIN);
		}
		return _nomeArray;
	}
        
        /**
         * Gives the same result as getVetorNome applied to retornaUsuarios, but under a single
         * connection; the list is built before the finally block closes the database.
         */
        public static ArrayList<String> getVetorNomeUsers(Context context) throws Exception {

                ArrayList<String> _nomeArray = new ArrayList<String>();
		GsaGarcomDB db = new GsaGarcomDB(context);
                try {
                    List<Usuarios> obj = db.retornaUsuarios();
                    for (Usuarios user : obj) {
                            _nomeArray.add(user.PDA_LOGIN);
                    }
                } finally {
                    db.close();
                }
                
		return _nomeArray;
	}
}

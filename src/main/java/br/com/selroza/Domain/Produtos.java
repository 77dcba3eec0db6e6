/*
 * Serializable record mixing primitive ints, which default to zero, boxed Doubles, which default
 * to null, a boolean starting false, and Strings.
 */
package br.com.selroza.Domain;

import java.io.Serializable;

public class Produtos implements Serializable {

    //ATRIBUTOS DA CLASSE PRODUTOS
    public int id_retaguarda;
    public int ID_VERSAO;
    public int ID;
    public int id_Grupo;
    public String nome_grupo;
    public String nome;
    public String ativo;
    public String pda_exibir;
    public String gtin;
    public int id_tamanho;
    public String sigla_qtd;
    public String bal_pesavel;
    public int depto_Id;
    /**
     * prc_Venda and qtd_temp_inserir are boxed Doubles, so they start null, and unboxing either
     * while unset throws NullPointerException.
     */
    public Double prc_Venda;
    public Double qtd_temp_inserir;
    public String depto_Sincronizar;
    public String depto_Nome;
    public String perm_venda;
    public boolean selecionado;
    public String idUnidadeEscolhida;
    /**
     * Unlike the other Strings, valor_prod_escolhido starts empty rather than null.
     */
    public String valor_prod_escolhido = "";


}

/*
 * Holds one item record as public mutable fields with no methods or validation, so callers read
 * and set values directly and must keep related fields consistent themselves.
 */
package br.com.selroza.Domain;

import entidade.Res_Unidades;

import java.io.Serializable;
import java.util.Date;

public class MesasItens implements Serializable {
    public  int id;
    public  int id_Agrup;
    public  int id_Movto_Origem;
    public  int agrup_UN;
    public  int id_Agrup_UN;
    public  int id_Transf_Para;
    public  int id_Transf_De;
    public  int qtd_Pessoas;
    public  int id_Garcom;
    public  int id_Movto;
    /**
     * Stored as a char, not a boolean, and nothing here ties it to cancelado_Dh.
     */
    public  char cancelado;
    public  Date  cancelado_Dh;
    public  int id_Produto;
    public  String nome_Produto;
    public  String sigla_Un;
    public  int id_Unidade;
    public double qtdade;
    public double vlr_Desc;
    public double vlr_Acresc;
    public double vlr_Unit;
    public double vlr_Total;
    public Date dh_Chegada;
    public String id_Lanc_Pda;
    public String observacao;
    public boolean sincronizado;
    public int id_impressao;
    /**
     * Kept alongside id_Unidade and sigla_Un; this class does not keep the three in step.
     */
    public Res_Unidades unidades;
    public Date dh_Emissao;

}

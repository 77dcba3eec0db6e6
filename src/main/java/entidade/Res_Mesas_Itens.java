/*
 * Mutable bean for one item launched on a table or comanda. It holds product, waiter, quantity and
 * value fields, the fraction group, the chosen options, and the local product and unit objects.
 * Every field has its own setter, and no value is derived from another here. byNome_Produto
 * supplies a ready-made comparator that sorts items by product name.
 */
package entidade;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;

/**
 * Serializable: it travels inside Res_Mesas_Movtos, which Res_Mesas carries through Intent extras.
 */
public class Res_Mesas_Itens implements Serializable {

    /**
     * Shared stateless instance of the comparator, so callers can pass it to a sort without
     * creating a new one.
     */
    public static final Comparator<Res_Mesas_Itens> byNome_Produto =
            new Res_Mesas_Itens.byNome_Produto();

    /**
     * Keep this unchanged as long as the serialized form stays compatible.
     */
    private static final long serialVersionUID = 1L;
    private int id;
    private int id_Produto;
    /**
     * Defaults to "", so byNome_Produto works on items whose name was never set. A null passed to
     * setNome_Produto would make compare throw.
     */
    private String nome_Produto = "";
    private int id_Garcom;
    private double qtdade;
    private double vlr_Unit;
    private double vlr_Acresc;
    private double vlr_Desc;
    /**
     * Stored as given, not recalculated from qtdade, vlr_Unit, vlr_Acresc or vlr_Desc, so the
     * caller must keep them consistent.
     */
    private double vlr_Total;
    private Date dh_Emissao;
    private int qtd_Pessoas;
    private int id_impressao;
    /**
     * Has a setter but no getter in this class.
     */
    private String nome_cliente = "";
    private String rep_opcionais = "";
    private String observacao = "";
    private int agrup_UN;
    /**
     * Starts empty and is filled by addOpcionais. getOpcionais returns this same list, not a copy.
     */
    private ArrayList<Res_Mesas_Itens_Opcionais> opcionais = new ArrayList<Res_Mesas_Itens_Opcionais>();
    /**
     * The class is Serializable and this field is not transient. Serializing an item that holds a
     * product therefore requires Est_Produtos to be Serializable; the same applies to unidades.
     */
    private Est_Produtos produto;
    private Res_Unidades unidades;
    /**
     * Set on its own and not derived from opcionais.size(), so the two can differ.
     */
    private int qtdOpcSelecionados;

    public Res_Mesas_Itens() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getId_Produto() {
        return id_Produto;
    }

    public void setId_Produto(int id_Produto) {
        this.id_Produto = id_Produto;
    }

    public String getNome_Produto() {
        return nome_Produto;
    }

    public void setNome_Produto(String nome_Produto) {
        this.nome_Produto = nome_Produto;
    }

    public int getId_Garcom() {
        return id_Garcom;
    }

    public void setId_Garcom(int id_Garcom) {
        this.id_Garcom = id_Garcom;
    }

    public double getQtdade() {
        return qtdade;
    }

    public void setQtdade(double qtdade) {
        this.qtdade = qtdade;
    }

    public double getVlr_Unit() {
        return vlr_Unit;
    }

    public void setVlr_Unit(double vlr_Unit) {
        this.vlr_Unit = vlr_Unit;
    }

    public double getVlr_Acresc() {
        return vlr_Acresc;
    }

    public void setVlr_Acresc(double vlr_Acresc) {
        this.vlr_Acresc = vlr_Acresc;
    }

    public double getVlr_Desc() {
        return vlr_Desc;
    }

    public void setVlr_Desc(double vlr_Desc) {
        this.vlr_Desc = vlr_Desc;
    }

    public double getVlr_Total() {
        return vlr_Total;
    }

    public void setVlr_Total(double vlr_Total) {
        this.vlr_Total = vlr_Total;
    }

    public Date getDh_Emissao() {
        return dh_Emissao;
    }

    public void setDh_Emissao(Date dh_Emissao) {
        this.dh_Emissao = dh_Emissao;
    }

    public int getQtd_Pessoas() {
        return qtd_Pessoas;
    }

    public void setQtd_Pessoas(int qtd_Pessoas) {
        this.qtd_Pessoas = qtd_Pessoas;
    }

    public int getid_impressao() {
        return id_impressao;
    }

    public void setid_impressao(int id_impressao) {
        this.id_impressao = id_impressao;
    }

    public void setNome_cliente(String nome_cliente) {
        this.nome_cliente = nome_cliente;
    }

    public String getRep_opcionais() {
        return rep_opcionais;
    }

    public void setRep_opcionais(String rep_opcionais) {
        this.rep_opcionais = rep_opcionais;
    }

    public String getObservacao() {
        return observacao;
    }

    public void setObservacao(String observacao) {
        this.observacao = observacao;
    }

    /**
     * Fraction group of the item: 0 when it belongs to none, otherwise the id that the fractions
     * completing one whole unit share.
     */
    public int getAgrup_UN() {
        return agrup_UN;
    }

    public void setAgrup_UN(int agrup_UN) {
        this.agrup_UN = agrup_UN;
    }

    public ArrayList<Res_Mesas_Itens_Opcionais> getOpcionais() {
        return opcionais;
    }

    /**
     * Appends without checking, so the same option added twice appears twice.
     */
    public void addOpcionais(Res_Mesas_Itens_Opcionais opcional) {
        this.opcionais.add(opcional);
    }

    /**
     * Set only on items launched on this device; items loaded from the server have none.
     */
    public Est_Produtos getProduto() {
        return produto;
    }

    public void setProduto(Est_Produtos produto) {
        this.produto = produto;
    }

    /**
     * The single unit chosen for this item, or null.
     */
    public Res_Unidades getUnidades() {
        return unidades;
    }

    public void setUnidades(Res_Unidades unidades) {
        this.unidades = unidades;
    }

    public int getQtdOpcSelecionados() {
        return qtdOpcSelecionados;
    }

    public void setQtdOpcSelecionados(int qtdOpcSelecionados) {
        this.qtdOpcSelecionados = qtdOpcSelecionados;
    }

    private static class byNome_Produto implements Comparator<Res_Mesas_Itens> {
        @Override
        public int compare(Res_Mesas_Itens item1, Res_Mesas_Itens item2) {
            // Uses String.compareTo, which compares UTF-16 code units and is case-sensitive. For
            // example, "Suco" sorts before "agua" because 'S' is 83 and 'a' is 97.
            return item1.nome_Produto.compareTo(item2.nome_Produto);
        }
    }

}

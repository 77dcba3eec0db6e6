/*
 * A node in a menu tree: a Tipo tells root, group, product or message apart, and itens holds its
 * child nodes. Product nodes also carry a gtin, a price, a list of units and a size id. The static
 * comparators sort nodes by name or by id. getMenuProdutoNew copies a node's own data into a fresh
 * node that has no children.
 */
package entidade;

import java.util.ArrayList;
import java.util.Comparator;

public class App_MenuProduto {

    /**
     * Both comparators call compareTo on the first node's name or id, so that value must be
     * non-null on the first node.
     */
    public static final Comparator<App_MenuProduto> byNome =
            new App_MenuProduto.byNome();

    public static final Comparator<App_MenuProduto> byId =
            new App_MenuProduto.byId();

    private Integer id;
    private int id_DataBase;
    private int id_Pai;
    private String nome;
    private Tipo tipo;
    /**
     * Starts as an empty list, so addItens works straight away on any constructor.
     */
    private ArrayList<App_MenuProduto> itens = new ArrayList<>();
    private String gtin;
    /**
     * Stays 0 for every constructor except the one that takes a price.
     */
    private double preco = 0;
    private ArrayList<Res_Unidades> unidades = new ArrayList<>();
    private int id_tamanho;


    public App_MenuProduto(){
    }

    public App_MenuProduto(int id, int id_DataBase, int id_Pai, String nome, Tipo tipo){
        this.id = id;
        this.id_DataBase = id_DataBase;
        this.id_Pai = id_Pai;
        this.nome = nome;
        this.tipo = tipo;
    }

    /**
     * Leaves id_Pai at 0, as do the no-argument and the eight-argument constructors.
     */
    public App_MenuProduto(int id, int id_DataBase, String nome, Tipo tipo){
        this.id = id;
        this.id_DataBase = id_DataBase;
        this.nome = nome;
        this.tipo = tipo;
    }

    public App_MenuProduto(int id, int id_DataBase, String nome, Tipo tipo, String gtin, double preco, ArrayList<Res_Unidades> _unidades, int id_tamanho){
        this.id = id;
        this.id_DataBase = id_DataBase;
        this.nome = nome;
        this.tipo = tipo;
        this.gtin = gtin;
        this.preco = preco;
        this.unidades = _unidades;
        this.id_tamanho = id_tamanho;
    }

    public ArrayList<Res_Unidades> getUnidades() {
        return unidades;
    }

    public void setUnidades(ArrayList<Res_Unidades> _unidades) {
        this.unidades = _unidades;
    }

    public Integer getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getId_DataBase() {
        return id_DataBase;
    }

    public void setId_DataBase(int id_DataBase) {
        this.id_DataBase = id_DataBase;
    }

    public int getId_Pai() {
        return id_Pai;
    }

    public void setId_Pai(int id_Pai) {
        this.id_Pai = id_Pai;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public Tipo getTipo() {
        return tipo;
    }

    public void setTipo(Tipo tipo) {
        this.tipo = tipo;
    }

    public ArrayList<App_MenuProduto> getItens() {
        return itens;
    }

    public double getPreco() {
        return this.preco;
    }

    public void setPreco(double preco) {
        this.preco = preco;
    }

    public void setItens(ArrayList<App_MenuProduto> itens) {
        this.itens = itens;
    }

    /**
     * Appends the child and returns the last element, which is the node just added, so a caller
     * can keep filling it in.
     */
    public App_MenuProduto addItens(App_MenuProduto item) {
        this.itens.add(item);
        return this.itens.get(this.itens.size() - 1);
    }

    public int getId_tamanho() {
        return id_tamanho;
    }

    public void setId_tamanho(int id_tamanho) {
        this.id_tamanho = id_tamanho;
    }

    public String getGtin() {
        return gtin;
    }

    public void setGtin(String gtin) {
        this.gtin = gtin;
    }

    /**
     * Builds a new node from id, database id, name, type, gtin, price, units and size id. id_Pai
     * is not passed, so it is 0, and itens starts as a new empty list. The units list is passed by
     * reference, so both nodes share one list.
     */
    public App_MenuProduto getMenuProdutoNew() {

        return new App_MenuProduto(getId(),
                getId_DataBase(),
                getNome(),
                getTipo(),
                getGtin(),
                getPreco(),
                getUnidades(),
                getId_tamanho());
    }

    private static class byNome implements Comparator<App_MenuProduto> {
        @Override
        public int compare(App_MenuProduto menu1, App_MenuProduto menu2) {
            return menu1.getNome().compareTo(menu2.getNome());
        }
    }

    private static class byId implements Comparator<App_MenuProduto> {
        @Override
        public int compare(App_MenuProduto menu1, App_MenuProduto menu2) {
            return menu1.getId().compareTo(menu2.getId());
        }
    }

    public enum Tipo {
        MenuRaiz,
        Grupo,
        Produto,
        Mensagem
    }
}

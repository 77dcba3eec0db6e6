/*
 * A serializable product record holding price, stock group, department, size id, scale text, and
 * lists of units and optional extras. getNomeByQtdade turns a quantity into the name of the unit
 * with that exact quantity, or into formatted text when no unit matches. The static comparators
 * sort by name or by id through the fields directly.
 */
package entidade;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;

public class Est_Produtos implements Serializable {


    public static final Comparator<Est_Produtos> byNome =
            new Est_Produtos.byNome();

    public static final Comparator<Est_Produtos> byId =
            new Est_Produtos.byId();

    private static final long serialVersionUID = 1L;

    /**
     * Boxed so the byId comparator can use Integer.compareTo.
     */
    private Integer id;
    private String nome;
    private String gtin;
    private int id_Grupo;
    private String grupo_Estoque;
    /**
     * A single int separate from the unidades list; only getUnidade and setUnidade use it.
     */
    private int Unidade;
    private double prc_Venda;
    /**
     * Both lists start empty. The add methods append to the current list, and the setters replace
     * the list with the caller's own reference.
     */
    private ArrayList<Res_Unidades> unidades = new ArrayList<>();
    private ArrayList<Res_Opcionais> opcionais = new ArrayList<Res_Opcionais>();
    private int depto_id;
    private String depto_nome;
    private String depto_sincronizar;
    private int id_tamanho;
    private String bal_pesavel;

    public Est_Produtos(){
    }

    /**
     * Leaves group id, department fields, size id and scale text at their defaults.
     */
    public Est_Produtos(int id, String gtin, String nome, String grupo_Estoque, double prc_Venda){
        this.id = id;
        this.gtin = gtin;
        this.nome = nome;
        this.grupo_Estoque = grupo_Estoque;
        this.prc_Venda = prc_Venda;
    }

    public Est_Produtos(Integer id
            , String gtin
            , String nome
            , int id_Grupo
            , String grupo_Estoque
            , double prc_Venda
            , int depto_id
            , String depto_nome
            , String depto_sincronizar
            , int id_tamanho
            , String bal_pesavel) {
        this.id = id;
        this.nome = nome;
        this.gtin = gtin;
        this.id_Grupo = id_Grupo;
        this.grupo_Estoque = grupo_Estoque;
        this.prc_Venda = prc_Venda;
        this.depto_id = depto_id;
        this.depto_nome = depto_nome;
        this.depto_sincronizar = depto_sincronizar;
        this.id_tamanho = id_tamanho;
        this.bal_pesavel = bal_pesavel;
    }

    public int getDepto_id() { return depto_id; }

    public void setDepto_id(int depto_id) { this.depto_id = depto_id; }

    public String getDepto_nome() { return depto_nome; }

    public void setDepto_nome(String depto_nome) { this.depto_nome = depto_nome; }

    public String getDepto_sincronizar() { return depto_sincronizar; }

    public void setDepto_sincronizar(String depto_sincronizar) { this.depto_sincronizar = depto_sincronizar; }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getGtin() {
        return gtin;
    }

    public void setGtin(String gtin) {
        this.gtin = gtin;
    }

    public int getId_Grupo() {
        return id_Grupo;
    }

    public void setId_Grupo(int id_Grupo) {
        this.id_Grupo = id_Grupo;
    }

    public String getGrupo_Estoque() {
        return grupo_Estoque;
    }

    public void setGrupo_Estoque(String grupo_Estoque) {
        this.grupo_Estoque = grupo_Estoque;
    }

    public int getUnidade() {
        return Unidade;
    }

    public void setUnidade(int unidade) {
        Unidade = unidade;
    }

    public double getPrc_Venda() {
        return prc_Venda;
    }

    public void setPrc_Venda(double prc_Venda) {
        this.prc_Venda = prc_Venda;
    }

    public int getId_tamanho() {
        return id_tamanho;
    }

    public String getBal_pesavel() {
        return bal_pesavel;
    }

    public void setId_tamanho(int id_tamanho) {
        this.id_tamanho = id_tamanho;
    }

    public ArrayList<Res_Opcionais> getOpcionais() {
        return opcionais;
    }

    public void addOpcionais(Res_Opcionais opcionais) {
        this.opcionais.add(opcionais);
    }

    public void setUnidades(ArrayList<Res_Unidades> _unidades) {
        this.unidades = _unidades;
    }

    public void setOpcionais(ArrayList<Res_Opcionais> opcionais) {
        this.opcionais = opcionais;
    }

    public ArrayList<Res_Unidades> getUnidades() {
        return unidades;
    }

    public void addUnidades(Res_Unidades unidades) {
        this.unidades.add(unidades);
    }

    /**
     * Returns the name of the first unit whose quantity equals qt exactly, using double ==, so 0.5
     * matches only a unit stored as exactly 0.5. When the list is empty or nothing matches, it
     * falls through to the formatted number.
     */
    public String getNomeByQtdade(double qt) {
        String nome;
        if (this.getUnidades().size() > 0) {
            for (Res_Unidades uni : this.getUnidades()) {
                if (qt == uni.getQtdade()) {
                    nome = uni.getNome();
                    return nome;
                }
            }
        }
        // Uses grouping separators and two decimals in the default locale: 1234.5 gives "1,234.50"
        // under an English locale and "1.234,50" under a Portuguese one.
        return String.format("%,.2f", qt);
    }

    private static class byNome implements Comparator<Est_Produtos> {
        @Override
        public int compare(Est_Produtos produto1, Est_Produtos produto2) {
            // Plain String.compareTo, so the order is case-sensitive and every uppercase letter
            // sorts before any lowercase one.
            return produto1.nome.compareTo(produto2.nome);
        }
    }

    private static class byId implements Comparator<Est_Produtos> {
        @Override
        public int compare(Est_Produtos produto1, Est_Produtos produto2) {
            return produto1.id.compareTo(produto2.id);
        }
    }
}

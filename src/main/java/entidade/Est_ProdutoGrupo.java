/*
 * A product group with an id, a name and a list of child groups. findProdutoGrupo searches only
 * the direct children and returns the first one whose id matches, or null if none does.
 */
package entidade;

import java.util.ArrayList;

public class Est_ProdutoGrupo {

    private int id;
    private String nome;
    private ArrayList<Est_ProdutoGrupo> produtoGrupo = new ArrayList<Est_ProdutoGrupo>();

    public Est_ProdutoGrupo(int id, String nome, boolean grupo){
        this.id = id;
        this.nome = nome;
    }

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

    public ArrayList<Est_ProdutoGrupo> getProdutoGrupo() {
        return produtoGrupo;
    }

    public void setProdutoGrupo(ArrayList<Est_ProdutoGrupo> produtoGrupo) {
        this.produtoGrupo = produtoGrupo;
    }

    public void addProdutoGrupo(Est_ProdutoGrupo produtoGrupo) {
        this.produtoGrupo.add(produtoGrupo);
    }

    /**
     * ArrayList.remove matches with equals, which this class does not override, so only the same
     * instance is removed.
     */
    public void removeProdutoGrupo(Est_ProdutoGrupo produtoGrupo) { this.produtoGrupo.remove(produtoGrupo); }

    public Est_ProdutoGrupo findProdutoGrupo(int id){

        for (Est_ProdutoGrupo produtoGrupo : this.produtoGrupo) {
            if (produtoGrupo.getId() == id) {
                return produtoGrupo;
            }
        }
        return null;

    }

}

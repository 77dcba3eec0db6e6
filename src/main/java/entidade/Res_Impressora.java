package entidade;

public class Res_Impressora {

    private int id;
    private String nome;

    /**
     * caminho and tipo are accepted but not stored.
     */
    public Res_Impressora(int id, String nome, String caminho, String tipo) {
        this.id = id;
        this.nome = nome;
    }

    public int getID() {
        return id;
    }

    public String getNOME() {
        return nome;
    }

}

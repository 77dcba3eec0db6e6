/*
 * Immutable id and name of a printer; MensagemActivity lists these names and sends messages by id.
 */
package entidade;

public class Res_Impressoras {

    private int id;
    private String nome;

    public Res_Impressoras(int id, String nome) {
        this.id = id;
        this.nome = nome;
    }

    public int getId() {
        return id;
    }

    public String getNome() {
        return nome;
    }

}

/*
 * Immutable name and quantity of one option attached to an item; the quantity is a double, so
 * fractions are allowed.
 */
package entidade;

public class ResOpcionalItem {

    private String nome;
    private double qtdade;

    /**
     * id is accepted but not stored.
     */
    public ResOpcionalItem(int id, String nome, double qtdade) {
        this.nome = nome;
        this.qtdade = qtdade;
    }

    public String getNome() {
        return nome;
    }

    public double getQtdade() {
        return qtdade;
    }

}

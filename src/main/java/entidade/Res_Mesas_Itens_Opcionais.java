/*
 * Holds one optional picked for an ordered item: its row position, the optional's id and name, a
 * value fixed at construction, and a quantity, which is the only field a setter can change
 * afterwards.
 */
package entidade;

import java.io.Serializable;

/**
 * Serializable: it travels inside Res_Mesas_Itens through Intent extras.
 */
public class Res_Mesas_Itens_Opcionais implements Serializable {

    /**
     * Fixed at 1 so that Java serialization accepts the object on both sides of an Intent while
     * the class stays compatible.
     */
    private static final long serialVersionUID = 1L;
    private int id;
    private int opcionais_Id;
    private String opcionais_Nome;
    private double qtdade;
    private double valor;

    /**
     * id is the row position in the optionals list; opcionais_Id is the Res_Opcionais id.
     */
    public Res_Mesas_Itens_Opcionais(int id, int opcionais_Id, String opcionais_Nome, double qtdade,
                                     double valor) {
        this.id = id;
        this.opcionais_Id = opcionais_Id;
        this.opcionais_Nome = opcionais_Nome;
        this.qtdade = qtdade;
        this.valor = valor;
    }

    public int getId() {
        return id;
    }

    public int getOpcionais_Id() {
        return opcionais_Id;
    }

    public String getOpcionais_Nome() {
        return opcionais_Nome;
    }

    public double getQtdade() {
        return qtdade;
    }

    public void setQtdade(double qtdade) {
        this.qtdade = qtdade;
    }

    public double getValor() {
        return valor;
    }

}

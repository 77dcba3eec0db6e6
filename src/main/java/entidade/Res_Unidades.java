package entidade;

import java.io.Serializable;

/**
 * Serializable: it travels inside Est_Produtos and Res_Mesas_Itens through Intent extras.
 */
public class Res_Unidades implements Serializable {

    private static final long serialVersionUID = 1L;
    private String nome;
    private double qtdade;
    private boolean exigir_1_un;

    /**
     * id is accepted but not stored. exigir_1_un is a flag, true only for "S".
     */
    public Res_Unidades(int id, String nome, double qtdade, String exigir_1_un) {
        this.nome = nome;
        this.qtdade = qtdade;
        this.exigir_1_un = "S".equals(exigir_1_un);
    }

    public String getNome() {
        return nome;
    }

    public double getQtdade() {
        return qtdade;
    }

    public boolean isExigir_1_un() {
        return exigir_1_un;
    }

}

/*
 * Describes one optional offered with a product. The constructor fixes its id, name, two flags,
 * surcharge and product id. The qtd and selected fields hold what the user picks on screen and
 * change only through their setters.
 */
package entidade;

import java.io.Serializable;

/**
 * Serializable: it travels inside Est_Produtos through Intent extras.
 */
public class Res_Opcionais implements Serializable {

    private static final long serialVersionUID = 1L;
    private int id;
    private String nome;
    private boolean req_Qtdade;
    private boolean mult_Qtdade_Prod;
    private double vlr_Acres;
    private int id_Produto;
    private double qtd;
    /**
     * False until setSelected(true) is called; nothing in this class ties it to qtd, so callers
     * keep the two in step.
     */
    private boolean selected;

    /**
     * req_Qtdade and mult_Qtdade_Prod are flags, true only for "S".
     */
    public Res_Opcionais(int id, String nome, String req_Qtdade, String mult_Qtdade_Prod,
                         double vlr_Acres, int id_Produto) {
        this.id = id;
        this.nome = nome;
        // A null, "N", lowercase "s" or any other text gives false; only the exact string "S" sets
        // the flag.
        this.req_Qtdade = "S".equals(req_Qtdade);
        this.mult_Qtdade_Prod = "S".equals(mult_Qtdade_Prod);
        this.vlr_Acres = vlr_Acres;
        this.id_Produto = id_Produto;
    }

    public int getId() {
        return id;
    }

    public String getNome() {
        return nome;
    }

    public int getId_Produto() {
        return id_Produto;
    }

    public boolean getReq_Qtdade() {
        return req_Qtdade;
    }

    public boolean getMult_Qtdade_Prod() {
        return mult_Qtdade_Prod;
    }

    public double getVlr_Acres() {
        return vlr_Acres;
    }

    /**
     * Quantity chosen on screen; starts at 0.
     */
    public double getQtd() {
        return qtd;
    }

    public void setQtd(double qtd) {
        this.qtd = qtd;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

}

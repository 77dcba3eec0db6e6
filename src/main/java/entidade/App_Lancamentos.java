/*
 * Read-only record of one posted launch, holding its number, waiter, product, issue time, quantity
 * and total value, all fixed by the constructor.
 */
package entidade;

import java.util.Date;

public class App_Lancamentos {

    private String numero;
    private String garcom;
    private String produto;
    private Date emissao;
    /**
     * A double, so fractional quantities such as 0.5 can be held.
     */
    private double qtdade;
    /**
     * Stored as given; nothing here computes it from qtdade.
     */
    private double vlr_total;

    /**
     * cliente is accepted but not stored.
     */
    public App_Lancamentos(String numero, String garcom, String cliente, String produto,
                           Date emissao, double qtdade, double vlr_total) {
        this.numero = numero;
        this.garcom = garcom;
        this.produto = produto;
        this.emissao = emissao;
        this.qtdade = qtdade;
        this.vlr_total = vlr_total;
    }

    public String getNumero() {
        return numero;
    }

    public String getGarcom() {
        return garcom;
    }

    public String getProduto() {
        return produto;
    }

    public Date getEmissao() {
        return emissao;
    }

    public double getQtdade() {
        return qtdade;
    }

    public double getVlr_total() {
        return vlr_total;
    }

}

/*
 * Immutable record of one payment, holding the payment method name, amount, payer name and issue
 * time, all set in the constructor.
 */
package entidade;

import java.util.Date;

public class Res_MesasPagtos {

    private String nomeFormaPagto;
    /**
     * A double amount, stored exactly as passed in.
     */
    private double vlrPagto;
    private String nomePessoa;
    private Date dhEmissao;

    public Res_MesasPagtos(String nomeFormaPagto, double vlrPagto, String nomePessoa, Date dhEmissao) {
        this.nomeFormaPagto = nomeFormaPagto;
        this.vlrPagto = vlrPagto;
        this.nomePessoa = nomePessoa;
        this.dhEmissao = dhEmissao;
    }

    public String getNomeFormaPagto() {
        return nomeFormaPagto;
    }

    public double getVlrPagto() {
        return vlrPagto;
    }

    public String getNomePessoa() {
        return nomePessoa;
    }

    public Date getDhEmissao() {
        return dhEmissao;
    }

}

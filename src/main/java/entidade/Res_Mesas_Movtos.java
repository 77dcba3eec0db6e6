package entidade;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

/**
 * Serializable: it is a field of Res_Mesas, which travels through Intent extras.
 */
public class Res_Mesas_Movtos implements Serializable {

    private static final long serialVersionUID = 1L;
    private int id;
    private double vlr_Total;
    private ArrayList<Res_Mesas_Itens> mesas_Itens = new ArrayList<Res_Mesas_Itens>();
    private String msgErro = "";
    private int qtPessoas;
    private String numero_Mesa_CC = "";
    private String idCliente = "";
    private String nomeCliente = "";
    private String cpfCliente = "";
    private String telefoneCliente = "";
    private boolean sincronizar;
    private String idLancPDA = "";
    private boolean salvo;
    private boolean erro;
    private Date dt_Emissao;
    private int qtd_rodizios_tt;
    private int qtd_rodizios_ativos;

    /**
     * id_Mesa is accepted but not stored.
     */
    public Res_Mesas_Movtos(int id, int id_Mesa) {
        this.id = id;
    }

    /**
     * qtCouvert is accepted but not stored.
     */
    public Res_Mesas_Movtos(int id, double vlr_Total, int qtPessoas, double qtCouvert,
                            int qtd_rodizios_tt, int qtd_rodizios_ativos) {
        this.id = id;
        this.vlr_Total = vlr_Total;
        this.qtPessoas = qtPessoas;
        this.qtd_rodizios_tt = qtd_rodizios_tt;
        this.qtd_rodizios_ativos = qtd_rodizios_ativos;
    }

    public Res_Mesas_Movtos(int id, String numero_Mesa_CC, double vlr_Total, int qtPessoas,
                            String nomeCliente, int qtd_rodizios_tt, int qtd_rodizios_ativos) {
        this.id = id;
        this.numero_Mesa_CC = numero_Mesa_CC;
        this.vlr_Total = vlr_Total;
        this.qtPessoas = qtPessoas;
        this.nomeCliente = nomeCliente;
        this.qtd_rodizios_tt = qtd_rodizios_tt;
        this.qtd_rodizios_ativos = qtd_rodizios_ativos;
    }

    public int getId() {
        return id;
    }

    public double getVlr_Total() {
        return vlr_Total;
    }

    public ArrayList<Res_Mesas_Itens> getMesas_Itens() {
        return mesas_Itens;
    }

    public void addItens(Res_Mesas_Itens item) {
        this.mesas_Itens.add(item);
    }

    public String getMsgErro() {
        return msgErro;
    }

    public void setMsgErro(String msgErro) {
        this.msgErro = msgErro;
    }

    public int getQtPessoas() {
        return qtPessoas;
    }

    public void setQtPessoas(int qtPessoas) {
        this.qtPessoas = qtPessoas;
    }

    public String getNumero_Mesa_CC() {
        return numero_Mesa_CC;
    }

    public void setNumero_Mesa_CC(String numero_Mesa_CC) {
        this.numero_Mesa_CC = numero_Mesa_CC;
    }

    public String getIdCliente() {
        return idCliente;
    }

    public void setIdCliente(String idCliente) {
        this.idCliente = idCliente;
    }

    public String getNomeCliente() {
        return nomeCliente;
    }

    public void setNomeCliente(String nomeCliente) {
        this.nomeCliente = nomeCliente;
    }

    public String getCpfCliente() {
        return cpfCliente;
    }

    public void setCpfCliente(String cpfCliente) {
        this.cpfCliente = cpfCliente;
    }

    public String getTelefoneCliente() {
        return telefoneCliente;
    }

    public void setTelefoneCliente(String telefoneCliente) {
        this.telefoneCliente = telefoneCliente;
    }

    public boolean isSincronizar() {
        return sincronizar;
    }

    public void setSincronizar(boolean sincronizar) {
        this.sincronizar = sincronizar;
    }

    public String getIdLancPDA() {
        return idLancPDA;
    }

    public void setIdLancPDA(String idLancPDA) {
        this.idLancPDA = idLancPDA;
    }

    public boolean isSalvo() {
        return salvo;
    }

    public void setSalvo(boolean salvo) {
        this.salvo = salvo;
    }

    public boolean isErro() {
        return erro;
    }

    public void setErro(boolean erro) {
        this.erro = erro;
    }

    /**
     * The product names of the items, in item order.
     */
    public ArrayList<String> getProdutos() {
        ArrayList<String> produtos = new ArrayList<String>();
        for (Res_Mesas_Itens item : mesas_Itens) {
            produtos.add(item.getNome_Produto());
        }
        return produtos;
    }

    public Date getDt_Emissao() {
        return dt_Emissao;
    }

    public void setDt_Emissao(Date dt_Emissao) {
        this.dt_Emissao = dt_Emissao;
    }

    public int getqtd_rodizios_tt() {
        return qtd_rodizios_tt;
    }

    public int getqtd_rodizios_ativos() {
        return qtd_rodizios_ativos;
    }

    /**
     * Fraction groups: items whose getAgrup_UN() is above 0 share an id until their quantities
     * add up to one whole unit (½ + ½, or ½ + ¼ + ¼). A sum within 0.01 of a whole counts as
     * whole, as in MenuComandaProdutosActivity.
     *
     * Tells whether a group stays short of one unit once qtdade is added. While the current group
     * is open, qtdade joins it; when it is complete or there is none, qtdade would start the next
     * one. So getAgrupAberto(0.0) tells whether a group is open now, and getAgrupAberto(0.5)
     * after a single ½ is false, because the second ½ closes the group.
     */
    public boolean getAgrupAberto(double qtdade) {
        double soma = getQtAgrup(getIdAgrup());
        if (soma >= 0.99) {
            soma = 0;
        }
        soma += qtdade;
        return soma > 0.01 && soma < 0.99;
    }

    /**
     * The highest group id among the items (the current group), or 0 when no item is grouped.
     */
    public int getIdAgrup() {
        int idAgrup = 0;
        for (Res_Mesas_Itens item : mesas_Itens) {
            if (item.getAgrup_UN() > idAgrup) {
                idAgrup = item.getAgrup_UN();
            }
        }
        return idAgrup;
    }

    /**
     * Sum of the quantities of group idAgrup; 0 when idAgrup is 0, since ungrouped items form no
     * group.
     */
    public double getQtAgrup(int idAgrup) {
        double soma = 0;
        if (idAgrup > 0) {
            for (Res_Mesas_Itens item : mesas_Itens) {
                if (item.getAgrup_UN() == idAgrup) {
                    soma += item.getQtdade();
                }
            }
        }
        return soma;
    }

    /**
     * Quantity of the last item of group idAgrup, or 0 when the group has no item.
     */
    public double getUltQtd(int idAgrup) {
        double ultQtd = 0;
        for (Res_Mesas_Itens item : mesas_Itens) {
            if (item.getAgrup_UN() == idAgrup) {
                ultQtd = item.getQtdade();
            }
        }
        return ultQtd;
    }

    /**
     * Highest unit price in group idAgrup, or 0 when the group has no item.
     */
    public double getVlrMaior(int idAgrup) {
        double maior = 0;
        for (Res_Mesas_Itens item : mesas_Itens) {
            if (item.getAgrup_UN() == idAgrup && item.getVlr_Unit() > maior) {
                maior = item.getVlr_Unit();
            }
        }
        return maior;
    }

}

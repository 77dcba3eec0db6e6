/*
 * Holds the details of one stage entry for an ordered item, including its table number, attendant,
 * waiter, product, issue time and module. Everything except checked and the option list is fixed
 * at construction and exposed only through getters.
 */
package entidade;

import controle.entidade.MyApp;

import java.util.ArrayList;
import java.util.Date;

public class AppMesaEtapaDetalhe {

    private int id;
    private int idItem;
    private String numeroMesa;
    private int idEtapa;
    private int idAtendente;
    private String nomeAtendente;
    private String nomeGarcom;
    private String nomeProduto;
    private Date dh_emissao;
    /**
     * Records the module the entry was created under, taken from the constructor.
     */
    private MyApp.Modulo modulo;
    /**
     * Starts false, and setChecked is its only writer.
     */
    private boolean checked;
    /**
     * Starts empty. get_OpcionalItem returns this same list, so callers add options by changing
     * the list it returns.
     */
    private ArrayList<ResOpcionalItem> opcionalItem = new ArrayList<ResOpcionalItem>();

    /**
     * nomeEtapa, concluido, idGarcom and idProduto are accepted but not stored. checked is a
     * separate screen flag that starts false, whatever concluido says.
     */
    public AppMesaEtapaDetalhe(int id, int idItem, String numeroMesa, int idEtapa, String nomeEtapa,
                               int idAtendente, String nomeAtendente, Boolean concluido, int idGarcom,
                               String nomeGarcom, int idProduto, String nomeProduto, Date dhEmissao,
                               MyApp.Modulo modulo) {
        this.id = id;
        this.idItem = idItem;
        this.numeroMesa = numeroMesa;
        this.idEtapa = idEtapa;
        this.idAtendente = idAtendente;
        this.nomeAtendente = nomeAtendente;
        this.nomeGarcom = nomeGarcom;
        this.nomeProduto = nomeProduto;
        this.dh_emissao = dhEmissao;
        this.modulo = modulo;
    }

    public int getId() {
        return id;
    }

    public int getIdItem() {
        return idItem;
    }

    public int getIdEtapa() {
        return idEtapa;
    }

    public int getIdAtendente() {
        return idAtendente;
    }

    public String getNomeAtendente() {
        return nomeAtendente;
    }

    public String getNomeGarcom() {
        return nomeGarcom;
    }

    public String getNumeroMesa() {
        return numeroMesa;
    }

    public String getNomeProduto() {
        return nomeProduto;
    }

    public Date getDh_emissao() {
        return dh_emissao;
    }

    public MyApp.Modulo getModulo() {
        return modulo;
    }

    public boolean getChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * Returns the stored list itself, not a copy.
     */
    public ArrayList<ResOpcionalItem> get_OpcionalItem() {
        return opcionalItem;
    }

}

package entidade;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable: it is passed as the "area" Intent extra.
 */
public class Res_Mesas_Areas implements Serializable {

    private static final long serialVersionUID = 1L;
    private int id;
    private String nome;
    private int qtd_MesasAbertas;
    private ArrayList<Res_Mesas> mesas = new ArrayList<Res_Mesas>();

    public Res_Mesas_Areas(int id, String nome, int qtd_MesasAbertas) {
        this.id = id;
        this.nome = nome;
        this.qtd_MesasAbertas = qtd_MesasAbertas;
    }

    public int getId() {
        return id;
    }

    public String getNome() {
        return nome;
    }

    public int getQtd_MesasAbertas() {
        return qtd_MesasAbertas;
    }

    /**
     * Empty until addMesas is called.
     */
    public ArrayList<Res_Mesas> getMesas() {
        return mesas;
    }

    /**
     * Appends every given table to the list.
     */
    public void addMesas(ArrayList<Res_Mesas> mesas) {
        this.mesas.addAll(mesas);
    }

}

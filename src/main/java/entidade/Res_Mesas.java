/*
 * A restaurant table or comanda with an id, a display number, an area, a wristband number, a free
 * flag and its current movement. Whether it counts as open is worked out from the movement's id,
 * and its total is taken from the movement only while it is open. Comparators sort tables by
 * number string or by id.
 */
package entidade;

import android.util.Log;

import java.io.Serializable;
import java.util.Comparator;

public class Res_Mesas implements Serializable {

    public static final Comparator<Res_Mesas> byNumero =
            new Res_Mesas.byNumero();

    public static final Comparator<Res_Mesas> byId =
            new Res_Mesas.byId();

    private static final long serialVersionUID = 1L;
    private Integer id;
    private String numero;
    private Res_Mesas_Movtos mesas_Movtos;
    private boolean livre;
    private int area;
    private String nro_pulseira;

    /**
     * Stores numero as given, without the padding setNumero adds. The movement starts with id 0,
     * so getAberto is false until a movement with a positive id is set.
     */
    public Res_Mesas(int id, String numero) {

        this.id = id;
        this.numero = numero;
        livre = true;
        this.mesas_Movtos = new Res_Mesas_Movtos(0,this.id);
    }

    public Res_Mesas(int id, String no, int area, String nome, String nro_pulseira) {

        this.id = id;
        this.setNumero(no);
        this.area = area;
        livre = true;
        this.nro_pulseira = nro_pulseira;
        this.mesas_Movtos = new Res_Mesas_Movtos(0, this.id);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getArea() {
        return area;
    }

    public void setArea(int area) {
        this.area = area;
    }

    public String getNumero() {
        return numero;
    }

    /**
     * Pads to three characters: "7" gives "007", "12" gives "012", and "123" or longer is kept as
     * is. This keeps byNumero's string order the same as numeric order up to three digits ("012"
     * sorts before "100", where "12" would not).
     */
    public void setNumero(String numero) {
        if (numero.length() == 1) {
            this.numero = "00" + numero;
        } else if (numero.length() == 2) {
            this.numero = "0" + numero;
        } else {
            this.numero = numero;
        }
    }

    public String getNro_pulseira() {
        return nro_pulseira;
    }

    public void setNro_pulseira(String nro_pulseira) {
        this.nro_pulseira = nro_pulseira;
    }

    public Res_Mesas_Movtos getMesas_Movtos() {
        return mesas_Movtos;
    }

    public void setMovtos(Res_Mesas_Movtos mesas_Movtos) {
        this.mesas_Movtos = mesas_Movtos;
    }

    /**
     * Open means the movement id is above 0. Any exception, for example a null movement, is logged
     * and the result is false.
     */
    public Boolean getAberto() {
        try {
            return mesas_Movtos.getId() > 0;
        } catch (Exception e) {
            Log.e("Res_Mesas.getAberto", e.getMessage());
            return false;
        }
    }

    /**
     * True only when the movement has at least one item; a failure is logged and treated as false.
     */
    public Boolean getAbertoItem() {
        try {
            return mesas_Movtos.getMesas_Itens().size() > 0;
        } catch (Exception e) {
            Log.e("Res_Mesas.getAbertoItem", e.getMessage());
            return false;
        }
    }

    /**
     * Returns 0 unless getAberto is true, so a closed table never reports the total left on its
     * movement.
     */
    public double getVlr_Total() {
        if (getAberto()) {
            return mesas_Movtos.getVlr_Total();
        }
        return 0;
    }

    public boolean isLivre() {
        return livre;
    }

    public void setLivre(boolean livre) {
        this.livre = livre;
    }

    private static class byNumero implements Comparator<Res_Mesas> {
        @Override
        public int compare(Res_Mesas mesa1, Res_Mesas mesa2) {
            // Compares number strings, so the result follows numeric order only while the numbers
            // have the same length, as the padding in setNumero gives.
            return mesa1.numero.compareTo(mesa2.numero);
        }
    }

    private static class byId implements Comparator<Res_Mesas> {
        @Override
        public int compare(Res_Mesas mesa1, Res_Mesas mesa2) {
            return mesa1.id.compareTo(mesa2.id);
        }
    }

}

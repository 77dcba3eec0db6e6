/*
 * Immutable pair of a title and its detail text, both set in the constructor.
 */
package entidade;

public class App_Sobre {

    private String sobre;
    private String detalhe;

    public App_Sobre(String sobre, String detalhe) {
        this.sobre = sobre;
        this.detalhe = detalhe;
    }

    public String getSobre() {
        return sobre;
    }

    public String getDetalhe() {
        return detalhe;
    }

}

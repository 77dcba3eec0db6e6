/*
 * Carries the record of a failed send: the device id, the header and item JSON as text, a detail
 * message and the emission time as text. All of these are filled through setters after the empty
 * constructor.
 */
package entidade;

public class Res_PdaErro {

    private int id;
    private int idPda;
    /**
     * Strings start empty, so an unset field reads "" rather than null.
     */
    private String jsonCabecalho = "";
    private String jsonItem = "";
    private String detalhe = "";
    private String dhEmissao = "";

    /**
     * ConsumoJobsTest passes a fresh, empty one to ControleMovto.dispararComanda.
     */
    public Res_PdaErro() {
    }

    /**
     * Local SQLite row id.
     */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIdPda() {
        return idPda;
    }

    public void setIdPda(int idPda) {
        this.idPda = idPda;
    }

    public String getJsonCabecalho() {
        return jsonCabecalho;
    }

    public void setJsonCabecalho(String jsonCabecalho) {
        this.jsonCabecalho = jsonCabecalho;
    }

    public String getJsonItem() {
        return jsonItem;
    }

    public void setJsonItem(String jsonItem) {
        this.jsonItem = jsonItem;
    }

    public String getDetalhe() {
        return detalhe;
    }

    public void setDetalhe(String detalhe) {
        this.detalhe = detalhe;
    }

    /**
     * Already formatted text ("dd/MM/yyyy HH:mm:ss"), not a Date.
     */
    public String getDhEmissao() {
        return dhEmissao;
    }

    public void setDhEmissao(String dhEmissao) {
        this.dhEmissao = dhEmissao;
    }

}

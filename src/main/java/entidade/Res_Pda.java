/*
 * Identifies this device to the server with an id, the device identifier stored as imei, and an
 * app version that only setVersaoAPK fills in.
 */
package entidade;

public class Res_Pda {

    private int id;
    private String imei = "";
    private String versaoAPK = "";

    public Res_Pda() {
    }

    /**
     * The value stored as imei is the device's Android ID.
     */
    public Res_Pda(int id, String imei) {
        this.id = id;
        this.imei = imei;
    }

    public int getId() {
        return id;
    }

    public String getIMEI() {
        return imei;
    }

    public String getVersaoAPK() {
        return versaoAPK;
    }

    public void setVersaoAPK(String versaoAPK) {
        this.versaoAPK = versaoAPK;
    }

}

/*
 * Waiter record with an id, name, login and transfer flag. The no-argument constructor leaves the
 * id at 0 and every string at "". Only the id and name can be changed after construction.
 */
package entidade;

public class Res_Garcom {

    private int id;
    /**
     * The defaults of "" keep the getters from returning null on an instance built with no
     * arguments. The four-argument constructor can still store null.
     */
    private String nome = "";
    private String login = "";
    private String transferir = "";

    public Res_Garcom() {
    }

    public Res_Garcom(int id, String nome, String login, String transferir) {
        this.id = id;
        this.nome = nome;
        this.login = login;
        this.transferir = transferir;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    /**
     * Has no setter, so the login is fixed once the instance is built.
     */
    public String getLogin() {
        return login;
    }

    /**
     * The FLAG_TRANSFERIR value as received; "S" allows transfers.
     */
    public String getTransferir() {
        return transferir;
    }

}

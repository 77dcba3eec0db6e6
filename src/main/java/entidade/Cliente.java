/*
 * Holds a customer's ID, name, CPF and phone in public fields, with underscore-named accessors
 * over them. The no-argument constructor starts them at 0 and empty strings, so its getters never
 * return null; the four-argument one stores its values as given.
 */
package entidade;

public class Cliente {
	public Integer ID;
	public String Nome;
	public String CPF;
	public String Telefone;
	
	public Cliente () {
		ID = 0;
		Nome = "";
		CPF = "";
		Telefone = "";
	}
	
	public Cliente(Integer id, String nome, String cpf, String telefone) {
		this.ID = id;
		this.Nome = nome;
		this.CPF = cpf;
		this.Telefone = telefone;
	}
	public Integer get_ID() {
		return ID;
	}
	public void set_ID(Integer iD) {
		ID = iD;
	}
	public String get_Nome() {
		return Nome;
	}
	public void set_Nome(String nome) {
		Nome = nome;
	}
	public String get_CPF() {
		return CPF;
	}
	public void set_CPF(String cPF) {
		CPF = cPF;
	}
	public String get_Telefone() {
		return Telefone;
	}
	public void set_Telefone(String telefone) {
		this.Telefone = telefone;
	}	
	
}

/*
 * Holds a launch id and a description together with a checked flag for selection. The constructor
 * always starts the flag as false through its setter, so a new object is unchecked.
 */
package entidade;

public class App_Entregas {
	private int id_Lanc;
	private boolean isChecked;
	private String descEntrega;
	
	public App_Entregas(int id_Lanc, String descEntrega){
		this.id_Lanc = id_Lanc;
		this.descEntrega = descEntrega;
		this.setChecked(false);
	}

	public int getId_Lanc() {
		return id_Lanc;
	}

	public void setId_Lanc(int id_Lanc) {
		this.id_Lanc = id_Lanc;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	public String getDescEntrega() {
		return descEntrega;
	}

	public void setDescEntrega(String descEntrega) {
		this.descEntrega = descEntrega;
	}
	
	
}

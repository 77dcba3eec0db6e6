/*
 * Plain mutable holder for an address string and three integer settings, which the no-argument
 * constructor starts as an empty string and zeros until the setters fill them.
 */
package controle.entidade;

public class WebService {
	
	private String ip;
	private int porta;
	private int timeout;
	private int idThread;
	
	public WebService(){
		this.ip="";
		this.porta = 0;
		this.timeout = 0;
		this.idThread = 0;
	}
	public String getIp() {
		return ip;
	}
	public void setIp(String ip) {
		this.ip = ip;
	}
	public int getPorta() {
		return porta;
	}
	public int getTimeout() {
		return timeout;
	}
	public void setPorta(int porta) {
		this.porta = porta;
	}
	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}
	public int getIdThread() {
		return idThread;
	}
	public void setIdThread(int idThread) {
		this.idThread = idThread;
	}

	

}

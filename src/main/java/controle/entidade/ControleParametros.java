/*
 * Loads configuration rows from a remote server through the DSProxy server-method proxy and turns
 * each row into a Res_Parametros. It also asks the server whether an app version string is
 * accepted and which version the server reports. Each method gets its own connection from
 * Funcoes.getConnection() and builds a fresh TServerMethods1 proxy, so the calls share no
 * connection state. getParametros fails as a whole if a core column can't be read, while each
 * optional column falls back to a default.
 */
package controle.entidade;

import android.util.Log;

import com.lanronia.javaandroid.DSProxy;
import com.lanronia.javaandroid.DSRESTConnection;
import com.lanronia.javaandroid.TDBXReader;

import controle.componentes.Funcoes;

import entidade.Res_Parametros;

import java.util.ArrayList;

public class ControleParametros {

    /**
     * Replaced on each getParametros call, and the returned list is this same object.
     */
    private ArrayList<Res_Parametros> _parametros = new ArrayList<Res_Parametros>();

	public ArrayList<Res_Parametros> getParametros() throws Exception{

        // Starting a new list means repeated calls return only the latest server rows instead of
        // adding them to rows from earlier calls.
        _parametros = new ArrayList<Res_Parametros>();
        DSRESTConnection conn = Funcoes.getConnection();
        DSProxy.TServerMethods1 sm = new DSProxy.TServerMethods1(conn);
        // Each row is read in turn; zero rows gives an empty list.
        TDBXReader reader = sm.Parametros();
        
        while (reader.next()) {
   
        	try {

        	// Columns read from here to MOD_PDA_MAPA_VALOR are required: a failure on any of them
        	// jumps to the outer catch, which rethrows, so no list is returned at all.
        	double percCC =	reader.getValue("PERC_CC_SERVICO").GetAsDouble();
        	double percMM =	reader.getValue("PERC_MM_SERVICO").GetAsDouble();
        	// Flags come as text and only an exact "S" gives true; "N", "s" or an empty string all
        	// give false.
        	boolean maiorValor = reader.getValue("MAIOR_VALOR").GetAsString().equals("S");
        	String modMesa = reader.getValue("MOVTOMESA").GetAsString();
        	String modComanda = reader.getValue("CONTACLIENTE").GetAsString();
        	String ca_ativo = reader.getValue("CA_ATIVO").GetAsString();
        	String ca_modalidade = reader.getValue("CA_MODALIDADE").GetAsString();
        	double ca_valor = reader.getValue("CA_VALOR").GetAsDouble();
        	boolean transfItem = reader.getValue("PDA_TRANSFERIR_ITEM").GetAsString().equals("S");
         	boolean transfTodos = reader.getValue("PDA_TRANSFERIR_TODOS").GetAsString().equals("S");
         	boolean mod_mm_conf_bloq = reader.getValue("MOD_MM_CONF_BLOQ").GetAsString().equals("S");
         	boolean mod_evento =reader.getValue("MOD_EVENTOS").GetAsString().equals("S");
         	boolean mod_producao =reader.getValue("MOD_PRODUCAO").GetAsString().equals("S");
         	boolean mod_producao_entrega_pda =reader.getValue("MOD_PRODUCAO_ENTREGA_PDA").GetAsString().equals("S");
         	boolean mod_pda_mapa_valor = reader.getValue("MOD_PDA_MAPA_VALOR").GetAsString().equals("S");

             // Defaults kept when the matching column below can't be read; note that
             // mod_pda_consumo_valor defaults to true while the other flags default to false.
             boolean mod_pda_cc_ident_cli =false;
             boolean mod_pda_cc_req_cpf = false;
             boolean mod_pda_consumo_valor =true;
             boolean mod_servicos = false;
             boolean mod_pda_confirmacao = false;
             String mod_pda_ddd = "";
             boolean mod_cc_conf_bloq = false;
             boolean mod_pda_qtd_pessoas_inic = false;
             boolean mod_pda_qtd_pessoas_abrir = false;
             boolean mod_pda_cc_ident_cli_permit = false;

            // Each optional column has its own try with an empty catch, so one missing column
            // keeps its default without stopping the reads that follow it or the row itself.
            try {
                mod_cc_conf_bloq = reader.getValue("MOD_CC_CONF_BLOQ").GetAsString().equals("S");
            } catch (Exception e){ }

            try {
                mod_pda_qtd_pessoas_abrir = reader.getValue("MOD_PDA_QTD_PESSOAS_ABRIR").GetAsString().equals("S");
            } catch (Exception e){ }

            try {
                mod_pda_qtd_pessoas_inic = reader.getValue("MOD_PDA_QTD_PESSOAS_INIC").GetAsString().equals("S");
            } catch (Exception e){ }

            try {
                mod_pda_cc_ident_cli_permit = reader.getValue("MOD_PDA_CC_IDENT_CLI_PERMIT").GetAsString().equals("S");
            } catch (Exception e){ }

            try{
             mod_pda_cc_ident_cli =reader.getValue("MOD_PDA_CC_IDENT_CLI").GetAsString().equals("S");
            } catch (Exception e){ }

            try{
             mod_pda_cc_req_cpf =reader.getValue("MOD_PDA_CC_REQ_CPF").GetAsString().equals("S");
            } catch (Exception e){ }

            try{
                mod_pda_consumo_valor =reader.getValue("MOD_PDA_CONSUMO_VALOR").GetAsString().equals("S");
            } catch (Exception e){ }

            try{
                mod_servicos = reader.getValue("MOD_SERVICOS").GetAsString().equals("S");
            } catch (Exception e){ }

            try {
                mod_pda_confirmacao  = reader.getValue("MOD_PDA_CONFIRMACAO").GetAsString().equals("S");
            } catch (Exception e){ }

            try {
                mod_pda_ddd  = reader.getValue("MOD_PDA_DDD").GetAsString();
            } catch (Exception e){ }

            // The first constructor argument is the constant 1 for every row, and the remaining
            // arguments must follow the Res_Parametros constructor's parameter order exactly,
            // because many of them share a type and a swap would not be caught.
            _parametros.add(new Res_Parametros(1,maiorValor,percCC,percMM,modMesa,modComanda,ca_ativo,
                          ca_modalidade,ca_valor,transfItem,transfTodos,mod_mm_conf_bloq,mod_evento,
                          mod_producao,mod_producao_entrega_pda,mod_pda_mapa_valor, mod_pda_cc_ident_cli,
                          mod_pda_cc_req_cpf,mod_pda_consumo_valor,mod_servicos,mod_pda_confirmacao,mod_pda_ddd,
                          mod_cc_conf_bloq,mod_pda_qtd_pessoas_inic,mod_pda_qtd_pessoas_abrir,
                          mod_pda_cc_ident_cli_permit));

        } catch (Exception ex) {
             // The tag names the class and method so the log shows where a row failed.
             Log.e("ControleParametros.getParametros", ex.getMessage());
            // Only the message is carried over, so the caller sees a plain Exception without the
            // original type or stack trace.
            throw new Exception(ex.getMessage());
        }
        }
        
	 return _parametros;
	
}
    
    /**
     * Returns the server's answer for versao unchanged; connection or proxy errors are not caught
     * and reach the caller.
     */
    public boolean validaVersao(String versao) throws Exception{
    	
    	DSRESTConnection conn = Funcoes.getConnection();
		DSProxy.TServerMethods1 sm = new DSProxy.TServerMethods1(conn);
		boolean ret = sm.ValidaVersaoAPK(versao);
		 
    	 return ret;
    }
    
    /**
     * Returns the server's version string as received, with the same error behaviour as
     * validaVersao.
     */
    public String VersaoServer() throws Exception{
    	
    	DSRESTConnection conn = Funcoes.getConnection();
		DSProxy.TServerMethods1 sm = new DSProxy.TServerMethods1(conn);
		String ret = sm.VersaoServer();
		 
    	 return ret;
    }
    
   
}

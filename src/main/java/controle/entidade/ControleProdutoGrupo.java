/*
 * Builds an in-memory product catalogue from four server queries and publishes it through MyApp's
 * static setters. The catalogue is a menu tree with groups as inner nodes and products as leaves,
 * plus a flat product list that carries units and optional items. getMenuProdutos fixes the order:
 * groups first so products can find their parent node, then products so that units and optionals
 * can find their product by id. The shared counter cont numbers each node placed in the tree. Most
 * errors are logged and swallowed, so a partly loaded catalogue can still be published.
 */
package controle.entidade;

import android.util.Log;

import com.lanronia.javaandroid.DSProxy;
import com.lanronia.javaandroid.DSRESTConnection;
import com.lanronia.javaandroid.TDBXReader;

import controle.componentes.Funcoes;

import entidade.App_MenuProduto;
import entidade.Est_Produtos;
import entidade.Res_Opcionais;
import entidade.Res_Unidades;

import java.util.ArrayList;

public class ControleProdutoGrupo{

    /**
     * Root node; groups whose parent id is 0 or less are attached directly here.
     */
    private App_MenuProduto menuProduto = new App_MenuProduto(0,0,"Menu", App_MenuProduto.Tipo.MenuRaiz);
    /**
     * findProduto runs a binary search on this list, so it assumes products arrive from
     * sm.Produtos() in ascending id order; nothing here sorts them.
     */
    private  ArrayList<Est_Produtos> produtos = new ArrayList<Est_Produtos>();
    /**
     * Starts at 1 and is never reset, not even by getMenuProdutos, so on a reload the numbering
     * continues from where the previous load stopped.
     */
    private int cont = 1;

    public ControleProdutoGrupo(){


    }

    /**
     * Resetting the root and the list makes a reload replace the earlier catalogue instead of
     * adding to it; the four loaders must run in the order shown.
     */
    public void getMenuProdutos(){
         menuProduto = new App_MenuProduto(0,0,"Menu", App_MenuProduto.Tipo.MenuRaiz);
         produtos = new ArrayList<Est_Produtos>();
         getMenuProduto();
         getProdutos();
         getUnidades();
         getOpcionais();
         // Published after all four steps even if some of them logged errors, so MyApp may receive
         // a partial tree or list.
         MyApp.setMenuProduto(menuProduto);
         MyApp.setProdutos(produtos);
    }

    private void getMenuProduto(){

        try {
        DSRESTConnection conn = Funcoes.getConnection();
        DSProxy.TServerMethods1 sm = new DSProxy.TServerMethods1(conn);
        // Groups are applied in the order the server sends them; a child that arrives before its
        // parent group is dropped by setMenuProduto.
        TDBXReader reader = sm.Grupos();
       

        while (reader.next()) {
            int id = reader.getValue("ID").GetAsInt32() ;
            int id_Pai = reader.getValue("ID_PAI").GetAsInt32() ;
            String nome = reader.getValue("NOME").GetAsString();
            setMenuProduto(id,id_Pai,nome);
        }

        } catch (Exception ex) {
            // One failing row ends the whole group load, but groups already added stay in the
            // tree.
            Log.e("getMenuProduto", ex.getMessage());
        }


    }

    
    private void getProdutos(){

        try {
        DSRESTConnection conn = Funcoes.getConnection();
        DSProxy.TServerMethods1 sm = new DSProxy.TServerMethods1(conn);
        TDBXReader reader = sm.Produtos();

        while (reader.next()) {

        	// A try for each row, so one bad product doesn't stop the rest.
        	try {
        	int id = 0;
           	Integer depto_Id = 0;
        	String depto_Nome = "";
        	String depto_Sincronizar = "";
        		
             id = reader.getValue("ID").GetAsInt32() ;
        	String gtin = reader.getValue("GTIN").GetAsString() ;
            String nome = reader.getValue("NOME").GetAsString().trim() ;
            double prc_Venda = reader.getValue("PRC_VENDA").GetAsDouble();
            int id_Grupo = reader.getValue("ID_GRUPO").GetAsInt32();
            String nome_grupo = reader.getValue("NOME_GRUPO").GetAsString();
            
             // A null DEPTO_ID keeps the default 0.
             if (!reader.getValue("DEPTO_ID").isNull())
               		depto_Id = reader.getValue("DEPTO_ID").GetAsInt32();
            
            // When the column's DBX type is 1, the value is not read and the empty default stays.
            if(reader.getValue("DEPTO_NOME").getDBXType() != 1)
        		depto_Nome  = reader.getValue("DEPTO_NOME").GetAsString();
        	
        	if(reader.getValue("DEPTO_SINCRONIZAR").getDBXType() != 1)
        		depto_Sincronizar = reader.getValue("DEPTO_SINCRONIZAR").GetAsString();
        	
        	// Leading zeros are stripped before storing, for example "00789" becomes "789";
        	// MyApp.getProdutoByGtin compares against this stored form.
        	gtin = MyApp.RetirarZeroEsquerda(gtin);
        	
        	int id_tamanho = reader.getValue("ID_TAMANHO").GetAsInt32();
        	
        	// BAL_PESAVEL is optional: a column that can't be read or an empty value both end as
        	// "N".
        	String bal_pesavel = "N";
        	try {
        	bal_pesavel = reader.getValue("BAL_PESAVEL").GetAsString() ;
        	} catch (Exception ex) { }
        	
        	if (bal_pesavel.equals("")) bal_pesavel = "N";
        	
            produtos.add(new Est_Produtos(id,gtin,nome, id_Grupo,nome_grupo,prc_Venda,depto_Id,depto_Nome,depto_Sincronizar,id_tamanho,bal_pesavel));
            // The product just appended is also hung under its group node in the menu tree.
            addProdutos(produtos.get(produtos.size()-1));
           
        	} catch (Exception e) {
        		// A failing row is logged by its name, when readable, and skipped, and the
        		// remaining products still load.
        		String nomeErro = "";
        		try {
        			nomeErro = reader.getValue("NOME").GetAsString();
        		} catch (Exception ex) { }
        		Log.e("Erro no produto: " + nomeErro, e.getMessage());
        	}
         }

        } catch (Exception ex) {
            Log.e("getProdutos", ex.getMessage());
        }

        
        
    }
    
    private void getUnidades() {
    	


        // The connection and proxy are made outside the try, so a failure here leaves
        // getMenuProdutos uncaught, unlike the other loaders.
        DSRESTConnection conn = Funcoes.getConnection();
        DSProxy.TServerMethods1 sm = new DSProxy.TServerMethods1(conn);
    	TDBXReader reader;

        try {
             reader = sm.Unidades();


        	while (reader.next()) {
            
				// Argument order must match setUnidade's parameters: product id, group name, unit
				// id, unit name, quantity, then the EXIGIR_1_UN text.
				setUnidade(reader.getValue("PRODUTO_ID").GetAsInt32(),reader.getValue("PRODUTO_GRUPO_ESTOQUE").GetAsString() ,
						reader.getValue("UNIDADE_ID").GetAsInt32(), reader.getValue("UNIDADE_NOME").GetAsString() ,
						reader.getValue("UNIDADE_QTDADE").GetAsDouble(), reader.getValue("EXIGIR_1_UN").GetAsString() );

        	}

        } catch (Exception ex) {
             // Any failing row ends the unit load; units already attached stay.
             Log.e("getUnidades", ex.getMessage());
        }

    }

    /**
     * Options are attached to products from the flat list, and the last product found is kept
     * between iterations so a run of options for the same product needs only one search.
     */
    private void getOpcionais(){

        try {
           ArrayList<Res_Opcionais> _opcional = new ArrayList<Res_Opcionais>();
            _opcional = new ControleOpcionas().getOpcionais();
            // A placeholder with id 0 forces a search for the first option.
            Est_Produtos produto  = new Est_Produtos();
            produto.setId(0);

            for (Res_Opcionais opcional :_opcional) {
               try {
                    // Searches only when the product id changes; for options on products 5, 5, 7
                    // it searches for 5, reuses it, then searches for 7.
                    if ((opcional.getId_Produto() != produto.getId()) ||  (produto.getId() == 0)){
                        produto = findProduto(opcional.getId_Produto());
                   }
                   // findProduto returns an id-0 product on a miss, so options whose product isn't
                   // in the list are skipped here.
                   if (produto.getId() > 0){
                        produto.addOpcionais(opcional);
                  }
               } catch (Exception ex) {
               Log.e("ControleProdutoGrupo.getOpcionais.opcional " + String.valueOf(opcional.getId()) + ": ", ex.getMessage());
               }
            }

        } catch (Exception ex) {
            Log.e("ControleProdutoGrupo.getOpcionais: ", ex.getMessage());
        }

    }

    
    
	/**
	 * Adds one group node, nested under the group with database id id_Pai, or under the root when
	 * id_Pai is 0 or less.
	 */
	private void setMenuProduto(int id, int id_Pai, String nome){
        
        try {
        if (id_Pai > 0){
            App_MenuProduto menu = findMenuPai(menuProduto,id_Pai);
            // When the parent isn't found, the group is dropped, yet cont still advances below.
            if (menu != null){
                menu.addItens(new App_MenuProduto(cont,id,id_Pai,nome, App_MenuProduto.Tipo.Grupo));
            }
        } else {
            menuProduto.addItens(new App_MenuProduto(cont,id,id_Pai,nome, App_MenuProduto.Tipo.Grupo));
        }
        
        cont++;
        } catch (Exception ex) {
            Log.e("setMenuProduto", ex.getMessage());
        }
        
    }
    
    /**
     * Depth-first search that returns the first node with database id id, walking only non-product
     * nodes, so a product is never chosen as a parent; returns null when there is no match or an
     * error occurs.
     */
    private App_MenuProduto findMenuPai(App_MenuProduto menu, int id){
        
        try {
        if (menu.getTipo() != App_MenuProduto.Tipo.Produto){
            if (menu.getId_DataBase() == id) return menu;
            if (menu.getItens().size() > 0) {
                for (App_MenuProduto menuFor : menu.getItens()){
                   App_MenuProduto menuRet =  findMenuPai(menuFor,id);
                    if (menuRet != null){
                        return menuRet;
                    }
                }
            }
        }

        } catch (Exception ex) {
            Log.e("App_MenuProduto", ex.getMessage());
        }
        return null;
    }
    
    private void setUnidade(int id_produto, String grupo_nome, int id_unidade, String nome, double qtdade, String exigir_1_un){
        // findProduto never returns null, so this check always passes; for an unknown id the unit
        // goes to a new id-0 product that is not in the list, and so it is lost.
        Est_Produtos produto = findProduto(id_produto);
        if (produto != null){
                produto.addUnidades(new Res_Unidades(id_unidade,nome,qtdade,exigir_1_un));
         }
    }
    
    // Busca binária por id; se não encontrar, retorna um produto com id 0
    private Est_Produtos findProduto(int id_produto){
        
        // Standard binary search over produtos by id.
        int valorMeio;
        int esq = 0;
        int dir = produtos.size() -1;
        
        while(esq <= dir){
            // Computing esq + (dir-esq)/2 keeps the sum from overflowing; with esq 0 and dir 9 it
            // gives 4.
            valorMeio = ((dir-esq)/2)+esq;
            
            if (produtos.get(valorMeio).getId() < id_produto){
                esq = valorMeio + 1;
            } else {
                if (produtos.get(valorMeio).getId() > id_produto){
                    dir = valorMeio -1;
                } else {
                  return produtos.get(valorMeio);
                }
            }
            
        }
        
            // On a miss it returns a new product with id 0 instead of null, and callers check the
            // id.
            Est_Produtos prod = new Est_Produtos();
            prod.setId(0);
            return prod;
    }


    
    /**
     * Places a product under the group whose database id equals its id_Grupo; without such a group
     * it stays only in the flat list and cont does not advance.
     */
    private void addProdutos(Est_Produtos prod){
        App_MenuProduto menu = findMenuPai(menuProduto,prod.getId_Grupo());
        if (menu != null){
              menu.addItens(new App_MenuProduto(cont,prod.getId(),prod.getNome(), App_MenuProduto.Tipo.Produto, prod.getGtin(), prod.getPrc_Venda(),
                      prod.getUnidades(),prod.getId_tamanho()));
              cont++;
        }
        
        
    }
    

}

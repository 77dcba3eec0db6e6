/*
 * Lists Res_Mesas pedidos as rows with the table or tab number, the issue time, an error message
 * and a summary of the products with quantities. The label depends on the app-wide module setting
 * from MyApp and not on anything in each row.
 */
package controle.componentes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.selroza.R;

import controle.entidade.MyApp;

import entidade.Res_Mesas;
import entidade.Res_Mesas_Itens;

import java.util.ArrayList;

public class ListViewPendentesAdapter extends BaseAdapter{
    private Context context;
    private ArrayList<Res_Mesas> pedidos = new ArrayList<Res_Mesas>();
 
    public ListViewPendentesAdapter(Context context, ArrayList<Res_Mesas> pedidos) {
	this.context =context;
	this.pedidos = pedidos;
    }

    @Override
    public View getView(int position, View listview, ViewGroup parent) {
    	Res_Mesas pedido ;
        if (listview == null) {    
            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            listview = new View(context);
            listview =  inflater.inflate(R.layout.listview_pendentes, null);
            
        }
        
        pedido = getItem(position);
      
        TextView textNumero =(TextView)listview.findViewById(R.id.textNumero);
        TextView textDhEmissao =(TextView)listview.findViewById(R.id.textDhEmissao);
		TextView textMsgErro = (TextView)listview.findViewById(R.id.textMsgErro);
	        
		// In tab mode a non-empty Numero_Mesa_CC adds the linked table, giving for example
		// "Comanda 12, Mesa 4".
		if (MyApp.getModulo() == MyApp.Modulo.MESA) {
        	textNumero.setText("Mesa " + pedido.getNumero());
        } else if (MyApp.getModulo() == MyApp.Modulo.COMANDA)  {	
        	textNumero.setText("Comanda " + pedido.getNumero());
        
        	if (!pedido.getMesas_Movtos().getNumero_Mesa_CC().equals(""))
        		textNumero.setText(textNumero.getText() + ", Mesa " + pedido.getMesas_Movtos().getNumero_Mesa_CC());
        }
		
		textDhEmissao.setText(MyApp.getDataFormat(pedido.getMesas_Movtos().getDt_Emissao(),"dd/MM HH:mm"));
		
		textMsgErro.setText(pedido.getMesas_Movtos().getMsgErro());
		
		// Builds a newline-separated product list, starting with a newline on every item except
		// the first.
		String strProdutos ="" ;
		for (Res_Mesas_Itens item : pedido.getMesas_Movtos().getMesas_Itens()) {
			if (strProdutos != "")
				strProdutos += "\n";
			
			strProdutos += item.getNome_Produto() + " x ";  
			
			// Whole quantities print with no decimals, for example 2.0 gives "2". Fractional ones
			// keep two decimals with grouping, for example 1.5 gives "1.50" in an English locale.
			if ((item.getQtdade() % 1) == 0)
				strProdutos += String.format("%.0f",  item.getQtdade());
			else 
				strProdutos += String.format("%,.2f",  item.getQtdade());
		}
		
		TextView textProdutos = (TextView)listview.findViewById(R.id.textProdutos);
		textProdutos.setText(strProdutos);
        return listview;
    }

    @Override
    public int getCount() {
	return pedidos.size();
    }

    @Override
    public long getItemId(int position) {
	return position;
    }

    @Override
    public Res_Mesas getItem(int position) {
	return pedidos.get(position);
    }
}

/*
 * Shows Res_Mesas_Itens as simple read-only rows with a formatted quantity and a product name.
 * There are no listeners and no view holder, and each bind looks up the two text views again.
 */
package controle.componentes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.selroza.R;

import entidade.Res_Mesas_Itens;

import java.util.ArrayList;

public class ListViewPendentesItensAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<Res_Mesas_Itens> itens = new ArrayList<Res_Mesas_Itens>();
	 
    public ListViewPendentesItensAdapter(Context context, ArrayList<Res_Mesas_Itens> itens) {
	this.context =context;
	this.itens = itens;
    }
 
    @Override
    public int getCount(){
    	return itens.size();
    }
 
    @Override
    public long getItemId(int position) {
	return position;
    }
 
    @Override
    public Res_Mesas_Itens getItem(int position) {
    return itens.get(position);
    }
 
    @Override
    public View getView(int position, View listview, ViewGroup parent) {
	
	    if (listview == null) {     
	        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        listview = new View(context);
	        listview =  inflater.inflate(R.layout.listview_pendentes_itens, null);
	    }
		
	    // Fields are set again on each call so a recycled row shows this item rather than the
	    // previous one.
	    final Res_Mesas_Itens item = getItem(position);
	    
		String strQtdade ;
		// A quantity with no fractional part prints as a whole number, for example 3.0 gives "3".
		// Otherwise it keeps two decimals with locale grouping, for example 0.75 gives "0.75".
		if ((item.getQtdade() % 1) == 0)
			strQtdade = String.format("%.0f",  item.getQtdade());
		else 
			strQtdade = String.format("%,.2f",  item.getQtdade());
	    
	    TextView textQtdade =(TextView)listview.findViewById(R.id.textQtdade);
	    TextView textNomeProduto =(TextView)listview.findViewById(R.id.textNomeProduto);
	    
	    // The " x" suffix puts the multiplier between quantity and name, as in "3 x" followed by
	    // the product.
	    textQtdade.setText(strQtdade + " x");
	    textNomeProduto.setText(item.getNome_Produto());
	        
	    return listview;
		 
	}

}

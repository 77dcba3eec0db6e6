/*
 * Shows order-stage entries (AppMesaEtapaDetalhe) as rows with product, time, waiter, table or tab
 * number and the optionals chosen. A checkbox on each row, or a tap anywhere on its layout,
 * toggles the entry's checked flag. That flag is kept in the entry object itself, so the selection
 * lives in the caller's list and survives row recycling.
 */
package controle.componentes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.selroza.R;

import controle.entidade.MyApp;

import entidade.AppMesaEtapaDetalhe;
import entidade.ResOpcionalItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class ListViewPedidosAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<AppMesaEtapaDetalhe> _MesaDetalhe = new ArrayList<AppMesaEtapaDetalhe>();
	 
    public ListViewPedidosAdapter(Context context, ArrayList<AppMesaEtapaDetalhe> _MesaDetalhe) {
	this.context =context;
	this._MesaDetalhe = _MesaDetalhe;
    }
 
    @Override
    public int getCount(){
    	return _MesaDetalhe.size();
    }
 
    @Override
    public long getItemId(int position) {
	return position;
    }
 
    @Override
    public AppMesaEtapaDetalhe getItem(int position) {
    return _MesaDetalhe.get(position);
    }
 
    @Override
   public View getView(int position, View listview, ViewGroup parent) {
	
	    if (listview == null) {     
	        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        listview = new View(context);
	        listview =  inflater.inflate(R.layout.listview_pedidos, null);
	    }
		
	    // Final so the click listeners created below keep a reference to this position's entry.
	    final AppMesaEtapaDetalhe mesaEtapa = getItem(position);
	    TextView textOpcionais =(TextView)listview.findViewById(R.id.textOpcionais);
	    TextView textProduto =(TextView)listview.findViewById(R.id.textProduto);
	    TextView textGarcom =(TextView)listview.findViewById(R.id.textGarcom);
	    TextView textHora =(TextView)listview.findViewById(R.id.textHora);
	    TextView textMesa =(TextView)listview.findViewById(R.id.textMesa);
	    final CheckBox check = (CheckBox)listview.findViewById(R.id.checkPedido);
	    
	    textProduto.setText(mesaEtapa.getNomeProduto());	
	    textHora.setText(new SimpleDateFormat("HH:mm", Locale.getDefault()).format(mesaEtapa.getDh_emissao()) + "h");
	    
	    check.setText("");
        // The checked state always comes from the model, so a recycled row never keeps the
        // previous entry's tick.
        check.setChecked(mesaEtapa.getChecked());
        
        //Ação de clicar individualmente
        check.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View checkBox) {
				mesaEtapa.setChecked(((CheckBox) checkBox).isChecked());
			}
		});
        
        //Ação de clicar no layout
        LinearLayout linear = (LinearLayout)listview.findViewById(R.id.linearPedido);
		
	    // The layout keeps its own row's checkbox in its tag, so the tap handler can flip the box
	    // that is actually drawn in this row.
	    linear.setTag(check);
	    linear.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				CheckBox check = (CheckBox)v.getTag();
				
				// Toggles the view first and then copies the result into the entry, so screen and
				// model agree after each tap.
				check.setChecked(!check.isChecked());
				mesaEtapa.setChecked(check.isChecked());					
			}
		});
	    
        String garcom = "";
	    // The attendant line is added only when the attendant id is positive. The waiter line is
	    // always present.
	    if (mesaEtapa.getIdAtendente() > 0)
	    	garcom += "ATENDENTE: " +  mesaEtapa.getNomeAtendente() + "\n";
	    
	    garcom += "GARÇOM: " +  mesaEtapa.getNomeGarcom();
		
		textGarcom.setText(garcom);
		if (mesaEtapa.getModulo() == MyApp.Modulo.MESA)
			textMesa.setText("MESA: " + mesaEtapa.getNumeroMesa());
		else if (mesaEtapa.getModulo() == MyApp.Modulo.COMANDA)
			textMesa.setText("COMANDA: " + mesaEtapa.getNumeroMesa());
		
		// Cleared before the loop because the loop appends to whatever the row already shows, and
		// a recycled row would otherwise pile up old optionals.
		textOpcionais.setText("");
		
		for (ResOpcionalItem opcional :  mesaEtapa.get_OpcionalItem()){
			// A non-zero quantity is printed as a whole number before the name, so 2.0 and Bacon
			// give "2 x Bacon". A zero quantity shows just the name. Every line ends with a
			// newline, including the last.
			if (opcional.getQtdade() != 0) {
				textOpcionais.setText( textOpcionais.getText().toString() + 
								String.format("%.0f", opcional.getQtdade()) + " x " + opcional.getNome() + "\n");
			} else
				textOpcionais.setText(textOpcionais.getText().toString() + opcional.getNome() + "\n");
		}
		// Stores the bound entry on the row so code outside the adapter can reach it from the
		// view.
		listview.setTag(mesaEtapa);
		return listview;
		 
	}

}

/*
 * Shows a list of Res_MesasPagtos as rows with the paid amount, the payment method, an optional
 * client name and the issue time. The rows are built from a caller-owned list and are read-only,
 * with no click handling.
 */
package controle.componentes;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.selroza.R;

import entidade.Res_MesasPagtos;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class ListViewPagtosAdapter extends BaseAdapter{
    private Context context;
    private ArrayList<Res_MesasPagtos> _pagto = new ArrayList<Res_MesasPagtos>();
     
    public ListViewPagtosAdapter(Context context, ArrayList<Res_MesasPagtos> _pagto) {
    this.context =context;
    this._pagto = _pagto;
    }
    
    @Override
    public View getView(int position, View listview, ViewGroup arg2) {
        // Any exception while binding is only logged, so the row comes back partly filled instead
        // of breaking the list.
        try {    
        	// Rows are inflated only when the list gives no view to reuse. Children are looked up
        	// again on every bind.
        	if ( listview==null) {    
	            LayoutInflater inflater =(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	            listview = new View(context);
	            listview =  inflater.inflate(R.layout.listview_pagtos, null);
        	}
	        
            Res_MesasPagtos pagto = getItem(position);
            TextView textVlrPago =(TextView)listview.findViewById(R.id.textVlrPago);
            TextView textFormaPagto =(TextView)listview.findViewById(R.id.textFormaPagto);
            TextView textNomeClientePagto =(TextView)listview.findViewById(R.id.textNomeClientePagto);
            TextView textDhEmissaoPagto =(TextView)listview.findViewById(R.id.textDhEmissaoPagto);
	        
            // Uses the default locale with grouping and two decimals, so 1234.5 prints as 1,234.50
            // in an English locale.
            textVlrPago.setText(String.format("%,.2f",pagto.getVlrPagto()));
            textFormaPagto.setText(pagto.getNomeFormaPagto());
            
            // An empty client name collapses the row to zero height. A null name takes the visible
            // branch. Both branches set height, visibility and text because a recycled row may
            // come from either case.
            if ("".equals(pagto.getNomePessoa())) {
            	textNomeClientePagto.getLayoutParams().height = 0;
            	textNomeClientePagto.setVisibility(View.INVISIBLE);
            	textNomeClientePagto.setText("");
            } else {
            	textNomeClientePagto.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            	textNomeClientePagto.setVisibility(View.VISIBLE);
            	textNomeClientePagto.setText(pagto.getNomePessoa());
            }
            
            // A new formatter is built on each bind, showing day/month and 24-hour time followed
            // by an "h" suffix.
            textDhEmissaoPagto.setText(new SimpleDateFormat("dd/MM HH:mm", Locale.getDefault()).format(pagto.getDhEmissao()) + "h") ;
    		
            // Stores the bound payment on the row so click handlers outside the adapter can get it
            // from the view.
            listview.setTag(pagto);
        } catch (Exception e){
        	Log.e("ListViewPagtosAdapter.getView",String.valueOf(e.getMessage()));
        }
        return listview;
    }

  @Override
    public int getCount() {
    return _pagto.size();
    }

  @Override
    public Res_MesasPagtos getItem(int position) {
    return _pagto.get(position);
    }

  @Override
    public long getItemId(int position) {
    return position;
    }


}

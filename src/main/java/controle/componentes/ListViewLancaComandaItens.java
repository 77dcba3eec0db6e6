/*
 * Adapter that shows the items of a table's order in a ListView. Each row shows the product name,
 * the quantity times the unit price, a line total with the per-unit discount and the surcharge,
 * the optional extras and the notes. Rows are read straight from the list passed to the
 * constructor, so changes to that list show on the next redraw. The context must be an Activity,
 * because the currency symbol is read through a cast to Activity.
 */
package controle.componentes;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.selroza.R;

import entidade.Res_Mesas_Itens;
import entidade.Res_Mesas_Itens_Opcionais;

import java.util.ArrayList;

public class ListViewLancaComandaItens extends BaseAdapter{

	/**
	 * Replaced by the constructor's list, which is held by reference and not copied.
	 */
	private ArrayList<Res_Mesas_Itens> itens = new ArrayList<Res_Mesas_Itens>();
	private Context context;
	
	public ListViewLancaComandaItens(Context context, ArrayList<Res_Mesas_Itens> productArray) {
		this.context = context;
		this.itens = productArray;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// A recycled row view is reused as is; a new one is inflated only when the list has none
		// to offer.
		if (view == null) {
			LayoutInflater inflater = (LayoutInflater) 
			context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.listview_comanda, null);

		}
		Res_Mesas_Itens product = getItem(position);
		TextView nome_Produto = (TextView) view.findViewById(R.id.textNomeProduto);
		TextView valor_Qtdade = (TextView) view.findViewById(R.id.textQtdadeValor);
		TextView valor_total = (TextView) view.findViewById(R.id.textValorTotal);
		TextView opcionais = (TextView) view.findViewById(R.id.textOpcionais);
		TextView observacoes = (TextView) view.findViewById(R.id.textObsItem);
		
		// Marker put in front of each optional extra in the extras text.
		String prefixo = "+ ";
		
		// Whole quantities of 1 or more print with no decimals; others keep three decimals, e.g.
		// 0.350 or 1.500.
		if(product.getQtdade()>=1 && product.getQtdade() % 1 == 0){
			valor_Qtdade.setText(String.format("%.0f",product.getQtdade()) + " x " + 
					((Activity) context).getResources().getString(R.string.moeda_simb) +
					String.format("%,.2f",product.getVlr_Unit()));
		} else{
			valor_Qtdade.setText(String.format("%.3f",product.getQtdade()) + " x " + 
					((Activity) context).getResources().getString(R.string.moeda_simb) +
					String.format("%,.2f",product.getVlr_Unit()));			
		}
		nome_Produto.setText(product.getNome_Produto());
		
		
		// Deve informar no total quando existe ACRESCIMO;
		Double vlr_Total = 0.0;
		// Both branches compute the same thing: quantity times the discounted unit price, plus the
		// surcharge once. For example, 2 x (10.00 - 1.00) + 3.00 = 21.00.
		if (product.getQtdade() < 1){
			vlr_Total = (product.getQtdade() * (product.getVlr_Unit() - product.getVlr_Desc())) + product.getVlr_Acresc();
		}
		else{
			vlr_Total = (product.getQtdade() * (product.getVlr_Unit() - product.getVlr_Desc())) + product.getVlr_Acresc();
		}
		
		
		valor_total.setText(((Activity) context).getResources().getString(R.string.moeda_simb) +
				String.format("%,.2f",vlr_Total));
		
		String txtOpcionais = "";
		// Extras go one per line. A quantity with no decimals is added only when it is above zero,
		// e.g. "+ 2 cheese" then "+ onion".
		for(Res_Mesas_Itens_Opcionais o : product.getOpcionais()){
			if(!txtOpcionais.equals("")){
				txtOpcionais += "\n";
			}
			txtOpcionais += prefixo;
			if(o.getQtdade() > 0){
				txtOpcionais += String.format("%.0f ",o.getQtdade());
			}
			txtOpcionais += o.getOpcionais_Nome();
		}
		opcionais.setText(txtOpcionais);
		// Visibility is set in both directions because a recycled row may still be hidden from an
		// earlier item.
		if(opcionais.getText().equals("")){
			opcionais.setVisibility(View.GONE);
		} else {
			opcionais.setVisibility(View.VISIBLE);
		}
		
		// The notes store "##" as a line break, which is turned into a real newline before
		// display.
		observacoes.setText(product.getObservacao().replaceAll("##","\n"));
		if(observacoes.getText().equals("")){
			observacoes.setVisibility(View.GONE);
		} else {
			observacoes.setVisibility(View.VISIBLE);
		}
		
		return view;
	}

	@Override
	public int getCount() {
		return itens.size(); 
	}

	@Override
	public Res_Mesas_Itens getItem(int position) {
		return  itens.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it changes when the list changes.
		return position;
	}	

}

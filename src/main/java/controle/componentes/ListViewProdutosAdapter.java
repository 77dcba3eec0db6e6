/*
 * Binds a list of Est_Produtos to rows showing name, GTIN and sale price, with fast-scroll
 * sections and text filtering. produtos keeps the full set given at construction, while
 * filtroProdutos holds the rows shown, which getCount, getItem and getView read. mSections holds
 * the distinct first characters of the shown names, built by the constructor and rebuilt after
 * every filter, so section lookups follow the rows on screen.
 */
package controle.componentes;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.SectionIndexer;
import android.widget.TextView;

import br.com.selroza.R;

import entidade.Est_Produtos;

import java.util.ArrayList;

public class ListViewProdutosAdapter extends BaseAdapter implements SectionIndexer, Filterable {	
	private ArrayList<Est_Produtos> produtos = new ArrayList<Est_Produtos>();
	private ArrayList<Est_Produtos> filtroProdutos = new ArrayList<Est_Produtos>();
	private Context context;
	/**
	 * One character per section, case-sensitive and in order of first appearance: names Agua,
	 * Arroz, Bolo, agua give "ABa", so getSections returns A, B and a.
	 */
	private String mSections = "";
	private ItemFilter mFilter = new ItemFilter();
	
	
	public ListViewProdutosAdapter(Context context, ArrayList<Est_Produtos> arrayList){
		this.context = context;
		this.produtos = arrayList;
		
		// Both fields start as the same list object; a filter result later replaces filtroProdutos
		// with a new list while produtos keeps the full set.
		this.filtroProdutos = arrayList;
		
		char c;String s;boolean adiciona;
		// The first character of every name is read here, so each product name needs at least one
		// character.
		for (Est_Produtos prod : filtroProdutos) { 
			adiciona = true;
			for(int i=0;i<mSections.length();i++) {
				if(mSections.charAt(i)==prod.getNome().charAt(0)) adiciona = false;
			}
			if(adiciona) {
				c = prod.getNome().charAt(0);
				s = String.valueOf(c);
				mSections += s;
			}
		
		}
	}

	public View getView(int position, View view, ViewGroup parent) {
		if (view == null){
			LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = new View(context);
			view = mInflater.inflate(R.layout.listview_consumo, null);
		}
		
         TextView txtNome = (TextView) view.findViewById(R.id.textConsumoMesaItens);
         TextView txtGtin = (TextView) view.findViewById(R.id.textConsumoDetalhe);
         TextView txtVlr = (TextView) view.findViewById(R.id.textConsumoDetalheValor);
         
        
         
         txtNome.setText(getItem(position).getNome());
         txtGtin.setText(getItem(position).getGtin());
         // The context is cast to Activity, so the adapter must be built with one. The price gets
         // the currency-symbol string as prefix and two decimals with grouping in the default
         // locale, e.g. 1234.5 shows as 1,234.50 in an English locale.
         txtVlr.setText(((Activity)context).getResources().getString(R.string.moeda_simb) + String.format("%,.2f", getItem(position).getPrc_Venda()));
        
         // The product is stored as the row's tag so a click handler can get it back from the
         // view.
         view.setTag(getItem(position));
         

		return view;
	}

	public int getCount()
	{
		return filtroProdutos.size();
	}

	public long getItemId(int position)
	{
		return position;
	}

	public Est_Produtos getItem(int position)
	{
		return filtroProdutos.get(position);
	}

	/**
	 * Returns the position of the first shown row whose name starts with the section's character;
	 * with sections "ABa", section 1 gives the index of the first name starting with B. An empty
	 * list returns 0.
	 */
	public int getPositionForSection(int section) {
		int cont=0;
		for (Est_Produtos prod : filtroProdutos) { 
			if(section>=mSections.length()) return mSections.length()-1;
			char cp = mSections.charAt(section);
			char cs = prod.getNome().charAt(0);
			if(cp==cs) return cont;
			cont++;
		}
		
		
		return 0;
	}

	/**
	 * Returns the index in mSections of the row's first character, or 0 when it is not found.
	 */
	public int getSectionForPosition(int position) {
		for(int i=0;i<mSections.length();i++) {
			char cp = mSections.charAt(i);
			char cs = getItem(position).getNome().charAt(0);
			if(cp==cs) { return i; }
		}
		return 0;
	}

	

	public Object[] getSections() {
	    
	    String sections[] = new String[mSections.length()];
	    for(int i=0;i<mSections.length();i++)
	    sections[i] = String.valueOf(mSections.charAt(i)) ;
	    return sections; 
	}
	
	public String getMSection() { return mSections; }
	public void setMSection(String m) { this.mSections = m; }

	@Override
	public Filter getFilter() {
		return mFilter; 
	}
	
	private class ItemFilter extends Filter{

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			// Runs on the Filter's worker thread and matches a case-insensitive substring of each
			// name against the full produtos list, so every new text filters from scratch; "ar"
			// keeps Arroz and Guarana, and empty text keeps every product.
			String filterString = constraint.toString().toLowerCase();
			FilterResults results = new FilterResults();
			final ArrayList<Est_Produtos> list = produtos;
			
			int count = list.size();
		    final ArrayList<Est_Produtos> nlist = new ArrayList<Est_Produtos>(count);
		    String filterableString;
		    
		    for(Est_Produtos prod : produtos){
		        filterableString = prod.getNome();
		        if(filterableString.toLowerCase().contains(filterString)){
		            nlist.add(prod);
		        }
		    }
			
		    results.values    = nlist;
		    results.count     = nlist.size();
		    
			return results;
		}

		@Override
		protected void publishResults(CharSequence constraint,
				FilterResults results) {
			// Runs on the UI thread: the shown list is swapped and the sections rebuilt from it
			// with the constructor's first-character rule before notifyDataSetChanged redraws.
			filtroProdutos = (ArrayList<Est_Produtos>) results.values;
			char c;String s;boolean adiciona;String letras = "";
			for (Est_Produtos prod : filtroProdutos) { 
				adiciona = true;
				for(int i=0;i<letras.length();i++) {
					if(letras.charAt(i)==prod.getNome().charAt(0)) adiciona = false;
				}
				
				if(adiciona) {
					c = prod.getNome().charAt(0);
					s = String.valueOf(c);
					letras += s;
				}
			}
			
			setMSection(letras);
			
			Log.i("letras", letras);
			Log.i("mSections", mSections);
			
			notifyDataSetChanged();
			
			
		}
		
		
		
	}
	
}

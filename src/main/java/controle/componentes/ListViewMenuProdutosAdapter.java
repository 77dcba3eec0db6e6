/*
 * Adapter that shows a product menu and supports fast-scroll sections by first letter. The
 * constructor collects the distinct first characters of the item names into mSections. The three
 * SectionIndexer methods map between those letters and list positions. Product items use a layout
 * with name, GTIN and price; every other type uses a single-text layout.
 */
package controle.componentes;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import br.com.selroza.R;

import entidade.App_MenuProduto;

public class ListViewMenuProdutosAdapter extends BaseAdapter 
		implements SectionIndexer{
	
	private Context context;
	private App_MenuProduto menuProduto;
	
	/**
	 * Each character is one section, in the order it first appears in the list. For example, items
	 * "Agua", "Arroz", "Bife" give "AB".
	 */
	private String mSections = "";
	
	public ListViewMenuProdutosAdapter(Context context, App_MenuProduto menuProduto) {
		this.context = context;
		this.menuProduto = menuProduto;
		// Every item name must be non-empty, since charAt(0) on an empty name throws. The
		// comparison is case-sensitive, so "a" and "A" become separate sections.
		for(App_MenuProduto m : this.menuProduto.getItens()){
			boolean incluirLetra = true;
			for(int i = 0; i < mSections.length(); i++) {
				if(mSections.charAt(i) == m.getNome().charAt(0)) 
					incluirLetra = false;
			}
			// Se a letra não existe na classe de controle incluir no controle
			if(incluirLetra) 
				this.mSections = this.mSections + String.valueOf(m.getNome().charAt(0));
		}
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {		
		
		// A new row is inflated on every call and the recycled view is ignored. The layout depends
		// on the item type.
		LayoutInflater inflater = 
				(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = new View(context); 
		
		if(getItem(position).getTipo() == App_MenuProduto.Tipo.Produto){
			v = inflater.inflate(R.layout.listview_consumo, null);
			
			TextView nome_Produto = (TextView) v.findViewById(R.id.textConsumoMesaItens);
			TextView gtin = (TextView) v.findViewById(R.id.textConsumoDetalhe);
			TextView preco = (TextView) v.findViewById(R.id.textConsumoDetalheValor);

			nome_Produto.setText(getItem(position).getNome());
			gtin.setText(getItem(position).getGtin());
			preco.setText(((Activity) context).getResources().getString(R.string.moeda_simb) +
					String.format("%,.2f", getItem(position).getPreco()));
		}else{
			v = inflater.inflate(R.layout.listview_one_string, null);
			TextView oneString = (TextView) v.findViewById(R.id.textOneString);
			oneString.setText(getItem(position).getNome());
		}
		
		// The tag holds the menu item itself, for reading back from the row.
		v.setTag(getItem(position));
		
		return v;
	}

	@Override
	public int getCount() {
		return menuProduto.getItens().size(); 
	}
		

	@Override
	public App_MenuProduto getItem(int position) {		
		return  menuProduto.getItens().get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	

	@Override
    public int getPositionForSection(int section) {
		int i = 0;
		for(App_MenuProduto m : this.menuProduto.getItens()){
			if(section >= mSections.length()){
				return mSections.length()-1;
			}else{
				if(mSections.charAt(section) == m.getNome().charAt(0)){
		    		return i;
		    	}
			}
			i++;
		}
		return 0;
	}

	@Override
	public int getSectionForPosition(int posicao) {
      for(int j = 0; j < mSections.length(); j++) {
              if(mSections.charAt(j) == getItem(posicao).getNome().charAt(0))
            	  return j;
      }
	  return 0;
	}

	@Override
	public Object[] getSections() {
		// Splits mSections into one-letter strings; for example, "AB" becomes {"A", "B"}.
		String[] sections = new String[mSections.length()];
	    for (int i = 0; i < mSections.length(); i++)
	        sections[i] = String.valueOf(mSections.charAt(i));
	    return sections;	
	}
	
	public String getMSection() {
		return mSections;
	}

	/**
	 * Replaces the section letters that the three indexer methods use.
	 */
	public void setMSection(String section) {
		this.mSections = section;
	}	

	
		
}

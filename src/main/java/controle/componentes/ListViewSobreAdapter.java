/*
 * Shows a list of App_Sobre entries, each row giving the entry's text and its detail; positions
 * map straight onto the list given to the constructor, which the adapter keeps by reference.
 */
package controle.componentes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.selroza.R;

import entidade.App_Sobre;

import java.util.ArrayList;

public class ListViewSobreAdapter extends BaseAdapter {
	private ArrayList<App_Sobre> _sobre = new ArrayList<App_Sobre>();
	private Context context;
	
	public ListViewSobreAdapter(Context context, ArrayList<App_Sobre> sobre){
		this.context = context;
		_sobre = sobre;
	}

	/**
	 * A recycled view is reused and only its two text fields are rewritten, so the layout is
	 * inflated once per visible row.
	 */
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null){
			LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = new View(context);
			
			view = mInflater.inflate(R.layout.listview_sobre, null);
		}
		
		
		
		TextView textSobre = (TextView) view.findViewById(R.id.textSobre);
		TextView textSobreDetalhe = (TextView) view.findViewById(R.id.textSobreDetalhe);
		
		textSobre.setText(getItem(position).getSobre());
		textSobreDetalhe.setText(getItem(position).getDetalhe());
		
		
		return view;
	}

	@Override
	public int getCount() {
		return _sobre.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public App_Sobre getItem(int position) {
		return _sobre.get(position);
	}

}

/*
 * Adapter that shows a list of text labels, each paired with a hidden value at the same index in a
 * second list. Each row shows the label, and the paired value is set as the row's tag.
 */
package controle.componentes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.selroza.R;

import java.util.ArrayList;

public class ListViewModuloAdapter extends BaseAdapter{

	private ArrayList<String> _text = new ArrayList<String>();
	private ArrayList<String> _value = new ArrayList<String>();
	private Context context;
	
	/**
	 * Both lists are kept by reference. The value list must be at least as long as the text list,
	 * because getCount counts only the texts.
	 */
	public ListViewModuloAdapter(Context context, ArrayList<String> text, ArrayList<String> value) {
		this.context = context;
		this._text = text;
		this._value = value;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			LayoutInflater inflater = (LayoutInflater) 
			context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.listview_one_string, null);
		}
		
		TextView text = (TextView) view.findViewById(R.id.textOneString);
		
		ArrayList<String> itemView = getItem(position);
		text.setText(itemView.get(0));
		// The tag is the value that pairs with this label, so the row view gives access to it.
		view.setTag(itemView.get(1));
		
		return view;
	}

	@Override
	public int getCount() {
		return _text.size(); 
	}

	@Override
	public ArrayList<String> getItem(int position) {
		// A new two-element list of text then value is built on each call; changing it does not
		// affect the adapter's lists.
		ArrayList<String> s = new ArrayList<String>();
		s.add(_text.get(position));
		s.add(_value.get(position));
		
		return  s;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

}

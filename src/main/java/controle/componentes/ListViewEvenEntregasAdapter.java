/*
 * Binds delivery entries to rows that each hold a checkbox and a description, and writes every
 * check change back into the entry's checked flag, so the entry list itself records the user's
 * choices. Tapping either the checkbox or the surrounding layout toggles it. Exceptions during
 * inflating or binding are logged instead of thrown.
 */
package controle.componentes;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.selroza.R;

import entidade.App_Entregas;

import java.util.ArrayList;

public class ListViewEvenEntregasAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<App_Entregas> _listEntregas = new ArrayList<App_Entregas>();

	public ListViewEvenEntregasAdapter(Context context, ArrayList<App_Entregas> listEntregas) {
		this.context = context;
		_listEntregas = listEntregas;
	}

	public int getCount() {
		return _listEntregas.size();
	}

	public App_Entregas getItem(int position) {
		return _listEntregas.get(position);
	}

	public long getItemId(int position) {
		return (long) position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		if (convertView == null) {
			try {
				LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				rowView = new View(context);
				rowView = inflater.inflate(R.layout.listview_even_entrega, null);
			} catch (Exception e) {
				// If inflation fails, the row, which is still null, is returned without any
				// binding.
				Log.e("ListViewEvenEntregasAdapter.getView", e.getMessage());
				return rowView;
			}
		}

		try {
			final App_Entregas item = getItem(position);

			CheckBox checkEntrega = (CheckBox) rowView.findViewById(R.id.checkEvenEntrega);
			TextView txtDescEvento = (TextView) rowView.findViewById(R.id.textEntregue);
			LinearLayout layoutEntrega = (LinearLayout) rowView.findViewById(R.id.linearEntrega);

			rowView.setTag(item);
			txtDescEvento.setText(item.getDescEntrega());
			checkEntrega.setChecked(item.isChecked());
			// Listeners are set anew on every call, so a recycled row updates the item now shown,
			// which is captured as final, and not the item it held before.
			checkEntrega.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					item.setChecked(((CheckBox) v).isChecked());
				}
			});

			// The layout carries its checkbox in the tag so that its click handler can flip the
			// checkbox and then copy the new state into the item.
			layoutEntrega.setTag(checkEntrega);
			layoutEntrega.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					CheckBox cb = (CheckBox) v.getTag();
					cb.setChecked(!cb.isChecked());
					item.setChecked(cb.isChecked());
				}
			});

		} catch (Exception e) {
			Log.e("ListViewEvenEntregasAdapter.getView", e.getMessage());
		}

		return rowView;
	}

}

/*
 * Shows printer records as single-text rows that display each printer's name, reusing a recycled
 * row when one is given and storing the printer object in the row tag.
 */
package controle.componentes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.selroza.R;

import entidade.Res_Impressora;

import java.util.ArrayList;

public class ListViewImpressoaAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<Res_Impressora> _listImpressora = new ArrayList<Res_Impressora>();

    public ListViewImpressoaAdapter(Context _context, ArrayList<Res_Impressora> _items) {
        context = _context;
        _listImpressora = _items;
    }

    @Override
    public int getCount() {
        return _listImpressora.size();
    }

    @Override
    public Res_Impressora getItem(int position) {
        return _listImpressora.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Unlike positional ids, this returns the printer's own ID, so item click callbacks
        // receive that value as their id argument.
        return _listImpressora.get(position).getID();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = new View(context);
            rowView = inflater.inflate(R.layout.listview_one_string, null);
        }

        TextView _nome = (TextView) rowView.findViewById(R.id.textOneString);
        Res_Impressora item = getItem(position);

        _nome.setText(item.getNOME());
        // Tagging the row with the record lets click handlers read the printer straight from the
        // view.
        rowView.setTag(item);

        return rowView;
    }

}

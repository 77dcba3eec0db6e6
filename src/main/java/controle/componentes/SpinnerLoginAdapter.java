/*
 * Adapts a string array for a spinner, drawing each dropdown row from the spinner_login layout.
 */
package controle.componentes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import br.com.selroza.R;

public class SpinnerLoginAdapter extends ArrayAdapter<String> {

    private Context context;

    private String[] objects;

    public SpinnerLoginAdapter(Context context, int resource, String[] objects) {
        super(context, resource, objects);
        this.context = context;
        this.objects = objects;
    }

    /**
     * Only dropdown rows are customized; the closed spinner still uses the superclass view built
     * from the resource id.
     */
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call, ignoring convertView.
        View view = inflater.inflate(R.layout.spinner_login, parent, false);

        TextView row = (TextView) view.findViewById(R.id.textLoginSpinner);
        row.setText(this.objects[position]);

        return view;
    }

}

/*
 * Adapter that lists table areas, with each area's name and its count of open tables. The whole
 * area object is attached to the row view as its tag.
 */
package controle.componentes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.selroza.R;

import entidade.Res_Mesas_Areas;

import java.util.ArrayList;

public class ListViewMapaMesaAreaAdapter extends BaseAdapter{

	private ArrayList<Res_Mesas_Areas> areas = new ArrayList<Res_Mesas_Areas>();
	private Context context;
	
	public ListViewMapaMesaAreaAdapter (Context context, ArrayList<Res_Mesas_Areas> alMesasAreas) {
		this.context = context;
		this.areas = alMesasAreas;
	}
	
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.listview_mesa_area, null);
		}
		
		Res_Mesas_Areas area = getItem(position);

		// Before display, the open-table count goes through Funcoes.getCompletaCasaEsquerda with a
		// width argument of 3.
		String qtdadeMesasAbertas = Funcoes.getCompletaCasaEsquerda(3, area.getQtd_MesasAbertas());
		
		TextView mesaArea = (TextView) view.findViewById(R.id.textMesaArea);		
		TextView textQtdadeMesasAbertas = (TextView) view.findViewById(R.id.TextQtdadeMesasAbertas);
		
		mesaArea.setText(area.getNome());
		textQtdadeMesasAbertas.setText(qtdadeMesasAbertas);
		
		// The tag holds the full area object, which is overwritten on each bind so recycled rows
		// stay correct.
		view.setTag(area);
		
		return view;
	}

	@Override
	public int getCount() {
		return areas.size(); 
	}

	@Override
	public Res_Mesas_Areas getItem(int position) {
		return  areas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is used as the id.
		return position;
	}	
	
}

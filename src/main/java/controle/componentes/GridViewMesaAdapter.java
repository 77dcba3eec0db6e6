/*
 * Adapts a list of Res_Mesas to a grid of cells, each showing the number and, when open, its total
 * in the currency format. The total adds ca_valor when the Ca_ativo parameter is "S". Cells are
 * recycled by the grid, and each carries its Res_Mesas as the view tag for click handling.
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

import controle.entidade.MyApp;

import entidade.Res_Mesas;

import java.util.List;

public class GridViewMesaAdapter extends BaseAdapter {
	private final List<Res_Mesas> mesaValues;
	private Context context;
	
	public GridViewMesaAdapter(Context context, List<Res_Mesas> mesaValues) {
		this.context = context;
		this.mesaValues = mesaValues;
	}

	@Override
	public View getView(int position, View gridView, ViewGroup parent) {
		
		// A recycled cell is reused as it is; only when none is given is a new one inflated,
		// without a parent.
		if (gridView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			gridView = inflater.inflate(R.layout.grid_view_mesa_adapter, null);
		}
		
		// set value into textview
		TextView txtMesa = (TextView) gridView.findViewById(R.id.textMesa);
		TextView txtTotal = (TextView) gridView.findViewById(R.id.textTotal);
		txtTotal.setTextColor(((Activity) context).getResources().
				getColor(R.color.Azul_Marinho));
		
		Res_Mesas mesa = getItem(position);
		
		String vlr_Total = "";
		String mesa_numero = mesaValues.get(position).getNumero();
		
		if(mesaValues.get(position).getAberto()){
			double vlr_total = mesaValues.get(position).getMesas_Movtos().getVlr_Total();
			double ca_valor = 0;
			
			// ca_valor is added only when the flag equals "S". For example, a total of 50.0 plus
			// ca_valor 5.0 shows the currency symbol followed by 55.00, with grouping and decimal
			// marks following the default locale.
			if(MyApp.getParametros().getCa_ativo().equals("S"))
				ca_valor = MyApp.getParametros().getCa_valor();
			vlr_total += ca_valor;
			
			vlr_Total = ((Activity) context).getResources().getString(R.string.moeda_simb) + 
					String.format("%,.2f", vlr_total);
			
			txtMesa.setTextColor(((Activity) context).getResources().
					getColor(R.color.Branco));
		}else{
			txtMesa.setTextColor(((Activity) context).getResources().
					getColor(R.color.Cinza));
		}	
		
		txtMesa.setText(mesa_numero);
		txtTotal.setText(vlr_Total);
		
		// INVISIBLE hides the total but keeps its space, so the cell layout does not shift.
		if(!MyApp.getParametros().isMod_pda_mapa_valor())
			txtTotal.setVisibility(View.INVISIBLE);
		
		gridView.setTag(mesa);
		
		return gridView;
	}

	@Override
	public int getCount() {
		return mesaValues.size();
	}

	@Override
	public Res_Mesas getItem(int position) {
		return mesaValues.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}	 
}

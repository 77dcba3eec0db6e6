/*
 * Turns a list of table consumption items into rows that show the product name, a detail line, a
 * value and an optionals text, with the detail line's layout chosen by the grouped flag given at
 * construction. Grouped rows show the quantity, and the unit price too when the global
 * consumption-value parameter is on. Ungrouped rows show the issue time, matching waiter names and
 * the print number. The same parameter decides whether the value column is visible. The context is
 * cast to Activity to read the currency symbol, so it must be an Activity.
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

import entidade.Res_Garcom;
import entidade.Res_Mesas_Itens;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class ListViewConsumoAdapter extends BaseAdapter {
	private Context context;
	private boolean agrupado = false;
	private ArrayList<Res_Mesas_Itens> itens = new ArrayList<Res_Mesas_Itens>();
	private ArrayList<Res_Garcom> _garcom = new ArrayList<Res_Garcom>();

	public ListViewConsumoAdapter(Context _context, ArrayList<Res_Mesas_Itens> _listItens, boolean _agrupado, ArrayList<Res_Garcom> _listGarcom) {
		context = _context;
		itens = _listItens;
		agrupado = _agrupado;
		_garcom = _listGarcom;
	}

	public int getCount() {
		return itens.size();
	}

	public Res_Mesas_Itens getItem(int position) {
		return itens.get(position);
	}

	/**
	 * Ids are plain positions; the record's own id goes into the row tag instead.
	 */
	public long getItemId(int position) {
		return (long) position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;

		// A recycled row is reused as it is, and every field below is rewritten so that nothing
		// from the item it showed before remains.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = new View(context);
			rowView = inflater.inflate(R.layout.listview_consumo, null);
		}

		Res_Mesas_Itens _item = getItem(position);
		int id_impressao = _item.getid_impressao();
		
		TextView txtItems = (TextView) rowView.findViewById(R.id.textConsumoMesaItens);
		TextView txtDetalhes = (TextView) rowView.findViewById(R.id.textConsumoDetalhe);
		TextView txtDetalhesVlr = (TextView) rowView.findViewById(R.id.textConsumoDetalheValor);
		TextView txtDetalhesOpcional = (TextView) rowView.findViewById(R.id.textConsumoDetalheOpcionais);
		String qtdMovto = "";
		if (agrupado) {
			if (MyApp.getParametros().getMod_pda_consumo_valor()) {
				
				// A whole quantity drops its decimals: 2.0 gives "2 x " followed by the symbol and
				// a unit price such as 3.50, while 1.5 gives "1.50 x ".
				qtdMovto= (_item.getQtdade()  % 1 == 0 ?
						String.format("%.0f", _item.getQtdade()) + " x " +
						((Activity)context).getResources().getString(R.string.moeda_simb) + String.format("%,.2f", _item.getVlr_Unit()):
							 String.format("%.2f", _item.getQtdade()) + " x " +
										((Activity)context).getResources().getString(R.string.moeda_simb) + String.format("%,.2f", _item.getVlr_Unit())
							);
			} else {
				qtdMovto = (_item.getQtdade()  % 1 == 0 ? String.format("%.0f",_item.getQtdade()) + " x " : String.format("%.2f",_item.getQtdade()) + " x ");
			}

		} else {
			// The detail becomes the issue time as hours and minutes plus "h", e.g. "14:05h", then
			// a space and the name of each waiter whose id matches, so a waiter listed twice
			// appends the name twice.
			SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());
			String dh_emissao = sdf.format(_item.getDh_Emissao()) + "h";
			for (Res_Garcom g : _garcom) {
				if (_item.getId_Garcom() == g.getId()) {
					dh_emissao = dh_emissao + " " + g.getNome();
				}
			}
			// A print number above zero is added in brackets, as in "14:05h [ 7 ]".
			if (id_impressao > 0) {
				qtdMovto= dh_emissao + " [ "+ id_impressao+" ]";
			}else {
				qtdMovto= dh_emissao;
			}
		}
		// The value is the symbol plus the total with grouping separators. Only an ungrouped row
		// with a fractional quantity puts the quantity first, as "1.50 x " before the symbol.
		String valor = (
				agrupado ?
				((Activity)context).getResources().getString(R.string.moeda_simb) + String.format("%,.2f", _item.getVlr_Total() ):
				(_item.getQtdade() % 1 == 0 ?
				((Activity)context).getResources().getString(R.string.moeda_simb) + String.format("%,.2f", _item.getVlr_Total()):
							 String.format("%.2f", _item.getQtdade()) + " x " +
										((Activity)context).getResources().getString(R.string.moeda_simb) + String.format("%,.2f", _item.getVlr_Total())
							));
		if (agrupado) {
			// INVISIBLE rather than GONE keeps the space of the optionals field, so grouped and
			// ungrouped rows keep the same layout.
			txtDetalhesOpcional.setVisibility(View.INVISIBLE);
		} else {
			txtDetalhesOpcional.setVisibility(View.VISIBLE);
		}

		txtItems.setText(_item.getNome_Produto());
		txtDetalhes.setText(qtdMovto);
		txtDetalhesVlr.setText(valor);
		txtDetalhesOpcional.setText(String.valueOf(_item.getRep_opcionais()));
		if (MyApp.getParametros().getMod_pda_consumo_valor()) {
			txtDetalhesVlr.setVisibility(View.VISIBLE);
		} else {
			txtDetalhesVlr.setVisibility(View.INVISIBLE);
		}


		rowView.setTag(getItem(position).getId());
		return rowView;
	}
}

/*
 * Adapter that lists order entries, one row each, showing the product, quantity, total value,
 * waiter, table number and issue date/time. Rows are read from the list passed to the constructor,
 * which is kept by reference.
 */
package controle.componentes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.selroza.R;

import controle.entidade.MyApp;

import entidade.App_Lancamentos;

import java.util.ArrayList;

public class ListViewLancamentosAdapter extends BaseAdapter{

	private ArrayList<App_Lancamentos> lancamentos = new ArrayList<App_Lancamentos>();
	private Context context;
	
	public ListViewLancamentosAdapter(Context context, ArrayList<App_Lancamentos> lancamentos) {
		this.context = context;
		this.lancamentos = lancamentos;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// A recycled view is reused; it is inflated only when none is given.
		if (view == null) {
			LayoutInflater inflater = (LayoutInflater) 
			context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.listview_lancamentos, null);

		}
		
		App_Lancamentos lancamento = getItem(position);
		
		TextView produto_descricao = (TextView) view.findViewById(R.id.textProduto);
		TextView produto_valor = (TextView) view.findViewById(R.id.textValor);
		TextView garcom = (TextView) view.findViewById(R.id.textGarcom);
		TextView numero = (TextView) view.findViewById(R.id.textNumero);
		TextView dhEmissao = (TextView) view.findViewById(R.id.textDhEmissao);		
		
		
		produto_descricao.setText(lancamento.getProduto());
		// The amount after " x " is the entry's total value, not a unit price. It is formatted
		// with grouping and two decimals.
		produto_valor.setText(String.valueOf(lancamento.getQtdade()) + " x " + 
				context.getResources().getString(R.string.moeda_simb) +
				String.format("%,.2f",lancamento.getVlr_total()));
		garcom.setText(lancamento.getGarcom());
		numero.setText("Mesa " + lancamento.getNumero());
		// The emission timestamp is turned into day/month/year hours:minutes text by
		// MyApp.getDataFormat.
		dhEmissao.setText(MyApp.getDataFormat(lancamento.getEmissao(), "dd/MM/yyyy HH:mm"));		
		return view;
	}

	@Override
	public int getCount() {
		return lancamentos.size(); 
	}

	@Override
	public App_Lancamentos getItem(int position) {
		return  lancamentos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is used as the id.
		return position;
	}

}

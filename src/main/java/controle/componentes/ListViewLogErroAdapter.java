/*
 * Adapter that shows stored error-log records. Each row shows the timestamp, the detail and the
 * two JSON payloads. The record's id is attached to the row view as its tag.
 */
package controle.componentes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.selroza.R;

import entidade.Res_PdaErro;

import java.util.ArrayList;

public class ListViewLogErroAdapter extends BaseAdapter{

	private ArrayList<Res_PdaErro> _logErro = new ArrayList<Res_PdaErro>();
	private Context context;
	
	public ListViewLogErroAdapter(Context context, ArrayList<Res_PdaErro> logErro) {
		this.context = context;
		this._logErro = logErro;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			LayoutInflater inflater = (LayoutInflater) 
			context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflated only when there is no recycled view to reuse.
			view = inflater.inflate(R.layout.listview_log_erro, null);
		}
		
		Res_PdaErro logErro = getItem(position);
		
		TextView dhEmissao = (TextView) view.findViewById(R.id.textDhEmissao);		
		TextView detalhe = (TextView) view.findViewById(R.id.textDetalhe);
		TextView jsonCabecalho = (TextView) view.findViewById(R.id.textJsonCabecalho);
		TextView jsonItem = (TextView) view.findViewById(R.id.textJsonItem);

		dhEmissao.setText(logErro.getDhEmissao());
		detalhe.setText(logErro.getDetalhe());
		jsonCabecalho.setText(logErro.getJsonCabecalho());
		jsonItem.setText(logErro.getJsonItem());
				
		// The tag carries the record id, so the record can be identified from the row view alone.
		// It is reset on every bind, so a recycled view never keeps a stale id.
		view.setTag(getItem(position).getId());
		
		return view;
	}

	@Override
	public int getCount() {
		return _logErro.size(); 
	}

	@Override
	public Res_PdaErro getItem(int position) {
		return  _logErro.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, not the record id; the record id is in the view tag.
		return position;
	}

}

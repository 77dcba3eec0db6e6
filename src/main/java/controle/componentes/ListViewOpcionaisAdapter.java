/*
 * Binds a list of Res_Opcionais to rows where each optional is either toggled with a checkbox or
 * counted with plus and minus buttons, chosen per item by getReq_Qtdade. getView draws each row
 * only from the item's quantity and selected state. The click listeners it attaches write changes
 * back into those same Res_Opcionais objects and then report them to the hosting
 * LancaComandaItemActivity through addOpcionaisItem, setQtdadeOpcionais and setTotalItem. The
 * context must be that activity, because getView and every listener cast it.
 */
package controle.componentes;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.selroza.LancaComandaItemActivity;
import br.com.selroza.R;

import entidade.Res_Mesas_Itens_Opcionais;
import entidade.Res_Opcionais;

import java.util.ArrayList;

public class ListViewOpcionaisAdapter extends BaseAdapter {
	/**
	 * Cached layout constant, reused when the checkbox width or the quantity row height is
	 * switched back from 0 to wrap-content.
	 */
	private int wrap_content = LinearLayout.LayoutParams.WRAP_CONTENT;
	private Context context;
	/**
	 * The constructor replaces this empty list with the caller's list, so the listeners change the
	 * caller's own Res_Opcionais objects, and that state survives row recycling.
	 */
	private ArrayList<Res_Opcionais> opcionais = new ArrayList<Res_Opcionais>();
	Funcoes funcoes;
	
	public ListViewOpcionaisAdapter(Context context, ArrayList<Res_Opcionais> opcionais) {
		this.context = context;
		this.opcionais = opcionais;
		funcoes = new Funcoes(context); 
	}
	
	@Override
	public View getView(final int position, View listview, ViewGroup parent) { 
		OpcinaisViewHolder viewholder = null; 

		// A new row is inflated once and its child views are stored in a holder set as the row's
		// tag. A recycled row skips every findViewById call.
		if ( listview == null) {                                                            
			LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
			listview = inflater.inflate(R.layout.listview_opcionais, null);
			viewholder = new OpcinaisViewHolder();
			
			viewholder.etQtdade = (EditText) listview.findViewById(R.id.editOpcionaisQtdade);
			viewholder.check = (CheckBox)listview.findViewById(R.id.checkOpcionais);
			viewholder.txtValor = (TextView)listview.findViewById(R.id.textItemOpcionaisValor);
			viewholder.txtCheckOpcionais = (TextView)listview.findViewById(R.id.textCheckOpcionais);
			viewholder.textQtdOpcionais = (TextView)listview.findViewById(R.id.textQtdOpcionais);
			viewholder.btMais = (Button)listview.findViewById(R.id.buttonOpcionaisMais);
			viewholder.btMenos = (Button)listview.findViewById(R.id.buttonOpcionaisMenos);
			viewholder.linearQtdade = (LinearLayout)listview.findViewById(R.id.linearOpcionaisQtdade);
			listview.setTag(viewholder);
		}
		else { 
			viewholder = (OpcinaisViewHolder)listview.getTag();
		}
		// Every field below is set again on each call, because a recycled row still shows whatever
		// the previous position left in it.
		Res_Opcionais op = getItem(position);
		
		// The hidden EditText keeps the current count as whole-number text. The plus, minus and
		// check listeners read their starting value back from it.
		viewholder.etQtdade.setText(String.format("%.0f", op.getQtd()));
		viewholder.check.setChecked(op.isSelected());
		// Holds the surcharge value on the checkbox tag.
		viewholder.check.setTag(op.getVlr_Acres());
		
		// A zero or negative surcharge shows no price, so free optionals show only their name.
		if (op.getVlr_Acres() > 0) {
			viewholder.txtValor.setText(" " + ((Activity)context).getResources().getString(R.string.moeda_simb) + String.format("%,.2f", op.getVlr_Acres()));
		} else {
			viewholder.txtValor.setText("");
		}
		// Opcional com quantidade usa os botões +/- no lugar do checkbox
		if (op.getReq_Qtdade()) {
			viewholder.txtCheckOpcionais.setText(" " + op.getNome());
			viewholder.check.setText("");
			viewholder.check.setVisibility(View.INVISIBLE);
			viewholder.check.getLayoutParams().width = 0;
			viewholder.linearQtdade.setVisibility(View.VISIBLE);
			viewholder.linearQtdade.getLayoutParams().height = wrap_content;
			// The quantity field stays invisible but keeps its text, because it is the count
			// source for the plus and minus listeners.
			viewholder.etQtdade.setVisibility(View.INVISIBLE);
			viewholder.btMais.getLayoutParams().width = 90;
			viewholder.btMenos.getLayoutParams().width = 90;
			viewholder.txtCheckOpcionais.setGravity(Gravity.BOTTOM);
			// Listeners are rebuilt on every bind so they capture this position's Res_Opcionais
			// instead of the one a recycled row showed before.
			viewholder.btMais.setOnClickListener(getOnClickMais(viewholder.check, viewholder.etQtdade, viewholder.txtCheckOpcionais, viewholder.textQtdOpcionais, position));
			viewholder.btMenos.setOnClickListener(getOnClickMenos(viewholder.check, viewholder.etQtdade, viewholder.txtCheckOpcionais, viewholder.textQtdOpcionais, position));
			// Clears the checkbox listener, so a recycled row that was a checkbox row no longer
			// runs the toggle logic for this counted item.
			viewholder.check.setOnClickListener(null);
		} else {
			viewholder.txtCheckOpcionais.setText("");
			viewholder.check.setText("  " + op.getNome());
			viewholder.check.setVisibility(View.VISIBLE);
			viewholder.check.getLayoutParams().width = wrap_content;
			viewholder.linearQtdade.setVisibility(View.INVISIBLE);
			viewholder.linearQtdade.getLayoutParams().height = 0;
			// Detaches the button listeners left by a counted item that used this row before, so
			// hidden buttons cannot change this item's count.
			viewholder.btMais.setOnClickListener(null);
			viewholder.btMenos.setOnClickListener(null);
			viewholder.check.setOnClickListener(getOnClickCheck(viewholder.etQtdade, position));
		}
		// Counts of 1 or more are shown in yellow with an "Nx" prefix. A count of 0 is white with
		// no prefix.
		if (op.getQtd() > 0) {
			viewholder.txtCheckOpcionais.setTextColor(Color.parseColor("#FFFF00"));
			viewholder.textQtdOpcionais.setTextColor(Color.parseColor("#FFFF00"));
			viewholder.textQtdOpcionais.setText(" " + String.format("%.0f", op.getQtd()) + "x ");
		} else {
			viewholder.textQtdOpcionais.setText(" ");
			viewholder.txtCheckOpcionais.setTextColor(Color.parseColor("#FFFFFF"));
			viewholder.textQtdOpcionais.setTextColor(Color.parseColor("#FFFFFF"));
		}
		
		return listview; 
	}
	
	/**
	 * Caches one row's child views so getView can rebind a recycled row without looking them up
	 * again.
	 */
	static class OpcinaisViewHolder {
		EditText etQtdade;
		CheckBox check;
		TextView txtValor;
		TextView txtCheckOpcionais;
		TextView textQtdOpcionais;
		Button btMais;
		Button btMenos;
		LinearLayout linearQtdade;		
	}

	@Override
	public int getCount() {
		return this.opcionais.size();
	}

	@Override
	public Res_Opcionais getItem(int position) {
		return this.opcionais.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Builds the plus-button listener for one row. The Res_Opcionais is fetched once here and
	 * captured, so each click changes that list element directly.
	 */
	private OnClickListener getOnClickMais(final CheckBox checkbox, final EditText etQtdade, final TextView txtOpc,final TextView textQtdOpcionais, final int position){
		final Res_Opcionais op = this.getItem(position);
		
	    return new OnClickListener() {
	    	@Override
	    	public void onClick(View arg0) {
	    		try {
		    		// Integer.valueOf on the field text throws for empty or non-integer text; the
		    		// catch below then shows an error dialog and changes nothing. Example: text
		    		// "2" gives qt 3.0.
		    		double qt = Integer.valueOf(etQtdade.getText().toString()) + 1;
					checkbox.setChecked(true);
					op.setQtd(qt);
					etQtdade.setText(String.format("%.0f", op.getQtd()));
					textQtdOpcionais.setText(" " + String.format("%.0f", op.getQtd()) + "x ");
					
					Res_Mesas_Itens_Opcionais Items_Op = new Res_Mesas_Itens_Opcionais(position, op.getId(), op.getNome(), qt, op.getVlr_Acres());
					
					// Only the step from 0 to 1 registers the optional with the activity and turns
					// the labels yellow. Later steps, such as 2 to 3, only update the stored
					// quantity.
					if (op.getQtd() == 1){
						((LancaComandaItemActivity)context).addOpcionaisItem(Items_Op, checkbox.isChecked()); 
						txtOpc.setTextColor(Color.parseColor("#FFFF00"));
						textQtdOpcionais.setTextColor(Color.parseColor("#FFFF00"));
					}
					
					( (LancaComandaItemActivity) context).setQtdadeOpcionais(position, qt);
					( (LancaComandaItemActivity) context).setTotalItem();
	    		} catch (Exception e) {
					// Any failure, including the activity cast, is logged and shown in an error
					// dialog instead of crashing the click.
					Log.e("OnClickMais", e.getMessage());
					funcoes.msgErroDetalhes(context.getResources().getString(R.string.erro_definicao_produto),
										e.getMessage(), context.getResources().getString(R.string.appName), null);
					}
			}
	    }; 
	}
	
	/**
	 * Builds the minus-button listener. It is the mirror of the plus listener, and a count of 0
	 * makes a click do nothing.
	 */
	private OnClickListener getOnClickMenos(final CheckBox checkbox, final EditText etQtdade, 
												final TextView txtOpc, final TextView textQtdOpcionais, final int position){
		final Res_Opcionais op = this.getItem(position);
		
	    return new OnClickListener() {
	    	@Override
	    	public void onClick(View arg0) {		
	    	try {
		    	// The current count comes from the hidden field and not from op, so a non-numeric
		    	// text ends in the catch block.
		    	double qt = Integer.valueOf(etQtdade.getText().toString());
	    		
				// The guard keeps the count from going below zero. Example: 1 becomes 0, while 0
				// stays 0 and notifies nobody.
				if (qt >= 1) {
					qt = qt -1;
					op.setQtd(qt);
					etQtdade.setText(String.format("%.0f", op.getQtd()));
					if ( op.getQtd() > 0) {
						textQtdOpcionais.setText(" " + String.format("%.0f", op.getQtd()) + "x ");
					} else {
						textQtdOpcionais.setText(" ");
						txtOpc.setTextColor(Color.parseColor("#FFFFFF"));
						textQtdOpcionais.setTextColor(Color.parseColor("#FFFFFF"));							
					}
					
					// Reaching 0 unchecks the box and sends addOpcionaisItem a false flag with
					// quantity 0. Any higher count, for example 3 down to 2, only updates the
					// activity's quantity for this position.
					if (op.getQtd() == 0) {
						checkbox.setChecked(false);
						Res_Mesas_Itens_Opcionais Items_Op = new Res_Mesas_Itens_Opcionais(position, op.getId(), 
										op.getNome(), op.getQtd(), op.getVlr_Acres());
						((LancaComandaItemActivity)context).addOpcionaisItem(Items_Op, checkbox.isChecked());
						
						
					} else {
						// Keeps the hidden checkbox checked while the count stays above zero.
						checkbox.setChecked(true);
						( (LancaComandaItemActivity) context).setQtdadeOpcionais(position, op.getQtd());
					}
					( (LancaComandaItemActivity) context).setTotalItem();
				}	
	    	} catch (Exception e) {
				Log.e("OnClickMais", e.getMessage());
				funcoes.msgErroDetalhes(context.getResources().getString(R.string.erro_definicao_produto),
										e.getMessage(), context.getResources().getString(R.string.appName), null);
				}
			}
	    }; 
	}
	
	/**
	 * Builds the toggle listener for checkbox rows. The quantity it sends is whatever whole number
	 * the hidden field holds, or 0 when the field is empty.
	 */
	private OnClickListener getOnClickCheck( final EditText etQtdade, final int position){
		final Res_Opcionais op = this.getItem(position);
		
	    return new OnClickListener() {
	    	@Override
	    	public void onClick(View v) {
	    		try {
		    		double qt = 0;
		    		
		    		if (!etQtdade.getText().toString().equals("")) {
		    			qt = Integer.valueOf(etQtdade.getText().toString());
		    		}
		    		
		    		// Flips the model flag rather than copying the box state, so later rebinds of
		    		// this row show the toggled value.
		    		op.setSelected(!op.isSelected());
	    			
	    			// The box has already changed state by the time onClick runs, so the flag
	    			// passed is the new checked state.
	    			Res_Mesas_Itens_Opcionais Items_Op = new Res_Mesas_Itens_Opcionais(position, op.getId(), 
	    												op.getNome(), qt, op.getVlr_Acres());
	    			
					((LancaComandaItemActivity)context).addOpcionaisItem(Items_Op, ((CheckBox)v).isChecked());
					((LancaComandaItemActivity)context).setTotalItem();
	    		} catch (Exception e) {
					Log.e("ListViewOpcionaisAdapter.getOnClickCheck", e.getMessage());
					funcoes.msgErroDetalhes("Problemas ao selecionar o opcional", 
							e.getMessage(), context.getResources().getString(R.string.appName), null);
				}
			}
	    }; 
	}
}

/*
 * Lists the orders from the "pedidos" extra that are still waiting to be sent. In onCreate, orders
 * whose movement is neither saved nor in error are copied into pendentes, keeping their order, and
 * that list backs the ListView. A tap opens a dialog listing that order's items.
 */
package br.com.selroza;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import controle.componentes.Funcoes;
import controle.componentes.ListViewPendentesAdapter;
import controle.componentes.ListViewPendentesItensAdapter;
import controle.entidade.MyApp;

import entidade.Res_Mesas;

import java.util.ArrayList;

/**
 * Read-only snapshot of the sender queue that MenuPrincipalActivity passes as "pedidos". Only the
 * orders neither saved nor in error are listed, as MenuPrincipalActivity.qtPedidos counts them.
 */
public class PedidosPendentesActivity extends Activity {
	private ListView list;
	/**
	 * Only pendentes is indexed by the click handler, so the list and the adapter must keep the
	 * same order.
	 */
	private ArrayList<Res_Mesas> pendentes = new ArrayList<Res_Mesas>();
	private Funcoes funcoes;

	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		funcoes = new Funcoes(this);
		funcoes.setTitleConfig("", true);
		setContentView(R.layout.activity_pedidos_pendentes);
		funcoes.setTitleConfig(getResources().getString(R.string.pedidos_pendentes), false);

		// The extra is cast unchecked to a list of Res_Mesas. A missing extra leaves pendentes
		// empty.
		ArrayList<Res_Mesas> pedidos = (ArrayList<Res_Mesas>) getIntent().getSerializableExtra("pedidos");

		if (pedidos != null) {
			for (Res_Mesas mesa : pedidos) {
				// An order flagged as saved or in error is left out, even if only one of the two
				// flags is set.
				if (mesa.getMesas_Movtos().isSalvo() == false && mesa.getMesas_Movtos().isErro() == false)
					pendentes.add(mesa);
			}
		}

		list = (ListView) findViewById(R.id.listPedidosPendentes);
		list.setAdapter(new ListViewPendentesAdapter(this, pendentes));
		list.setOnItemClickListener(listViewPedidosItemClick());
	}

	/**
	 * A tap shows the order's items in a dialog list.
	 */
	private AdapterView.OnItemClickListener listViewPedidosItemClick() {
		return new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// arg2 is the row position, which matches the index in pendentes because the
				// adapter was built from that same list.
				Res_Mesas pedido = pendentes.get(arg2);

				String titulo;
				// The title word depends on the module currently set in MyApp at tap time, not on
				// the order itself.
				if (MyApp.getModulo() == MyApp.Modulo.COMANDA)
					titulo = getResources().getString(R.string.comanda) + " " + pedido.getNumero();
				else
					titulo = getResources().getString(R.string.mesa) + " " + pedido.getNumero();

				AlertDialog.Builder builder = new AlertDialog.Builder(PedidosPendentesActivity.this);
				builder.setTitle(titulo);
				// A null listener makes the item rows display-only, so the dialog closes only
				// through the OK button.
				builder.setAdapter(new ListViewPendentesItensAdapter(PedidosPendentesActivity.this, pedido.getMesas_Movtos().getMesas_Itens()), null);
				builder.setPositiveButton(R.string.ok, null);
				builder.show();
			}
		};
	}

}

/*
 * Product picker that returns the chosen Est_Produtos to its caller. onCreate sorts the list
 * returned by MyApp.getProdutos by name in place and shows it in an IndexableListView with fast
 * scroll. Typing in the search field filters the adapter on each text change. A tap puts the
 * product in the result intent under "produto" with RESULT_OK and closes the screen.
 */
package br.com.selroza;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;

import controle.componentes.ListViewProdutosAdapter;
import controle.entidade.MyApp;

import entidade.Est_Produtos;

import java.util.ArrayList;
import java.util.Collections;

import listview.scrolling.IndexableListView;

public class ListarProdutosActivity extends Activity {
	private IndexableListView lvProdutosAZ;
	private ListViewProdutosAdapter Adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_listar_produtos);
		
		lvProdutosAZ = (IndexableListView) findViewById(R.id.lvProdutosAZ);
		lvProdutosAZ.setFastScrollEnabled(true);
		
		EditText editBusca = (EditText) findViewById(R.id.editBusca);

		ArrayList<Est_Produtos> produtos = MyApp.getProdutos();
		// The list is sorted by byNome before it reaches the adapter, which keeps the alphabetic
		// fast-scroll index in order.
		Collections.sort(produtos, Est_Produtos.byNome);
		Adapter = new ListViewProdutosAdapter(this, produtos);
		lvProdutosAZ.setAdapter(Adapter);
		
		lvProdutosAZ.setOnItemClickListener(setProdutoClick());
		
		editBusca.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
            	// Each keystroke passes the whole current text to the adapter's filter, so
            	// deleting characters widens the results again.
            	Adapter.getFilter().filter(cs);   
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                    int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        }); 
	}
	
	private OnItemClickListener setProdutoClick() {
		return new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View item, int arg2,
					long arg3) {
				// The product comes from the row view's tag, which the adapter is expected to set,
				// and not from the position. This keeps the pick correct when filtering shifts
				// positions.
				Est_Produtos produto = (Est_Produtos)item.getTag();
				Intent it = new Intent();
				// putExtra with an Est_Produtos compiles only if that type is Serializable or
				// Parcelable.
				it.putExtra("produto", produto);
				setResult(RESULT_OK,it);
				finish();
				
			}

		};
	}
}

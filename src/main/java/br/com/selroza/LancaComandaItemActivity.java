/*
 * Builds one order line for a product on a table or comanda and returns the table with that line
 * added. onCreate reads the product and table from the launching Intent, fills the line and picks
 * the starting quantity, which can be a fraction when the table has an open grouping of fractional
 * units. It then builds pager pages: detail, optionals (only when the product has any) and note.
 * The plus and minus buttons, the optionals list and the weight field all change the shared line,
 * and after each change the extras charge, the total and the finish-button caption are recomputed.
 * Confirming adds the line to the table's movements, can level the unit prices inside each group,
 * and ends with RESULT_OK.
 */
package br.com.selroza;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.viewpagerindicator.UnderlinePageIndicator;

import controle.componentes.Funcoes;
import controle.componentes.ListViewOpcionaisAdapter;
import controle.componentes.ViewPagerAdapter;
import controle.entidade.MyApp;

import entidade.Est_Produtos;
import entidade.Res_Mesas;
import entidade.Res_Mesas_Itens;
import entidade.Res_Mesas_Itens_Opcionais;
import entidade.Res_Opcionais;
import entidade.Res_Parametros;
import entidade.Res_Unidades;

import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Handlers share qt, item and telas. Each handler finds its views by page index and keeps
 * item.getQtdade in step with qt.
 */
public class LancaComandaItemActivity extends Activity {

	private ViewPager pager;
	/**
	 * Pages in pager order. Index 0 is always the detail page and the last entry is always the
	 * note page; OnClickConfirmar and setTotalItem depend on these positions.
	 */
	private ArrayList<View> telas = new ArrayList<View>();
	Res_Mesas_Itens item = new Res_Mesas_Itens();
	/**
	 * Current quantity. Values below 1 stand for a fractional unit such as a half, and values of 1
	 * or more are plain counts.
	 */
	private double qt = 1;
	/**
	 * Unit quantities the plus and minus buttons may step to. onCreate fills it with either the
	 * divisors of what remains of an open grouping or every unit of the product.
	 */
	private ArrayList<Double> qtPermitida = new ArrayList<Double>();
	private Res_Mesas mesa;
	private Est_Produtos produto;
	/**
	 * onTextChanged sets this when an edit removed text and inserted nothing; afterTextChanged of
	 * the weight field reads it.
	 */
	private boolean backspace = false;
	/**
	 * "0" means no weight has been typed yet. Otherwise it holds the last scaled weight text,
	 * which afterTextChanged uses to shift digits.
	 */
	private String valorPesavelNForm = "0";

	private Funcoes funcoes;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		funcoes = new Funcoes(this);
		funcoes.setTitleConfig("", true);
		setContentView(R.layout.activity_lanca_comanda_item);
		funcoes.fecharTecladoVirtual();
		funcoes.dialogNew(getResources().getString(R.string.appName), getResources().getString(R.string.opcionais), true, null);
		produto = (Est_Produtos) getIntent().getSerializableExtra("produto");
		mesa = (Res_Mesas) getIntent().getSerializableExtra("mesa");
		// The title shows the table or comanda number, depending on the app module.
		if (MyApp.getModulo() == MyApp.Modulo.MESA) {
			funcoes.setTitleConfig(getResources().getString(R.string.lanca_comanda_mesa)+" "+mesa.getNumero(), false);
		} else {
			funcoes.setTitleConfig(getResources().getString(R.string.lanca_comanda_comanda)+" "+mesa.getNumero(), false);
		}
		try {
			item.setDh_Emissao(new Date());
			item.setId_Produto(produto.getId());
			item.setNome_Produto(produto.getNome());
			item.setVlr_Unit(produto.getPrc_Venda());
			item.setId_Garcom(MyApp.getGarcom().getId());
			item.setProduto(produto);
			// define qt, tratando agrupamento com varias quantidades
			if (mesa.getAbertoItem() && mesa.getMesas_Movtos().getAgrupAberto(0.0)) {
				// This branch runs only while the table reports an open grouping; id_Agrup is that
				// group, and its summed quantity and last quantity are read from the table's
				// movements.
				int id_Agrup = mesa.getMesas_Movtos().getIdAgrup();
				double qtAgrup = mesa.getMesas_Movtos().getQtAgrup(id_Agrup);
				double ult_qtd = mesa.getMesas_Movtos().getUltQtd(id_Agrup);
				// Only units that divide the rest of the group exactly, within 0.001, are allowed.
				// Example: with 0.5 already grouped, completar is 0.5, so units of 0.5 and 0.25
				// pass (remainder 0) while 0.3 fails (remainder -0.1).
				double completar = 1 - qtAgrup;
				for (Res_Unidades unidade : produto.getUnidades()) {
					// divisores em +- 0,001
					if (Math.abs(Math.IEEEremainder(completar, unidade.getQtdade())) <= 0.001) {
						qtPermitida.add(unidade.getQtdade());
						// define primeiro permitido superior ou igual a 1
						if (qt >= 1) {
							// qt starts at 1, so the first fitting unit becomes the line's unit
							// and qt takes the group's last quantity. While that quantity is 1 or
							// more, each later fitting unit replaces the unit again.
							item.setUnidades(unidade);
							qt = ult_qtd;
						}
						// Assigns the group id for the current qt to the line; this runs once for
						// each fitting unit.
						addAgrup_UN();
					}
				}
			}
			// With no open grouping, or when no unit fits, every unit of the product is allowed.
			if (qtPermitida.size() == 0) {
				for (Res_Unidades unidade : produto.getUnidades()) {
					qtPermitida.add(unidade.getQtdade());
				}
			}
			item.setQtdade(qt);
			// configuracao telas horizontais
			loadTelasHorizontais();
			setTotalItem();
			setBtFinalizar();
			// Weighable products keep the soft keyboard visible so the weight can be typed.
			if (produto.getBal_pesavel().equals("S")) {
				getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
			}
		} catch (Exception e) {
			Log.e("onCreate", e.getMessage());
			funcoes.msgErroDetalhes(getResources().getString(R.string.problemas_contrucao_layout), e.getMessage(), getResources().getString(R.string.appName), null);
		}
		finally {
			// Closes the dialog opened by dialogNew at the start, whether construction succeeded
			// or failed.
			funcoes.dialogEnd();
		}
	}

	/**
	 * Builds the pages in a fixed order: detail, then optionals only if the product has any, then
	 * the note page. The finalize button on every page runs OnClickConfirmar.
	 */
	@SuppressLint("ClickableViewAccessibility")
	private void loadTelasHorizontais() throws Exception {
		// Returns a reference to view with the id R.id.viewpagerComandaItem
		pager = (ViewPager) findViewById(R.id.viewpagerComandaItem);
		// margem entre paginas
		pager.setPageMargin(80);
		// Adiciona as telas e configura
		telas.add(View.inflate(this, R.layout.viewpager_item_comanda_produto, null));
		ConfiguraTelaDetalhe(telas.get(0));
		Button btOpcionais = (Button) telas.get(0).findViewById(R.id.buttonOpcionais);
		// Stays hidden until ConfiguraTelaOpcionais shows it, so a product without optionals
		// offers no jump to an optionals page.
		btOpcionais.setVisibility(View.INVISIBLE);
		// if produto has opcionais
		if (produto.getOpcionais().size() > 0) {
			ConfiguraTelaOpcionais();
		}
		
		telas.add(View.inflate(this, R.layout.viewpager_item_comanda_observacao, null));
		final Button btFinalizar = (Button) telas.get(telas.size() - 1).findViewById(R.id.buttonItemComandaFinalizar);
		btFinalizar.setOnClickListener(OnClickConfirmar());
		// Returns a new instance of this class to use as an adapter for the pager
		ViewPagerAdapter adapterViewPager = new ViewPagerAdapter(telas, telas.size());
		UnderlinePageIndicator indicator = (UnderlinePageIndicator) findViewById(R.id.indicatorComandaItem);
		// Attaches the adapter to the page view pager.
		pager.setAdapter(adapterViewPager);
		indicator.setViewPager(pager);
		// Totaliza item
		setTotalItem();
		// on change tab (ViewPager slide)
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			// The note page is last, so arriving there forces the keyboard open for typing. Any
			// other page closes the keyboard and keeps it hidden.
			public void onPageSelected(int position) {
				// editObservacao
				if (position == telas.size() - 1) {
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
				} else {
					// fecha teclado virtual sempre que mostrar estas telas
					new Funcoes(LancaComandaItemActivity.this).fecharTecladoVirtual();
					TextView txt = (TextView) telas.get(telas.size() - 1).findViewById(R.id.editObservacao);
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(txt.getWindowToken(), 0);
					getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
				}
			}

			public void onPageScrollStateChanged(int arg0) {
			}

			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
		});

	}

	// ***********************************************************************************************************************************
	// Menu Opções
	// ***********************************************************************************************************************************
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item id 1 is the id onOptionsItemSelected checks before opening SobreActivity.
		menu.add(0, 1, 0, getResources().getString(R.string.sobre));
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		if (item.getItemId() == 1) {
			Intent itSobre = new Intent(LancaComandaItemActivity.this, SobreActivity.class);
			startActivityForResult(itSobre, 0);
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Fills the detail page and wires its buttons. For weighable products (Bal_pesavel "S") the
	 * plus and minus buttons are hidden, and the quantity field becomes a weight entry where
	 * digits shift in from the right.
	 */
	@SuppressLint({"ClickableViewAccessibility", "DefaultLocale"})
	private void ConfiguraTelaDetalhe(View tela) throws Exception {
		TextView txtProdutoCodigo = (TextView) tela.findViewById(R.id.textProdutoCodigo);
		EditText editNome = (EditText) tela.findViewById(R.id.editProdutoNome);
		final EditText editQtdade = (EditText) tela.findViewById(R.id.editProdutoQtdade);
		txtProdutoCodigo.setText(getResources().getString(R.string.produto_gtim) + produto.getGtin());
		editNome.setText(produto.getNome());
		String nome_qt;
		// A fraction shows the name getNomeByQtdade returns for it. A whole count is shown with
		// grouping, for example 1200 as "1,200" in an English locale.
		if (qt < 1) {
			nome_qt = produto.getNomeByQtdade(qt);
		} else {
			nome_qt = String.format(Locale.getDefault(), "%,.0f", qt);
		}
		editQtdade.setText(nome_qt);
		Button btMais = (Button) tela.findViewById(R.id.buttonQtdadeMais);
		Button btMenos = (Button) tela.findViewById(R.id.buttonQtdadeMenos);
		btMais.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				OnClickMais();
			}
		});

		btMenos.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				OnClickMenos();
			}
		});
		final Button btFinalizar = (Button) tela.findViewById(R.id.buttonItemComandaFinalizar);
		btFinalizar.setOnClickListener(OnClickConfirmar());
		if (produto.getBal_pesavel().equals("S")) {
			editQtdade.setText("");
			btMais.setVisibility(View.INVISIBLE);
			btMenos.setVisibility(View.INVISIBLE);
			editQtdade.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
	
					// Tapping an empty field restarts weight entry; tapping a filled field hides
					// the keyboard.
					if (editQtdade.getText().toString().equals("")) {
						editQtdade.setText("");
						valorPesavelNForm = "0";
					} else {
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(editQtdade.getWindowToken(), 0);
						getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
					}
	
				}
			});
	
			editQtdade.addTextChangedListener(new TextWatcher() {
	
				@Override
				public void beforeTextChanged(CharSequence s, int start, int before, int count) {
				}
	
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					// A count of 0 means characters were removed and none inserted, which is
					// treated as a deletion.
					if (count == 0) {
						backspace = true;
					} else {
						backspace = false;
					}
				}
	
				@Override
				public void afterTextChanged(Editable s) {
					// The watcher detaches itself while it rewrites the text, so its own setText
					// calls do not re-enter it. It reattaches at the end.
					editQtdade.removeTextChangedListener(this);
	
					try {
						Double qtFloat;
						String originalString = s.toString();
						
						qtFloat = 0.0;
						// After the first digit the text already has three decimals, so one more
						// typed digit makes four. Example: "0.0052" times 10000 gives 52, divided
						// by 1000 shows "0.052"; typing 0 next shows "0.520".
						if (!valorPesavelNForm.equals("0")) {
							qtFloat = 0.0;
							if (!backspace) {
								qtFloat = Double.parseDouble(originalString) * 10000;
								// Formatting to three decimals and then replacing comma with dot
								// keeps the text parseable in locales that use a decimal comma.
								valorPesavelNForm = String.format("%.3f", qtFloat);
								valorPesavelNForm = valorPesavelNForm.replace(",", ".");
								qtFloat = Double.parseDouble(valorPesavelNForm);
							} else {
								if (!originalString.equals("")) {
									qtFloat = Double.parseDouble(originalString) * 100;
									valorPesavelNForm = String.format("%.3f", qtFloat);
									valorPesavelNForm = valorPesavelNForm.replace(",", ".");
									qtFloat = Double.parseDouble(valorPesavelNForm);
								} else {
									// An emptied field falls back to the last stored value and
									// hides the keyboard. The text is not rewritten, because
									// originalString is empty.
									qtFloat = Double.parseDouble(valorPesavelNForm);
									InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
									imm.hideSoftInputFromWindow(editQtdade.getWindowToken(), 0);
									getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
								}
							} 
						} else {
							// The first digit is taken as typed, so typing 5 ends up shown as
							// "0.005".
							qtFloat = Double.parseDouble(originalString);
							valorPesavelNForm = originalString;
						}
	
						// A zero result, such as deleting down to "0.00", clears the field and
						// restarts entry.
						if (qtFloat <= 0) {
							editQtdade.setText("");
							valorPesavelNForm = "0";
						} else {
							if (originalString.length() > 0) {
								qtFloat = qtFloat / 1000;
								// Always three decimals, so trailing zeros stay (0.520, 5.200).
								originalString = String.format("%.3f", qtFloat).replace(",", ".");
								editQtdade.setText(originalString);
								editQtdade.setSelection(editQtdade.getText().length());
							}
						}
	
					} catch (NumberFormatException n) {
						// Non-numeric text ends here and leaves the field unchanged. So does
						// clearing the field before any weight was stored.
						n.printStackTrace();
					}
	
					editQtdade.addTextChangedListener(this);
	
				}
			});
		}
	}

	// opcionais
	@SuppressLint("InflateParams")
	private LinearLayout ConfiguraTelaOpcionais() throws Exception {
		// This page is inserted right after the detail page, so its index is 1. The detail page's
		// optionals button jumps to that index.
		LinearLayout tela = (LinearLayout) View.inflate(this, R.layout.viewpager_item_comanda_opcionais, null);
		// soma a tela e configura
		telas.add(tela);
		final int telaPosition = telas.size() - 1;
		// Cria evento botao opcionais
		Button btOpcionais = (Button) telas.get(0).findViewById(R.id.buttonOpcionais);
		btOpcionais.setVisibility(View.VISIBLE);
		btOpcionais.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				pager.setCurrentItem(telaPosition);
			}
		});
		final Button btFinalizar = (Button) telas.get(telaPosition).findViewById(R.id.buttonItemComandaFinalizar);
		btFinalizar.setOnClickListener(OnClickConfirmar());
		// configuracao lista
		final ListView list = (ListView) tela.findViewById(R.id.listOpcionais);
		ListViewOpcionaisAdapter adapter = new ListViewOpcionaisAdapter(this, produto.getOpcionais());
		// adiciona opcao no list view
		list.setAdapter(adapter);
		// retorna tela pronta
		return tela;
	}

	// ************************************************************************************************************
	// confirmar dados
	// ************************************************************************************************************
	private OnClickListener OnClickConfirmar() {
		// Each call returns a new listener, one for each page's finalize button; all of them act
		// on the same item and table.
		return new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// fecha teclado virtual
					new Funcoes(LancaComandaItemActivity.this).fecharTecladoVirtual();
					// pega viewEditText
					EditText editObs;
					// verifica se tem opcionais para tratar indice tela observacao
					if (produto.getOpcionais().size() > 0) {
						// tela opcionais = 1, tela observacao = 2
						editObs = (EditText) telas.get(2).findViewById(R.id.editObservacao);
					} else {
						// so tem tela observacao(indice corrente = 1)
						editObs = (EditText) telas.get(1).findViewById(R.id.editObservacao);
					}
					// Line breaks in the note are stored as "##".
					item.setObservacao(editObs.getText().toString().replace("\n", "##"));

					// adiciona item
					mesa.getMesas_Movtos().addItens(item);
					// With the highest-value parameter on, each group of fractional items gets its
					// highest unit price. setVlr_Unitario runs for every item whose non-zero group
					// id differs from the previous one seen.
					if (MyApp.getParametros().isMaior_valor()) {
						int agrup = 0;
						// aplicar em todo grupo, o maior valor
						for (Res_Mesas_Itens item : mesa.getMesas_Movtos().getMesas_Itens()) {
							if (item.getAgrup_UN() != 0) {
								if (agrup != item.getAgrup_UN()) {
									agrup = item.getAgrup_UN();
									setVlr_Unitario(agrup);
								}
							}
						}
					}
					// The typed weight replaces the quantity, rounded to three decimals.
					if (produto.getBal_pesavel().equals("S")) {
						final EditText editQtdade = (EditText) telas.get(0).findViewById(R.id.editProdutoQtdade);
						Double qtFloat = Double.parseDouble(editQtdade.getText().toString());
						String resultado = String.format("%.3f", qtFloat);
						resultado = resultado.replace(",", ".");
						item.setQtdade(Double.parseDouble(resultado.toString()));
					}
					// retorna item
					Intent it = new Intent();
					// The caller receives the updated table and the product's size id.
					it.putExtra("mesa", mesa);
					it.putExtra("tamanho", item.getProduto().getId_tamanho());
					setResult(RESULT_OK, it);
					finish();
				} catch (Exception e) {
					// On any failure the screen closes without setResult, so the caller gets the
					// default RESULT_CANCELED.
					Log.e("OnClickConfirmar", e.getMessage());
					finish();
				}
			}
		};
	}

	/**
	 * Steps the quantity down. Above 1 it drops by one whole unit; at or below 1 it moves to the
	 * largest allowed unit smaller than qt. Example: at 1 with 0.25 and 0.5 allowed it picks 0.5,
	 * and at 0.5 it picks 0.25.
	 */
	private void OnClickMenos() {
		try {
			final EditText editQtdade = (EditText) telas.get(0).findViewById(R.id.editProdutoQtdade);
			String exibe = "";

			// Verifica se o produto é de peso, e define quantidade conforme entrada do usuário!
			// Only non-weighable products ("N") change with the minus button.
			if (produto.getBal_pesavel().equals("N")) {
				if (qt <= 1 && produto.getUnidades().size() > 0) {
					double menorCorrente = 0;
					for (Res_Unidades unidades : produto.getUnidades()) {
						for (Double qtPerm : qtPermitida) {
							if (qtPerm == unidades.getQtdade()) {
								// Keeps the largest unit quantity that is below qt. The break
								// leaves only the inner loop over qtPermitida.
								if (unidades.getQtdade() < qt && menorCorrente < unidades.getQtdade()) {
									menorCorrente = unidades.getQtdade();
									exibe = unidades.getNome();
									item.setUnidades(unidades);
									break;
								}
							}
						}
					}
					// sem unidade menor permitida, mantem a quantidade atual
					if (menorCorrente > 0 && menorCorrente < qt) {
						qt = menorCorrente;
					} else {
						// With no smaller allowed unit, nothing changes and nothing is recomputed.
						return;
					}
				} else if (qt > 1) {
					qt = qt - 1;
				}
				// Whole counts show with no decimals. Fractions show the chosen unit's name, or
				// two decimals if no name was set.
				if (qt >= 1) {
					exibe = String.format(Locale.getDefault(), "%.0f", qt);
				} else {
					if (exibe.equals("")) {
						exibe = String.format(Locale.getDefault(), "%.2f", qt);
					}
				}

				item.setQtdade(qt);
				// altera qtdade
				editQtdade.setText(exibe, TextView.BufferType.EDITABLE);
				// define agrupamento e retorna se fracionado e qual agrupamento
				try {
					// A failure here is only logged, so the display and totals still update.
					addAgrup_UN();
				} catch (Exception e) {
					Log.e("addAgrup_UN", e.getMessage());
				}
				setVlr_Acrescimo();
				// Atualiza valores itens/opcionais
				setTotalItem();
				// define botão finalizar
				setBtFinalizar();
			}
		} catch (Exception e) {
			Log.e("OnClickMenos", e.getMessage());
			funcoes.msgErroDetalhes(getResources().getString(R.string.erro_definicao_produto), e.getMessage(), getResources().getString(R.string.appName), null);
		}
	}

	/**
	 * Steps the quantity up. From 1 or more it adds one. Below 1 it moves to the smallest allowed
	 * unit above qt that is still under 1, and otherwise to 1.
	 */
	private void OnClickMais() {
		try {
			final EditText editQtdade = (EditText) telas.get(0).findViewById(R.id.editProdutoQtdade);
			String exibe = "";
			if (qt < 1 && produto.getUnidades().size() > 0) {
				double maiorCorrente = 1;
				for (Res_Unidades unidades : produto.getUnidades()) {
					for (Double qtPerm : qtPermitida) {
						if (qtPerm == unidades.getQtdade()) {
							// maiorCorrente starts at 1, so a unit of exactly 1 never matches
							// here.
							if (unidades.getQtdade() > qt && maiorCorrente > unidades.getQtdade()) {
								maiorCorrente = unidades.getQtdade();
								exibe = unidades.getNome();
								item.setUnidades(unidades);
							}
						}
					}
				}
				// Stepping up to a whole 1 is refused while the table has an open grouping.
				// Example: at 0.5 with no larger fraction allowed, maiorCorrente stays 1 and the
				// click does nothing; with no open grouping, qt becomes 1.
				if (!mesa.getAbertoItem() || !mesa.getMesas_Movtos().getAgrupAberto(0.0) || maiorCorrente < 1) {
					qt = maiorCorrente;
				} else {
					return;
				}
			} else {
				if (qt >= 1) {
					qt = qt + 1;
				}
			}

			if (qt >= 1) {
				exibe = String.format(Locale.getDefault(), "%.0f", qt);
			} else {
				if (exibe.equals("")) {
					exibe = String.format(Locale.getDefault(), "%.2f", qt);
				}
			}

			item.setQtdade(qt);
			// altera qtdade
			editQtdade.setText(exibe, TextView.BufferType.EDITABLE);
			// define agrupamento e retorna se fracionado e qual agrupamento
			addAgrup_UN();
			setVlr_Acrescimo();
			// Atualiza valores itens/opcionais
			setTotalItem();
			// define botão finalizar
			setBtFinalizar();
		} catch (Exception e) {

			Log.e("OnClickMais", e.getMessage());
			funcoes.msgErroDetalhes(getResources().getString(R.string.erro_definicao_produto), e.getMessage(), getResources().getString(R.string.appName), null);
		}
	}

	// *******************************************************************************************************
	// define mesmo vlrUnit para todos (se configuração ativada)
	// *******************************************************************************************************
	private void setVlr_Unitario(int agrup) {
		// Works in two passes. The first finds the highest unit price in group agrup and the
		// second writes it to every item of that group; for example, halves at 40.00 and 50.00
		// both end at 50.00.
		double maior = 0;
		for (Res_Mesas_Itens item : mesa.getMesas_Movtos().getMesas_Itens()) {
			if (item.getAgrup_UN() == agrup) {
				if (maior < item.getVlr_Unit()) {
					maior = item.getVlr_Unit();
				}
			}
		}
		// Define em todo grupo
		for (Res_Mesas_Itens item : mesa.getMesas_Movtos().getMesas_Itens()) {
			if (item.getAgrup_UN() == agrup) {
				item.setVlr_Unit(maior);
			}
		}
	}

	// ************************************************************************************************************
	// define descrição botão finalizar
	// ************************************************************************************************************
	private void setBtFinalizar() throws Exception {
		// Define botão confirmar, ou proximo enquanto houver agrupamento aberto
		Button btConf = (Button) telas.get(0).findViewById(R.id.buttonItemComandaFinalizar);
		// Only the detail page's button caption changes. It shows "next" while the line leaves a
		// grouping open, or, when getAbertoItem is false, while the quantity is a fraction.
		btConf.setText(getResources().getString(R.string.confirmar));
		if (mesa.getAbertoItem()) {
			if (mesa.getMesas_Movtos().getAgrupAberto(item.getQtdade())) {
				btConf.setText(getResources().getString(R.string.proximo));
			}
		} else {
			if (item.getQtdade() < 1) {
				btConf.setText(getResources().getString(R.string.proximo));
			}
		}
	}

	// **********************************************************************************************************************************
	// define agrupamento das unidades fracionadas
	// **********************************************************************************************************************************
	private int addAgrup_UN() throws Exception {
		// id stays 0 (no group) for whole quantities, or for units that do not require completing
		// one unit. A line with no unit counts as requiring it.
		int id = 0;
		boolean exige_1_un = true;
		if (item.getUnidades() != null) {
			exige_1_un = item.getUnidades().isExigir_1_un();
		}
		if (qt < 1) {
			// Joins the open group. When getAbertoItem is true but no group is open, it takes the
			// next id after the current one; when getAbertoItem is false, it starts at 1.
			if (exige_1_un) {
				// Define agrupamento
				if (mesa.getAbertoItem()) {
					if (mesa.getMesas_Movtos().getAgrupAberto(0.0)) {
						id = mesa.getMesas_Movtos().getIdAgrup();
					} else {
						id = mesa.getMesas_Movtos().getIdAgrup() + 1;
					}
				} else {
					id = 1;
				}
			}

		}
		item.setAgrup_UN(id);
		if (id >= 1) {
			setVlr_Acrescimo();
		}
		// No caller in this class uses the returned id.
		return id;
	}

	// *****************************************************************************************************
	// Executado ao marcar ou desmarcar item opcional da lista de opcionais
	// *****************************************************************************************************
	public void addOpcionaisItem(Res_Mesas_Itens_Opcionais opcional, Boolean adiciona) throws Exception {
		// Removes only the first optional with the same id. Breaking right after the removal stops
		// the for-each loop from continuing over a changed list, which would throw
		// ConcurrentModificationException.
		if (!adiciona) {
			for (Res_Mesas_Itens_Opcionais op : item.getOpcionais()) {
				if (op.getId() == opcional.getId()) {
					item.getOpcionais().remove(op);
					break;
				}
			}
		} else {
			item.addOpcionais(opcional);
		}
		// Responsável por calcular o valor acrescimo
		setVlr_Acrescimo();
	}

	// *****************************************************************************************************
	// Executado ao aumentar ou diminuir quantidade de item opcional da lista de opcionais
	// *****************************************************************************************************
	public void setQtdadeOpcionais(int opcional_Id, double qtdade) throws Exception {
		// Every optional with that id gets the new quantity, and then the extras are recomputed.
		if (item.getOpcionais().size() > 0) {
			for (Res_Mesas_Itens_Opcionais op : item.getOpcionais()) {
				if (op.getId() == opcional_Id) {
					op.setQtdade(qtdade);
				}
			}
		}
		// Responsavel por acertar os valores acumulados
		setVlr_Acrescimo();
	}

	// *****************************************************************************************************
	// Totaliza item e opcionais
	// *****************************************************************************************************
	public void setTotalItem() throws Exception {
		// Page 1 is the optionals page when one exists and the note page otherwise; both detail
		// and page 1 get the same total text.
		final EditText editTotalItem = (EditText) telas.get(0).findViewById(R.id.editTotalComandaItem);
		final EditText editTotalItemOpc = (EditText) telas.get(1).findViewById(R.id.editTotalComandaItem);
		double totalItem = 0.0;

		if (qt < 1) {
			// Example: qt 2, price 10.00, no discount and 3.00 of extras gives 23.00, prefixed
			// with the currency symbol.
			totalItem = (qt * produto.getPrc_Venda()) - item.getVlr_Desc() + item.getVlr_Acresc();
		} else {
			totalItem = (qt * produto.getPrc_Venda()) - item.getVlr_Desc() + item.getVlr_Acresc();
		}
		editTotalItem.setText(getResources().getString(R.string.moeda_simb) + String.format("%,.2f", totalItem));
		editTotalItemOpc.setText(getResources().getString(R.string.moeda_simb) + String.format("%,.2f", totalItem));
		String nvTitulo ="Opcionais";
		if (item.getQtdOpcSelecionados() > 0 ) {
			nvTitulo +="     ("+String.valueOf(item.getQtdOpcSelecionados())+")";
		}
		TextView txtView = (TextView) telas.get(1).findViewById(R.id.textViewTitOpc);
		// The optionals title, with the count of selected optionals in brackets, is set only when
		// page 1 has that view.
		if (txtView != null) txtView.setText(nvTitulo);
	}

	// ******************************************************************************************************************
	// define acrescimo dos opcionais; com agrupamento aberto e parametro maior valor, aplica o maior valor unitario a todo o grupo.
	// ******************************************************************************************************************
	private void setVlr_Acrescimo() throws Exception {
		// vlr_Maior stays 0 unless the highest-value rule applies. It is passed on, but the
		// per-item overload does not read it.
		double vlr_Maior = 0.0;
		Res_Parametros param = MyApp.getParametros();
		// Applies only with the parameter on and an open group whose id is above 0. The group's
		// highest price, raised to this line's price if that is larger, is written to every
		// grouped item in the table, and each of those items has its extras recomputed.
		if (param.isMaior_valor() && mesa.getAbertoItem() && mesa.getMesas_Movtos().getAgrupAberto(0.0)) {
			int id = mesa.getMesas_Movtos().getIdAgrup();
			if (id > 0) {
				vlr_Maior = mesa.getMesas_Movtos().getVlrMaior(id);
				if (vlr_Maior < item.getVlr_Unit()) {
					vlr_Maior = item.getVlr_Unit();
				}
				for (Res_Mesas_Itens item_for : mesa.getMesas_Movtos().getMesas_Itens()) {
					if (item_for.getAgrup_UN() == id) {
						item_for.setVlr_Unit(vlr_Maior);
						setVlr_Acrescimo(item_for, vlr_Maior);
					}
				}
			}
		}
		// The current line's extras are always recomputed last, whether or not the group rule
		// applied.
		setVlr_Acrescimo(item, vlr_Maior);
	}

	/**
	 * Sums one item's extras from its optionals, looking up each optional's flags in the product's
	 * optional definitions by id; an optional with no match counts with both flags false. Stores
	 * the sum and the count of selected optionals, and always returns 0.0.
	 */
	@SuppressWarnings("unused")
	private double setVlr_Acrescimo(Res_Mesas_Itens itemAcres, double vlr_Maior) throws Exception {
		double vlr_acrescimo = 0.0;
		double tmp_acrescimo = 0.0;
		int qtdOpcionaisSelect = 0;
		// Opcionais
		for (Res_Mesas_Itens_Opcionais opcionais : itemAcres.getOpcionais()) {
			boolean Req_Qtdade = false;
			boolean Mult_Qtdade_Prod = false;
			for (Res_Opcionais op : produto.getOpcionais()) {
				if (op.getId() == opcionais.getOpcionais_Id()) {
					Req_Qtdade = op.getReq_Qtdade();
					Mult_Qtdade_Prod = op.getMult_Qtdade_Prod();
					break;
				}
			}
			if (Req_Qtdade) {
				tmp_acrescimo = (opcionais.getValor() * opcionais.getQtdade());
				// int += double truncates, so a quantity of 1.5 adds 1 to the count.
				qtdOpcionaisSelect += opcionais.getQtdade();
			} else {
				tmp_acrescimo = opcionais.getValor();
				qtdOpcionaisSelect += 1;
			}
			// Each optional's own Mult_Qtdade_Prod decides whether its value is multiplied by the
			// item quantity: 6.00 × 2 plus a plain 1.50 gives 13.50.
			if (Mult_Qtdade_Prod) {
				vlr_acrescimo += (itemAcres.getQtdade() * tmp_acrescimo);
			} else {
				vlr_acrescimo += tmp_acrescimo;
			}
		}
		itemAcres.setVlr_Acresc(vlr_acrescimo);
		itemAcres.setQtdOpcSelecionados(qtdOpcionaisSelect);
		return 0.0;
	}

}

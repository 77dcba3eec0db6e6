/*
 * Tracks one background save of a table's order: the thread polls every 1.5 seconds until other
 * code marks the save as done (isSalvo) or failed (isErro) through the setters. The two flags are
 * volatile, so the setters can be called from another thread while run() is waiting. If the sleep
 * throws, the exception message is checked by validaMsg. A matching message is stored on the
 * table's movement and polling goes on. Any other message sets the error flag and hands funcoes a
 * Runnable that shows which table or comanda and which products could not be saved.
 */
package entidade;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import br.com.selroza.R;

import controle.componentes.Funcoes;
import controle.entidade.MyApp;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class App_Gravar extends Thread {

    private int id_Thread;
    private Res_Mesas mesaGravar;
    private int sincronizar;
    private String idLancPda;
    private int qtPessoas;
    private String nrMesaCC;
    private Funcoes funcoes;
    /**
     * Written from outside through setIsSalvo and setIsErro and read on each pass of run();
     * volatile makes a change made by another thread visible to the loop without locking.
     */
    private volatile boolean isSalvo;
    private volatile boolean isErro;

    /**
     * Both flags start false, so run() keeps polling until some caller sets one of them.
     */
    public App_Gravar(int id
            , Res_Mesas mesaGravar
            , String nrMesaCC
            , int qtPessoas
            , int sincronizar
            , String idLancPda
            , Funcoes funcoes
            , Context context) {
        this.mesaGravar = mesaGravar;
        this.sincronizar = sincronizar;
        this.idLancPda = idLancPda;
        this.qtPessoas = qtPessoas;
        this.nrMesaCC = nrMesaCC;
        this.funcoes = funcoes;
        this.isSalvo = false;
        this.isErro = false;
    }

    public int getId_Thread() {
        return id_Thread;
    }

    public void setId_Thread(int id_Thread) {
        this.id_Thread = id_Thread;
    }

    public Res_Mesas getMesaGravar() {
        return mesaGravar;
    }

    public void setMesaGravar(Res_Mesas mesaGravar) {
        this.mesaGravar = mesaGravar;
    }

    public Boolean isSalvo() {
        return this.isSalvo;
    }

    public void setIsSalvo(Boolean salvo) {
        this.isSalvo = salvo;
    }

    public Boolean isErro() {
        return this.isErro;
    }

    public void setIsErro(Boolean erro) {
        this.isErro = erro;
    }

    public int getSincronizar() {
        return sincronizar;
    }

    public void setSincronizar(int sincronizar) {
        this.sincronizar = sincronizar;
    }

    /**
     * Walks the items of this table's movement in their stored order and collects each product
     * name; with no items it returns an empty list. The error dialog in run() uses these names.
     */
    public ArrayList<String> get_produtos() {

        ArrayList<String> _produtos = new ArrayList<String>();
        for (Res_Mesas_Itens item : mesaGravar.getMesas_Movtos().getMesas_Itens()) {
            _produtos.add(item.getProduto().getNome());
        }

        return _produtos;
    }

    public String getIdLancPda() {
        return idLancPda;
    }

    public void setIdLancPda(String idLancPda) {
        this.idLancPda = idLancPda;
    }

    public String getNrMesaCC() {
        return nrMesaCC;
    }

    public void setNrMesaCC(String nrMesaCC) {
        this.nrMesaCC = nrMesaCC;
    }

    public int getQtPessoas() {
        return qtPessoas;
    }

    public void setQtPessoas(int qtPessoas) {
        this.qtPessoas = qtPessoas;
    }

    public Funcoes getFuncoes() {
        return funcoes;
    }

    public void setFuncoes(Funcoes funcoes) {
        this.funcoes = funcoes;
    }

    @Override
    public void run() {

        // Each pass sleeps, and the loop only ends through the finally check or the while test,
        // both of which read the two volatile flags.
        do {
            // Pattern gives day/month/year hours:minutes:seconds, formatted in the device's
            // default locale.
            SimpleDateFormat simpleFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.getDefault());
            Res_PdaErro logErro = new Res_PdaErro();
            logErro.setDhEmissao(simpleFormat.format(new Date(System.currentTimeMillis())));
            try {
                // Polling interval. The sleep is the only call inside the try, so the catch runs
                // when this thread is interrupted while waiting.
                sleep(1500);
            } catch (Exception e) {
                Log.e("MenuPrincipalActivity.ThreadGravar", e.getMessage());
                Log.e("Erro mesmo", "Eu nem devia passar por aqui.");
                // Messages that validaMsg recognises are kept on the movement as its error text;
                // the flags stay unchanged, so the loop sleeps again and no dialog is shown.
                if (validaMsg(e.getMessage())) {
                    getMesaGravar().getMesas_Movtos().setMsgErro(e.getMessage());

                } else {

                    // Setting the error flag makes the finally block break out of the loop on this
                    // same pass.
                    setIsErro(true);
                    // Copied into a final local so the anonymous Runnable below can capture it.
                    final String ex = e.getMessage();

                    getFuncoes().dialogAtualizarActivity(
                            new Runnable() {
                                public void run() {
                                    try {
                                        String msgErro;
                                        // Builds the dialog text: the base error string, then the
                                        // comanda or table label, the table number and a colon,
                                        // then one "-name" line per product. For table "007" with
                                        // products A and B this gives "<erro_salvar_pedido>
                                        // <da_mesa> 007:\n-A\n-B".
                                        msgErro = ((Activity) funcoes.getContext())
                                                .getResources()
                                                .getString(R.string.erro_salvar_pedido);
                                        if (MyApp.getModulo() == MyApp.Modulo.COMANDA) {
                                            msgErro += " "
                                                    + ((Activity) funcoes.getContext())
                                                    .getResources()
                                                    .getString(R.string.da_comanda)
                                                    + " " + getMesaGravar().getNumero() + ":";
                                        } else {
                                            msgErro += " "
                                                    + ((Activity) funcoes.getContext())
                                                    .getResources()
                                                    .getString(R.string.da_mesa)
                                                    + " " + getMesaGravar().getNumero() + ":";
                                        }

                                        for (String produto : get_produtos()) {
                                            msgErro += "\n-" + produto;
                                        }

                                        // Any exception while building or showing the dialog is
                                        // only logged, so it never reaches the caller of the
                                        // Runnable.
                                        getFuncoes().msgErroDetalhes(msgErro, ex, "", null);
                                    } catch (Exception e) {
                                        Log.i("Erro ao gravar", "Não foi possível apresentar o erro");
                                    }

                                }
                            }
                    );
                }
            } finally {
                // Breaks right after a flag is set, so the thread does not sleep one more time
                // before ending; the while condition repeats the same test.
                if (isSalvo() || isErro()) {
                    break;
                }

            }
        } while (!isSalvo() && !isErro());
        Log.i("Depurar", "Vou decrementar a qtdade de pedidos!");
    }

    /**
     * Case-sensitive substring tests on the message: true if it contains "timed out", "refused",
     * either index name, or "bloqueada"; any other text returns false.
     */
    private boolean validaMsg(String msg) {
        return (msg.indexOf("timed out") > -1 ||
                msg.indexOf("refused") > -1 ||
                msg.indexOf("RES_MESAS_MOVTOS_IDX2") > -1 ||
                msg.indexOf("RES_COMANDAS_MOVTOS_IDX2") > -1 ||
                msg.indexOf("bloqueada") > -1);
    }
}

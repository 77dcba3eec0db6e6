/*
 * Holds app-wide state in static fields that loaders such as ControleProdutoGrupo set and other
 * code reads: the menu tree, product list, parameters, waiter, device record, module and timeout.
 * It also maps activity result values to int codes and back, formats dates, looks products up by
 * id or GTIN, and strips leading zeros. All members are static, so every caller in the process
 * sees the same values.
 */
package controle.entidade;

import entidade.App_MenuProduto;
import entidade.Est_Produtos;
import entidade.Res_Garcom;
import entidade.Res_Parametros;
import entidade.Res_Pda;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class MyApp {
    private static App_MenuProduto menuProduto;
    public static  int ERRO = 10;
    private static Res_Garcom garcom;
    public static  ArrayList<Res_Garcom> _garcom = new  ArrayList<Res_Garcom>();
    private static Modulo modulo;
    /**
     * Kept in seconds; getTimeOut converts it to milliseconds.
     */
    private static int timeOut;
    public static String ipCelular;
    private static Res_Parametros parametros = new Res_Parametros();

    private static Res_Pda Pda = new Res_Pda(0,"");
    private static  ArrayList<Est_Produtos> _produtos = new  ArrayList<Est_Produtos>();

    public static Modulo getModulo(){
       return modulo;
    }

    public static void setModulo(Modulo Modulo){
        modulo = Modulo;
    }

    public enum  Modulo {
        MESA,
        COMANDA,
    }

    /**
     * Maps each result to a code from 10 to 13; RETORNO(int) reverses the mapping, so a round trip
     * gives back the same value.
     */
    public static int RETORNO(RETORNO_ACTIVITY ret){
        switch (ret){
            case RESULT_OK: return 10;
            case RESULT_CANCEL: return 11;
            case RESULT_UPDATE: return 12;
            case RESULT_ERRO: return 13;
            default: return -11;
        }
    }

    /**
     * A code outside 10 to 13 returns null, so callers must check for null.
     */
    public static RETORNO_ACTIVITY RETORNO(int ret){
        switch (ret){
            case 10: return RETORNO_ACTIVITY.RESULT_OK;
            case 11: return RETORNO_ACTIVITY.RESULT_CANCEL;
            case 12: return RETORNO_ACTIVITY.RESULT_UPDATE;
            case 13: return RETORNO_ACTIVITY.RESULT_ERRO;
            default: return null;
        }
    }

    public enum RETORNO_ACTIVITY{
        RESULT_OK,
        RESULT_CANCEL,
        RESULT_UPDATE,
        RESULT_ERRO
    }


    public static App_MenuProduto getMenuProduto() {
        
        return menuProduto;
    }
    
    public static void setMenuProduto(App_MenuProduto menuProduto) {
        
        MyApp.menuProduto = menuProduto;
    }

    public static Res_Garcom getGarcom() {
        return garcom;
    }

    public static void setGarcom(Res_Garcom garcom) {
        MyApp.garcom = garcom;
    }

    public static int getTimeOut() {
        // A setting of 30 gives 30000.
        return timeOut * 1000;
    }

    public static void setTimeOut(int timeout) {

        MyApp.timeOut = timeout;
    }

    public static Res_Parametros getParametros() {
        return parametros;
    }

    public static void setParametros(Res_Parametros parametros) {
        MyApp.parametros = parametros;
    }


    public static Res_Pda getPda() {
        return Pda;
    }

    public static void setPda(Res_Pda pda) {
        Pda = pda;
    }

    public static StringBuilder getDataFormat(Date data, String formato){

          // A new formatter is built on each call, using the default locale and the pattern in
          // formato.
          SimpleDateFormat dataFormato = new SimpleDateFormat(formato, Locale.getDefault());
          StringBuilder dataFormatada =  new StringBuilder(dataFormato.format(data));

          return dataFormatada;

    }

    public static ArrayList<Est_Produtos> getProdutos() {
        return _produtos;
    }

    public static void setProdutos(ArrayList<Est_Produtos> produtos) {
        MyApp._produtos = produtos;
    }


    /**
     * Linear scan that returns the first match or null; ControleProdutoGrupo.findProduto instead
     * returns an id-0 product on a miss.
     */
    public static Est_Produtos getProduto(int id_Produto) {

        for (Est_Produtos prod : _produtos) {
            if (prod.getId() == id_Produto){
                return prod;
            }
        }

        return null;
    }



    /**
     * Stored GTINs had their leading zeros stripped at load, so a caller passing "00789" won't
     * match a stored "789" unless it strips them first.
     */
    public static Est_Produtos getProdutoByGtin(String gtin) {

        for (Est_Produtos prod : _produtos) {
            if (prod.getGtin().equals(gtin)){
                return prod;
            }
        }

        return null;
    }

    /**
     * The loop stops before the last character, so an all-zero string keeps one zero: "000" gives
     * "0", "00120" gives "120", and "" stays "".
     */
    public static String RetirarZeroEsquerda(String vlr){

        int start = 0;

        for (int i = 0; i < vlr.length()-1; i++){

            if (vlr.charAt(i) == '0'){

                start++;

            } else

                break;

        }

        vlr = vlr.substring(start);
        return vlr;

    }

}

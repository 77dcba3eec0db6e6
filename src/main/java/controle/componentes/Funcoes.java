/*
 * Shared UI and connection helpers for activities. The static ip and porta, set by setConnection,
 * feed every DSRESTConnection that getConnection builds, so setConnection has to run first.
 * Instance methods cast the held Context to Activity to build toasts, alerts, confirmations,
 * progress dialogs and the title bar. Several of them post their work through a Handler. The
 * progress dialog and the popup each live in a single field, so dialogNew or dialogPopUpNew must
 * come before the matching end call.
 */
package controle.componentes;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import br.com.selroza.R;

import com.lanronia.javaandroid.DSRESTConnection;

import controle.entidade.MyApp;

public class Funcoes {
	private Context context;
	private ProgressDialog PDialog; 
	private Dialog dialog;
	/**
	 * new Handler() binds to the Looper of the thread that constructs this object, normally the
	 * main thread, and every posted Runnable runs there.
	 */
	private Handler handler = new Handler();
	/**
	 * Static, so one host and port are shared by all instances; until setConnection runs they hold
	 * null and 0.
	 */
	private static String ip;
	private static int porta;
	
	public Funcoes(Context context){     
		this.context = context;
	}
	
	public static DSRESTConnection getConnection(){
		DSRESTConnection conn = new DSRESTConnection();
		// This version sets only the communication timeout, to a fixed 10000, and leaves the
		// connection timeout at the library default; the overload below applies tempo to both.
		conn.setCommunicationTimeout( 10000 );
		conn.setHost ( ip );      
		conn.setPort ( porta );
		
		return conn;  
	}
	
	public static DSRESTConnection getConnection(int tempo){
		DSRESTConnection conn = new DSRESTConnection();
		conn.setCommunicationTimeout( tempo );
		conn.setConnectionTimeout(tempo);
		conn.setHost ( ip );      
		conn.setPort ( porta );
		
		return conn;  
	}
	
	public static void setConnection(String ip, int porta){
		Funcoes.ip = ip;
		Funcoes.porta = porta;
	}
	
	public void fecharTecladoVirtual(){
		((Activity) this.context).getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	}
	
	/**
	 * Besides setting the window's soft-input mode, this asks InputMethodManager to hide the
	 * keyboard tied to edit's window, which covers a keyboard that is already open.
	 */
	public void fecharTecladoVirtual(EditText edit){
		((Activity) this.context).getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		InputMethodManager mgr = (InputMethodManager) ((Activity) this.context).getSystemService(Context.INPUT_METHOD_SERVICE);
		mgr.hideSoftInputFromWindow(edit.getWindowToken(), 0);
	}
	
	/**
	 * Left-pads with zeros up to qtCasas characters: (4, 7) gives "0007", and a value already that
	 * long or longer, such as (2, 123), is returned unchanged.
	 */
	public static String getCompletaCasaEsquerda(int qtCasas, int valor){
		String ret = String.valueOf(valor);
		for(int i = ret.length(); i < qtCasas; i++){
			ret = "0" + ret;
		}
		
		return ret;
	}
	
	/**
	 * Call with request true before setContentView, because requestWindowFeature fails once
	 * content exists. Then call with false afterwards to install app_title_bar and set
	 * textTitleActivity. Any exception, including a missing title view, is only logged.
	 */
	public void setTitleConfig(String titleActivity, boolean request){
		try{
			if(request){//request
				((Activity) this.context).requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
			}else{//set title
				((Activity) this.context).getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.app_title_bar);
				
				TextView txt = (TextView)((Activity) this.context).findViewById(R.id.textTitleActivity);
				txt.setText(titleActivity);
			}
		}catch (Exception e){
			Log.e("setTitleConfig", e.getMessage());
		}
	}
	
	/**
	 * In COMANDA mode every "Mesa"/"mesa" becomes "Comanda"/"comanda"; otherwise every
	 * "Comanda"/"comanda" becomes "Mesa"/"mesa".
	 */
	private String replaceModulo(String msg){
		String newMsg;

		if(MyApp.getModulo() == MyApp.Modulo.COMANDA){
			// Capitalized forms are replaced first, then lower-case ones; replaceAll takes a
			// regex, but these words contain no special characters.
			msg = msg.replaceAll("Mesa", "Comanda");
			newMsg = msg.replaceAll("mesa", "comanda");	
		}else{
			msg = msg.replaceAll("Comanda", "Mesa");
			newMsg = msg.replaceAll("comanda", "mesa");
		}
		
		return newMsg;
	}

	public void msgToast(final String msg, final int duration){
		// Goes through the Handler, so the toast is created on the Handler's thread even when the
		// call comes from another thread.
		dialogAtualizarActivity(new Runnable() {
			public void run() {
				Toast.makeText(context, msg, duration).show();
			}
		});
	}
	
	public void msgToast(final String msg, final int duration, final boolean replace){
		dialogAtualizarActivity(new Runnable() {
			public void run() {
				if(replace)
					Toast.makeText(context, replaceModulo(msg), duration).show();
				else
					Toast.makeText(context, msg, duration).show();
			}
		});
	}
	
	public void msgToastShort(final String msg){
		dialogAtualizarActivity(new Runnable() {
			public void run() {
				Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	public void msgToastLong(final String msg){
		dialogAtualizarActivity(new Runnable() {
			public void run() {
				Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
			}
		});
	}
	
	public void msgAlertPositiveButton(String msg, String title, DialogInterface.OnClickListener click){
		
		// A title given as the "" literal falls back to the appName string.
		String s = title == "" ? ((Activity) this.context).getResources().getString(R.string.appName) : title;
		
    	AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(s);
    	builder.setMessage(msg);
    	
    	//DialogInterface.OnClickListener
    	builder.setPositiveButton(R.string.ok, click);
		
    	// The message view exists only after show(), so the centering lookup has to come after it.
    	AlertDialog dialog = builder.show();
    	TextView textView = (TextView) dialog.findViewById(android.R.id.message);
    	textView.setGravity(Gravity.CENTER);
	}
	
	/**
	 * Same layout as the overload above, but the OK button finishes the activity held as context.
	 */
	public void msgAlertPositiveButton(String msg, String title, Boolean ActivityFinish){
		
		String s = title == "" ? ((Activity) this.context).getResources().getString(R.string.appName) : title;
		
    	AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(s);
    	builder.setMessage(msg);
    	
    	//DialogInterface.OnClickListener
    	builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
	            ((Activity) context).finish(); 
				
			}
		});
		
    	AlertDialog dialog = builder.show();
    	TextView textView = (TextView) dialog.findViewById(android.R.id.message);
    	textView.setGravity(Gravity.CENTER);
	}

	public void msgAlertPositiveButton(String msg, String title){
    	AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
    	builder.setMessage(msg);
    	// A null listener still gives an OK button that just closes the dialog; unlike the
    	// overloads above, title is used as given, with no appName fallback.
    	builder.setPositiveButton(R.string.ok, null);
		
    	AlertDialog dialog = builder.show();
    	TextView textView = (TextView) dialog.findViewById(android.R.id.message);
    	textView.setGravity(Gravity.CENTER);
	}
	
	public void msgErroDetalhes(final String msg, final String msg_detalhe, 
			final String title, final DialogInterface.OnClickListener possitiveClick){
		
		dialogAtualizarActivity(new Runnable() {
			public void run() {
				try{
					String ok = ((Activity) context).getResources().getString(R.string.ok);
					
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					// The text is msg, a colon and a line break, then msg_detalhe;
					// setCancelable(false) means only the OK button closes the dialog.
					builder.setMessage(msg + ": \n" + msg_detalhe);
					builder.setCancelable(false);
					builder.setPositiveButton(ok, possitiveClick);
					
					if(title == "")
						builder.setTitle(((Activity) context).getResources().getString(R.string.appName));
					else
						builder.setTitle(title);
					
		        	// create alert dialog
					AlertDialog alert = builder.create();
					
					// show it
					alert.show();
				}catch(Exception ex){
					Log.e("msgErroDetalhes", msg + ": " + ex.getMessage());
				}
			}});
	}
	
	public void msgErroDetalhes(final String msg, final String msg_detalhe, 
			final String title, final DialogInterface.OnClickListener possitiveClick,
			final boolean replace){
		
		dialogAtualizarActivity(new Runnable() {
			public void run() {
				try{
					String ok = ((Activity) context).getResources().getString(R.string.ok);
					
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					// With replace true, only msg is shown, after the Mesa/Comanda substitution,
					// and msg_detalhe is left out; otherwise the text is built as in the overload
					// above.
					if(replace)
						builder.setMessage(replaceModulo(msg));
					else
						builder.setMessage(msg + ": \n" + msg_detalhe);
					
					builder.setCancelable(false);
					builder.setPositiveButton(ok, possitiveClick);
					
					if(title == "")
						builder.setTitle(((Activity) context).getResources().getString(R.string.appName));
					else
						builder.setTitle(title);
					
		        	// create alert dialog
					AlertDialog alert = builder.create();
					
					// show it
					alert.show();
				}catch(Exception ex){
					Log.e("msgErroDetalhes2", msg + ": " + ex.getMessage());
				}
			}});
	}
	
	public void msgConfirm(String msg, String title, DialogInterface.OnClickListener possitiveClick, DialogInterface.OnClickListener negativeClick){
		
		String s = title == "" ? ((Activity) this.context).getResources().getString(R.string.appName) : title;
		
		// set message and title
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(msg);
		// Not cancelable, so the dialog closes only through one of its two buttons.
		builder.setCancelable(false);
		builder.setPositiveButton(R.string.sim, possitiveClick);
		builder.setNegativeButton(R.string.nao, negativeClick);
		builder.setTitle(s);
		
    	// create alert dialog
		AlertDialog alert = builder.create();
		
		// show it
		alert.show();
	}
	
	public void msgConfirm(String msg, String title, String positiveButton, DialogInterface.OnClickListener possitiveClick,
			String negativeButton, DialogInterface.OnClickListener negativeClick){
		try{
			// Unlike the overload above, title is compared by content, and the whole build runs
			// inside a try, so a failure is logged instead of thrown.
			String s = title.equals("") ? context.getResources().getString(R.string.appName) : title;
			
			// set message and title
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setMessage(msg);
			builder.setCancelable(false);
			builder.setPositiveButton(positiveButton, possitiveClick);
			builder.setNegativeButton(negativeButton, negativeClick);
			builder.setTitle(s);
			
	    	// create alert dialog
			AlertDialog alert = builder.create();
			
			// show it
			alert.show();
		}catch(Exception ex){
			Log.e("msgConfirm", ex.getMessage());
		}
	}
	
	public void dialogNew(String title, String message, boolean cancelar, DialogInterface.OnCancelListener CancelarClick){
		String s = title == "" ? ((Activity) context).getResources().getString(R.string.appName) : title;
		// Indeterminate is false and cancelable is true, with CancelarClick run on cancel; the new
		// dialog replaces any earlier PDialog reference, so dialogEnd dismisses only the latest
		// one.
		PDialog = ProgressDialog.show(context, s, message, false, true, CancelarClick);
	}
	
	public void dialogNew(String title, int message, boolean cancelar, DialogInterface.OnCancelListener CancelarClick){
		String s = title == "" ? ((Activity) context).getResources().getString(R.string.appName) : title;
		PDialog = ProgressDialog.show(context, s, ((Activity) context).getResources().getString(message), false, true, CancelarClick);
	}
	
	public void dialogEnd(){
		// Needs a prior dialogNew; before that PDialog is null.
		PDialog.dismiss();
	}
	
	public void dialogAtualizarActivity(Runnable post){
		handler.post(post);
	}
	
	public void dialogMessage(final String msg){
		handler.post(new Runnable(){
			public void run() {
				// Posted through the Handler so a background task can change the progress text;
				// PDialog must already exist when the Runnable runs.
				PDialog.setMessage(msg);
			}
		});
	}
	
	public void dialogPopUpNew(View xml){
		// Each call replaces the dialog field, so dialogPopUpEnd dismisses only the most recent
		// popup.
		dialog = new Dialog(context);
    	dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    	dialog.setContentView(xml);
    	dialog.show();
	}
	
	public void dialogPopUpEnd(){
		dialog.dismiss();
	}
	
	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	/**
	 * Lower-case hexadecimal MD5 digest (32 characters) of the UTF-8 bytes of texto.
	 */
	public static String md5(String texto) {
		try {
			java.security.MessageDigest md = java.security.MessageDigest.getInstance("MD5");
			byte[] digest = md.digest(texto.getBytes(java.nio.charset.StandardCharsets.UTF_8));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// b & 0xff turns the signed byte into 0–255 before formatting, and %02x pads to
				// two digits: byte -1 gives "ff" and byte 5 gives "05".
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (java.security.NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		}
	}

	public static boolean isNullOrEmpty(String texto) {
		return texto == null || texto.isEmpty();
	}

}

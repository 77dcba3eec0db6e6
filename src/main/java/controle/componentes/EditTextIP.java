/*
 * An EditText that accepts only digits and dots and, after each edit, rewrites its text as dotted
 * groups with the cursor placed at the end. The key listener limits which characters can be typed,
 * and the TextWatcher reformats the text. isUpdating makes the watcher ignore the change caused by
 * its own setText.
 */
package controle.componentes;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.NumberKeyListener;
import android.util.AttributeSet;
import android.widget.EditText;

public class EditTextIP extends EditText {
	/**
	 * Set just before the watcher's own setText; the nested afterTextChanged call sees it, clears
	 * it and returns, which stops the reformatting from repeating forever.
	 */
	private boolean isUpdating;
	private final KeylistenerNumber keylistenerNumber = new KeylistenerNumber();
	
	public EditTextIP(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize();
	}

	public EditTextIP(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize();
	}

	public EditTextIP(Context context) {
		super(context);
		initialize();
	}
	
	private void initialize(){
		setKeyListener(keylistenerNumber);

        addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // check if is in update mode, do nothing
                if (isUpdating) {
                    isUpdating = false;
                    return;
                }

                // get the string of the editable
                String current = s.toString();

                // maximum of 15 characters
                if (current.length() > 15) {
                    current = current.substring(0, 15);
                }

                // local vars
                String ip = "";
                // cont counts characters since the last kept dot, and the dot itself counts first.
                // A dot seen with cont 1, at the start or right after another dot, is dropped, so
                // "192..1" becomes "192.1".
                int cont = 0;

                // start the loop to format the text
                for (int i = 0; i < current.length(); i++) {
                	cont++;
                    if (current.charAt(i) == '.') { // if '.'
                    	if(cont <= 1){
                    		continue;
                    	}
	                    else{
	                    	cont = 0;
	                    	if(ip.equals(""))
	                    		continue;
	                    }
                    }
                    
                    // A fourth digit with no dot before it starts a new group, so typing "1921"
                    // gives "192.1".
                    if(cont > 3){
	                    ip += ".";
	                    cont = 0;    
                    }
                    
                    ip += String.valueOf(current.charAt(i));
                }

                // turn on the update mode and write the formated text
                isUpdating = true;
                setText(ip);
                setSelection(ip.length()); // set the new selection
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
	}
	
	//Load class KeylistenerNumber 
	private class KeylistenerNumber extends NumberKeyListener {
		@Override
		public int getInputType() {
			return InputType.TYPE_CLASS_NUMBER | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
		}
		
		@Override
		protected char[] getAcceptedChars() {
			return new char[] { '0', '1', '2', '3', '4', '5', '6', '7',
					'8', '9', '.'};
		}

	}
}

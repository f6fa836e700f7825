/*
 * Restricts a text field to digits and an optional decimal point, caps its length through its
 * document, and clamps its value to a maximum after each key. processKeyEvent filters keys, the
 * document rejects inserts that would exceed the length limit, and the key listener replaces any
 * value above max with max.
 */
package com.ixvavex.performancerunner.analyzer.gui.dialog;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * <DL>
 * <DT><b>Numeric text field limited in length and maximum value.</b></DT>
 * <DD></DD>
 * </DL>
 *
 */
public class RangeNumberTextField extends JTextField{

	private static final long serialVersionUID = 1L;
	private int max;
	private KeyAction keyAction = new KeyAction();
	
	public RangeNumberTextField(int maxBits){
		// Without a given maximum, the value cap is 10000.
		this(maxBits, 10000);
	}
	
	public RangeNumberTextField(int maxBits,int max){
		
		this.max = max;
		super.setText("0");
		addKeyListener(keyAction);
		setDocument(new TimeTextDocument(maxBits));
		setHorizontalAlignment(JTextField.RIGHT);
		addFocusListener(new FocusAdapter() {
			public void focusGained(FocusEvent e) {

				setSelectionStart(0);
				// Gaining focus selects all text, so typing replaces the value.
				setSelectionEnd(getText().length());
				
			}
		});
	}
	 
	public void setMax(int max) {
		this.max = max;
	}

	protected void processKeyEvent(KeyEvent e) {
		
		String currentText = getText();
		if(e.getKeyCode()==KeyEvent.VK_BACK_SPACE){
			super.processKeyEvent(e);
			if(getText().trim().equals("")){
				// Clearing the field with backspace leaves "0", so the text still parses as a
				// number.
				super.setText("0");
			}
		}else{
			// A point is allowed only when the text is non-empty and has no point yet; for
			// example, "12" accepts "." but "1.5" does not. Any other non-digit key, press or
			// release alike, is dropped here.
			if(currentText.equals("")||currentText.indexOf(".")!=-1){
				if(!String.valueOf(e.getKeyChar()).matches("^\\d$")){
					return;
				}
			}else{
				if(!String.valueOf(e.getKeyChar()).matches("^\\d|[.]+$")){
					return;
				}
			}
			super.processKeyEvent(e);
		}
	}
	
	class TimeTextDocument extends PlainDocument{

		private static final long serialVersionUID = 1L;

        private int maxLength;

        public TimeTextDocument(int maxLength) {
            this.maxLength = maxLength;
        }

        public void insertString(int offs, String str, AttributeSet a)
                throws BadLocationException {
        	
            // The whole insert is rejected, not trimmed; with maxLength 2 and "5" present, pasting
            // "99" adds nothing.
            if (str.length() + getLength() > maxLength) {
                return;
            }
            super.insertString(offs, str, a);
        }

    }
	
	class KeyAction extends KeyAdapter{
		
		
		
		public void keyReleased(KeyEvent e) {
			RangeNumberTextField textField = (RangeNumberTextField)e.getSource();
			
			double d = Double.parseDouble(textField.getText()); 
			if(textField.max<d){
				// Example: with max 59, typing "7" after "6" gives 67, which becomes "59" on key
				// release.
				textField.setText(textField.max+"");
			}
			
		};
	}
}

/*
 * Collects licence request parameters (protocols, a use time and a virtual user count) in a
 * confirm dialog. It then runs the external RequestLicense.exe through the Windows shell and
 * reports from its exit code whether the request file was created. NumberDocument restricts both
 * numeric fields to digits, at most five characters.
 */
package com.ixvavex.performancerunner.mainframe.action;

import com.ixvavex.performancerunner.mainframe.gui.MainFrame;
import com.ixvavex.util.StringManager;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;
import javax.swing.text.PlainDocument;

public class ActionMenuItem_ApplyLicense implements ActionListener {
	/**
	 * Filters every insertion into a field: the inserted text must be all digits and the field's
	 * whole text plus the insertion must not exceed five characters, otherwise the insertion is
	 * dropped whole; the offset is ignored.
	 */
	private static class NumberDocument extends PlainDocument {
		private static final long serialVersionUID = 1L;
		private JTextComponent textComponent;

		public NumberDocument(JTextComponent c) {
			textComponent = c;
		}
		
		public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
			String oldText = textComponent.getText();			
			// With "1234" present, typing "5" passes (4+1=5) but pasting "56" fails (4+2=6); a
			// minus sign or a space fails the digit pattern.
			if(oldText.length() + str.length() <= 5 && str.matches("\\d+") ) {
				super.insertString(offs, str, a);
			}
		}
	}
	
	public void actionPerformed(ActionEvent e) {
		JCheckBox cbHttp =new JCheckBox(StringManager.getSringById("DlgApplyLicense.Http"),true);
		JCheckBox cbSocket=new JCheckBox(StringManager.getSringById("DlgApplyLicense.Socket"),true);
		JCheckBox cbSIP=new JCheckBox(StringManager.getSringById("DlgApplyLicense.SIP"),true);
		JTextField tfUseTime = new JTextField();
		JTextField tfVUserNumber = new JTextField();
		// The documents are installed before the defaults are set, so "12" and "3000" themselves
		// pass through the filter.
		tfUseTime.setDocument(new NumberDocument(tfUseTime));
		tfVUserNumber.setDocument(new NumberDocument(tfVUserNumber));
		tfUseTime.setText("12");
		tfVUserNumber.setText("3000");
		JPanel panelUseTime = new JPanel(new BorderLayout());
		JPanel panelVUserNumber = new JPanel(new BorderLayout());
		panelUseTime.add(new JLabel(new String(StringManager.getSringById("DlgApplyLicense.Use Time"))), BorderLayout.WEST);
		panelUseTime.add(tfUseTime,BorderLayout.CENTER);
		panelVUserNumber.add(new JLabel(new String(StringManager.getSringById("DlgApplyLicense.VUser Number"))), BorderLayout.WEST);
		panelVUserNumber.add(tfVUserNumber,BorderLayout.CENTER);
		Object[] msg = {	new String(StringManager.getSringById("DlgApplyLicense.Protocol Type")),
				cbHttp,
				cbSocket,
				cbSIP,
				panelUseTime,
				panelVUserNumber
				};
		
		MainFrame mf = MainFrame.getInstance();
		// Cancel or closing the dialog returns without running the tool.
		if( JOptionPane.showConfirmDialog(mf, msg, StringManager.getSringById("prompt.question"),JOptionPane.OK_CANCEL_OPTION,JOptionPane.QUESTION_MESSAGE) != JOptionPane.OK_OPTION) {
			return;
		}
		// With every box ticked and 3000 users the argument becomes
		// "PerformanceRunner:Http;Socket;SIP;VUserNum=3000", quotes included.
		String product = "PerformanceRunner:";
		if(cbHttp.isSelected()) {
			product += "Http;"; 
		}
		if( cbSocket.isSelected()) {
			product += "Socket;";
		}
		if(cbSIP.isSelected()) {
			product += "SIP;";
		}
		String textUseTime = tfUseTime.getText();
		// An emptied field falls back to 1; the filter guarantees any non-empty value is digits
		// only.
		if( textUseTime.length() == 0) {
			textUseTime = "1";
		}
		
		String textVUserNumber = tfVUserNumber.getText();
		if( textVUserNumber.length() == 0) {
			textVUserNumber = "1";
		}
		product = '"'+product+"VUserNum="+textVUserNumber+'"';
		try {
			// Arguments in order: the quoted product string, the word request, the use time, and
			// 1.
			Process process = Runtime.getRuntime().exec("cmd /C RequestLicense.exe "+product+" request "+textUseTime+" 1");
			// Blocks the UI thread until the external tool exits; exit code 0 shows the success
			// message, any other code the failure.
			process.waitFor();
			if( process.exitValue() == 0) {
				JOptionPane.showMessageDialog(mf, StringManager.getSringById("Successfully created req file"),StringManager.getSringById("prompt.information"),JOptionPane.INFORMATION_MESSAGE);			
			} else {
				JOptionPane.showMessageDialog(mf, StringManager.getSringById("Failed to create req file"),StringManager.getSringById("prompt.error"),JOptionPane.ERROR_MESSAGE);
			}
			
		} catch (IOException ex) {
			// Failure to start the process is shown to the user; an interrupt while waiting is
			// only printed and no dialog appears.
			JOptionPane.showMessageDialog(mf, ex.getMessage(), StringManager.getSringById("prompt.error"),JOptionPane.ERROR_MESSAGE);
			ex.printStackTrace();
		} catch (InterruptedException ex) {
			ex.printStackTrace();
		}
	}
}

/*
 * Opens the find/replace dialog for the selected script editor, first focusing that editor; the
 * searching itself is done elsewhere.
 */
package com.ixvavex.performancerunner.generator.action;

import com.ixvavex.performancerunner.generator.gui.DlgFindReplace;
import com.ixvavex.performancerunner.generator.gui.OpenScriptPane;
import com.ixvavex.performancerunner.mainframe.gui.MainFrame;
import com.ixvavex.util.NumberTextPane;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * 点击"替换"时相应的动作事件处理类，
 * 由于替换的字符串对话框是单一的，因此只要调用它的getInstance()方法即可。
 * 
 *
 */
public class ActionMenuItem_FindReplace implements ActionListener {

	@Override
	public void actionPerformed(ActionEvent e) {

		// When no editor is obtained, the dialog is not shown.
		NumberTextPane ntp = OpenScriptPane.getNumberTextPaneOfSelected(true);
		if( ntp == null )
			return;
		
		ntp.requestFocusInWindow();

		DlgFindReplace dlg = DlgFindReplace.getInstance(MainFrame.getInstance());
		dlg.setVisible(true);
	}
	
}

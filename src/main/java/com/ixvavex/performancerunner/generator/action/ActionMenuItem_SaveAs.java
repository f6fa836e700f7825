/*
 * Saves the selected script under a new name in its project. The handler asks for a name in a
 * loop, and each rejection shows an error and asks again; the loop ends when the user cancels or a
 * name passes every check. The copy holds the editor text as .bsh, its table as .xls and the old
 * script's .xml copied to the new base name, and the new script is then added to the project tree.
 */
package com.ixvavex.performancerunner.generator.action;

import com.ixvavex.performancerunner.generator.gui.BreakpointsTextPane;
import com.ixvavex.performancerunner.generator.gui.OpenScriptPane;
import com.ixvavex.performancerunner.generator.gui.ProjectTree;
import com.ixvavex.performancerunner.mainframe.gui.MainFrame;
import com.ixvavex.performancerunner.mainframe.gui.Manager_Config;
import com.ixvavex.util.FileUtil;
import com.ixvavex.util.Keyword;
import com.ixvavex.util.StringManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

import javax.swing.JOptionPane;

public class ActionMenuItem_SaveAs implements ActionListener {

	public void actionPerformed(ActionEvent e) {
		
		// Without a selected editor pane there is nothing to copy, so the action ends.
		BreakpointsTextPane ntp = (BreakpointsTextPane) OpenScriptPane.getNumberTextPaneOfSelected(true);
		if (ntp == null) {
			return;
		}
		ntp.requestFocusInWindow();
		
		while(true) {
			MainFrame mf = MainFrame.getInstance();
			String strNameNew = JOptionPane.showInputDialog(mf, StringManager.getSringById("enter script name"));
			if (strNameNew == null) {	//取消
				return;
			}
			if (strNameNew.length() == 0) {
				JOptionPane.showMessageDialog(mf, 
						StringManager.getSringById("input cannot be empty"), 
						StringManager.getSringById("prompt.error"), 
						JOptionPane.ERROR_MESSAGE);
				continue;
			}
			
			if (strNameNew.indexOf('\\') != -1 || strNameNew.indexOf('/') != -1) {
				JOptionPane.showMessageDialog(mf, 
						StringManager.getSringById("cannot new multilevel script"), 
						StringManager.getSringById("prompt.error"), 
						JOptionPane.ERROR_MESSAGE);
				continue;
			}
			
			if (Keyword.isJava(strNameNew) || Keyword.isProduct(strNameNew) || Keyword.isForbidden(strNameNew)) {
				JOptionPane.showMessageDialog(mf, 
						StringManager.getSringById("can not input a keyword"), 
						StringManager.getSringById("prompt.error"), 
						JOptionPane.ERROR_MESSAGE);
				continue;
			}
			
			// matches needs the whole name to fit: a letter or underscore first, then only word
			// characters, so "_run2" passes while "2run" or "my-run" is asked for again.
			if (strNameNew.matches("^[a-zA-Z_][\\w_]*") == false) {
				JOptionPane.showMessageDialog(mf, 
						StringManager.getSringById("input not match script rule"), 
						StringManager.getSringById("prompt.error"), 
						JOptionPane.ERROR_MESSAGE);
				continue;				
			}
			
			// WorkspacePath is joined to the project name with no separator in between, so it must
			// already end with one.
			String strProject = Manager_Config.getString("WorkspacePath") + 
					OpenScriptPane.getProjectOfSelected() + File.separator; 
			String strNameOld = OpenScriptPane.getScriptOfSelected();
			// Drops the last four characters of the selected script's name, so "login.bsh" becomes
			// "login", the base used to find its .xml.
			strNameOld = strNameOld.substring(0, strNameOld.length() - 4);
			
			String strJavaNew = strNameNew + ".bsh";
			
			File fJava = new File(strProject + strJavaNew);
			// Refusing an existing file keeps Save As from overwriting another script.
			if (fJava.exists()) {
				JOptionPane.showMessageDialog(mf, 
						StringManager.getSringById("script has existed"), 
						StringManager.getSringById("prompt.error"), 
						JOptionPane.ERROR_MESSAGE);
				continue;
			}
			
			try {
				// If the empty file could not be created, the loop asks for a name again.
				if (fJava.createNewFile() == false) {
					continue;
				}
				
				ntp.storeTextToFile(strProject + strJavaNew);
				ntp.storeTableToFile(strProject + strNameNew + ".xls");
				
				File fXmlSrc = new File(strProject + strNameOld + ".xml");
				File fXmlDst = new File(strProject + strNameNew + ".xml");
				FileUtil.copyFile(fXmlSrc, fXmlDst);
				
				ProjectTree.addScript(strJavaNew, true);
				
			} catch (IOException ex) {
				ex.printStackTrace();
				JOptionPane.showMessageDialog(mf, 
						StringManager.getSringById("input not match script rule"), 
						StringManager.getSringById("prompt.error"), 
						JOptionPane.ERROR_MESSAGE);
				continue;				
			}

			break;
		}
	}
}

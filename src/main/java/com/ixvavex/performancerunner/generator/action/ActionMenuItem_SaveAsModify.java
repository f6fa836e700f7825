/*
 * Saves the selected editor's text to a .bsh file in a folder picked through a file chooser. A
 * failed name check, an existing target or a file that cannot be created reopens the chooser, and
 * cancelling leaves without saving. The name rules are the same as those of the in-project Save
 * As. Only the text is written: there is no table, no .xml and no project tree entry.
 */
package com.ixvavex.performancerunner.generator.action;

import com.ixvavex.performancerunner.generator.gui.BreakpointsTextPane;
import com.ixvavex.performancerunner.generator.gui.OpenScriptPane;
import com.ixvavex.performancerunner.mainframe.gui.MainFrame;
import com.ixvavex.util.Keyword;
import com.ixvavex.util.StringManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Save As to any folder: writes the text of the selected editor to a ".bsh" file picked in a
 * file chooser.
 */
public class ActionMenuItem_SaveAsModify implements ActionListener {

	public void actionPerformed(ActionEvent e) {
		BreakpointsTextPane ntp = (BreakpointsTextPane) OpenScriptPane.getNumberTextPaneOfSelected(true);
		if (ntp == null) {
			return;
		}
		ntp.requestFocusInWindow();
		while(true) {
			
			MainFrame mf = MainFrame.getInstance();
			String strNameNew = null;
			
			// A new chooser is built on each pass, so after a rejected name it opens in the
			// default directory again.
			JFileChooser chooser = new JFileChooser();;
			FileNameExtensionFilter filter = new FileNameExtensionFilter(
					"BSH文件（*.bsh）" , "bsh");
			chooser.setFileFilter(filter);
			File fJava;
			int result =  chooser.showSaveDialog(mf);
			if (result==JFileChooser.CANCEL_OPTION) {	//取消
				return;
			}
			// Only an approved choice is checked. The name is the chosen file's with one trailing
			// ".bsh" removed, so "test.bsh" gives "test", while "a.bsh.bsh" gives "a.bsh", which
			// the pattern below rejects.
			if (result==JFileChooser.APPROVE_OPTION) {
				strNameNew = chooser.getSelectedFile().getName().replaceFirst("\\.bsh$", "");
				if(strNameNew.equals("")) {
					System.out.println("null");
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
				// The whole name must be a letter or underscore followed by word characters only.
				if (strNameNew.matches("^[a-zA-Z_][\\w_]*") == false) {
					JOptionPane.showMessageDialog(mf, 
							StringManager.getSringById("input not match script rule"), 
							StringManager.getSringById("prompt.error"), 
							JOptionPane.ERROR_MESSAGE);
					continue;				
				}
			}			
						
			// A typed or chosen ".bsh" was dropped above, so it is appended once here.
			String strJavaNew = chooser.getCurrentDirectory()+File.separator+strNameNew + ".bsh";
		
			// Stays false when createNewFile throws or reports the file already present, so the
			// chooser opens again.
			boolean flag = false; 
			// The path comes from the chooser's current directory, not from the selected file's
			// parent.
			fJava = new File(strJavaNew);
			if (fJava.exists()) {
				JOptionPane.showMessageDialog(mf, 
						StringManager.getSringById("script has existed"), 					
						StringManager.getSringById("prompt.error"), 
						JOptionPane.ERROR_MESSAGE);
				continue;
			}
			
			try {
				flag =  fJava.createNewFile();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			
			try {
				
				if (flag == false) {
					continue;
				}
				JOptionPane.showMessageDialog(mf, 
						StringManager.getSringById("The script was successfully saved"), 	
						StringManager.getSringById("prompt.information"), 
						JOptionPane.INFORMATION_MESSAGE);
				
				// Writes the editor text to the newly created path.
				ntp.storeTextToFile(strJavaNew);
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

package com.ixvavex.performancerunner.generator.action;

import com.ixvavex.performancerunner.generator.gui.BreakpointsTextPane;
import com.ixvavex.performancerunner.generator.gui.OpenScriptPane;
import com.ixvavex.performancerunner.mainframe.gui.MainFrame;
import com.ixvavex.performancerunner.mainframe.gui.Manager_Config;
import com.ixvavex.util.Keyword;
import com.ixvavex.util.StringManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Save As to any folder: reads the selected script, then writes it to a ".bsh" file picked in a
 * file chooser.
 */
public class ActionMenuItem_SaveAsModify implements ActionListener {

	public void actionPerformed(ActionEvent e) {
		String strProject = Manager_Config.getString("WorkspacePath") + 
				OpenScriptPane.getProjectOfSelected() + File.separator; 
		String  strNameOld = OpenScriptPane.getScriptOfSelected();
		String  oldFileName = strProject+strNameOld;
		File file = new File(oldFileName); 
		BufferedReader reader = null; 
		StringBuffer sb = new StringBuffer();
		String tempString = null;
		try { 
		    // If the file cannot be opened, reader stays null and the read loop below throws a
		    // NullPointerException.
		    reader = new BufferedReader(new FileReader(file)); 
		} catch (FileNotFoundException e1) { 
		    e1.printStackTrace(); 
		} 
		
		int line = 1;         
		try {
			while ((tempString = reader.readLine()) != null) {
				// Every line is preceded by a lone carriage return, so the copy starts with "\r"
				// and uses "\r" as its only line separator.
				sb.append("\r");//换行操作
				sb = sb.append(tempString);
				line++; 
			}
		} catch (IOException e1) {
			e1.printStackTrace();
		} 

		
		
		BreakpointsTextPane ntp = (BreakpointsTextPane) OpenScriptPane.getNumberTextPaneOfSelected(true);
		if (ntp == null) {
			return;
		}
		ntp.requestFocusInWindow();
		while(true) {
			
			MainFrame mf = MainFrame.getInstance();
			String strNameNew = null;
			
			JFileChooser chooser = new JFileChooser();;
			FileNameExtensionFilter filter = new FileNameExtensionFilter(
					"BSH文件（*.bsh）" , "bsh");
			chooser.setFileFilter(filter);
			FileWriter fw =null;
			File fJava;
			int result =  chooser.showSaveDialog(mf);
			// Only CANCEL ends the action; closing the chooser or an error result skips the name
			// checks and goes on with strNameNew still null.
			if (result==JFileChooser.CANCEL_OPTION) {	//取消
				return;
			}
			if (result==JFileChooser.APPROVE_OPTION) {
				// Only the file name is checked; the folder comes from getCurrentDirectory below.
				strNameNew = chooser.getSelectedFile().getName();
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
				if (strNameNew.matches("^[a-zA-Z_][\\w_]*") == false) {
					JOptionPane.showMessageDialog(mf, 
							StringManager.getSringById("input not match script rule"), 
							StringManager.getSringById("prompt.error"), 
							JOptionPane.ERROR_MESSAGE);
					continue;				
				}
			}			
						
			// ".bsh" is always appended, so choosing "test.bsh" gives "test.bsh.bsh", and the dot
			// in the name already fails the name rule above.
			String strJavaNew = chooser.getCurrentDirectory()+File.separator+strNameNew + ".bsh";
		
			boolean flag = false; 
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
				
				// A failed or thrown createNewFile leaves flag false and reopens the chooser.
				if (flag == false) {
					continue;
				}
				// The success message is shown before the content is written.
				JOptionPane.showMessageDialog(mf, 
						StringManager.getSringById("The script was successfully saved"), 	
						StringManager.getSringById("prompt.information"), 
						JOptionPane.INFORMATION_MESSAGE);
				
				fw = new FileWriter(fJava);
				BufferedWriter bw = new BufferedWriter(fw);
				PrintWriter pw = new PrintWriter(bw);
				pw.print(sb);
				pw.close();
				bw.close();
				fw.close();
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

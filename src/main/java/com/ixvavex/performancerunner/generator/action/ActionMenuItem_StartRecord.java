/*
 * Starts a recording once the user confirms the record settings dialog, and keeps a history of the
 * program and argument values used. The shared DlgRecord gets every setting from the dialog. Each
 * value is then added to its own history file, whose relative name resolves against the process
 * working directory.
 */
package com.ixvavex.performancerunner.generator.action;

import com.ixvavex.performancerunner.generator.gui.DlgRecord;
import com.ixvavex.performancerunner.generator.gui.DlgRecordSettings;
import com.ixvavex.performancerunner.generator.gui.GeneratorFrame;
import com.ixvavex.performancerunner.generator.gui.OpenScriptPane;
import com.ixvavex.performancerunner.mainframe.gui.MainFrame;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;

public class ActionMenuItem_StartRecord implements ActionListener {

	public static final String argumentFileName = "argument.txt";
	public static final String programFileName = "program.txt";
	
	public void actionPerformed(ActionEvent e) {
		// An empty selected script name ends the action before any dialog opens.
		if (OpenScriptPane.getScriptOfSelected().length() == 0) {
			return;
		}
		MainFrame mf = MainFrame.getInstance();
		DlgRecordSettings dlgSR = null;
		try {
			dlgSR = new DlgRecordSettings(mf);
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		if (dlgSR.isOK()) {
			GeneratorFrame.getInstance().setTextToOutput("");	//清空
			DlgRecord dlgR = DlgRecord.getInstance(mf);
			dlgR.startRecord(dlgSR.getNewRecord(), dlgSR.getRecordWhenStart(), 
					dlgSR.getProtocol(), dlgSR.getProgram(),dlgSR.getArgument(),
					dlgSR.getExename(),dlgSR.getPath());
			saveData(dlgSR,argumentFileName,dlgSR.getArgument());
			saveData(dlgSR,programFileName,dlgSR.getProgram());
		}
	}
	
	/**
	 * Rereads the file, joining its lines without line breaks (a missing file is created first),
	 * and rewrites it in UTF-8. The content plus "|" is appended only if it does not already occur
	 * anywhere in the text.
	 */
	public void saveData(DlgRecordSettings dlgSR,String fileName,String content) {
		
		File file = new File(fileName);
		FileOutputStream fos = null;
		try {
			if (!file.exists()) {
				file.createNewFile();
			}
			StringBuffer sb = new StringBuffer();
			
			BufferedReader br = new BufferedReader(new FileReader(file));
			String temp = null;
			temp = br.readLine();
			while (temp != null) {
				sb.append(temp);
				temp = br.readLine();
			}
			
			fos = new FileOutputStream(file);
			// Example: with "a|" stored, content "b" gives "a|b|", while "a" again leaves the text
			// unchanged.
			if(sb.toString().contains(content)!=true){
				sb.append(content);
				sb.append("|");
			}
			fos.write(sb.toString().getBytes("utf-8"));
			
		} catch (IOException e1) {
			e1.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		}
	}
}

/*
 * Lets the user add one .bsh file from the current project's folder that the project tree does not
 * list yet. The folder is listed, and files whose names fit the script pattern and are not in
 * ProjectTree.getScriptListInCurrentProject become the choices in a Swing input dialog. The chosen
 * name goes to ProjectTree.addScript.
 */
package com.ixvavex.performancerunner.generator.action;

import com.ixvavex.performancerunner.generator.gui.ProjectTree;
import com.ixvavex.performancerunner.mainframe.gui.MainFrame;
import com.ixvavex.performancerunner.mainframe.gui.Manager_Config;
import com.ixvavex.util.StringManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.LinkedList;
import java.util.Vector;

import javax.swing.JOptionPane;

public class ActionMenuItem_ImportScript implements ActionListener {

	@Override
	public void actionPerformed(ActionEvent e) {
		MainFrame mf = MainFrame.getInstance();
		File projectFile = new File(Manager_Config.getString("WorkspacePath") + ProjectTree.getCurrentProject());
		File[] scriptArray = projectFile.listFiles();
		// listFiles returns null when the project folder is missing, so a missing folder and an
		// empty one both end in the "no script can be imported" message.
		if (scriptArray != null && scriptArray.length != 0) {
			LinkedList<String> scriptList = ProjectTree.getScriptListInCurrentProject();
			Vector<String> candidateVec = new Vector<String>();
			for (int i = 0; i < scriptArray.length; i++) {
				if (scriptArray[i].isFile()) {
					String name = scriptArray[i].getName();
					if (name.matches("^[a-zA-Z_][\\w_]*.bsh") && !scriptList.contains(name)) {
						candidateVec.add(name);
					}
				}
			}
			if (candidateVec.isEmpty()) {
				JOptionPane.showMessageDialog(mf, StringManager.getSringById("no script can be imported"),
						StringManager.getSringById("prompt.information"), JOptionPane.INFORMATION_MESSAGE);
			} else {
				Object sel = JOptionPane.showInputDialog(mf, StringManager.getSringById("script name"),
						StringManager.getSringById("select script"), JOptionPane.QUESTION_MESSAGE, null,
						candidateVec.toArray(), null);
				// Cancel or closing the dialog returns null and leaves the tree unchanged.
				if (sel == null) {
					return;
				}
				String scriptName = sel.toString();
				ProjectTree.addScript(scriptName, true);
			}
		} else {
			JOptionPane.showMessageDialog(mf, StringManager.getSringById("no script can be imported"),
					StringManager.getSringById("prompt.information"), JOptionPane.INFORMATION_MESSAGE);
		}
	}
}

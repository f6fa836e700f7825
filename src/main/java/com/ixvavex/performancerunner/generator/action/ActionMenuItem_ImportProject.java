/*
 * Lets the user pick a workspace folder not yet in the project tree and adds it as a project along
 * with its scripts. Candidates come from listing the workspace directory and filtering by the
 * rules new projects must meet, and the choice is made in a Swing input dialog. After
 * ProjectTree.addProject the chosen folder is listed again, and any matching .bsh files go to
 * ProjectTree.addScriptList in one call.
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

public class ActionMenuItem_ImportProject implements ActionListener {

	@Override
	public void actionPerformed(ActionEvent e) {
		MainFrame mf = MainFrame.getInstance();
		File workspaceFile = new File(Manager_Config.getString("WorkspacePath"));
		File[] projectArray = workspaceFile.listFiles();
		// listFiles gives null for a missing workspace, so a missing workspace and an empty one
		// both get the message in the else branch.
		if (projectArray != null && projectArray.length != 0) {
			LinkedList<String> projectList = ProjectTree.getProjectListInWorkspace();
			Vector<String> candidateVec = new Vector<String>();
			for (int i = 0; i < projectArray.length; i++) {
				if (projectArray[i].isDirectory()) {
					String name = projectArray[i].getName();
					// These are the limits the new-project action enforces: at most 29 characters
					// and no '#' or '@'. Folders already in the tree are left out.
					if (name.length() < 30 && name.indexOf('#') == -1 && name.indexOf('@') == -1
							&& !projectList.contains(name)) {
						candidateVec.add(name);
					}
				}
			}
			if (candidateVec.isEmpty()) {
				JOptionPane.showMessageDialog(mf, StringManager.getSringById("no project can be imported"),
						StringManager.getSringById("prompt.information"), JOptionPane.INFORMATION_MESSAGE);
			} else {
				Object sel = JOptionPane.showInputDialog(mf, StringManager.getSringById("project name"),
						StringManager.getSringById("select project"), JOptionPane.QUESTION_MESSAGE, null,
						candidateVec.toArray(), null);
				if (sel == null) {
					return;
				}
				String projectName = sel.toString();
				ProjectTree.addProject(projectName);
				// The path is built by plain concatenation, so this relies on the configured
				// workspace path ending with a separator.
				File projectFile = new File(Manager_Config.getString("WorkspacePath") + projectName);
				File[] scriptArray = projectFile.listFiles();
				LinkedList<String> scriptList = new LinkedList<String>();
				for (int i = 0; i < scriptArray.length; i++) {
					if (scriptArray[i].isFile()) {
						String name = scriptArray[i].getName();
						// The whole name must match: Action.bsh and _init2.bsh pass, but 2run.bsh
						// does not.
						if (name.matches("^[a-zA-Z_][\\w_]*\\.bsh")) {
							scriptList.add(name);
						}
					}
				}
				if (!scriptList.isEmpty()) {
					ProjectTree.addScriptList(scriptList);
				}
			}
		} else {
			JOptionPane.showMessageDialog(mf, StringManager.getSringById("no project can be imported"),
					StringManager.getSringById("prompt.information"), JOptionPane.INFORMATION_MESSAGE);
		}
	}
}

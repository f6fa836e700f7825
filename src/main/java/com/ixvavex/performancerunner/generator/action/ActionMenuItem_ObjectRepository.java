/*
 * Opens the object repository dialog for the project and script of the selected editor tab, with
 * the main frame as its owner.
 */
package com.ixvavex.performancerunner.generator.action;

import com.ixvavex.performancerunner.generator.gui.DlgObjectRepository;
import com.ixvavex.performancerunner.generator.gui.OpenScriptPane;
import com.ixvavex.performancerunner.mainframe.gui.MainFrame;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class ActionMenuItem_ObjectRepository implements ActionListener {

	@Override
	public void actionPerformed(ActionEvent e) {
		String strProject = OpenScriptPane.getProjectOfSelected();
		String strScript = OpenScriptPane.getScriptOfSelected();
		// When either name is empty, no dialog is opened.
		if (strProject.length() == 0 || strScript.length() == 0) {
		} else {
			new DlgObjectRepository(MainFrame.getInstance(), strProject, strScript);
		}
	}
}

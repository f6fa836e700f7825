/*
 * Undoes the last edit in the selected script editor after giving it keyboard focus; with no
 * editor pane selected the action does nothing.
 */
package com.ixvavex.performancerunner.generator.action;

import com.ixvavex.performancerunner.generator.gui.OpenScriptPane;
import com.ixvavex.util.NumberTextPane;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * 撤销
 */
public class ActionMenuItem_Undo implements ActionListener {

	public void actionPerformed(ActionEvent e) {
		
		NumberTextPane ntp = OpenScriptPane.getNumberTextPaneOfSelected(true);
		if (ntp == null) {
			return;
		}
		ntp.requestFocusInWindow();
		ntp.undo();
	}
}

package com.ixvavex.performancerunner.mainframe.action;

import com.ixvavex.performancerunner.mainframe.gui.MainFrame;
import com.ixvavex.performancerunner.mainframe.gui.Manager_Config;
import com.ixvavex.util.StringManager;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JOptionPane;

public class ActionMenuItem_SetLanguage implements ItemListener {
	private String strName;

	public ActionMenuItem_SetLanguage(String name) {
		strName = name;
	}
	
	public void itemStateChanged(ItemEvent e) {
		// Only the selection fires; the DESELECTED event from the previous radio item is ignored,
		// so one change stores one value. Selecting the language in force (as MainFrame does when
		// a tab's Settings menu opens) changes nothing.
		if( e.getStateChange() == ItemEvent.SELECTED && !strName.equals(Manager_Config.getString("Language")) ) {
			Manager_Config.putString("Language", strName);
			JOptionPane.showMessageDialog(MainFrame.getInstance(),  
					StringManager.getSringById("effect after restart"),
					StringManager.getSringById("prompt.information"),
					JOptionPane.INFORMATION_MESSAGE);
		}
	}

}

/*
 * Opens help/<Language>.chm, relative to the current directory, with the Windows shell's start
 * command; a launch failure is only printed.
 */
package com.ixvavex.performancerunner.mainframe.action;

import com.ixvavex.performancerunner.mainframe.gui.Manager_Config;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

public class ActionMenuItem_Help implements ActionListener {
	public void actionPerformed(ActionEvent e) {
		try {
			Runtime.getRuntime().exec("cmd /C start help"+File.separator+Manager_Config.getString("Language")+".chm");
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}
}

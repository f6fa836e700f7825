/*
 * Starts GetSystemInfo.exe from the monitor folder under the working directory as a separate
 * process; any failure to start it is only printed.
 */
package com.ixvavex.performancerunner.mainframe.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

public class ActionMenuItem_MonitorRemoteServer implements ActionListener{
	
	@Override
	public void actionPerformed(ActionEvent e) {
		String path = System.getProperty("user.dir");
		try {
			// The process is started without waiting or reading its output.
			String strSpy = path.concat(File.separator + "monitor" + File.separator + "GetSystemInfo.exe");
			Runtime run = Runtime.getRuntime();
			// The array form passes the whole path as one argument, so a working directory that
			// contains spaces is not split.
			run.exec(new String[] { strSpy });
		} catch (Exception err) {
			err.printStackTrace();
		}
	}

}

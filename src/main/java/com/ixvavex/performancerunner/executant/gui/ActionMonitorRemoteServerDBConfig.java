package com.ixvavex.performancerunner.executant.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

public class ActionMonitorRemoteServerDBConfig implements ActionListener {

	@Override
	public void actionPerformed(ActionEvent e) {

		// The executable path is built from the working directory, so it only resolves when the
		// program is started from its install directory.
		String path = System.getProperty("user.dir");
		try {

			String strSpy = path.concat(File.separator + "monitor" + File.separator + "Cfg.exe");

			Runtime run = Runtime.getRuntime();
			run.exec(new String[] { strSpy });
		} catch (Exception err) {
			// A launch failure is only printed; the user gets no message.
			err.printStackTrace();
		}

	}

}

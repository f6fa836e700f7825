package com.ixvavex.performancerunner.generator.action;

import com.ixvavex.performancerunner.mainframe.gui.Manager_Config;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * 停止脚本运行
 */
public class ActionMenuItem_StopRun implements ActionListener {

	public void actionPerformed(ActionEvent e) {
		if (Manager_Config.runningPR != null) {
			// Thread.stop ends the script at once; the run thread catches the ThreadDeath, so its
			// cleanup after BshUtil.run still runs.
			Manager_Config.runningPR.stop();
			Manager_Config.runningPR = null;
		}
	}
}

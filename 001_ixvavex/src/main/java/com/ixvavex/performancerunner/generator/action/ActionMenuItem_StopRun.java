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
			// Thread.stop ends the script thread at once, so the cleanup after BshUtil.run in that
			// thread may not run.
			Manager_Config.runningPR.stop();
			Manager_Config.runningPR = null;
		}
	}
}

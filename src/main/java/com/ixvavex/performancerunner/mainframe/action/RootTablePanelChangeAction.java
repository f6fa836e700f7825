/*
 * Reloads the executant frame's information each time the tabbed pane switches to it, so the frame
 * is refreshed whenever its tab is shown.
 */
package com.ixvavex.performancerunner.mainframe.action;

import com.ixvavex.performancerunner.executant.gui.ExecutantFrame;

import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class RootTablePanelChangeAction implements ChangeListener {

	@Override
	public void stateChanged(ChangeEvent e) {
		JTabbedPane tab = (JTabbedPane)e.getSource();
		ExecutantFrame ef = ExecutantFrame.getInstance();		
		if (tab.getSelectedComponent()
				.equals(ef)) {
			ef.reLoadInfo();
		}

	}

}

/*
 * Offers font sizes 10 to 20 in a selection dialog, preselecting the configured size, and stores
 * the choice as the FontSize setting, which takes effect after restart.
 */
package com.ixvavex.performancerunner.mainframe.action;

import com.ixvavex.performancerunner.mainframe.gui.MainFrame;
import com.ixvavex.performancerunner.mainframe.gui.Manager_Config;
import com.ixvavex.util.StringManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

public class ActionMenuItem_SetFontSize implements ActionListener {

	public void actionPerformed(ActionEvent e) {
		Integer[] array = new Integer[11];
		for( int i = 0; i < array.length; i++) {
			array[i] = new Integer(10+i);
		}
		// The index is the size minus 10; a configured 14 selects index 4, while any size outside
		// 10–20 falls back to index 0, i.e. size 10.
		int iSelected = Manager_Config.fontSize-10;
		if( iSelected < 0 || iSelected >= array.length) {
			iSelected = 0;
		}
		Integer sel = (Integer)JOptionPane.showInputDialog(
                MainFrame.getInstance(),
                StringManager.getSringById("MainFrame.Menubar.Settings.FontSize"), 
                StringManager.getSringById("prompt.question"),
                JOptionPane.QUESTION_MESSAGE,
                null, 
                array,
                array[iSelected]);
		// null means the dialog was cancelled or closed, so the setting stays unchanged.
		if( sel == null ) {
			return;
		}
		Manager_Config.putString("FontSize", sel.toString());
		JOptionPane.showMessageDialog(MainFrame.getInstance(),  
												StringManager.getSringById("effect after restart"),
												StringManager.getSringById("prompt.information"),
												JOptionPane.INFORMATION_MESSAGE);
	}

}

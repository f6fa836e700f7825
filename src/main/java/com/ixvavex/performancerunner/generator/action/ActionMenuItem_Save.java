/*
 * Stores both the script text and the parameter table of the selected editor, text first, after
 * moving focus to it. When no editor is selected, nothing is saved.
 */
package com.ixvavex.performancerunner.generator.action;

import com.ixvavex.performancerunner.generator.gui.BreakpointsTextPane;
import com.ixvavex.performancerunner.generator.gui.OpenScriptPane;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class ActionMenuItem_Save implements ActionListener {

    @Override
    public void actionPerformed(ActionEvent e) {
        BreakpointsTextPane ntp = (BreakpointsTextPane) OpenScriptPane.getNumberTextPaneOfSelected(true);
        if (ntp == null) {
            return;
        }
        ntp.requestFocusInWindow();
        ntp.storeText();
        ntp.storeTable();
    }

}

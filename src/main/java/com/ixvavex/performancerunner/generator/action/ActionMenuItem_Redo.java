/*
 * Redoes the last undone edit in the selected script's editor after moving focus to it, and does
 * nothing when no editor is selected.
 */
package com.ixvavex.performancerunner.generator.action;

import com.ixvavex.performancerunner.generator.gui.OpenScriptPane;
import com.ixvavex.util.NumberTextPane;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class ActionMenuItem_Redo implements ActionListener {

    @Override
    public void actionPerformed(ActionEvent e) {
        NumberTextPane ntp = OpenScriptPane.getNumberTextPaneOfSelected(true);
        if (ntp == null) {
            return;
        }
        ntp.requestFocusInWindow();
        ntp.redo();
    }

}

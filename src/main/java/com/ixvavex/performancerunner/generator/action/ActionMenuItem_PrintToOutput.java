/*
 * Inserts a System.out.println(?); statement with a trailing newline at the caret of the selected
 * script's editor, with ? as the placeholder argument. When no editor is selected, nothing
 * happens.
 */
package com.ixvavex.performancerunner.generator.action;

import com.ixvavex.performancerunner.generator.gui.BreakpointsTextPane;
import com.ixvavex.performancerunner.generator.gui.OpenScriptPane;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class ActionMenuItem_PrintToOutput implements ActionListener {

    @Override
    public void actionPerformed(ActionEvent e) {
        BreakpointsTextPane ntp = (BreakpointsTextPane) OpenScriptPane.getNumberTextPaneOfSelected(true);
        if (ntp == null) {
            return;
        }
        ntp.insertLineAtCaretPosition("System.out.println(?);\n");
    }

}

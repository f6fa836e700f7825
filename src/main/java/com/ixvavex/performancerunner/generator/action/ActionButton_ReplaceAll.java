/*
 * Handles the Replace All button of the find-and-replace dialog. It reads the search text and
 * options from the shared dialog, passes them to FindReplaceUtil.doFindReplace with both the
 * replace flag and the all flag set, and reports the outcome in a message box. Nothing happens
 * when no script tab is selected.
 */
package com.ixvavex.performancerunner.generator.action;

import com.ixvavex.performancerunner.generator.gui.DlgFindReplace;
import com.ixvavex.performancerunner.generator.gui.OpenScriptPane;
import com.ixvavex.performancerunner.mainframe.gui.MainFrame;
import com.ixvavex.util.FindReplaceUtil;
import com.ixvavex.util.NumberTextPane;
import com.ixvavex.util.StringManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

/**
 * <code><b>查找替换</b>窗口中<b>全部替换</b>按钮的监听器</code>
 * <p/>
 * Class_Name： ActionButton_ReplaceAll
 */
public class ActionButton_ReplaceAll implements ActionListener {
    @Override
    public void actionPerformed(ActionEvent e) {
        // 获取当前打开的测试脚本编辑面板
        NumberTextPane ntp = OpenScriptPane.getNumberTextPaneOfSelected(true);
        if (ntp == null) {
            return;
        }
        // 获取焦点
        ntp.requestFocusInWindow();

        // 获取查找替换信息
        MainFrame mf = MainFrame.getInstance();
        DlgFindReplace dfp = DlgFindReplace.getInstance(mf);
        String strFind = dfp.getStrintFind();
        String strReplaceWith = dfp.getStrintReplaceWith();
        boolean forward = dfp.getBooleanForward();
        // Case sensitivity is inverted into the ignoreCase flag that the helper expects.
        boolean ignoreCase = !dfp.getBooleanCaseSensitive();
        boolean wholeWord = dfp.getBooleanWholeWord();
        // An empty search text ends the action before any replacement and shows no message.
        if (strFind.length() == 0) {
            return;
        }
        // 执行替换
        int result = FindReplaceUtil.doFindReplace(ntp, strFind, strReplaceWith, forward, ignoreCase, wholeWord, true, true);
        // -1 means nothing was replaced; otherwise it is the offset of the last replacement.
        if (result == -1) {
            // Reached when the helper returns -1, which shows the same not-found message that the
            // single Replace button uses.
            JOptionPane.showMessageDialog(mf,
                    StringManager.getSringById("string not found"),
                    StringManager.getSringById("prompt.information"),
                    JOptionPane.INFORMATION_MESSAGE);

        } else {
            JOptionPane.showMessageDialog(mf,
                    StringManager.getSringById("replace all finished"),
                    StringManager.getSringById("prompt.information"),
                    JOptionPane.INFORMATION_MESSAGE);

        }
    }

}

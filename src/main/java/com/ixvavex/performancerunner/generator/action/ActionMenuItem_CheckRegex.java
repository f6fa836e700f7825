/*
 * Builds one pr.checkRegex(text, pattern) script line from a two-field dialog and inserts it at
 * the caret of the selected script editor. Both fields are required, and the pattern must be
 * anchored with ^ at the start and $ at the end; otherwise a message is shown and the script stays
 * as it was.
 */
package com.ixvavex.performancerunner.generator.action;

import com.ixvavex.performancerunner.generator.gui.BreakpointsTextPane;
import com.ixvavex.performancerunner.generator.gui.OpenScriptPane;
import com.ixvavex.performancerunner.mainframe.gui.MainFrame;
import com.ixvavex.util.CommonEditMenuUtil;
import com.ixvavex.util.StringManager;
import com.ixvavex.util.StringUtil;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * 点击脚本编辑框内右键菜单内的"检查正则"时相应的动作事件处理类。<br>
 * 它通过一个窗口对话框获取用户输入的检测正则表达式所需的各个参数，
 * 据此再形成相应的调用pr.checkRegex()的代码行，将此行插入到脚本编辑框的光标处。
 * 
 *
 */
public class ActionMenuItem_CheckRegex implements ActionListener {

	@Override
	public void actionPerformed(ActionEvent e) {
		
		// Returns before any dialog is built when no editor is obtained; the cast provides
		// insertLineAtCaretPosition.
		BreakpointsTextPane ntp = (BreakpointsTextPane)OpenScriptPane.getNumberTextPaneOfSelected(true);
		if( ntp == null )
			return;
		
		JTextField tfText = new JTextField();
		JTextField tfExpectantValue = new JTextField();
		
		CommonEditMenuUtil.addPopupMenuTo(tfText);
		CommonEditMenuUtil.addPopupMenuTo(tfExpectantValue);
		
		JPanel panelText = new JPanel();
		panelText.setLayout(new BorderLayout(0,0));
		panelText.add(new JLabel(StringManager.getSringById("DlgCheckRegex.Text")), BorderLayout.NORTH);
		panelText.add(tfText, BorderLayout.CENTER);
		
		JPanel panelExpectantValue = new JPanel();
		panelExpectantValue.setLayout(new BorderLayout(0,0));
		panelExpectantValue.add(new JLabel(StringManager.getSringById("DlgCheckRegex.ExpectantValue")), BorderLayout.NORTH);
		panelExpectantValue.add(tfExpectantValue, BorderLayout.CENTER);
		
		// Two rows, shown in this order: the text to test, then the expected pattern.
		Object[] show = new Object[2];
		show[0] = panelText;
		show[1] = panelExpectantValue;
		
		if( JOptionPane.showConfirmDialog(MainFrame.getInstance(), 
				show, 
				StringManager.getSringById("DlgCheckRegex.Title"), 
				JOptionPane.OK_CANCEL_OPTION, 
				JOptionPane.QUESTION_MESSAGE) != JOptionPane.OK_OPTION )
			return;
		
		String text = tfText.getText();
		String value = tfExpectantValue.getText();
		// Only emptiness is tested; cancelling above and an empty field both end without inserting
		// anything.
		if( text.length() <= 0 || value.length() <= 0 ) {
			JOptionPane.showMessageDialog(MainFrame.getInstance(), StringManager.getSringById("input cannot be empty"), "", JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		
		// Only a fully anchored pattern is accepted: ^\d+$ passes, while \d+ or ^\d+ leads to the
		// format-error message and nothing is inserted.
		if( value.startsWith("^") && value.endsWith("$") ) {
			// Both fields go through the helper before being placed inside quotes as the two
			// string arguments, and the trailing \n ends the line.
			String strCmd = String.format("pr.checkRegex(\"%s\", \"%s\");\n",
					StringUtil.invisibleToBacklash_ForCompiler(tfText.getText()),
					StringUtil.invisibleToBacklash_ForCompiler(tfExpectantValue.getText()));
			ntp.insertLineAtCaretPosition(strCmd);
		} else {
			JOptionPane.showMessageDialog(MainFrame.getInstance(), StringManager.getSringById("The regular expression format error"), "", JOptionPane.INFORMATION_MESSAGE);
		}
	}

}

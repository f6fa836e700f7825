/*
 * Builds one pr.checkFileText(...) script line from a form and inserts it at the caret of the
 * selected script editor. The handler first gets the selected editor. It then lays out five
 * labelled inputs (encoding, file path, line, start column, expected value) in a single OK/Cancel
 * dialog. After checking the required fields, it formats the call and hands it to the editor.
 * Nothing is inserted if no editor comes back, the dialog is not confirmed, or a required field is
 * empty.
 */
package com.ixvavex.performancerunner.generator.action;

import com.ixvavex.performancerunner.generator.gui.BreakpointsTextPane;
import com.ixvavex.performancerunner.generator.gui.OpenScriptPane;
import com.ixvavex.performancerunner.mainframe.gui.MainFrame;
import com.ixvavex.util.CommonEditMenuUtil;
import com.ixvavex.util.NumericalDocument;
import com.ixvavex.util.StringManager;
import com.ixvavex.util.StringUtil;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * 点击脚本编辑框内右键菜单内的"检查文件文本"时相应的动作事件处理类。<br>
 * 它通过一个窗口对话框获取用户输入的检测文件文本所需的各个参数，
 * 据此再形成相应的调用pr.checkFileText()的代码行，将此行插入到脚本编辑框的光标处。
 *
 */
public class ActionMenuItem_CheckFileText implements ActionListener {

	@Override
	public void actionPerformed(ActionEvent e) {
		
		// The cast is needed because insertLineAtCaretPosition, used at the end, belongs to
		// BreakpointsTextPane; when null comes back, no dialog is built or shown.
		BreakpointsTextPane ntp = (BreakpointsTextPane)OpenScriptPane.getNumberTextPaneOfSelected(true);
		if( ntp == null )
			return;
		
		JComboBox cbFormat = new JComboBox();
		JTextField tfFilePath = new JTextField();
		JTextField tfLineNumber = new JTextField();
		JTextField tfStartColumn = new JTextField();
		JTextField tfExpectantValue = new JTextField();

		// The selected item's text is written verbatim as the first argument of the generated
		// call, so these four strings are exactly what the script receives; the first item added,
		// ANSI, is the initial selection.
		cbFormat.addItem("ANSI");
		cbFormat.addItem("Unicode");
		cbFormat.addItem("Unicode big endian");
		cbFormat.addItem("UTF-8");
		
		CommonEditMenuUtil.addPopupMenuTo(tfFilePath);
		CommonEditMenuUtil.addPopupMenuTo(tfLineNumber);
		CommonEditMenuUtil.addPopupMenuTo(tfStartColumn);
		CommonEditMenuUtil.addPopupMenuTo(tfExpectantValue);
		
		// Line and column end up unquoted in the generated call (see the format string below), so
		// these two fields get a numeric document instead of free text.
		tfLineNumber.setDocument(new NumericalDocument.Doc_NonnegativeNumber()); // 仅允许非负数
		tfStartColumn.setDocument(new NumericalDocument.Doc_NonnegativeNumber());
		
		JPanel panelType = new JPanel();
		panelType.setLayout(new BorderLayout(0,0));
		panelType.add(new JLabel(StringManager.getSringById("DlgCheckFileText.Format")), BorderLayout.NORTH);
		panelType.add(cbFormat, BorderLayout.CENTER);
		
		JPanel panelFilePath = new JPanel();
		panelFilePath.setLayout(new BorderLayout(0,0));
		panelFilePath.add(new JLabel(StringManager.getSringById("DlgCheckFileText.FilePath")), BorderLayout.NORTH);
		panelFilePath.add(tfFilePath, BorderLayout.CENTER);
		
		JPanel panelLineNumber = new JPanel();
		panelLineNumber.setLayout(new BorderLayout(0,0));
		panelLineNumber.add(new JLabel(StringManager.getSringById("DlgCheckFileText.LineNumber")), BorderLayout.NORTH);
		panelLineNumber.add(tfLineNumber, BorderLayout.CENTER);
		
		JPanel panelStartColumn = new JPanel();
		panelStartColumn.setLayout(new BorderLayout(0,0));
		panelStartColumn.add(new JLabel(StringManager.getSringById("DlgCheckFileText.StartColumn")), BorderLayout.NORTH);
		panelStartColumn.add(tfStartColumn, BorderLayout.CENTER);
		
		JPanel panelExpectantValue = new JPanel();
		panelExpectantValue.setLayout(new BorderLayout(0,0));
		panelExpectantValue.add(new JLabel(StringManager.getSringById("DlgCheckFileText.ExpectantValue")), BorderLayout.NORTH);
		panelExpectantValue.add(tfExpectantValue, BorderLayout.CENTER);
		
		// JOptionPane stacks each array element as its own row in array order, so this order is
		// the on-screen order of the form.
		Object[] show = new Object[5];
		show[0] = panelType;
		show[1] = panelFilePath;
		show[2] = panelLineNumber;
		show[3] = panelStartColumn;
		show[4] = panelExpectantValue;
		
		// Any result other than OK, including closing the window, leaves the script untouched.
		if( JOptionPane.showConfirmDialog(MainFrame.getInstance(), 
				show, 
				StringManager.getSringById("DlgCheckFileText.Title"), 
				JOptionPane.OK_CANCEL_OPTION, 
				JOptionPane.QUESTION_MESSAGE) != JOptionPane.OK_OPTION )
			return;
		
		// The expected value, line and column are required; the file path may be empty and is
		// still emitted as "".
		String value = tfExpectantValue.getText();
		// Only emptiness is tested, so a field holding just spaces passes; the file path alone may
		// be left blank.
		if( value.length() <= 0 || tfLineNumber.getText().length() <= 0 || tfStartColumn.getText().length() <= 0 ) {
			JOptionPane.showMessageDialog(MainFrame.getInstance(), StringManager.getSringById("input cannot be empty"), "", JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		
		String strCmd = String.format("pr.checkFileText(\"%s\", \"%s\", %s, %s, \"%s\");\n",
				cbFormat.getSelectedItem().toString(),
				StringUtil.invisibleToBacklash_ForCompiler(tfFilePath.getText()),
				tfLineNumber.getText(),
				tfStartColumn.getText(),
				StringUtil.invisibleToBacklash_ForCompiler(tfExpectantValue.getText()));
		// The trailing \n in the format string makes the call end its own line.
		ntp.insertLineAtCaretPosition(strCmd);
	}
	
}

/*
 * Inserts a command line that loops over a chosen column range of the selected script's parameter
 * table. The table comes from the editor pane, and ParameterExcelUtil.countValidColumn gives the
 * column count. A confirm dialog with two numeric fields then asks for the start and end columns.
 * Once a valid range is confirmed, the line is built from a localized template with the script's
 * .xls file name and the two indices, and it is inserted at the caret.
 */
package com.ixvavex.performancerunner.generator.action;

import com.ixvavex.performancerunner.generator.gui.BreakpointsTextPane;
import com.ixvavex.performancerunner.generator.gui.OpenScriptPane;
import com.ixvavex.performancerunner.mainframe.gui.MainFrame;
import com.ixvavex.util.NumericalDocument;
import com.ixvavex.util.ParameterExcelUtil;
import com.ixvavex.util.StringManager;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedList;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class ActionMenuItem_LoopParameterTable implements ActionListener {

	@Override
	public void actionPerformed(ActionEvent e) {
		BreakpointsTextPane ntp = (BreakpointsTextPane) OpenScriptPane.getNumberTextPaneOfSelected(true);
		if (ntp == null) {
			return;
		}
		LinkedList<LinkedList<String>> table = ntp.getTable();
		int iCount = ParameterExcelUtil.countValidColumn(table);
		// With no valid column there is no range to choose, so the range dialog is never shown.
		if (iCount == 0) {
			JOptionPane.showMessageDialog(MainFrame.getInstance(),
					StringManager.getSringById("cannot loop parameter table"),
					StringManager.getSringById("prompt.error"), JOptionPane.ERROR_MESSAGE);
			return;
		}
		JLabel columns = new JLabel(String.format(StringManager.getSringById("DlgLoopParameterTable.table columns"),
				iCount));
		// The range shown is zero-based, from 0 to iCount-1; with 3 columns it reads 0 to 2.
		JLabel range = new JLabel(String.format(StringManager.getSringById("DlgLoopParameterTable.table range"), 0,
				iCount - 1));
		JTextField tfStart = new JTextField();
		JTextField tfEnd = new JTextField();
		// Both fields accept only nonnegative integers up to the last column iCount-1, so the
		// parse below cannot see signs or letters.
		tfStart.setDocument(new NumericalDocument.Doc_NonnegativeInteger_LimitMax(iCount - 1));
		tfEnd.setDocument(new NumericalDocument.Doc_NonnegativeInteger_LimitMax(iCount - 1));
		tfStart.setText("0");
		tfEnd.setText(String.format("%d", iCount - 1));
		// 起始序号
		JPanel panelStart = new JPanel();
		panelStart.setLayout(new BorderLayout(0, 0));
		panelStart.add(new JLabel(StringManager.getSringById("DlgLoopParameterTable.start column")), BorderLayout.WEST);
		panelStart.add(tfStart, BorderLayout.CENTER);
		// 终止序号
		JPanel panelEnd = new JPanel();
		panelEnd.setLayout(new BorderLayout(0, 0));
		panelEnd.add(new JLabel(StringManager.getSringById("DlgLoopParameterTable.end column")), BorderLayout.WEST);
		panelEnd.add(tfEnd, BorderLayout.CENTER);
		Object[] show = new Object[] { columns, range, panelStart, panelEnd };
		// The dialog repeats until a valid range is accepted. Cancel or closing returns something
		// other than OK_OPTION and ends the action without inserting anything. The same fields are
		// shown each time, so the user's last input stays in them.
		while (JOptionPane.showConfirmDialog(MainFrame.getInstance(), show,
				StringManager.getSringById("DlgLoopParameterTable.Title"), JOptionPane.OK_CANCEL_OPTION,
				JOptionPane.QUESTION_MESSAGE) == JOptionPane.OK_OPTION) {
			String strStart = tfStart.getText();
			String strEnd = tfEnd.getText();
			// An emptied field reopens the dialog without any message.
			if (strStart.length() == 0 || strEnd.length() == 0) {
				continue;
			}
			// The start must not be greater than the end; for 5 columns the defaults are 0 and
			// 4, for 1 column both are 0.
			if (Integer.parseInt(strStart) <= Integer.parseInt(strEnd)) {
				String strXml = OpenScriptPane.getScriptOfSelected();
				// Drops the last four characters and adds .xls, so Action.bsh becomes Action.xls,
				// the workbook the new-script action creates beside each script.
				strXml = strXml.substring(0, strXml.length() - 4) + ".xls";
				String strCmd = String.format(StringManager.getSringById("DlgLoopParameterTable.command template"),
						strXml, strStart, strEnd);
				ntp.insertLineAtCaretPosition(strCmd);
				break;
			} else {
				JOptionPane.showMessageDialog(MainFrame.getInstance(),
						StringManager.getSringById("start index must less than end index"),
						StringManager.getSringById("prompt.error"), JOptionPane.ERROR_MESSAGE);
				continue;
			}
		}
	}

}

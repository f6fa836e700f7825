/*
 * Offers load criteria (four always, and two more in advanced mode) and shows or hides a group of
 * registered value check boxes as the choice changes. Picking any entry past the first selects
 * every box added through addBox, which makes each box show its input fields; picking the first
 * entry deselects and hides them.
 */
package com.ixvavex.performancerunner.analyzer.gui.dialog;

import com.ixvavex.util.StringManager;

import java.util.LinkedList;

import javax.swing.JComboBox;

/**
 * <DL>
 * <DT><b>Combobox of selecting the load criteria.</b></DT>
 * <DD></DD>
 * </DL>
 *
 */
public class JLoadScrienteriaCombobox extends JComboBox {

	private static final long serialVersionUID = 1L;

	private LinkedList<JLoadValueCheckBox> checkBoxList = new LinkedList<JLoadValueCheckBox>();

	public JLoadScrienteriaCombobox(boolean isAdvance) {
		super();
		addItem(StringManager.getSringById("SLA_transaction.avg.LoadScrienteriaCombobox.none"));// 无
		addItem(StringManager.getSringById("SLA_transaction.avg.LoadScrienteriaCombobox.runvuser"));// 虚拟用户
		addItem(StringManager.getSringById("SLA_transaction.avg.LoadScrienteriaCombobox.throughput"));// 总吞吐量
		addItem(StringManager.getSringById("SLA_transaction.avg.LoadScrienteriaCombobox.hitsperSeceond"));// 每秒点击量
		if (isAdvance) {
			addItem(StringManager.getSringById("SLA_transaction.avg.LoadScrienteriaCombobox.TranperSeceond"));// 每秒事务通过量
			addItem(StringManager.getSringById("SLA_transaction.avg.LoadScrienteriaCombobox.TranperSeceondPer"));// Pass/Sec
			// Percentile
		}
	}

	protected void selectedItemChanged() {
		super.selectedItemChanged();
		// Index 0 is the first entry; any later index counts as a chosen criterion.
		changeGUI(getSelectedIndex() > 0);
	}

	private void changeGUI(boolean selected) {
		for (JLoadValueCheckBox checkBox : checkBoxList) {
			checkBox.setSelected(selected);
		}
	}

	public void addBox(JLoadValueCheckBox checkBox) {
		// A registered box follows this combo's selection from the next change onward; until then
		// it keeps its own state.
		checkBoxList.add(checkBox);
	}

	public LinkedList<JLoadValueCheckBox> getCheckBoxList() {
		return checkBoxList;
	}

}

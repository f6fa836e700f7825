/*
 * Shows one row per SimpleTransactionBean in five columns: name, a total count, current pass,
 * current failed and stopped counts. setContent replaces the rows by copying the caller's beans
 * into the model's own list and then fires a data-changed event. Cells are read from the beans on
 * demand, so the table reflects bean values at repaint time.
 */
package com.ixvavex.performancerunner.analyzer.gui.table;

import com.ixvavex.performancerunner.executant.gui.bean.SimpleTransactionBean;
import com.ixvavex.util.StringManager;

import java.util.LinkedList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * <p>
 * transaction statistics information table model
 * </p>
 */
public class TransactionRuntimeInfoTableModel extends AbstractTableModel {

	private static final long serialVersionUID = 1L;

	private static final String[] columnNames = {
			StringManager.getSringById("ProjectRunStatusInfoModel.name"),
			StringManager.getSringById("ProjectRunStatusInfoModel.tps"),
			StringManager.getSringById("ProjectRunStatusInfoModel.pass"),
			StringManager.getSringById("ProjectRunStatusInfoModel.faild"),
			StringManager.getSringById("ProjectRunStatusInfoModel.stoped") };

	/**
	 * The model owns this list; because setContent copies into it, later adds or removes on the
	 * caller's list do not change the rows.
	 */
	private List<SimpleTransactionBean> content = new LinkedList<SimpleTransactionBean>();

	public TransactionRuntimeInfoTableModel() {
	}

	@Override
	public int getColumnCount() {

		return columnNames.length;
	}

	@Override
	public int getRowCount() {

		return content.size();
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		// The value stays null for any column index outside 0 to 4.
		Object value = null;

		SimpleTransactionBean bean = content.get(rowIndex);

		switch (columnIndex) {
		case 0:
			value = bean.getName();
			break;
		case 1:
			// Column 1 is passed plus failed; for example, 40 passed and 2 failed gives 42.
			value = bean.getPassed() + bean.getFaild();
			break;
		case 2:
			value = bean.getCurrentPass();
			break;
		case 3:
			value = bean.getCurrentFailed();
			break;
		case 4:
			value = bean.getStoped();
			break;
		}

		return value;
	}

	@Override
	public String getColumnName(int column) {
		return columnNames[column];
	}

	public void setContent(List<SimpleTransactionBean> beans) {
		// Clearing before addAll makes the call a replacement rather than an append; an empty list
		// leaves an empty table, and a null list makes addAll throw NullPointerException.
		this.content.clear();
		this.content.addAll(beans);
		this.fireTableDataChanged();
	}
}

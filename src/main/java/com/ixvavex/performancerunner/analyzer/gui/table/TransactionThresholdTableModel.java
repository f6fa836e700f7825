/*
 * Edits a threshold for each transaction in a two-column table: a read-only name and a threshold
 * value that can be edited while editCell is true. Input in column 1 is parsed as a double and
 * written back to the TransactionInfoBean. The beans are changed in place and shared with callers
 * through getContent and setContent.
 */
package com.ixvavex.performancerunner.analyzer.gui.table;

import com.ixvavex.performancerunner.executant.gui.bean.TransactionInfoBean;
import com.ixvavex.util.StringManager;

import java.util.LinkedList;

import javax.swing.table.AbstractTableModel;

public class TransactionThresholdTableModel extends AbstractTableModel {

	/**
	 * 序列号
	 */
	private static final long serialVersionUID = 1L;
	
	
	//TODO 是否需要
	private LinkedList<TransactionInfoBean> content = new LinkedList<TransactionInfoBean>();
	
	// 定义存放标题对象的一维数组
	private static final String[] columns = { StringManager.getSringById("SLA_transaction.thresholdsTableModel.transactionName"),
		StringManager.getSringById("SLA_transaction.thresholdsTableModel.thresholdsValue") }; 
	//是否可以编辑该列
	private boolean editCell = true;
	
	@Override
	public int getColumnCount() {
		return columns.length;
	}

	@Override
	public int getRowCount() {
		return content.size();
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		TransactionInfoBean tran = content.get(rowIndex);
		// The value defaults to an empty string for columns other than 0 and 1.
		Object value = "";
		switch (columnIndex) {
		     case 0 :
		    	 value = tran.getName();
		    	 break;
		    case 1 : value = tran.getThresgholdsValue();
		    	 break;
		}			
		return value;
	}

	@Override
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		TransactionInfoBean tran = content.get(rowIndex);
		if (columnIndex == 1) {
			try {
				// Concatenating with an empty string turns any value, including null, into text
				// before parsing; for example "1.5" stores 1.5, while "abc" or "null" throws
				// NumberFormatException.
				double value = Double.parseDouble(aValue+"");
				tran.setThresgholdsValue(value);
				// The cell update fires only after a successful parse.
				fireTableCellUpdated(rowIndex, columnIndex);
			} catch (Exception e) {
				e.printStackTrace();
				// After a parse failure the threshold is reset to 0.0, and no update event is
				// fired here.
				tran.setThresgholdsValue(0.0);
			}
		}
	}
	
	public String getColumnName(int column){
		return columns[column];
		
	}
	
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		if (columnIndex== 1) {
			// Only column 1 can be edited, and only while editCell is true; column 0 is always
			// read-only.
			return editCell;
		} else
			return false;
	}

	public LinkedList<TransactionInfoBean> getContent() {
		// Returns the model's own list, not a copy, so edits made through the table are visible to
		// the caller.
		return content;
	}
/*
 * 设置所有值
 */
	public void setContent(LinkedList<TransactionInfoBean> content) {
		// The caller's list is kept by reference, so the table and the caller share the same
		// beans.
		this.content = content;
		this.fireTableDataChanged();
	}

	public void setEditCell(boolean editCell) {
		// Changing this fires no event; the new setting applies the next time the table calls
		// isCellEditable.
		this.editCell = editCell;
	}



	
}

/*
 * Shows one row whose columns come from a list of criteria beans, each header taken from the
 * bean's toString and every cell reading "0". changeColumnName installs the given list itself, not
 * a copy, and fires a structure change so the JTable rebuilds its columns and headers; setContent
 * only fires a data change.
 */
package com.ixvavex.performancerunner.analyzer.gui.table;

import com.ixvavex.performancerunner.executant.gui.bean.CriteriaBean;
import com.ixvavex.performancerunner.executant.gui.bean.TransactionInfoBean;

import java.util.LinkedList;

import javax.swing.table.AbstractTableModel;

/**
 * error阀值信息列表
 * 
 */
public class ErrorThresholdInfoTableModel extends AbstractTableModel {

	private static final long serialVersionUID = 1L;
	
	private LinkedList<CriteriaBean> columnNameList = new LinkedList<CriteriaBean>();
	
	public int getColumnCount() {
		return columnNameList.size();
	}

	public int getRowCount() {
		return 1;
	}

	public Object getValueAt(int rowIndex, int columnIndex) {
		return "0";
	}
	
	@Override
    public String getColumnName(int c) { 
        return columnNameList.get(c).toString(); 
    }
	
	public void changeColumnName(LinkedList<CriteriaBean> infoList) {
		columnNameList = infoList;
		fireTableStructureChanged();
	}
	
	public void setContent(LinkedList<TransactionInfoBean> infoList) {
		fireTableDataChanged();
	}
	
}

/*
 * Lists transactions by name in column 0 and adds one further column for each CriteriaBean
 * supplied through changeColumnName, headed by that bean's toString. With no criteria, the table
 * still has two columns, the second headed by a fixed threshold label. Each cell outside column 0
 * returns the string "0". changeColumnName and setContent keep the given lists by reference and
 * fire a structure-changed or a data-changed event respectively.
 */
package com.ixvavex.performancerunner.analyzer.gui.table;

import com.ixvavex.performancerunner.executant.gui.bean.CriteriaBean;
import com.ixvavex.performancerunner.executant.gui.bean.TransactionInfoBean;
import com.ixvavex.util.StringManager;

import java.util.LinkedList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class TransactionThresholdInfoTableModel extends AbstractTableModel {
	private static final long serialVersionUID = 1L;
	private static final String COLUMNNAME = StringManager.getSringById("SLA_transaction.thresholdsTableModel.transactionName");
    private static final String  THRESHOLD_COLUMN = StringManager.getSringById("SLA_num.thresholdsValue");
    
    private List<CriteriaBean> columnNameList = new LinkedList<CriteriaBean>();
	
	private List<TransactionInfoBean> content = new LinkedList<TransactionInfoBean>();
	
	public TransactionThresholdInfoTableModel() {
		
	}
	@Override
	public int getColumnCount() {
		// For example, three criteria give four columns, while an empty list gives two, so the
		// threshold column is still shown.
		if(columnNameList.size() == 0)
			return 2;
		else
		return columnNameList.size()+1;
	}

	@Override
	public int getRowCount() {
		return content.size();
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		if(columnIndex == 0)
			return content.get(rowIndex).getName();
		else
			return "0";
	}

	/**
	 * 获取列名
	 */
	public String getColumnName(int column) {
        if(column == 0)
        	return COLUMNNAME;
        else {
        	if(columnNameList.size() == 0)
				return THRESHOLD_COLUMN;
			else
				return columnNameList.get(column -1).toString();
		}
	}
	
	public void changeColumnName(List<CriteriaBean> columnNameList) {
		this.columnNameList = columnNameList;
		// A structure change is required because the column count and headers depend on this list;
		// a data-only event would not rebuild the columns.
		this.fireTableStructureChanged();
	}

	public void setContent(List<TransactionInfoBean> content) {
		// The caller's list is kept rather than copied, so later changes to it appear on a repaint
		// without any event.
		this.content = content;
		this.fireTableDataChanged();
	}

}

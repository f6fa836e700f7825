/*
 * Two-column table model that starts with zero rows; its isCellEditable override rejects every
 * cell, so no editor opens.
 */
package com.ixvavex.ipspoofer.frame;

import javax.swing.table.DefaultTableModel;

/**
 * IP表格模型：IP地址、子网掩码两列，单元格不可编辑
 */
public class IPTableModel extends DefaultTableModel {

	public IPTableModel() {
		super(new Object[] {"IP地址", "子网掩码"}, 0);
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		return false;
	}
}

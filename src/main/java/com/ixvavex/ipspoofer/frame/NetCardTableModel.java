/*
 * Three-column table model that starts with zero rows; its isCellEditable override rejects every
 * cell, so no editor opens.
 */
package com.ixvavex.ipspoofer.frame;

import javax.swing.table.DefaultTableModel;

/**
 * 网卡表格模型：别名、名称、序号三列，单元格不可编辑
 */
public class NetCardTableModel extends DefaultTableModel {

	public NetCardTableModel() {
		super(new Object[] {"别名", "名称", "序号"}, 0);
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		return false;
	}
}

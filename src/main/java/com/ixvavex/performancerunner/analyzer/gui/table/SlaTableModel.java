/*
 * Holds an ordered list of integer SLA type codes and shows each one in a single column as the
 * display name SLABean returns for that code. Adding, removing by row and clearing each change the
 * list and then fire a full data-changed event so the attached table repaints.
 */
package com.ixvavex.performancerunner.analyzer.gui.table;

import com.ixvavex.performancerunner.executant.gui.bean.SLABean;
import com.ixvavex.util.StringManager;

import java.util.LinkedList;

import javax.swing.table.AbstractTableModel;

/**
 * SLA 类型列表
 */
public class SlaTableModel extends AbstractTableModel {

	/**
	 * 序列号
	 */
	private static final long serialVersionUID = 1L;

	// TODO 是否需要
	LinkedList<Integer> content = new LinkedList<Integer>();

	/**
	 * 列数
	 */
	public int getColumnCount() {
		return 1;
	}

	/**
	 * 行数
	 */
	public int getRowCount() {
		return content.size();
	}

	/**
	 * 得到每个表格的值
	 */
	public Object getValueAt(int rowIndex, int columnIndex) {
		// The stored code is unboxed and mapped to its name on every read; columnIndex is ignored
		// because there is only one column.
		return SLABean.getTypeNameByType(content.get(rowIndex).intValue());
	}

	/**
	 * 获取列名
	 */
	public String getColumnName(int column) {
		return StringManager.getSringById("SlaTableModel.columName.sla");
	}

	/**
	 * 添加一个 SLA
	 * 
	 * @param t
	 */
	public void addContent(Integer t) {
		this.content.add(t);
		this.fireTableDataChanged();
	}

	/**
	 * 从列表删除一行
	 * 
	 * @param row
	 */
	public void removeByRow(int row) {
		// This resolves to LinkedList.remove(int), so row is an index, not a value; an
		// out-of-range row throws IndexOutOfBoundsException.
		this.content.remove(row);
		this.fireTableDataChanged();
	}

	/**
	 * 清空
	 */
	public void clear() {
		this.content.clear();
		this.fireTableDataChanged();
	}
}

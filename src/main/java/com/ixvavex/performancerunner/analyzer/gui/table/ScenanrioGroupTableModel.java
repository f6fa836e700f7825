/*
 * Lists projects in a scenario group with a check box, a name and a colour. Ticking a box writes
 * the Boolean into the bean and marks the ExecutantFrame scenario unsaved. The helpers list
 * project names and find a bean by name, in row order.
 */
package com.ixvavex.performancerunner.analyzer.gui.table;

import com.ixvavex.performancerunner.executant.gui.ExecutantFrame;
import com.ixvavex.performancerunner.executant.gui.bean.ProjectBean;
import com.ixvavex.util.StringManager;

import java.util.LinkedList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * 脚本组表格的模型
 * 
 */
public class ScenanrioGroupTableModel extends AbstractTableModel {

	private static final long serialVersionUID = 1L;

	/**
	 * 列名
	 */
	public final static String[] columnNames = {
			// 用来勾选
			"",
			StringManager.getSringById("ScenanrioGroupTableModel.columnName.groupName"),
			StringManager.getSringById("ScenanrioGroupTableModel.columnName.color") };

	private List<ProjectBean> content = new LinkedList<ProjectBean>();

	@Override
	public int getColumnCount() {
		return columnNames.length;
	}

	@Override
	public int getRowCount() {
		return content.size();
	}

	@Override
	public String getColumnName(int column) {
		return columnNames[column];
	}

	/**
	 * Only column 0 is written, which leaves the scenario unsaved. aValue must be a Boolean, which
	 * the check box editor supplies.
	 */
	@Override
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {

		ProjectBean bean = content.get(rowIndex);

		if (columnIndex == 0) {
			bean.setSelect((Boolean) aValue);
			fireTableCellUpdated(rowIndex, columnIndex);
			ExecutantFrame.getInstance().setSaved(false);
		}
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {

		ProjectBean bean = content.get(rowIndex);

		Object value;
		switch (columnIndex) {
		case 0:
			// Column 0 is a Boolean; getColumnClass below makes JTable draw it as a check box.
			value = bean.isSelect();
			break;
		case 1:
			value = bean.getName();
			break;
		case 2:
			value = bean.getColor();
			break;
		default:
			value = "";
			break;
		}

		return value;
	}

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {

		// Only the check box column accepts edits; name and colour are read-only.
		if (columnIndex == 0)
			return true;

		return false;
	}

	@Override
	public Class<?> getColumnClass(int columnIndex) {
		// Boolean.class makes JTable pick its built-in check box renderer and editor; the other
		// columns fall back to Object.
		if (columnIndex == 0)
			return Boolean.class;

		return super.getColumnClass(columnIndex);
	}

	public List<ProjectBean> getContent() {
		return content;
	}

	public void setContent(List<ProjectBean> content) {
		// Null clears the list currently held, which may be the caller's list from an earlier
		// setContent call.
		if (content == null) {
			this.content.clear();
		} else
			this.content = content;
		fireTableDataChanged();
	}

	public LinkedList<String> getProjectList() {
		// Names come out in row order, and duplicate names are kept.
		LinkedList<String> list = new LinkedList<String>();
		for (ProjectBean pb : content) {
			list.add(pb.getName());
		}
		return list;
	}

	public ProjectBean getProjectByName(String projectName) {
		// Returns the first bean whose name equals projectName, or null if none does; a bean with
		// a null name throws NullPointerException.
		for (ProjectBean bean : content) {
			if (bean.getName().equals(projectName))
				return bean;
		}
		return null;
	}

}

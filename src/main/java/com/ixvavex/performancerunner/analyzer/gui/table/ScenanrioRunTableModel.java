/*
 * Shows the run status of each project with its group name, a workspace-based path, colour, the
 * current scenario name, and a running or stopped label. The path and scenario columns use static
 * state: a workspace path read once from Manager_Config and the scenario held in
 * Application.currentScen. setContent and the name helpers work as in the group table model.
 */
package com.ixvavex.performancerunner.analyzer.gui.table;

import com.ixvavex.performancerunner.analyzer.gui.util.Application;
import com.ixvavex.performancerunner.executant.gui.bean.ProjectBean;
import com.ixvavex.performancerunner.mainframe.gui.Manager_Config;
import com.ixvavex.util.StringManager;

import java.util.LinkedList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * 脚本状态信息表格的模型
 * 
 */
public class ScenanrioRunTableModel extends AbstractTableModel {

	private static final long serialVersionUID = 1L;

	/**
	 * Read once when the class loads, so a later change to the WorkspacePath setting is not seen
	 * until restart.
	 */
	private static String realPath = Manager_Config.getString("WorkspacePath");

	/**
	 * 列名
	 */
	public final static String[] columnNames = {
			StringManager.getSringById("ScenanrioGroupTableModel.columnName.groupName"),
			StringManager.getSringById("ScenanrioGroupTableModel.columnName.projectName"),
			StringManager.getSringById("ScenanrioGroupTableModel.columnName.color"),
			StringManager.getSringById("ScenanrioGroupTableModel.columnName.scenName"),
			StringManager.getSringById("ScenanrioGroupTableModel.columnName.status") };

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

	@Override
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {

		// The bean is fetched before the column check, so a bad row index throws even for columns
		// that are ignored.
		ProjectBean bean = content.get(rowIndex);

		// Column 1 is not editable through a JTable, since isCellEditable is inherited from
		// AbstractTableModel and returns false; only direct callers reach this branch.
		if (columnIndex == 1) {
			bean.setSelect((Boolean) aValue);
			fireTableCellUpdated(rowIndex, columnIndex);
		}
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {

		ProjectBean bean = content.get(rowIndex);

		Object value;
		switch (columnIndex) {
		case 0:
			value = bean.getName();
			break;
		case 1:
			// No separator is added, so "/ws/" and "demo" give "/ws/demo"; a null WorkspacePath
			// throws NullPointerException here.
			value = realPath.concat(bean.getName());
			break;
		case 2:
			value = bean.getColor();
			break;
		case 3:
			// Every row shows the same scenario name, taken from the shared
			// Application.currentScen.
			value = Application.currentScen.getName();
			break;
		case 4:
			// The label follows isProjectRunning at paint time; the table shows a change only
			// after an event is fired.
			if (bean.isProjectRunning()) {
				value = StringManager.getSringById("ScenanrioGroupTableModel.columnName.status.running");
			} else {
				value = StringManager.getSringById("ScenanrioGroupTableModel.columnName.status.stopped");
			}
			break;
		default:
			value = "";
			break;
		}

		return value;
	}

	public List<ProjectBean> getContent() {
		return content;
	}

	public void setContent(List<ProjectBean> content) {
		// Null clears the list currently held, which may be a list the caller passed in earlier.
		if (content == null) {
			this.content.clear();
		} else
			this.content = content;
		fireTableDataChanged();
	}

	public LinkedList<String> getProjectList() {
		LinkedList<String> list = new LinkedList<String>();
		for (ProjectBean pb : content) {
			list.add(pb.getName());
		}
		return list;
	}

	public ProjectBean getProjectByName(String projectName) {
		// Returns the first bean whose name equals projectName, or null when none matches.
		for (ProjectBean bean : content) {
			if (bean.getName().equals(projectName))
				return bean;
		}
		return null;
	}

}

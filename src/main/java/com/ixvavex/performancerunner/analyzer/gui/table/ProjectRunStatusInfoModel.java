/*
 * Shows each project of a group with its name, TPS, passed, failed and stopped values, read
 * straight from the beans on each paint.
 */
package com.ixvavex.performancerunner.analyzer.gui.table;

import com.ixvavex.performancerunner.executant.gui.bean.ProjectBean;
import com.ixvavex.util.StringManager;

import java.util.LinkedList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * 
 * 脚本组中选定脚本主界面对应的表格模型
 * 
 */
public class ProjectRunStatusInfoModel extends AbstractTableModel {

	private static final long serialVersionUID = 1L;

	private static final String[] columns = {
			StringManager.getSringById("ProjectRunStatusInfoModel.name"),
			StringManager.getSringById("ProjectRunStatusInfoModel.tps"),
			StringManager.getSringById("ProjectRunStatusInfoModel.pass"),
			StringManager.getSringById("ProjectRunStatusInfoModel.faild"),
			StringManager.getSringById("ProjectRunStatusInfoModel.stoped") };

	private List<ProjectBean> content = new LinkedList<ProjectBean>();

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

		ProjectBean bean = content.get(rowIndex);
		Object value = null;

		switch (columnIndex) {
		case 0:
			value = bean.getName();
			break;
		case 1:
			value = bean.getTps();
			break;
		case 2:
			value = bean.getPassed();
			break;
		case 3:
			value = bean.getFailed();
			break;
		case 4:
			value = bean.getStoped();
			break;
		// Unknown column indexes fall through and return null.
		default:
			break;
		}

		return value;
	}

	@Override
	public String getColumnName(int column) {
		return columns[column];
	}

	/**
	 * Stores the given list itself; passing null makes getRowCount throw on the next table
	 * refresh.
	 */
	public void setContent(List<ProjectBean> content) {
		this.content = content;
		fireTableDataChanged();
	}

}

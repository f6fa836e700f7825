/*
 * Lists project groups with their name and passed and failed counts. setContent adopts the given
 * list and registers two listeners on each bean. One listener turns a numeric property name into a
 * single-cell update, and the other refreshes the whole row when the run event arrives.
 */
package com.ixvavex.performancerunner.analyzer.gui.table;

import com.ixvavex.performancerunner.executant.gui.bean.ProjectBean;
import com.ixvavex.util.StringManager;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.LinkedList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * 群组明细的表格模型
 * 
 */
public class ProjectGroupDetailsTableModel extends AbstractTableModel {

	private static final long serialVersionUID = 1L;

	public static String[] columns = {
			StringManager.getSringById("ProjectGroupDetailsTableModel.groupName"),
			StringManager.getSringById("ProjectGroupDetailsTableModel.passed"),
			StringManager.getSringById("ProjectGroupDetailsTableModel.failed") };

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

		ProjectBean project = content.get(rowIndex);

		Object obj = null;

		// Columns 1 and 2 return the bean's passed and failed values as they are, with no
		// formatting.
		switch (columnIndex) {
		case 0:
			obj = project.getName();
			break;
		case 1:
			obj = project.getPassed();
			break;
		case 2:
			obj = project.getFailed();
			break;
		default:
			obj = "";
		}

		return obj;

	}

	@Override
	public String getColumnName(int column) {
		return columns[column];
	}

	public List<ProjectBean> getContent() {
		return content;
	}

	/**
	 * Keeps the caller's list rather than a copy; a null list throws NullPointerException in the
	 * loop below.
	 */
	public void setContent(List<ProjectBean> content) {
		this.content = content;
		// 添加监听
		for (ProjectBean projectBean : content) {
			projectBean.addPropertyChangeListener(propertyChangetAction);
			projectBean.addPropertyChangeListener(runPropertyChangeAction);
		}
		fireTableDataChanged();
	}

	private PropertyChangeListener propertyChangetAction = new PropertyChangeListener() {

		// The property name must be the column index as a decimal string, e.g. "1" for passed; the
		// run event is left to runPropertyChangeAction. A bean that is not in the list gives row -1.
		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			if ("run_propertyChange".equals(evt.getPropertyName()))
				return;
			// 获得修改数据的列
			int col = Integer.parseInt(evt.getPropertyName());
			// 获得修改数据的行
			int row = content.indexOf(evt.getSource());
			// For example, property "2" fired by the bean at index 3 repaints cell (3, 2), the
			// failed count.
			fireTableCellUpdated(row, col);
		}
	};

	/**
	 * 
	 * 脚本运行计数，通知更新群组的事务通过数和事务失败数
	 */
	private PropertyChangeListener runPropertyChangeAction = new PropertyChangeListener() {

		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			// Only the run event is handled here, since the other listener ignores it.
			if ("run_propertyChange"
					.equals(evt.getPropertyName())) {
				// indexOf uses equals, so the row is the first bean equal to the source; an
				// unknown source gives -1.
				int index = content.indexOf(evt.getSource());
				fireTableRowsUpdated(index, index);
			}
		}
	};

}

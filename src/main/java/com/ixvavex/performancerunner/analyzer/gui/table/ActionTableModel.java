package com.ixvavex.performancerunner.analyzer.gui.table;

import com.ixvavex.performancerunner.executant.gui.bean.ActionBean;
import com.ixvavex.util.StringManager;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.LinkedList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * Action执行的table模型
 * 
 */
public class ActionTableModel extends AbstractTableModel implements
		PropertyChangeListener {

	private static final long serialVersionUID = 1L;

	// 列名
	public final static String[] columns = {
			StringManager.getSringById("ActionTableModel.columnName.action"),
			StringManager.getSringById("ActionTableModel.columnName.properties") };
	/**
	 * 记录停止的Action
	 */
	private ActionBean stopAction;

	private List<ActionBean> content = new LinkedList<ActionBean>();

	public List<ActionBean> getContent() {
		return content;
	}

	/**
	 * Shows a copy of the given list, so the group keeps its own stop action. Type 4 beans get this
	 * model as their listener, and the type 5 bean is remembered as the stop action. The stop
	 * action is left out of the rows when any type 4 bean is in mode 1. A null list clears the rows.
	 */
	public void setContent(List<ActionBean> content) {
		if (content != null) {
			this.content = new LinkedList<ActionBean>(content);
			stopAction = null;

			boolean flag = false;// 用来标识是否需要移除stop块
			for (ActionBean ab : content) {
				if (ab.getType() == 4) {
					ab.addPropertyChangeListener(this);
					if (ab.getMode() == 1)
						flag = true;
				} else if (ab.getType() == 5) {
					stopAction = ab;
				}
			}

			if (flag)
				this.content.remove(stopAction);
		} else {
			this.content.clear();
		}
		fireTableDataChanged();
	}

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

		ActionBean ab = content.get(rowIndex);

		Object obj = null;

		switch (columnIndex) {
		// 设置第一个列
		case 0:
			obj = StringManager.getSringById(ab.getName());
			break;
		// The bean itself is returned, so the column's renderer decides how to show it.
		case 1:
			obj = ab;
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

	/**
	 * Mode 1 on the changed bean hides the stop action. Any other mode puts it back at the end of
	 * the list if it is absent, so its row position can change.
	 */
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		ActionBean ab = (ActionBean) evt.getSource();
		if (ab.getMode() == 1) {
			content.remove(stopAction);
		} else {
			if (stopAction != null && !content.contains(stopAction)) {
				content.add(stopAction);
			}
		}
		this.fireTableDataChanged();
	}

}

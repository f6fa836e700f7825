/*
 * Presents a running scenario's live status as a two-column table, with a fixed label for each row
 * in column 0 and the matching value from a ScenarioStatusBean in column 1. The constructor binds
 * the model to the shared Application.statusBean. A nested listener turns each property change on
 * that bean into a single-cell refresh, using the property name as the row number. Values are read
 * from the bean on each getValueAt call rather than cached, so a repainted cell shows the bean's
 * current state.
 */
package com.ixvavex.performancerunner.analyzer.gui.table;

import com.ixvavex.performancerunner.analyzer.gui.util.Application;
import com.ixvavex.performancerunner.executant.gui.bean.ScenarioStatusBean;
import com.ixvavex.util.StringManager;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

import org.apache.log4j.Logger;

/**
 * <p>
 * runing statistics
 * </p>
 */
public class ScenarioStatusTableModel extends AbstractTableModel {
	public static Logger log=Logger.getLogger("performanceRunnerLogger");
	private static final long serialVersionUID = 1L;
	// 定义存放标题对象的一维数组
	private static final String[] columns = { StringManager
			.getSringById("ScenarioStatusTableModel.statusName"),
			StringManager.getSringById("ScenarioStatusTableModel.statusValue") };
	// 定义存放行标题对象的一维数组
	private static final String[] rowTitles = {
			StringManager.getSringById("ScenarioStatusTableModel.runVUser"),
			StringManager.getSringById("ScenarioStatusTableModel.runTime"),
			StringManager.getSringById("ScenarioStatusTableModel.hits"),
			StringManager
					.getSringById("ScenarioStatusTableModel.passTransaction"),
			StringManager
					.getSringById("ScenarioStatusTableModel.faildTransaction") };
	// TODO 是否需要
	private List<Object> content = new ArrayList<Object>();

	/**
	 * Supplies the column 1 values; it must be non-null when passed to setStatusBean, which
	 * dereferences it to register the listener.
	 */
	private ScenarioStatusBean statusBean;

	/**
	 * A single listener instance is created with the model, and that same object is what gets
	 * registered on the bean.
	 */
	private StatusPropertyChangeAction changeAction = new StatusPropertyChangeAction();

	public ScenarioStatusTableModel() {
		setStatusBean(Application.statusBean);
	}

	public void setStatusBean(ScenarioStatusBean statusBean) {
		this.statusBean = statusBean;
		// Registering first means later bean changes refresh single cells; the full data-changed
		// event then repaints every row for the newly bound bean.
		this.statusBean.addPropertyChangeListener(changeAction);
		this.fireTableDataChanged();
	}

	public int getColumnCount() {
		return columns.length;
	}

	public int getRowCount() {
		// The row count comes from the label array, so rows 0 to 4 are shown.
		return rowTitles.length;
	}

	public Object getValueAt(int rowIndex, int columnIndex) {
		// Column 0 is the row's label; any other column index falls through to the bean value for
		// that row.
		if (columnIndex == 0) {
			return rowTitles[rowIndex];
		}
		switch (rowIndex) {
		case 0:
			return statusBean.getRunUser();
		case 1:
			// The run time is converted by Application.timeToH before display.
			return Application.timeToH(Application.statusBean.getTime());
		case 2:
			return statusBean.getHitSec();
		case 3:
			// The transaction counts get a trailing marker appended, so these cells hold Strings,
			// not numbers.
			return statusBean.getPass() + "  >>";
		case 4:
			return statusBean.getFailed() + "  >>";
		case 5:
			return statusBean.getError() + "  >>";
		}
		return "";
	}
	
	// 设置某一行的数据
	public void setValueAt(int rowIndex, Object value) {
		content.set(rowIndex, value);
		this.fireTableDataChanged();
	}
	
	/**
	 * 获取列名
	 */
	public String getColumnName(int column) {
		return columns[column];
	}

	// 属性名为行号，刷新该行的值
	class StatusPropertyChangeAction implements PropertyChangeListener{

		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			// The property name must be a decimal row index; for example "2" refreshes cell (2,
			// 1), the hits value, while a non-numeric name makes parseInt throw
			// NumberFormatException.
			fireTableCellUpdated(Integer.parseInt(evt.getPropertyName()), 1);
		}
		
	}
}

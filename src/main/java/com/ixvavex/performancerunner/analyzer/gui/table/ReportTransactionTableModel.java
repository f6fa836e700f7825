/*
 * Shows transactions with a colour, a name and min, max and average values truncated to whole
 * numbers. setContent registers one listener on each bean; on a "value_change" event the listener
 * repaints the three number columns of every row. The class also offers static helpers that open a
 * JDBC connection and round doubles to two decimals for display.
 */
package com.ixvavex.performancerunner.analyzer.gui.table;

import com.ixvavex.performancerunner.executant.gui.bean.TransactionInfoBean;
import com.ixvavex.performancerunner.jdbc.ConnectionUtils;
import com.ixvavex.util.StringManager;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Connection;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * 报表table模型
 * 
 */
public class ReportTransactionTableModel extends AbstractTableModel {

	private static final long serialVersionUID = 1L;

	public final static String[] columns = {
			StringManager.getSringById("ReportTransactionTableModel.header.color"),
			StringManager.getSringById("ReportTransactionTableModel.header.name"),
			StringManager.getSringById("ReportTransactionTableModel.header.min"),
			StringManager.getSringById("ReportTransactionTableModel.header.max"),
			StringManager.getSringById("ReportTransactionTableModel.header.avg") };

	private List<TransactionInfoBean> content = new ArrayList<TransactionInfoBean>();

	private TransPropertyChangeAction propertyChangeAction = new TransPropertyChangeAction();

	/**
	 * Static, so one connection is shared by every instance and every getConnection call.
	 */
	private static Connection conn;
	private static Statement st;

	public List<TransactionInfoBean> getContent() {
		return content;
	}

	public void setContent(List<TransactionInfoBean> content) {
		this.content = content;
		for (TransactionInfoBean transactionInfoBean : content) {
			transactionInfoBean.addPropertyChangeListener(propertyChangeAction);
		}
		fireTableDataChanged();
	}

	public void setSelected(int row) {
		for (int i = 0; i < content.size(); i++) {
			if (i == row) {
				content.get(i).setSelected(true);
			} else {
				if (content.get(i).isSelected())
					content.get(i).setSelected(false);
			}
		}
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
	public String getColumnName(int column) {

		return columns[column];
	}

	/**
	 * Loads the MySQL driver by name, then asks ConnectionUtils for a connection. On any exception
	 * it prints the trace and returns whatever conn held before, null if nothing succeeded yet.
	 */
	public static Connection getConnection() {

		try {
			Class.forName("com.mysql.jdbc.Driver");
			conn = ConnectionUtils.getConnection();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return conn;
	}

	public static String getText(double value) {
		BigDecimal bg = new BigDecimal(value);
		// BigDecimal keeps the double's exact binary value, so 1.005 gives "1.0" because it is
		// stored just below 1.005. Converting back to a double drops trailing zeros: 3.456 gives
		// "3.46", 12.0 gives "12.0".
		return bg.setScale(2, RoundingMode.HALF_UP).doubleValue() + "";
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {

		TransactionInfoBean p = content.get(rowIndex);
		Object value = null;
		switch (columnIndex) {
		case 0:
			value = p.getDataColor();
			break;
		case 1:
			value = p.getName();
			break;
		case 2:
			// Math.floor truncates toward negative infinity: 12.9 becomes 12, and -0.5 becomes -1.
			value = (int) Math.floor(p.getMin());
			break;
		case 3:
			value = (int) Math.floor(p.getMax());
			break;
		// Column 4 and any higher index both show the floored average.
		default:
			value = (int) Math.floor(p.getAvg());
			break;
		}

		return value;
	}

	class TransPropertyChangeAction implements PropertyChangeListener {

		@Override
		public void propertyChange(PropertyChangeEvent e) {

			// Any bean's event refreshes all rows, not just the source row; a null property name
			// throws here.
			if (e.getPropertyName().equals("value_change")) {
				for (int i = 0; i < getRowCount(); i++) {
					// 刷新最小值、最大值、平均值列
					fireTableCellUpdated(i, 2);
					fireTableCellUpdated(i, 3);
					fireTableCellUpdated(i, 4);
				}
			}
		}

	}

}

/*
 * Table model for chart legend rows, with colour, name and four statistics per LegendBean. Each
 * statistic is turned into text by Application.getText. setSelected keeps at most one bean flagged
 * as selected.
 */
package com.ixvavex.performancerunner.analyzer.gui.table;

import com.ixvavex.performancerunner.analyzer.gui.util.Application;
import com.ixvavex.performancerunner.executant.gui.bean.LegendBean;
import com.ixvavex.util.StringManager;

import java.util.LinkedList;

import javax.swing.table.AbstractTableModel;

/**
 * 显示事务图例的表格模型
 * 
 */
public class LegendTableModel extends AbstractTableModel {

	private static final long serialVersionUID = 1L;
	
	private LinkedList<LegendBean> contents = new LinkedList<LegendBean>();
	
	private static final String[] COLUMNS = {
		StringManager.getSringById("LegendTable.header.color"),
		StringManager.getSringById("LegendTable.header.name"),
		StringManager.getSringById("LegendTable.header.min"),
		StringManager.getSringById("LegendTable.header.max"),
		StringManager.getSringById("LegendTable.header.avg"),
		StringManager.getSringById("LegendTable.header.median") };
	
	@Override
	public int getColumnCount() {

		return COLUMNS.length;
	}

	@Override
	public int getRowCount() {
		// Guards against a null list, which then shows as an empty table.
		if (contents == null)
			return 0;
		return contents.size();
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {

		LegendBean chart = contents.get(rowIndex);

		// Column 0 returns the raw colour for a renderer, column 1 the name, and columns 2 to 5
		// formatted numbers; any other index gives an empty string.
		switch (columnIndex) {
		case 0:
			return chart.getColor();
		case 1:
			return chart.getName();
		case 2:
			return returnValue(chart.getMin());
		case 3:
			return returnValue(chart.getMax());
		case 4:
			return returnValue(chart.getAvg());
		case 5:
			return returnValue(chart.getMedian());
		default:
			return "";
		}
	}

	private Object returnValue(double value) {
		return Application.getText(value);
	}

	@Override
	public String getColumnName(int column) {
		return COLUMNS[column];
	}

	/**
	 * Sets the flag on the bean at row and clears it only on beans that currently have it set; no
	 * change event is fired.
	 */
	public void setSelected(int row) {
        for (int i = 0; i < contents.size(); i++) {
            if (i == row) {
                contents.get(i).setSelected(true);
            } else {
                if (contents.get(i).isSelected())
                	contents.get(i).setSelected(false);
            }
        }
    }
}

/*
 * A JTable that lists chart legend entries with colour, name, min, max, average and median
 * columns. Its inner model reads the outer contents list directly, so setContents only swaps the
 * reference and fires a data change. A custom renderer paints the colour column as a solid fill.
 * setSelected marks one legend bean as selected and clears the rest.
 */
package com.ixvavex.performancerunner.analyzer.gui.table;

import com.ixvavex.performancerunner.analyzer.gui.util.Application;
import com.ixvavex.performancerunner.executant.gui.bean.LegendBean;
import com.ixvavex.util.StringManager;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.util.LinkedList;

import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableModel;

public class LegendTable extends JTable {

	private static final long serialVersionUID = 1L;

	/**
	 * Shared with the inner LegendTableModel, which reads it on every call; it may be replaced by
	 * any list passed to setContents.
	 */
	private LinkedList<LegendBean> contents = new LinkedList<LegendBean>();
	
	private static final String[] COLUMNS = {
			StringManager.getSringById("LegendTable.header.color"),
			StringManager.getSringById("LegendTable.header.name"),
			StringManager.getSringById("LegendTable.header.min"),
			StringManager.getSringById("LegendTable.header.max"),
			StringManager.getSringById("LegendTable.header.avg"),
			StringManager.getSringById("LegendTable.header.median") };
	
	private LegendTableModel legendTableModel = null;
	
	public LegendTable() {

		this.legendTableModel = new LegendTableModel();
		
		this.setModel(legendTableModel);
		
		getLegendTableModel();
		getTableHeader().setReorderingAllowed(false);
		this.setDefaultRenderer(Object.class, new LegedTableRenderer());
	}
	
	/**
	 * Returns the inner model field, so callers always get the legend model typed as
	 * LegendTableModel and the cast in setContents holds.
	 */
	@Override
	public TableModel getModel() {
		return legendTableModel;
	}

	public LegendTableModel getLegendTableModel() {
		return legendTableModel;
	}

	/**
	 * Keeps the caller's list rather than copying it, so later edits to that list show up on the
	 * next repaint; a null list yields zero rows.
	 */
	public void setContents(LinkedList<LegendBean> contents) {
		this.contents = contents;
		((LegendTableModel) this.getModel()).fireTableDataChanged();
	}
	
	/**
	 * DefaultTableCellRenderer hands back one shared component for every cell, so the column and
	 * colour of the cell just prepared are stored here and read when that cell is painted.
	 */
	class LegedTableRenderer extends DefaultTableCellRenderer {

		private static final long serialVersionUID = 1L;
		private int col;
		private Color color;

		@Override
		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int column) {
			col = column;
			if (col == 0) {
				// Column 0 values must be Colors, which the model supplies from the bean's
				// getColor.
				color = (Color)value;
			}
			return super
					.getTableCellRendererComponent(table, value, isSelected,
							hasFocus, row, column);
		}

		@Override
		protected void paintComponent(Graphics g) {
			super.paintComponent(g);
			// Paints over the text that super drew, filling the whole cell with the legend colour.
			if (col == 0) {
				g.setColor(color);
				g.fillRect(0, 0, this.getWidth(), this.getHeight());
			}
		
		}
	}
	
	/**
	 * Only the bean at row ends up selected; an out-of-range row clears them all. No table event
	 * is fired here.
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
	
	class LegendTableModel extends AbstractTableModel {
		private static final long serialVersionUID = 1L;

		@Override
		public int getColumnCount() {

			return COLUMNS.length;
		}

		@Override
		public int getRowCount() {
			if (contents == null)
				return 0;
			return contents.size();
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {

			LegendBean chart = contents.get(rowIndex);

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

		/**
		 * Formats min, max, average and median through Application.getText.
		 */
		private Object returnValue(double value) {
			return Application.getText(value);
		}

		@Override
		public String getColumnName(int column) {
			return COLUMNS[column];
		}
	}
}

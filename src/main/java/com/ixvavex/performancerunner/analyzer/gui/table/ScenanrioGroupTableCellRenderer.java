/*
 * Table cell renderer that turns Color values into a filled swatch and passes every other value to
 * the default text rendering.
 */
package com.ixvavex.performancerunner.analyzer.gui.table;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * 表格单元格渲染器：Color 值画成色块（四周留出选中底色），其他值照常显示文字。
 */
public class ScenanrioGroupTableCellRenderer extends DefaultTableCellRenderer {

	private static final long serialVersionUID = 1L;

	/** 正在画的单元格的颜色，不是颜色时为null */
	private Color color;

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column) {
		color = value instanceof Color ? (Color) value : null;
		// An empty string replaces a Color value, so the label shows no text behind the swatch.
		return super.getTableCellRendererComponent(table, color == null ? value : "", isSelected, hasFocus,
				row, column);
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		if (color != null) {
			g.setColor(color);
			// Inset 2 px on each side, so the selection or normal background stays visible around
			// the swatch.
			g.fillRect(2, 2, getWidth() - 4, getHeight() - 4);
		}
	}
}

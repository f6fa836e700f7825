/*
 * Three-dimensional column chart. Each ColumnBeanManager is one labelled slot on the floor,
 * holding side-by-side bars in their own colours. Resizing sets the plot size and rebuilds the
 * image at once. resetColumn3DGraph takes the vertical maximum from the tallest bar of every
 * group, and legend rows handed out by getChartLegenList decide which bar colours get a black
 * outline.
 */
package com.ixvavex.performancerunner.analyzer.gui.graph.g3d;

import com.ixvavex.performancerunner.analyzer.gui.graph.BaseGraph;
import com.ixvavex.performancerunner.analyzer.gui.graph.ColumnBeanManager;
import com.ixvavex.performancerunner.analyzer.gui.graph.ColumnGraphPointBean;
import com.ixvavex.performancerunner.executant.gui.bean.LegendBean;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.LinkedList;

/**
 * 三维柱状图：每个 {@link ColumnBeanManager} 是横轴上的一组柱子（一个事务），
 * 组名为分类标签，每根柱子用自己的颜色；纵轴刻度由最高的柱子决定。
 * 绘图区后面是向右上方斜出 DEPTH 像素的背墙、侧墙和地板。
 */
public class Column3DGraph extends BaseGraph {

	private static final long serialVersionUID = 1L;

	/** 立体的纵深（像素） */
	private static final int DEPTH = 10;

	private final LinkedList<ColumnBeanManager> managers = new LinkedList<ColumnBeanManager>();

	/** 最近交给图例表的行；选中行颜色的柱子加黑框 */
	private LinkedList<LegendBean> legends = new LinkedList<LegendBean>();

	public Column3DGraph() {
		setBackground(Color.white);
		addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent e) {
				oldWidth = getWidth();
				oldHeight = getHeight();
				// Leaves 20 px to the right and 25 px below for the category labels. A 600 x 300
				// panel gives w 495 and h 275.
				w = oldWidth - x - 20;
				h = oldHeight - 25;
				// Only the vertical scale is recomputed, because slot widths come straight from w.
				calculateY();
				repaintImage();
				repaint();
			}
		});
	}

	/** 新建一组（空的）柱子 */
	public ColumnBeanManager addColumnManager() {
		ColumnBeanManager manager = new ColumnBeanManager();
		managers.add(manager);
		return manager;
	}

	/** 所有组加入后按最高的柱子重算刻度并重画 */
	public void resetColumn3DGraph() {
		for (ColumnBeanManager manager : managers) {
			// The setter never lowers the maximum, so resetGraph must run first when loading a
			// smaller data set.
			setMax_Yvalue(manager.getMax());
		}
		reDraw();
		repaint();
	}

	@Override
	public void resetGraph() {
		managers.clear();
		// Zeroed directly because setMax_Yvalue only raises it.
		max_Yvalue = 0;
		reDraw();
		repaint();
	}

	/** 柱子顶面斜出 DEPTH 像素，刻度按 h - DEPTH 计算 */
	@Override
	protected void calculateY() {
		if (h > DEPTH) {
			// A plot height of DEPTH or less leaves vnum as it was.
			vnum = Math.max(1, Math.ceil(max_Yvalue * v_p / (h - DEPTH) / vadd - 1e-9)) * vadd;
		}
	}

	@Override
	protected void drawV_mark(Graphics2D g2d, int fw, int fh) {
		g2d.setStroke(DEFAULT_STROKE);
		g2d.setColor(BG_COLOR);
		// The back wall is the plot rectangle shifted up and right by DEPTH; the polygon after it
		// is the left side wall.
		g2d.fillRect(x + DEPTH, y, w - DEPTH, h - DEPTH);
		g2d.setColor(Color.gray);
		g2d.drawRect(x + DEPTH, y, w - DEPTH, h - DEPTH);
		g2d.drawPolygon(new Polygon(new int[] { x, x + DEPTH, x + DEPTH, x },
				new int[] { y + DEPTH, y, h - DEPTH, h }, 4));
		for (int i = 0, j = 0; i < h - DEPTH; i += v_p, j++) {
			int py = h - j * v_p;
			g2d.setStroke(DEFAULT_STROKE);
			g2d.setColor(Color.black);
			if (j % 5 != 0) {
				g2d.drawLine(x - 5, py, x, py);
				continue;
			}
			g2d.drawLine(x - 7, py, x, py);
			String text = String.valueOf(Math.round(j * vnum));
			g2d.drawString(text, x - 7 - fw * text.length(), py + fh / 3);
			if (i != 0) {
				g2d.setStroke(DESH_LINE_STROKE);
				g2d.setColor(Color.gray);
				// The grid line climbs the side wall diagonally, then runs along the back wall.
				g2d.drawLine(x, py, x + DEPTH, py - DEPTH);
				g2d.drawLine(x + DEPTH, py - DEPTH, x + w, py - DEPTH);
			}
		}
	}

	@Override
	protected void drawH_mark(Graphics2D g2d, int fw, int fh) {
		g2d.setStroke(DEFAULT_STROKE);
		g2d.setColor(Color.black);
		g2d.drawPolygon(new Polygon(new int[] { x, x + DEPTH, x + w, x + w - DEPTH },
				new int[] { h, h - DEPTH, h - DEPTH, h }, 4));
		if (managers.isEmpty()) {
			return;
		}
		// Example: w 495 with five groups gives slots of (495-10)/5 = 97 px; group 2's label is
		// centred at x + 242.5.
		double slot = (double) (w - DEPTH) / managers.size();
		for (int i = 0; i < managers.size(); i++) {
			String text = managers.get(i).getName();
			if (text != null) {
				int tw = g2d.getFontMetrics().stringWidth(text);
				g2d.drawString(text, (int) (x + (i + 0.5) * slot - tw / 2), h + 7 + fh);
			}
		}
	}

	@Override
	protected void drawGraph(Graphics2D g2d) {
		if (managers.isEmpty()) {
			return;
		}
		g2d.setStroke(DEFAULT_STROKE);
		double slot = (double) (w - DEPTH) / managers.size();
		for (int i = 0; i < managers.size(); i++) {
			LinkedList<ColumnGraphPointBean> columns = managers.get(i).getColumns();
			// Bars share 70% of the slot, leaving 15% at each side. A 97 px slot with three bars
			// gives (int)22.6 = 22 px each, never under 1.
			int barW = (int) Math.max(1, slot * 0.7 / Math.max(1, columns.size()));
			for (int k = 0; k < columns.size(); k++) {
				ColumnGraphPointBean bean = columns.get(k);
				int bx = (int) (x + i * slot + slot * 0.15) + k * barW;
				int top = (int) Math.round(h - bean.getValue() * v_p / vnum);
				// Narrow bars get a shallower top and side, so the faces never outgrow the bar.
				int d = Math.min(DEPTH, barW);
				// A bar without a colour is drawn grey.
				Color c = bean.getColor() == null ? Color.gray : bean.getColor();
				g2d.setColor(c);
				g2d.fillRect(bx, top, barW, h - top);
				g2d.setColor(c.brighter());
				g2d.fillPolygon(new int[] { bx, bx + d, bx + barW + d, bx + barW },
						new int[] { top, top - d, top - d, top }, 4);
				g2d.setColor(c.darker());
				g2d.fillPolygon(new int[] { bx + barW, bx + barW + d, bx + barW + d, bx + barW },
						new int[] { top, top - d, h - d, h }, 4);
				for (LegendBean legend : legends) {
					// Rows match by colour, so every bar with a selected row's colour is outlined.
					if (legend.isSelected() && c.equals(legend.getColor())) {
						g2d.setColor(Color.black);
						g2d.setStroke(BOLD_STROKE);
						g2d.drawRect(bx, top, barW, h - top);
						g2d.setStroke(DEFAULT_STROKE);
					}
				}
			}
		}
	}

	/**
	 * 柱状图的图例行（min/avg/max 或 pass/fail）由 AnalyzerPane 按数据文件追加，这里给空表并记下它，
	 * 行按颜色对应柱子
	 */
	@Override
	public LinkedList<LegendBean> getChartLegenList() {
		legends = new LinkedList<LegendBean>();
		return legends;
	}
}

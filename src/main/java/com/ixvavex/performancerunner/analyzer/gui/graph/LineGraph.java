/*
 * Line chart that keeps one point series per line. Each new point raises the axis maxima through
 * pointAction. drawGraph scales the points with the current units per cell, and the tick painters
 * label every fifth cell with a dashed grid line. getChartLegenList rebuilds the legend rows and
 * their row-to-series map.
 */
package com.ixvavex.performancerunner.analyzer.gui.graph;

import com.ixvavex.performancerunner.analyzer.gui.util.Application;
import com.ixvavex.performancerunner.analyzer.gui.util.ColorManager;
import com.ixvavex.performancerunner.executant.gui.bean.LegendBean;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Path2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collections;
import java.util.LinkedList;

/**
 * 折线图：每个 {@link LineGraphPointBean} 一条线，第 j 个点的 X 值为 j + 1（每个采样一秒），
 * 线从原点出发；选中的线画粗线和大点。
 */
public class LineGraph extends Base2DGraph {

	private static final long serialVersionUID = 1L;

	protected LinkedList<LineGraphPointBean> lineBeanList = new LinkedList<LineGraphPointBean>();

	/**
	 * Each chart has its own palette cursor; resetGraph does not rewind it, so lines added after a
	 * reset continue the colour sequence.
	 */
	private final ColorManager colorManager = new ColorManager();

	/** 新点加入时抬高坐标轴，使点都落在绘图区内 */
	private final PropertyChangeListener pointAction = new PropertyChangeListener() {
		public void propertyChange(PropertyChangeEvent evt) {
			if (LineGraphPointBean.PROPERTY_POINTS.equals(evt.getPropertyName())) {
				// The event's new value is read as the added point and may raise the Y maximum.
				// The line's point count becomes the X maximum, because the default point X is its
				// index plus 1.
				setMax_Yvalue((Double) evt.getNewValue());
				setMax_Xvalue(((LineGraphPointBean) evt.getSource()).getPoints().size());
			}
		}
	};

	/** 新建一条线，分配颜色 */
	public LineGraphPointBean addLine() {
		LineGraphPointBean bean = new LineGraphPointBean();
		bean.setColor(colorManager.getRGB());
		bean.addPropertyChangeListener(pointAction);
		lineBeanList.add(bean);
		return bean;
	}

	/** 第 j 个点的 X 值 */
	protected double pointX(LineGraphPointBean bean, int j) {
		// Example: the first point (j 0) sits one unit right of the axis.
		return j + 1;
	}

	@Override
	protected void drawGraph(Graphics2D g2d) {
		for (LineGraphPointBean bean : lineBeanList) {
			int n = bean.points.size();
			double[] px = new double[n], py = new double[n];
			Path2D.Double path = new Path2D.Double();
			// The path starts at the origin pixel (x, h), so every line rises from zero.
			path.moveTo(x, h);
			for (int j = 0; j < n; j++) {
				// Example: hnum 4 and h_p 20 put point j 9 (X 10) at 10/4*20 = 50 px right of x.
				// Value 35 with v_p 10 and vnum 5 lies 70 px above h.
				px[j] = x + pointX(bean, j) / hnum * h_p;
				py[j] = h - bean.points.get(j) * v_p / vnum;
				path.lineTo(px[j], py[j]);
			}
			g2d.setColor(bean.color);
			g2d.setStroke(bean.select ? BOLD_STROKE : DEFAULT_STROKE);
			g2d.draw(path);
			g2d.setStroke(THIN_STROKE);
			// Selected points get a 5 px dot instead of 3 px.
			double r = bean.select ? 2.5 : 1.5;
			for (int j = 0; j < n; j++) {
				g2d.fill(new Ellipse2D.Double(px[j] - r, py[j] - r, 2 * r, 2 * r));
			}
		}
	}

	@Override
	protected void drawH_mark(Graphics2D g2d, int fw, int fh) {
		// A tick every h_p pixels up to and including w; every fifth one is long, labelled and
		// gets a grid line.
		for (int i = 0, j = 0; i <= w; i += h_p, j++) {
			g2d.setStroke(DEFAULT_STROKE);
			g2d.setColor(Color.black);
			if (j % 5 != 0) {
				g2d.drawLine(x + i, h, x + i, h + 3);
				continue;
			}
			g2d.drawLine(x + i, h, x + i, h + 6);
			double value = j * hnum;
			// hdataType 1 labels whole seconds through Application.timeToH. Otherwise whole values
			// show without a decimal and others with one: hnum 0.9 gives "4.5" at j 5 and "9" at j
			// 10.
			String text = hdataType == 1 ? Application.timeToH(Math.round(value))
					: value == Math.rint(value) ? String.valueOf(Math.round(value))
							: String.format("%.1f", value);
			int tw = g2d.getFontMetrics().stringWidth(text);
			// Centred on the tick, but pulled left so the last label never runs past the panel's
			// right edge.
			g2d.drawString(text, Math.min(x + i - tw / 2, getWidth() - tw), h + 7 + fh);
			// At i 0 the tick lies on the vertical axis, so no grid line is drawn there.
			if (i != 0) {
				g2d.setStroke(DESH_LINE_STROKE);
				g2d.setColor(Color.gray);
				g2d.drawLine(x + i, y, x + i, h);
			}
		}
	}

	@Override
	protected void drawV_mark(Graphics2D g2d, int fw, int fh) {
		String text = null;
		for (int i = 0, j = 0; i < h; i += v_p, j++) {
			g2d.setStroke(DEFAULT_STROKE);
			g2d.setColor(Color.black);
			if (j % 5 != 0) {
				g2d.drawLine(x, h - j * v_p, x - 5, h - j * v_p);
			} else {
				g2d.drawLine(x - 7, h - j * v_p, x, h - j * v_p);
				text = String.valueOf(Math.round(j * vnum));
				// Right-aligned by estimate, taking the width of 'w' per character; fh/3 lowers
				// the text to sit roughly centred on the tick.
				g2d.drawString(text, x - 7 - fw * text.length(), h - j * v_p + fh / 3);
				if (i != 0) {
					g2d.setStroke(DESH_LINE_STROKE);
					g2d.setColor(Color.gray);
					g2d.drawLine(x, h - j * v_p, getWidth(), h - j * v_p);
				}
			}
		}
	}

	/** 清空所有线，两个最大值归零 */
	@Override
	public void resetGraph() {
		lineBeanList.clear();
		// The setters only raise the maxima, so they are zeroed directly here.
		max_Xvalue = 0;
		max_Yvalue = 0;
		reDraw();
		repaint();
	}

	/** 每条线一行：最小、最大、平均值与中位数；没有点的线不列出 */
	@Override
	public LinkedList<LegendBean> getChartLegenList() {
		LinkedList<LegendBean> list = new LinkedList<LegendBean>();
		// Rebuilt together with the rows, so reDraw only syncs series that appear in the newest
		// legend.
		legendSeries.clear();
		for (LineGraphPointBean bean : lineBeanList) {
			if (bean.points.isEmpty()) {
				continue;
			}
			LinkedList<Double> sorted = new LinkedList<Double>(bean.points);
			Collections.sort(sorted);
			int n = sorted.size();
			double sum = 0;
			for (double v : sorted) {
				sum += v;
			}
			LegendBean legend = new LegendBean();
			legend.setName(bean.getName());
			legend.setColor(bean.color);
			legend.setMin(sorted.getFirst());
			legend.setMax(sorted.getLast());
			legend.setAvg(sum / n);
			// Example: points 3, 1, 4, 2 sort to 1, 2, 3, 4; n is even, so the median is (2+3)/2 =
			// 2.5. For three points it is the middle one.
			legend.setMedian(n % 2 == 1 ? sorted.get(n / 2) : (sorted.get(n / 2 - 1) + sorted.get(n / 2)) / 2);
			list.add(legend);
			legendSeries.put(legend, bean);
		}
		return list;
	}
}

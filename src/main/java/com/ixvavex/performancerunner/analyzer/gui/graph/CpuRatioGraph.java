/*
 * Draws one polyline per LineGraphPointBean in lineBeanList. Each line's values are spread evenly
 * across the horizontal span that ends at max_Xvalue, so the beans need no x values of their own.
 * Values are scaled vertically by v_p / vnum pixels per unit. The axis maxima only ever grow
 * through the setters, and resetGraph clears them directly. Legend entries give the min, max, mean
 * and median of each line.
 */
package com.ixvavex.performancerunner.analyzer.gui.graph;

import com.ixvavex.performancerunner.analyzer.gui.util.MathUtils;
import com.ixvavex.performancerunner.executant.gui.bean.LegendBean;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * cpu使用率图 比较特殊的图标，除横纵坐标轴x,y，图中的点不再用PointBean，而是用LineGraphPointBean
 * LineGraphPointBean存放的是一组数据点,而不是单个的数据点,但LineGraphPointBean并不存储x坐标的值，
 * 数据点会被平均地插入坐标轴中
 * 
 */
public class CpuRatioGraph extends LineGraph {

	private static final long serialVersionUID = 4899842196598495924L;

	/**
	 * 暂时没有使用
	 */
	private List<LineGraphPointBean> points = new LinkedList<LineGraphPointBean>();

	/**
	 * 画出图中各数据点及其连线
	 */
	@Override
	protected void drawGraph(Graphics2D g2d) {
		int px = 0; // 点的x坐标
		// 根据图中点的是否被选中画的点的大小
		int pr = 0; // 点的半径
		/**
		 * 点的位置
		 */
		double x1 = 0, x2 = 0, y1 = 0, y2 = 0;
		double pvalue = 0, value = 0;
		// 垂直方向上的刻度细度
		double s = 0;

		Iterator<LineGraphPointBean> it = lineBeanList.iterator();
		while (it.hasNext()) {
			LineGraphPointBean bean = it.next();
			/**
			 * 根据图中点的是否被选中画的点的大小
			 */
			if (bean.select) {
				pr = 2;
				g2d.setStroke(BOLD_STROKE);
			} else {
				pr = 1;
				g2d.setStroke(DEFAULT_STROKE);
			}
			/**
			 * 随笔宽度，为减少绘图错位在绘制的时候要加上随笔的宽度除以2 的值
			 */
			float lineWidth = ((BasicStroke) g2d.getStroke()).getLineWidth() / 2;
			// s is pixels per value unit; for example v_p = 10 and vnum = 2 give s = 5, so a value
			// of 20 sits 100 pixels above h.
			s = v_p / vnum;
			/** 最后一个点的x轴偏移 **/
			double endP = max_Xvalue / hnum * h_p;
			// 每两个点的间隔
			/**使point平均的在整个图表中出现**/
			double subW = endP / bean.points.size();
			for (int j = 0; j < bean.points.size(); j++) {

				value = bean.points.get(j);
				pvalue = h - s * value - pr;
				px = (int) (subW * (j + 1) + x - pr);

				// The first segment starts at the corner (x, h), and each later segment continues
				// from the previous end point.
				if (j == 0) {
					x1 = x;
					y1 = h;
					x2 = px + pr + lineWidth;
					y2 = pvalue + pr + lineWidth;
					g2d.setColor(bean.color);
					g2d.draw(new Line2D.Double(x1, y1, x2, y2));
				} else {
					x1 = x2;
					y1 = y2;
					x2 = px + pr + lineWidth;
					y2 = pvalue + pr + lineWidth;
					g2d.setColor(bean.color);
					g2d.draw(new Line2D.Double(x1, y1, x2, y2));
					x1 = x2;
					y1 = y2;
				}
			}

			g2d.setColor(bean.color);
			g2d.setStroke(THIN_STROKE);
			// A second pass draws the dots after all segments so they sit on top, with 5 pixel
			// dots for a selected line and 3 pixel dots otherwise.
			for (int j = 0; j < bean.points.size(); j++) {
				value = bean.points.get(j);
				pvalue = h - s * value - pr;
				px = (int) (subW * (j + 1) + x - pr);
				if (bean.select) {
					g2d.fill(new Ellipse2D.Double(px, pvalue, 5, 5));
				} else {
					g2d.fill(new Ellipse2D.Double(px, pvalue, 3, 3));
				}
			}
		}
	}

	@Override
	public void setMax_Yvalue(double maxYvalue) {
		// A smaller or equal maximum is ignored, so the vertical scale only grows until
		// resetGraph.
		if (maxYvalue <= max_Yvalue) {
			return;
		}
		vadd = 1.0;
		this.max_Yvalue = maxYvalue;
		calculateY();
	}

	@Override
	public void setMax_Xvalue(double maxXvalue) {
		if (maxXvalue <= max_Xvalue) {
			return;
		}
		// A horizontal maximum above 10 sets the horizontal step hadd to 0.1, and any smaller
		// maximum sets it to 1, before the scale is recomputed.
		if (maxXvalue > 10)
			hadd = 0.1;
		else
			hadd = 1;
		this.max_Xvalue = maxXvalue;
		calculateX();
	}

	@Override
	public void resetGraph() {
		// The lines and both maxima are cleared directly, since the setters only raise the
		// maximum.
		lineBeanList.clear();
		max_Xvalue = 0;
		max_Yvalue = 0;
		points.clear();
		calculateX();
		calculateY();
		repaintImage();
		repaint();
	}

	@Override
	public LinkedList<LegendBean> getChartLegenList() {
		LinkedList<LegendBean> list = new LinkedList<LegendBean>();
		Iterator<LineGraphPointBean> it = lineBeanList.iterator();
		while (it.hasNext()) {
			LineGraphPointBean bean = it.next();
			LegendBean legend = new LegendBean();
			// min is seeded from the first value, so every line must hold at least one point. max
			// is seeded with 0, so the reported maximum is never below 0.
			double min = bean.points.get(0), max = 0, sum = 0;
			for (int i = 0; i < bean.points.size(); i++) {
				double value = bean.points.get(i);
				sum += value;
				if (min > value) {
					min = value;
				}
				if (max < value) {
					max = value;
				}
			}
			legend.setMax(max);
			legend.setMin(min);
			legend.setAvg(sum / bean.points.size());
			// The median is taken from a sorted copy; an even count gives the mean of the middle two.
			legend.setMedian(MathUtils.median(bean.points));
			legend.setColor(bean.color);
			legend.setName(bean.getName());
			legend.setSelected(false);
			list.add(legend);
		}

		return list;
	}

	@Override
	protected void drawV_mark(Graphics2D g2d, int fw, int fh) {
		// 垂直方向刻度大小
		String text = null;
		// A tick is drawn every v_p pixels upward from h. Every fifth tick is longer, carries the
		// label round(j * vnum) and, above the baseline, a dashed grey grid line to the
		// component's right edge.
		for (int i = 0, j = 0; i < h; i += v_p, j++) {
			g2d.setStroke(DEFAULT_STROKE);
			g2d.setColor(Color.black);
			if (j % 5 != 0) {
				g2d.drawLine(x, h - j * v_p, x - 5, h - j * v_p);
			} else {
				g2d.drawLine(x - 7, h - j * v_p, x, h - j * v_p);
				text = String.valueOf(Math.round(j * vnum));
				// The label ends 7 pixels left of the axis, using fw per character as its width
				// estimate, and fh / 3 shifts it down to centre it on the tick.
				g2d.drawString(text, x - 7 - fw * (text.length()), h - j * v_p
						+ fh / 3);
				if (i != 0) {
					g2d.setStroke(DESH_LINE_STROKE);
					g2d.setColor(Color.gray);
					g2d.drawLine(x, h - j * v_p, this.getWidth(), h - j * v_p);
				}
			}
		}
	}

}

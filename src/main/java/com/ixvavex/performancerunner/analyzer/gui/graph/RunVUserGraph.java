/*
 * Draws point series as step lines. addPoint adds a series, lets its coordinates raise the axis
 * maxima, recalculates both axes and repaints. drawGraph then turns each pair of consecutive
 * points into a horizontal-then-vertical staircase. getChartLegenList derives min, max, mean and
 * median per series and maps each legend to its series in legendSeries. resetGraph empties the
 * series and zeroes the maxima.
 */
package com.ixvavex.performancerunner.analyzer.gui.graph;

import com.ixvavex.performancerunner.analyzer.gui.util.MathUtils;
import com.ixvavex.performancerunner.executant.gui.bean.LegendBean;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class RunVUserGraph extends LineGraph {
	private static final long serialVersionUID = 1L;

	/**
	 * Series are drawn in insertion order, so later series paint over earlier ones.
	 */
	private List<RunVUserGraphPointBean> points =new LinkedList<RunVUserGraphPointBean>();
	
	@Override
	protected void drawGraph(Graphics2D g2d) {
		Iterator<RunVUserGraphPointBean> it = points.iterator();
		double y1 = 0.0d,x1=x;
		while (it.hasNext()) {
			RunVUserGraphPointBean pointBean =  it.next();
			g2d.setColor(pointBean.getColor());
			// A selected series gets a 4px stroke so it stands out from the others.
			g2d.setStroke(pointBean.isSelect() ? new BasicStroke(4f) : BOLD_STROKE);
			
			Point2D tempPoint = null;
			for (Point2D p : pointBean.points){
				if(tempPoint==null)
					tempPoint = p;
				else{
					// Data to screen mapping, e.g. x=50, hnum=2, h_p=10 and a data x of 4 give 50
					// + (4/2)*10 = 70. Y is measured up from h.
					x1 = x + ((p.getX() / hnum) * h_p );
					y1 = h - ((p.getY() / vnum) * v_p);
					// The horizontal segment keeps the previous point's y up to the new x, so the
					// value holds until the next point.
					Line2D line = new Line2D.Double(x + ((tempPoint.getX() / hnum) * h_p ), h - ((tempPoint.getY() / vnum) * v_p),x1, h - ((tempPoint.getY() / vnum) * v_p) );
					g2d.draw(line);
					// The vertical segment at the new x then jumps from the old y to the new y.
					line =  new Line2D.Double(x1, h - ((tempPoint.getY() / vnum) * v_p),x1, h - ((p.getY() / vnum) * v_p) );
					g2d.draw(line);
					tempPoint = p;
				}
			}
		}
	}
	@Override
	public void setMax_Yvalue(double max_Yvalue) {
		// Axes only grow here; resetGraph sets both maxima back to 0 itself.
		if (max_Yvalue <=  this.max_Yvalue)
			return;
		this.vadd = 1d;
		this.max_Yvalue = max_Yvalue;
		calculateY();
	}

	@Override
	public void setMax_Xvalue(double max_Xvalue) {
		if (max_Xvalue <= this.max_Xvalue)
			return;
		// A new maximum of 11 gives hadd 0.1, while 10 or less gives 1.
		if(max_Xvalue>10)
			this.hadd = 0.1;
		else
			this.hadd = 1d;
		this.max_Xvalue = max_Xvalue;
		calculateX();
	}
	/**
	 * 添加points
	 */
	public void addPoint(RunVUserGraphPointBean point){
		for (Point2D p : point.getPoints()){
			// Every coordinate is offered to the setters, which ignore values not above the
			// current maximum.
			setMax_Xvalue((int)p.getX());
			setMax_Yvalue((int)p.getY());
		}
		points.add(point);
		// Recalculated even when neither setter changed anything.
		calculateX();
		calculateY();
		repaintImage();
		repaint();
	}
	
	 public void resetGraph() {
		// Zeroing lets the grow-only setters accept the next series' smaller values.
		max_Xvalue = 0;
		max_Yvalue = 0;
		points.clear();
		calculateX();
		calculateY();
		repaintImage();
		repaint();
	}
	
	 public LinkedList<LegendBean> getChartLegenList() {
		LinkedList<LegendBean> list = new LinkedList<LegendBean>();
		// legendSeries is rebuilt so each new legend object maps back to its series.
		legendSeries.clear();
		for (RunVUserGraphPointBean bean : points){
			LegendBean legend = new LegendBean();
			int value,min,max;
			double sum = 0d;
			// Each series needs at least one point, since the first y is read unconditionally.
			min = bean.points.get(0).y;
			max =0;
			for(int i =0;i<bean.points.size();i++){
				value = bean.points.get(i).y;
				sum += value;
				if(min>value)
					min = value;
				if(max<value)
					max = value;
			}
			legend.setMax(max);
			legend.setMin(min);
			value  = bean.points.size();
			// For y values 2, 4 and 9 this gives min 2, max 9 and avg 15/3 = 5.
			legend.setAvg(sum/value);
			// The median of the sorted y values: with 5 points the third smallest, with 4 the mean
			// of the two middle ones.
			List<Integer> ys = new LinkedList<Integer>();
			for (Point p : bean.points) {
				ys.add(p.y);
			}
			legend.setMedian(MathUtils.median(ys));
			legend.setColor(bean.color);
			legend.setName(bean.getName());
			legend.setSelected(false);
			list.add(legend);
			legendSeries.put(legend, bean);
		}
		return list;
	}
	 
	 protected void drawV_mark(Graphics2D g2d,int fw,int fh){
		String text = null;
		// Ticks are placed every v_p pixels up to h. Every fifth one is long, labelled and has a
		// gridline.
		for (int i = 0, j = 0; i < h; i += v_p, j++) {
			g2d.setStroke(DEFAULT_STROKE);
			g2d.setColor(Color.black);
			if (j % 5 != 0) {
				// 画出细的竖线坐标
				g2d.drawLine(x, h - j * v_p, x - 5, h - j * v_p);
			} else {// 每隔5格
				// 画出粗的竖线坐标
				g2d.drawLine(x - 7, h - j * v_p, x, h - j * v_p);
				// Labels show data values, e.g. j=5 with vnum=2 prints "10".
				text = "" + Math.round(j * vnum);
				g2d.drawString(text, x - 7 - fw * text.length(), h - j * v_p
						+ fh / 3);// 写上刻度值
				// At j=0 the line would fall on the horizontal axis itself.
				if (i != 0) {// 在纵轴上不用画线了，因为是纵轴
					// 画虚线
					g2d.setStroke(DESH_LINE_STROKE);
					g2d.setColor(Color.gray);
					g2d.drawLine(x, h - j * v_p, getWidth(), h - j * v_p);
				}
			}
		}
	}
}

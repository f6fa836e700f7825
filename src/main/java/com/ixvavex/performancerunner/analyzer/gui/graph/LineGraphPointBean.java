/*
 * Holds the ordered values of one chart line. addPoint appends a value and fires a "points"
 * property change, while the inherited single-value accessors are emptied out.
 */
package com.ixvavex.performancerunner.analyzer.gui.graph;

import java.util.LinkedList;

/**
 * 与线图对应的数据javabean
 * 
 */
public class LineGraphPointBean extends BaseGraphPointBean {

	private static final long serialVersionUID = 1L;
	public static final String PROPERTY_POINTS = "points";

	public LineGraphPointBean(){}

	protected LinkedList<Double> points = new LinkedList<Double>();

	public void addPoint(double value) {
		points.add(value);
		this.firePropertyChange(PROPERTY_POINTS, -1, value);
	}

	public void clearPoint() {
		points.clear();
	}

	/**
	 * Returns the live list itself, which the graph reads directly when drawing.
	 */
	public LinkedList<Double> getPoints() {
		return points;
	}
	
	@Override
	@Deprecated
	public void setValue(double value) {
	}
	
	@Override
	@Deprecated
	public double getValue() {
		return 0;
	}
}

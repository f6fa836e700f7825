/*
 * Holds one series of integer points for RunVUserGraph. It replaces the single value of its base
 * type with a point list and fires a property change per added point.
 */
package com.ixvavex.performancerunner.analyzer.gui.graph;

import java.awt.Point;
import java.util.LinkedList;

public class RunVUserGraphPointBean extends BaseGraphPointBean {
	private static final long serialVersionUID = 1L;
	
	public static final String PROPERTY_POINTS = "points"; //$NON-NLS-1$

	/**
	 * 点集
	 */
	protected LinkedList<Point> points = new LinkedList<Point>();
	
	/**
	 * Fires with -1 as the old value and the new point as the new value.
	 */
	public void addPoint(Point value){
		this.points.add(value);
		this.firePropertyChange(PROPERTY_POINTS, 
				Integer.valueOf(-1), value);
	}
	/**
	 * Clearing fires no property change.
	 */
	public void clearPoint(){
		this.points.clear();
	}
	public LinkedList<Point> getPoints() {
		return points;
	}
	public void setPoints(LinkedList<Point> points) {
		this.points = points;
	}
	/**
	 * Unused here. The series keeps its data in points instead.
	 */
	@Override
	@Deprecated
	public void setValue(double value) {
	}
	@Override
	@Deprecated
	public double getValue() {
		return 0.0d;
	}
	
	
}

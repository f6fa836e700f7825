/*
 * One bar value; setValue stores it silently and firePropertyChange() reports it.
 */
package com.ixvavex.performancerunner.analyzer.gui.graph;

/**
 * 柱状图中的一根柱子：一个数值。
 */
public class ColumnGraphPointBean extends BaseGraphPointBean {

	private static final long serialVersionUID = 1L;
	public static final String PROPERTY_VALUE = "value";

	private double value;

	@Override
	public void setValue(double value) {
		this.value = value;
	}

	@Override
	public double getValue() {
		return value;
	}

	/** 通知所属的柱组数值已改变 */
	public void firePropertyChange() {
		// A null old value makes PropertyChangeSupport deliver the event even when the value did
		// not change.
		firePropertyChange(PROPERTY_VALUE, null, value);
	}
}

/*
 * Base for one chart data series: a name, a colour and a selected flag that the charts read when
 * drawing, plus change notification to listeners such as the owning chart. The change support is
 * created on the first listener and is not serialized.
 */
package com.ixvavex.performancerunner.analyzer.gui.graph;

import java.awt.Color;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.Serializable;

/**
 * 图表数据系列的基类：名称、颜色、是否选中（选中的系列画粗线），
 * 数据变化时以 PropertyChange 事件通知所属的图表。
 */
public abstract class BaseGraphPointBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Stays null until the first listener is added, and again after deserialization.
	 */
	private transient PropertyChangeSupport support;

	private String name;
	protected Color color;
	/**
	 * Drawing code reads this directly: selected series get the bold stroke or a black outline.
	 */
	protected boolean select;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Color getColor() {
		return color;
	}

	public void setColor(Color color) {
		this.color = color;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}

	public abstract void setValue(double value);

	public abstract double getValue();

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		if (support == null) {
			support = new PropertyChangeSupport(this);
		}
		support.addPropertyChangeListener(listener);
	}

	protected void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
		// With no listener ever added, nothing is created and the event is dropped.
		if (support != null) {
			support.firePropertyChange(propertyName, oldValue, newValue);
		}
	}
}

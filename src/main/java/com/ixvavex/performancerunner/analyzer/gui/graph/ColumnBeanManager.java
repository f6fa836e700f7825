/*
 * One group of bars in the column chart, labelled by its name, which tracks the tallest bar so the
 * chart can size its vertical axis.
 */
package com.ixvavex.performancerunner.analyzer.gui.graph;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.LinkedList;

/**
 * 柱状图中的一组柱子（一个事务），名称即横轴上的分类标签，并记下组内最大值。
 */
public class ColumnBeanManager implements PropertyChangeListener {

	private String name;
	private final LinkedList<ColumnGraphPointBean> columns = new LinkedList<ColumnGraphPointBean>();
	/**
	 * Starts at 0 and only grows, so all-negative values leave it at 0.
	 */
	private double max;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/** 追加一根柱子，颜色保持调用者设定的 */
	public void addColumn(ColumnGraphPointBean bean) {
		columns.add(bean);
		max = Math.max(max, bean.getValue());
		// The max reflects a later setValue only once the bean calls firePropertyChange().
		bean.addPropertyChangeListener(this);
	}

	public LinkedList<ColumnGraphPointBean> getColumns() {
		return columns;
	}

	public double getMax() {
		return max;
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// Registered only on ColumnGraphPointBean sources in addColumn, so the cast holds.
		max = Math.max(max, ((ColumnGraphPointBean) evt.getSource()).getValue());
	}
}

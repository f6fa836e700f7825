/*
 * One legend row: name, colour, selected flag and the min, max, average and median of a series.
 */
package com.ixvavex.performancerunner.executant.gui.bean;

import java.awt.Color;

/**
 * 图例表的一行：一条曲线的名称、颜色与最小、最大、平均、中位值。
 */
public class LegendBean extends BaseObject {

	private static final long serialVersionUID = 1L;

	private Color color;
	/**
	 * Read by BaseGraph.reDraw to mark its series as selected, and by Column3DGraph to outline
	 * bars of the same colour.
	 */
	private boolean selected;
	private double min;
	private double max;
	private double avg;
	/**
	 * Set from the sorted points; for an even count it is the mean of the two middle values.
	 */
	private double median;

	public Color getColor() {
		return color;
	}

	public void setColor(Color color) {
		this.color = color;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public double getMin() {
		return min;
	}

	public void setMin(double min) {
		this.min = min;
	}

	public double getMax() {
		return max;
	}

	public void setMax(double max) {
		this.max = max;
	}

	public double getAvg() {
		return avg;
	}

	public void setAvg(double avg) {
		this.avg = avg;
	}

	public double getMedian() {
		return median;
	}

	public void setMedian(double median) {
		this.median = median;
	}
}

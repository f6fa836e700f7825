/*
 * One SLA range with its bounds and comparison marks; toString builds the column heading from
 * them.
 */
package com.ixvavex.performancerunner.executant.gui.bean;

/**
 * SLA加压指标的一个区间：type 1 小于，2 介于，3 大于；列标题如 "<10"、">10 <20"。
 */
public class CriteriaBean extends BaseObject {

	private static final long serialVersionUID = 1L;

	private int type;
	private String mark_1;
	private String mark_2;
	private double value_1;
	private double value_2;

	@Override
	public String toString() {
		// Example: "<" and 10 with no second mark give "<10"; adding "<" and 20.5 gives ">10
		// <20.5" when the first mark is ">".
		String text = mark_1 + number(value_1);
		return mark_2 == null ? text : text + " " + mark_2 + number(value_2);
	}

	/** 整数不带小数点 */
	private static String number(double value) {
		// Example: 10.0 prints as "10", 2.5 as "2.5".
		return value == (long) value ? String.valueOf((long) value) : String.valueOf(value);
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getMark_1() {
		return mark_1;
	}

	public void setMark_1(String mark_1) {
		this.mark_1 = mark_1;
	}

	public String getMark_2() {
		return mark_2;
	}

	public void setMark_2(String mark_2) {
		this.mark_2 = mark_2;
	}

	public double getValue_1() {
		return value_1;
	}

	public void setValue_1(double value_1) {
		this.value_1 = value_1;
	}

	public double getValue_2() {
		return value_2;
	}

	public void setValue_2(double value_2) {
		this.value_2 = value_2;
	}
}

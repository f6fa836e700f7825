/*
 * Holds one transaction's name with its passed and failed values.
 */
package com.ixvavex.performancerunner.entity;

/**
 * 一个事务的统计：名称、通过数、失败数（trans.txt 的一行）。
 */
public class Transaction {

	private String name;
	private double passedValue;
	private double failedValue;

	public void setName(String name) {
		this.name = name;
	}

	public void setPassedValue(double passedValue) {
		this.passedValue = passedValue;
	}

	public void setFailedValue(double failedValue) {
		this.failedValue = failedValue;
	}
}

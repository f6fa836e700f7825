/*
 * Stores one SLA rule's settings as plain properties: the rule type, whether thresholds are per
 * transaction or averaged by load criteria, the load criteria kind with its CriteriaBean list, a
 * measurement name and a single threshold value. getTypeNameByType turns a type code into display
 * text through StringManager.
 */
package com.ixvavex.performancerunner.executant.gui.bean;

import com.ixvavex.util.StringManager;

import java.util.LinkedList;

/**
 * 一条SLA规则。type 1 响应时间，2 错误数，3 总点击数，4 平均点击数，5 总吞吐量，6 平均吞吐量；
 * status 0 按事务设阈值，否则按加压指标取平均；loadCriteriaType 0 无，1 VUser，2 吞吐量，
 * 3 每秒点击，4 每秒事务，5 每秒通过事务。
 */
public class SLABean extends BaseObject {

	private static final long serialVersionUID = 1L;

	private int type;
	/**
	 * An Integer starting at 0, so a new rule sets its thresholds per transaction until setStatus
	 * changes it.
	 */
	private Integer status = 0;
	private int loadCriteriaType;
	private LinkedList<CriteriaBean> criteriaList = new LinkedList<CriteriaBean>();
	private String measurement;
	private double thresholdsValue;

	/** 类型的显示名称，ID 为 "SLABean.type." 加类型 */
	public static String getTypeNameByType(int type) {
		// For example, type 3 looks up the ID SLABean.type.3.
		return StringManager.getSringById("SLABean.type." + type);
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public int getLoadCriteriaType() {
		return loadCriteriaType;
	}

	public void setLoadCriteriaType(int loadCriteriaType) {
		this.loadCriteriaType = loadCriteriaType;
	}

	public LinkedList<CriteriaBean> getCriteriaList() {
		return criteriaList;
	}

	public void setCriteriaList(LinkedList<CriteriaBean> criteriaList) {
		// Replaces the list reference itself, so a caller still holding the list from
		// getCriteriaList keeps editing the old one.
		this.criteriaList = criteriaList;
	}

	public String getMeasurement() {
		return measurement;
	}

	public void setMeasurement(String measurement) {
		this.measurement = measurement;
	}

	public double getThresholdsValue() {
		return thresholdsValue;
	}

	public void setThresholdsValue(double thresholdsValue) {
		this.thresholdsValue = thresholdsValue;
	}
}

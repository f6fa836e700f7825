/*
 * Holds one transaction's timing statistics and pass and fail counts as protected fields with
 * matching getters and setters. Subclasses may write the fields directly, as TransactionInfoBean
 * does for min, max and avg, bypassing the setters. Nothing here derives one value from another or
 * keeps min ≤ avg ≤ max; each setter just stores what it is given.
 */
package com.ixvavex.performancerunner.executant.gui.bean;

public class SimpleTransactionBean extends BaseObject {

	private static final long serialVersionUID = 1L;
	protected double avg;// 平均响应时间、单位ms
	protected int faild;// 失败个数
	protected double last;// 最后一次执行时间、单位ms
	protected double max;// 最大响应时间、单位ms
	protected double min;// 最小响应时间、单位ms
	protected int passed;// 通过个数
	protected double sta;// 总执行时间、单位ms
	/**
	 * Explicit 0 matches Java's default for a double; only setThresgholdsValue changes it in this
	 * class.
	 */
	protected double thresgholdsValue = 0;
	protected double duration; 
	protected int stoped;
	/**
	 * currentPass and currentFailed are stored apart from passed and faild, and no code here keeps
	 * the two pairs in step.
	 */
	protected int currentPass;
	protected int currentFailed;
	protected long seconds;

	public int getCurrentPass() {
		return currentPass;
	}

	public void setCurrentPass(int currentPass) {
		this.currentPass = currentPass;
	}

	public int getCurrentFailed() {
		return currentFailed;
	}

	public void setCurrentFailed(int currentFailed) {
		this.currentFailed = currentFailed;
	}

	public int getStoped() {
		return stoped;
	}

	public void setStoped(int stoped) {
		this.stoped = stoped;
	}

	public double getDuration() {
		return duration;
	}

	public void setDuration(double duration) {
		this.duration = duration;
	}

	public double getAvg() {
		return avg;
	}

	public int getFaild() {
		return faild;
	}

	public double getLast() {
		return last;
	}

	public double getMax() {
		return max;
	}

	public double getMin() {
		return min;
	}

	public int getPassed() {
		return passed;
	}

	public double getSta() {
		return sta;
	}

	public double getThresgholdsValue() {
		return thresgholdsValue;
	}

	/**
	 * On a TransactionInfoBean this value is overwritten whenever addPoint recomputes, so a value
	 * set here lasts only until the next point.
	 */
	public void setAvg(double avg) {
		this.avg = avg;
	}

	public void setFaild(int faild) {
		this.faild = faild;
	}

	public void setLast(double last) {
		this.last = last;
	}

	public void setMax(double max) {
		this.max = max;
	}

	public void setMin(double min) {
		this.min = min;
	}

	public void setPassed(int passed) {
		this.passed = passed;
	}

	public void setSta(double sta) {
		this.sta = sta;
	}

	public void setThresgholdsValue(double thresgholdsValue) {
		this.thresgholdsValue = thresgholdsValue;
	}

    /**
     * @param seconds the seconds to set
     */
	public void setSeconds(long seconds) {
		this.seconds = seconds;
	}

    /**
     * @return the seconds
     */
	public long getSeconds() {
		return seconds ;
	}

}

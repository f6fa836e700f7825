/*
 * Records one transaction curve as three parallel series, duration, passed and failed, each held
 * as a CompressArray for charting and as a raw list, together with the second at which each sample
 * was taken. addValue is the only method that appends to all seven containers at once, so index i
 * refers to the same sample in every list.
 */
package com.ixvavex.performancerunner.analyzer.gui.util;

import com.ixvavex.performancerunner.executant.gui.bean.BaseObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Transaction的压缩数据
 */
public class CompressTranInfoArray extends BaseObject{

	private static final long serialVersionUID = 1L;
	
	/** 原数据的存放 */
	private CompressArray durArray = new CompressArray();
	private CompressArray passArray = new CompressArray();
	private CompressArray failedArray = new CompressArray();
	
	private List<Double> durationList = new ArrayList<Double>();
	private List<Double> passedList = new ArrayList<Double>();
	private List<Double> failedList = new ArrayList<Double>();
	private List<Long> secondsList = new ArrayList<Long>();
	
	/**
	 * Each call appends exactly one entry to each of the seven containers, so the lists stay the
	 * same length. Each CompressArray also keeps its own raw tpsList, so every value is stored
	 * twice.
	 */
	public void addValue(double durValue, double passedValue,  double failedValue,  long seconds) {
		durArray.addValue(durValue);
		passArray.addValue(passedValue);
		failedArray.addValue(failedValue);
		this.durationList.add(durValue);
		this.passedList.add(passedValue);
		this.failedList.add(failedValue);
		this.secondsList.add(seconds);
	}


	public List<Double> getDurationList() {
		return durationList;
	}


	public void setDurationList(List<Double> durationList) {
		this.durationList = durationList;
	}


	public CompressArray getDurArray() {
		return durArray;
	}


	/**
	 * The setters replace one part independently; a caller using them must keep the lists at equal
	 * lengths, or the sample indices no longer line up.
	 */
	public void setDurArray(CompressArray durArray) {
		this.durArray = durArray;
	}


	public CompressArray getPassArray() {
		return passArray;
	}


	public void setPassArray(CompressArray passArray) {
		this.passArray = passArray;
	}


	public CompressArray getFailedArray() {
		return failedArray;
	}


	public void setFailedArray(CompressArray failedArray) {
		this.failedArray = failedArray;
	}
	
	/**
	 * Returns the compressed array held by the duration CompressArray, not the raw durationList.
	 */
	public double[] getDur() {
		return this.durArray.getArray();
	}
	
	public double[] getPass() {
		return this.passArray.getArray();
	}
	
	public double[] getFailed() {
		return this.failedArray.getArray();
	}


	public List<Double> getPassedList() {
		return passedList;
	}


	public void setPassedList(List<Double> passedList) {
		this.passedList = passedList;
	}


	public List<Long> getSecondsList() {
		return secondsList;
	}


	public void setSecondsList(List<Long> secondsList) {
		this.secondsList = secondsList;
	}


	public List<Double> getFailedList() {
		return failedList;
	}


	public void setFailedList(List<Double> failedList) {
		this.failedList = failedList;
	}

}

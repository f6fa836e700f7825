/*
 * Keeps one curve within a fixed 4500-slot array by halving its resolution each time another 4500
 * values have arrived, while tpsList keeps every raw value. Up to 4500 values go straight into
 * array. After that, values fill tmpArray, and each time tmpArray is full the old array is
 * averaged in pairs into its first half and the new block into its second half.
 */
package com.ixvavex.performancerunner.analyzer.gui.util;

import com.ixvavex.performancerunner.executant.gui.bean.BaseObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 曲线的压缩数据
 */
public class CompressArray extends BaseObject{

	private static final long serialVersionUID = 1L;
	/** 单个曲线最大的点数 */
	private static final int size = 4500;
	
	/** 原数据的存放 */
	private double[] array = new double[size];
	
	/** 临时的数据 */
	private double[] tmpArray = new double[size];
	
	/** 取点的计数 */
	private int count = 0;
	
	private List<Double>tpsList=new ArrayList<Double>();
	public List<Double> getTpsList() {
		return tpsList;
	}
	public void setTpsList(List<Double> tpsList) {
		this.tpsList = tpsList;
	}
	
	public void addValue(double durValue) {
		
		tpsList.add(durValue);
		// While count is below 4500 the value is stored unchanged at its own index.
		if(count<size){
			array[count] = durValue;
			count+=1;
			return;
		}
		// At count 4500 the value goes to tmpArray[0]; once count reaches 9000, array[0] becomes
		// (v0+v1)/2 and array[2250] becomes (v4500+v4501)/2.
		int sub = count % size;
		tmpArray[sub]=durValue;
		//存放tmp数据
		count+=1;
		
		// tmp数据存满后进行压缩
		if(count%size==0){

			int index=0;
			for(int i=0; i<array.length-1;i+=2)
			{
				/* += 压缩公式 += */
				array[index] = (array[i]+array[i+1])/2;
				index+=1;
			}

			for(int i=0; i<array.length-1;i+=2)
			{
				/* += 压缩公式 += */
				array[index] = (tmpArray[i]+tmpArray[i+1])/2;
				index+=1;
			}
		}
		
		return;
	}

	
	/** 取得压缩好的数据 */
	public double[] getArray() {
		return array;
	}

	public void setArray(double[] array) {
		this.array = array;
	}

}

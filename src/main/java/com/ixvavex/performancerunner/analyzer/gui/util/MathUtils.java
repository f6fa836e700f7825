/*
 * Static statistics over numeric samples: mean, sample standard deviation, standard scores and
 * median. calculateStandardScore computes the mean first and passes it into calculateSTD, and
 * stDev repeats that calculation on its own.
 */
package com.ixvavex.performancerunner.analyzer.gui.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 提供相关算法的toolcls
 */
public class MathUtils {
	
	private MathUtils() {
		super();
	}
	
	/**
	 * Returns {mean, standard deviation, List of z-scores}. For {2,4,6}: the mean is 4, the
	 * squared deviations sum to 8, 8/2 = 4, so the deviation is 2 and the z-scores are -1, 0, 1.
	 * Constant input gives a deviation of 0, so every z-score is NaN.
	 */
	public static Object[] calculateStandardScore(double[] rawScores) {
		List<Double> listStandardScore = new ArrayList<Double>();
		double scoreMean = calculateScoreMean(rawScores);
		double standardDeviation = calculateSTD(rawScores, scoreMean);

		for(int i=0;i<rawScores.length;i++){
			double standardScore = (rawScores[i] - scoreMean) / standardDeviation;
			listStandardScore.add(i, standardScore);
		}

		Object[] consolidateValues = new Object[3];
		consolidateValues[0] = scoreMean;
		consolidateValues[1] = standardDeviation;
		consolidateValues[2] = listStandardScore;

		return consolidateValues;
	}

	public static double calculateScoreMean(double[] rawScores) {
		double scoreAll = 0;
		for (Double score : rawScores){
			scoreAll += score;
		}
		// An empty array gives 0/0, which is NaN.
		return scoreAll/rawScores.length;
	}

	protected static double calculateSTD(double[] rawScores , double scoreMean) {
		double allSquare = 0;
		for(Double rawScore : rawScores){
			allSquare += Math.pow(rawScore - scoreMean , 2);
		}
		// Divides by n-1 (sample standard deviation), so a single value gives 0/0, which is NaN.
		double denominator = rawScores.length-1;
		return Math.sqrt(allSquare/denominator);
    }
	
	/* 标准偏差*/
	public static   double stDev(double arrData[])  {  
		double xSum = 0;    //数组元素的和   
		double xAvg = 0;    //数组元素的平均值   
		double sSum = 0;    //离差平方和
		double tmpStDev = 0;    //标准偏差   
		int arrNum = arrData.length;     //数组元素的个数   
		int i=0,j=0;  

		for(i=0;i<arrNum;i++)  {  
			xSum = xSum + arrData[i];  
		}  
		xAvg = xSum / arrNum;         

		for(j=0;j<arrNum;j++)  {  
			sSum += Math.pow((arrData[j] - xAvg),2);         
		}  
		// Same n-1 formula as calculateSTD, but it computes the mean itself.
		tmpStDev = Math.sqrt(sSum/(arrNum-1));   

		return tmpStDev;  
	}	

	/* 中位数: the middle of the sorted values; an even count gives the mean of the middle two. */
	public static double median(List<? extends Number> values) {
		double[] sorted = new double[values.size()];
		int i = 0;
		for (Number value : values) {
			sorted[i++] = value.doubleValue();
		}
		Arrays.sort(sorted);
		int n = sorted.length;
		// {3,1,2} sorts to 1,2,3 and gives 2; {4,1,3,2} gives (2+3)/2 = 2.5. An empty list reads
		// index -1 and throws ArrayIndexOutOfBoundsException.
		return n % 2 == 1 ? sorted[n / 2] : (sorted[n / 2 - 1] + sorted[n / 2]) / 2;
	}
}

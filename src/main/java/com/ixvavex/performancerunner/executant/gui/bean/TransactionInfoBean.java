/*
 * Keeps a bounded, down-sampled history of one transaction's values for a line graph and
 * recomputes min, max and avg over it. addPoint fills the 20-slot array first, then queues values
 * in points; when the queue reaches listLen, array pairs are averaged into its first half, the
 * queue is averaged in chunks into the second half, the queue is cleared and listLen doubles. Each
 * add rebuilds the attached LineGraphPointBean from at most 20 sampled values, so setPointBean
 * must run before the first addPoint.
 */
package com.ixvavex.performancerunner.executant.gui.bean;

import com.ixvavex.performancerunner.analyzer.gui.graph.LineGraphPointBean;
import com.ixvavex.performancerunner.analyzer.gui.util.ColorManager;

import java.awt.Color;
import java.util.Iterator;
import java.util.LinkedList;

public class TransactionInfoBean extends SimpleTransactionBean {

	private static final long serialVersionUID = 1L;

	public static final String VALUE_PROPERTY_CHANGE = "value_change";
	public static final int MAX_LNEGTH = 20; // 绘图坐标上一次显示的点数

	private transient LinkedList<Double> points;

	private transient double[] array = new double[MAX_LNEGTH];
	private transient int arrayCount = 0; // 代表数组点的总个数
	private transient int listLen = MAX_LNEGTH; // 代表数组压完MAX_LNEGTH个点后，再压listLen个点，该数值再＊2
	private transient ColorManager colorManager = new ColorManager();
	private transient boolean selected;
	private transient Color dataColor;
	private LineGraphPointBean pointBean; // 该类主要是协助LineGraph类显示界面

	public TransactionInfoBean() {
		points = new LinkedList<Double>();
		dataColor = colorManager.getRGB();
	}

	/**
	 * 添加点
	 */
	public void addPoint(double value) {
		if (arrayCount < MAX_LNEGTH) {
			array[arrayCount] = value;
			arrayCount++;
			caculateArray(array, arrayCount);
		} else {
			points.add(value);
			if (points.size() == listLen) {
				// Averages neighbours 0-1, 2-3 … 18-19 into slots 0-9, so older history covers the
				// same span with half the slots.
				for (int i = 0; i < array.length; i += 2) {
					array[i >> 1] = (array[i] + array[i + 1]) / 2.0;
				}
				int index = array.length >> 1;
				// listLen is always 20 times a power of two, so listLen/10 values per chunk yield
				// exactly 10 averages for slots 10-19; at listLen 40, each slot averages 4 values.
				int listCompress = listLen / 10; // 将数据压成MAX_LNEGTH个点
				Iterator<Double> itr = points.iterator();
				int listCount = 0;
				double sum = 0;
				while (itr.hasNext()) {
					double temp = itr.next();
					sum += temp;
					listCount++;
					if (listCount == listCompress) {
						array[index] = sum / listCompress;
						index++;
						listCount = 0;
						sum = 0;
					} // end if
				} // end while
				points.clear();
				listLen *= 2;
			}
		}
		pointBean.clearPoint();
		int size = this.getArrayCount();
		// Spreads 20 picks over array plus queue: with 10 queued values space is 1.5, so j = 1, 2,
		// 3 pick slots 2, 3, 5, and slots of 20 and above map to points[index - 20].
		float space = 1 + (points.size() / (float) MAX_LNEGTH);
		size += points.size();
		size = size > MAX_LNEGTH ? MAX_LNEGTH : size;
		double[] tempArray = new double[size];
		for (int j = 0; j < size; j++) {
			int index = (int) ((space * j) + 0.5);
			if (index < this.getArrayCount()) {
				pointBean.addPoint(this.getArray()[index]);
				tempArray[j] = this.getArray()[index];
			} else {
				index = index - MAX_LNEGTH;
				pointBean.addPoint(points.get(index));
				tempArray[j] = points.get(index);
			}
		}
		caculateArray(tempArray, size);
	}

	private void caculateArray(double[] array, int size) {
		this.min = array[0];
		this.max = array[0];
		double sum = array[0];
		for (int i = 1; i < arrayCount; i++) {
			if (this.min > array[i]) {
				min = array[i];
			}
			if (this.max < array[i]) {
				max = array[i];
			}
			sum += array[i];
		}
		this.avg = sum / size;
		firePropertyChange(VALUE_PROPERTY_CHANGE, true, false);
	}

	public LinkedList<Double> getPoints() {
		return points;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
		if (pointBean != null) {
			pointBean.setSelect(selected);
		}
	}
	
	public Color getDataColor() {
		return dataColor;
	}

	public void setDataColor(Color dataColor) {
		this.dataColor = dataColor;
	}

	public double[] getArray() {
		return array;
	}

	public int getArrayCount() {
		return arrayCount;
	}

	/** 已加入的点数：每次压缩后 array 覆盖 listLen 个点 */
	public int getCount() {
		// After 20 array values plus 20 queued ones compress, listLen is 40 and this gives 40 - 20
		// + 20 + 0 = 40.
		return listLen - MAX_LNEGTH + arrayCount + points.size();
	}

	public LineGraphPointBean getPointBean() {
		return pointBean;
	}

	public void setPointBean(LineGraphPointBean pointBean) {
		this.pointBean = pointBean;
	}
}

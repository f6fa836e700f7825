/*
 * Transaction report frame around a TransactionGraph that starts in clean mode, with new
 * transactions passed straight to the graph.
 */
package com.ixvavex.performancerunner.analyzer.gui.chart;

import com.ixvavex.performancerunner.analyzer.gui.graph.TransactionGraph;
import com.ixvavex.performancerunner.executant.gui.bean.TransactionInfoBean;

import java.awt.Color;

public class ChartReport_Transaction extends ChartReport_Abstract {

	private static final long serialVersionUID = 1L;

	/**
	 * Create the panel.
	 */
	public ChartReport_Transaction(TransactionGraph drawPane) {
		super(drawPane);

		setBackground(Color.WHITE);

		drawPane.getParent().setBackground(Color.white);
		drawPane.setClean(true); // 默认清空
		// Reapplies the stored titles to the labels; none has been set yet at this point.
		this.setClean(true);

	}

	/**
	 * 添加数据
	 * 
	 * @param transaction
	 *            事务记录
	 */
	public void addTransaction(TransactionInfoBean transaction) {
		((TransactionGraph) drawPane).addTransaction(transaction);
	}
}

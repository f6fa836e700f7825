/*
 * Report frame around any caller-supplied BaseGraph, titled with the same string keys the action
 * report uses, so both show the same three titles.
 */
package com.ixvavex.performancerunner.analyzer.gui.chart;

import com.ixvavex.performancerunner.analyzer.gui.graph.BaseGraph;
import com.ixvavex.util.StringManager;

/**
 * <p>
 * Description：result report
 * </p>
 */
public class ChartReport_Result extends ChartReport_Abstract {

	private static final long serialVersionUID = 1L;

	/**
	 * Create the panel.
	 */
	public ChartReport_Result(BaseGraph pane) {
		super(pane);

		this.setTopTitle(StringManager
				.getSringById("ChartReport_Action.topTitle"));
		this.setLeftTitle(StringManager
				.getSringById("ChartReport_Action.leftTitle"));
		this.setBottomTitle(StringManager
				.getSringById("ChartReport_Action.bottomTitle"));

	}
}

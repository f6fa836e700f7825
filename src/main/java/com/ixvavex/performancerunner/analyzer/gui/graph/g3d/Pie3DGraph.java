/*
 * Chart whose drawing hooks and reset all do nothing, so any rebuilt image shows only the
 * background, and its legend is always empty.
 */
package com.ixvavex.performancerunner.analyzer.gui.graph.g3d;

import com.ixvavex.performancerunner.analyzer.gui.graph.BaseGraph;
import com.ixvavex.performancerunner.executant.gui.bean.LegendBean;

import java.awt.Graphics2D;
import java.util.LinkedList;

/**
 * 三维饼图（报表类型 "pie"）。没有报表为它加载数据，所以它只是一块空白图面，图例为空。
 */
public class Pie3DGraph extends BaseGraph {

	private static final long serialVersionUID = 1L;

	@Override
	protected void drawGraph(Graphics2D g2d) {
	}

	@Override
	protected void drawH_mark(Graphics2D g2d, int fw, int fh) {
	}

	@Override
	protected void drawV_mark(Graphics2D g2d, int fw, int fh) {
	}

	@Override
	public void resetGraph() {
	}

	@Override
	public LinkedList<LegendBean> getChartLegenList() {
		return new LinkedList<LegendBean>();
	}
}

/*
 * Action report that places a new ActionGraph in the report frame, titles it from string
 * resources, and forwards project lists and resets to that graph.
 */
package com.ixvavex.performancerunner.analyzer.gui.chart;

import com.ixvavex.performancerunner.analyzer.gui.graph.ActionGraph;
import com.ixvavex.performancerunner.executant.gui.bean.ProjectBean;
import com.ixvavex.util.StringManager;

import java.awt.Color;
import java.util.List;

public class ChartReport_Action extends ChartReport_Abstract {

	private static final long serialVersionUID = 1L;

	/**
	 * 创建Panel
	 */
	public ChartReport_Action() {
		super(new ActionGraph());

		setBackground(Color.WHITE);

		this.setTopTitle(StringManager
				.getSringById("ChartReport_Action.topTitle"));
		this.setLeftTitle(StringManager
				.getSringById("ChartReport_Action.leftTitle"));
		this.setBottomTitle(StringManager
				.getSringById("ChartReport_Action.bottomTitle"));

		// The graph's parent is the frame's centre panel, so this sets that panel's background.
		drawPane.getParent().setBackground(Color.white);
	}

	/**
	 * The cast holds because the constructor hands the frame an ActionGraph.
	 */
	public void setProjectList(List<ProjectBean> projectList) {
		((ActionGraph) drawPane).setProjectList(projectList);
	}

	public void resetInfo() {
		((ActionGraph) drawPane).resetInfo();
	}
}

/*
 * Plots each project's planned VUser count over time as a polyline. reDraw runs plan on every
 * project in list order to rebuild three parallel lists (project, points, and the action owning
 * each point), then calls the base redraw. drawGraph joins consecutive points in the project's
 * colour and draws a segment bold when the action owning its end point is selected.
 */
package com.ixvavex.performancerunner.analyzer.gui.graph;

import com.ixvavex.performancerunner.executant.gui.bean.ActionBean;
import com.ixvavex.performancerunner.executant.gui.bean.ProjectBean;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 执行器设计页的计划图：每个项目组按它的动作（开始、启动 VUser、持续、停止）画出
 * VUser 数（Y）随时间（X，秒）变化的阶梯线，规则与 Scen2Analyzer.saveRunVuserGraphData 相同。
 * 选中的动作所画的线段加粗。
 */
public class ActionGraph extends LineGraph {

	private static final long serialVersionUID = 1L;

	private List<ProjectBean> projectList;

	/** 每个项目的折点 {秒, VUser 数}，以及画到该折点的线段所属的动作 */
	private final LinkedList<ProjectBean> planProjects = new LinkedList<ProjectBean>();
	/**
	 * Index i in all three lists refers to the same project; they are cleared and appended
	 * together.
	 */
	private final LinkedList<List<double[]>> planPoints = new LinkedList<List<double[]>>();
	private final LinkedList<List<ActionBean>> planOwners = new LinkedList<List<ActionBean>>();

	public ActionGraph() {
		hdataType = 1;
		setBackground(Color.white);
	}

	/** null 表示没有项目组 */
	public void setProjectList(List<ProjectBean> projectList) {
		this.projectList = projectList;
		reDraw();
		repaint();
	}

	public void resetInfo() {
		setProjectList(null);
	}

	/** 选中的动作改变后重画 */
	public void firePropertyChange() {
		reDraw();
		repaint();
	}

	@Override
	public void reDraw() {
		planProjects.clear();
		planPoints.clear();
		planOwners.clear();
		max_Xvalue = 0;
		max_Yvalue = 0;
		if (projectList != null) {
			// Shared across projects, so a mode-3 start can use the end time of a project planned
			// earlier in the list. A later or unknown project leaves the start at 0, and duplicate
			// names keep the last end time.
			Map<String, Double> ends = new HashMap<String, Double>();
			for (ProjectBean project : projectList) {
				plan(project, ends);
			}
		}
		super.reDraw();
	}

	private void plan(ProjectBean project, Map<String, Double> ends) {
		List<double[]> points = new LinkedList<double[]>();
		List<ActionBean> owners = new LinkedList<ActionBean>();
		planProjects.add(project);
		planPoints.add(points);
		planOwners.add(owners);

		// 开始：1 立即，2 延时 time 秒，3 在另一项目组结束时
		ActionBean a = project.getActionBeanByType(1);
		double t = 0;
		if (a.getMode() == 2) {
			t = a.getTime();
		} else if (a.getMode() == 3 && ends.get(a.getStart_beginScript()) != null) {
			t = ends.get(a.getStart_beginScript());
		}
		int n = 0;
		add(points, owners, a, t, n);

		// 启动 VUser：1 全部同时，2 每 time 秒启动 user 个
		a = project.getActionBeanByType(3);
		int count = a.getVuserCount();
		// A batch size of zero or less falls back to starting all users at once, so the batch loop
		// below always advances n.
		if (a.getMode() != 2 || a.getUser() <= 0) {
			n = count;
			add(points, owners, a, t, n);
		} else {
			// Example: count 10, user 4, time 5 yields (0,4), (5,4), (5,8), (10,8), (10,10), a
			// staircase with its rises at each batch time.
			while (n < count) {
				if (n > 0) {
					t += a.getTime();
					add(points, owners, a, t, n);
				}
				n = Math.min(count, n + a.getUser());
				add(points, owners, a, t, n);
			}
		}

		// 持续：1 直到运行完（画一段 20 秒的平线，无停止动作），2 持续 dur_days 天加 time 秒
		a = project.getActionBeanByType(4);
		// The recorded end time is the close of this 20-second segment, and no stop points are
		// added.
		if (a.getMode() != 2) {
			t += 20;
			add(points, owners, a, t, n);
			ends.put(project.getName(), t);
			return;
		}
		t += a.getDur_days() * 86400.0 + a.getTime();
		add(points, owners, a, t, n);

		// 停止：1 全部同时，2 每 time 秒停止 user 个
		a = project.getActionBeanByType(5);
		if (a.getMode() != 2 || a.getUser() <= 0) {
			add(points, owners, a, t, 0);
		} else {
			// Continuing the example with the duration ending at 40 and a stop of user 4, time 5:
			// (40,6), (45,6), (45,2), (50,2), (50,0), so the project ends at 50.
			while (n > 0) {
				n = Math.max(0, n - a.getUser());
				add(points, owners, a, t, n);
				if (n > 0) {
					t += a.getTime();
					add(points, owners, a, t, n);
				}
			}
		}
		ends.put(project.getName(), t);
	}

	private void add(List<double[]> points, List<ActionBean> owners, ActionBean a, double t, int n) {
		points.add(new double[] { t, n });
		owners.add(a);
		setMax_Xvalue(t);
		setMax_Yvalue(n);
	}

	@Override
	protected void drawGraph(Graphics2D g2d) {
		for (int i = 0; i < planProjects.size(); i++) {
			g2d.setColor(planProjects.get(i).getColor());
			List<double[]> points = planPoints.get(i);
			List<ActionBean> owners = planOwners.get(i);
			for (int k = 1; k < points.size(); k++) {
				double[] p = points.get(k - 1), q = points.get(k);
				// Segment k runs from point k-1 to point k and is styled by owners.get(k), so the
				// rise to the first batch belongs to the start-VUser action.
				g2d.setStroke(owners.get(k).isSelect() ? BOLD_STROKE : DEFAULT_STROKE);
				// Y is subtracted from h because screen Y grows downward, so larger VUser counts
				// are drawn higher.
				g2d.draw(new Line2D.Double(x + p[0] / hnum * h_p, h - p[1] / vnum * v_p,
						x + q[0] / hnum * h_p, h - q[1] / vnum * v_p));
			}
		}
	}
}

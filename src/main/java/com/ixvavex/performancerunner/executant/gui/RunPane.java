/*
 * Builds the run panel: a vertical split whose top half holds the project group table, a button
 * column and the scenario status table, and whose bottom half splits into a report tree with a
 * chart preview and the transaction table below. Start and stop are two linked actions that share
 * one delegate, and their enabled state is read from the static Application.running flag. initTree
 * must be called before the first start click, because the start action calls initPreview, which
 * reads reportTree. initPreview runs only once and preloads up to four charts. Selecting a row in
 * the transaction table redraws the preview's selected chart.
 */
package com.ixvavex.performancerunner.executant.gui;

import com.ixvavex.performancerunner.analyzer.gui.chart.ChartReport_Transaction;
import com.ixvavex.performancerunner.analyzer.gui.chart.PreviewTransactionChartPane;
import com.ixvavex.performancerunner.analyzer.gui.dialog.TransactionRunStatusInfoDialog;
import com.ixvavex.performancerunner.analyzer.gui.table.ReportTransactionTableModel;
import com.ixvavex.performancerunner.analyzer.gui.table.ReportTransactionTableRenderer;
import com.ixvavex.performancerunner.analyzer.gui.table.ScenanrioGroupTableCellRenderer;
import com.ixvavex.performancerunner.analyzer.gui.table.ScenanrioRunTableModel;
import com.ixvavex.performancerunner.analyzer.gui.table.ScenarioStatusTableModel;
import com.ixvavex.performancerunner.analyzer.gui.tree.ExecutantChartReportInfoTreeNode;
import com.ixvavex.performancerunner.analyzer.gui.util.Application;
import com.ixvavex.performancerunner.executant.action.Executant_RunPaneAction;
import com.ixvavex.performancerunner.executant.action.enableaction.EnableButtonAction;
import com.ixvavex.performancerunner.executant.gui.bean.ScenarioBean;
import com.ixvavex.performancerunner.mainframe.gui.Manager_Config;
import com.ixvavex.util.StringManager;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Action;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.JTableHeader;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * 执行面版
 * <JSPLITPAN>:
 * 	--<JPANLE>
 * 		--project group table
 * 		--scenario status table
 * 	--<JSPLITPAN>
 * 		--<JPANEL>
 * 			--transaction tree
 * 			--<PreviewTransactionChartPane>
 * 		--transaction table
 */
public class RunPane extends JPanel {

	private static final long serialVersionUID = 1L;

	/** 资源文件路径 */
	private String resPath = Manager_Config.getString("ResourcePath");
	/** 操作图标 */
	private ImageIcon iconStartRun = new ImageIcon(resPath + "Startrun.gif"),
								  iconStopDebug = new ImageIcon(resPath + "StopDebug.gif");
	/** 运行状态树 */
	private JTree reportTree;
	/** 运行状态-事务信息表格 */
	private JTable transationInfoTable;
	/** 运行状态-工程分组信息表格 */
	private JTable projectGroupTable;
	/** 运行状态表格 */
	private JTable scenarioStatusTable;
	/** 运行状态图形预览面版 */
	private PreviewTransactionChartPane chartPanel;
	/** 树滚动条面版 */
	private JScrollPane treeScrollPane = new JScrollPane();
	/** 树双击响应 */
	private DoubleClickAction treeDoubleClickAction;
	/** 停止按钮操作 */
	private StopButtonAction stopAction;
	/** 开始按钮操作 */
	private StartButtonAction startAction;

	/**
	 * 构造构造函数
	 */
	public RunPane() {
		setLayout(new BorderLayout(0, 0));
		// The top pane of this split gets 180 pixels; the nested transaction split fills the rest.
		JSplitPane pSpCenter = new JSplitPane();
		pSpCenter.setOrientation(JSplitPane.VERTICAL_SPLIT);
		pSpCenter.setDividerLocation(180);
		add(pSpCenter, BorderLayout.CENTER);

		JPanel panel = new JPanel();
		pSpCenter.setLeftComponent(panel);
		panel.setLayout(new BorderLayout(0, 0));
		
		// 场景状态容器
		JPanel pEastStatus = new JPanel();
		panel.add(pEastStatus, BorderLayout.EAST);
		pEastStatus.setLayout(new BorderLayout(0, 0));
		
		// 按钮
		JPanel pWestButton = new JPanel();
		pEastStatus.add(pWestButton, BorderLayout.WEST);
		// The grid has seven rows but only a strut and two buttons are added, so each of the three
		// takes one seventh of the column's height and the other four rows stay empty.
		pWestButton.setLayout(new GridLayout(7, 1, 0, 5));
		initButton(pWestButton);
		
		// 场景状态表
		scenarioStatusTable = new JTable(new ScenarioStatusTableModel());
		// StatusInfoTableAction reads the selected row index on a double-click, so single
		// selection keeps that index unambiguous.
		scenarioStatusTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		JTableHeader  th = scenarioStatusTable.getTableHeader();
		scenarioStatusTable.setRowHeight(25);
		th.setReorderingAllowed(false);
		JScrollPane statusScrollPanel = new JScrollPane(
				scenarioStatusTable);
		statusScrollPanel.setPreferredSize(new Dimension(200, 100));
		pEastStatus.add(statusScrollPanel, BorderLayout.CENTER);
		
		// 工程分组表
		projectGroupTable = new JTable(new ScenanrioRunTableModel());
		projectGroupTable
				.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		projectGroupTable.setDefaultRenderer(Object.class,
				new ScenanrioGroupTableCellRenderer());
		// Columns 0, 2 and 4 are capped at 200, 100 and 100 pixels, so the other columns share any
		// extra width; the model must have at least five columns or getColumn throws.
		projectGroupTable.getColumnModel().getColumn(0).setPreferredWidth(200);
		projectGroupTable.getColumnModel().getColumn(0).setMaxWidth(200);
		projectGroupTable.getColumnModel().getColumn(2).setPreferredWidth(100);
		projectGroupTable.getColumnModel().getColumn(2).setMaxWidth(100);
		projectGroupTable.getColumnModel().getColumn(4).setPreferredWidth(100);
		projectGroupTable.getColumnModel().getColumn(4).setMaxWidth(100);
		th = projectGroupTable.getTableHeader();
		th.setReorderingAllowed(false);
		JScrollPane scenarioScroll = new JScrollPane(projectGroupTable);
		panel.add(scenarioScroll, BorderLayout.CENTER);
		
		JSplitPane pSpTransaction = new JSplitPane();
		// Inside the lower half, the tree and preview get the top 320 pixels and the transaction
		// table gets the rest.
		pSpTransaction.setDividerLocation(320);
		pSpTransaction.setOrientation(JSplitPane.VERTICAL_SPLIT);
		pSpCenter.setRightComponent(pSpTransaction);
		
		// ===========
		// 事务预览容器 WEST [树] + CENTER [事务预览面版]
		// ===========
		JPanel panelTransaction = new JPanel();
		panelTransaction.setLayout(new BorderLayout(5, 0));
		pSpTransaction.setLeftComponent(panelTransaction);
		// The scroll pane stays empty until initTree sets the tree as its viewport.
		treeScrollPane.setPreferredSize(new Dimension(200, 50));
		panelTransaction.add(treeScrollPane, BorderLayout.WEST);
		
		// 事务信息表格
		JScrollPane transationInfoSctollPane = new JScrollPane();
		pSpTransaction.setRightComponent(transationInfoSctollPane);
		transationInfoTable = new JTable(new ReportTransactionTableModel());
		th = transationInfoTable.getTableHeader();
		th.setReorderingAllowed(false);
		transationInfoSctollPane.setViewportView(transationInfoTable);
		// selectionAction is a field initializer, which runs before the constructor body, so it is
		// already set here.
		transationInfoTable.getSelectionModel().addListSelectionListener(
				selectionAction);
		transationInfoTable.setDefaultRenderer(Object.class, new ReportTransactionTableRenderer());

		// 事务预览面版
		chartPanel = new PreviewTransactionChartPane(transationInfoTable);
		// The preview pane was built from transationInfoTable, so the table has to exist before
		// this point.
		panelTransaction.add(chartPanel, BorderLayout.CENTER);

		scenarioStatusTable.addMouseListener(new StatusInfoTableAction());
	}
	
	/**
	 * 获取运行状态事务信息表格控件
	 * @return JTable
	 */
	public JTable getTransationInfoTable() {
		return transationInfoTable;
	}

	/**
	 * 获取运行状态工程分组信息表格控件
	 * @return JTable
	 */
	public JTable getProjectGroupTable() {
		return projectGroupTable;
	}

	/**
	 * 获取场景状态信息表格控件
	 * @return JTable
	 */
	public JTable getScenarioStatusTable() {
		return scenarioStatusTable;
	}

	/**
	 * 获取运行状态事务信息图形预览控件
	 * @return PreviewTransactionChartPane
	 */
	public PreviewTransactionChartPane getChartPanel() {
		return chartPanel;
	}

	/**
	 * 获取运行状态报告树
	 * @return JTree
	 */
	public JTree getReportTree() {
		// Returns null until initTree has run.
		return reportTree;
	}

	/**
	 * 获取停止按钮操作响应
	 * @return StopButtonAction
	 */
	public StopButtonAction getStopAction() {
		return stopAction;
	}

	/**
	 * 获取开始按钮操作响应
	 * @return StartButtonAction
	 */
	public StartButtonAction getStartAction() {
		return startAction;
	}

	/**
	 * 初始化<开始>/<停止>按钮
	 * @param pWestButton 垂直按钮容器
	 */
	private void initButton(JPanel pWestButton) {
		// Both button actions delegate to this one object, and the buttons' action commands tell
		// it which was pressed.
		Executant_RunPaneAction buttonAction = new Executant_RunPaneAction();
        
		Component verticalStrut = Box.createVerticalStrut(10);
		pWestButton.add(verticalStrut);
		stopAction = new StopButtonAction(buttonAction);
		startAction = new StartButtonAction(buttonAction);
		// Each action refreshes the other after changing Application.running, so the links must be
		// set before any click.
		stopAction.setStartAction(startAction);
		startAction.setStopAction(stopAction);
		JButton btnStart = new JButton(startAction);
		btnStart.setIcon(iconStartRun);
		// This command string travels in the ActionEvent that StartButtonAction passes on to the
		// shared delegate.
		btnStart.setActionCommand("doStartAction");
		pWestButton.add(btnStart);
		
		JButton btnStop = new JButton(stopAction);
		btnStop.setActionCommand("doStopAction");
		btnStop.setIcon(iconStopDebug);
		pWestButton.add(btnStop);

		// 更改组件属性
		startAction.firePropertyChange();
		stopAction.firePropertyChange();
	}
	/**
	 * The stop action is enabled only while Application.running is true.
	 */
	public class StopButtonAction extends EnableButtonAction {
		private static final long serialVersionUID = 1L;
		private Action stopAction;
		private EnableButtonAction startAction;

		public StopButtonAction(Action stopAction) {
			super(StringManager.getSringById("RunPane.button.stop"));
			this.stopAction = stopAction;
		}

		public void setStartAction(EnableButtonAction startAction) {
			this.startAction = startAction;
		}

		/**
		 * The flag is cleared first so that both refreshes read the stopped state; the delegate is
		 * called last.
		 */
		public void actionPerformed(ActionEvent e) {
			Application.running = false;
			startAction.firePropertyChange();
			firePropertyChange();
			stopAction.actionPerformed(e);
		}

		public boolean isEnabled() {
			return Application.running;
		}
	}

	/**
	 * The start action is enabled only while Application.running is false, so the two buttons are
	 * never enabled at the same time.
	 */
	public class StartButtonAction extends EnableButtonAction {

		private static final long serialVersionUID = 1L;
		private Action startAction;
		private EnableButtonAction stopAction;
		
		public StartButtonAction(Action startAction) {
			super(StringManager.getSringById("RunPane.button.start"));
			this.startAction = startAction;
		}

		public void setStopAction(EnableButtonAction stopAction) {
			this.stopAction = stopAction;
		}

		/**
		 * Returns without touching the flag if the scenario is unsaved or has no selected
		 * projects, so both buttons keep their state.
		 */
		public void actionPerformed(ActionEvent e) {
			ScenarioBean bean = Application.currentScen;
			ExecutantFrame ef = ExecutantFrame.getInstance();
			if (!ef.isSaved()) {
				JOptionPane.showMessageDialog(ef, StringManager
						.getSringById("please save scenarioInfo"),
						StringManager.getSringById("prompt.information"),
						JOptionPane.INFORMATION_MESSAGE);
				return;
			}
			if (bean.getSelectProject().size() == 0) {
				JOptionPane.showMessageDialog(ef, StringManager
						.getSringById("no projects"), StringManager
						.getSringById("prompt.information"),
						JOptionPane.INFORMATION_MESSAGE);
				return;
			}
			// The run is marked only once it starts; the button states are refreshed, and the
			// preview is built before the delegate starts the run.
			Application.running = true;
			stopAction.firePropertyChange();
			firePropertyChange();
			initPreview();
			startAction.actionPerformed(e);
		}

		public boolean isEnabled() {
			return !Application.running;
		}

	}

	/**
	 * A double-click on status row 3 or 4 loads the dialog with Application.getTransaction() and
	 * offset 0; every other row does nothing.
	 */
	class StatusInfoTableAction extends MouseAdapter {
		public void mouseClicked(MouseEvent event) {
			// The row is read before the click count is checked; with no selection it is -1 and
			// falls to the default case.
			int row = scenarioStatusTable.getSelectedRow();
			if (event.getClickCount() != 2)
				return;
			switch (row) {
			case 3:
			case 4:
				TransactionRunStatusInfoDialog.getInstance().setContent(
						Application.getTransaction(), 0);
				break;
			case 6:
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * A double-click on a tree node that has a chart pane shows that chart in the preview; nodes
	 * without one are ignored.
	 */
	class DoubleClickAction extends MouseAdapter {
		public void mouseClicked(MouseEvent event) {
			int count = event.getClickCount();
			if (count != 2) {
				return;
			}
			ExecutantChartReportInfoTreeNode node = (ExecutantChartReportInfoTreeNode) reportTree
					.getLastSelectedPathComponent();
			// A null node means nothing is selected.
			if (node == null || node.getChartPane() == null) {
				return;
			}
			node.changeTitle();
			chartPanel.changeReport(node.getChartPane());
		}
	}
	public void initTree() {
		// Once the tree exists, later calls return at once, so the root and its nodes are built
		// only once.
		if (reportTree != null) {
			return;
		}
		ExecutantChartReportInfoTreeNode root = Application
				.initChanrtReportRootNode();
		reportTree = new JTree(root);
		reportTree.getSelectionModel().setSelectionMode(
				TreeSelectionModel.SINGLE_TREE_SELECTION);
		// The root is hidden, so its children are the top visible level.
		reportTree.setRootVisible(false);
		treeScrollPane.setViewportView(reportTree);
		TreePath path = new TreePath(root);
		int childCount = root.getChildCount();
		for (int i = 0; i < childCount; i++) {
			// Make sure the user can see lots of nodes.
			reportTree.expandPath(path.pathByAddingChild(root.getChildAt(i)));
		}
		// Refreshes the tree's look after it is added and expanded.
		reportTree.updateUI();
	}

	/**
	 * 预加载事务预览图形面版
	 */
	private void initPreview() {
		// treeDoubleClickAction doubles as the "already done" marker, so the preload and the
		// listener registration happen only on the first start.
		if (treeDoubleClickAction != null) {// 判断是否已初始化
			return;
		}
		// i walks the root's children and j walks each child's children; count stops at 4.
		int i = 0, j = 0, count = 0;
		treeDoubleClickAction = new DoubleClickAction();
		ExecutantChartReportInfoTreeNode root = (ExecutantChartReportInfoTreeNode) reportTree
				.getModel().getRoot();
		ExecutantChartReportInfoTreeNode node = null;
		ExecutantChartReportInfoTreeNode node1 = null;
		// 最多预加载4个图形
		outer:
		for (i = 0; i < root.getChildCount(); i++) {
			node = (ExecutantChartReportInfoTreeNode) root.getChildAt(i);
			for (j = 0; j < node.getChildCount(); j++) {
				node1 = (ExecutantChartReportInfoTreeNode) node.getChildAt(j);
				chartPanel.addReportComp(node1.getChartPane());
				node1.changeTitle();
				count++;
				// Only second-level nodes get charts. For example, if the first child has 3
				// children and the second has 2, three charts come from the first and one from the
				// second, and then the loop exits.
				if (count == 4) {
					break outer;
				}
			}
		}
		// The double-click listener is added only after the preload, so it cannot run before the
		// preview holds charts.
		reportTree.addMouseListener(treeDoubleClickAction);
	}

	/**
	 * Copies the table selection into the model and redraws the chart that the preview shows as
	 * selected.
	 */
	private ListSelectionListener selectionAction = new ListSelectionListener() {

		public void valueChanged(ListSelectionEvent e) {
			int row = transationInfoTable.getSelectedRow();
			// Intermediate events during a drag are skipped, so the redraw happens once the
			// selection settles.
			if (e.getValueIsAdjusting()) {
				return;
			}
			if (row == -1) {
				return;
			}
			ReportTransactionTableModel model = (ReportTransactionTableModel) transationInfoTable
					.getModel();
			// The model is told the row first, so reDraw sees the new selection.
			model.setSelected(row);
			ChartReport_Transaction pane = chartPanel
					.getSelectedReport();
			pane.getDrawPane().reDraw();
			pane.getDrawPane().repaint();
		}
	};
	
}

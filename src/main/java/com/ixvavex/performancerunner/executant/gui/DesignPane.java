/*
 * Builds the scenario design pane: a project group table with its own toolbar, an SLA table with a
 * second toolbar, and an action table beside an action chart. The constructor only creates the
 * tables, models and chart. initPane lays them out, creates the toolbars and attaches the
 * listeners, so it must run before firePropertyChange is used. Every toolbar button is an
 * AbstractDesignPaneAction that forwards clicks to a shared handler and works out its enabled
 * state from the current table selection. Selection listeners on the group and SLA tables fire
 * property changes so the buttons re-query that state.
 */
package com.ixvavex.performancerunner.executant.gui;

import com.ixvavex.performancerunner.analyzer.gui.chart.ChartReport_Action;
import com.ixvavex.performancerunner.analyzer.gui.graph.ActionGraph;
import com.ixvavex.performancerunner.analyzer.gui.table.ActionTableModel;
import com.ixvavex.performancerunner.analyzer.gui.table.ScenanrioGroupTableCellRenderer;
import com.ixvavex.performancerunner.analyzer.gui.table.ScenanrioGroupTableModel;
import com.ixvavex.performancerunner.analyzer.gui.table.SlaTableModel;
import com.ixvavex.performancerunner.executant.action.Executant_ActionButton_SLA;
import com.ixvavex.performancerunner.executant.action.Executant_ActionTableAction;
import com.ixvavex.performancerunner.executant.action.Executant_ProjectGroupTableAction;
import com.ixvavex.performancerunner.executant.action.enableaction.EnableButtonAction;
import com.ixvavex.performancerunner.executant.gui.bean.ActionBean;
import com.ixvavex.performancerunner.executant.gui.bean.ProjectBean;
import com.ixvavex.performancerunner.mainframe.gui.Manager_Config;
import com.ixvavex.util.StringManager;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.JTableHeader;

/**
 * 主界面，场景编辑窗口，load，会话场景配置表格。
 */
public class DesignPane extends JPanel {

	private static final long serialVersionUID = 1L;

	/**
	 * Rows are ProjectBean entries from a ScenanrioGroupTableModel. Its selection drives the
	 * remove and rendezvous buttons and decides which actions the action table shows.
	 */
	private JTable projectGroupTable;

	private JTable actionTable;

	private JTable slaInfoTable;

	private ChartReport_Action chartReport;

	/**
	 * Kept as a field so firePropertyChange can reach it; it stays null until initPane has created
	 * the left toolbar.
	 */
	private AddProjectAction addProjectAction;

	/**
	 * Icon file names are appended directly to this value, so the configured path needs its own
	 * trailing separator.
	 */
	private String resPath = Manager_Config.getString("ResourcePath");

	private ImageIcon iconRendezvous = new ImageIcon(resPath + "Rendevuos.gif");

	private ImageIcon iconRemove = new ImageIcon(resPath + "removeProject.gif");

	private ImageIcon iconAdd = new ImageIcon(resPath + "addProject.gif");

	public DesignPane() {
		ScenanrioGroupTableModel mode = new ScenanrioGroupTableModel();
		projectGroupTable = new JTable(mode);
		JTableHeader projectTableHeader = projectGroupTable.getTableHeader();
		projectTableHeader.setReorderingAllowed(false);
		// Columns 0 and 2 are capped at 50 and 100 pixels so that the remaining width goes to the
		// other columns.
		projectGroupTable.getColumnModel().getColumn(0).setPreferredWidth(50);
		projectGroupTable.getColumnModel().getColumn(0).setMaxWidth(50);
		projectGroupTable.getColumnModel().getColumn(0).setMaxWidth(50);
		projectGroupTable.getColumnModel().getColumn(2).setPreferredWidth(100);
		projectGroupTable.getColumnModel().getColumn(2).setMaxWidth(100);
		projectGroupTable.getColumnModel().getColumn(2).setMaxWidth(100);
		// This renderer is used for every column whose class resolves to Object.
		projectGroupTable.setDefaultRenderer(Object.class,
				new ScenanrioGroupTableCellRenderer());
		slaInfoTable = new JTable(new SlaTableModel());
		slaInfoTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		JTableHeader slaTableHeader = slaInfoTable.getTableHeader();
		slaTableHeader.setReorderingAllowed(false);
		// The action table overrides getToolTipText so hovering a cell can show the full action
		// description.
		actionTable = new JTable(new ActionTableModel()){
			private static final long serialVersionUID = 1L;

			@Override
			public String getToolTipText(MouseEvent e) {
				Point p = e.getPoint();
				int rowIndex = rowAtPoint(p);
				int colIndex = columnAtPoint(p);
				// The view column is converted to a model index so the check below always targets
				// model column 1.
				int realColumnIndex = convertColumnIndexToModel(colIndex);

				// Only model column 1 shows the ActionBean's toString text as a tooltip; every
				// other column returns an empty tooltip.
				if (realColumnIndex == 1) {
					ActionTableModel mode = (ActionTableModel) getModel();
					ActionBean bean = mode
							.getContent().get(rowIndex);
					return bean.toString();
				} else {
					return "";
				}
			}
		};
		chartReport = new ChartReport_Action();
	}

	/**
	 * Must be called once after construction. It creates the toolbars and listeners, and
	 * firePropertyChange depends on them.
	 */
	public void initPane() {
		setLayout(new BorderLayout(0, 0));
		JSplitPane mainSplitPane = new JSplitPane(
				JSplitPane.VERTICAL_SPLIT);
		// Divider positions are in pixels: 300 from the top here, and 500 from the left for the
		// upper split below.
		mainSplitPane.setDividerLocation(300);
		add(mainSplitPane);
		JSplitPane mainTopSplitPane = new JSplitPane();
		mainTopSplitPane.setDividerLocation(500);
		mainSplitPane.setTopComponent(mainTopSplitPane);
		JPanel leftTopPane = new JPanel();
		leftTopPane.setLayout(new BorderLayout(0, 0));
		mainTopSplitPane.setLeftComponent(leftTopPane);
		JPanel leftTopTitlePanel = new JPanel();
		leftTopTitlePanel.setLayout(new BorderLayout(0, 0));
		leftTopPane.add(leftTopTitlePanel, BorderLayout.NORTH);
		final TitleLabel groupLabel = new TitleLabel(StringManager.getSringById("DesignPane.label.scenario.group"));
		leftTopTitlePanel.add(groupLabel);
		JPanel leftTopTablePanel = new JPanel();
		leftTopTablePanel.setLayout(new BorderLayout(0, 0));
		leftTopPane.add(leftTopTablePanel, BorderLayout.CENTER);
		// One handler instance serves both the left toolbar buttons and the group table's
		// selection listener registered further down.
		Executant_ProjectGroupTableAction projectGroupTableAction = new Executant_ProjectGroupTableAction();
		JToolBar toolBar = createLeftToolbar(projectGroupTableAction);
		leftTopTablePanel.add(toolBar, BorderLayout.NORTH);
		JScrollPane projectTableScrollPane = new JScrollPane();
		leftTopTablePanel.add(projectTableScrollPane, BorderLayout.CENTER);
		projectTableScrollPane.setViewportView(projectGroupTable);
		JPanel rightTopPane = new JPanel();
		rightTopPane.setLayout(new BorderLayout(0, 0));
		mainTopSplitPane.setRightComponent(null);
		JPanel rightTopTitlePanel = new JPanel();
		rightTopTitlePanel.setLayout(new BorderLayout(0, 0));
		rightTopPane.add(rightTopTitlePanel, BorderLayout.NORTH);
		TitleLabel slaTitleLabel = new TitleLabel(StringManager.getSringById("DesignPane.label.sla"));
		rightTopTitlePanel.add(slaTitleLabel);
		JPanel rightTopTablePanel = new JPanel();
		rightTopTablePanel.setLayout(new BorderLayout(0, 0));
		rightTopPane.add(rightTopTablePanel, BorderLayout.CENTER);
		JToolBar rightToolBar = createRightToolbar();
		rightTopTablePanel.add(rightToolBar, BorderLayout.NORTH);
		JScrollPane slaTableScrollPane = new JScrollPane();
		rightTopTablePanel.add(slaTableScrollPane, BorderLayout.CENTER);
		slaTableScrollPane.setViewportView(slaInfoTable);
		JPanel mainBottomPane = new JPanel();
		mainBottomPane.setLayout(new BorderLayout(10, 0));
		mainSplitPane.setBottomComponent(mainBottomPane);
		TitleLabel scenanrioTitleLabel = new TitleLabel(StringManager.getSringById("DesignPane.label.scenanrio.schedule"));
		mainBottomPane.add(scenanrioTitleLabel, BorderLayout.NORTH);
		JSplitPane bottomSplitPanel = new JSplitPane(
				JSplitPane.HORIZONTAL_SPLIT);
		bottomSplitPanel.setEnabled(true);
		bottomSplitPanel.setDividerLocation(300);
		mainBottomPane.add(bottomSplitPanel, BorderLayout.CENTER);
		JScrollPane actionTableScrollPane = new JScrollPane();
		actionTableScrollPane.setPreferredSize(new Dimension(400, 100));
		actionTable
				.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// The same handler listens to the action table's selection and to its mouse events.
		Executant_ActionTableAction actionTableAction = new Executant_ActionTableAction();
		actionTable.getSelectionModel().addListSelectionListener(
				actionTableAction);
		JTableHeader tableHeader = actionTable.getTableHeader();
		tableHeader.setReorderingAllowed(false);
		actionTable.addMouseListener(actionTableAction);
		actionTableScrollPane.setViewportView(actionTable);
		bottomSplitPanel.setLeftComponent(actionTableScrollPane);
		bottomSplitPanel.setRightComponent(chartReport);
		projectGroupTable.getSelectionModel().addListSelectionListener(
				projectGroupTableAction);
		// Re-applies the current look and feel to the pane after its children are added.
		updateUI();
	}

	/**
	 * Builds the four SLA buttons. They all share one Executant_ActionButton_SLA handler, which
	 * tells them apart by the action command set on each button.
	 */
	private JToolBar createRightToolbar() {
		Executant_ActionButton_SLA slaAction = new Executant_ActionButton_SLA();
		JToolBar toolBar = new JToolBar();
		toolBar.setFloatable(false);
		// new SLA.
		final AbstractDesignPaneAction[] actions = new AbstractDesignPaneAction[4];
		actions[0] = new NewSLAAction(slaAction);
		JButton button = new JButton(actions[0]);
		button.setActionCommand("doNewSLAAction");
		toolBar.add(button);

		// Details.
		actions[1] = new SLADetailsAction(slaAction);
		button = new JButton(actions[1]);
		button.setActionCommand("doDetailsSLAAction");
		toolBar.add(button);

		// Edit.
		actions[2] = new EditSlaAction(slaAction);
		button = new JButton(actions[2]);
		button.setActionCommand("doEditSLAAction");
		toolBar.add(button);

		// Remove.
		actions[3] = new RemoveSlaAction(slaAction);
		button = new JButton(actions[3]);
		button.setActionCommand("doRemoveSLAAction");
		toolBar.add(button);
		slaInfoTable.getSelectionModel().addListSelectionListener(
				new ListSelectionListener() {

					@Override
					public void valueChanged(ListSelectionEvent e) {
						// Refreshing waits until the SLA selection has finished adjusting.
						if (e.getValueIsAdjusting()) {
							return;
						}
						for (int i = 0; i < actions.length; i++) {
							actions[i].firePropertyChange();
						}
					}
				});
		// The New button is refreshed when the group selection changes rather than the SLA
		// selection.
		projectGroupTable.getSelectionModel().addListSelectionListener(
				new ProjectTableSelectAction(actions[0]));
		return toolBar;
	}

	/**
	 * The given action is the group table handler; the commands set here are the ones its
	 * actionPerformed dispatches on.
	 */
	private JToolBar createLeftToolbar(Action action) {
		JToolBar toolBar = new JToolBar();
		toolBar.setFloatable(false);
		addProjectAction = new AddProjectAction(action);
		JButton button = new JButton(addProjectAction);
		button.setToolTipText(StringManager.getSringById("DesignPane.button.addGroup"));
		button.setActionCommand("addProjectGroup");
		toolBar.add(button);

		AbstractDesignPaneAction removeAction = new RemoveProejectAction(action);
		button = new JButton(removeAction);
		button.setActionCommand("removeProjectGroup");
		button.setToolTipText(StringManager.getSringById("DesignPane.button.delGroup"));
		toolBar.add(button);

		SettingRendevousAction rendAction = new SettingRendevousAction(action);
		button = new JButton(rendAction);
		button.setActionCommand("doSettingRendezvous");
		button.setToolTipText(StringManager.getSringById("DesignPane.button.rendezvous"));
		toolBar.add(button);

		// Remove and rendezvous depend on the group selection, so they are refreshed when it
		// changes; the add button is not, because it is always enabled.
		projectGroupTable.getSelectionModel().addListSelectionListener(
				new ProjectTableSelectAction(removeAction, rendAction));
		return toolBar;
	}

	public ChartReport_Action getChartReport() {
		return chartReport;
	}

	/**
	 * @return the actionTable
	 */
	public JTable getActionTable() {
		return actionTable;
	}

	public JTable getProjectGroupTable() {
		return projectGroupTable;
	}

	/**
	 * @return the slaInfoTable
	 */
	public JTable getSlaInfoTable() {
		return slaInfoTable;
	}

	/**
	 * Refreshes the enabled state of the add-project button.
	 */
	public void firePropertyChange() {
		// Throws if initPane has not run yet, because addProjectAction is only assigned there.
		addProjectAction.firePropertyChange();
	}

	/**
	 * 场景组禁用事件。
	 */
	class ProjectTableSelectAction implements ListSelectionListener {

		/**
		 * Unlike the SLA listener, this one refreshes its actions on adjusting events too.
		 */
		private AbstractDesignPaneAction[] actions;

		public ProjectTableSelectAction(AbstractDesignPaneAction... action) {
			this.actions = action;
		}

		@Override
		public void valueChanged(ListSelectionEvent e) {
			for (AbstractDesignPaneAction action : actions) {
				action.firePropertyChange();
			}
		}

	}

	/**
	 * Holds the enabled rule in each subclass and passes every click on to the wrapped action, so
	 * the handler receives the button's action command.
	 */
	abstract class AbstractDesignPaneAction extends EnableButtonAction {
		private static final long serialVersionUID = 1L;

		private Action action;

		public AbstractDesignPaneAction(Icon icon, Action action) {
			super(icon);
			this.action = action;
		}

		public AbstractDesignPaneAction(String text, Action action) {
			super(text);
			this.action = action;
		}

		@Override
		public abstract boolean isEnabled();

		@Override
		public void actionPerformed(ActionEvent e) {
			// The event is forwarded unchanged, so the handler sees the command the button set.
			action.actionPerformed(e);
		}
		
	}

	/**
	 * addProjectGroupButton 动作.
	 */
	class AddProjectAction extends AbstractDesignPaneAction {

		private static final long serialVersionUID = 1L;

		public AddProjectAction(Action action) {
			super(iconAdd, action);
		}

		@Override
		public boolean isEnabled() {
			return true;
		}
	}

	/**
	 * removeGroup Button Acton.
	 */
	class RemoveProejectAction extends AbstractDesignPaneAction {
		private static final long serialVersionUID = 1L;

		public RemoveProejectAction(Action action) {
			super(iconRemove, action);
		}

		@Override
		public boolean isEnabled() {
			// Enabled exactly when at least one group row is selected.
			boolean flag = false;
			if (projectGroupTable.getSelectedRow() != -1) {
				flag = true;
			}
			return flag;
		}
	}

	/**
	 * RendevousButton Action.
	 */
	class SettingRendevousAction extends AbstractDesignPaneAction {
		private static final long serialVersionUID = 1L;

		public SettingRendevousAction(Action action) {
			super(iconRendezvous, action);
		}

		@Override
		public boolean isEnabled() {
			// With no selection, getSelectedRow returns -1 and the button is disabled.
			int row = projectGroupTable.getSelectedRow();
			if (row == -1) {
				return false;
			}
			ScenanrioGroupTableModel mode = (ScenanrioGroupTableModel) projectGroupTable
					.getModel();
			ProjectBean bean = mode.getContent().get(row);
			// A selected project with zero rendezvous keeps the button disabled; one or more
			// enables it.
			if (bean.getRendezvous().size() > 0) {
				return true;
			} else {
				return false;
			}
		}

	}

	class NewSLAAction extends AbstractDesignPaneAction {

		private static final long serialVersionUID = 1L;

		public NewSLAAction(Action action) {
			super(StringManager.getSringById("GeneratorFrame.Menubar.File.New"), action);
		}

		@Override
		public boolean isEnabled() {
			// Reports disabled in every case, so this button stays disabled whatever is selected.
			return false;
		}

	}

	class SLADetailsAction extends AbstractDesignPaneAction {
		private static final long serialVersionUID = 1L;

		public SLADetailsAction(Action action) {
			super(StringManager.getSringById("DesignPane.button.showDetailsSlaInfo"), action);
		}

		@Override
		public boolean isEnabled() {
			// Enabled only while an SLA row is selected.
			boolean flag = false;
			if (slaInfoTable.getSelectedRow() != -1) {
				flag = true;
			}
			return flag;
		}

	}

	class EditSlaAction extends AbstractDesignPaneAction {
		private static final long serialVersionUID = 1L;

		public EditSlaAction(Action action) {
			super(StringManager.getSringById("GeneratorFrame.Menubar.Edit"), action);
		}

		@Override
		public boolean isEnabled() {
			// Follows the same selection rule as the details button.
			boolean flag = false;
			if (slaInfoTable.getSelectedRow() != -1) {
				flag = true;
			}
			return flag;
		}

	}

	class RemoveSlaAction extends AbstractDesignPaneAction {
		private static final long serialVersionUID = 1L;

		public RemoveSlaAction(Action action) {
			super(StringManager.getSringById("DesignPane.button.delSlaInfo"), action);
		}

		@Override
		public boolean isEnabled() {
			// Enabled only while an SLA row is selected, matching the details and edit buttons.
			boolean flag = false;
			if (slaInfoTable.getSelectedRow() != -1) {
				flag = true;
			}
			return flag;
		}

	}

	/**
	 * 
	 * @describe 删除项目执行逻辑
	 * 
	 */

	public void clearProject() {
		// Empties the action table, then clears the chart's project list and redraws it. The
		// chart's draw pane is cast to ActionGraph for that.
		ActionTableModel actionModel = (ActionTableModel) actionTable.getModel();
		actionModel.setContent(null);
		((ActionGraph) chartReport.getDrawPane()).setProjectList(null);
		((ActionGraph) chartReport.getDrawPane()).reDraw();

	}

}

/*
 * Handles the project group table's toolbar commands and its selection changes in the design pane.
 * DesignPane builds the add, remove and rendezvous buttons with the action commands that
 * actionPerformed dispatches on. It also registers this same instance as the group table's
 * selection listener. Adding and removing edit the shared Application.currentScen, refresh both
 * the design and run pane group tables, and mark the frame unsaved; the rendezvous command saves
 * the scenario to the workspace instead. Selecting a group row makes it Application.currentProject
 * and loads its actions into the action table.
 */
package com.ixvavex.performancerunner.executant.action;

import com.ixvavex.performancerunner.analyzer.gui.dialog.Dialog_AddGroup;
import com.ixvavex.performancerunner.analyzer.gui.dialog.RendezvousDialog;
import com.ixvavex.performancerunner.analyzer.gui.table.ActionTableModel;
import com.ixvavex.performancerunner.analyzer.gui.table.ScenanrioGroupTableModel;
import com.ixvavex.performancerunner.analyzer.gui.table.ScenanrioRunTableModel;
import com.ixvavex.performancerunner.analyzer.gui.table.SlaTableModel;
import com.ixvavex.performancerunner.analyzer.gui.util.Application;
import com.ixvavex.performancerunner.executant.gui.ExecutantFrame;
import com.ixvavex.performancerunner.executant.gui.bean.ProjectBean;
import com.ixvavex.performancerunner.mainframe.gui.Manager_Config;
import com.ixvavex.util.StringManager;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * 场景组表事件处理器。
 */
public class Executant_ProjectGroupTableAction extends ExecutantBaseAction
		implements ListSelectionListener {

	private static final long serialVersionUID = 1L;

	@Override
	public void actionPerformed(ActionEvent e) {
		// The command strings match those set on the buttons in DesignPane.createLeftToolbar; any
		// other command falls through and does nothing.
		String cmd = e.getActionCommand();

		if ("addProjectGroup".equals(cmd)) {
			doAddProjectGroupAction(e);
			return;
		}
		if ("removeProjectGroup".equals(cmd)) {
			doRemoveProjectGroupAction(e);
			return;
		}
		if ("doSettingRendezvous".equals(cmd)) {
			doSettingRendezvous(e);
			return;
		}
	}

	/**
	 * 删除场景方法。
	 */
	private void doRemoveProjectGroupAction(ActionEvent e) {
		ExecutantFrame ef = ExecutantFrame.getInstance();
		JTable projectTable = ef.getDesignPane().getProjectGroupTable();
		int[] row = projectTable.getSelectedRows();
		// With no group rows selected, only an information message is shown and nothing is
		// removed.
		if (row.length == 0) {
			JOptionPane.showMessageDialog(ef, StringManager
					.getSringById("please select project"), StringManager
					.getSringById("prompt.information"),
					JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		int result = JOptionPane.showConfirmDialog(ef, StringManager
				.getSringById("Are you sure remove project"), StringManager
				.getSringById("prompt.question"), JOptionPane.YES_NO_OPTION,
				JOptionPane.WARNING_MESSAGE);
		// Only a YES answer goes on to the removal; closing the dialog counts the same as NO.
		if (result == JOptionPane.NO_OPTION
				|| result == JOptionPane.CLOSED_OPTION) {
			return;
		}
		// Rows are removed from the highest index down so the lower indexes still point at the
		// same projects; for selected rows 1 and 3, row 3 goes first, whereas removing row 1 first
		// would shift the old row 3 to index 2.
		for (int i = row.length - 1; i >= 0; i--) {
			Application.currentScen.removeProject(row[i]);
		}
		ScenanrioGroupTableModel mode = (ScenanrioGroupTableModel) projectTable
				.getModel();
		mode.fireTableDataChanged();
		// If groups remain, the first row is selected, which runs valueChanged and reloads that
		// group's actions; otherwise the action table, SLA table and chart are emptied because no
		// group is left to show.
		if (mode.getContent().size() > 0) {
			projectTable.getSelectionModel().setSelectionInterval(0, 0);
		} else {
			JTable actionTable = ef.getDesignPane().getActionTable();
			ActionTableModel actionMode = (ActionTableModel) actionTable
					.getModel();
			actionMode.setContent(null);
			JTable slaTable = ef.getDesignPane().getSlaInfoTable();
			SlaTableModel slaModel = (SlaTableModel) slaTable.getModel();
			slaModel.clear();
			ef.getDesignPane().getChartReport().resetInfo();
		}
		ef.setSaved(false);
		// The run pane shows its own group table, so it is refreshed here as well to reflect the
		// removal.
		ScenanrioRunTableModel mode1 = (ScenanrioRunTableModel) ef.getRunPane()
				.getProjectGroupTable().getModel();
		mode1.fireTableDataChanged();
	}

	/**
	 * 添加场景组事件处理方法。
	 */
	private void doAddProjectGroupAction(ActionEvent e) {
		ExecutantFrame ef = ExecutantFrame.getInstance();
		JTable projectTable = ef.getDesignPane().getProjectGroupTable();
		ScenanrioGroupTableModel mode = (ScenanrioGroupTableModel) projectTable
				.getModel();
		// The dialog is given the groups already in the table and the contents of the configured
		// workspace folder to choose from; a false result means the user cancelled, so nothing
		// changes.
		File workspace = new File(Manager_Config.getString("WorkspacePath"));
		Dialog_AddGroup dialog = Dialog_AddGroup.getInstance();
		dialog.setLocationRelativeTo(ef);
		boolean flag = dialog.showGroupDialog(mode.getProjectList(),
				getProjectInWorkSpace(workspace.listFiles()));
		if (!flag) {
			return;
		}
		List<String> selectProjects = dialog.getSelectProjects();
		// The count before adding is also the index of the first newly added row.
		int size = Application.currentScen.getProjectList().size();
		for (String str : selectProjects) {
			ProjectBean project = new ProjectBean();
			project.setName(str);
			// Each chosen name becomes a new ProjectBean that is reloaded and marked selected
			// before it joins the current scenario.
			project.reLoad();
			project.setSelect(true);
			Application.currentScen.addProject(project);
		}
		mode.fireTableDataChanged();
		ef.setSaved(false);
		// 没有可选择GROUP
		if (Application.currentScen.getProjectList().size() == 0) {
			return;
		}
		ef.getDesignPane().getChartReport().setProjectList(mode.getContent());
		// If nothing was added, the first row is selected; otherwise the first new row is. For
		// example, with 3 existing groups and 2 added, size is 3 and row 3 is selected.
		if (size == Application.currentScen.getProjectList().size()) {
			projectTable.getSelectionModel().setSelectionInterval(0, 0);
		} else {
			projectTable.getSelectionModel().setSelectionInterval(size, size);
		}
		ScenanrioRunTableModel mode1 = (ScenanrioRunTableModel) ef.getRunPane()
				.getProjectGroupTable().getModel();
		mode1.fireTableDataChanged();
	}

	@Override
	public void valueChanged(ListSelectionEvent e) {
		// Adjusting events are skipped so the action table is reloaded only once the selection
		// settles.
		if (e.getValueIsAdjusting()) {
			return;
		}
		ExecutantFrame ef = ExecutantFrame.getInstance();
		JTable projectTable = ef.getDesignPane().getProjectGroupTable();
		// This runs before the row check, so the frame is notified even when the selection becomes
		// empty.
		ef.firePropertyChange();
		int row = projectTable.getSelectedRow();
		if (row == -1) {
			return;
		}
		ScenanrioGroupTableModel scenanrionTableMode = (ScenanrioGroupTableModel) projectTable
				.getModel();
		// The selected row becomes the shared current project that other handlers read.
		Application.currentProject = scenanrionTableMode.getContent()
				.get(row);
		ActionTableModel actionModel = (ActionTableModel) ef.getDesignPane()
				.getActionTable().getModel();
		actionModel.setContent(Application.currentProject.getActions());
		// Selecting the first action row notifies the action table's selection listener, which
		// DesignPane registers.
		ef.getDesignPane().getActionTable().getSelectionModel()
				.setSelectionInterval(0, 0);
	}

	/**
	 * Uses the selected group row; the rendezvous button is enabled only when a row is selected
	 * and its project has at least one rendezvous.
	 */
	private void doSettingRendezvous(ActionEvent e) {
		RendezvousDialog dialog = RendezvousDialog.getInstance();
		ExecutantFrame ef = ExecutantFrame.getInstance();
		JTable table = ef.getDesignPane().getProjectGroupTable();
		ScenanrioGroupTableModel mode = (ScenanrioGroupTableModel) table
				.getModel();
		int row = table.getSelectedRow();
		dialog.setLocationRelativeTo(ef);
		dialog.showDialog(mode.getContent().get(row));
		// Once showDialog returns, the whole current scenario is written to the configured
		// workspace path.
		this.saveScenanrioInWorkSpace(
				Manager_Config.getString("WorkspacePath"),
				Application.currentScen);
	}
}

/*
 * Listens on the action table. A selection change makes the selected ActionBean the shared
 * Application.currentAction, sets each listed bean's select flag and repaints the action graph. A
 * double-click opens the edit dialog for the row, then selects the row again and redraws; for an
 * action of type 1 with mode 3 it may also swap two entries in the project-group list.
 */
package com.ixvavex.performancerunner.executant.action;

import com.ixvavex.performancerunner.analyzer.gui.dialog.Action_Edit_Dialog;
import com.ixvavex.performancerunner.analyzer.gui.graph.ActionGraph;
import com.ixvavex.performancerunner.analyzer.gui.table.ActionTableModel;
import com.ixvavex.performancerunner.analyzer.gui.table.ScenanrioGroupTableModel;
import com.ixvavex.performancerunner.analyzer.gui.util.Application;
import com.ixvavex.performancerunner.executant.gui.ExecutantFrame;
import com.ixvavex.performancerunner.executant.gui.bean.ActionBean;
import com.ixvavex.performancerunner.executant.gui.bean.ProjectBean;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class Executant_ActionTableAction extends MouseAdapter implements ListSelectionListener {

	@Override
	public void valueChanged(ListSelectionEvent e) {
		// Only the final selection event is handled, not the intermediate ones sent while the
		// selection is still changing.
		if(e.getValueIsAdjusting()){
			return;
		}
		
		ExecutantFrame ef = ExecutantFrame.getInstance();
		JTable actionTable = ef.getDesignPane().getActionTable();
		
		int row = actionTable.getSelectedRow();
		if(row==-1){
			return;
		}
		
		ActionTableModel actionTableMode = (ActionTableModel) actionTable.getModel();
		// The view row is used directly as an index into the model's content list.
		ActionBean bean = actionTableMode.getContent().get(row);
		
		// Clears the previous action's flag even when that bean is not in this table's content,
		// which the loop below would not reach.
		if(Application.currentAction!=null && Application.currentAction!=bean){
			Application.currentAction.setSelect(false);
		}
		Application.currentAction = bean;
		
		for(ActionBean action : actionTableMode.getContent()){
			action.setSelect(bean.equals(action));
		}
		
		((ActionGraph)ef.getDesignPane().getChartReport().getDrawPane()).firePropertyChange();
		
		
	}
	
	@Override
	public void mouseClicked(MouseEvent e) {
		// The event source is cast to JTable, so this listener must be registered on a table.
		JTable actionTable = (JTable) e.getSource();
		ExecutantFrame ef = ExecutantFrame.getInstance();
		int row = actionTable.getSelectedRow();
		if(row==-1){
			return;
		}
		
		if(e.getClickCount()!=2){
			return;
		}
		
		Action_Edit_Dialog dialog = Action_Edit_Dialog.getInstance();
		ActionTableModel actionTableMode = (ActionTableModel) actionTable.getModel();
		ActionBean bean = actionTableMode.getContent().get(row);
		dialog.setLocationRelativeTo(ef);
		JTable projectTable = ef.getDesignPane().getProjectGroupTable();
		ScenanrioGroupTableModel scenanrionTableMode = (ScenanrioGroupTableModel) projectTable.getModel();
		dialog.showActionDialog(bean,scenanrionTableMode.getContent());
		// Refreshing all rows clears the table selection, which is why each branch below selects
		// the row again.
		actionTableMode.fireTableDataChanged();
		
		if(bean.getType()!=1){
			actionTable.getSelectionModel().setSelectionInterval(row, row);
			bean.firePropertyChange();
			((ActionGraph)ef.getDesignPane().getChartReport().getDrawPane()).reDraw();
			return;
		}
		
		if(bean.getMode()!=3){
			actionTable.getSelectionModel().setSelectionInterval(row, row);
			bean.firePropertyChange();
			((ActionGraph)ef.getDesignPane().getChartReport().getDrawPane()).reDraw();
			return;
		}
		
		ScenanrioGroupTableModel mode = (ScenanrioGroupTableModel) ef.getDesignPane().getProjectGroupTable().getModel();
		// For this action the begin-script field is read as a project name and looked up in the
		// project-group model.
		String projectName = bean.getStart_beginScript();
		ProjectBean project = mode.getProjectByName(projectName);
		
		List<ProjectBean> projectList = mode.getContent();
		int index1 = projectList.indexOf(project);
		int index2 = projectList.indexOf(Application.currentProject);
		// When the current project already comes after the named one, the order is kept as it is.
		if(index2>index1){
			actionTable.getSelectionModel().setSelectionInterval(row, row);
			bean.firePropertyChange();
			((ActionGraph)ef.getDesignPane().getChartReport().getDrawPane()).reDraw();
			return;
		}
		
		// Otherwise the two entries swap places by insert-then-remove. With [A, B, C], current
		// project A (index2 0) and named project C (index1 2): add(0,C) gives [C,A,B,C], remove(1)
		// gives [C,B,C], add(2,A) gives [C,B,A,C] and remove(3) gives [C,B,A].
		projectList.add(index2, project);
    	projectList.remove(index2+1);
    	projectList.add(index1,Application.currentProject);
    	projectList.remove(index1+1);
    	mode.fireTableDataChanged();
    	
    	bean.firePropertyChange();
    	
		actionTable.getSelectionModel().setSelectionInterval(row, row);
		
		((ActionGraph)ef.getDesignPane().getChartReport().getDrawPane()).reDraw();
	}
}

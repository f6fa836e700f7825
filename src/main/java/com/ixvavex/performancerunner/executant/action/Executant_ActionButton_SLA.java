/*
 * Handles the four SLA buttons by keeping the current scenario's SLA list
 * (Application.currentScen) and the SLA table model in step, row for row, so a selected table row
 * is used directly as a list index. New and edit pass data to the shared SLA_Info_Dialog through
 * Application.currentSLABean, which is null when the dialog returns without a result. New and
 * remove mark the frame unsaved, and details only reads.
 */
package com.ixvavex.performancerunner.executant.action;

import com.ixvavex.performancerunner.analyzer.gui.dialog.SLA_Details_Dialog;
import com.ixvavex.performancerunner.analyzer.gui.dialog.SLA_Info_Dialog;
import com.ixvavex.performancerunner.analyzer.gui.table.SlaTableModel;
import com.ixvavex.performancerunner.analyzer.gui.util.Application;
import com.ixvavex.performancerunner.executant.gui.ExecutantFrame;
import com.ixvavex.performancerunner.executant.gui.bean.SLABean;
import com.ixvavex.performancerunner.executant.gui.bean.ScenarioBean;
import com.ixvavex.util.StringManager;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;
import javax.swing.JTable;

public class Executant_ActionButton_SLA extends ExecutantBaseAction {

	private static final long serialVersionUID = 1L;

	@Override
	public void actionPerformed(ActionEvent e) {
		// Commands other than these four are ignored.
		String cmd = e.getActionCommand();
		if ("doNewSLAAction".equals(cmd)) {
			doNewSLAAction(e);
			return;
		} else if ("doEditSLAAction".equals(cmd)) {
			doEditSLAAction(e);
			return;
		} else if ("doDetailsSLAAction".equals(cmd)) {
			doDetailsSLAAction(e);
			return;
		} else if ("doRemoveSLAAction".equals(cmd)) {
			doRemoveSLAAction(e);
			return;
		}
	}
	
	private void doNewSLAAction(ActionEvent e){
		ExecutantFrame ef = ExecutantFrame.getInstance();
		// The list is capped: once it holds six entries, creation stops before any dialog opens.
		if(Application.currentScen.getSlaList().size()==6){
			JOptionPane.showMessageDialog(ef, StringManager.getSringById("sla is full"), StringManager.getSringById("prompt.information"), JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		// Cleared first, so a null after showCreatePage means the dialog produced no new bean
		// rather than a leftover value.
		Application.currentSLABean = null;
		SLA_Info_Dialog dialog = SLA_Info_Dialog.getInstance();
		dialog.setLocationRelativeTo(ExecutantFrame.getInstance());
		dialog.showCreatePage(Application.currentScen);
		if(Application.currentSLABean==null){
			return;
		}
		ScenarioBean scenBean = Application.currentScen;
		// The list and the table both get the new entry at the end, so row n stays equal to list
		// index n.
		scenBean.getSlaList().add(Application.currentSLABean);
		JTable slaTable = ef.getDesignPane().getSlaInfoTable();
		SlaTableModel mode = (SlaTableModel) slaTable.getModel();
		mode.addContent(Application.currentSLABean.getType());
		// Reset so that a later check does not find this bean.
		Application.currentSLABean = null;
		ef.setSaved(false);
	}
	
	
	private void doEditSLAAction(ActionEvent e){
		ExecutantFrame ef = ExecutantFrame.getInstance();
		
		JTable table = ef.getDesignPane().getSlaInfoTable();
		int row = table.getSelectedRow();
		if(row==-1){
			JOptionPane.showMessageDialog(ef, StringManager.getSringById("Please select sla"), StringManager.getSringById("prompt.information"), JOptionPane.WARNING_MESSAGE);
			return;
		}
		// A snapshot copy of the whole scenario, kept so it can be put back if the edit gives no
		// result.
		ScenarioBean scenarioBean = (ScenarioBean) Application.cloneObject(Application.currentScen);
		
		SLABean bean = scenarioBean.getSlaList().get(row);
		// The dialog edits a second copy, so the list entry is untouched until the edit is
		// accepted; a null copy ends the action.
		bean = (SLABean) Application.cloneObject(bean);
		if(bean==null){
			return;
		}
		SLA_Info_Dialog dialog = SLA_Info_Dialog.getInstance();
		dialog.setLocationRelativeTo(ef);
		dialog.showEditPage(Application.currentScen, bean);
		
		if(Application.currentSLABean==null){
			// With no result, the snapshot replaces the current scenario, which discards anything
			// the dialog changed on it.
			Application.currentScen = scenarioBean;
			return;
		}
		// The list slot is replaced at the same index and the table rows are refilled in list
		// order, so row and list position stay aligned.
		Application.currentScen.getSlaList().set(row, bean);
		SlaTableModel mode = (SlaTableModel) table.getModel();
		mode.clear();
		for(SLABean b : Application.currentScen.getSlaList()){
			mode.addContent(b.getType());
		}
		// Refilling the rows in the model drops the selection, so it is set again on the edited
		// row.
		table.getSelectionModel().setSelectionInterval(row, row);
	}
	
	private void doDetailsSLAAction(ActionEvent e){
		ExecutantFrame ef = ExecutantFrame.getInstance();
		JTable table = ef.getDesignPane().getSlaInfoTable();
		int row = table.getSelectedRow();
		if(row==-1){
			JOptionPane.showMessageDialog(ef, StringManager.getSringById("Please select sla"), StringManager.getSringById("prompt.information"), JOptionPane.WARNING_MESSAGE);
			return;
		}
		SLA_Details_Dialog dialog = SLA_Details_Dialog.getInstance();
		dialog.setLocationRelativeTo(ef);
		// Read-only: nothing is written back and the saved state is left as it is.
		SLABean bean = Application.currentScen.getSlaList().get(row);
		dialog.showDetail(bean);
	}
	
	private void doRemoveSLAAction(ActionEvent e){
		ExecutantFrame ef = ExecutantFrame.getInstance();
		
		JTable slaTable = ef.getDesignPane().getSlaInfoTable();
		int row = slaTable.getSelectedRow();
		if(row==-1){
			JOptionPane.showMessageDialog(ef, StringManager.getSringById("Please select sla"), StringManager.getSringById("prompt.information"), JOptionPane.WARNING_MESSAGE);
			return;
		}
		int result = JOptionPane.showConfirmDialog(ef, StringManager.getSringById("Are you sure remove sla"), StringManager.getSringById("prompt.information"), JOptionPane.YES_NO_OPTION);
		// Only an explicit No cancels; any other result, including closing the confirm dialog,
		// goes on to remove.
		if(result==JOptionPane.NO_OPTION){
			return;
		}
		
		SlaTableModel mode = (SlaTableModel) slaTable.getModel();
		// The table row goes first. The list entry is then read at the same index and removed
		// through remove(Object), which drops the first element equal to it.
		mode.removeByRow(row);
		
		ScenarioBean scenBean = Application.currentScen;
		scenBean.getSlaList().remove(scenBean.getSlaList().get(row));
		
		ef.setSaved(false);
	}
}

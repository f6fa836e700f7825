/*
 * Shows an SLA rule's details in a modal shared dialog. showDetail stores the bean in
 * Application.currentSLABean, then picks one of four panes from the rule type together with its
 * status or load-criteria type. The chosen pane is filled from Application.currentScen and put
 * into the content panel in place of the previous pane. Each pane is created on first use and
 * reused afterwards; OK only hides the dialog.
 */
package com.ixvavex.performancerunner.analyzer.gui.dialog;

import com.ixvavex.performancerunner.analyzer.gui.util.Application;
import com.ixvavex.performancerunner.executant.gui.bean.SLABean;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/**
 * 明细相关的对话框
 */
public class SLA_Details_Dialog extends AbstractDialog {

	private static final long serialVersionUID = 1L;
	private final JPanel contentPanel = new JPanel();
	private SLA_Abstract_Pane currentPane;
	private SLA_Num_Thresholds_Pane numberPane;
	private SLA_Tra_ThresholdsInfo_Pane transactionInfoPane;
	private SLA_Tra_Thresholds_Pane tranPane;
	private SLA_Error_ThresholdsInfo_Pane errorInfoPane;
	
	private static SLA_Details_Dialog instance;
	
	/**
	 * Creates the shared dialog on first call and returns the same one afterwards.
	 */
	public static SLA_Details_Dialog getInstance(){
		if(instance==null){
			instance = new SLA_Details_Dialog();
		}
		return instance;
	}

	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		try {
			SLA_Details_Dialog dialog = new SLA_Details_Dialog();
			dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			dialog.setVisible(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Create the dialog.
	 */
	private SLA_Details_Dialog() {
		setBounds(100, 100, 450, 300);
		// Modal, so setVisible(true) in showDetail blocks until OK hides the dialog.
		setModal(true);
		setTitle("服务明细");
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		{
			JPanel buttonPane = new JPanel();
			buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
			getContentPane().add(buttonPane, BorderLayout.SOUTH);
			{
				JButton okButton = new JButton("确定");
				okButton.setActionCommand("OK");
				buttonPane.add(okButton);
				getRootPane().setDefaultButton(okButton);
				
				okButton.addActionListener(new ActionListener(){
					@Override
					public void actionPerformed(ActionEvent e) {
						setVisible(false);
					}});
			}
		}
	}
	
	/**
	 * 显示明细对话框，根据情况不同选用不同的面板显示
	 */
	public void showDetail(SLABean bean) {
		// Set before any pane is filled, because SLA_Error_ThresholdsInfo_Pane reads this field in
		// fillData and setCriteriaBeanList.
		Application.currentSLABean = bean;
		// Type 1 with status 0 shows tranPane, and type 1 with any other status shows the
		// transaction info pane. Type 2 with load criteria 0 shows the number pane, and type 2
		// otherwise shows the error pane. Types 3 to 6 show the number pane. Any other type leaves
		// whatever pane was shown before.
		switch (bean.getType()) {
		case 1:
			if(bean.getStatus().intValue()==0){
				changeResponseTimePerPane(bean);
			}else{
				changeTransactionAvgPane(bean);
			}
			break;
		case 2:
			if(bean.getLoadCriteriaType()==0){
				changeNumberPane(bean);
			}else{
				changeErrorProSecondPane(bean);
			}
			break;
		case 3:
		case 4:
		case 5:
		case 6:
			changeNumberPane(bean);
			break;
		default:
			break;
		}
		contentPanel.updateUI();
		setVisible(true);
	}

	private void changeNumberPane(SLABean bean) {
		if (numberPane == null) {
			numberPane = new SLA_Num_Thresholds_Pane();
		}
		numberPane.fillData(Application.currentScen);
		numberPane.setMode(SLA_Info_Dialog.MODE_DETAIL);
		if (currentPane != null) {
			// BorderLayout puts a component added without constraints in CENTER, so the old pane
			// is removed first to leave a single pane there.
			contentPanel.remove(currentPane);
		}
		contentPanel.add(numberPane);
		currentPane = numberPane;
	}
	
	private void changeErrorProSecondPane(SLABean bean) {
		if (currentPane != null) {
			contentPanel.remove(currentPane);
		}
		if (errorInfoPane == null) {
			errorInfoPane = new SLA_Error_ThresholdsInfo_Pane();
		}
		// The criteria list is set before fillData, which also relies on
		// Application.currentSLABean being current.
		errorInfoPane.setCriteriaBeanList(bean.getCriteriaList());
		errorInfoPane.fillData(Application.currentScen);
		errorInfoPane.setMode(SLA_Info_Dialog.MODE_DETAIL);
		contentPanel.add(errorInfoPane);
		currentPane = errorInfoPane;
	}

	private void changeResponseTimePerPane(SLABean bean){
		if (tranPane == null) {
			tranPane = new SLA_Tra_Thresholds_Pane();
		}
		tranPane.fillData(Application.currentScen);
		tranPane.setMode(SLA_Info_Dialog.MODE_DETAIL);
		if (currentPane != null) {
			contentPanel.remove(currentPane);
		}
		contentPanel.add(tranPane);
		currentPane = tranPane;
	}
	
	private void changeTransactionAvgPane(SLABean bean) {
		if (transactionInfoPane == null) {
			transactionInfoPane = new SLA_Tra_ThresholdsInfo_Pane();
		}
		// Column names come from the rule's criteria list before the pane is filled from the
		// current scenario.
		transactionInfoPane.setCriteriaBeanList(bean.getCriteriaList());
		transactionInfoPane.setMode(SLA_Info_Dialog.MODE_DETAIL);
		transactionInfoPane.fillData(Application.currentScen);
		if (currentPane != null) {
			contentPanel.remove(currentPane);
		}
		contentPanel.add(transactionInfoPane);
		currentPane = transactionInfoPane;
	}
}

/*
 * First SLA wizard page: six radios for SLA types 1 to 6, with a status combo beside the first
 * radio. The dialog's ItemListener, added through setRdo_Action, reacts to radio changes. setMode
 * picks a radio and a status from currentSLABean, and validateInput writes the status and a
 * measurement name back to it.
 */
package com.ixvavex.performancerunner.analyzer.gui.dialog;

import com.ixvavex.performancerunner.analyzer.gui.util.Application;
import com.ixvavex.performancerunner.executant.gui.bean.SLABean;
import com.ixvavex.performancerunner.executant.gui.bean.ScenarioBean;
import com.ixvavex.util.StringManager;

import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ItemListener;

import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * SLA向导第一页：选择SLA类型（6个单选），响应时间另选按事务阈值或按平均值。
 */
public class SLA_Start_Pane extends SLA_Abstract_Pane {

	private static final long serialVersionUID = 1L;

	/** 单选的命令，顺序即类型 1-6 */
	private static final String[] COMMANDS = { "response", "errors", "totalHits", "avgHits", "totalThroughput",
			"avgThroughput" };

	private final JRadioButton[] radios = new JRadioButton[COMMANDS.length];
	private final ButtonGroup group = new ButtonGroup();
	private final JComboBox<String> statusComboBox = new JComboBox<String>();

	public SLA_Start_Pane() {
		setLayout(new GridLayout(0, 1, 0, 5));
		statusComboBox.addItem(StringManager.getSringById("SLABean.status.0"));
		statusComboBox.addItem(StringManager.getSringById("SLABean.status.1"));
		for (int i = 0; i < radios.length; i++) {
			radios[i] = new JRadioButton(SLABean.getTypeNameByType(i + 1));
			radios[i].setActionCommand(COMMANDS[i]);
			group.add(radios[i]);
			JPanel row = new JPanel(new FlowLayout(FlowLayout.LEFT));
			row.add(radios[i]);
			if (i == 0) {
				row.add(statusComboBox);
			}
			add(row);
		}
	}

	/** 单选变化时由对话框设置类型并切换下一页 */
	public void setRdo_Action(ItemListener listener) {
		for (JRadioButton radio : radios) {
			radio.addItemListener(listener);
		}
	}

	/** 选中项序号即 SLABean 的 status */
	public JComboBox<String> getStatusComboBox() {
		return statusComboBox;
	}

	@Override
	public void fillData(ScenarioBean bean) {
		this.bean = bean;
	}

	/**
	 * 新建时选中第一种类型，编辑时选中SLA的类型；总有一个单选被选中，监听器据此设置类型与下一页。
	 */
	@Override
	public void setMode(int mode) {
		super.setMode(mode);
		SLABean sla = Application.currentSLABean;
		boolean isNew = mode == SLA_Info_Dialog.MODE_NEW;
		statusComboBox.setSelectedIndex(isNew ? 0 : sla.getStatus().intValue());
		// Clearing first makes setSelected fire a SELECTED item event even when the same radio was
		// already on, so the listener runs again each time.
		group.clearSelection();
		// Edit and detail modes need an SLA type from 1 to 6 here.
		radios[isNew ? 0 : sla.getType() - 1].setSelected(true);
	}

	/** 离开本页时记下状态与度量名称 */
	@Override
	public boolean validateInput() {
		SLABean sla = Application.currentSLABean;
		int status = statusComboBox.getSelectedIndex();
		sla.setStatus(status);
		String measurement = SLABean.getTypeNameByType(sla.getType());
		// For type 1 the name gets the chosen status text appended in parentheses. The cast
		// requires the next page to be an SLA_Tra_Select_Pane, whose fillData and choosePane read
		// the status.
		if (sla.getType() == 1) {
			measurement += " (" + statusComboBox.getSelectedItem() + ")";
			((SLA_Tra_Select_Pane) nextPane).setStatus(status);
		}
		sla.setMeasurement(measurement);
		return true;
	}
}

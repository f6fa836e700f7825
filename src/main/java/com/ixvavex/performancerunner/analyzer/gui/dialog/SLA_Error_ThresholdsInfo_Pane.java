/*
 * Shows the details of an SLA rule on errors per second. A read-only field holds the rule's
 * measurement, and a table lists the scenario's transactions under column headers built from the
 * rule's criteria list, with a caption naming the load criterion. setCriteriaBeanList reads
 * Application.currentSLABean, stores the list on it, sets the columns and picks the caption.
 * fillData reads the same global for the measurement and loads the rows from the ScenarioBean.
 * Application.currentSLABean must therefore be set before either call, as SLA_Details_Dialog does.
 */
package com.ixvavex.performancerunner.analyzer.gui.dialog;

import com.ixvavex.performancerunner.analyzer.gui.table.ErrorThresholdInfoTableModel;
import com.ixvavex.performancerunner.analyzer.gui.util.Application;
import com.ixvavex.performancerunner.executant.gui.bean.CriteriaBean;
import com.ixvavex.performancerunner.executant.gui.bean.SLABean;
import com.ixvavex.performancerunner.executant.gui.bean.ScenarioBean;
import com.ixvavex.util.StringManager;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.LinkedList;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;

/**
 * SLA规则明细---每秒错误数阈值的情况
 */
public class SLA_Error_ThresholdsInfo_Pane extends SLA_Abstract_Pane {

	private static final long serialVersionUID = 1L;
	private JTextField selectedMeasurementTextField;
	private JTable thresholdTable;
	private JLabel tableTitleLable;

	/**
	 * Create the panel.
	 */
	public SLA_Error_ThresholdsInfo_Pane() {

		// The grid is nine columns wide: title, measurement row, spacer, prompt, caption, table,
		// then a bottom spacer.
		GridBagLayout gridBagLayout = new GridBagLayout();
		this.setLayout(gridBagLayout);

		JLabel titleLabel = new JLabel(StringManager.getSringById("SLA_transaction.avg.setThresholdsValue"));
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridwidth = 9;
		gbc.insets = new Insets(0, 0, 5, 0);
		gbc.gridx = 0;
		gbc.gridy = 0;
		this.add(titleLabel, gbc);

		JLabel selectedMeasurementLabel = new JLabel(StringManager.getSringById("SLA_transaction.thresholds.selectedMeasurement"));
		gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(0, 0, 5, 5);
		gbc.gridx = 0;
		gbc.gridy = 1;
		this.add(selectedMeasurementLabel, gbc);

		selectedMeasurementTextField = new JTextField();
		gbc = new GridBagConstraints();
		gbc.gridwidth = 8;
		gbc.insets = new Insets(0, 0, 5, 0);
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridx = 1;
		gbc.gridy = 1;
		this.add(selectedMeasurementTextField, gbc);
		// Read-only, since this pane only shows an existing rule.
		selectedMeasurementTextField.setEditable(false);
		selectedMeasurementTextField.setColumns(10);

		Component verticalStrut = Box.createVerticalStrut(20);
		gbc = new GridBagConstraints();
		gbc.gridwidth = 8;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(0, 0, 5, 5);
		gbc.gridx = 0;
		gbc.gridy = 2;
		this.add(verticalStrut, gbc);

		JLabel label = new JLabel(StringManager.getSringById("SLA_transaction.avg.setInputThresholdsValue"));
		gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(0, 0, 5, 0);
		gbc.gridwidth = 9;
		gbc.gridx = 0;
		gbc.gridy = 3;
		this.add(label, gbc);

		tableTitleLable = new JLabel();
		gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(0, 0, 5, 5);
		gbc.gridwidth = 9;
		gbc.gridx = 0;
		gbc.gridy = 4;
		this.add(tableTitleLable, gbc);

		// fillData and setCriteriaBeanList both cast the table's model back to
		// ErrorThresholdInfoTableModel.
		thresholdTable = new JTable(new ErrorThresholdInfoTableModel());
		JScrollPane js = new JScrollPane(thresholdTable);
		gbc = new GridBagConstraints();
		gbc.insets = new Insets(0, 0, 5, 0);
		gbc.gridwidth = 9;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.gridx = 0;
		gbc.gridy = 5;
		this.add(js, gbc);

		// Bottom spacer spanning four rows and all nine columns, so space is kept below the table.
		verticalStrut = Box.createVerticalStrut(20);
		gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.BOTH;
		gbc.gridheight = 4;
		gbc.gridwidth = 9;
		gbc.gridx = 0;
		gbc.gridy = 6;
		this.add(verticalStrut, gbc);

	}

	/**
	 * 用数据填充界面组件
	 */
	public void fillData(ScenarioBean bean) {
		// Global rule bean set by SLA_Details_Dialog.showDetail before this pane is filled; it
		// must be non-null here.
		SLABean sla = Application.currentSLABean;

		selectedMeasurementTextField.setText(sla.getMeasurement());
		ErrorThresholdInfoTableModel tableModel = (ErrorThresholdInfoTableModel)thresholdTable.getModel();
		// Rows are the scenario's transactions returned for the flag true; the bean argument is
		// used only here.
		tableModel.setContent(bean.getTransactionsBySelected(true));
	}

	/**
	 * 设置加压指标
	 */
	public void setCriteriaBeanList(LinkedList<CriteriaBean> beanList) {
		ErrorThresholdInfoTableModel tableModel = (ErrorThresholdInfoTableModel)thresholdTable.getModel();
		tableModel.changeColumnName(beanList);
		SLABean sla = Application.currentSLABean;
		// The caption is chosen from the rule's load criteria type through getNameByType.
		tableTitleLable.setText(getNameByType(sla.getLoadCriteriaType()));
		// Stores the list on the global rule bean so it matches the columns shown.
		sla.setCriteriaList(beanList);
		tableModel.changeColumnName(beanList);
	}

	/**
	 * Types 1 to 5 map to localized criterion names; any other value gives an empty caption.
	 * SLA_Details_Dialog shows this pane only for type-2 rules whose load criteria type is not 0.
	 */
	private String getNameByType(int i) {
		if (i == 1) {
			return StringManager.getSringById("SLA_transaction.avg.LoadScrienteriaCombobox.runvuser");
		} else if (i == 2) {
			return StringManager.getSringById("SLA_transaction.avg.LoadScrienteriaCombobox.throughput");
		} else if (i == 3) {
			return StringManager.getSringById("SLA_transaction.avg.LoadScrienteriaCombobox.hitsperSeceond");
		} else if (i == 4) {
			return StringManager.getSringById("SLA_transaction.avg.LoadScrienteriaCombobox.TranperSeceond");
		} else if (i == 5) {
			return StringManager.getSringById("SLA_transaction.avg.LoadScrienteriaCombobox.TranperSeceondPer");
		}
		return "";
	}

	/**
	 * 设置动作类型
	 */
	public void setMode(int mode) {
		// Only calls the base method, so the mode is stored exactly as in SLA_Abstract_Pane.
		super.setMode(mode);
	}

}

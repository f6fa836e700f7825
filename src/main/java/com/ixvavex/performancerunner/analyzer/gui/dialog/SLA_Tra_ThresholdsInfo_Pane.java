/*
 * Thresholds page for average response-time SLAs. The table has one row per selected transaction
 * and, once setCriteriaBeanList runs, columns built from the criterion ranges. fillData loads the
 * rows and the measurement text. setCriteriaBeanList titles the table after the SLA's load
 * criterion and stores the ranges in the SLA.
 */
package com.ixvavex.performancerunner.analyzer.gui.dialog;

import com.ixvavex.performancerunner.analyzer.gui.table.TransactionThresholdInfoTableModel;
import com.ixvavex.performancerunner.analyzer.gui.util.Application;
import com.ixvavex.performancerunner.executant.gui.bean.CriteriaBean;
import com.ixvavex.performancerunner.executant.gui.bean.SLABean;
import com.ixvavex.performancerunner.executant.gui.bean.ScenarioBean;
import com.ixvavex.util.StringManager;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.LinkedList;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;

/**
 * SLA规则明细（响应时间平均值）：选中事务按加压指标区间的阈值表。
 */
public class SLA_Tra_ThresholdsInfo_Pane extends SLA_Abstract_Pane {

	private static final long serialVersionUID = 1L;

	/** 加压指标 1-5 的名称ID */
	private static final String[] CRITERIA = { "SLA_transaction.avg.LoadScrienteriaCombobox.runvuser",
			"SLA_transaction.avg.LoadScrienteriaCombobox.throughput",
			"SLA_transaction.avg.LoadScrienteriaCombobox.hitsperSeceond",
			"SLA_transaction.avg.LoadScrienteriaCombobox.TranperSeceond",
			"SLA_transaction.avg.LoadScrienteriaCombobox.TranperSeceondPer" };

	private final JTextField measurementField = new JTextField();
	private final JLabel tableTitleLabel = new JLabel();
	private final TransactionThresholdInfoTableModel model = new TransactionThresholdInfoTableModel();

	public SLA_Tra_ThresholdsInfo_Pane() {
		setLayout(new BorderLayout(0, 5));
		JPanel north = new JPanel(new GridLayout(0, 1));
		north.add(new JLabel(StringManager.getSringById("SLA_transaction.avg.setThresholdsValue")));
		JPanel row = new JPanel(new BorderLayout(5, 0));
		row.add(new JLabel(StringManager.getSringById("SLA_transaction.thresholds.selectedMeasurement")), BorderLayout.WEST);
		measurementField.setEditable(false);
		row.add(measurementField, BorderLayout.CENTER);
		north.add(row);
		north.add(new JLabel(StringManager.getSringById("SLA_transaction.avg.setInputThresholdsValue")));
		north.add(tableTitleLabel);
		add(north, BorderLayout.NORTH);
		add(new JScrollPane(new JTable(model)), BorderLayout.CENTER);
	}

	@Override
	public void fillData(ScenarioBean bean) {
		this.bean = bean;
		measurementField.setText(Application.currentSLABean.getMeasurement());
		// Rows come from the transactions ticked on the transaction selection page.
		model.setContent(bean.getTransactionsBySelected(true));
	}

	/** 区间作为表格列，并存入当前SLA */
	public void setCriteriaBeanList(LinkedList<CriteriaBean> beanList) {
		SLABean sla = Application.currentSLABean;
		int type = sla.getLoadCriteriaType();
		// Types outside 1 to 5, including 0 for no criterion, leave the title empty; type 2, for
		// example, shows CRITERIA[1]. The type must already be stored in the SLA, as the
		// load-criterion page does before calling here.
		tableTitleLabel.setText(type >= 1 && type <= CRITERIA.length ? StringManager.getSringById(CRITERIA[type - 1]) : "");
		sla.setCriteriaList(beanList);
		model.changeColumnName(beanList);
	}
}

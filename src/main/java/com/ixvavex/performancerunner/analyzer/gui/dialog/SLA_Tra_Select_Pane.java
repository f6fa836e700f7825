/*
 * Response-time variant of the load-criterion page, built with the advanced criteria list and a
 * checkbox per scenario transaction. The status from the start page decides whether the criterion
 * rows are shown and which thresholds page comes next. When status is 0, the combo plays no part
 * in that choice.
 */
package com.ixvavex.performancerunner.analyzer.gui.dialog;

import com.ixvavex.performancerunner.executant.gui.bean.CriteriaBean;
import com.ixvavex.performancerunner.executant.gui.bean.ScenarioBean;
import com.ixvavex.performancerunner.executant.gui.bean.TransactionInfoBean;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.LinkedList;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * SLA向导（响应时间）：勾选场景事务。status 0 下一页按事务设阈值；否则另选加压指标，下一页按区间设阈值。
 */
public class SLA_Tra_Select_Pane extends SLA_Error_LoadScriteia_Pane {

	private static final long serialVersionUID = 1L;

	private int status;
	private final JPanel transactionPane = new JPanel(new GridLayout(0, 1));
	private final SLA_Tra_Thresholds_Pane thresholdsPane = new SLA_Tra_Thresholds_Pane();
	private final SLA_Tra_ThresholdsInfo_Pane thresholdsInfoPane = new SLA_Tra_ThresholdsInfo_Pane();

	public SLA_Tra_Select_Pane() {
		super(true);
		JPanel north = new JPanel(new BorderLayout());
		north.add(transactionPane, BorderLayout.NORTH);
		add(new JScrollPane(north), BorderLayout.CENTER);
	}

	/** 开始页所选的方式：0 按事务阈值，否则按平均值 */
	public void setStatus(int status) {
		this.status = status;
	}

	@Override
	public void fillData(ScenarioBean bean) {
		transactionPane.removeAll();
		for (TransactionInfoBean transaction : bean.getTransactionList()) {
			JCheckBox box = new JCheckBox(transaction.getName(), transaction.isSelected());
			// Each tick writes straight into the TransactionInfoBean, so the selection needs no
			// save step before getTransactionsBySelected is called.
			box.addItemListener(e -> transaction.setSelected(box.isSelected()));
			transactionPane.add(box);
		}
		// Must run after setStatus, because status decides whether the criteria rows are visible.
		criteriaPane.setVisible(status != 0);
		super.fillData(bean);
	}

	@Override
	protected void choosePane(LinkedList<CriteriaBean> criteria) {
		if (status == 0) {
			setNextPane(thresholdsPane);
		} else {
			if (criteria != null) {
				thresholdsInfoPane.setCriteriaBeanList(criteria);
			}
			setNextPane(thresholdsInfoPane);
		}
	}
}

/*
 * Table of thresholds for the selected transactions. Edits go through the model, and save commits
 * a cell that is still being edited.
 */
package com.ixvavex.performancerunner.analyzer.gui.dialog;

import com.ixvavex.performancerunner.analyzer.gui.table.TransactionThresholdTableModel;
import com.ixvavex.performancerunner.executant.gui.bean.ScenarioBean;
import com.ixvavex.util.StringManager;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * SLA向导（响应时间）：为选中的每个事务填写阈值；明细模式下只读。
 */
public class SLA_Tra_Thresholds_Pane extends SLA_Abstract_Pane {

	private static final long serialVersionUID = 1L;

	private final TransactionThresholdTableModel model = new TransactionThresholdTableModel();
	private final JTable table = new JTable(model);

	public SLA_Tra_Thresholds_Pane() {
		setLayout(new BorderLayout(0, 5));
		add(new JLabel(StringManager.getSringById("SLA_num.setThresholdsValue")), BorderLayout.NORTH);
		add(new JScrollPane(table), BorderLayout.CENTER);
	}

	@Override
	public void fillData(ScenarioBean bean) {
		this.bean = bean;
		model.setContent(bean.getTransactionsBySelected(true));
	}

	@Override
	public void setMode(int mode) {
		super.setMode(mode);
		// Only detail mode makes the cells read-only; any other mode allows editing.
		model.setEditCell(mode != SLA_Info_Dialog.MODE_DETAIL);
	}

	/** 阈值在编辑表格时已写入事务；结束正在编辑的单元格 */
	@Override
	public void save() {
		if (table.isEditing()) {
			// stopCellEditing hands the editor's value to the model. Without it, the last typed
			// threshold would not reach the model.
			table.getCellEditor().stopCellEditing();
		}
	}
}

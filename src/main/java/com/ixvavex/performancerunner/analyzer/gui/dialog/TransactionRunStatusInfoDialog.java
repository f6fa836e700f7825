/*
 * Modal singleton that shows transaction statistics in a table. setContent refreshes the model and
 * then blocks in setVisible, so the caller resumes only after the user closes the dialog.
 */
package com.ixvavex.performancerunner.analyzer.gui.dialog;

import com.ixvavex.performancerunner.analyzer.gui.table.TransactionRuntimeInfoTableModel;
import com.ixvavex.performancerunner.executant.gui.bean.SimpleTransactionBean;
import com.ixvavex.util.StringManager;

import java.awt.BorderLayout;
import java.util.LinkedList;

import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * 运行中事务统计对话框（运行状态表中双击通过/失败事务行打开）。
 */
public class TransactionRunStatusInfoDialog extends AbstractDialog {

	private static final long serialVersionUID = 1L;

	private static TransactionRunStatusInfoDialog instance;

	/**
	 * One model instance is reused across showings, and the table built in the constructor stays
	 * bound to it.
	 */
	private TransactionRuntimeInfoTableModel model = new TransactionRuntimeInfoTableModel();

	public static synchronized TransactionRunStatusInfoDialog getInstance() {
		if (instance == null) {
			instance = new TransactionRunStatusInfoDialog();
		}
		return instance;
	}

	private TransactionRunStatusInfoDialog() {
		setTitle(StringManager.getSringById("TransactionRunStatusInfoDialog.title"));
		setBounds(100, 100, 560, 300);
		JTable table = new JTable(model);
		// Columns cannot be dragged, so the on-screen order always matches the model order.
		table.getTableHeader().setReorderingAllowed(false);
		getContentPane().add(new JScrollPane(table), BorderLayout.CENTER);
	}

	/**
	 * 以当前事务统计填表并显示（模态）。
	 * 
	 * @param transactions 事务统计
	 * @param type 调用方总是传0，未使用
	 */
	public void setContent(LinkedList<SimpleTransactionBean> transactions, int type) {
		model.setContent(transactions);
		setVisible(true);
	}
}

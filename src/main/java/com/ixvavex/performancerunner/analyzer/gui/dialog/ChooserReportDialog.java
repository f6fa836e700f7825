/*
 * Modal singleton that shows the tree from Application.getRootNode and lets the user pick one
 * report node. showDialog clears Application.currentAddNode, reloads and expands the tree, then
 * blocks. OK stores the chosen node in both currentAddNode and currentRemoveNode. Cancel or
 * closing the window leaves currentAddNode null.
 */
package com.ixvavex.performancerunner.analyzer.gui.dialog;

import com.ixvavex.performancerunner.analyzer.gui.tree.SessionExplorerTreeNode;
import com.ixvavex.performancerunner.analyzer.gui.util.Application;
import com.ixvavex.util.StringManager;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeSelectionModel;

/**
 * 选择报表对话框（模态、单例）：列出报表目录中未显示的报表（按分类），
 * 确定时把所选报表放到 Application.currentAddNode，取消时该值保持 null。
 */
public class ChooserReportDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	private static ChooserReportDialog instance;

	private final JTree tree = new JTree(new DefaultTreeModel(null));
	/**
	 * Created as a field initializer, so it already exists when the constructor's listeners refer
	 * to it.
	 */
	private final JButton okButton = new JButton(StringManager.getSringById("OptionPane.okButtonText"));

	public static synchronized ChooserReportDialog getInstance() {
		if (instance == null) {
			instance = new ChooserReportDialog();
		}
		return instance;
	}

	private ChooserReportDialog() {
		setModal(true);
		setTitle(StringManager.getSringById("AnalyzerPane.titlePanel.sessionExplorer"));
		setSize(320, 400);
		tree.setRootVisible(false);
		tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		tree.addTreeSelectionListener(new TreeSelectionListener() {
			public void valueChanged(TreeSelectionEvent e) {
				// OK is enabled only while the selection is a report node, so its handler stores a
				// report node.
				okButton.setEnabled(getChosen() != null);
			}
		});
		getContentPane().add(new JScrollPane(tree), BorderLayout.CENTER);

		JButton cancelButton = new JButton(StringManager.getSringById("OptionPane.cancelButtonText"));
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(okButton);
		buttons.add(cancelButton);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The caller also looks for a tab showing currentRemoveNode; a hidden report has
				// none, so pointing it at the chosen node removes no other tab.
				Application.currentAddNode = getChosen();
				Application.currentRemoveNode = Application.currentAddNode;
				setVisible(false);
			}
		});
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setVisible(false);
			}
		});
	}

	/** 选中的报表节点（分类节点不算） */
	private SessionExplorerTreeNode getChosen() {
		Object node = tree.getLastSelectedPathComponent();
		// Type 2 marks a report; category nodes and an empty selection both yield null.
		if (node instanceof SessionExplorerTreeNode && ((SessionExplorerTreeNode) node).getType() == 2) {
			return (SessionExplorerTreeNode) node;
		}
		return null;
	}

	/** 显示对话框，用户选定或取消后才返回 */
	public void showDialog() {
		Application.currentAddNode = null;
		// A new model is built on each call, so the tree reflects the root node as it is now.
		tree.setModel(new DefaultTreeModel(Application.getRootNode()));
		// getRowCount is re-read on each pass, and expanding a row adds its children as later
		// rows, so every nested level ends up expanded.
		for (int i = 0; i < tree.getRowCount(); i++) {
			tree.expandRow(i);
		}
		okButton.setEnabled(false);
		setVisible(true);
	}
}

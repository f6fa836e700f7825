/*
 * Handles the session explorer's chart-report commands. "Add" takes the report picked in
 * ChooserReportDialog from Application.currentAddNode, puts it under the tree root and opens it as
 * a tab, closing the tab of Application.currentRemoveNode. "Remove" closes the selected tab and
 * moves the selected tree node under its hidden parent node. Both edits run while holding the
 * tabbed pane's tree lock.
 */
package com.ixvavex.performancerunner.analyzer.action;

import com.ixvavex.performancerunner.analyzer.gui.AnalyzerFrame;
import com.ixvavex.performancerunner.analyzer.gui.dialog.ChooserReportDialog;
import com.ixvavex.performancerunner.analyzer.gui.tree.SessionExplorerTreeNode;
import com.ixvavex.performancerunner.analyzer.gui.util.Application;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

public class Analyzer_SessionExplor_Action extends AbstractAction {
	private static final long serialVersionUID = 1L;

	public void actionPerformed(ActionEvent e) {
		String cmd = e.getActionCommand();
		if ("doAddChartReport".equals(cmd)) {
			doAddChartReport(e);
			return;
		} else if ("doRemoveChartReport".equals(cmd)) {
			doRemoveChartReport(e);
			return;
		}
	}

	/**
	 * The selected tab and the selected tree node are taken as the same report. The node is
	 * detached from its visible parent and re-added under getHideParentNode.
	 */
	private void doRemoveChartReport(ActionEvent e) {
		AnalyzerFrame af = AnalyzerFrame.getInstance();
        JTree tree = af.getAnalyserPane().getSessionTree();
		SessionExplorerTreeNode node = (SessionExplorerTreeNode) tree.getLastSelectedPathComponent();
		JTabbedPane tabComp = af.getAnalyserPane().getTabbedPane();
		synchronized (tabComp.getTreeLock()) {
			tabComp.removeTabAt(tabComp.getSelectedIndex());
		    tabComp.updateUI();
		    ((SessionExplorerTreeNode)node.getParent()).remove(node);
		    tree.updateUI();
		    node.getHideParentNode().add(node);
		}
	}

	private void doAddChartReport(ActionEvent e) {
		//打开图表报告图像列表，包含所有的图像
		final AnalyzerFrame af = AnalyzerFrame.getInstance();
		ChooserReportDialog dialog = ChooserReportDialog.getInstance();
		dialog.setLocationRelativeTo(af);
		dialog.showDialog();
		// The dialog leaves its choice in Application.currentAddNode; null means there is nothing
		// to add.
		if (null == Application.currentAddNode) {
			return;
		}
		// 在这里来移动节点
		EventQueue.invokeLater(new Runnable() {
			
			// The tree and tab edits are queued on the event thread and run after the current
			// event finishes.
			public void run() {
				
				JTree tree = af.getAnalyserPane().getSessionTree();
				JTabbedPane tabCom = af.getAnalyserPane().getTabbedPane();
				synchronized (tabCom.getTreeLock()) {
				tree.clearSelection();
				SessionExplorerTreeNode node = (SessionExplorerTreeNode) tree.getModel().getRoot();
				TreePath rootPath = new TreePath(node);
				node.add(Application.currentAddNode);
				// Tabs are scanned from last to first, and only the first tab whose component
				// equals currentRemoveNode's component is removed.
				for (int i = tabCom.getTabCount() - 1; i >= 0; i--) {
					if (tabCom.getComponent(i).equals(Application.currentRemoveNode.getComponent())) {
						tabCom.removeTabAt(i);
						break;
					}
				}
				tree.expandPath(rootPath);
				tree.updateUI();
				// The root is expanded first so the path to the newly added child is visible when
				// it is selected.
				tree.addSelectionPath(rootPath.pathByAddingChild(Application.currentAddNode));
				
				// The tab title is the node's user object as a string. The new tab is last and is
				// selected, and currentAddNode is cleared so the next dialog run starts from null.
				tabCom.add("" + Application.currentAddNode.getUserObject(), Application.currentAddNode.getComponent());
				tabCom.updateUI();
				tabCom.setSelectedIndex(tabCom.getTabCount() - 1);
				Application.currentAddNode = null;
				}
			}
		});
	}
}

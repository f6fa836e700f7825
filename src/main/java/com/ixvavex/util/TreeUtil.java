package com.ixvavex.util;

import java.util.Enumeration;
import java.util.LinkedList;

import javax.swing.JTree;
import javax.swing.tree.TreePath;

/**
 * 树控件工具：保存 / 恢复展开状态（nodeStructureChanged 会折叠子树）。
 */
public class TreeUtil {

	/**
	 * @param excluded a path left out together with its descendants, or null
	 * @return the paths expanded now
	 */
	public static LinkedList<TreePath> getExpandedPathList(JTree t, TreePath excluded) {
		LinkedList<TreePath> list = new LinkedList<TreePath>();
		Object root = t.getModel().getRoot();
		// A null root gives an empty list. getExpandedDescendants returns null when the root
		// itself is collapsed.
		Enumeration<TreePath> e = root == null ? null : t.getExpandedDescendants(new TreePath(root));
		while (e != null && e.hasMoreElements()) {
			TreePath p = e.nextElement();
			// isDescendant is also true for excluded itself, so that path is dropped too.
			if (excluded == null || !excluded.isDescendant(p)) {
				list.add(p);
			}
		}
		return list;
	}

	public static void restoreExpandedPathList(JTree t, LinkedList<TreePath> l) {
		for (TreePath p : l) {
			t.expandPath(p);
		}
	}
}

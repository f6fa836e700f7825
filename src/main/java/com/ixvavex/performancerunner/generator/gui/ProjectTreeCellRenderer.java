/*
 * Chooses tree icons by node depth. First-level nodes switch between an open and a closed icon as
 * they expand and collapse, second-level nodes get a script icon, and every other depth keeps the
 * default look. The three icons are loaded once, when the class initializes.
 */
package com.ixvavex.performancerunner.generator.gui;

import com.ixvavex.performancerunner.mainframe.gui.Manager_Config;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * <p>
 * Description:Default树组建扩展,设置子级树节点先克用图标。
 */
public class ProjectTreeCellRenderer extends DefaultTreeCellRenderer
{
	private static final long serialVersionUID = 1L;
	
	/** 设置图标路径 **/
	private static final String resPath = Manager_Config.getString("ResourcePath");
	/** 项目树打开时节点图标 **/
	private static final ImageIcon openIcon = new ImageIcon(resPath + "ProjectOpen.gif");
	/** 项目树关闭时节点图标 **/
	private static final ImageIcon closedIcon = new ImageIcon(resPath + "ProjectClosed.gif");
	/** 项目树叶节点图标 **/
	private static final ImageIcon leafIcon = new ImageIcon(resPath + "Script.gif");

	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus)
	{
		// Called first so the label text, selection colors and default icon are set; the branches
		// below only replace the icon.
		super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);  //DefaultTreeCellRenderer的方法
		// Every tree value must be a DefaultMutableTreeNode; any other value fails this cast with
		// ClassCastException.
		DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode)value;  //获得节点
		int level = treeNode.getLevel();  //获得树级次
		if (level == 1)  //判断级次,如果是1级,既项目级,设置项目打开/关闭图标
		{
			if (expanded)
			{
				this.setIcon(openIcon);
			}
			else
			{
				this.setIcon(closedIcon);
			}
		}
		else if (level == 2)  //如果是2级,既脚本级,设置脚本图标
		{
			this.setIcon(leafIcon);
		}
		return this;
	}

}

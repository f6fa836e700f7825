/*
 * Builds the parameter-table editing panel as one shared instance: a fixed toolbar along the top
 * and a scrolling ParameterTable in the center. The instance is created when the class is first
 * initialized. The column, row and sort buttons forward their clicks to that one static table. The
 * reload button instead asks the currently selected script pane to reload its table. Every button
 * is also registered with Manager_MenuItem.generator under the same string key used for its
 * tooltip. The static refresh and stopCellEditing calls reach the same table, so callers never
 * need a reference to it.
 */
package com.ixvavex.performancerunner.generator.gui;

import com.ixvavex.performancerunner.mainframe.gui.Manager_Config;
import com.ixvavex.performancerunner.mainframe.gui.Manager_MenuItem;
import com.ixvavex.util.StringManager;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;

/**
 * <p>
 * Description:添加参数化配置表工具条到界面。
 */
public class ParameterTablePanel extends JPanel
{
	private static final long serialVersionUID = 1L;

	/**
	 * Shared by the button listeners and the static helpers, and set only by the constructor. Its
	 * explicit null initializer runs before the static block below, so this declaration must stay
	 * above that block; if moved after it, the null would overwrite the table the constructor just
	 * built.
	 */
	private static ParameterTable parameterTable = null;
	
	private static ParameterTablePanel self = null;

	/**
	 * Runs on first use of the class, whether through getInstance, refresh or stopCellEditing. As
	 * a result, the static helpers find parameterTable already built unless this constructor
	 * threw.
	 */
	static
	{
		self = new ParameterTablePanel();
	}

	/**
	 * Each button follows the same four steps: an icon from the configured resource directory plus
	 * a fixed file name, a tooltip looked up by key, a click listener, and registration under that
	 * same key. Repeat all four steps when adding a button.
	 */
	private ParameterTablePanel()
	{
		
		JToolBar toolBar = new JToolBar();
		// Set before the add calls, because the NORTH and CENTER constraints have no effect under
		// JPanel's default FlowLayout.
		setLayout(new BorderLayout(0, 0));
		this.add(toolBar, BorderLayout.NORTH);
		toolBar.setFloatable(false);
		
		/*
		 * 添加左插列工具按钮
		 */
		String resPath = Manager_Config.getString("ResourcePath");
		// resPath is concatenated directly, so the configured value must end with a path
		// separator. A missing image file gives an icon with no image rather than an exception.
		ImageIcon iiInsertFirstColumn = new ImageIcon(resPath + "InsertFirstColumn.gif");
		JButton btnInsertFirstColumn = new JButton(iiInsertFirstColumn);
		btnInsertFirstColumn.setToolTipText(StringManager.getSringById("GeneratorFrame.ParameterTablePanel.InsertFirstColumn"));
		toolBar.add(btnInsertFirstColumn);
		btnInsertFirstColumn.addActionListener(  //添加点击监听器
			new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					// Reads the static field at click time, so it does not matter that the table
					// is only created at the end of the constructor.
					parameterTable.insertFirstColumn();
				}
			});
		// Uses the tooltip's key as the registration key; every button below keeps this pairing.
		Manager_MenuItem.generator.AddItem("GeneratorFrame.ParameterTablePanel.InsertFirstColumn", btnInsertFirstColumn);
		
		/*
		 * 添加右插列工具按钮
		 */
		ImageIcon iiInsertLastColumn = new ImageIcon(resPath + "InsertLastColumn.gif");
		JButton btnInsertLastColumn = new JButton(iiInsertLastColumn);
		btnInsertLastColumn.setToolTipText(StringManager.getSringById("GeneratorFrame.ParameterTablePanel.InsertLastColumn"));
		toolBar.add(btnInsertLastColumn);
		btnInsertLastColumn.addActionListener(  //添加点击监听器
			new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					parameterTable.insertLastColumn();
				}
			});
		Manager_MenuItem.generator.AddItem("GeneratorFrame.ParameterTablePanel.InsertLastColumn", btnInsertLastColumn);
		
		/*
		 * 添加删首列工具按钮
		 */
		ImageIcon iiDeleteFirstColumn = new ImageIcon(resPath + "DeleteFirstColumn.gif");
		JButton btnDeleteFirstColumn = new JButton(iiDeleteFirstColumn);
		btnDeleteFirstColumn.setToolTipText(StringManager.getSringById("GeneratorFrame.ParameterTablePanel.DeleteFirstColumn"));
		toolBar.add(btnDeleteFirstColumn);
		btnDeleteFirstColumn.addActionListener(  //添加点击监听器
			new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					parameterTable.deleteFirstColumn();
				}
			});
		Manager_MenuItem.generator.AddItem("GeneratorFrame.ParameterTablePanel.DeleteFirstColumn", btnDeleteFirstColumn);
		
		/*
		 * 添加删末列工具按钮
		 */
		ImageIcon iiDeleteLastColumn = new ImageIcon(resPath + "DeleteLastColumn.gif");
		JButton btnDeleteLastColumn = new JButton(iiDeleteLastColumn);
		btnDeleteLastColumn.setToolTipText(StringManager.getSringById("GeneratorFrame.ParameterTablePanel.DeleteLastColumn"));
		toolBar.add(btnDeleteLastColumn);
		btnDeleteLastColumn.addActionListener(  //添加点击监听器
			new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					parameterTable.deleteLastColumn();
				}
			});
		Manager_MenuItem.generator.AddItem("GeneratorFrame.ParameterTablePanel.DeleteLastColumn", btnDeleteLastColumn);
		
		/*
		 * 加载工具分隔间
		 */
		toolBar.addSeparator();
		
		/*
		 * 添加行插首行工具按钮
		 */
		ImageIcon iiInsertFirstRow = new ImageIcon(resPath + "InsertFirstRow.gif");
		JButton btnInsertFirstRow = new JButton(iiInsertFirstRow);
		btnInsertFirstRow.setToolTipText(StringManager.getSringById("GeneratorFrame.ParameterTablePanel.InsertFirstRow"));
		toolBar.add(btnInsertFirstRow);
		btnInsertFirstRow.addActionListener(  //添加点击监听器
			new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					parameterTable.insertFirstRow();
				}
			});
		Manager_MenuItem.generator.AddItem("GeneratorFrame.ParameterTablePanel.InsertFirstRow", btnInsertFirstRow);
		
		/*
		 * 添加行插末行工具按钮
		 */
		ImageIcon iiInsertLastRow = new ImageIcon(resPath + "InsertLastRow.gif");
		JButton btnInsertLastRow = new JButton(iiInsertLastRow);
		btnInsertLastRow.setToolTipText(StringManager.getSringById("GeneratorFrame.ParameterTablePanel.InsertLastRow"));
		toolBar.add(btnInsertLastRow);
		btnInsertLastRow.addActionListener(  //添加点击监听器
			new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					parameterTable.insertLastRow();
				}
			});
		Manager_MenuItem.generator.AddItem("GeneratorFrame.ParameterTablePanel.InsertLastRow", btnInsertLastRow);
		
		/*
		 * 添加删首行工具按钮
		 */
		ImageIcon iiDeleteFirstRow = new ImageIcon(resPath + "DeleteFirstRow.gif");
		JButton btnDeleteFirstRow = new JButton(iiDeleteFirstRow);
		btnDeleteFirstRow.setToolTipText(StringManager.getSringById("GeneratorFrame.ParameterTablePanel.DeleteFirstRow"));
		toolBar.add(btnDeleteFirstRow);
		btnDeleteFirstRow.addActionListener(  //添加点击监听器
			new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					parameterTable.deleteFirstRow();
				}
			});
		Manager_MenuItem.generator.AddItem("GeneratorFrame.ParameterTablePanel.DeleteFirstRow", btnDeleteFirstRow);
		
		/*
		 * 添加删末行工具按钮
		 */
		ImageIcon iiDeleteLastRow = new ImageIcon(resPath + "DeleteLastRow.gif");
		JButton btnDeleteLastRow = new JButton(iiDeleteLastRow);
		btnDeleteLastRow.setToolTipText(StringManager.getSringById("GeneratorFrame.ParameterTablePanel.DeleteLastRow"));
		toolBar.add(btnDeleteLastRow);
		btnDeleteLastRow.addActionListener(  //添加点击监听器
			new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					parameterTable.deleteLastRow();
				}
			});
		Manager_MenuItem.generator.AddItem("GeneratorFrame.ParameterTablePanel.DeleteLastRow", btnDeleteLastRow);
		
		/*
		 * 加载工具分隔间
		 */
		toolBar.addSeparator();
		
		/*
		 * 添加正排序工具按钮
		 */
		ImageIcon iiSortByAscent = new ImageIcon(resPath + "SortByAscent.gif");
		JButton btnSortByAscent = new JButton(iiSortByAscent);
		btnSortByAscent.setToolTipText(StringManager.getSringById("GeneratorFrame.ParameterTablePanel.SortByAscent"));
		toolBar.add(btnSortByAscent);
		btnSortByAscent.addActionListener(  //添加点击监听器
			new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					parameterTable.sortByAscent();
				}
			});
		Manager_MenuItem.generator.AddItem("GeneratorFrame.ParameterTablePanel.SortByAscent", btnSortByAscent);
		
		/*
		 * 添加逆排序工具按钮
		 */
		ImageIcon iiSortByDescent = new ImageIcon(resPath + "SortByDescent.gif");
		JButton btnSortByDescent = new JButton(iiSortByDescent);
		btnSortByDescent.setToolTipText(StringManager.getSringById("GeneratorFrame.ParameterTablePanel.SortByDescent"));
		toolBar.add(btnSortByDescent);
		btnSortByDescent.addActionListener(  //添加点击监听器
			new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					parameterTable.sortByDescent();
				}
			});
		Manager_MenuItem.generator.AddItem("GeneratorFrame.ParameterTablePanel.SortByDescent", btnSortByDescent);
		
		/*
		 * 加载工具分隔间
		 */
		toolBar.addSeparator();
		
		/*
		 * 添加重载配置文件工具按钮
		 */
		ImageIcon iiReload = new ImageIcon(resPath + "Reload.gif");
		JButton btnReload = new JButton(iiReload);
		btnReload.setToolTipText(StringManager.getSringById("GeneratorFrame.ParameterTablePanel.Reload"));
		toolBar.add(btnReload);
		btnReload.addActionListener(  //添加点击监听器
			new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					// Acts on whichever script pane is selected rather than on the shared table,
					// and the cast requires that pane to be a BreakpointsTextPane. When no pane is
					// returned, the click does nothing.
					BreakpointsTextPane btp = (BreakpointsTextPane)OpenScriptPane.getNumberTextPaneOfSelected(false);
					if (btp != null)
					{
						btp.loadTable(); // 重载配置表
					}
				}
			});
		Manager_MenuItem.generator.AddItem("GeneratorFrame.ParameterTablePanel.Reload", btnReload);

		JScrollPane scrollPane = new JScrollPane();
		this.add(scrollPane, BorderLayout.CENTER);
		// The scroll pane is given no view here; it is passed to the ParameterTable constructor
		// instead.
		parameterTable = new ParameterTable(scrollPane);
		

	}
	
	/**
	 * Returns the instance built at class initialization, which is non-null once that
	 * initialization has succeeded.
	 */
	public static ParameterTablePanel getInstance()
	{
		return self;
	}
	
	/**
	 * Passes onlyMark unchanged to the shared table, which decides what it limits.
	 */
	public static void refresh(boolean onlyMark)
	{
		parameterTable.refresh(onlyMark);
	}

	/**
	 * Lets code with no reference to the table end its cell editing through this class.
	 */
	public static void stopCellEditing()
	{
		parameterTable.stopCellEditing();
	}
	

}

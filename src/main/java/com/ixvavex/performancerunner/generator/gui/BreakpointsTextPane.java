package com.ixvavex.performancerunner.generator.gui;

import com.ixvavex.performancerunner.mainframe.gui.Manager_Config;
import com.ixvavex.util.NumberTextPane;
import com.ixvavex.util.RunnerException;
import com.ixvavex.util.RunnerUtil;

import java.io.IOException;
import java.util.Arrays;
import java.util.LinkedList;

/**
 * 脚本编辑框：NumberTextPane 管理脚本文本(.bsh)，本类再管理脚本同名的参数表(.xls)。
 * The table is one row per parameter: cell 0 the name, cells 1..n the data columns ("#0"...),
 * kept in the first sheet of WorkspacePath + getName() + ".xls", the layout ParameterSource reads.
 */
public class BreakpointsTextPane extends NumberTextPane
{
	private static final long serialVersionUID = 1L;
	/** 参数表本身(不是副本)，ParameterTable 直接在其上修改 */
	private LinkedList<LinkedList<String>> table = new LinkedList<LinkedList<String>>();
	/**
	 * Set while loadTable builds the new table.
	 */
	private boolean tableChanged = false;
	private boolean loadingTable = false;
	/**
	 * Set while storeTableToFile writes; the finally block resets it even when the write fails.
	 */
	private boolean storingTable = false;

	public LinkedList<LinkedList<String>> getTable()
	{
		return table;
	}

	private String getTablePath()
	{
		return Manager_Config.getString("WorkspacePath") + getName() + ".xls";
	}

	/**
	 * Reads the .xls into a new table, all rows as wide as the widest one, and shows it. An
	 * unreadable or empty file gives one empty row of a name and one data column, the least the
	 * table editor keeps.
	 */
	public void loadTable()
	{
		loadingTable = true;
		LinkedList<LinkedList<String>> t = new LinkedList<LinkedList<String>>();
		// cols starts at 2, so even a narrow file gets a name and a data column. For example, rows
		// 1 and 3 cells wide are both padded to 3.
		int cols = 2;
		try
		{
			for(String[] row : RunnerUtil.getExcelWhole("", getTablePath()))
			{
				t.add(new LinkedList<String>(Arrays.asList(row)));
				cols = Math.max(cols, row.length);
			}
		}
		catch(RunnerException e)
		{
			e.printStackTrace();
		}
		if(t.isEmpty())
			t.add(new LinkedList<String>());
		for(LinkedList<String> list : t)
		{
			while(list.size() < cols)
				list.add("");
		}
		// The field is replaced with a new list, so earlier results of getTable still hold the old
		// rows.
		table = t;
		tableChanged = false;
		loadingTable = false;
		ParameterTablePanel.refresh(false);
	}

	public void storeTable()
	{
		ParameterTablePanel.stopCellEditing(); //先提交正在编辑的单元格
		try
		{
			storeTableToFile(getTablePath());
			// tableChanged is cleared only after a successful write; a failure leaves it set.
			tableChanged = false;
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
		ParameterTablePanel.refresh(true);
	}

	/** Writes every cell as text, empty ones too, so the table's width survives a reload. */
	public void storeTableToFile(String path) throws IOException
	{
		storingTable = true;
		try
		{
			String[][] data = new String[table.size()][];
			int r = 0;
			for(LinkedList<String> list : table)
				data[r++] = list.toArray(new String[0]);
			if(!RunnerUtil.putExcelWhole(data, "", path))
				throw new IOException("cannot write " + path);
		}
		finally
		{
			storingTable = false;
		}
	}

	public boolean isTableChanged()
	{
		return tableChanged;
	}

	public void setTableChanged()
	{
		tableChanged = true;
	}

	public boolean isLoadingTable()
	{
		return loadingTable;
	}

	public boolean isStoringTable()
	{
		return storingTable;
	}
}

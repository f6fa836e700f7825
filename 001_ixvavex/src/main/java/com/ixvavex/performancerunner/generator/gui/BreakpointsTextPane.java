package com.ixvavex.performancerunner.generator.gui;

import com.ixvavex.performancerunner.mainframe.gui.Manager_Config;
import com.ixvavex.util.NumberTextPane;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.LinkedList;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.DataFormatter;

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
	private boolean tableChanged = false;
	private boolean loadingTable = false;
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
		int cols = 2;
		try(FileInputStream in = new FileInputStream(getTablePath()); HSSFWorkbook wb = new HSSFWorkbook(in))
		{
			HSSFSheet sheet = wb.getSheetAt(0);
			int rows = sheet.getPhysicalNumberOfRows() == 0 ? 0 : sheet.getLastRowNum() + 1;
			DataFormatter fmt = new DataFormatter();
			for(int r = 0; r < rows; r++)
			{
				HSSFRow row = sheet.getRow(r);
				LinkedList<String> list = new LinkedList<String>();
				for(int c = 0; row != null && c < row.getLastCellNum(); c++)
					list.add(fmt.formatCellValue(row.getCell(c)));
				cols = Math.max(cols, list.size());
				t.add(list);
			}
		}
		catch(IOException | RuntimeException e)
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
		try(HSSFWorkbook wb = new HSSFWorkbook())
		{
			HSSFSheet sheet = wb.createSheet();
			int r = 0;
			for(LinkedList<String> list : table)
			{
				HSSFRow row = sheet.createRow(r++);
				int c = 0;
				for(String s : list)
					row.createCell(c++).setCellValue(s);
			}
			try(FileOutputStream out = new FileOutputStream(path))
			{
				wb.write(out);
			}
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

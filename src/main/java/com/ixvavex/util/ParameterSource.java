package com.ixvavex.util;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedList;

/**
 * 参数表文件（.xls 第一个工作表）：第 0 列是参数名，第 1..n 列各是一组数据。
 */
public class ParameterSource {

	private String xlsPath;

	public ParameterSource(String xlsPath) {
		this.xlsPath = xlsPath;
	}

	/**
	 * Returns one ParameterData per data column, in column order ("#0" first), or null when the
	 * file cannot be read. Rows with an empty name are skipped.
	 */
	public LinkedList<ParameterData> getParameterDataList() {
		String[][] sheet;
		try {
			sheet = RunnerUtil.readSheet(new File(xlsPath));
		} catch (RunnerException e) {
			return null;
		}
		LinkedList<ParameterData> list = new LinkedList<ParameterData>();
		// Width comes from row 0; readSheet pads every row to the widest, so all rows share it.
		int columns = sheet.length == 0 ? 0 : sheet[0].length;
		// A sheet holding only names gives an empty list, not null.
		for (int c = 1; c < columns; c++) {
			HashMap<String, String> map = new HashMap<String, String>();
			for (String[] row : sheet) {
				// When a name repeats, the value from the lower row wins.
				if (row[0].length() > 0) map.put(row[0], row[c]);
			}
			list.add(new ParameterData(map));
		}
		return list;
	}
}

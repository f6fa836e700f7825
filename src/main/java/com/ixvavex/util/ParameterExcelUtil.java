/*
 * Edits a parameter table, held as a list of rows of cells, in place: each method changes the
 * lists it is given, and the column methods expect every row to have the same number of cells.
 */
package com.ixvavex.util;

import java.util.LinkedList;

/**
 * 内存中参数表的编辑：每行一个参数，第 0 格是参数名，其后是数据列 "#0…"。
 */
public class ParameterExcelUtil {

	public static boolean findKey(LinkedList<LinkedList<String>> t, String key) {
		for (LinkedList<String> row : t) {
			if (key.equals(row.getFirst())) return true;
		}
		return false;
	}

	public static void setCell(LinkedList<LinkedList<String>> t, int row, int col, String value) {
		t.get(row).set(col, value);
	}

	/** Inserts col.get(i) at index idx of row i. */
	public static void addColumn(LinkedList<LinkedList<String>> t, int idx, LinkedList<String> col) {
		// col needs at least one entry per row; idx may equal the row length, which appends the
		// cell at the end.
		for (int i = 0; i < t.size(); i++) t.get(i).add(idx, col.get(i));
	}

	public static void removeColumn(LinkedList<LinkedList<String>> t, int idx) {
		for (LinkedList<String> row : t) row.remove(idx);
	}

	public static void clearColumn(LinkedList<LinkedList<String>> t, int idx) {
		for (LinkedList<String> row : t) row.set(idx, "");
	}

	public static void addRow(LinkedList<LinkedList<String>> t, int idx, LinkedList<String> row) {
		t.add(idx, row);
	}

	public static void removeRow(LinkedList<LinkedList<String>> t, int idx) {
		t.remove(idx);
	}

	public static void clearRow(LinkedList<LinkedList<String>> t, int idx) {
		t.get(idx).replaceAll(s -> "");
	}

	/** 按参数名（第 0 格）升序排列各行。 */
	public static void sortByAscent(LinkedList<LinkedList<String>> t) {
		// String.compareTo orders by UTF-16 code units, so "B" sorts before "a".
		t.sort((a, b) -> a.getFirst().compareTo(b.getFirst()));
	}

	public static void sortByDescent(LinkedList<LinkedList<String>> t) {
		t.sort((a, b) -> b.getFirst().compareTo(a.getFirst()));
	}

	/** Number of data columns (the name column not counted); 0 means there is nothing to loop over. */
	public static int countValidColumn(LinkedList<LinkedList<String>> t) {
		// Counted from the first row only; a name followed by three values gives 3.
		return t.isEmpty() ? 0 : Math.max(0, t.getFirst().size() - 1);
	}
}

/*
 * Calls ParameterExcelUtil's static edits and sorts on an in-memory table of rows, where column 0
 * holds the parameter name. Each step is then compared with the exact expected table.
 */
package com.ixvavex.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.LinkedList;

import org.junit.Test;

/**
 * The parameter table's edits and sort (G8) on the script's live table, and the column count the
 * Loop Parameter Table dialog offers.
 */
public class ParameterExcelUtilTest {

	/**
	 * Copies each row into a LinkedList because Arrays.asList gives a fixed-size list, and the
	 * edit methods add and remove cells.
	 */
	private static LinkedList<LinkedList<String>> table(String[]... rows) {
		LinkedList<LinkedList<String>> t = new LinkedList<LinkedList<String>>();
		for (String[] r : rows) t.add(new LinkedList<String>(Arrays.asList(r)));
		return t;
	}

	@Test
	public void editsRowsAndColumns() {
		LinkedList<LinkedList<String>> t = table(new String[] { "user", "a" }, new String[] { "pwd", "1" });
		// addColumn at index 1 puts x into the user row and y into the pwd row, shifting a and 1
		// to index 2. setCell(t, 1, 2, "2") then replaces the 1 in row pwd, and addRow at 0 puts
		// host on top.
		ParameterExcelUtil.addColumn(t, 1, new LinkedList<String>(Arrays.asList("x", "y")));
		ParameterExcelUtil.setCell(t, 1, 2, "2");
		ParameterExcelUtil.addRow(t, 0, new LinkedList<String>(Arrays.asList("host", "h", "")));
		assertEquals(table(new String[] { "host", "h", "" }, new String[] { "user", "x", "a" },
				new String[] { "pwd", "y", "2" }), t);
		assertTrue(ParameterExcelUtil.findKey(t, "pwd"));
		assertFalse(ParameterExcelUtil.findKey(t, "y"));
		// Three columns per row, of which two are data columns after the name.
		assertEquals(2, ParameterExcelUtil.countValidColumn(t));

		// Trace: removing column 1 drops h, x and y. Clearing column 1 blanks "", a and 2.
		// Removing row 2 drops pwd, and clearing row 0 blanks the host row, which leaves {"", ""}
		// and {"user", ""}.
		ParameterExcelUtil.removeColumn(t, 1);
		ParameterExcelUtil.clearColumn(t, 1);
		ParameterExcelUtil.removeRow(t, 2);
		ParameterExcelUtil.clearRow(t, 0);
		assertEquals(table(new String[] { "", "" }, new String[] { "user", "" }), t);
		// An empty table gives 0 rather than an error.
		assertEquals(0, ParameterExcelUtil.countValidColumn(table()));
	}

	@Test
	public void sortsRowsByName() {
		LinkedList<LinkedList<String>> t = table(new String[] { "b", "2" }, new String[] { "c", "3" },
				new String[] { "a", "1" });
		// Sorting compares the names in column 0 and moves each whole row with its name.
		ParameterExcelUtil.sortByAscent(t);
		assertEquals(table(new String[] { "a", "1" }, new String[] { "b", "2" }, new String[] { "c", "3" }), t);
		ParameterExcelUtil.sortByDescent(t);
		assertEquals(table(new String[] { "c", "3" }, new String[] { "b", "2" }, new String[] { "a", "1" }), t);
	}
}

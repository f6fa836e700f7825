/*
 * Writes small .xls sheets with POI and reads them through ParameterSource.getParameterDataList.
 * Row 0 of the sheet names parameters in column 0, and each later column becomes one
 * ParameterData. The tests also cover an unreadable path and the shipped home template.
 */
package com.ixvavex.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.io.FileOutputStream;
import java.util.LinkedList;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * pr.getParameterDataList (S4): a parameter sheet gives one ParameterData per data column.
 */
public class ParameterSourceTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void readsOneParameterDataPerDataColumn() throws Exception {
		File xls = tmp.newFile("Action.xls");
		try (HSSFWorkbook wb = new HSSFWorkbook(); FileOutputStream out = new FileOutputStream(xls)) {
			HSSFSheet sheet = wb.createSheet();
			HSSFRow user = sheet.createRow(0);
			user.createCell(0).setCellValue("user");
			user.createCell(1).setCellValue("tom");
			user.createCell(2).setCellValue("ann");
			HSSFRow id = sheet.createRow(1);
			id.createCell(0).setCellValue("id");
			// A numeric cell must come back as "7", the text form of the whole number.
			id.createCell(1).setCellValue(7);
			wb.write(out);
		}
		LinkedList<ParameterData> list = new ParameterSource(xls.getPath()).getParameterDataList();
		assertEquals(2, list.size());
		assertEquals("tom", list.get(0).getFrom("user"));
		assertEquals("7", list.get(0).getFrom("id"));
		assertEquals("ann", list.get(1).getFrom("user"));
		// The ann column has no id cell, and getFrom gives an empty string for it.
		assertEquals("", list.get(1).getFrom("id"));
	}

	@Test
	public void unreadableFileGivesNull() {
		// A missing file gives null, not an empty list.
		assertNull(new ParameterSource(new File(tmp.getRoot(), "none.xls").getPath()).getParameterDataList());
	}

	@Test
	public void homeTemplateHasOneEmptyDataColumn() {
		// New scripts copy this template; the parameter table needs a name cell and one data cell.
		assertEquals(1, new ParameterSource("home/ParameterSource.xls").getParameterDataList().size());
	}
}

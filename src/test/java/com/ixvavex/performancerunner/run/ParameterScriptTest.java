/*
 * Writes a two-row parameter sheet into the temp project and runs a script against it. The script
 * prints every ParameterData of the table, puts a new value into pr.parameterData and calls a
 * sub-script, then asks for a table that does not exist. The assertions require one ParameterData
 * per data column, the changed value to be visible in the called script, and the missing file to
 * stop the script with its name in the output.
 */
package com.ixvavex.performancerunner.run;

import static org.junit.Assert.*;

import java.io.FileOutputStream;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.Test;

/**
 * S4: a script loops over the parameter table of an .xls and hands parameter data to a called
 * script.
 */
public class ParameterScriptTest extends ScriptTestBase
{
	@Test
	public void parameterTable() throws Exception
	{
		try (HSSFWorkbook wb = new HSSFWorkbook(); FileOutputStream out = new FileOutputStream(proj + "Param.xls")) {
			HSSFSheet sheet = wb.createSheet();
			// Each inner array becomes one sheet row: column 0 holds the parameter name and later
			// columns hold values, so alice/p1 form the first ParameterData and bob/p2 the second.
			String[][] rows = { { "user", "alice", "bob" }, { "pwd", "p1", "p2" } };
			for (int r = 0; r < rows.length; r++) {
				HSSFRow row = sheet.createRow(r);
				for (int c = 0; c < rows[r].length; c++)
					row.createCell(c).setCellValue(rows[r][c]);
			}
			wb.write(out);
		}
		write("Sub.bsh", "System.out.println(\"sub sees \" + pr.parameterData.getFrom(\"user\"));\n");
		String out = run("Param.bsh", "LinkedList list = pr.getParameterDataList(\"Param.xls\");\n"
				+ "for (int i = 0; i < list.size(); i++) {\n"
				+ "\tParameterData pd = list.get(i);\n"
				+ "\tSystem.out.println(\"row \" + pd.getFrom(\"user\") + \"/\" + pd.getFrom(\"pwd\"));\n}\n"
				+ "pr.parameterData.putInto(\"user\", \"carol\");\n"
				+ "pr.callScript(\"Sub.bsh\");\n"
				+ "pr.getParameterDataList(\"missing.xls\");\n"
				+ "System.out.println(\"not reached\");\n");
		assertTrue(out.contains("row alice/p1\nrow bob/p2\n"));
		assertTrue(out.contains("sub sees carol"));
		assertTrue(out.contains("missing.xls") && !out.contains("not reached"));
	}
}

/*
 * Builds a temporary workspace holding a project P with s.bsh and a one-row s.xls, points the
 * WorkspacePath setting at it, and opens a BreakpointsTextPane directly, without the generator
 * frame. The pane's name, project then separator then script base name, locates both files for
 * loadText and loadTable. One test edits text and table, stores both, and reopens a fresh pane to
 * see what reached the files. The other checks the change events sent to a JTabbedPane set as
 * owner.
 */
package com.ixvavex.performancerunner.generator.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JTabbedPane;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.ixvavex.performancerunner.mainframe.gui.Manager_Config;

/**
 * The script editor of an open tab (G3, G8): script text and its .xls parameter table are loaded
 * from the workspace, edited, saved and read back; the changed state is reported to the tab pane.
 */
public class BreakpointsTextPaneTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Before
	public void workspace() throws Exception {
		File project = tmp.newFolder("P");
		// The setting ends in a separator because code reading it appends names directly.
		Manager_Config.putString("WorkspacePath", tmp.getRoot().getPath() + File.separator);
		Files.write(new File(project, "s.bsh").toPath(), "pr.sleep(1);\n".getBytes());
		// The parameter file layout: first sheet, column 0 the names, columns 1..n the data sets.
		try (HSSFWorkbook wb = new HSSFWorkbook(); FileOutputStream out = new FileOutputStream(new File(project, "s.xls"))) {
			// One parameter row: the name "user", then data sets "a" and 7.
			HSSFRow row = wb.createSheet().createRow(0);
			row.createCell(0).setCellValue("user");
			row.createCell(1).setCellValue("a");
			// The numeric cell reads back as the string "7".
			row.createCell(2).setCellValue(7);
			wb.write(out);
		}
	}

	private static BreakpointsTextPane open() {
		BreakpointsTextPane btp = new BreakpointsTextPane();
		// The name has no extension, so "P/s" serves for both s.bsh and s.xls.
		btp.setName("P" + File.separator + "s");
		btp.loadText();
		btp.loadTable();
		return btp;
	}

	@Test
	public void textAndTableRoundTrip() throws Exception {
		BreakpointsTextPane btp = open();
		assertEquals("pr.sleep(1);\n", btp.getDocument().getText(0, btp.getDocument().getLength()));
		assertEquals(Arrays.asList(Arrays.asList("user", "a", "7")), btp.getTable());
		assertFalse(btp.isChanged());

		// Inserted at the caret, which sits at the start after loading, so it lands above
		// pr.sleep(1).
		btp.insertLineAtCaretPosition("System.out.println(?);\n");
		btp.getTable().get(0).set(1, "b");
		// A second row whose empty last cell must survive the round trip as "".
		btp.getTable().add(new LinkedList<String>(Arrays.asList("pwd", "x", "")));
		// setTableChanged marks the table edits, which makes isChanged true.
		btp.setTableChanged();
		assertTrue(btp.isChanged());
		btp.storeText();
		btp.storeTable();
		// Storing text and table clears both change flags.
		assertFalse(btp.isChanged());
		assertFalse(btp.isTableChanged());

		BreakpointsTextPane again = open();
		assertEquals("System.out.println(?);\npr.sleep(1);\n", again.getDocument().getText(0, again.getDocument().getLength()));
		assertEquals(Arrays.asList(Arrays.asList("user", "b", "7"), Arrays.asList("pwd", "x", "")), again.getTable());
	}

	@Test
	public void changedStateFlipsFireOnOwner() {
		BreakpointsTextPane btp = open();
		JTabbedPane owner = new JTabbedPane();
		List<Object> fired = new ArrayList<Object>();
		// Only this property is recorded; its new value is the changed state.
		owner.addPropertyChangeListener("NumberTextPane.textChanged", e -> fired.add(e.getNewValue()));
		btp.setOwner(owner);
		btp.insertLineAtCaretPosition("a\n");
		btp.insertLineAtCaretPosition("b\n");
		btp.storeText();
		// Two inserts give one true, since only the flip from unchanged to changed fires;
		// storeText then fires false.
		assertEquals(Arrays.asList(true, false), fired);
	}
}

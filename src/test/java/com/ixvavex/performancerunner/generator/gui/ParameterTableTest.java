/*
 * Edits the ParameterTablePanel's table through the tool buttons registered in Manager_MenuItem
 * and through its cell editor, all on the Swing thread. It then checks that the open editor btp
 * holds the edited rows. Next it inserts a parameter-table loop above a print statement, saves and
 * runs the script, so the .xls written on save must hold the same data.
 */
package com.ixvavex.performancerunner.generator.gui;

import static com.ixvavex.performancerunner.executant.SwingDriver.all;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.swing.AbstractButton;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.Test;

import com.ixvavex.performancerunner.generator.GeneratorJobTestBase;
import com.ixvavex.performancerunner.generator.action.ActionMenuItem_LoopParameterTable;
import com.ixvavex.performancerunner.mainframe.gui.Manager_MenuItem;

/**
 * G8: rows and columns of the Parameter Table tab are added, filled, removed and sorted; Save
 * writes the script's .xls, which a loop inserted by Loop Parameter Table reads at run time.
 */
public class ParameterTableTest extends GeneratorJobTestBase {

	/**
	 * Set inside onEdt once the panel has been refreshed for the open script.
	 */
	private JTable table;

	/**
	 * Tool ids carry the panel prefix; the first item registered under the id is clicked.
	 */
	private void tool(String name) {
		((AbstractButton) Manager_MenuItem.generator.getItemById("GeneratorFrame.ParameterTablePanel." + name).iterator().next())
				.doClick();
	}

	private void type(int row, int col, String s) {
		table.editCellAt(row, col);
		((JTextField) table.getEditorComponent()).setText(s);
		// stopCellEditing commits the editor's text to the table model; without it the value stays
		// in the editor.
		table.getCellEditor().stopCellEditing();
	}

	@Test
	public void editedTableIsSavedAndReadByTheScript() throws Exception {
		onEdt(() -> {
			ParameterTablePanel.refresh(false); // as showing the script's tab does
			table = all(ParameterTablePanel.getInstance(), JTable.class).get(0);
			type(0, 0, "user");
			type(0, 1, "alice");
			tool("InsertLastColumn");
			type(0, 2, "bob");
			// The new first row takes pwd, p1 and p2, pushing user, alice and bob to row 1.
			tool("InsertFirstRow");
			type(0, 0, "pwd");
			type(0, 1, "p1");
			type(0, 2, "p2");
			tool("InsertLastRow");
			// The empty row and column added here are removed again by the next two tools.
			tool("InsertFirstColumn");
			tool("DeleteLastRow");
			tool("DeleteFirstColumn");
			// A descending sort by name puts user before pwd.
			tool("SortByDescent");
		});
		assertEquals(Arrays.asList(Arrays.asList("user", "alice", "bob"), Arrays.asList("pwd", "p1", "p2")), btp.getTable());
		assertTrue(btp.isTableChanged());

		onEdt(() -> {
			btp.setText("System.out.println(\"last \" + pr.parameterData.getFrom(\"user\") + pr.parameterData.getFrom(\"pwd\"));\n");
			btp.setCaretPosition(0);
		});
		// The loop covers data columns 0 and 1, so the print after it shows the last set, bob and
		// p2.
		act(new ActionMenuItem_LoopParameterTable(), d -> ok(d)); // columns 0 to 1
		String out = saveAndRun();
		assertTrue(out, out.contains("last bobp2"));
		// Saving stores the table, which clears its changed flag.
		assertTrue(!btp.isTableChanged());
	}
}

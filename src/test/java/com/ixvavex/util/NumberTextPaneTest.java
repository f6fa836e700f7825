/*
 * Loads a one-line script into a NumberTextPane and inserts a line, then undoes and redoes it. The
 * test checks isChanged after each step and the textChanged property events fired on the owning
 * tab pane.
 */
package com.ixvavex.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixvavex.performancerunner.mainframe.gui.Manager_Config;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTabbedPane;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class NumberTextPaneTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void undoBackToTheLoadedTextClearsChanged() throws Exception {
		File script = new File(tmp.newFolder("p"), "s.bsh");
		Files.write(script.toPath(), "a();\n".getBytes(Charset.defaultCharset()));
		// WorkspacePath plus the pane name p/s must lead loadText to the file p/s.bsh written
		// above.
		Manager_Config.putString("WorkspacePath", tmp.getRoot().getPath() + File.separator);
		NumberTextPane ntp = new NumberTextPane();
		ntp.setEditorKit(new ColoredStyledEditorKit());
		ntp.setName("p" + File.separator + "s");
		ntp.loadText();
		JTabbedPane owner = new JTabbedPane();
		final List<Object> events = new ArrayList<Object>();
		owner.addPropertyChangeListener("NumberTextPane.textChanged", e -> events.add(e.getNewValue()));
		ntp.setOwner(owner);

		ntp.insertLineAtCaretPosition("b();\n");
		ntp.undo();
		assertFalse(ntp.isChanged());
		ntp.redo();
		assertTrue(ntp.isChanged());
		// One event per edit: true for the insert, false when undo returns to the loaded text,
		// true again for the redo.
		assertEquals(List.of(true, false, true), events);
	}
}

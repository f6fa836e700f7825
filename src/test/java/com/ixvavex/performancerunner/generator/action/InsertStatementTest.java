/*
 * Drives the Edit menu's insert dialogs and checks the statements they put into the open editor
 * btp. act runs a menu action with handlers that fill and confirm its dialog, and onEdt makes
 * editor changes on the Swing thread. The first test also saves and runs the script, so each
 * inserted statement must parse and succeed at run time. The second test checks which loop end
 * values the Loop Parameter Table dialog accepts.
 */
package com.ixvavex.performancerunner.generator.action;

import static com.ixvavex.performancerunner.executant.SwingDriver.all;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

import org.junit.Test;

import com.ixvavex.performancerunner.generator.GeneratorJobTestBase;

/**
 * G7: the Edit menu's insert items put their statement at the caret, in a form the runtime runs;
 * Alt+/ completes a pr. name. The loop range offers the data columns only, a single one included.
 */
public class InsertStatementTest extends GeneratorJobTestBase {

	@Test
	public void insertsStatementsThatRun() throws Exception {
		// Gives checkFileText a real file to read when the script is run at the end of the test.
		Files.writeString(new File(project, "data.txt").toPath(), "first line\nsecond line\n");
		onEdt(() -> {
			btp.setText("pr.sleep(1);\n");
			// With the caret at 0, each inserted statement lands above pr.sleep(1), in the order
			// the dialogs are answered.
			btp.setCaretPosition(0);
		});
		act(new ActionMenuItem_CheckRegex(), d -> {
			List<JTextField> f = all(d, JTextField.class);
			// The quote and backslash in these fields show the escaping: a"b1 is written into the
			// script as "a\"b1".
			f.get(0).setText("a\"b1");
			f.get(1).setText("^a\"b\\d$");
			ok(d);
		});
		act(new ActionMenuItem_CheckFileText(), d -> {
			all(d, JComboBox.class).get(0).setSelectedItem("UTF-8");
			List<JTextField> f = all(d, JTextField.class);
			f.get(0).setText("data.txt");
			f.get(1).setText("1");
			f.get(2).setText("7");
			f.get(3).setText("line");
			ok(d);
		});
		onEdt(() -> {
			btp.setCaretPosition(btp.getDocument().getLength());
			btp.replaceSelection("pr.extractS");
			// Alt+/ is looked up through the input and action maps, so the test fires the real key
			// binding; it completes pr.extractS to pr.extractString_regex.
			btp.getActionMap().get(btp.getInputMap().get(KeyStroke.getKeyStroke(KeyEvent.VK_SLASH, InputEvent.ALT_DOWN_MASK)))
					.actionPerformed(null);
		});
		assertEquals("pr.checkRegex(\"a\\\"b1\", \"^a\\\"b\\\\d$\");\n"
				+ "pr.checkFileText(\"UTF-8\", \"data.txt\", 1, 7, \"line\");\n"
				+ "pr.sleep(1);\npr.extractString_regex", text());

		// Closing the completed call with two arguments makes the last line a whole statement
		// before the script is run.
		onEdt(() -> btp.replaceSelection("(\"x\", \"x\");"));
		String out = saveAndRun();
		// (?s) lets .* cross the line breaks of the run output.
		assertTrue(out, out.matches("(?s).*s\\.bsh finished in \\d+ s: succeeded.*"));
	}

	@Test
	public void loopRangeEndsAtLastDataColumn() throws Exception {
		String[] typed = new String[2];
		act(new ActionMenuItem_LoopParameterTable(), d -> {
			JTextField end = all(d, JTextField.class).get(1);
			// Emptying the field first means a refused "1" shows as "" rather than as a leftover
			// value.
			end.setText("");
			end.setText("1"); // the template table has the one data column #0
			typed[0] = end.getText();
			end.setText("0");
			typed[1] = end.getText();
			ok(d); // the one column, 0 to 0
		});
		assertEquals("", typed[0]);
		assertEquals("0", typed[1]);
		// The loop end is inclusive, so i <= 0 covers the one data column.
		assertTrue(text(), text().contains("for (int i = 0; i <= 0; i++) {"));
	}
}

/*
 * Exercises the editor btp of the open script s.bsh through the same action classes the menus and
 * dialog buttons use. Results are read back from the editor text, the selection, the selected
 * tab's title and the file on disk. The Find/Replace dialog comes from getInstance, so its check
 * boxes keep their state from an earlier call; dialog clicks a box only when it differs from the
 * wanted value. button answers the message box an action shows, and the caller passes false when
 * the action shows none.
 */
package com.ixvavex.performancerunner.generator.action;

import static com.ixvavex.performancerunner.executant.SwingDriver.all;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.ActionListener;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.tools.ToolProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.Timeout;

import com.ixvavex.performancerunner.generator.GeneratorJobTestBase;
import com.ixvavex.performancerunner.generator.gui.DlgFindReplace;
import com.ixvavex.performancerunner.generator.gui.OpenScriptPane;
import com.ixvavex.performancerunner.mainframe.gui.MainFrame;
import com.ixvavex.util.CommonEditMenuUtil;
import com.ixvavex.util.StringManager;

/**
 * G3 and G6 on the open script s.bsh: Save, Save As, Close / Close Others / Close All with the
 * unsaved prompt and the "*" of the tab title; undo, redo, cut, copy, paste; the Find/Replace
 * dialog's Find Next, Replace and Replace All, then its direction, case and whole-word options.
 */
public class ScriptEditorJobsTest extends GeneratorJobTestBase {

	/** A dialog nobody answers fails the test instead of hanging the run. */
	@Rule
	public Timeout timeout = Timeout.seconds(60);

	/**
	 * Writes s.bsh and reloads btp from it, so a test starts from known text with an unchanged
	 * tab.
	 */
	private void load(String text) throws Exception {
		Files.writeString(new File(project, "s.bsh").toPath(), text);
		onEdt(() -> {
			// The caret at 0 makes the first Find Next start at the beginning of the text.
			btp.loadText();
			btp.setCaretPosition(0);
		});
	}

	private static String title() {
		// A trailing "*" in this title marks unsaved changes.
		JTabbedPane root = OpenScriptPane.getTabbedPane();
		return root.getTitleAt(root.getSelectedIndex());
	}

	/** Fills the Find/Replace dialog as the user does. */
	private static void dialog(String find, String with, boolean forward, boolean caseSensitive, boolean wholeWord) throws Exception {
		onEdt(() -> {
			DlgFindReplace d = DlgFindReplace.getInstance(MainFrame.getInstance());
			all(d, JTextField.class).get(0).setText(find);
			all(d, JTextField.class).get(1).setText(with);
			// Radio button 0 is forward and 1 is backward; doClick fires the listeners as a user
			// click does.
			all(d, JRadioButton.class).get(forward ? 0 : 1).doClick();
			List<JCheckBox> c = all(d, JCheckBox.class);
			// A click toggles the box, so clicking one that already has the wanted state would
			// turn it the wrong way.
			if (c.get(0).isSelected() != caseSensitive) {
				c.get(0).doClick();
			}
			if (c.get(1).isSelected() != wholeWord) {
				c.get(1).doClick();
			}
		});
	}

	/** Runs a dialog button's action; returns the message it shows, or "" for none. */
	private static String button(ActionListener action, boolean showsMessage) throws Exception {
		// A one-element array lets the dialog handler lambda hand back the message text.
		String[] said = { "" };
		if (showsMessage) {
			act(action, d -> {
				said[0] = message(d);
				ok(d);
			});
		} else {
			act(action);
		}
		return said[0];
	}

	private String selected() {
		// Gives the selection as "start-end", for example "0-2" for the first "ab".
		return btp.getSelectionStart() + "-" + btp.getSelectionEnd();
	}

	@Test
	public void saveSaveAsAndClose() throws Exception {
		// Typing into the saved script marks its tab with "*".
		onEdt(() -> btp.replaceSelection("pr.sleep(1);\n"));
		assertEquals("s.bsh*", title());
		onEdt(() -> new ActionMenuItem_Save().actionPerformed(null));
		assertEquals("s.bsh", title());
		assertEquals("pr.sleep(1);\n", Files.readString(new File(project, "s.bsh").toPath()));

		onEdt(() -> btp.replaceSelection("pr.sleep(2);\n"));
		File dir = tmp.newFolder("out");
		// Two handlers in turn: the file chooser, then the box that follows it, confirmed with ok.
		act(new ActionMenuItem_SaveAsModify(), d -> {
			JFileChooser fc = all(d, JFileChooser.class).get(0);
			fc.setSelectedFile(new File(dir, "copy.bsh"));
			fc.approveSelection();
		}, d -> ok(d));
		// Save As writes the current text, including the unsaved pr.sleep(2) line.
		assertEquals(text(), Files.readString(new File(dir, "copy.bsh").toPath())); // the unsaved text

		Files.writeString(new File(project, "t.bsh").toPath(), "");
		JTabbedPane root = OpenScriptPane.getTabbedPane();
		onEdt(() -> {
			// Opens t.bsh as a second tab; selecting index 0 makes s.bsh the tab Close Others
			// keeps.
			OpenScriptPane.addScript(project.getName(), "t.bsh");
			root.setSelectedIndex(0);
			new ActionMenuItem_CloseOthers().actionPerformed(null);
		});
		assertEquals(1, root.getTabCount());
		// s.bsh has unsaved text, so Close prompts; Cancel keeps the tab and its star.
		act(new ActionMenuItem_Close(), d -> press(d, UIManager.getString("OptionPane.cancelButtonText")));
		assertEquals("s.bsh*", title());
		// Close All prompts for the same unsaved tab; answering ok lets every tab close.
		act(new ActionMenuItem_CloseAll(), d -> ok(d));
		assertEquals(0, root.getTabCount());
	}

	@Test
	public void undoRedoCutCopyPaste() throws Exception {
		load("ab ab\n");
		onEdt(() -> {
			// Position 6 is the end of "ab ab\n", so the "x" is appended.
			btp.setCaretPosition(6);
			btp.replaceSelection("x");
			// Undo restores the loaded text and the title loses its star, since the change count
			// returns to the state after load.
			new ActionMenuItem_Undo().actionPerformed(null);
		});
		assertEquals("ab ab\n", text());
		assertEquals("s.bsh", title());
		onEdt(() -> new ActionMenuItem_Redo().actionPerformed(null));
		assertEquals("ab ab\nx", text());

		JPopupMenu popup = new JPopupMenu(); // the editor's right-click menu: Cut, Copy, Paste
		CommonEditMenuUtil.createPopupMenu(popup);
		popup.setInvoker(btp);
		onEdt(() -> {
			// Popup items by index: 0 Cut, 1 Copy, 2 Paste.
			btp.select(0, 3);
			((AbstractButton) popup.getComponent(1)).doClick();
			btp.setCaretPosition(btp.getDocument().getLength());
			((AbstractButton) popup.getComponent(2)).doClick();
			btp.select(0, 3);
			((AbstractButton) popup.getComponent(0)).doClick();
		});
		// Copy "ab " and paste it at the end giving "ab ab\nxab ", then cut the first three
		// characters, leaving "ab\nxab ".
		assertEquals("ab\nxab ", text());
	}

	@Test
	public void findNextReplaceAndReplaceAll() throws Exception {
		load("ab ab ab\n");
		// Find "ab", replace with "X", forward, any case, whole words not required.
		dialog("ab", "X", true, false, false);
		button(new ActionMenuItem_FindNext(), false);
		assertEquals("0-2", selected());
		assertEquals(StringManager.getSringById("replace finished"), button(new ActionButton_Replace(), true));
		// Replace changes only the selected match and reports "replace finished".
		assertEquals("X ab ab\n", text()); // the selected match
		button(new ActionMenuItem_FindNext(), false);
		// The search goes on after the X just written, so the next "ab" of "X ab ab\n" is at 2 to
		// 4.
		assertEquals("2-4", selected());
		assertEquals(StringManager.getSringById("replace all finished"), button(new ActionButton_ReplaceAll(), true));
		assertEquals("X X X\n", text());
		// With no "ab" left, both Replace All and Find Next report "string not found" in a message
		// box, so button expects one.
		assertEquals(StringManager.getSringById("string not found"), button(new ActionButton_ReplaceAll(), true));
		assertEquals(StringManager.getSringById("string not found"), button(new ActionMenuItem_FindNext(), true));
	}

	@Test
	public void findOptions() throws Exception {
		// Offsets: "Ab" at 0, "abc" at 3, "ab" at 7.
		load("Ab abc ab\n");
		List<String> found = new ArrayList<String>();
		dialog("ab", "", true, true, false);
		button(new ActionMenuItem_FindNext(), false);
		// Case sensitive skips "Ab" and finds the "ab" inside "abc" at 3 to 5.
		found.add(selected()); // case sensitive
		onEdt(() -> btp.setCaretPosition(0));
		dialog("ab", "", true, true, true);
		button(new ActionMenuItem_FindNext(), false);
		// Whole word also skips "abc", leaving 7 to 9.
		found.add(selected()); // and whole word
		dialog("ab", "", false, false, true);
		button(new ActionMenuItem_FindNext(), false);
		// Backward from 7, whole word and any case: "abc" is skipped and "Ab" at 0 to 2 matches.
		found.add(selected()); // backward, any case
		assertEquals("[3-5, 7-9, 0-2]", found.toString());

		dialog("ab", "abX", false, false, false);
		// Selecting 7 to 9 gives Replace a current match to change.
		onEdt(() -> btp.select(7, 9));
		// The first Replace changes the selected "ab" at 7; the second goes backward and changes
		// the "ab" of "abc" at 3, since whole word is off, so "Ab" at 0 is left.
		button(new ActionButton_Replace(), true);
		button(new ActionButton_Replace(), true);
		assertEquals("Ab abXc abX\n", text()); // backward: the selected match, then the one before
	}

	/** Compiling a script puts its project on the class path, with this system's separator. */
	@Test
	public void compileSeesClassesOfTheProject() throws Exception {
		File helper = new File(project, "Helper.java");
		Files.writeString(helper.toPath(), "public class Helper {}\n");
		// The system compiler returns 0 on success, leaving Helper.class in the project folder.
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, helper.getPath()));
		// With the source gone, Use.java can only resolve Helper through the class file on the
		// class path.
		helper.delete();
		Files.writeString(new File(project, "Use.java").toPath(), "public class Use { Helper h; }\n");
		boolean[] compiled = new boolean[1];
		onEdt(() -> {
			OpenScriptPane.addScript(project.getName(), "Use.java");
			// Use refers to Helper, so this compile succeeds only when the project folder is on
			// the class path.
			compiled[0] = OpenScriptPane.compileScriptOfSelected();
			OpenScriptPane.close();
		});
		assertTrue(compiled[0]);
	}
}

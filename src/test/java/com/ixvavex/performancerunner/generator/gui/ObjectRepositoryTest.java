/*
 * Writes a socket recording into the project's Record folder: the repository index, one Data file
 * per element and the send and receive payloads. The dialog opened by
 * ActionMenuItem_ObjectRepository is then driven by three handlers in turn: the repository dialog
 * itself, the message after Save, and the box after Delete. Values read inside the handlers are
 * kept in got and checked after the dialog closes, together with the files on disk.
 */
package com.ixvavex.performancerunner.generator.gui;

import static com.ixvavex.performancerunner.executant.SwingDriver.all;
import static org.junit.Assert.assertEquals;

import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JList;
import javax.swing.JTextArea;

import org.junit.Test;

import com.ixvavex.performancerunner.generator.GeneratorJobTestBase;
import com.ixvavex.performancerunner.generator.action.ActionMenuItem_ObjectRepository;
import com.ixvavex.util.StringManager;

/**
 * G9: the object repository dialog lists the elements of a socket recording, shows their data,
 * saves an edited send file, and rewrites Repository.xml without a deleted element on Close.
 */
public class ObjectRepositoryTest extends GeneratorJobTestBase {

	private void record(String name, String text) throws Exception {
		// Files.writeString does not create folders, so Record must already exist in the project.
		Files.writeString(new File(project, "Record/" + name).toPath(), text);
	}

	@Test
	public void listsShowsSavesAndDeletes() throws Exception {
		// Element 1 names the send file and element 2 the receive file.
		record("Repository.xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ObjectRepository protocol=\"Socket\">"
				+ "<Element index=\"1\">send_1.txt</Element><Element index=\"2\">receive_2.txt</Element></ObjectRepository>");
		// Data_n.xml gives element n its verb.
		record("Data_1.xml", "<Data><Task><Verb>send</Verb></Task></Data>");
		record("Data_2.xml", "<Data><Task><Verb>receive</Verb></Task></Data>");
		// The backslash sequences are stored as plain characters and must come back unchanged.
		record("send_1.txt", "HELLO \\x0d\\x0a<user>");
		record("receive_2.txt", "WELCOME\\x0d\\x0a");
		String[] got = new String[4];
		act(new ActionMenuItem_ObjectRepository(), d -> {
			JList<?> list = all(d, JList.class).get(0);
			List<JTextArea> ta = all(d, JTextArea.class);
			// The list order, receive_2.txt then send_1.txt, differs from the index order.
			got[0] = list.getModel().getElementAt(0) + " " + list.getModel().getElementAt(1);
			list.setSelectedIndex(1);
			// The first text area shows the selected send file with a trailing newline added.
			got[1] = ta.get(0).getText();
			ta.get(0).setText("HELLO\\x0d\\x0a");
			// Save writes the edited first area to send_1.txt; the message box it shows goes to
			// the next handler.
			press(d, StringManager.getSringById("DlgObjectRepository.button.Save"));
		}, m -> {
			got[2] = message(m);
			ok(m);
			// Queued so these steps run after this handler returns and the message box has closed,
			// reaching the repository dialog beneath it.
			EventQueue.invokeLater(() -> {
				JList<?> list = all(d(), JList.class).get(0);
				list.setSelectedIndex(0);
				// The second text area shows the receive file of the element at index 0.
				got[3] = all(d(), JTextArea.class).get(1).getText();
				// A right click (BUTTON3) on the list opens its popup, whose Delete item is
				// pressed next.
				list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false, MouseEvent.BUTTON3));
				press(d(), StringManager.getSringById("DlgObjectRepository.List.Popupmenu.Delete"));
			});
		}, c -> {
			// Confirming the box after Delete, then Close writes Repository.xml without the
			// deleted receive element.
			ok(c);
			press(d(), StringManager.getSringById("DlgObjectRepository.button.Close"));
		});
		assertEquals("receive_2.txt send_1.txt", got[0]);
		assertEquals("HELLO \\x0d\\x0a<user>\n", got[1]);
		assertEquals(StringManager.getSringById("save succeeded"), got[2]);
		assertEquals("WELCOME\\x0d\\x0a\n", got[3]);
		assertEquals("HELLO\\x0d\\x0a", Files.readString(new File(project, "Record/send_1.txt").toPath()));
		assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ObjectRepository protocol=\"Socket\">"
				+ "<Element index=\"1\">send_1.txt</Element></ObjectRepository>",
				Files.readString(new File(project, "Record/Repository.xml").toPath()));
	}

	/** The repository dialog, still open under the message boxes */
	private static DlgObjectRepository d() {
		// Window.getWindows also returns hidden windows, so isShowing picks the dialog still on
		// screen.
		for (Window w : Window.getWindows()) {
			if (w instanceof DlgObjectRepository && w.isShowing()) {
				return (DlgObjectRepository) w;
			}
		}
		throw new AssertionError("no repository dialog");
	}
}

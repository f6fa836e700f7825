package com.ixvavex.performancerunner.generator.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

import com.ixvavex.performancerunner.generator.GeneratorJobTestBase;
import com.ixvavex.performancerunner.mainframe.gui.MainFrame;
import com.ixvavex.util.StringManager;

/**
 * G10: Record ▸ Start Record below its action (which also keeps a history in the working
 * directory): the settings dialog accepted as it opens, the monitor window paused, continued and
 * stopped; the recorder stand-in captures nothing, so the new recording leaves an empty
 * repository and an emptied, saved script.
 */
public class RecordTest extends GeneratorJobTestBase {

	@Test
	public void emptyNewRecording() throws Exception {
		File script = new File(project, "s.bsh");
		Files.writeString(script.toPath(), "pr.sleep(1);\n");
		// A non-empty script makes it visible that the new recording empties it.
		onEdt(btp::loadText);
		// The array lets the lambda hand the dialog out of the action.
		DlgRecordSettings[] settings = new DlgRecordSettings[1];
		act(e -> {
			try {
				settings[0] = new DlgRecordSettings(MainFrame.getInstance());
			} catch (Exception ex) {
				throw new RuntimeException(ex);
			}
		}, d -> press(d, StringManager.getSringById("DlgRecordSettings.Button.OK")));
		DlgRecordSettings s = settings[0];
		assertTrue("OK", s.isOK());
		// The defaults are the Http protocol with an empty program and argument.
		assertEquals("Http ", s.getProtocol() + " " + s.getProgram() + s.getArgument());

		boolean[] paused = new boolean[1];
		// The monitor's buttons are pressed from another thread while startRecord runs on the EDT.
		Thread driver = answer(r -> {
			press(r, StringManager.getSringById("DlgRecord.PauseRecord"));
			press(r, StringManager.getSringById("DlgRecord.ContinueRecord"));
			press(r, StringManager.getSringById("DlgRecord.StopRecord"));
			// Read after Stop is pressed: the main window is still hidden at that point.
			paused[0] = !MainFrame.getInstance().isVisible();
		});
		onEdt(() -> DlgRecord.getInstance(MainFrame.getInstance()).startRecord(s.getNewRecord(), s.getRecordWhenStart(),
				s.getProtocol(), s.getProgram(), s.getArgument(), s.getExename(), s.getPath()));
		driver.join(20000);
		File repository = new File(project, "Record/Repository.xml");
		// the recording thread writes the script before the pane takes it as saved
		for (int i = 0; i < 100 && (!repository.exists() || script.length() > 0 || btp.isChanged()); i++) {
			Thread.sleep(50);
		}
		assertTrue("main window hidden", paused[0]); // while the monitor shows
		assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ObjectRepository protocol=\"\"/>",
				Files.readString(repository.toPath()));
		assertEquals("", Files.readString(script.toPath()));
		assertFalse(btp.isChanged());
		// Hides the main window so it does not stay visible after this test.
		onEdt(() -> MainFrame.getInstance().setVisible(false));
	}
}

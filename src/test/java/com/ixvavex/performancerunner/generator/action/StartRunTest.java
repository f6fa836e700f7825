package com.ixvavex.performancerunner.generator.action;

import static com.ixvavex.performancerunner.executant.SwingDriver.all;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import javax.swing.JTextArea;

import org.junit.Test;

import com.ixvavex.performancerunner.generator.GeneratorJobTestBase;
import com.ixvavex.performancerunner.generator.gui.GeneratorFrame;
import com.ixvavex.performancerunner.mainframe.gui.Manager_Config;
import com.ixvavex.performancerunner.mainframe.gui.Manager_MenuItem;

/**
 * G11: Run ▸ Start Run saves the changed script and runs it with its output in the Output pane;
 * Stop Run ends the looping script, and the output is kept in s.log/&lt;yyyyMMdd_HHmmss&gt;.htm.
 */
public class StartRunTest extends GeneratorJobTestBase {

	/** Starts the script, stops it a moment after its output shows mark, and gives the output. */
	private String runAndStop(String script, String mark) throws Exception {
		onEdt(() -> btp.setText(script));
		PrintStream out = System.out;
		try {
			act(new ActionMenuItem_StartRun());
			// The thread is taken before Stop Run, so the test can still join it afterwards.
			Thread run = Manager_Config.runningPR;
			JTextArea output = all(GeneratorFrame.getInstance(), JTextArea.class).get(0);
			// Waits at most 300 × 20 ms = 6 s for the mark.
			for (int i = 0; i < 300 && !output.getText().contains(mark); i++) {
				Thread.sleep(20);
			}
			// Lets the script run a little past the mark before it is stopped.
			Thread.sleep(200);
			act(new ActionMenuItem_StopRun());
			// Waits up to 10 s for the run to end, so the log and the menus are settled before the
			// asserts.
			run.join(10000);
			return output.getText();
		} finally {
			System.setOut(out);
		}
	}

	@Test
	public void stopRunEndsLoopingScript() throws Exception {
		String output = runAndStop("int n = 0;\nwhile (true) {\n\tSystem.out.println(\"tick \" + n++);\n\tpr.sleep(100);\n}\n", "tick 1");
		assertTrue(output.trim().endsWith("Running stopped."));
		// Start Run saved the script before running it.
		assertTrue(Files.readString(new File(project, "s.bsh").toPath()).startsWith("int n = 0;"));
		File[] logs = new File(project, "s.log").listFiles();
		assertEquals(1, logs.length);
		assertTrue(logs[0].getName().matches("\\d{8}_\\d{6}\\.htm"));
		String log = Files.readString(logs[0].toPath());
		// In the log, every output line ends with "<br>\r\n".
		assertTrue(log, log.startsWith("tick 0<br>\r\ntick 1<br>\r\n") && log.endsWith("Running stopped.<br>\r\n"));
	}

	/** Stopped between calls, the script's thread still ends the run: menus back, log written. */
	@Test
	public void stopRunEndsLoopWithoutCalls() throws Exception {
		// The loop makes no pr call.
		String output = runAndStop("System.out.println(\"go\");\nint n = 0;\nwhile (true) {\n\tn++;\n}\n", "go");
		// A stopped run prints no "finished in" line.
		assertFalse(output, output.contains("finished in"));
		assertFalse(Manager_MenuItem.generator.getItemById("StopRun").iterator().next().isEnabled());
		assertTrue(Manager_MenuItem.generator.getItemById("StartRun").iterator().next().isEnabled());
		assertEquals(1, new File(project, "s.log").listFiles().length);
	}
}

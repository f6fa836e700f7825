package com.ixvavex.performancerunner.generator;

import static com.ixvavex.performancerunner.executant.SwingDriver.all;

import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.rules.Timeout;

import com.ixvavex.performancerunner.bsh.BshUtil;
import com.ixvavex.performancerunner.generator.action.ActionMenuItem_Save;
import com.ixvavex.performancerunner.generator.gui.BreakpointsTextPane;
import com.ixvavex.performancerunner.generator.gui.OpenScriptPane;
import com.ixvavex.performancerunner.mainframe.gui.MainFrame;
import com.ixvavex.performancerunner.mainframe.gui.Manager_Config;
import com.ixvavex.performancerunner.run.PerformanceRunnerScript;
import com.ixvavex.util.StringManager;

/**
 * Opens script s.bsh of a project in a temp workspace in the Generator, as a double-click in the
 * project tree does, and answers the modal dialogs the menu actions show from another thread.
 */
public abstract class GeneratorJobTestBase {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** A dialog nobody answers fails the test instead of hanging the run. */
	@Rule
	public Timeout timeout = Timeout.seconds(60);

	/** WS/&lt;test class&gt;/, the project of the open script */
	protected File project;
	protected BreakpointsTextPane btp;

	@Before
	public void openScript() throws Exception {
		// Logging off for the scripts that saveAndRun runs.
		File log4j = tmp.newFile("log4j.properties");
		Files.writeString(log4j.toPath(), "log4j.rootLogger=OFF\n");
		PerformanceRunnerScript.log4jPath = log4j.getPath();
		StringManager.loadXmlFile(new File("home/language/en_US.xml").getAbsolutePath());
		File ws = tmp.newFolder("ws");
		Manager_Config.putString("WorkspacePath", ws.getPath() + File.separator);
		Manager_Config.putString("WorkMode", "Normal"); // what the start sets before MainFrame
		Manager_Config.putString("Language", "en_US");
		// Named after the test class, so each subclass has its own project in the workspace.
		project = new File(ws, getClass().getSimpleName());
		new File(project, "Record").mkdirs();
		Files.writeString(new File(project, "s.bsh").toPath(), "");
		// The parameter table sits beside s.bsh under the script's name; Save writes it too.
		Files.copy(Paths.get("home/ParameterSource.xls"), new File(project, "s.xls").toPath());
		onEdt(() -> {
			MainFrame.getInstance();
			OpenScriptPane.addScript(project.getName(), "s.bsh");
		});
		btp = (BreakpointsTextPane) OpenScriptPane.getNumberTextPaneOfSelected(true);
	}

	@After
	public void closeScript() throws Exception {
		onEdt(() -> {
			btp.loadText(); // nothing unsaved, so Close asks nothing
			OpenScriptPane.close();
		});
	}

	protected static void onEdt(Runnable r) throws Exception {
		EventQueue.invokeAndWait(r);
	}

	protected String text() throws Exception {
		return btp.getDocument().getText(0, btp.getDocument().getLength());
	}

	/** Saves s.bsh and its table as File ▸ Save does, runs it as Run does, and returns its output. */
	protected String saveAndRun() throws Exception {
		onEdt(() -> new ActionMenuItem_Save().actionPerformed(null));
		// Script output goes to System.out, which is captured and restored in finally even when
		// the run throws.
		PrintStream out = System.out;
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		System.setOut(new PrintStream(bos, true));
		try {
			BshUtil.run(project.getPath() + File.separator, "s.bsh", false, false);
		} finally {
			System.setOut(out);
		}
		return bos.toString();
	}

	/**
	 * Runs the action on the event thread as its menu item does; each step gets the next new
	 * dialog that was not there before, on the event thread (buttons are pressed later, see
	 * press). Returns when all the dialogs the steps got are closed.
	 */
	@SafeVarargs
	protected static void act(ActionListener action, Consumer<JDialog>... steps) throws Exception {
		// Started before the action, so its snapshot of windows excludes the dialogs the action
		// opens. The answers have to come from another thread because onEdt does not return while
		// a modal dialog is open.
		Thread driver = answer(steps);
		onEdt(() -> action.actionPerformed(null));
		// Waits at most 20 s; the 60 s timeout rule covers a driver that is stuck.
		driver.join(20000);
	}

	@SafeVarargs
	protected static Thread answer(Consumer<JDialog>... steps) {
		List<Window> before = new ArrayList<Window>(Arrays.asList(Window.getWindows()));
		Thread t = new Thread(() -> {
			List<Window> seen = new ArrayList<Window>();
			try {
				for (Consumer<JDialog> step : steps) {
					JDialog d = null;
					// Up to 1000 × 20 ms = 20 s per dialog. If none shows, the step receives null.
					for (int i = 0; i < 1000 && d == null; i++) {
						for (Window w : Window.getWindows()) {
							if (w instanceof JDialog && w.isShowing() && !seen.contains(w) && !before.contains(w)) {
								d = (JDialog) w;
							}
						}
						Thread.sleep(20);
					}
					seen.add(d);
					JDialog dialog = d;
					// This runs on the event thread while a modal dialog is open, because a modal
					// dialog keeps dispatching events.
					EventQueue.invokeAndWait(() -> step.accept(dialog));
				}
				// Waits at most another 20 s for every answered dialog to close.
				for (int i = 0; i < 1000 && seen.stream().anyMatch(Window::isShowing); i++) {
					Thread.sleep(20);
				}
			} catch (Exception e) {
				// Only printed: the test then fails through the timeout or its assertions.
				e.printStackTrace();
			}
		});
		t.start();
		return t;
	}


	/** Clicks the button with this text (or tool tip) once the current event is done. */
	protected static void press(Container c, String text) {
		for (AbstractButton b : all(c, AbstractButton.class)) {
			if (text.equals(b.getText()) || text.equals(b.getToolTipText())) {
				// invokeLater lets the current step return before the click, which may close or
				// open a modal dialog.
				EventQueue.invokeLater(b::doClick);
				return;
			}
		}
		throw new AssertionError("no button " + text);
	}

	protected static void ok(Container c) {
		// The OK label as JOptionPane shows it, taken from the look and feel's defaults.
		press(c, UIManager.getString("OptionPane.okButtonText"));
	}

	protected static String message(JDialog d) {
		// The first option pane's message; String.valueOf yields "null" for a null message.
		return String.valueOf(all(d, JOptionPane.class).get(0).getMessage());
	}
}

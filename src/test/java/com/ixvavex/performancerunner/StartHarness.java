package com.ixvavex.performancerunner;

import static com.ixvavex.performancerunner.executant.SwingDriver.all;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.text.JTextComponent;

import org.dom4j.Element;
import org.dom4j.io.SAXReader;

import com.ixvavex.performancerunner.mainframe.gui.MainFrame;

/**
 * Starts the program as its start command does (in the working directory of the process) and
 * drives it as a user would, printing what it shows: "FRAME title|tab|tab|tab" and "BOUNDS x y w h"
 * for the main window, "DIALOG message" for a message box, "CHOOSER title" for a file chooser, and
 * at the end "END tab/inner tab" (the selected tabs). Arguments are steps, then "--" and the
 * program's own arguments. Steps: "hold" keeps the process alive; "menu=Menu/Item" clicks a menu
 * (opens it) or a menu item of the selected tab; "tab=title" selects a tab; "bounds=x,y,w,h" moves
 * the main window; "close" closes it as its close button does; "await=path" waits for a file. Any
 * other step answers the next dialog: "ok", "cancel", "text=a|b" (fills its text fields, then OK),
 * "pick=v" (chooses v, then OK), "file=path" (the file chooser opens path). A dialog before the
 * main window ends the process.
 */
public class StartHarness {

	/**
	 * Keyed by identity and used as a set of the panes already printed, so each dialog is reported
	 * and answered once.
	 */
	private static final Map<Object, Object> seen = new IdentityHashMap<Object, Object>();
	private static MainFrame frame;

	public static void main(String[] args) throws Exception {
		int sep = Arrays.asList(args).indexOf("--");
		String[] steps = sep < 0 ? args : Arrays.copyOf(args, sep);
		String[] programArgs = sep < 0 ? new String[0] : Arrays.copyOfRange(args, sep + 1, args.length);
		// The program runs on its own thread so that this thread can poll the windows. This thread
		// is not the event thread.
		new Thread(() -> PerformanceRunnerMain.main(programArgs)).start();
		for (String step : steps) {
			// Dialog answers wait for the next new dialog. Every other step first waits for the
			// main window.
			if (step.equals("ok") || step.equals("cancel") || step.matches("(text|pick|file)=.*")) {
				answer(step, next(false));
				continue;
			}
			next(true);
			String value = step.substring(step.indexOf('=') + 1);
			if (step.equals("hold")) {
				// Collecting garbage first means a lock kept only by a collectable object would be
				// lost now, which the second-start test would then see. The sleep keeps the
				// process up until it is destroyed.
				System.gc();
				Thread.sleep(Long.MAX_VALUE);
			} else if (step.startsWith("menu=")) {
				JMenuItem item = item(((JInternalFrame) root().getSelectedComponent()).getJMenuBar(), value.split("/"));
				// invokeLater, because the click may open a modal dialog. invokeAndWait would
				// block until that dialog closed, and this thread must go on to answer it.
				EventQueue.invokeLater(item::doClick);
			} else if (step.startsWith("tab=")) {
				EventQueue.invokeAndWait(() -> root().setSelectedIndex(root().indexOfTab(value)));
			} else if (step.startsWith("bounds=")) {
				int[] b = Arrays.stream(value.split(",")).mapToInt(Integer::parseInt).toArray();
				EventQueue.invokeAndWait(() -> frame.setBounds(b[0], b[1], b[2], b[3]));
			} else if (step.equals("close")) {
				// Later for the same reason: closing may ask a question first.
				EventQueue.invokeLater(() -> frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING)));
			} else if (step.startsWith("await=")) {
				// At most 600 × 100 ms = 60 s, after which the steps go on anyway. The caller
				// checks the file.
				for (int i = 0; i < 600 && !new File(value).exists(); i++) {
					Thread.sleep(100);
				}
			}
		}
		next(true);
		// An empty task, so that events queued by the last step are handled before the tabs are
		// read.
		EventQueue.invokeAndWait(() -> {
		});
		Component tab = root().getSelectedComponent();
		List<JTabbedPane> inner = all((Container) tab, JTabbedPane.class);
		print("END " + root().getTitleAt(root().getSelectedIndex())
				+ (inner.isEmpty() ? "" : "/" + inner.get(0).getTitleAt(inner.get(0).getSelectedIndex())));
		// Exits explicitly because the program's windows would keep the JVM alive.
		System.exit(0);
	}

	private static JTabbedPane root() {
		// The tab pane must stay the first component of the main window's content pane.
		return (JTabbedPane) ((JPanel) frame.getContentPane()).getComponent(0);
	}

	/** Waits for the main window (frame true) or for the next new dialog, and prints what it shows. */
	private static Object next(boolean wantFrame) throws Exception {
		// 600 × 100 ms = 60 s, then TIMEOUT and exit status 1.
		for (int i = 0; i < 600; i++) {
			for (Window w : Window.getWindows()) {
				if (!w.isShowing()) {
					continue;
				}
				// The main window is printed once, the first time it shows.
				if (w instanceof MainFrame && frame == null) {
					frame = (MainFrame) w;
					StringBuilder sb = new StringBuilder("FRAME ").append(frame.getTitle());
					for (int t = 0; t < root().getTabCount(); t++) {
						sb.append('|').append(root().getTitleAt(t));
					}
					print(sb.toString());
					print("BOUNDS " + frame.getX() + " " + frame.getY() + " " + frame.getWidth() + " " + frame.getHeight());
				}
				// Message boxes and file choosers are recognised by the first component of the
				// dialog's content pane.
				Component c = w instanceof JDialog && ((JDialog) w).getContentPane().getComponentCount() > 0
						? ((JDialog) w).getContentPane().getComponent(0) : null;
				if ((c instanceof JOptionPane || c instanceof JFileChooser) && !seen.containsKey(c)) {
					seen.put(c, c);
					print(c instanceof JOptionPane ? "DIALOG " + text(((JOptionPane) c).getMessage())
							: "CHOOSER " + ((JDialog) w).getTitle());
					// A dialog before the main window ends the run with status 0; the first-start
					// test relies on this.
					if (frame == null) {
						System.exit(0);
					}
					return c;
				}
			}
			// A new dialog found in the same sweep is still printed and returned when the frame
			// was wanted, and it is left unanswered.
			if (wantFrame && frame != null) {
				return frame;
			}
			Thread.sleep(100);
		}
		print("TIMEOUT");
		System.exit(1);
		return null;
	}

	private static void answer(String step, Object dialog) throws Exception {
		String value = step.substring(step.indexOf('=') + 1);
		EventQueue.invokeAndWait(() -> {
			if (dialog instanceof JFileChooser) {
				((JFileChooser) dialog).setSelectedFile(new File(value));
				((JFileChooser) dialog).approveSelection();
				return;
			}
			JOptionPane pane = (JOptionPane) dialog;
			if (step.startsWith("text=")) {
				List<JTextComponent> fields = all(pane, JTextComponent.class);
				// Limit -1 keeps trailing empty texts, so "a|" clears the second field. Texts go
				// to the fields in component order.
				String[] texts = value.split("\\|", -1);
				for (int i = 0; i < texts.length; i++) {
					fields.get(i).setText(texts[i]);
				}
			} else if (step.startsWith("pick=")) {
				for (Object v : pane.getSelectionValues()) {
					// With several equal values the last one is taken. With none, the input value
					// is left as it is.
					if (v.toString().equals(value)) {
						pane.setInputValue(v);
					}
				}
			}
			// With custom options, index 0 is taken as OK and index 1 as cancel. Otherwise the
			// standard option constants are used.
			int i = step.equals("cancel") ? 1 : 0;
			// The dialog built by JOptionPane closes when the pane's value changes.
			pane.setValue(pane.getOptions() != null ? pane.getOptions()[i] : (Object) (i == 0 ? JOptionPane.OK_OPTION : JOptionPane.CANCEL_OPTION));
		});
	}

	/** The menu item at the path of texts (a menu, then items and sub-menus). */
	private static JMenuItem item(Container menus, String[] path) {
		for (Component c : menus instanceof JMenu ? ((JMenu) menus).getMenuComponents() : menus.getComponents()) {
			// The first item with the text wins. A plain item in the middle of the path fails the
			// cast to JMenu.
			if (c instanceof JMenuItem && ((JMenuItem) c).getText().equals(path[0])) {
				return path.length == 1 ? (JMenuItem) c : item((JMenu) c, Arrays.copyOfRange(path, 1, path.length));
			}
		}
		throw new IllegalArgumentException("no menu item " + path[0]);
	}

	/** What a message shows: texts, labels and check boxes ([x] ticked) in order, joined by "|". */
	private static String text(Object message) {
		List<String> parts = new ArrayList<String>();
		if (message instanceof Object[]) {
			for (Object o : (Object[]) message) {
				parts.add(text(o));
			}
		} else if (message instanceof JLabel) {
			parts.add(((JLabel) message).getText());
		} else if (message instanceof AbstractButton) {
			// Check boxes and radio buttons show their state as [x] or [ ].
			parts.add(((AbstractButton) message).getText() + (((AbstractButton) message).isSelected() ? "[x]" : "[ ]"));
		} else if (message instanceof JTextComponent) {
			// Input fields add nothing, so a prompt prints only its labels.
			return "";
		} else if (message instanceof Container) {
			for (Component c : ((Container) message).getComponents()) {
				parts.add(text(c));
			}
		} else if (message != null) {
			parts.add(message.toString());
		}
		// Empty parts are dropped, so no "||" appears.
		parts.removeIf(String::isEmpty);
		return String.join("|", parts);
	}


	private static void print(String line) {
		System.out.println(line);
		// The test reads the pipe while the process runs, and with "hold" it never ends.
		System.out.flush();
	}

	// ---- used by the tests ----

	/** Copies the program's home to home (links left out) with a Config.cfg naming ws, in en_US. */
	public static void prepareHome(File home, String ws) throws Exception {
		// Resolved against the test's working directory.
		Path src = Paths.get("home");
		try (Stream<Path> s = Files.walk(src)) {
			for (Path p : (Iterable<Path>) s::iterator) {
				// isRegularFile follows links, so the separate link test is what leaves links out.
				if (Files.isRegularFile(p) && !Files.isSymbolicLink(p)) {
					Path to = home.toPath().resolve(src.relativize(p));
					Files.createDirectories(to.getParent());
					Files.copy(p, to, StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
		// Written over any copied Config.cfg. The path is stored as given, so callers pass it with
		// its trailing separator.
		Files.write(new File(home, "Config.cfg").toPath(), ("<Config><WorkspacePath>" + ws
				+ "</WorkspacePath><Language>en_US</Language></Config>").getBytes("UTF-8"));
	}

	/** The harness as a process in home, with its own user.home and the stand-ins of stubs/bin first on PATH. */
	public static ProcessBuilder command(File home, File userHome, String... args) {
		List<String> cmd = new ArrayList<String>(Arrays.asList(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
				"-Duser.home=" + userHome, "-Djava.library.path=" + new File("target/native").getAbsolutePath(),
				"-cp", System.getProperty("java.class.path"), StartHarness.class.getName()));
		cmd.addAll(Arrays.asList(args));
		ProcessBuilder pb = new ProcessBuilder(cmd);
		// The program reads Config.cfg and language/ relative to its working directory.
		pb.directory(home);
		// One reader drains both streams, so the child never stalls on a full error pipe.
		pb.redirectErrorStream(true);
		pb.environment().put("PATH", new File("stubs/bin").getAbsolutePath() + File.pathSeparator + System.getenv("PATH"));
		return pb;
	}

	/** Runs the harness to its end and gives the lines it printed (the program's own output left out). */
	public static List<String> run(File home, File userHome, String... args) throws Exception {
		return run(command(home, userHome, args));
	}

	public static List<String> run(ProcessBuilder pb) throws Exception {
		Process p = pb.start();
		List<String> lines = new ArrayList<String>();
		try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
			for (String line; (line = r.readLine()) != null;) {
				// Only harness lines are kept. "( .*|$)" also accepts a bare word such as TIMEOUT.
				if (line.matches("(FRAME|BOUNDS|DIALOG|CHOOSER|END|TIMEOUT)( .*|$)")) {
					lines.add(line);
				}
			}
		}
		p.waitFor();
		return lines;
	}

	/** The text of id in home's language file lang, or the id itself (as the program shows it). */
	public static String text(File home, String lang, String id) throws Exception {
		// The first element with the id wins.
		for (Element e : new SAXReader().read(new File(home, "language/" + lang + ".xml")).getRootElement().elements()) {
			if (id.equals(e.attributeValue("id"))) {
				return e.getText();
			}
		}
		return id;
	}
}

package com.ixvavex.performancerunner.analyzer.action;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Point;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.ixvavex.performancerunner.StartHarness;
import com.ixvavex.performancerunner.analyzer.gui.AnalyzerFrame;
import com.ixvavex.performancerunner.analyzer.gui.AnalyzerPane;
import com.ixvavex.performancerunner.analyzer.gui.chart.ChartReport_Result;
import com.ixvavex.performancerunner.analyzer.gui.graph.BaseGraph;
import com.ixvavex.performancerunner.analyzer.gui.table.LegendTable;
import com.ixvavex.performancerunner.analyzer.gui.util.Application;
import com.ixvavex.performancerunner.analyzer.gui.util.CompressTranInfoArray;
import com.ixvavex.performancerunner.executant.gui.bean.ActionBean;
import com.ixvavex.performancerunner.executant.gui.bean.ProjectBean;
import com.ixvavex.performancerunner.executant.gui.bean.ScenarioBean;
import com.ixvavex.performancerunner.mainframe.gui.Manager_Config;
import com.ixvavex.util.StringManager;

/**
 * A1–A3 as the Analyzer runs them on the results of a run of scenario Load (two groups; the second
 * starts when the first ends): File ▸ New converts #Load/res into @Load/data and opens it, and says
 * "no results" for a scenario without res/ (A1); File ▸ Open shows one tab per report with its chart
 * loaded from the data file (A2); the legend lists min / max / avg / median per series and a click
 * draws that series bold (A3). Scen2Analyzer keeps the workspace it first sees and the reports come
 * from the working directory, so the Analyzer runs in a process of its own in a copy of the home:
 * {@link #main} is that process; it prints what it shows.
 */
public class AnalyzerJobsTest {

	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	private static File home, ws;
	/** printed by: the end of the run saved (save), File ▸ New on Load, File ▸ New on Empty */
	private static List<String> created;

	@BeforeClass
	public static void runLoadAndCreateAnalysis() throws Exception {
		home = tmp.newFolder("home");
		ws = tmp.newFolder("ws");
		// Paths are built as WorkspacePath + "#" + name, so the separator must end the path.
		StartHarness.prepareHome(home, ws.getPath() + File.separator);
		ScenarioBean scen = new ScenarioBean();
		scen.setName("Load");
		scen.addProject(group("shop", null, 5, 2, 20));
		scen.addProject(group("browse", "shop", 3, 3, 10));
		File res = new File(ws, "#Load/res");
		res.mkdirs();
		new File(ws, "#Empty").mkdirs();
		Application.saveObjectToXML(scen, new File(ws, "#Load/Executant.cfg"));
		// These are running totals: login 2, 5, 9 become 2, 3, 4 per second, which is the tps
		// legend's min 2, max 4, avg 3.
		write(res, "tps.txt", "3", "login\t2.0", "login\t5.0", "login\t9.0", "pay\t1.0", "pay\t3.0", "home\t1.0");
		write(res, "web_resource.txt", "3", "hits\t4.0", "hits\t6.0", "throughput\t1048576.0", "throughput\t3145728.0");
		for (String name : new String[] { "cpuInfo.txt", "memInfo.txt", "netInfoInfo.txt" })
			write(res, name, "0");// no monitor
		// One process runs the three steps in order. The tests read the printed lines by position:
		// DATA, TABS, ROW, LEGEND, then the DIALOG for Empty.
		created = analyzer("save=Load", "new=Load", "new=Empty");
	}

	/** A group: starts at once or when group after ends, VUsers started step by step, run for duration s, stopped in one step. */
	private static ProjectBean group(String name, String after, int vusers, int step, int duration) {
		ProjectBean project = new ProjectBean();
		project.setName(name);
		LinkedList<ActionBean> actions = new LinkedList<ActionBean>();
		for (int type = 1; type <= 5; type++)
			actions.add(new ActionBean(type));
		project.setActions(actions);
		if (after != null) {
			// Mode 3 with the other group's name makes this group start when that one ends.
			actions.get(0).setMode(3);
			actions.get(0).setStart_beginScript(after);
		}
		// Step 2 of 5 every 4 s gives shop 2 users at 0 s, 4 at 4 s and 5 at 8 s.
		actions.get(2).setVuserCount(vusers);
		actions.get(2).setUser(step);
		actions.get(2).setTime(4);
		actions.get(3).setTime(duration);
		// All VUsers stop in a single step.
		actions.get(4).setVuserCount(vusers);
		actions.get(4).setUser(vusers);
		return project;
	}

	private static void write(File dir, String name, String... lines) throws Exception {
		// Every line ends with a separator, as the expected vuser.txt content does too.
		Files.writeString(new File(dir, name).toPath(), String.join(System.lineSeparator(), lines) + System.lineSeparator());
	}

	private static Object data(String name) {
		return Application.getObjectFromXML(new File(ws, "@Load/data/" + name));
	}

	private static List<String> analyzer(String... steps) throws Exception {
		List<String> cmd = new ArrayList<String>(Arrays.asList(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
				"-Djava.library.path=" + new File("target/native").getAbsolutePath(), "-cp",
				System.getProperty("java.class.path"), AnalyzerJobsTest.class.getName()));
		cmd.addAll(Arrays.asList(steps));
		// The reports are read from the working directory, so the process starts in the home copy.
		Process p = new ProcessBuilder(cmd).directory(home).redirectErrorStream(true).start();
		// A daemon timer kills a hung process after 120 s. readLine then sees the end of the
		// stream and the test fails instead of hanging.
		new Timer(true).schedule(new TimerTask() {
			public void run() {
				p.destroyForcibly();
			}
		}, 120000);
		List<String> lines = new ArrayList<String>();
		try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
			for (String line; (line = r.readLine()) != null;)
				if (line.matches("(DATA|TABS|ROW|LEGEND|PIXELS|CLICK|DIALOG) .*"))
					lines.add(line);
		}
		p.waitFor();
		return lines;
	}

	private static final String TABS = "TABS Running Vusers|Transaction Summary|Transaction Performance Summary"
			+ "|Transaction Response Time|Transactions per Second|Total Transactions per Second|Hits per Second"
			+ "|Throughput(Bytes)|CPU Usage|Memory Usage|Network Traffic";

	@Test
	public void newConvertsTheResultsAndOpensThem() {
		assertEquals(Arrays.asList("DATA cpuInfoSec.txt,hitsSec.txt,memInfoSec.txt,netInfoSec.txt,pages.txt,performance.txt,"
				+ "runUser.txt,throughputBytes.txt,throughputM.txt,totalTransSec.txt,tps.txt,transResponseTime.txt,transSummary.txt",
				TABS, "ROW Running Vusers", "LEGEND shop/0.0/5.0/2.75/3.0|browse/0.0/3.0/1.5/1.5",
				"DIALOG This scenario has no results yet."), created.subList(0, 5));
		// A scenario without results gets no analysis folder.
		assertFalse(new File(ws, "@Empty").exists());
	}

	/** A run cut short leaves res/ with only the empty trans.txt of its start: New still closes its dialog and opens it. */
	@Test
	public void newOnARunCutShortOpensWhatThereIs() throws Exception {
		new File(ws, "#Cut/res").mkdirs();
		new File(ws, "#Cut/res/trans.txt").createNewFile();
		List<String> out = analyzer("new=Cut");
		assertEquals(Arrays.asList("DATA performance.txt,transSummary.txt", TABS, "ROW Running Vusers"), out.subList(0, 3));
	}

	@Test
	public void openShowsEachReportFromItsDataFile() throws Exception {
		List<String> out = analyzer("open=Load", "select=Transaction Summary", "select=Transaction Performance Summary",
				"select=Transactions per Second");
		assertEquals(TABS, out.get(0));
		// Order of the lines: 0 TABS, 1 ROW, 2 LEGEND on opening, then LEGEND and PIXELS for each
		// select, at 3/4, 5/6 and 7/8.
		assertEquals("LEGEND pass/1.0/9.0/4.0/3.0|fail/0.0/1.0/0.0/0.0", out.get(3));
		assertEquals("LEGEND min/100.0/300.0/200.0/200.0|avg/100.0/400.0/300.0/400.0|max/100.0/600.0/400.0/500.0", out.get(5));
		// substring(7) drops "LEGEND ". The series order is not fixed, so the rows are sorted.
		List<String> tps = Arrays.asList(out.get(7).substring(7).split("\\|"));
		Collections.sort(tps);
		assertEquals("[home/1.0/1.0/1.0/1.0, login/2.0/4.0/3.0/3.0, pay/1.0/2.0/1.5/1.5]", tps.toString());
		for (int i : new int[] { 4, 6, 8 })
			assertTrue(out.toString(), Integer.parseInt(out.get(i).substring(7)) > 0);// the chart shows its first series
	}

	@Test
	public void legendClickAfterOpeningDrawsTheSeriesBold() throws Exception {
		List<String> out = analyzer("open=Load", "click=1");
		String[] click = out.get(out.size() - 1).split(" ");
		assertEquals("CLICK browse", click[0] + " " + click[1]);
		// Bold means more than 1.5 times the pixels of the colour drawn before the click.
		assertTrue(out.toString(), Integer.parseInt(click[3]) > 3 * Integer.parseInt(click[2]) / 2);
	}

	@Test
	public void plannedVUsersReachTheCountAndEveryGroupEnds() throws Exception {
		// shop reaches 5 VUsers at 8 s, runs 20 s to 28 s and stops. browse starts at 28 s with
		// all 3 VUsers and runs 10 s to 38 s.
		assertEquals(String.join(System.lineSeparator(), "0", "shop\t0.0\t0.0", "shop\t0.0\t2.0", "shop\t4.0\t2.0",
				"shop\t4.0\t4.0", "shop\t8.0\t4.0", "shop\t8.0\t5.0", "shop\t28.0\t5.0", "shop\t28.0\t0.0",
				"browse\t28.0\t0.0", "browse\t28.0\t3.0", "browse\t38.0\t3.0", "browse\t38.0\t0.0", ""),
				Files.readString(new File(ws, "#Load/res/vuser.txt").toPath()));
	}

	@Test
	public void perSecondValuesAreTheIncrementsOfTheRunningTotals() {
		Map<?, ?> total = (Map<?, ?>) data("totalTransSec.txt");
		// Increments of the summed totals per second. Second 0: 2+1+1 = 4. Second 1: login 3 + pay
		// 2 = 5. Second 2: login 4. Failed rises only in second 1.
		assertEquals("[4.0, 5.0, 4.0]", total.get("pass").toString());
		assertEquals("[0.0, 1.0, 0.0]", total.get("failed").toString());
	}

	@Test
	public void summaryAndPerformanceCountOnlyTheSamplesTaken() {
		Map<?, ?> summary = (Map<?, ?>) data("transSummary.txt");
		// Passed and failed are login's last running totals: 9 and 1.
		assertEquals(new Point(9, 1), summary.get("login"));
		// login took 300, 500 and 400 ms, stored as min 300, max 500, avg 400.
		assertEquals(Arrays.asList(300.0, 500.0, 400.0), Arrays.asList((Double[]) ((Map<?, ?>) data("performance.txt")).get("login")));
	}

	// ---- the Analyzer's process ----

	public static void main(String[] args) throws Exception {
		try {
			run(args);
		} finally {
			// Exits even after an exception, so the Swing windows cannot keep the process alive
			// and the test's reader reaches the end.
			System.exit(0);
		}
	}

	private static void run(String[] args) throws Exception {
		// The tab titles compared in TABS come from this language file.
		StringManager.loadXmlFile(new File("language/en_US.xml").getAbsolutePath());
		EventQueue.invokeAndWait(() -> {
			JFrame frame = new JFrame();
			frame.add(AnalyzerFrame.getInstance());
			AnalyzerFrame.getInstance().setVisible(true);
			// The charts need a real size: pixels() builds an image of the graph's size, and a
			// zero size cannot make one.
			frame.setSize(1000, 700);
			frame.setVisible(true);
		});
		AnalyzerPane pane = AnalyzerFrame.getInstance().getAnalyserPane();
		JTree tree = pane.getSessionTree();
		Scen2Analyzer s2a = Scen2Analyzer.getInstance();
		for (String step : args) {
			String name = step.substring(step.indexOf('=') + 1);
			if (step.startsWith("save=")) {// what the Executant saves when the run ends
				// The scenario state the Executant leaves at the end of a run.
				Application.currentScen = (ScenarioBean) Application
						.getObjectFromXML(new File(Manager_Config.getString("WorkspacePath") + "#" + name + "/Executant.cfg"));
				s2a.saveRunVuserGraphData();
				Map<String, CompressTranInfoArray> trans = new LinkedHashMap<String, CompressTranInfoArray>();
				// name, duration, passed and failed so far, second
				Object[][] samples = { { "login", 300, 2, 0, 0 }, { "login", 500, 5, 1, 1 }, { "login", 400, 9, 1, 2 },
						{ "pay", 200, 1, 0, 0 }, { "pay", 600, 3, 0, 1 }, { "home", 100, 1, 0, 0 } };
				for (Object[] s : samples) {
					trans.computeIfAbsent((String) s[0], k -> new CompressTranInfoArray()).addValue((Integer) s[1],
							(Integer) s[2], (Integer) s[3], (Integer) s[4]);
				}
				Application.run_time = 4;// the run timer ticked once more than the samples
				Application.transNum = 8;
				s2a.saveTransInfo(trans);
			} else if (step.startsWith("new=")) {
				Object root = tree.getModel().getRoot();
				s2a.createAnalayzer(name, AnalyzerFrame.getInstance());// returns when the progress dialog closes
				// Waits up to 100 × 100 ms = 10 s for a new tree root with a selection. A message
				// box (Empty) ends the wait once it has been printed and closed.
				for (int i = 0; i < 100 && (tree.getModel().getRoot() == root || tree.getSelectionCount() == 0); i++) {
					if (answerMessage()) {
						break;
					}
					Thread.sleep(100);
				}
				// listFiles gives null when the folder is missing, so Empty prints no DATA line.
				File[] data = new File(Manager_Config.getString("WorkspacePath") + "@" + name + "/data").listFiles();
				if (data != null) {
					List<String> names = new ArrayList<String>();
					for (File f : data)
						names.add(f.getName());
					Collections.sort(names);
					print("DATA " + String.join(",", names));
				}
				show(pane, false);
			} else if (step.startsWith("open=")) {
				EventQueue.invokeAndWait(() -> {
					try {
						s2a.openAnalayzer(name);
					} catch (Exception e) {
						// The exception comes back through invokeAndWait and ends the run, so no
						// further lines are printed.
						throw new RuntimeException(e);
					}
				});
				show(pane, false);
			} else if (step.startsWith("select=")) {
				EventQueue.invokeAndWait(() -> {
					for (int row = 0; row < tree.getRowCount(); row++) {
						TreePath path = tree.getPathForRow(row);
						// When several rows carry the text, the last one stays selected.
						if (path.getLastPathComponent().toString().equals(name))
							tree.setSelectionPath(path);
					}
				});
				show(pane, true);
			} else if (step.startsWith("click=")) {// a click on a row of the legend
				int row = Integer.parseInt(name);
				LegendTable legend = pane.getLegendTable();
				// Column 0 holds the series colour and column 1 its name.
				Color color = (Color) legend.getValueAt(row, 0);
				int before = pixels(pane, color);
				EventQueue.invokeAndWait(() -> legend.setRowSelectionInterval(row, row));
				print("CLICK " + legend.getValueAt(row, 1) + " " + before + " " + pixels(pane, color));
			}
		}
	}

	/**
	 * Tabs and the selected report after opening (selected false), the legend rows (name/min/max/avg/median),
	 * and after a selection the pixels of the first series' colour.
	 */
	private static void show(AnalyzerPane pane, boolean selected) throws Exception {
		Thread.sleep(300);// layout and resize events of the tab brought forward
		EventQueue.invokeAndWait(() -> {
			if (!selected) {
				List<String> tabs = new ArrayList<String>();
				for (int i = 0; i < pane.getTabbedPane().getTabCount(); i++)
					tabs.add(pane.getTabbedPane().getTitleAt(i));
				print("TABS " + String.join("|", tabs));
				print("ROW " + pane.getSessionTree().getLastSelectedPathComponent());
			}
			List<String> rows = new ArrayList<String>();
			for (int r = 0; r < pane.getLegendTable().getRowCount(); r++) {
				List<String> cells = new ArrayList<String>();
				// Columns 1 to 5 hold name, min, max, avg and median.
				for (int c = 1; c < 6; c++)
					cells.add(String.valueOf(pane.getLegendTable().getValueAt(r, c)));
				rows.add(String.join("/", cells));
			}
			print("LEGEND " + String.join("|", rows));
		});
		if (selected)
			print("PIXELS " + pixels(pane, (Color) pane.getLegendTable().getValueAt(0, 0)));
	}

	/** Pixels of colour c in the chart of the selected tab, painted as it is on the screen. */
	private static int pixels(AnalyzerPane pane, Color c) throws Exception {
		int[] n = { 0 };
		EventQueue.invokeAndWait(() -> {
			BaseGraph graph = ((ChartReport_Result) pane.getTabbedPane().getSelectedComponent()).getDrawPane();
			// RGB without alpha, so only the low 24 bits are compared, dropping the alpha in
			// c.getRGB().
			BufferedImage img = new BufferedImage(graph.getWidth(), graph.getHeight(), BufferedImage.TYPE_INT_RGB);
			// Painted off screen at the graph's current size, so the counts depend on the frame
			// size set at the start.
			graph.paint(img.createGraphics());
			for (int x = 0; x < img.getWidth(); x++)
				for (int y = 0; y < img.getHeight(); y++)
					n[0] += (img.getRGB(x, y) & 0xFFFFFF) == (c.getRGB() & 0xFFFFFF) ? 1 : 0;
		});
		return n[0];
	}

	/** Prints and closes a message box, if one is showing. */
	private static boolean answerMessage() throws Exception {
		for (Window w : Window.getWindows()) {
			if (w.isShowing() && w instanceof JDialog && ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane) {
				JOptionPane message = (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
				print("DIALOG " + message.getMessage());
				// Setting the value closes the message box as its OK button would.
				EventQueue.invokeAndWait(() -> message.setValue(JOptionPane.OK_OPTION));
				return true;
			}
		}
		return false;
	}

	private static void print(String line) {
		System.out.println(line);
		System.out.flush();
	}
}

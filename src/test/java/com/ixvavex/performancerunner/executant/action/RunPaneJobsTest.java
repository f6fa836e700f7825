/*
 * Runs the program once in a child JVM and lets most tests check what that run left behind.
 * @BeforeClass starts a local HTTP server, builds a home folder with reports, db.properties, a
 * linked monitor and logging off, and writes the workspace projects plus two saved scenarios,
 * "Load" and "Node". It then launches this class's main with home as the working directory and
 * stubs/bin first on PATH, keeping only the tagged lines the child prints. The child opens "Load",
 * starts the monitor and the run, and prints the core's transactions, the chart values, the status
 * cells, the dialog rows, the node result and taskkill's answer. Tests assert on those lines, on
 * files in #Load/res and on t_sysinfo, while two tests instead drive an Executant in this JVM.
 */
package com.ixvavex.performancerunner.executant.action;

import static com.ixvavex.performancerunner.executant.SwingDriver.*;
import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JTable;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.ixvavex.performancerunner.analyzer.gui.dialog.TransactionRunStatusInfoDialog;
import com.ixvavex.performancerunner.analyzer.gui.graph.TransactionGraph;
import com.ixvavex.performancerunner.analyzer.gui.tree.ExecutantChartReportInfoTreeNode;
import com.ixvavex.performancerunner.analyzer.gui.util.Application;
import com.ixvavex.performancerunner.executant.gui.ExecutantFrame;
import com.ixvavex.performancerunner.executant.gui.bean.ActionBean;
import com.ixvavex.performancerunner.executant.gui.bean.ProjectBean;
import com.ixvavex.performancerunner.executant.gui.bean.ScenarioBean;
import com.ixvavex.performancerunner.executant.gui.bean.TransactionInfoBean;
import com.ixvavex.performancerunner.jdbc.ConnectionUtils;
import com.ixvavex.performancerunner.jni.JniScenario;
import com.ixvavex.performancerunner.mainframe.gui.Manager_Config;
import com.ixvavex.performancerunner.run.PerformanceRunnerScript;
import com.ixvavex.util.StringManager;
import com.sun.net.httpserver.HttpServer;

/**
 * A run from the Executant's Run tab as a user makes it, in a process working in a copy of the
 * program's home (its reports, db.properties and monitor are read from there): the remote monitor
 * started from its menu fills t_sysinfo (E8), Start runs two groups side by side to their end and
 * writes #Load/res (E5), a double-click on the "passed" row shows the transactions (E6), and as a
 * distributed node the Executant runs the other scenario by itself (M2).
 */
public class RunPaneJobsTest {

	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	private static HttpServer server;
	private static File home, res;
	private static String log;
	/**
	 * Holds the highest t_sysinfo id before the run, so the rows the monitor adds can be counted
	 * apart from older rows.
	 */
	private static int firstId;
	/** What the run printed: XML, CHART, ROW, STATUS, ENDED, NODE, TASKKILL lines */
	private static List<String> out = new ArrayList<String>();

	private static Connection db() throws Exception {
		// The same URL, user and empty password are written to db.properties, so both processes
		// use one database.
		return DriverManager.getConnection("jdbc:mysql://127.0.0.1:3306/test", "root", "");
	}

	/** A project whose scripts log their letter (Init lower case, Action upper case) in ws/log. */
	private static void project(File ws, String name, char letter, String action) throws Exception {
		// The scripts sit at the project's top level; Repository.xml and Data_1.xml go under
		// Record.
		File proj = new File(ws, name + "/Record");
		proj.mkdirs();
		// String.format fills %s with the letter. Backslashes are doubled because the path sits
		// inside a script string literal.
		String w = "java.io.FileWriter w = new java.io.FileWriter(\"" + new File(ws, "log").getPath().replace("\\", "\\\\")
				+ "\", true);\nw.write(\"%s\");\nw.close();\n";
		Files.writeString(new File(ws, name + "/Init.bsh").toPath(), String.format(w, letter));
		// The given body runs first and the upper-case letter is logged last, so each upper-case
		// letter marks one Action that reached its end.
		Files.writeString(new File(ws, name + "/Action.bsh").toPath(), action + String.format(w, Character.toUpperCase(letter)));
		Files.writeString(new File(ws, name + "/Uninit.bsh").toPath(), "");
		// The element "page" with protocol Http is the name projA's http_getVerb call uses.
		Files.writeString(new File(proj, "Repository.xml").toPath(),
				"<ObjectRepository protocol=\"Http\"><Element index=\"1\">page</Element></ObjectRepository>");
		Files.writeString(new File(proj, "Data_1.xml").toPath(), "<Data><Task><I name=\"method\">GET</I><I name=\"path\">/</I></Task>"
				+ "<Request><Headers/><Body type=\"no\"/></Request><Response><Headers/><Body type=\"no\"/></Response></Data>");
	}

	/** Start VUsers (count, every `time` s per `user`, 0 = all at once), run seconds, stop all at once. */
	private static ProjectBean group(String name, int count, int user, int time, int run) {
		ProjectBean group = new ProjectBean();
		group.setName(name);
		group.reLoad();
		group.setSelect(true);
		ActionBean start = group.getActionBeanByType(3);
		// user 0 selects mode 1, all at once; otherwise mode 2 starts user VUsers every time
		// seconds. For example, group("projB", 2, 1, 1, 2) starts one VUser a second, two in all,
		// and runs for 2 s.
		start.setMode(user == 0 ? 1 : 2);
		start.setVuserCount(count);
		start.setUser(user);
		start.setTime(time);
		group.getActionBeanByType(4).setMode(2);
		group.getActionBeanByType(4).setTime(run);
		group.getActionBeanByType(5).setMode(1);
		return group;
	}

	@BeforeClass
	public static void runInHome() throws Exception {
		// Port 0 lets the system pick a free port, which is read back through
		// getAddress().getPort() when projA's script is written.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			byte[] body = "<html>ok</html>".getBytes();
			ex.getResponseHeaders().add("Content-Type", "text/html");
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		server.start();
		home = tmp.newFolder("run home"); // a path with a space
		File ws = tmp.newFolder("ws");
		Path shipped = Paths.get("home");
		for (String f : new String[] { "ExecReport_US.xml", "t_sysinfo.sql" }) {
			Files.copy(shipped.resolve(f), home.toPath().resolve(f));
		}
		Files.createSymbolicLink(home.toPath().resolve("monitor"), Paths.get("stubs", "monitor").toAbsolutePath());
		Files.writeString(home.toPath().resolve("log4j.properties"), "log4j.rootLogger=OFF\n");
		Files.writeString(home.toPath().resolve("db.properties"),
				"driver=com.mysql.jdbc.Driver\nurl=jdbc:mysql://127.0.0.1:3306/test\nuser=root\npassword=\n");
		try (Connection c = db()) {
			// Runs the shipped t_sysinfo.sql, then records the current highest id.
			c.createStatement().execute(Files.readString(shipped.resolve("t_sysinfo.sql")));
			firstId = lastSysinfoId(c);
		}

		Manager_Config.putString("WorkspacePath", ws.getPath() + File.separator);
		project(ws, "projA", 'a', "pr.startTransaction(\"get\");\npr.http_getVerb(\"page\", \"http://127.0.0.1:"
				+ server.getAddress().getPort() + "/\", \"\");\npr.endTransaction(\"get\");\n");
		// The transaction "bad" ends with false, which produces the failed transactions that
		// passedRowShowsTheTransactions expects.
		project(ws, "projB", 'b', "pr.sleep(200);\npr.startTransaction(\"bad\");\npr.endTransaction(\"bad\", false);\n");
		ScenarioBean scen = new ScenarioBean();
		scen.setName("Load");
		// projA starts 2 VUsers at once for 3 s, and projB starts 2 over about 1 s and runs for 2
		// s. The groups overlap, so the running-VUser chart should reach 4.
		scen.addProject(group("projA", 2, 0, 0, 3)); // both at once, 3 s
		scen.addProject(group("projB", 2, 1, 1, 2)); // one a second, 2 s
		new File(ws, "#Load").mkdir();
		ExecutantBaseAction.saveScenanrioInWorkSpace(ws.getPath() + File.separator, scen);
		project(ws, "projC", 'c', "pr.sleep(100);\n");
		project(ws, "projD", 'd', "pr.sleep(100);\n");
		ScenarioBean node = new ScenarioBean();
		node.setName("Node");
		// projD is listed first but uses start mode 3 with projC as the group to follow. projA is
		// added but unselected, so the node must not wait for it.
		ProjectBean after = group("projD", 1, 0, 0, 1);
		after.getActionBeanByType(1).setMode(3); // starts after projC, listed below it
		after.getActionBeanByType(1).setStart_beginScript("projC");
		node.addProject(after);
		node.addProject(group("projC", 1, 0, 0, 1));
		ProjectBean off = group("projA", 1, 0, 0, 1);
		off.setSelect(false);
		node.addProject(off);
		new File(ws, "#Node").mkdir();
		ExecutantBaseAction.saveScenanrioInWorkSpace(ws.getPath() + File.separator, node);
		res = new File(ws, "#Load/res");
		log = new File(ws, "log").getPath();

		// The child gets the same classpath, target/native as its library path, and two arguments,
		// the language file and the workspace, which run() reads as args[0] and args[1].
		ProcessBuilder pb = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
				"-Djava.library.path=" + new File("target/native").getAbsolutePath(), "-cp", System.getProperty("java.class.path"),
				RunPaneJobsTest.class.getName(), new File("home/language/en_US.xml").getAbsolutePath(),
				ws.getPath() + File.separator);
		// Relative paths in the child resolve against home. Stderr is merged into stdout, so the
		// single reader below drains both streams.
		pb.directory(home).redirectErrorStream(true);
		// With stubs/bin ahead of the inherited PATH, the taskkill the child runs is looked up
		// there first.
		pb.environment().put("PATH", new File("stubs/bin").getAbsolutePath() + File.pathSeparator + System.getenv("PATH"));
		Process p = pb.start();
		try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
			for (String line; (line = r.readLine()) != null;) {
				// Only tagged lines are kept, and the rest is read and dropped. The stream is read
				// to its end before waitFor, so the child never stalls on a full pipe.
				if (line.matches("(XML|CHART|ROW|STATUS|ENDED|NODE|TASKKILL) .*")) {
					out.add(line);
				}
			}
		}
		p.waitFor();
	}

	@AfterClass
	public static void stop() throws Exception {
		server.stop(0);
		if (new File(home, "GetSystemInfo.pid").exists()) { // the run broke off: end its monitor
			// Runs the taskkill from stubs/bin, with home as the working directory, where the pid
			// file was found.
			new ProcessBuilder(new File("stubs/bin/taskkill").getAbsolutePath(), "/f", "/im", "GetSystemInfo.exe").directory(home)
					.start().waitFor();
		}
	}

	private static List<String> lines(String prefix) {
		// Returns each line with its tag and space removed. For example, "ENDED by itself, 4
		// VUsers finished" becomes "by itself, 4 VUsers finished".
		return out.stream().filter(l -> l.startsWith(prefix + " ")).map(l -> l.substring(prefix.length() + 1))
				.collect(Collectors.toList());
	}

	private static List<String> res(String name) throws Exception {
		return Files.readAllLines(new File(res, name).toPath());
	}

	@Test
	public void startRunsBothGroupsSideBySideToTheirEnd() throws Exception {
		// The 4 finished VUsers are 2 of projA plus 2 of projB.
		assertEquals(out.toString(), Arrays.asList("by itself, 4 VUsers finished"), lines("ENDED"));
		// 2 of projA and 2 of projB at once: the groups ran side by side
		assertTrue(out.toString(), lines("CHART").contains("runVuserNumReport VUser running max 4"));
		String scripts = Files.readString(Paths.get(log));
		// Each lower-case letter is one Init, so two per group.
		assertEquals(scripts, 2, scripts.chars().filter(c -> c == 'a').count());
		assertEquals(scripts, 2, scripts.chars().filter(c -> c == 'b').count());
		assertTrue(scripts, scripts.contains("A") && scripts.contains("B"));
		for (String f : new String[] { "vuser.txt", "tps.txt", "transactionResponseTime.txt", "transactionSuccess.txt" }) {
			assertTrue(f, new File(res, f).isFile());
		}
		assertTrue(res("trans.txt").stream().anyMatch(l -> l.startsWith("get\t")));
		// Requires a "hits" line whose count starts with a digit from 1 to 9, that is, at least
		// one page hit.
		assertTrue(res("web_resource.txt").stream().anyMatch(l -> l.matches("hits\t[1-9].*")));
	}

	@Test
	public void passedRowShowsTheTransactions() throws Exception {
		// the last second of the run holds all that the VUsers recorded
		Set<String> expected = new HashSet<String>();
		int passed = 0, failed = 0;
		for (Element e : DocumentHelper.parseText(lines("XML").get(0)).getRootElement().elements("Transaction")) {
			// Builds "name|passed|failed|0" keys in the same shape as the child's ROW lines, where
			// 0 is the stopped count.
			expected.add(e.getText() + "|" + e.attributeValue("passed") + "|" + e.attributeValue("failed") + "|0"); // none stopped
			passed += Integer.parseInt(e.attributeValue("passed"));
			failed += Integer.parseInt(e.attributeValue("failed"));
		}
		assertTrue(expected.toString(), expected.stream().anyMatch(t -> t.startsWith("get|")) && failed > 0);
		assertEquals(expected, new HashSet<String>(lines("ROW")));
		// the rows double-clicked on, "passed" and "failed", hold the sums
		assertEquals(Arrays.asList(passed + "  >>|" + failed + "  >>"), lines("STATUS"));
	}

	@Test
	public void monitorFillsSysinfoForTheSystemCharts() throws Exception {
		try (Connection c = db()) {
			// The child waited for a first row before starting, so the run should add at least two
			// rows after firstId.
			assertTrue(sysinfoRowsAfter(c, firstId) >= 2);
		}
		assertEquals(Arrays.asList("taskkill stand-in: ended GetSystemInfo.exe"), lines("TASKKILL"));
		List<String> cpu = res("cpuInfo.txt");
		// cpuInfo.txt starts with the sample count, followed by one line per sample; memInfo has
		// one line per sample and netInfoInfo two. With 3 samples the files hold 4, 4 and 7 lines.
		int samples = Integer.parseInt(cpu.get(0));
		assertTrue(samples >= 3);
		assertEquals(samples + 1, cpu.size());
		assertTrue(cpu.subList(1, cpu.size()).stream().allMatch(l -> l.matches("Cpu Ratio\t\\d+\\.\\d+")));
		assertEquals(samples + 1, res("memInfo.txt").size());
		assertEquals(2 * samples + 1, res("netInfoInfo.txt").size());
		List<String> charts = lines("CHART");
		assertTrue(charts.toString(), charts.stream().anyMatch(l -> l.matches("memRatioReport Memory Ratio max [1-9].*")));
		assertTrue(charts.toString(), charts.contains("cpuRatioReport Cpu Ratio points " + samples));
		assertTrue(charts.toString(), charts.contains("netUseAgeReport downLoad points " + samples));
	}

	@Test
	public void nodeRunsTheOtherScenarioByItself() throws Exception {
		// projD ran after projC, and the unselected projA was not waited for
		assertEquals(out.toString(), Arrays.asList("ended by itself"), lines("NODE"));
		String scripts = Files.readString(Paths.get(log));
		assertTrue(scripts, scripts.contains("c") && scripts.contains("d"));
	}

	/** The Executant in this process, on the workspace ws. */
	private static ExecutantFrame here(File ws) throws Exception {
		StringManager.loadXmlFile(new File("home/language/en_US.xml").getAbsolutePath());
		Manager_Config.putString("Language", "en_US");
		Manager_Config.putString("WorkspacePath", ws.getPath() + File.separator);
		// The one-element array lets the lambda on the event thread hand the frame back.
		ExecutantFrame[] ef = new ExecutantFrame[1];
		onEdt(() -> ef[0] = ExecutantFrame.getInstance());
		return ef[0];
	}

	@Test
	public void startOnAnUnsavedScenarioLeavesStartOffered() throws Exception {
		ExecutantFrame ef = here(tmp.getRoot());
		ScenarioBean scen = new ScenarioBean();
		scen.setName("Unsaved");
		onEdt(() -> {
			// Clears running and marks the scenario unsaved. firePropertyChange then re-evaluates
			// whether Start is enabled.
			Application.running = false;
			Application.currentScen = scen;
			ef.setSaved(false);
			ef.getRunPane().getStartAction().firePropertyChange();
		});
		// Start on an unsaved scenario shows a message box answered with OK. Start must still be
		// enabled afterwards.
		drive(() -> all(ef.getRunPane(), AbstractButton.class).stream().filter(b -> "doStartAction".equals(b.getActionCommand()))
				.findFirst().get().doClick(), press("OptionPane.okButtonText"));
		assertTrue(ef.getRunPane().getStartAction().isEnabled());
	}

	@Test
	public void stopCancelsEveryDelayedGroup() throws Exception {
		File ws = tmp.newFolder("late");
		ExecutantFrame ef = here(ws);
		ScenarioBean scen = new ScenarioBean();
		scen.setName("Late");
		for (String name : new String[] { "projE", "projF" }) {
			// charAt(4) of "proje" is 'e', so projE logs 'e' and projF logs 'f'.
			project(ws, name, name.toLowerCase().charAt(4), "");
			ProjectBean g = group(name, 1, 0, 0, 1);
			g.getActionBeanByType(1).setMode(2); // starts after 1 s
			g.getActionBeanByType(1).setTime(1);
			scen.addProject(g);
		}
		Application.currentScen = scen;
		PerformanceRunnerScript.log4jPath = new File(home, "log4j.properties").getPath();
		JniScenario.getInstance().globalInit();
		Executant_RunPaneAction run = new Executant_RunPaneAction();
		// run() is called on the test thread, so Start returns with both groups waiting out their
		// 1 s delay. Stop then runs on the event thread.
		run.new ExecutanThread().run(); // Start: both groups wait
		onEdt(() -> run.actionPerformed(new ActionEvent(ef, ActionEvent.ACTION_PERFORMED, "doStopAction")));
		JniScenario.getInstance().globalInit(); // Start again at once resets the core
		// 1.5 s is past the 1 s delay, so a missing log file means neither Init ran.
		Thread.sleep(1500);
		assertFalse(new File(ws, "log").exists()); // no group of the stopped run started
	}

	// ---- the run, in the process working in home: args are the language file and the workspace ----

	/** The highest id in t_sysinfo, 0 when it is empty. */
	private static int lastSysinfoId(Connection c) throws Exception {
		// coalesce turns the null max of an empty table into 0.
		ResultSet rs = c.createStatement().executeQuery("select coalesce(max(id), 0) from t_sysinfo");
		rs.next();
		return rs.getInt(1);
	}

	/** How many t_sysinfo rows came after the row with the given id. */
	private static int sysinfoRowsAfter(Connection c, int id) throws Exception {
		PreparedStatement ps = c.prepareStatement("select count(*) from t_sysinfo where id > ?");
		ps.setInt(1, id);
		ResultSet rs = ps.executeQuery();
		rs.next();
		return rs.getInt(1);
	}

	public static void main(String[] args) throws Exception {
		try {
			run(args);
		} finally {
			// Ends the child JVM whether run returned or threw, even with Swing threads still
			// alive, so the parent's reader reaches its end.
			System.exit(0);
		}
	}

	private static void run(String[] args) throws Exception {
		StringManager.loadXmlFile(args[0]);
		Manager_Config.putString("WorkspacePath", args[1]);
		Manager_Config.putString("Language", "en_US");
		int before;
		// ConnectionUtils connects through the db.properties in the working directory, home.
		try (Connection c = ConnectionUtils.getConnection()) {
			before = lastSysinfoId(c);
		}
		ExecutantFrame[] ef = new ExecutantFrame[1];
		EventQueue.invokeAndWait(() -> {
			ef[0] = ExecutantFrame.getInstance();
			JMenuBar bar = ef[0].getJMenuBar();
			// Clicks every menu item whose text is the localized monitor entry; this starts the
			// remote monitor.
			for (int m = 0; m < bar.getMenuCount(); m++) {
				for (Component item : bar.getMenu(m).getMenuComponents()) {
					if (((JMenuItem) item).getText().equals(StringManager.getSringById("MainFrame.Menubar.MonitorRemoteServer"))) {
						((JMenuItem) item).doClick();
					}
				}
			}
			// File ▸ Open
			ef[0].setSaved(true);
			// Loads "Load" and shows it as File ▸ Open does. It is marked saved so that Start runs
			// instead of asking about saving.
			Application.currentScen = ExecutantBaseAction.loadScen(args[1], "Load");
			Application.currentScen.reLoad();
			ef[0].setCurrentScenanrio(Application.currentScen);
			ef[0].firePropertyChange();
			ef[0].getMainPane().setSelectedIndex(1); // the Run tab
		});
		try (Connection c = ConnectionUtils.getConnection()) {
			// Waits up to 10 s for the monitor's first t_sysinfo row, so the run is sampled from
			// its start.
			for (int i = 0; i < 100 && sysinfoRowsAfter(c, before) == 0; i++) {
				Thread.sleep(100);
			}
		}
		EventQueue.invokeAndWait(() -> all(ef[0].getRunPane(), AbstractButton.class).stream()
				.filter(b -> "doStartAction".equals(b.getActionCommand())).findFirst().get().doClick());
		File netInfo = new File(args[1], "#Load/res/netInfoInfo.txt"); // the last file written
		// Waits up to 30 s for the run to end and netInfoInfo.txt to exist, then 300 ms more
		// before reading any results.
		for (int i = 0; i < 300 && (Application.running || !netInfo.isFile()); i++) {
			Thread.sleep(100);
		}
		Thread.sleep(300);
		JniScenario jni = JniScenario.getInstance();
		// "not" reports a run still going after the wait; the parent expects "by itself, 4 VUsers
		// finished".
		System.out.println("ENDED " + (Application.running ? "not" : "by itself, " + jni.getVUserFinished() + " VUsers finished"));
		// Line breaks and the whitespace around them are removed, so the XML fits on one line the
		// parent can parse.
		System.out.println("XML " + jni.getTransaction().replaceAll("\\s*\n\\s*", ""));
		for (ExecutantChartReportInfoTreeNode node : Application.chartReportList) {
			for (TransactionInfoBean t : ((TransactionGraph) node.getChartPane().getDrawPane()).getTransactions()) {
				// Each chart transaction prints twice, once with its rounded max and once with its
				// point count, for example "cpuRatioReport Cpu Ratio points 5".
				System.out.println("CHART " + node.getTypeName() + " " + t.getName() + " max " + Math.round(t.getMax()));
				System.out.println("CHART " + node.getTypeName() + " " + t.getName() + " points " + t.getCount());
			}
		}

		JTable status = ef[0].getRunPane().getScenarioStatusTable();
		// Column 1 of rows 3 and 4 holds the passed and failed cells.
		System.out.println("STATUS " + status.getValueAt(3, 1) + "|" + status.getValueAt(4, 1));
		// invokeLater lets this thread poll for the dialog while the double-click is handled on
		// the event thread.
		EventQueue.invokeLater(() -> {
			status.setRowSelectionInterval(3, 3);
			status.dispatchEvent(new MouseEvent(status, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 5, 80, 2, false));
		});
		// The dialog is taken from getInstance and polled for up to 5 s until it shows.
		TransactionRunStatusInfoDialog dialog = TransactionRunStatusInfoDialog.getInstance();
		for (int i = 0; i < 100 && !dialog.isShowing(); i++) {
			Thread.sleep(50);
		}
		EventQueue.invokeAndWait(() -> {
			JTable table = all(dialog.getContentPane(), JTable.class).get(0);
			for (int row = 0; row < table.getRowCount(); row++) {
				// Columns 0, 2, 3 and 4 are printed in the order the parent's expected keys use.
				System.out.println("ROW " + table.getValueAt(row, 0) + "|" + table.getValueAt(row, 2) + "|" + table.getValueAt(row, 3)
						+ "|" + table.getValueAt(row, 4));
			}
			dialog.setVisible(false);
		});

		// a distributed node opens the other scenario and runs it by itself
		EventQueue.invokeAndWait(() -> new Executant_ActionMenu_File().actionPerformed(new WindowEvent(new JFrame(), WindowEvent.WINDOW_OPENED)));
		// Waits up to 15 s for the node run to end.
		for (int i = 0; i < 150 && Application.running; i++) {
			Thread.sleep(100);
		}
		System.out.println("NODE " + (Application.running ? "not" : "ended by itself"));

		// as MainFrame does on exit
		Process kill = Runtime.getRuntime().exec("taskkill /f /im GetSystemInfo.exe");
		// Only the first output line is kept, with any number in parentheses removed so the line
		// compares exactly.
		System.out.println("TASKKILL " + new BufferedReader(new InputStreamReader(kill.getInputStream())).readLine()
				.replaceAll(" \\(\\d+\\)", ""));
	}
}

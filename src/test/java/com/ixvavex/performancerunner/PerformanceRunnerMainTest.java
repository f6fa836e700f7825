package com.ixvavex.performancerunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.ixvavex.performancerunner.analyzer.gui.util.Application;
import com.ixvavex.performancerunner.executant.gui.bean.ProjectBean;
import com.ixvavex.performancerunner.executant.gui.bean.ScenarioBean;

/**
 * M1: the first start asks for a workspace; a start with one opens the main window titled with it
 * and its three tabs, and a second start at the same time is refused. M2: a start with an argument
 * is a distributed node: DistributeConfig.cfg holds it, the Executant opens on its Run side and
 * runs the first scenario by itself.
 */
public class PerformanceRunnerMainTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File home;
	private File userHome;
	private String ws;
	private Process first;

	@Before
	public void prepareHome() throws Exception {
		home = tmp.newFolder("home");
		userHome = tmp.newFolder("user");
		// The trailing separator is kept because the window title below and paths built as
		// workspace + name depend on it.
		ws = tmp.newFolder("ws").getPath() + File.separator;
		StartHarness.prepareHome(home, ws);
	}

	@After
	public void stop() {
		if (first != null) {
			// The "hold" process keeps its lock; killing it frees the lock for the next test.
			first.destroyForcibly();
		}
	}

	@Test
	public void firstStartAsksForWorkspace() throws Exception {
		// Without Config.cfg the first dialog comes before the main window, so the harness prints
		// it and exits.
		new File(home, "Config.cfg").delete();
		assertEquals("DIALOG " + StartHarness.text(home, "en_US", "first use autorunner"),
				StartHarness.run(home, userHome).get(0));
	}

	@Test
	public void startOpensMainWindowAndRefusesSecondStart() throws Exception {
		first = StartHarness.command(home, userHome, "hold").start();
		BufferedReader r = new BufferedReader(new InputStreamReader(first.getInputStream()));
		String line;
		// The "hold" process never ends, so lines are read only up to the main window.
		while (!(line = r.readLine()).startsWith("FRAME ")) {
		}
		assertEquals("FRAME PerformanceRunner  " + ws + "|Generator|Executant|Analyzer", line);
		// the first start has collected its garbage ("hold"): its lock must still hold
		assertEquals(Arrays.asList("DIALOG PerformanceRunner is already running."), StartHarness.run(home, userHome));
	}

	@Test
	public void startWithArgumentRunsFirstScenarioAsNode() throws Exception {
		// Empty scripts, so the project named in the scenario has its three script files.
		for (String script : new String[] { "Init", "Action", "Uninit" }) {
			new File(ws, "proj/" + script + ".bsh").getParentFile().mkdirs();
			new File(ws, "proj/" + script + ".bsh").createNewFile();
		}
		ScenarioBean scen = new ScenarioBean();
		scen.setName("Node");
		ProjectBean project = new ProjectBean();
		project.setName("proj");
		project.setSelect(true);
		scen.addProject(project);
		new File(ws, "#Node").mkdir();
		Application.saveObjectToXML(scen, new File(ws, "#Node/Executant.cfg"));

		// Waits up to 60 s for res/ to appear. "first" and "node1" are the program's own
		// arguments.
		List<String> lines = StartHarness.run(home, userHome, "await=" + ws + "#Node/res", "--", "first", "node1");
		assertEquals("END Executant/Run", lines.get(lines.size() - 1));
		assertTrue(new File(ws, "#Node/res").isDirectory());
		Properties p = new Properties();
		try (FileReader in = new FileReader(new File(home, "DistributeConfig.cfg"))) {
			p.load(in);
		}
		// The key is spelled as the program writes it.
		assertEquals("node1", p.getProperty("isDestribute"));
	}
}

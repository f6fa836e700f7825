/*
 * Runs one group of three VUsers through ScenarioRunner on the native core, then checks the run
 * both from a file the scripts write to and from the core's transaction XML. Init, Action and
 * Uninit each append their initial letter to a shared "runs" file, so counting letters shows how
 * often each script ran. The CmdParameterBean is filled by hand rather than taken from the GUI.
 * The test polls the core until all three VUsers have finished and the group has stopped, then
 * requires Init and Uninit three times each and Action at least three times, with the same counts
 * reported as passed transactions.
 */
package com.ixvavex.performancerunner.executant;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.ixvavex.performancerunner.executant.gui.bean.CmdParameterBean;
import com.ixvavex.performancerunner.executant.gui.bean.ProjectBean;
import com.ixvavex.performancerunner.executant.gui.bean.RendezvousBean;
import com.ixvavex.performancerunner.jni.JniScenario;
import com.ixvavex.performancerunner.run.PerformanceRunnerScript;

/**
 * A group of 3 VUsers run by ScenarioRunner and ScenarioProcess on the native core (E5): each
 * VUser runs Init once, Action in a loop until it gets a stop token, then Uninit.
 */
public class ScenarioRunnerTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** A script that appends one letter to the file "runs" of the project. */
	private static String script(File proj, char letter)
	{
		// Backslashes are doubled because the path is pasted into a string literal inside the
		// script, where a single backslash would start an escape sequence.
		String runs = new File(proj, "runs").getPath().replace("\\", "\\\\");
		// The letter is written as its int code, so f.write(65) appends the single byte "A". Each
		// script run therefore adds exactly one character, and the test later counts these
		// characters.
		return "java.io.FileOutputStream f = new java.io.FileOutputStream(\"" + runs + "\", true);\nf.write(" + (int) letter
				+ ");\nf.close();\n";
	}

	@Test
	public void threeVUsersRunToTheEndWithStopBatchesOfTwo() throws Exception
	{
		File log4j = tmp.newFile("log4j.properties");
		Files.writeString(log4j.toPath(), "log4j.rootLogger=OFF\n");
		// Points the script runtime at the config written just above, so the run goes ahead with
		// the root logger OFF.
		PerformanceRunnerScript.log4jPath = log4j.getPath();
		File proj = tmp.newFolder("ws", "proj");
		for (String name : new String[] { "Init", "Action", "Uninit" })
			Files.writeString(new File(proj, name + ".bsh").toPath(), script(proj, name.charAt(0)));

		CmdParameterBean cmd = new CmdParameterBean();
		cmd.setProjectPath(proj.getPath() + File.separator);
		cmd.setProjectName("proj");
		cmd.setVuserNumTotal(3);
		cmd.setVuserNumbers(new String[] { "3" });
		cmd.setStartVUser("3/0");
		cmd.setBspanRun(true);
		cmd.setDurTime(300);
		// Stopping three VUsers with a shutdown number of 2 takes two batches, 2 and then 1, with
		// the shutdown span of 100 between them.
		cmd.setShutdownNum(2);// a whole batch of 2, then the one left over
		cmd.setShutdownSpan(100);
		cmd.setRendezvousTimeout(30000);
		cmd.setRendezvousDynamic(true);
		cmd.setRendeList(new LinkedList<RendezvousBean>());
		ProjectBean group = new ProjectBean();
		group.setName("proj");

		JniScenario jni = JniScenario.getInstance();
		// globalInit resets the core before the run, so getVUserFinished counts only this run's
		// VUsers.
		jni.globalInit();
		ScenarioRunner.startRun(cmd, group);
		// Polls every 50 ms until three VUsers have finished and the group has stopped, giving up
		// after 10 s. If it gives up, the assertions below report the state that was reached
		// instead of the test hanging.
		long end = System.currentTimeMillis() + 10000;
		while ((jni.getVUserFinished() < 3 || group.isProjectRunning()) && System.currentTimeMillis() < end)
			Thread.sleep(50);

		assertEquals(3, jni.getVUserFinished());
		assertEquals(0, jni.getVUserRunning());
		assertFalse(group.isProjectRunning());
		String runs = Files.readString(new File(proj, "runs").toPath());
		// Deleting every character that is not A leaves only the Action runs. For example,
		// "IAIAUAIU" gives "AAA", which is 3.
		int actions = runs.replaceAll("[^A]", "").length();
		assertEquals(3, runs.replaceAll("[^I]", "").length());
		assertEquals(3, runs.replaceAll("[^U]", "").length());
		// Action loops until it gets a stop token, so how many times it runs depends on timing.
		// Only a lower bound of one run per VUser is fixed.
		assertTrue(actions >= 3);
		Map<String, Integer> passed = new HashMap<String, Integer>();
		// Maps each Transaction element's text to its passed attribute. A duplicated name would
		// keep only the last value.
		for (Element e : DocumentHelper.parseText(jni.getTransaction()).getRootElement().elements("Transaction"))
			passed.put(e.getText(), Integer.parseInt(e.attributeValue("passed")));
		assertEquals(Integer.valueOf(3), passed.get("Init"));
		// The passed count for Action must equal the number of A letters in the file, so each
		// Action run was recorded as exactly one passed transaction.
		assertEquals(Integer.valueOf(actions), passed.get("Action"));
		assertEquals(Integer.valueOf(3), passed.get("Uninit"));
	}
}

/*
 * Checks the timing of a schedule that goes through the Run tab's own private
 * createCmdParameterBean, called by reflection. The schedule starts five VUsers, two every second,
 * and runs for one second after the last batch. Init appends the current time in milliseconds to a
 * "starts" file, one line per VUser, so the sorted times reveal the batches; Action and Uninit are
 * empty. startRun is timed from call to return, and the test expects that span to cover the whole
 * schedule.
 */
package com.ixvavex.performancerunner.executant;

import static org.junit.Assert.*;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.ixvavex.performancerunner.executant.action.Executant_RunPaneAction;
import com.ixvavex.performancerunner.executant.gui.bean.CmdParameterBean;
import com.ixvavex.performancerunner.executant.gui.bean.ProjectBean;
import com.ixvavex.performancerunner.jni.JniScenario;
import com.ixvavex.performancerunner.mainframe.gui.Manager_Config;
import com.ixvavex.performancerunner.run.PerformanceRunnerScript;

/**
 * A group's schedule as the Run tab hands it to ScenarioRunner (E5): "start 5 VUsers, 2 every
 * second" starts them in batches a second apart, and "run for 1 s" counts from the last batch.
 */
public class ScenarioScheduleTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void batchesStartEverySecondAndTheDurationFollowsTheLastOne() throws Exception {
		File log4j = tmp.newFile("log4j.properties");
		Files.writeString(log4j.toPath(), "log4j.rootLogger=OFF\n");
		PerformanceRunnerScript.log4jPath = log4j.getPath();
		Manager_Config.putString("WorkspacePath", tmp.getRoot().getPath() + File.separator);
		File proj = tmp.newFolder("proj");
		String starts = new File(proj, "starts").getPath().replace("\\", "\\\\");
		Files.writeString(new File(proj, "Init.bsh").toPath(), "java.io.FileWriter w = new java.io.FileWriter(\"" + starts
				+ "\", true);\nw.write(System.currentTimeMillis() + \"\\n\");\nw.close();\n");
		Files.writeString(new File(proj, "Action.bsh").toPath(), "");
		Files.writeString(new File(proj, "Uninit.bsh").toPath(), "");
		ProjectBean group = new ProjectBean();
		group.setName("proj");
		group.reLoad();
		// Action type 3 starts the VUsers. Mode 2 with a count of 5, user 2 and time 1 means 2
		// VUsers every 1 s, which gives batches of 2, 2 and 1.
		group.getActionBeanByType(3).setMode(2);
		group.getActionBeanByType(3).setVuserCount(5);
		group.getActionBeanByType(3).setUser(2);
		group.getActionBeanByType(3).setTime(1);
		// Action type 4 is the duration. Mode 2 with time 1 runs the group for 1 s once the last
		// batch is up.
		group.getActionBeanByType(4).setMode(2);
		group.getActionBeanByType(4).setTime(1);
		group.getActionBeanByType(5).setMode(1); // stop all at once
		// The private static method is called by reflection, so the CmdParameterBean is built
		// exactly as the Run tab builds it.
		Method create = Executant_RunPaneAction.class.getDeclaredMethod("createCmdParameterBean", ProjectBean.class);
		create.setAccessible(true);

		JniScenario jni = JniScenario.getInstance();
		jni.globalInit();
		long begin = System.currentTimeMillis();
		ScenarioRunner.startRun((CmdParameterBean) create.invoke(null, group), group);
		long stopAt = System.currentTimeMillis() - begin;
		// Waits at most 100 × 50 ms = 5 s for all five VUsers to finish.
		for (int i = 0; i < 100 && jni.getVUserFinished() < 5; i++) {
			Thread.sleep(50);
		}

		assertEquals(5, jni.getVUserFinished());
		long[] t = Files.readAllLines(new File(proj, "starts").toPath()).stream().mapToLong(Long::parseLong).sorted().toArray();
		assertEquals(Arrays.toString(t), 5, t.length);
		// Batches at 0, 1 and 2 s give times such as [0, 10, 1000, 1010, 2000]. t[0] and t[1]
		// share the first batch (less than 500 ms apart), t[2] comes a second later, and t[4], the
		// lone VUser of the third batch, comes at least 900 ms after t[2]. The 100 ms of slack
		// allows for jitter.
		assertTrue(Arrays.toString(t), t[1] - t[0] < 500 && t[2] - t[1] >= 900 && t[4] - t[2] >= 900);
		// The last batch starts near 2 s, and adding the 1 s duration gives about 3 s. The window
		// from 2900 to 4500 ms leaves room for startup and for stopping.
		assertTrue("stopped after " + stopAt + " ms", stopAt >= 2900 && stopAt < 4500);
	}
}

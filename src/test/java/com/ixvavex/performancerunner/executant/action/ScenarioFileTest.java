/*
 * Saves a scenario into a temporary workspace and loads it back through ExecutantBaseAction, then
 * compares the result. Before each test, WorkspacePath is set and a project proj is written whose
 * Action.bsh calls rendezvous login twice and has one call commented out. group builds a
 * ProjectBean as "Add group" does, and xml encodes a bean graph with XMLEncoder so two graphs can
 * be compared as text.
 */
package com.ixvavex.performancerunner.executant.action;

import static org.junit.Assert.*;

import java.beans.XMLEncoder;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.ixvavex.performancerunner.analyzer.gui.table.ActionTableModel;
import com.ixvavex.performancerunner.executant.gui.bean.ActionBean;
import com.ixvavex.performancerunner.executant.gui.bean.ProjectBean;
import com.ixvavex.performancerunner.executant.gui.bean.RendezvousBean;
import com.ixvavex.performancerunner.executant.gui.bean.ScenarioBean;
import com.ixvavex.performancerunner.mainframe.gui.Manager_Config;

/**
 * A scenario saved to #name/Executant.cfg and opened again (E1), the way the Executant's File menu
 * does through ExecutantBaseAction.
 */
public class ScenarioFileTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private String ws;

	@Before
	public void workspace() throws Exception
	{
		// A trailing separator is added because the workspace path is joined to names by plain
		// string concatenation.
		ws = tmp.getRoot().getPath() + File.separator;
		Manager_Config.putString("WorkspacePath", ws);
		new File(ws, "proj").mkdir();
		// The reLoad test expects this script to give exactly "[login]": the repeated call counts
		// once and the commented call not at all.
		Files.writeString(new File(ws, "proj/Action.bsh").toPath(),
				"pr.rendezvous(\"login\");\n// pr.rendezvous(\"old\");\npr.rendezvous(\"login\");\n");
	}

	/** A new group as "Add group" makes it: name, reLoad, selected. */
	private static ProjectBean group(String name)
	{
		ProjectBean project = new ProjectBean();
		project.setName(name);
		project.reLoad();
		project.setSelect(true);
		return project;
	}

	private static String xml(Object bean)
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		XMLEncoder encoder = new XMLEncoder(out);
		encoder.writeObject(bean);
		// XMLEncoder writes the document out when it is closed, so close must come before reading
		// the stream.
		encoder.close();
		return out.toString();
	}

	@Test
	public void savedScenarioOpensEqual() throws Exception
	{
		ScenarioBean scen = new ScenarioBean();
		scen.setName("Load");
		ProjectBean project = group("proj");
		scen.addProject(project);
		ActionBean start = project.getActionBeanByType(3);
		start.setVuserCount(7);
		start.setMode(1);
		project.getActionBeanByType(4).setDur_days(1);
		RendezvousBean login = project.getRendezvous().getFirst();
		login.setMode(1);
		login.setTime(5000);

		// The test creates the #Load folder before saving into it.
		new File(ws, "#Load").mkdir();
		assertTrue(ExecutantBaseAction.saveScenanrioInWorkSpace(ws, scen));
		ScenarioBean back = ExecutantBaseAction.loadScen(ws, "Load");

		// Comparing the encoded XML covers every property the encoder writes. Colour, vuser count
		// and rendezvous time are also checked one by one.
		assertEquals(xml(scen), xml(back));
		ProjectBean p = back.getProjectList().getFirst();
		assertEquals(project.getColor(), p.getColor());
		assertEquals(7, p.getActionBeanByType(3).getVuserCount());
		assertEquals(5000, p.getRendezvous().getFirst().getTime());
	}

	@Test
	public void reLoadKeepsSettingsAndFollowsTheScript() throws Exception
	{
		ProjectBean project = group("proj");
		assertEquals("[login]", project.getRendezvous().toString());
		project.getRendezvous().getFirst().setTime(9000);
		// The rewritten script puts pay first and keeps login, now in second place.
		Files.writeString(new File(ws, "proj/Action.bsh").toPath(), "pr.rendezvous(\"pay\");\npr.rendezvous(\"login\");\n");
		project.reLoad();
		assertEquals("[pay, login]", project.getRendezvous().toString());
		// The 9000 set on login before reLoad is still there after it, even though login has moved
		// to the end.
		assertEquals(9000, project.getRendezvous().getLast().getTime());
		// A second group for the same project gets a different colour, so the colour does not come
		// from the name alone.
		assertNotEquals(project.getColor(), group("proj").getColor());
	}

	@Test
	public void stopActionSurvivesTheActionTableHidingIt()
	{
		ProjectBean project = group("proj");
		project.getActionBeanByType(4).setMode(1);// run until completion
		// The project's action list is handed to the action table before saving. Types 1, 3, 4 and
		// 5 must all still be found after save, load and reLoad.
		new ActionTableModel().setContent(project.getActions());

		ScenarioBean scen = new ScenarioBean();
		scen.setName("Hide");
		scen.addProject(project);
		new File(ws, "#Hide").mkdir();
		ExecutantBaseAction.saveScenanrioInWorkSpace(ws, scen);
		ProjectBean back = ExecutantBaseAction.loadScen(ws, "Hide").getProjectList().getFirst();
		back.reLoad();
		for (int type : new int[] { 1, 3, 4, 5 })
			assertNotNull(back.getActionBeanByType(type));
	}
}

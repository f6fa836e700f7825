/*
 * Drives the Executant's Design tab through SwingDriver in a temporary workspace with two
 * projects. projA's Action script names the rendezvous "login" and "pay"; projB's Action script is
 * empty. Before each test, the frame from ExecutantFrame.getInstance has its current scenario
 * closed. open() builds a scenario "Load" in memory and installs it as File ▸ Open would, while
 * menu() and button() fire the same action commands that the menus and buttons use. Results are
 * checked in the shown tables and, where saving is involved, in what ExecutantBaseAction.loadScen
 * reads back from disk. The schedule chart is checked by painting it into images and comparing
 * them pixel by pixel.
 */
package com.ixvavex.performancerunner.executant.action;

import static com.ixvavex.performancerunner.executant.SwingDriver.*;
import static org.junit.Assert.*;

import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.ixvavex.performancerunner.analyzer.gui.graph.ActionGraph;
import com.ixvavex.performancerunner.analyzer.gui.util.Application;
import com.ixvavex.performancerunner.executant.gui.ExecutantFrame;
import com.ixvavex.performancerunner.executant.gui.bean.ProjectBean;
import com.ixvavex.performancerunner.executant.gui.bean.RendezvousBean;
import com.ixvavex.performancerunner.executant.gui.bean.ScenarioBean;
import com.ixvavex.performancerunner.mainframe.gui.Manager_Config;
import com.ixvavex.util.StringManager;

/**
 * The Design tab of the Executant used as a user does, with a workspace of two projects: scenario
 * New / Save / Open (E1), groups added, selected and removed (E2), rendezvous settings (E3), a
 * schedule action edited and the schedule chart redrawn (E4).
 */
public class DesignPaneJobsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private String ws;
	private ExecutantFrame ef;
	private final Executant_ActionMenu_File file = new Executant_ActionMenu_File();

	@Before
	public void workspace() throws Exception {
		// Dialog button texts are looked up through StringManager, so the English language file
		// must be loaded before any dialog can be clicked.
		StringManager.loadXmlFile(new File("home/language/en_US.xml").getAbsolutePath());
		ws = tmp.getRoot().getPath() + File.separator;
		Manager_Config.putString("WorkspacePath", ws);
		Manager_Config.putString("Language", "en_US");
		for (String p : new String[] { "projA", "projB" }) {
			new File(ws, p).mkdir();
		}
		// The two pr.rendezvous calls are what make the rendezvous dialog list "login" and "pay".
		// The trailing "// both" is part of the script text.
		Files.writeString(new File(ws, "projA/Action.bsh").toPath(), "pr.rendezvous(\"login\"); pr.rendezvous(\"pay\"); // both\n");
		Files.writeString(new File(ws, "projB/Action.bsh").toPath(), "");
		// Closing the current scenario keeps a scenario left over from an earlier test out of this
		// one.
		onEdt(() -> {
			ef = ExecutantFrame.getInstance();
			Executant_ActionMenu_File.closeCurrentSenario();
		});
	}

	private void menu(String command) {
		// Calls the File menu listener directly with the frame as the source. The command string
		// selects what the listener does.
		file.actionPerformed(new ActionEvent(ef, ActionEvent.ACTION_PERFORMED, command));
	}

	private JButton button(String command) {
		// Buttons are found by action command rather than by label, so the lookup does not depend
		// on the language file. get() fails the test if no button matches.
		return all(ef.getDesignPane(), JButton.class).stream().filter(b -> command.equals(b.getActionCommand())).findFirst().get();
	}

	/** "Add group" with every offered project ticked. */
	private void addAllGroups() throws Exception {
		// The click runs inside drive, so the test thread can answer the add-group dialog it
		// opens.
		drive(() -> button("addProjectGroup").doClick(), d -> {
			all(d, JCheckBox.class).forEach(b -> b.setSelected(true));
			click(d, StringManager.getSringById("AddGroupDialog.button.ok"));
		});
	}

	/** A scenario "Load" with these groups, shown as File ▸ Open shows it. */
	private ScenarioBean open(String... groups) throws Exception {
		// A scenario is stored in a folder named "#" plus its name under the workspace, as the
		// #Load/Executant.cfg check in newSaveAndOpenScenario shows. The folder is created so that
		// saving into it works.
		new File(ws, "#Load").mkdir();
		ScenarioBean scen = new ScenarioBean();
		scen.setName("Load");
		for (String name : groups) {
			ProjectBean project = new ProjectBean();
			project.setName(name);
			project.reLoad();
			project.setSelect(true);
			scen.addProject(project);
		}
		onEdt(() -> {
			Application.currentScen = scen;
			ef.setCurrentScenanrio(scen);
			ef.getDesignPane().getChartReport().setProjectList(scen.getProjectList());
			// With no groups the table is empty, and selecting row 0 would throw
			// IllegalArgumentException.
			if (groups.length > 0) {
				ef.getDesignPane().getProjectGroupTable().setRowSelectionInterval(0, 0);
			}
		});
		return scen;
	}

	private static String names(List<ProjectBean> groups) {
		return groups.stream().map(ProjectBean::getName).collect(Collectors.toList()).toString();
	}

	@Test
	public void newSaveAndOpenScenario() throws Exception {
		// New asks for a name in an input box. Answering "Load" must create #Load/Executant.cfg.
		drive(() -> menu("doNewScenAction"), enter("Load"));
		assertTrue(new File(ws, "#Load/Executant.cfg").isFile());
		addAllGroups();
		drive(() -> menu("doSaveSceneAction"));
		// Reads the scenario back from disk, so the check covers what Save wrote and not only the
		// list in memory.
		assertEquals("[projA, projB]", names(ExecutantBaseAction.loadScen(ws, "Load").getProjectList()));

		drive(() -> menu("doNewScenAction"), enter("Other")); // saved: no question
		assertEquals("Other", Application.currentScen.getName());
		// Cancelling the question leaves "Other" as the current scenario.
		drive(() -> menu("doNewScenAction"), press("OptionPane.cancelButtonText")); // unsaved: asked, cancelled
		assertEquals("Other", Application.currentScen.getName());

		// Open answers two dialogs in order: "No" to the save question, then the name of the
		// scenario to open.
		drive(() -> menu("doOpenScenAction"), press("OptionPane.noButtonText"), enter("Load"));
		assertEquals("Load", Application.currentScen.getName());
		JTable groups = ef.getDesignPane().getProjectGroupTable();
		assertEquals(2, groups.getRowCount());
		// Column 1 of the group table holds the group name; column 0 is the run check box.
		assertEquals("projB", groups.getValueAt(1, 1));
		assertTrue(ef.isSaved());
	}

	@Test
	public void openingAnotherScenarioKeepsTheShownGroupsSchedule() throws Exception {
		ProjectBean shown = open("projA").getProjectList().get(0);
		ScenarioBean other = new ScenarioBean();
		other.setName("Other");
		new File(ws, "#Other").mkdir();
		// "Other" is saved empty so that it can be opened, and the frame is marked saved so that
		// Open asks only for the name.
		ExecutantBaseAction.saveScenanrioInWorkSpace(ws, other);
		onEdt(() -> ef.setSaved(true));
		drive(() -> menu("doOpenScenAction"), enter("Other"));
		assertEquals("Other", Application.currentScen.getName());
		assertEquals(5, shown.getActions().size()); // emptied, the schedule chart failed on the next redraw
	}

	@Test
	public void addSelectAndRemoveGroups() throws Exception {
		ScenarioBean scen = open();
		addAllGroups();
		assertEquals("[projA, projB]", names(scen.getProjectList()));
		drive(() -> menu("doSaveSceneAction"));
		JTable groups = ef.getDesignPane().getProjectGroupTable();
		onEdt(() -> groups.setValueAt(false, 1, 0)); // the run check box of projB
		assertEquals("[projA]", names(scen.getSelectProject()));
		// Unticking a group changes the selection, so the scenario counts as unsaved again.
		assertFalse(ef.isSaved()); // Save is offered again

		onEdt(() -> groups.setRowSelectionInterval(0, 0));
		// Remove acts on the selected row, projA, after a "Yes" confirmation.
		drive(() -> button("removeProjectGroup").doClick(), press("OptionPane.yesButtonText"));
		assertEquals("[projB]", names(scen.getProjectList()));
		assertEquals("projB", groups.getValueAt(0, 1));
	}

	@Test
	public void onANodeTheRunTabWaitsForAGroup() throws Exception {
		JTabbedPane tabs = ef.getMainPane();
		String run = StringManager.getSringById("ExecutanFrame.Tabpage.Run");
		onEdt(() -> {
			tabs.setSelectedComponent(ef.getDesignPane());
			// Inserting the Run pane at index 0 shifts Design to index 1. firePropertyChange then
			// recomputes which tabs are enabled.
			tabs.insertTab(run, null, ef.getRunPane(), null, 0); // a distributed node shows Run first
			ef.firePropertyChange(); // no group yet
		});
		try {
			assertTrue(tabs.isEnabledAt(1)); // Design, to add groups
			assertFalse(tabs.isEnabledAt(0));
		} finally {
			// JTabbedPane.insertTab first removes a component that is already in the pane, so this
			// moves Run back to the end rather than adding a second tab.
			onEdt(() -> tabs.insertTab(run, null, ef.getRunPane(), null, tabs.getTabCount())); // back to second
		}
	}

	@Test
	public void rendezvousSettingsAreKeptPerRendezvous() throws Exception {
		open("projA");
		drive(() -> button("doSettingRendezvous").doClick(), d -> {
			all(d, JList.class).get(0).setSelectedIndex(1); // "pay", chosen with the keyboard
			// The second radio button together with "10" is saved as mode 1 with time 10000.
			// "login", left untouched, keeps mode 0 and 30000.
			all(d, JRadioButton.class).get(1).setSelected(true);
			all(d, JTextField.class).get(0).setText("10");
			click(d, StringManager.getSringById("RendezvousDialog.button.close"));
		});
		StringBuilder saved = new StringBuilder();
		// The rendezvous are read back from the saved scenario, which shows that Close wrote them
		// to disk.
		for (RendezvousBean r : ExecutantBaseAction.loadScen(ws, "Load").getProjectList().get(0).getRendezvous()) {
			saved.append(r.getName()).append(' ').append(r.getMode()).append(' ').append(r.getTime()).append(';');
		}
		assertEquals("login 0 30000;pay 1 10000;", saved.toString());
	}

	@Test
	public void editedActionRedrawsTheSchedule() throws Exception {
		ScenarioBean scen = open("projA", "projB");
		// A fixed size makes the painted image comparable with the reference graph below.
		ActionGraph chart = (ActionGraph) ef.getDesignPane().getChartReport().getDrawPane();
		onEdt(() -> chart.setSize(600, 300));
		JTable actions = ef.getDesignPane().getActionTable();
		onEdt(() -> actions.setRowSelectionInterval(2, 2)); // Start VUsers
		int[] before = pixels(chart);

		// A click count of 2 on the action table opens the edit dialog for the selected row, and
		// the lambda answers it.
		drive(() -> actions.dispatchEvent(new MouseEvent(actions, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 40, 2, false)), d -> {
			all(d, JRadioButton.class).get(0).setSelected(true); // all at once
			all(d, JTextField.class).get(0).setText("4");
			click(d, StringManager.getSringById("AddGroupDialog.button.ok"));
		});
		ProjectBean a = scen.getProjectList().get(0);
		assertEquals(1, a.getActionBeanByType(3).getMode());
		// Starting 4 VUsers all at once also sets the stop action (type 5) to 4 VUsers.
		assertEquals(4, a.getActionBeanByType(5).getVuserCount());
		assertEquals("Start 4 VUsers simultaneously", actions.getValueAt(2, 1).toString());
		// The reference is a fresh graph with the same size and projects. Equal pixels show the
		// chart was redrawn from the edited schedule, and the earlier inequality shows the drawing
		// actually changed.
		ActionGraph expected = new ActionGraph();
		onEdt(() -> expected.setSize(chart.getSize()));
		onEdt(() -> expected.setProjectList(scen.getProjectList()));
		assertFalse(Arrays.equals(before, pixels(chart)));
		assertArrayEquals(pixels(expected), pixels(chart));
	}

	@Test
	public void emptyTimeFieldCountsAsZero() throws Exception {
		ScenarioBean scen = open("projA");
		JTable actions = ef.getDesignPane().getActionTable();
		onEdt(() -> actions.setRowSelectionInterval(2, 2)); // Start VUsers
		drive(() -> actions.dispatchEvent(new MouseEvent(actions, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 40, 2, false)), d -> {
			all(d, JRadioButton.class).get(1).setSelected(true); // step by step
			List<JTextField> fields = all(d, JTextField.class); // count, count, step, hours, minutes, seconds
			fields.get(3).setText("");
			fields.get(4).setText("");
			fields.get(5).setText("30");
			click(d, StringManager.getSringById("AddGroupDialog.button.ok"));
		});
		// Hours and minutes left empty count as 0, so 0 h 0 min 30 s gives a time of 30.
		assertEquals(30, scen.getProjectList().get(0).getActionBeanByType(3).getTime());
	}

	private static int[] pixels(ActionGraph graph) throws Exception {
		// TYPE_INT_RGB has no alpha, so the images are compared on colour only. Painting runs on
		// the event thread.
		BufferedImage img = new BufferedImage(graph.getWidth(), graph.getHeight(), BufferedImage.TYPE_INT_RGB);
		onEdt(() -> {
			Graphics2D g = img.createGraphics();
			graph.paint(g);
			g.dispose();
		});
		// getRGB returns one packed int per pixel, row by row, which Arrays.equals compares
		// directly.
		return img.getRGB(0, 0, img.getWidth(), img.getHeight(), null, 0, img.getWidth());
	}
}

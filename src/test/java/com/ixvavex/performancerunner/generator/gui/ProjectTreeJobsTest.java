/*
 * Works in the workspace folder ws that holds the base class's project, with no projects in the
 * tree and no open tabs at the start and end of each test. Most steps run a File menu action or a
 * ProjectTree call through act with a chain of dialog handlers. enter types a name, choose picks
 * from a combo box, pick selects a folder, and says records a refusal message and closes it. A
 * chain therefore alternates a refused input with its message before the accepted one. Results are
 * read from the files under ws, the tab titles, the tree's lists and the two .cfg files with their
 * XML declaration stripped.
 */
package com.ixvavex.performancerunner.generator.gui;

import static com.ixvavex.performancerunner.executant.SwingDriver.all;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.Timeout;

import com.ixvavex.performancerunner.generator.GeneratorJobTestBase;
import com.ixvavex.performancerunner.generator.action.ActionMenuItem_ChangeWorkspace;
import com.ixvavex.performancerunner.generator.action.ActionMenuItem_ImportProject;
import com.ixvavex.performancerunner.generator.action.ActionMenuItem_ImportScript;
import com.ixvavex.performancerunner.generator.action.ActionMenuItem_NewProject;
import com.ixvavex.performancerunner.generator.action.ActionMenuItem_NewScript;
import com.ixvavex.performancerunner.generator.action.ActionMenuItem_OpenRecentFiles;
import com.ixvavex.performancerunner.mainframe.gui.Manager_Config;
import com.ixvavex.util.StringManager;

/**
 * G1, G2, G4, G5: projects and scripts made, imported, opened, renamed, excluded and deleted from
 * the File menu and the project tree's popup, with the files on disk, the tree, the tabs and
 * ProjectTree.cfg / OpenScript.cfg following them; then the name rules of projects and scripts.
 */
public class ProjectTreeJobsTest extends GeneratorJobTestBase {

	/** A dialog nobody answers fails the test instead of hanging the run. */
	@Rule
	public Timeout timeout = Timeout.seconds(60);

	/**
	 * Kept so restore can put user.dir back after the test changes it.
	 */
	private final String userDir = System.getProperty("user.dir");
	private File ws;

	@Before
	public void home() throws Exception {
		File home = tmp.newFolder("home"); // the parameter template is read from the working directory
		// Copied before user.dir is switched below.
		Files.copy(Paths.get("home/ParameterSource.xls"), home.toPath().resolve("ParameterSource.xls"));
		System.setProperty("user.dir", home.getPath());
		// The workspace is the folder above the base class's project.
		ws = project.getParentFile();
		onEdt(() -> {
			// Clearing tree and tabs first keeps earlier state out of the assertions on tabs and
			// lists.
			OpenScriptPane.closeAll();
			ProjectTree.removeAllProject();
		});
	}

	@After
	public void restore() throws Exception {
		// Restores user.dir so later tests see the real working directory.
		System.setProperty("user.dir", userDir);
		onEdt(() -> {
			OpenScriptPane.closeAll();
			ProjectTree.removeAllProject();
		});
	}

	/**
	 * Types into the first text field and confirms; used for every name prompt.
	 */
	private static Consumer<JDialog> enter(String text) {
		return d -> {
			all(d, JTextField.class).get(0).setText(text);
			ok(d);
		};
	}

	/**
	 * Picks a project or script name from the first combo box and confirms.
	 */
	private static Consumer<JDialog> choose(String item) {
		return d -> {
			all(d, JComboBox.class).get(0).setSelectedItem(item);
			ok(d);
		};
	}

	/**
	 * Selects and approves a folder in the file chooser.
	 */
	private static Consumer<JDialog> pick(File dir) {
		return d -> {
			JFileChooser fc = all(d, JFileChooser.class).get(0);
			fc.setSelectedFile(dir);
			fc.approveSelection();
		};
	}

	/**
	 * Follows each refused input in a chain, recording the message before closing it.
	 */
	private static Consumer<JDialog> says(List<String> said) {
		return d -> {
			said.add(message(d));
			ok(d);
		};
	}

	/**
	 * Maps message ids to their shown text, so the asserts match whatever strings StringManager
	 * returns.
	 */
	private static List<String> texts(String... ids) {
		List<String> l = new ArrayList<String>();
		for (String id : ids) {
			l.add(StringManager.getSringById(id));
		}
		return l;
	}

	private static List<String> tabs() {
		JTabbedPane root = OpenScriptPane.getTabbedPane();
		List<String> l = new ArrayList<String>();
		for (int i = 0; i < root.getTabCount(); i++) {
			l.add(root.getTitleAt(i));
		}
		return l;
	}

	/** The file without its XML declaration. */
	private static String cfg(File dir, String name) throws Exception {
		// Strips a leading <?xml ...?> and the whitespace after it, so the compare sees only the
		// root element.
		return Files.readString(new File(dir, name).toPath()).replaceFirst("^<\\?xml[^>]*>\\s*", "");
	}

	/** Selects a project or script node, as the right click before the tree popup does. */
	private static void select(String... names) throws Exception {
		onEdt(() -> {
			JTree t = ProjectTree.getTree();
			TreeModel m = t.getModel();
			TreePath p = new TreePath(m.getRoot());
			// Each name descends one level; a name with no matching child leaves the path at its
			// parent.
			for (String n : names) {
				Object parent = p.getLastPathComponent();
				for (int i = 0; i < m.getChildCount(parent); i++) {
					// Children are matched by toString, the name shown in the tree.
					if (m.getChild(parent, i).toString().equals(n)) {
						p = p.pathByAddingChild(m.getChild(parent, i));
					}
				}
			}
			t.setSelectionPath(p);
		});
	}

	private boolean exists(String path) {
		return new File(ws, path).exists();
	}

	@Test
	public void newProjectMakesScriptsNodeAndOpensAction() throws Exception {
		// A new project gets Init, Action and Uninit, each as .bsh with its .xls, and opens
		// Action.bsh.
		act(new ActionMenuItem_NewProject(), enter("Demo"));
		for (String s : new String[] { "Init", "Action", "Uninit" }) {
			assertTrue(s, exists("Demo/" + s + ".bsh") && exists("Demo/" + s + ".xls"));
		}
		assertEquals(Arrays.asList("Action.bsh"), tabs());
		assertEquals("Demo", OpenScriptPane.getProjectOfSelected());
		// projectSelected and scriptSelected follow the tab just opened.
		assertEquals("<ProjectTree projectSelected=\"Demo\" scriptSelected=\"Action.bsh\"><Project name=\"Demo\" expanded=\"true\">"
				+ "<Script name=\"Action.bsh\"/><Script name=\"Init.bsh\"/><Script name=\"Uninit.bsh\"/></Project></ProjectTree>",
				cfg(ws, "ProjectTree.cfg"));
	}

	@Test
	public void newImportOpenAndRecentScripts() throws Exception {
		File imp = new File(ws, "Imp");
		imp.mkdir();
		Files.writeString(new File(imp, "a.bsh").toPath(), "");
		// A hyphen breaks the script name rule (see "a-b" in scriptNameRules), so the import lists
		// only a.bsh.
		Files.writeString(new File(imp, "not-a-script.bsh").toPath(), "");
		act(new ActionMenuItem_ImportProject(), choose("Imp"));
		assertEquals(Arrays.asList("a.bsh"), ProjectTree.getScriptListInCurrentProject());

		act(new ActionMenuItem_NewScript(), enter("b"));
		assertTrue(exists("Imp/b.bsh") && exists("Imp/b.xls"));
		Files.writeString(new File(imp, "c.bsh").toPath(), "");
		// NewScript opened b.bsh and ImportScript opens c.bsh, giving two tabs.
		act(new ActionMenuItem_ImportScript(), choose("c.bsh"));
		assertEquals(Arrays.asList("b.bsh", "c.bsh"), tabs());
		assertEquals("<ProjectTree projectSelected=\"Imp\" scriptSelected=\"c.bsh\"><Project name=\"Imp\" expanded=\"true\">"
				+ "<Script name=\"a.bsh\"/><Script name=\"b.bsh\"/><Script name=\"c.bsh\"/></Project></ProjectTree>",
				cfg(ws, "ProjectTree.cfg"));

		onEdt(() -> OpenScriptPane.addScript("Imp", "a.bsh")); // a double click on the tree node
		assertEquals(Arrays.asList("b.bsh", "c.bsh", "a.bsh"), tabs());

		// The menu item's text is the full path of the recent file, built from the workspace
		// setting.
		JMenuItem recent = new JMenuItem(Manager_Config.getString("WorkspacePath") + "Imp" + File.separator + "b.bsh");
		onEdt(() -> {
			OpenScriptPane.closeAll();
			// The item is the event's source, as when a user clicks it in the recent files menu.
			new ActionMenuItem_OpenRecentFiles().actionPerformed(new ActionEvent(recent, ActionEvent.ACTION_PERFORMED, null));
		});
		assertEquals(Arrays.asList("b.bsh"), tabs());
	}

	@Test
	public void renameExcludeDeleteScript() throws Exception {
		act(new ActionMenuItem_NewProject(), enter("Demo"));
		act(new ActionMenuItem_NewScript(), enter("login"));
		select("Demo", "login.bsh");
		// The lambda serves as the action; renaming moves both .bsh and .xls and retitles the open
		// tab.
		act(e -> ProjectTree.renameScript(), enter("Start"));
		assertTrue(exists("Demo/Start.bsh") && exists("Demo/Start.xls"));
		assertFalse(exists("Demo/login.bsh") || exists("Demo/login.xls"));
		assertEquals(Arrays.asList("Action.bsh", "Start.bsh"), tabs());

		select("Demo", "Start.bsh");
		// false excludes the script: the file stays on disk but leaves the tree and its tab
		// closes.
		onEdt(() -> ProjectTree.removeScript(false));
		assertTrue(exists("Demo/Start.bsh"));
		assertEquals(Arrays.asList("Action.bsh"), tabs());
		assertEquals(Arrays.asList("Action.bsh", "Init.bsh", "Uninit.bsh"), ProjectTree.getScriptListInCurrentProject());

		// Importing brings the excluded file back into the project.
		act(new ActionMenuItem_ImportScript(), choose("Start.bsh"));
		select("Demo", "Start.bsh");
		// true deletes after the confirmation, removing both files.
		act(e -> ProjectTree.removeScript(true), d -> ok(d));
		assertFalse(exists("Demo/Start.bsh") || exists("Demo/Start.xls"));
		assertEquals(Arrays.asList("Action.bsh"), tabs());
		assertEquals("<ProjectTree projectSelected=\"Demo\" scriptSelected=\"Action.bsh\"><Project name=\"Demo\" expanded=\"true\">"
				+ "<Script name=\"Action.bsh\"/><Script name=\"Init.bsh\"/><Script name=\"Uninit.bsh\"/></Project></ProjectTree>",
				cfg(ws, "ProjectTree.cfg"));
	}

	@Test
	public void renameExcludeDeleteProject() throws Exception {
		act(new ActionMenuItem_NewProject(), enter("Demo"));
		new File(ws, "Other").mkdir();
		List<String> said = new ArrayList<String>();
		select("Demo");
		// "Other" is refused because that folder exists; after its message, "Web" is accepted.
		act(e -> ProjectTree.renameProject(), enter("Other"), says(said), enter("Web"));
		assertEquals(texts("folder has existed"), said);
		assertTrue(exists("Web/Action.bsh"));
		assertFalse(exists("Demo"));
		// The open tab's tooltip follows the renamed project.
		assertEquals("Web" + File.separator + "Action.bsh", OpenScriptPane.getTabbedPane().getToolTipTextAt(0));

		select("Web");
		// Excluding a project closes its tabs but leaves its folder.
		onEdt(() -> ProjectTree.removeProject(false));
		assertTrue(exists("Web/Action.bsh"));
		assertEquals(Arrays.asList(), tabs());
		assertEquals(Arrays.asList(), ProjectTree.getProjectListInWorkspace());

		act(new ActionMenuItem_ImportProject(), choose("Web"));
		select("Web");
		act(e -> ProjectTree.removeProject(true), d -> ok(d));
		assertFalse(exists("Web"));
		// With no project left, both selection attributes are empty.
		assertEquals("<ProjectTree projectSelected=\"\" scriptSelected=\"\"/>", cfg(ws, "ProjectTree.cfg"));
	}

	@Test
	public void changeWorkspaceSavesAndReloadsTreeAndTabs() throws Exception {
		act(new ActionMenuItem_NewProject(), enter("Demo"));
		File ws2 = tmp.newFolder("ws2");
		act(new ActionMenuItem_ChangeWorkspace(), pick(ws2), d -> ok(d)); // "please reboot program"
		assertEquals(ws2.getPath() + File.separator, Manager_Config.getString("WorkspacePath"));
		assertEquals(Arrays.asList(), ProjectTree.getProjectListInWorkspace());
		assertEquals(Arrays.asList(), tabs());
		// Switching saved the open tabs into the old workspace's OpenScript.cfg.
		assertEquals("<OpenScript projectSelected=\"Demo\" scriptSelected=\"Action.bsh\"><Script project=\"Demo\" name=\"Action.bsh\"/></OpenScript>",
				cfg(ws, "OpenScript.cfg"));

		// Switching back reloads the tree and reopens Action.bsh from that file.
		act(new ActionMenuItem_ChangeWorkspace(), pick(ws), d -> ok(d));
		assertEquals(Arrays.asList("Demo"), ProjectTree.getProjectListInWorkspace());
		assertEquals(Arrays.asList("Action.bsh"), tabs());
	}

	@Test
	public void projectNameRules() throws Exception {
		new File(ws, "Old").mkdir();
		List<String> said = new ArrayList<String>();
		// 29 characters are accepted and 30 refused, so the limit lies between them.
		String name29 = "x".repeat(29);
		// Refused in turn: a blank name, a nested path, an "@", 30 characters, an existing folder;
		// then the 29-character name is accepted.
		act(new ActionMenuItem_NewProject(), enter(" "), says(said), enter("a/b"), says(said), enter("a@b"), says(said),
				enter(name29 + "x"), says(said), enter("Old"), says(said), enter(name29));
		assertEquals(texts("input cannot be empty", "cannot new multilevel folder", "cannot input @ or #", "input too long",
				"folder has existed"), said);
		assertEquals(Arrays.asList(name29), ProjectTree.getProjectListInWorkspace());
		// Refused names create no folder.
		assertFalse(exists("a@b") || exists(name29 + "x"));
	}

	@Test
	public void scriptNameRules() throws Exception {
		// The project already holds s.bsh, so "s" is taken.
		onEdt(() -> ProjectTree.addProject(project.getName())); // holds s.bsh
		List<String> said = new ArrayList<String>();
		// Refused: a leading digit, a keyword, a nested path, an existing script; "_a1" is
		// accepted.
		act(new ActionMenuItem_NewScript(), enter("1ab"), says(said), enter("int"), says(said), enter("a/b"), says(said),
				enter("s"), says(said), enter("_a1"));
		assertEquals(texts("input not match script rule", "can not input a keyword", "cannot new multilevel script",
				"script has existed"), said);
		assertTrue(new File(project, "_a1.bsh").isFile() && new File(project, "_a1.xls").isFile());

		select(project.getName(), "_a1.bsh");
		// Rename refuses "a-b" and the taken "s", then Cancel ends the prompt.
		act(e -> ProjectTree.renameScript(), enter("a-b"), says(said), enter("s"), says(said),
				d -> press(d, UIManager.getString("OptionPane.cancelButtonText")));
		// The first four messages came from NewScript, so the rename's two start at index 4.
		assertEquals(texts("input not match script rule", "script has existed"), said.subList(4, 6));
		// Cancel leaves the script's name unchanged.
		assertTrue(new File(project, "_a1.bsh").isFile());
	}
}

package com.ixvavex.performancerunner.mainframe.gui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileReader;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.TreeMap;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.ixvavex.performancerunner.StartHarness;

/**
 * The main window's jobs M3-M8, run in the started program through its menus (StartHarness):
 * exit and restore, language and font size, net licence mode, licence apply and import, DB config,
 * help and about.
 */
public class MainFrameTest {

	/**
	 * This is the header the program puts before the XML it saves. Each saved workspace file must
	 * equal what the test wrote with this header in front.
	 */
	private static final String DECL = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File home;
	private File user;
	private String ws;

	@Before
	public void prepareHome() throws Exception {
		home = tmp.newFolder("home");
		user = tmp.newFolder("user");
		// The path ends in a separator because it is joined directly into the Config.cfg text and
		// into the expected frame title.
		ws = tmp.newFolder("ws").getPath() + File.separator;
		StartHarness.prepareHome(home, ws);
	}

	/** "DIALOG " and the English text of id, as a message box shows it. */
	private String dialog(String id) throws Exception {
		return "DIALOG " + StartHarness.text(home, "en_US", id);
	}

	private static String read(File f) throws Exception {
		// Files are read as UTF-8 bytes, so the XML header and content compare exactly.
		return new String(Files.readAllBytes(f.toPath()), "UTF-8");
	}

	private List<String> run(String... steps) throws Exception {
		return StartHarness.run(home, user, steps);
	}

	@Test
	public void exitSavesAndNextStartRestores() throws Exception {
		new File(ws, "proj").mkdir();
		new File(ws, "proj/Action.bsh").createNewFile();
		String tree = "<ProjectTree projectSelected=\"proj\" scriptSelected=\"Action.bsh\"><Project name=\"proj\" expanded=\"true\">"
				+ "<Script name=\"Action.bsh\"/></Project></ProjectTree>";
		String open = "<OpenScript projectSelected=\"proj\" scriptSelected=\"Action.bsh\"><Script project=\"proj\" name=\"Action.bsh\"/></OpenScript>";
		Files.write(new File(ws, "ProjectTree.cfg").toPath(), tree.getBytes("UTF-8"));
		Files.write(new File(ws, "OpenScript.cfg").toPath(), open.getBytes("UTF-8"));
		// SelectedNetCardSeq 4 is not set by any step; the assertions check that saving on exit
		// keeps it.
		Files.write(new File(home, "Config.cfg").toPath(), ("<Config><WorkspacePath>" + ws + "</WorkspacePath><Language>en_US</Language>"
				+ "<SplitPane>250 200 300</SplitPane><SelectedNetCardSeq>4</SelectedNetCardSeq></Config>").getBytes("UTF-8"));

		// Closing asks whether to exit, and "ok" confirms. This dialog is the first line after
		// FRAME and BOUNDS.
		assertEquals(dialog("ask when exit"), run("bounds=30,40,900,700", "close", "ok").get(2));
		String config = read(new File(home, "Config.cfg"));
		// The bounds are saved as x y width height followed by the window state, placed just
		// before the unchanged SplitPane.
		assertTrue(config, config.contains("<Location>30 40 900 700 NORMAL</Location><SplitPane>250 200 300</SplitPane>"));
		assertTrue(config, config.contains("<SelectedNetCardSeq>4</SelectedNetCardSeq>"));
		assertEquals(DECL + tree, read(new File(ws, "ProjectTree.cfg")));
		assertEquals(DECL + open, read(new File(ws, "OpenScript.cfg")));
		// A second start with no steps reports the bounds saved by the first run.
		assertEquals("BOUNDS 30 40 900 700", run().get(1));
	}

	@Test
	public void languageAndFontSizeTakeEffectAtNextStart() throws Exception {
		// chosen in one tab, then in another tab (whose menu then shows that choice): English and 繁體中文
		List<String> lines = run("menu=Settings/Language/简体中文", "ok", "tab=Executant", "menu=Settings", "menu=Settings/Language/English", "ok",
				"menu=Settings/Language/繁體中文", "ok", "menu=Settings/Font Size", "pick=16", "ok", "close", "ok");
		// Three language choices give "effect after restart" three times. Font Size opens a dialog
		// titled with its menu text, and picking 16 gives one more "effect after restart".
		String effect = dialog("effect after restart");
		assertEquals(Arrays.asList(effect, effect, effect, dialog("MainFrame.Menubar.Settings.FontSize"), effect), lines.subList(2, 7));
		String config = read(new File(home, "Config.cfg"));
		// The last language choice wins, so zh_TW is stored along with font size 16.
		assertTrue(config, config.contains("<Language>zh_TW</Language>") && config.contains("<FontSize>16</FontSize>"));
		// On the next start the title shows the workspace, and each tab carries its zh_TW text,
		// joined by "|".
		StringBuilder frame = new StringBuilder("FRAME PerformanceRunner  " + ws);
		for (String tab : new String[] { "Generator", "Executant", "Analyzer" }) {
			frame.append('|').append(StartHarness.text(home, "zh_TW", "MainFrame.TabbedPane." + tab));
		}
		assertEquals(frame.toString(), run().get(0));
	}

	@Test
	public void netLicenceModeWritesAndDeletesServerFile() throws Exception {
		String ask = dialog("DlgNetLicenseMode.ServerIPAddress") + "|" + StartHarness.text(home, "en_US", "DlgNetLicenseMode.ServerPortNumber");
		List<String> lines = run("menu=Settings/Net Licence Mode", "text=256.1.1.1|80", "ok", "text=10.0.0.5|0", "ok", "text=10.0.0.5|8080", "ok");
		assertEquals(Arrays.asList(ask, dialog("ip address error"), ask, dialog("port number error"), ask, dialog("effect after restart")),
				lines.subList(2, 8));
		File cfg = new File(home, "LicenseServer.cfg");
		assertEquals(DECL + "<LicenseServer><IPAddress>10.0.0.5</IPAddress><PortNumber>8080</PortNumber></LicenseServer>", read(cfg));
		// Confirming the dialog without a text step removes LicenseServer.cfg.
		run("menu=Settings/Net Licence Mode", "ok");
		assertFalse(cfg.exists());
	}

	@Test
	public void licenceApplyIsRefusedAndImportCopiesTheFile() throws Exception {
		File lic = tmp.newFile("user.lic");
		// A zero byte and small binary values check that the import copies the file byte for byte.
		byte[] bytes = { 'L', 'I', 'C', 0, 1, 2 };
		Files.write(lic.toPath(), bytes);
		List<String> lines = run("menu=Licence/Apply for Licence", "ok", "ok", "menu=Licence/Import Licence", "file=" + lic, "ok");
		// The apply dialog lists every protocol marked [x]. The following "ok" ends in the failure
		// to create the request file.
		assertTrue(lines.get(2).startsWith(dialog("DlgApplyLicense.Protocol Type") + "|Http[x]|Socket[x]|SIP[x]|"));
		assertEquals(Arrays.asList(dialog("Failed to create req file"), "CHOOSER " + StartHarness.text(home, "en_US", "choose a license"),
				dialog("import license succeeded") + StartHarness.text(home, "en_US", "effect after restart")), lines.subList(3, 6));
		assertArrayEquals(bytes, Files.readAllBytes(new File(home, "PerformanceRunner.lic").toPath()));
	}

	@Test
	public void dbConfigWritesAllFourFieldsOrSaysOneIsEmpty() throws Exception {
		// The password field is left empty here, so the first save is refused. The second run
		// appends a password and succeeds.
		String fields = "text=com.mysql.jdbc.Driver|jdbc:mysql://127.0.0.1:3306/test|root|";
		List<String> lines = run("menu=DB Config/DB Config", fields, "ok", "menu=DB Config/DB Config", fields + "secret", "ok");
		assertEquals(dialog("DlgDBconfig.errorInfo"), lines.get(3));
		assertEquals(dialog("DlgDBconfig.successInfo"), lines.get(5));
		Properties p = new Properties();
		try (FileReader in = new FileReader(new File(home, "db.properties"))) {
			p.load(in);
		}
		// A TreeMap sorts the keys, so the expected string has a fixed order.
		assertEquals("{driver=com.mysql.jdbc.Driver, password=secret, url=jdbc:mysql://127.0.0.1:3306/test, user=root}",
				new TreeMap<Object, Object>(p).toString());
	}

	@Test
	public void helpOpensTheLanguagesHelpAndAboutShowsNoLicensedProtocol() throws Exception {
		File bin = tmp.newFolder("bin");
		File opened = new File(tmp.getRoot(), "opened");
		File xdgOpen = new File(bin, "xdg-open");
		// This script on PATH writes the arguments it receives to the opened file, so the help
		// call can be checked.
		Files.write(xdgOpen.toPath(), ("#!/bin/sh\necho \"$@\" > " + opened + "\n").getBytes());
		xdgOpen.setExecutable(true);
		ProcessBuilder pb = StartHarness.command(home, user, "menu=Help/Help", "menu=Help/About", "ok");
		pb.environment().put("PATH", bin + File.pathSeparator + pb.environment().get("PATH"));
		List<String> lines = StartHarness.run(pb);
		// Every protocol shows [ ], so About lists none as licensed.
		assertTrue(lines.get(2), lines.get(2).startsWith(dialog("DlgAbout.Product") + "|" + StartHarness.text(home, "en_US", "DlgAbout.Version")
				+ " 1.0|" + StartHarness.text(home, "en_US", "DlgAbout.Copyright") + "|Http[ ]|Socket[ ]|SIP[ ]|"));
		// The help opener runs as its own process and may finish after the program's output, so
		// the test waits up to 5 s for its file.
		for (int i = 0; i < 50 && !opened.exists(); i++) {
			Thread.sleep(100);
		}
		String help = read(opened).trim();
		// English help is opened by a path relative to home, and that file must exist.
		assertEquals("help" + File.separator + "en_US.chm", help);
		assertTrue(new File(home, help).isFile());
	}
}

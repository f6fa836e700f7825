package com.ixvavex.performancerunner;

import static org.junit.Assert.assertEquals;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * M1: the program started from its home with a workspace in Config.cfg opens the main window
 * titled with the workspace and its three tabs; a second start at the same time is refused.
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
		ws = tmp.newFolder("ws").getPath() + File.separator;
		Path src = Paths.get("001_ixvavex", "home");
		try (Stream<Path> s = Files.walk(src)) {
			for (Path p : (Iterable<Path>) s::iterator) {
				if (Files.isRegularFile(p) && !Files.isSymbolicLink(p)) {
					Path to = home.toPath().resolve(src.relativize(p));
					Files.createDirectories(to.getParent());
					Files.copy(p, to, StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
		Files.write(new File(home, "Config.cfg").toPath(), ("<Config><WorkspacePath>" + ws
				+ "</WorkspacePath><Language>en_US</Language></Config>").getBytes("UTF-8"));
	}

	@After
	public void stop() {
		if (first != null) {
			first.destroyForcibly();
		}
	}

	private Process start(String arg) throws Exception {
		ProcessBuilder pb = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
				"-Duser.home=" + userHome, "-Djava.library.path=" + new File("target/native").getAbsolutePath(),
				"-cp", System.getProperty("java.class.path"), StartHarness.class.getName(), arg);
		pb.directory(home);
		pb.redirectErrorStream(true);
		return pb.start();
	}

	private static String shown(Process p) throws Exception {
		BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()));
		String line;
		while ((line = r.readLine()) != null) {
			if (line.startsWith("FRAME ") || line.startsWith("DIALOG ")) {
				return line;
			}
		}
		return "";
	}

	@Test
	public void startOpensMainWindowAndRefusesSecondStart() throws Exception {
		first = start("hold");
		assertEquals("FRAME PerformanceRunner  " + ws + "|Generator|Executant|Analyzer", shown(first));
		Process second = start("");
		String line = shown(second);
		second.waitFor();
		assertEquals("DIALOG PerformanceRunner is already running.", line);
	}
}

package com.ixvavex.performancerunner.mainframe.gui;

import static org.junit.Assert.assertEquals;

import java.nio.file.Paths;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Config.cfg round trip: what one run writes (here before its first exit, so Location and SplitPane
 * are still unset, as on the IP wizard's OK) the next start reads back, FontSize and
 * SelectedNetCardSeq included. Each run is a fresh JVM in the folder, as the program starts.
 */
public class Manager_ConfigTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** "write" stores settings and writes Config.cfg; then prints what this start read and holds. */
	public static void main(String[] args) {
		// Only the first start passes "write", so the second start can only print what Config.cfg
		// carried over.
		if (args.length > 0) {
			Manager_Config.putString("WorkspacePath", "/ws/");
			Manager_Config.putString("Language", "zh_TW");
			Manager_Config.putString("FontSize", "16");
			Manager_Config.putString("SelectedNetCardSeq", "4");
			Manager_Config.writeToFile();
		}
		System.out.println(Manager_Config.getString("WorkspacePath") + " " + Manager_Config.getString("Language") + " "
				+ Manager_Config.fontSize + " " + Manager_Config.getString("SelectedNetCardSeq") + " "
				+ Manager_Config.getString("Location") + " " + Manager_Config.getString("SplitPane"));
	}

	private String start(String... args) throws Exception {
		ProcessBuilder pb = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(), "-cp",
				System.getProperty("java.class.path"), Manager_ConfigTest.class.getName());
		pb.command().addAll(Arrays.asList(args));
		// Config.cfg is read from the working directory, so each start sees only what earlier
		// starts left in this temp folder.
		pb.directory(tmp.getRoot());
		Process p = pb.start();
		// The output is read to the end before waitFor, so a child that fills the pipe cannot
		// leave both processes waiting.
		String out = new String(p.getInputStream().readAllBytes()).trim();
		p.waitFor();
		return out;
	}

	@Test
	public void writtenConfigIsReadAtNextStart() throws Exception {
		// The writing start still prints 12 because fontSize keeps the value read at that start.
		// The stored 16 shows only at the next start.
		assertEquals("/ws/ zh_TW 12 4 null null", start("write"));
		assertEquals("/ws/ zh_TW 16 4 null null", start());
	}
}

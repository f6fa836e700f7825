package com.ixvavex.performancerunner.run;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

import com.ixvavex.performancerunner.bsh.BshUtil;
import com.ixvavex.util.StringManager;

/**
 * Runs script files of a project in a temp workspace through BshUtil.run, the way Generator ▸ Run
 * does, and returns what the run printed.
 */
public abstract class ScriptTestBase
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** WS/proj/, with the trailing separator the runtime expects */
	protected String proj;

	@Before
	public void createProject() throws Exception
	{
		File home = tmp.newFolder("home");
		File log4j = new File(home, "log4j.properties");
		Files.writeString(log4j.toPath(), "log4j.rootLogger=OFF\n");
		// The log4j file turns logging off, so the captured output holds only what the script
		// prints.
		PerformanceRunnerScript.log4jPath = log4j.getPath();
		// This is a relative path, so the tests must run from the folder that holds home/.
		StringManager.loadXmlFile(new File("home/language/en_US.xml").getAbsolutePath());
		proj = tmp.newFolder("ws", "proj").getPath() + File.separator;
		new File(proj, "Record").mkdir();
	}

	/** Writes a file of the project, path relative to it. */
	protected File write(String path, String text) throws Exception
	{
		File f = new File(proj, path);
		Files.writeString(f.toPath(), text);
		return f;
	}

	/** Writes the script and runs it outside a scenario; returns its output. */
	protected String run(String script, String text) throws Exception
	{
		write(script, text);
		PrintStream out = System.out;
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// Output is captured as UTF-8 with autoflush and decoded the same way below, so non-ASCII
		// text survives.
		System.setOut(new PrintStream(bos, true, "UTF-8"));
		try {
			BshUtil.run(proj, script, false, false);
		} finally {
			// System.out is restored in finally, so a failing script cannot leave later tests
			// writing into this buffer.
			System.setOut(out);
		}
		String ret = bos.toString(StandardCharsets.UTF_8);
		// The output is echoed to the real stdout so each run shows in the test log.
		out.print(ret);
		return ret;
	}
}

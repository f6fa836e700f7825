package com.ixvavex.performancerunner.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.ixvavex.performancerunner.mainframe.gui.MainFrame;

/**
 * The distributed-node flag (M2): the start argument written to DistributeConfig.cfg is read back
 * by FileUtils and by MainFrame's tab choice; a start without arguments removes it.
 */
public class FileUtilsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void distributeFlagRoundTrip() {
		String cfg = new File(tmp.getRoot(), "DistributeConfig.cfg").getPath();
		// With no file yet, the flag reads false.
		assertFalse(FileUtils.readConfigFile(cfg));
		// The value "1" marks a distributed node, and both readers must agree on it.
		FileUtils.writePropertiesFileToXML(cfg, "1");
		assertTrue(FileUtils.readConfigFile(cfg));
		assertTrue(MainFrame.readPropertiesFile(cfg));
		// Removing the file makes the flag read false again.
		FileUtils.deleteExitFile(cfg);
		assertFalse(FileUtils.readConfigFile(cfg));
	}
}

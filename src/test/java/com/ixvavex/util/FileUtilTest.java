/*
 * Checks FileUtil.deleteFile with both a File and a path string. A file that does not exist counts
 * as deleted, and a folder holding a subfolder and files is removed completely.
 */
package com.ixvavex.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileUtilTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void deletingAMissingFileSucceeds() {
		assertTrue(FileUtil.deleteFile(new File(tmp.getRoot(), "s.cap")));
	}

	@Test
	public void deletesAFolderRecursively() throws Exception {
		File project = tmp.newFolder("p");
		new File(project, "Record").mkdir();
		new File(project, "Record/Repository.xml").createNewFile();
		new File(project, "Action.bsh").createNewFile();
		// Record holds a file, so the deletion must empty subfolders before the project folder
		// itself can go.
		assertTrue(FileUtil.deleteFile(project.getPath()));
		assertFalse(project.exists());
	}
}

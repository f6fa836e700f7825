/*
 * Loads a small language XML into StringManager and looks strings up by their id attribute. The
 * test checks an id containing an apostrophe, a format pattern kept intact for String.format, and
 * an unknown id.
 */
package com.ixvavex.util;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class StringManagerTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void loadsLanguageFileAndFallsBackToTheId() throws Exception {
		File f = tmp.newFile("zh_CN.xml");
		Files.write(f.toPath(), ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Strings>"
				+ "<String id=\"parameter'name error\">参数名错误</String>"
				+ "<String id=\"TestScript.error line number\">第%d行</String></Strings>")
				.getBytes(StandardCharsets.UTF_8));
		StringManager.loadXmlFile(f.getPath());
		assertEquals("参数名错误", StringManager.getSringById("parameter'name error"));
		assertEquals("第3行", String.format(StringManager.getSringById("TestScript.error line number"), 3));
		// An id missing from the file comes back unchanged as the string itself.
		assertEquals("GeneratorFrame.Toolbar.NoSuch", StringManager.getSringById("GeneratorFrame.Toolbar.NoSuch"));
	}
}

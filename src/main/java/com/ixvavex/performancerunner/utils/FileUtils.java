package com.ixvavex.performancerunner.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * 分布式节点配置文件（DistributeConfig.cfg）的写、读、删。A name without a folder is taken in the
 * working directory. The key is isDestribute, the one MainFrame.readPropertiesFile tests.
 */
public class FileUtils {

	private static final String KEY = "isDestribute";

	/** Deletes the file if it is there, so this run starts in local mode. */
	public static void deleteExitFile(String fileName) {
		// The result of delete is ignored, so a file that is already gone is not an error.
		new File(fileName).delete();
	}

	/** Despite the name, overwrites fileName as a properties file holding isDestribute=value. Errors are only printed. */
	public static void writePropertiesFileToXML(String fileName, String value) {
		Properties p = new Properties();
		p.setProperty(KEY, value);
		// The stream truncates the file, so keys other than isDestribute do not survive a write.
		try (OutputStream out = new FileOutputStream(fileName)) {
			p.store(out, "distribute config");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** True when the file exists and holds the key isDestribute, whatever its value; false for a missing file or a read error. */
	public static boolean readConfigFile(String fileName) {
		File file = new File(fileName);
		// A directory or missing path gives false before any read is tried.
		if (!file.isFile()) return false;
		Properties p = new Properties();
		try (InputStream in = new FileInputStream(file)) {
			p.load(in);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		return p.getProperty(KEY) != null;
	}
}

package com.ixvavex.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * 文件工具：删除（文件夹递归）与复制。
 */
public class FileUtil {

	/**
	 * Deletes a file, or a folder with everything in it (links are removed, not followed).
	 * @return true when nothing is left, also when the file never existed
	 */
	public static boolean deleteFile(File f) {
		if (!f.exists()) {
			return true;
		}
		// A symbolic link gets null here, so only the link itself is deleted and the target's
		// contents stay.
		File[] children = Files.isSymbolicLink(f.toPath()) ? null : f.listFiles();
		if (children != null) {
			for (File c : children) {
				// Stops at the first child that cannot be deleted; children already removed stay
				// removed.
				if (!deleteFile(c)) {
					return false;
				}
			}
		}
		return f.delete();
	}

	public static boolean deleteFile(String path) {
		return deleteFile(new File(path));
	}

	/** Copies src over dst; does nothing when src is missing. */
	public static void copyFile(File src, File dst) throws IOException {
		if (src.exists()) {
			Files.copy(src.toPath(), dst.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
	}

	/**
	 * An IOException is printed and swallowed, so callers get no result to check.
	 */
	public static void copyFile(String src, String dst) {
		try {
			copyFile(new File(src), new File(dst));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}

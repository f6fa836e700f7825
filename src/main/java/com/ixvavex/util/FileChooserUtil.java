package com.ixvavex.util;

import java.awt.Component;

import javax.swing.JFileChooser;

/**
 * 文件选择对话框工具。
 */
public class FileChooserUtil {

	/**
	 * Lets the user pick a folder.
	 * @return its absolute path (no separator appended), or "" on cancel
	 */
	public static String getAbsolutePath_Directory(Component parent) {
		JFileChooser fc = new JFileChooser();
		fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		// Cancel, closing the dialog and a dialog error all give "".
		if (fc.showOpenDialog(parent) != JFileChooser.APPROVE_OPTION) {
			return "";
		}
		return fc.getSelectedFile().getAbsolutePath();
	}
}

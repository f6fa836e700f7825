/*
 * Main entry point that only constructs a JDialog without showing it.
 */
package com.ixvavex.performancerunner.executant.action;

import javax.swing.JDialog;

public class JDialogTest {

	public static void main(String args[]) {
		new JDialog();
	}
}

package com.ixvavex.performancerunner;

import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import com.ixvavex.performancerunner.mainframe.gui.MainFrame;

/**
 * Starts the program as its start command does (in the working directory of the process) and
 * prints what it shows: "FRAME title|tab|tab|tab" for the main window, "DIALOG message" for a
 * message box. With the argument "hold" the process stays alive after the main window.
 */
public class StartHarness {

	public static void main(String[] args) throws Exception {
		boolean hold = args.length > 0 && args[0].equals("hold");
		new Thread(() -> PerformanceRunnerMain.main(new String[0])).start();
		for (int i = 0; i < 600; i++) {
			Thread.sleep(100);
			for (Window w : Window.getWindows()) {
				if (!w.isShowing()) {
					continue;
				}
				if (w instanceof MainFrame) {
					MainFrame mf = (MainFrame) w;
					JTabbedPane root = (JTabbedPane) ((JPanel) mf.getContentPane()).getComponent(0);
					StringBuilder sb = new StringBuilder("FRAME ").append(mf.getTitle());
					for (int t = 0; t < root.getTabCount(); t++) {
						sb.append('|').append(root.getTitleAt(t));
					}
					System.out.println(sb);
					System.out.flush();
					if (hold) {
						Thread.sleep(Long.MAX_VALUE);
					}
					System.exit(0);
				}
				if (w instanceof JDialog && ((JDialog) w).getContentPane().getComponentCount() > 0
						&& ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane) {
					System.out.println("DIALOG " + ((JOptionPane) ((JDialog) w).getContentPane().getComponent(0)).getMessage());
					System.out.flush();
					System.exit(0);
				}
			}
		}
		System.exit(1);
	}
}

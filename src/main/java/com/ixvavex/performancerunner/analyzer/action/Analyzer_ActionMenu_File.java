/*
 * Handles the analyzer's File menu, dispatching on the action command string. "new" lists
 * scenarios found in the workspace and asks Scen2Analyzer to build an analyzer from the chosen
 * one. "open" lists existing analyzer directories and asks Scen2Analyzer to open one. Both keep
 * the chosen name in scenName.properties, resolved against the working directory, through the
 * static read and write helpers.
 */
package com.ixvavex.performancerunner.analyzer.action;

import com.ixvavex.performancerunner.analyzer.gui.AnalyzerFrame;
import com.ixvavex.performancerunner.analyzer.gui.util.Application;
import com.ixvavex.performancerunner.executant.action.ExecutantBaseAction;
import com.ixvavex.performancerunner.mainframe.gui.Manager_Config;
import com.ixvavex.util.StringManager;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedList;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JOptionPane;

public class Analyzer_ActionMenu_File extends ExecutantBaseAction {
	private static final long serialVersionUID = 1L;

	/**
	 * Unknown commands are ignored. Exceptions from new and open are printed and swallowed, so the
	 * menu stays usable.
	 */
	public void actionPerformed(ActionEvent e) {
		String cmd = e.getActionCommand();
		if ("newAnalyzerAction".equals(cmd)) {
			try {
				newAnalyzerAction(e);
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			return;
		} else if ("openAnalyzerAction".equals(cmd)) {
			try {
				openAnalyzerAction(e);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			return;
		} else if ("saveAnalyzerAction".equals(cmd)) {
			saveAnalyzerAction(e);
			return;
		}
	}

	private void newAnalyzerAction(ActionEvent e) throws IOException {
		AnalyzerFrame af = AnalyzerFrame.getInstance();

		// listFiles returns null when the workspace path is not a readable directory; that case
		// and an empty workspace both show the same message.
		File workspaceFile = new File(
				Manager_Config
						.getString("WorkspacePath"));
		File[] projectArray = workspaceFile.listFiles();
		if (null == projectArray || projectArray.length == 0) {
			JOptionPane.showMessageDialog(af, StringManager
					.getSringById("no scen can be imported"), StringManager
					.getSringById("prompt.information"),
					JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		// The scenario names are copied into a Vector because the dialog needs an array; an empty
		// result shows the same message as an empty workspace.
		LinkedList<String> allSenanrionList = getScenanrioListInWorkSpace(projectArray);
		Vector<String> candidateVec = new Vector<String>();
		for (String str : allSenanrionList) {
			candidateVec.add(str);
		}
		if (candidateVec.isEmpty()) {
			JOptionPane.showMessageDialog(af, StringManager
					.getSringById("no scen can be imported"), StringManager
					.getSringById("prompt.information"),
					JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		// The dialog returns null when the user cancels, and nothing is created.
		Object sel = JOptionPane.showInputDialog(af, StringManager
				.getSringById("scen name"), StringManager
				.getSringById("select project"),
				JOptionPane.QUESTION_MESSAGE, null, candidateVec.toArray(),
				null);
		if (null == sel) {
			return;
		}
		Scen2Analyzer.getInstance().createAnalayzer(sel.toString(), af);
		String scenName = sel.toString();
		// The analyzer is created before the scenario name is recorded.
		writePropertiesFileToXML("scenName.properties", scenName);
		return;

	}

	/**
	 * Returns true only when the file loads and its scenName equals the given name. A missing file
	 * prints the IOException, leaves the properties empty and returns false.
	 */
	public static boolean readPropertiesFile(String filename, String scenName) {
		boolean flag = false;
		Properties properties = new Properties();
		try {
			InputStream inputstream = new FileInputStream(filename);
			properties.load(inputstream);
			inputstream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		String name = properties.getProperty("scenName");
		if (name != null && name.equals(scenName)) {
			flag = true;
		}
		return flag;
	}

	/**
	 * The whole file is overwritten with a single scenName key in the plain key=value format that
	 * Properties.store writes; failures are printed only.
	 */
	public static void writePropertiesFileToXML(String filename, String scenName) {
		Properties properties = new Properties();
		try {
			OutputStream outputstream = new FileOutputStream(filename);
			properties.setProperty("scenName", scenName);
			properties.store(outputstream, "场景信息");
			outputstream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void openAnalyzerAction(ActionEvent e) throws Exception {
		AnalyzerFrame af = AnalyzerFrame.getInstance();
		File workspaceFile = new File(
				Manager_Config
						.getString("WorkspacePath"));
		// Only subdirectories named "@..." count as analyzers, shown without the "@" (e.g.
		// "@load1" becomes "load1"). The analyzer named in Application.currentAnalyzerName is
		// skipped.
		File[] analyzerFileArray = workspaceFile.listFiles();
		if (null == analyzerFileArray || analyzerFileArray.length == 0) {
			JOptionPane.showMessageDialog(af, StringManager
					.getSringById("no project can be imported"), StringManager
					.getSringById("prompt.information"),
					JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		Vector<String> candidateVec = new Vector<String>();
		for (int i = 0; i < analyzerFileArray.length; i++) {
			if (analyzerFileArray[i].isDirectory() == true) {
				String name = analyzerFileArray[i].getName();
				if (name.startsWith("@") == true) {
					name = name.substring(1);
					if (name.equals(Application.currentAnalyzerName)) {
						continue;
					}
					candidateVec.add(name);
				}
			}
		}
		if (candidateVec.isEmpty()) {
			JOptionPane.showMessageDialog(af, StringManager
					.getSringById("no project can be imported"), StringManager
					.getSringById("prompt.information"),
					JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		Object sel = JOptionPane.showInputDialog(af, StringManager
				.getSringById("project name"), StringManager
				.getSringById("select project"),
				JOptionPane.QUESTION_MESSAGE, null, candidateVec.toArray(),
				null);
		if (null == sel) {
			return;
		}
		// The pane is cleared only once an analyzer was chosen, so cancelling keeps the open one.
		af.getAnalyserPane().resetPane();
		Scen2Analyzer.getInstance().openAnalayzer(sel.toString());
		// The file is rewritten only when its stored name differs. A missing file reads as false,
		// so the first open creates it.
		boolean flag = readPropertiesFile("scenName.properties", sel.toString());
		if (flag == false) {
			writePropertiesFileToXML("scenName.properties", sel.toString());
		}

	}

	/**
	 * Closing is delegated entirely to the Scen2Analyzer singleton.
	 */
	public static void closeCurrentAnalyzer() {
		Scen2Analyzer.getInstance().closeCurrentAnalyzer();
	}

	private void saveAnalyzerAction(ActionEvent e) {
	}

}

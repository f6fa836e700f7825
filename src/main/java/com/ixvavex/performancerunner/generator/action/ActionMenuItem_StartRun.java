/*
 * Runs the selected script on a background thread, saving unsaved edits first. While it runs, Stop
 * Run is enabled, the start items are disabled and Ctrl+Alt+Shift+S is a global hotkey that clicks
 * Stop Run. The thread is kept in Manager_Config.runningPR for ActionMenuItem_StopRun to stop.
 * Output printed during the run is captured and then written as an HTML log named by the time.
 */
package com.ixvavex.performancerunner.generator.action;

import com.melloware.jintellitype.HotkeyListener;
import com.melloware.jintellitype.JIntellitype;
import com.ixvavex.performancerunner.bsh.BshUtil;
import com.ixvavex.performancerunner.generator.gui.GeneratorFrame;
import com.ixvavex.performancerunner.generator.gui.OpenScriptPane;
import com.ixvavex.performancerunner.mainframe.gui.Manager_Config;
import com.ixvavex.performancerunner.mainframe.gui.Manager_MenuItem;
import com.ixvavex.performancerunner.run.PerformanceRunnerCorrelationException;
import com.ixvavex.performancerunner.run.PerformanceRunnerError;
import com.ixvavex.performancerunner.run.PerformanceRunnerExitScenario;
import com.ixvavex.util.NumberTextPane;
import com.ixvavex.util.StringManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.JComponent;

/**
 * 脚本运行
 */
public class ActionMenuItem_StartRun implements ActionListener, Runnable, HotkeyListener {
	
	private static final int STOP_RUN_HOTKEY_ID = 100;

	public void actionPerformed(ActionEvent e) {
		NumberTextPane ntp = OpenScriptPane.getNumberTextPaneOfSelected(false);
		if (ntp == null) {
			return;
		}
		// Saving first matters because the run below is given a path and script name, not the
		// editor's text.
		if (ntp.isChanged()) {
			OpenScriptPane.clickSaveMenuItem();
		}
		Manager_Config.runningPR = new Thread(this);
		Manager_Config.runningPR.start();
	}

	public void run() {
		
		JIntellitype.getInstance().registerHotKey(STOP_RUN_HOTKEY_ID, JIntellitype.MOD_ALT+JIntellitype.MOD_CONTROL+JIntellitype.MOD_SHIFT, KeyEvent.VK_S);
		JIntellitype.getInstance().addHotKeyListener(this);
		
		String[] items = {"StartRecord", "StartRun", "StartDebug", "Correlation"};
		Manager_MenuItem.generator.enabledItem("StopRun", true);
		Manager_MenuItem.generator.enableThese_Only(items, false);
		
		GeneratorFrame gf = GeneratorFrame.getInstance();
		gf.setTextToOutput("");	//清空
		String strProject = OpenScriptPane.getProjectOfSelected();
		String strScript = OpenScriptPane.getScriptOfSelected();
		String projectPath = Manager_Config.getString("WorkspacePath") + strProject + File.separator;
		
		
		// Everything printed to System.out from here on is collected in baos, which becomes the
		// log body.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		GeneratorFrame.HookPrintStream hps = new GeneratorFrame.HookPrintStream(baos, gf);
		System.setOut(hps);
		try {
			// The three product exceptions end a run normally and are deliberately not reported;
			// any other exception is printed to the output. A ThreadDeath from Stop Run that
			// leaves the script is reported as stopped, so the cleanup below still runs.
			BshUtil.run(projectPath, strScript, false, false);
		} catch (PerformanceRunnerError pre) {
			
		} catch (PerformanceRunnerExitScenario pre) {
			
		} catch (PerformanceRunnerCorrelationException pre) {
			
		} catch (Exception e) {
			System.out.println("------------出现异常----------");
			e.printStackTrace();
		} catch (ThreadDeath td) {
			System.out.println(StringManager.getSringById("running stopped"));
		}

		// Reached after every outcome caught above, so the menus and hotkey are restored whether
		// the script finished, failed or was stopped.
		Manager_Config.runningPR = null;
		Manager_MenuItem.generator.enabledItem("StopRun", false);
		Manager_MenuItem.generator.enableThese_Only(items, true);
		
		JIntellitype.getInstance().unregisterHotKey(STOP_RUN_HOTKEY_ID);
		
		//写入结果
		Calendar now = Calendar.getInstance();
		// Calendar.MONTH counts from zero, hence the +1. %02d pads each field, so a month index of
		// 0 gives "01" and the name has the form yyyyMMdd_HHmmss.htm.
		String resultFile = String.format("%d%02d%02d_%02d%02d%02d.htm", 
				now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH),
				now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE),now.get(Calendar.SECOND));
		try {
			// Strips the four-character extension, so "login.bsh" logs into the folder "login.log"
			// under the project.
			String strTmp = projectPath + strScript.substring(0, strScript.length() - 4) + ".log";
			File fPath = new File(strTmp);
			if (fPath.exists() == false) {
				fPath.mkdir();
			}
			strTmp += File.separator + resultFile;
			FileWriter fw = new FileWriter(strTmp);
			// Each line break becomes <br> so the captured text keeps its lines when viewed as
			// HTML.
			fw.write(baos.toString().replaceAll("\r\n|\n", "<br>\r\n"));
			fw.close();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		
	}

	/**
	 * Ignores the id and clicks the first StopRun component, enabling it first, so the hotkey
	 * stops the run the same way the menu item does.
	 */
	public void onHotKey(int hotKeyId) {
		Set<JComponent> set = Manager_MenuItem.generator.getItemById("StopRun");
		Iterator<JComponent> itrSet = set.iterator();

		JComponent cmp = itrSet.next();
		cmp.setEnabled(true);
		((AbstractButton) cmp).doClick();
	}

}

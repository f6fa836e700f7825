/*
 * Starts the desktop application. It configures logging and records or removes the launch
 * configuration file, registers keyword lists, and picks and loads the interface language. It then
 * loads the native service and its version, takes a single-instance lock and makes sure a
 * workspace directory is set. Only then does it show the splash and queue the main window on the
 * Swing event thread. Settings pass through Manager_Config, where values written here (Language,
 * Version, WorkMode, WorkspacePath) are read back later. A failed native load, a failed or held
 * lock, or a declined workspace prompt ends main before any window opens.
 */
package com.ixvavex.performancerunner;

import com.ixvavex.performancerunner.analyzer.gui.util.Application;
import com.ixvavex.performancerunner.jni.JniService;
import com.ixvavex.performancerunner.mainframe.gui.MainFrame;
import com.ixvavex.performancerunner.mainframe.gui.Manager_Config;
import com.ixvavex.performancerunner.utils.FileUtils;
import com.ixvavex.util.FileChooserUtil;
import com.ixvavex.util.Keyword;
import com.ixvavex.util.SplashWindow;
import com.ixvavex.util.StringManager;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Point;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileLock;
import java.util.Locale;

import javax.swing.JOptionPane;
import javax.swing.UIManager;

import org.apache.log4j.PropertyConfigurator;

/**
 * PerformanceRunner主类
 */
public class PerformanceRunnerMain {

	/** 单实例锁 */
	private static FileLock fileLock;

	/**
	 * 主方法
	 * 
	 * @param args
	 *            应用参数
	 */
	public static void main(String[] args) {
		// Logging is configured first, so every later step can log through log4j.
		PropertyConfigurator.configure(Application.log4jPath);
		String configInfo = null;
		if (args == null || args.length == 0) {
			// With no arguments, any DistributeConfig.cfg left by an earlier launch with arguments
			// is deleted.
			FileUtils.deleteExitFile("DistributeConfig.cfg");
		} else {
			// Each pass overwrites configInfo, so only the last argument is written; for args
			// {"a","b"} the file gets "b".
			for (int i = 0; i < args.length; i++) {
				configInfo = args[i];
			}
			FileUtils.writePropertiesFileToXML("DistributeConfig.cfg",
					configInfo);
		}
		// Names registered with Keyword before any window opens; "ParameterData" and
		// "parameterData" are both listed because they differ in case.
		String performanceArray[] = { "addClassPath", "callScript",
				"checkDatabase", "checkExcelCell", "checkExcelColumn",
				"checkExcelRow", "checkExcelWhole", "checkFileText",
				"checkRegex", "endTransaction", "extractString_regex",
				"getDatabase", "getExcelCell", "getExcelColumn", "getExcelRow",
				"getExcelWhole", "getFileText", "getFrom",
				"getParameterDataList", "http_correlateBody",
				"http_correlateCookie", "http_downloadVerb",
				"http_getConnectTimeout", "http_getPostCharset",
				"http_getReadTimeout", "http_getResponseBody",
				"http_getResponseHeader", "http_getVerb", "http_postVerb",
				"http_removeCorrelatedCookie", "http_setConnectTimeout",
				"http_setPostCharset", "http_setReadTimeout",
				"http_setRequestHeader", "http_uploadVerb",
				"http_writedataVerb", "ParameterData", "parameterData",
				"PerformanceRunnerException", "pr", "putExcelWhole", "putInto",
				"putParameterDataList", "rendezvous", "setClassPath",
				"sleep", "socket_close", "socket_correlate",
				"socket_tcp_create", "socket_tcp_receive", "socket_tcp_send",
				"socket_udp_create", "sip_create", "sip_close", "sip_send",
				"sip_receive", "socket_udp_send", "socket_udp_receive",
				"startTransaction", "stopRunning" };

		// A second list registered with Keyword; three of its names ("PerformanceRunnerException",
		// "ParameterData" and "Exception"-style names) overlap the product list above.
		String forbiddenArray[] = { "Action", "Init",
				"PerformanceRunnerException", "PerformanceRunnerScript",
				"Exception", "LinkedList", "ParameterData", "ParameterSource",
				"Uninit" };
		Keyword.setProductArray(performanceArray);
		Keyword.setForbiddenArray(forbiddenArray);

		// A saved language wins; otherwise the default locale is used if it is zh_CN, zh_TW or
		// en_US, else en_US (fr_FR gives en_US). The result is saved, so later launches skip
		// detection.
		String langId = Manager_Config.getString("Language");
		if (langId == null || langId.length() == 0) {
			Locale loc = Locale.getDefault();
			langId = loc.getLanguage() + "_" + loc.getCountry();
			if (!(langId.equals("zh_CN") || langId.equals("zh_TW") || langId
					.equals("en_US"))) {
				langId = "en_US";
			}
			Manager_Config.putString("Language", langId);
		}
		// The language file is resolved against the working directory, e.g.
		// /opt/pr/language/en_US.xml. It must load before any getSringById call below.
		String strUserDir = System.getProperty("user.dir") + File.separator;
		String langFile = strUserDir + "language" + File.separator + langId
				+ ".xml";
		StringManager.loadXmlFile(langFile);

		// strVersion stays "" if getVersion is never reached or fails with a caught error.
		String strVersion = "";
		JniService jniService = null;
		try {
			jniService = JniService.getInstance();
			Thread.sleep(100);
			strVersion = jniService.getVersion();
		} catch (UnsatisfiedLinkError e) {
			e.printStackTrace();
		} catch (InterruptedException e2) {
			e2.printStackTrace();
		}
		// Without the native service the app shows an error and stops before it touches the lock
		// file.
		if (jniService == null) {
			JOptionPane.showMessageDialog(null, StringManager
					.getSringById("load PerformanceRunner.dll failed"),
					StringManager.getSringById("prompt.error"),
					JOptionPane.ERROR_MESSAGE);
			return;
		}
		// The version is stored for other windows and also drawn on the splash below.
		Manager_Config.putString("Version", strVersion);

		try {
			// The flag file sits in the user's home directory and is created on first launch so it
			// can be locked.
			File flagFile = new File(System.getProperty("user.home")
					+ File.separator + "IxvavexPR");
			if (!flagFile.exists()) {
				flagFile.createNewFile();
			}
			FileOutputStream flagStream = new FileOutputStream(flagFile);
			// Single-instance guard: a second process cannot lock the flag file and gets null
			// here. The lock is kept in a static field (it holds the channel and stream) for the
			// life of the process; once unreachable, GC would close the stream and release it.
			fileLock = flagStream.getChannel().tryLock();
			if (fileLock == null) {
				JOptionPane.showMessageDialog(null, StringManager
						.getSringById("you have started the application"),
						StringManager.getSringById("prompt.information"),
						JOptionPane.INFORMATION_MESSAGE);
				return;
			}
		} catch (IOException e1) {
			// An I/O failure while creating or opening the flag file ends startup without a
			// dialog.
			e1.printStackTrace();
			return;
		}

		// The work mode is reset to Normal on every launch.
		Manager_Config.putString("WorkMode", "Normal");
		String strWorkspacePath = Manager_Config
				.getString("WorkspacePath");
		boolean setWorkspacePath = false;
		// The user is asked for a workspace when none is saved or the saved directory no longer
		// exists.
		if (strWorkspacePath == null || strWorkspacePath.length() == 0) {
			setWorkspacePath = true;
		} else {
			File f = new File(strWorkspacePath);
			if (f.exists() == false) {
				setWorkspacePath = true;
			}
		}
		if (setWorkspacePath) {
			String[] optArray = { StringManager.getSringById("continue"),
					StringManager.getSringById("exit") };
			// "Continue" is option index 0, which equals YES_OPTION. "Exit" or closing the dialog
			// returns another value and ends main.
			int ret = JOptionPane.showOptionDialog(null, StringManager
					.getSringById("first use autorunner"), StringManager
					.getSringById("prompt.question"),
					JOptionPane.YES_NO_OPTION,
					JOptionPane.QUESTION_MESSAGE, null, optArray, null);
			if (ret != JOptionPane.YES_OPTION) {
				return;
			}
			// A cancelled or empty directory choice also ends startup, and nothing is saved.
			strWorkspacePath = FileChooserUtil.getAbsolutePath_Directory(null);
			if (null == strWorkspacePath || strWorkspacePath.length() == 0) {
				return;
			}
			// A trailing separator is added so that later string concatenation forms valid paths,
			// e.g. "/home/u/ws" becomes "/home/u/ws/".
			if (!strWorkspacePath.endsWith(File.separator)) {
				strWorkspacePath += File.separator;
			}
			Manager_Config.putString("WorkspacePath",
					strWorkspacePath);
		}
		// 画效果

		final SplashWindow.DrawString[] dsArray = new SplashWindow.DrawString[2];

		dsArray[0] = new SplashWindow.DrawString();
		dsArray[0].font = new Font("monospaced", Font.BOLD, 16);
		dsArray[0].point = new Point(460, 160);
		dsArray[0].color = Color.WHITE;
		dsArray[0].string = strVersion;

		dsArray[1] = new SplashWindow.DrawString();
		dsArray[1].font = new Font("monospaced", Font.PLAIN, 12);
		dsArray[1].point = new Point(390, 380);
		dsArray[1].color = new Color(0x66, 0x80, 0x99);
		dsArray[1].string = StringManager
				.getSringById("DlgAbout.Copyright");

		// The splash image name is appended directly to ResourcePath.
		new SplashWindow(Manager_Config.getString("ResourcePath")
				+ "SplashWindow.gif", 1000, dsArray);

		// 调用Swing EDT 显示主窗口
		EventQueue.invokeLater(new Runnable() {
			// The main frame is created and shown on the event thread; any exception is only
			// printed.
			public void run() {
				try {
					MainFrame frame = MainFrame.getInstance();
					frame.setVisible(true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		// Localized button and label texts for option panes and file choosers go into UIManager
		// defaults, which those components read when built. These puts run on the main thread
		// after the frame was queued.
		UIManager.put("OptionPane.okButtonText",
				StringManager.getSringById("OptionPane.okButtonText"));
		UIManager.put("OptionPane.cancelButtonText",
				StringManager.getSringById("OptionPane.cancelButtonText"));
		UIManager.put("OptionPane.yesButtonText",
				StringManager.getSringById("OptionPane.yesButtonText"));
		UIManager.put("OptionPane.noButtonText",
				StringManager.getSringById("OptionPane.noButtonText"));
		UIManager.put("FileChooser.cancelButtonText",
				StringManager.getSringById("FileChooser.cancelButtonText"));
		UIManager.put("FileChooser.saveButtonText",
				StringManager.getSringById("FileChooser.saveButtonText"));
		UIManager.put("FileChooser.openButtonText",
				StringManager.getSringById("FileChooser.openButtonText"));
		UIManager.put("FileChooser.fileNameLabelText",
				StringManager.getSringById("FileChooser.fileNameLabelText"));
		UIManager
				.put("FileChooser.filesOfTypeLabelText",
						StringManager
								.getSringById("FileChooser.filesOfTypeLabelText"));
		UIManager.put("FileChooser.lookInLabelText",
				StringManager.getSringById("FileChooser.lookInLabelText"));

	}
}

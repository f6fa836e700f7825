/*
 * Finds correlation points by running the selected script on a background thread and rewriting the
 * script at each point found. actionPerformed saves unsaved edits and starts the thread, which it
 * stores in Manager_Config.runningPR. run() registers the Ctrl+Alt+Shift+S hotkey and disables the
 * record, run and debug items before executing the script. A PerformanceRunnerCorrelationException
 * queues work on the event thread: a dialog, variable declarations at the failing line,
 * replacement of recorded values with those variables, and new entries in Record/Correlation.xml.
 * A run that ends with neither a correlation point nor an error deletes that file and disables the
 * Correlation item.
 */
package com.ixvavex.performancerunner.generator.action;

import com.melloware.jintellitype.HotkeyListener;
import com.melloware.jintellitype.JIntellitype;
import com.ixvavex.performancerunner.bsh.BshUtil;
import com.ixvavex.performancerunner.generator.gui.DlgCorrelation;
import com.ixvavex.performancerunner.generator.gui.GeneratorFrame;
import com.ixvavex.performancerunner.generator.gui.OpenScriptPane;
import com.ixvavex.performancerunner.mainframe.gui.MainFrame;
import com.ixvavex.performancerunner.mainframe.gui.Manager_Config;
import com.ixvavex.performancerunner.mainframe.gui.Manager_MenuItem;
import com.ixvavex.performancerunner.run.PerformanceRunnerCorrelationException;
import com.ixvavex.performancerunner.run.PerformanceRunnerError;
import com.ixvavex.performancerunner.run.PerformanceRunnerExitScenario;
import com.ixvavex.util.FindReplaceUtil;
import com.ixvavex.util.NumberTextPane;
import com.ixvavex.util.StringManager;
import com.ixvavex.util.StringUtil;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.text.BadLocationException;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;

/**
 * 点击菜单条内的"关联分析"时相应的动作事件处理类。<br>
 * 该ActionListener通过建立一个线程，在其中运行脚本，
 * 在执行到一处关联分析点时，会抛出一个PerformanceRunnerCorrelationException异常，
 * 借此将执行关联分析所需的各个数值和状态传递至catch环节、从而能够将存在关联的字段加入到关联分析信息列表中，
 * 所谓关联字段，即录制时返回的响应与回放时的响应返回值之间有不一致的值。<br>
 * 对于用户在关联对话框中选中的字段，这个ActionListener将在脚本中为其
 * 添加以pr.http_correlateBody()和pr.http_correlateCookie()方法调用为基础的脚本内容，
 * 并把脚本中相应的值替换为这些变量。
 * 
 *
 */
public class ActionMenuItem_Correlation implements ActionListener, Runnable, HotkeyListener {

	/**
	 * The same id is used to register the hotkey in run() and to unregister it at the end;
	 * onHotKey does not check the id it receives.
	 */
	private static final int iStopRun = 100;	// 用于标识用户热键

	@Override
	public void actionPerformed(ActionEvent e) {
		
		NumberTextPane ntp = OpenScriptPane.getNumberTextPaneOfSelected(false);
		if( ntp == null )
			return;
		// The run below receives only the project path and script name, not the editor text, so
		// unsaved edits are saved first.
		if( ntp.isChanged() ) {
			OpenScriptPane.clickSaveMenuItem();
		}
		
		// runningPR is shared state: run() checks it after the script ends and sets it back to
		// null.
		Manager_Config.runningPR = new Thread(this);
		Manager_Config.runningPR.start();
	}


	@Override
	public void run() {
		
		// Ctrl+Alt+Shift+S is registered for the length of this run and unregistered in the
		// cleanup at the end of run().
		JIntellitype.getInstance().registerHotKey(iStopRun, JIntellitype.MOD_ALT + JIntellitype.MOD_CONTROL + JIntellitype.MOD_SHIFT, KeyEvent.VK_S);
		JIntellitype.getInstance().addHotKeyListener(this);

		final String items[] = { "StartRecord", "StartRun", "StartDebug" };
		Manager_MenuItem.generator.enabledItem("StopRun", true);
		Manager_MenuItem.generator.enableThese_Only(items, false);

		final GeneratorFrame gf = GeneratorFrame.getInstance();
		gf.setTextToOutput("");
		final String strProject = OpenScriptPane.getProjectOfSelected();
		final String strScript = OpenScriptPane.getScriptOfSelected();
		final String projectPath = Manager_Config.getString("WorkspacePath") + strProject + File.separator;

		final ByteArrayOutputStream baos = new ByteArrayOutputStream();
		final GeneratorFrame.HookPrintStream hps = new GeneratorFrame.HookPrintStream(baos, gf);
		// Script output printed through System.out is collected through the hook stream, which is
		// given the generator frame; the output area was cleared just before.
		System.setOut(hps);

		boolean bCorrelation = false;
		// Correlation.xml lives in the project's Record folder and builds up entries over
		// successive correlation passes.
		final File fCorrelation = new File(projectPath + "Record" + File.separator + "Correlation.xml");
		try {
			// The script's outcome is read from which exception, if any, escapes this call; a
			// normal return counts like an exit scenario.
			BshUtil.run(projectPath, strScript, true, false);
		} catch( PerformanceRunnerExitScenario ex ) {
			;
		} catch( ThreadDeath ex ) {
			// Stop Run ended the script; the cleanup below still runs.
			System.out.println(StringManager.getSringById("running stopped"));
		} catch( PerformanceRunnerError ex ) {
			// An error is flagged like a correlation so that the cleanup below neither deletes
			// Correlation.xml nor reports that correlation has finished.
			bCorrelation = true;
		} catch( final PerformanceRunnerCorrelationException ex ) {
			bCorrelation = true;
			
			// The dialog and script edits run later on the event thread, so run() continues to its
			// cleanup without waiting for the user.
			EventQueue.invokeLater(new Runnable() {

				@Override
				public void run() {
					
					String objectName = ex.getObjectName();
					String bodyExtract[] = ex.getBodyExtractString();
					String bodyLeft[] = ex.getBodyLeftBoundary();
					String bodyRight[] = ex.getBodyRightBoundary();
					String recordBodySnapshot = ex.getRecordBodySnapshot();
					String replayBodySnapshot = ex.getReplayBodySnapshot();
					String cookieName[] = ex.getCookieName();
					String cookieValue[] = ex.getCookieValue();
					String cookieDomain[] = ex.getCookieDomain();
					String recordCookieSnapshot = ex.getRecordCookieSnapshot();
					String replayCookieSnapshot = ex.getReplayCookieSnapshot();
					
					// Every field starts checked; the arrays are handed to DlgCorrelation, and the
					// checked flags are read back from them after the dialog closes.
					boolean bodyChecked[] = new boolean[bodyExtract.length];
					boolean cookieChecked[] = new boolean[cookieName.length];
					Arrays.fill(bodyChecked, true);
					Arrays.fill(cookieChecked, true);
					
					// The exception's line is 1-based and the document's line elements are
					// 0-based.
					int line = ex.getLine() - 1;
					
					int bodyIndex = 0;
					int cookieIndex = 0;
					Document docDom = null;
					Element rootDom = null;
					Element bodyDom = null;
					Element cookieDom = null;
					try {
						if( fCorrelation.exists() ) {
							SAXReader saxr = new SAXReader();
							docDom = saxr.read(fCorrelation);
							rootDom = docDom.getRootElement();
							bodyDom = rootDom.element("Body");
							cookieDom = rootDom.element("Cookie");
						} else {
							docDom = DocumentHelper.createDocument();
							rootDom = docDom.addElement("Http_Correlation");
							bodyDom = rootDom.addElement("Body");
							cookieDom = rootDom.addElement("Cookie");
						}
						// The number of existing nodes becomes the first numeric suffix for new
						// variable names, so with two nodes already under Body the next body
						// variable is corBody2.
						bodyIndex = bodyDom.nodeCount();
						cookieIndex = cookieDom.nodeCount();
					} catch (final DocumentException e2) {
						e2.printStackTrace();
					}
					
					NumberTextPane ntp = OpenScriptPane.getNumberTextPaneOfSelected(false);
          			javax.swing.text.Document docText = ntp.getDocument();
          			javax.swing.text.Element rootText = docText.getDefaultRootElement();
          			// count is the index of the last line element, for example 9 in a 10-line
          			// document.
          			final int count = rootText.getElementCount() - 1;
          			int offset = 0;
          			javax.swing.text.Element eleText;
          			if( line > count ) { // 行号超出文档末行时，定位到末行的结尾处
          				line = count;
          				eleText = rootText.getElement(line);
          				offset = eleText.getEndOffset() - 1;
          			} else {
          				eleText = rootText.getElement(line);
          				offset = eleText.getStartOffset();
          			}
          			ntp.setCaretPosition(offset);
          			DlgCorrelation dlg = new DlgCorrelation(MainFrame.getInstance(),
					objectName, recordBodySnapshot, replayBodySnapshot, bodyExtract, bodyChecked,
					recordCookieSnapshot, replayCookieSnapshot, cookieName, cookieChecked);
					if( dlg.isOK() ) {
						String bodyVariable[] = new String[bodyExtract.length];
						String cookieVariable[] = new String[cookieName.length];
						StringBuilder sb = new StringBuilder();
						// bodyIndex advances for unchecked fields too, and every field is written
						// to the XML below, so names stay in step with the node count; a checked
						// field yields String corBody3 = pr.http_correlateBody("<left>",
						// "<right>");.
						for (int i = 0; i < bodyExtract.length; i++, bodyIndex++) {
							if( bodyChecked[i] == true ) {
								bodyVariable[i] = new StringBuilder("corBody").append(bodyIndex).toString();
								sb.append(new StringBuilder("String ").append(bodyVariable[i])
								.append(" = pr.http_correlateBody(\"").append(StringUtil.invisibleToBacklash_ForCompiler(bodyLeft[i])).append("\", \"").append(StringUtil.invisibleToBacklash_ForCompiler(bodyRight[i])).append("\");\n").toString());
							}
						}
						
						for(int i = 0; i < cookieName.length; i++, cookieIndex++) {
							if( cookieChecked[i] == true ) {
								cookieVariable[i] = new StringBuilder("corCookie").append(cookieIndex).toString();
								// The cookie domain and name are placed in the generated call as
								// they are, without going through the helper.
								sb.append(new StringBuilder("String ").append(cookieVariable[i]).append(" = pr.http_correlateCookie(\"")
								.append(cookieDomain[i]).append("\", \"").append(cookieName[i]).append("\");\n").toString());
							}
						}
          				try {
          					// All declarations are inserted as one block at the chosen offset,
          					// ahead of the text at the failing line, with that line's attributes.
          					docText.insertString(offset, sb.toString(), eleText.getAttributes());
          				} catch (BadLocationException e2) {
          					e2.printStackTrace();
          				}
						
						// The recorded value is URL-encoded with the body charset before
						// searching, so only its encoded form is matched.
						for (int i = 0; i < bodyExtract.length; i++) {
							if( bodyChecked[i] == true ) {
								String strEncode = StringUtil.urlEncode(bodyExtract[i], ex.getBodyCharset());
								// The first pass handles a value that ends a string literal,
								// turning "a=XYZ" into "a=" + corBody0; the second handles one in
								// mid-literal, turning "a=XYZ&b" into "a=" + corBody0 + "&b".
								// Running the general pass first would leave + "" at literal ends.
								FindReplaceUtil.doFindReplace(ntp, strEncode + "\"", "\" + " + bodyVariable[i], true, false, true, true, true);
								FindReplaceUtil.doFindReplace(ntp, strEncode, "\" + " + bodyVariable[i] + " + \"", true, false, true, true, true);
							}
						}
						for(int i = 0; i < cookieName.length; i++) {
							if( cookieChecked[i] == true ) {
								// Cookie values are always encoded as UTF-8, whatever the body
								// charset is.
								String strEncode = StringUtil.urlEncode(cookieValue[i], "utf-8");
								FindReplaceUtil.doFindReplace(ntp, strEncode + "\"", "\" + " + cookieVariable[i], true, false, true, true, true);
								FindReplaceUtil.doFindReplace(ntp, strEncode, "\" + " + cookieVariable[i] + " + \"", true, false, true, true, true);
							}
						}
						
						try {
							Element item;
							// Every extracted body field and cookie is recorded, checked or not,
							// each as objectName:value or domain:name.
							for (int i = 0; i < bodyExtract.length; i++) {
								item = bodyDom.addElement("Item");
								item.setText(objectName + ":" + bodyExtract[i]);
							}
							for(int i = 0; i < cookieName.length; i++) {
								item = cookieDom.addElement("Item");
								item.setText(cookieDomain[i] + ":" + cookieName[i]);
							}
							// The whole document, old entries and new, is rewritten in place, so
							// the next correlation pass sees the larger node counts.
							XMLWriter writer = new XMLWriter(new FileOutputStream(fCorrelation));
							writer.write(docDom);
							writer.close();
						} catch (IOException e2) {
							e2.printStackTrace();
						}
					}
					// Shown after every correlation point, whether or not the dialog was
					// confirmed.
					JOptionPane.showMessageDialog(MainFrame.getInstance(), StringManager.getSringById("continue correlating"), StringManager.getSringById("prompt.information"), JOptionPane.INFORMATION_MESSAGE);
				}
			});
		}
		// The completion path runs only when no correlation point or error was flagged and
		// runningPR is still set.
		if( bCorrelation==false && Manager_Config.runningPR != null ) {
			fCorrelation.delete();
			JOptionPane.showMessageDialog(MainFrame.getInstance(), StringManager.getSringById("correlation finished"), StringManager.getSringById("prompt.information"), JOptionPane.INFORMATION_MESSAGE);
			Manager_MenuItem.generator.enabledItem("Correlation", false);
		}
			
		// Cleanup runs on every path that reaches here, including Stop Run: the shared thread
		// field is cleared, the menu items are restored, and the hotkey is released.
		Manager_Config.runningPR = null;
		Manager_MenuItem.generator.enabledItem("StopRun", false);
		Manager_MenuItem.generator.enableThese_Only(items, true);
		JIntellitype.getInstance().unregisterHotKey(iStopRun);
		
	}


	@Override
	public void onHotKey(int hotKeyIdentifier) {
		
		// The hotkey takes the same path as the menu: the first component registered as StopRun is
		// enabled and then clicked.
		Set<JComponent> set = Manager_MenuItem.generator.getItemById("StopRun");
		Iterator<JComponent> itrSet = set.iterator();
		JComponent cmp = itrSet.next();
		cmp.setEnabled(true);
		((AbstractButton)cmp).doClick();
	}
	
}

/*
 * Triggers word completion in the selected script editor by focusing it and synthesizing an Alt+/
 * keystroke with java.awt.Robot, so whatever handles Alt+/ in that editor does the actual work.
 */
package com.ixvavex.performancerunner.generator.action;

import com.ixvavex.performancerunner.generator.gui.BreakpointsTextPane;
import com.ixvavex.performancerunner.generator.gui.OpenScriptPane;

import java.awt.AWTException;
import java.awt.Robot;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

/**
 * 点击脚本编辑框内右键菜单内的"完成语句"时相应的动作事件处理类。<br>
 * 它通过Java机器人类Robot模拟两次按下后释放的键盘事件(alt+"/")，从而实现引发完成语句方法这一执行效果。
 * 
 *
 */
public class ActionMenuItem_CompleteWord implements ActionListener {

	@Override
	public void actionPerformed(ActionEvent e) {

		BreakpointsTextPane ntp = (BreakpointsTextPane)OpenScriptPane.getNumberTextPaneOfSelected(true);
		if( ntp == null )
			return;
		
		// Focus is requested before the keys are sent so the synthetic keystroke reaches the
		// editor and not the menu.
		ntp.requestFocusInWindow();
		
		Robot r = null;
		try {
			// Robot construction can fail, for example in a headless environment; then nothing is
			// pressed.
			r = new Robot();
		} catch (AWTException ex) {
			ex.printStackTrace();
			return;
		}
		r.keyPress(KeyEvent.VK_ALT);
		r.keyPress(KeyEvent.VK_SLASH); // KeyEvent.VK_SLASH即为斜杠键
		try {
			// Both keys stay held for 100 ms before being released in reverse order, Alt last, so
			// the slash is seen together with Alt.
			Thread.sleep(100);
		} catch (InterruptedException ex) {
			ex.printStackTrace();
			return;
		}
		r.keyRelease(KeyEvent.VK_SLASH);
		r.keyRelease(KeyEvent.VK_ALT);
	}

}

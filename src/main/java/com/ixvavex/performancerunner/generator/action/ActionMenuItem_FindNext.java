/*
 * Runs one search in the selected script editor using the settings currently held by the shared
 * find/replace dialog, and shows a message when nothing is found. The editor gets focus first so
 * the found text is shown selected there.
 */
package com.ixvavex.performancerunner.generator.action;

import com.ixvavex.performancerunner.generator.gui.DlgFindReplace;
import com.ixvavex.performancerunner.generator.gui.OpenScriptPane;
import com.ixvavex.performancerunner.mainframe.gui.MainFrame;
import com.ixvavex.util.FindReplaceUtil;
import com.ixvavex.util.NumberTextPane;
import com.ixvavex.util.StringManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

/**
 * 点击"查找下一个"时相应的动作事件处理类。<br>
 * 从查找替换对话框获取待查字符串内容，以及是正向查找还是反向查找、是否区分大小写、是否匹配单词，
 * 获得这些参数后执行查找，找不到时弹出提示框。
 * 
 *
 */
public class ActionMenuItem_FindNext implements ActionListener{

	@Override
	public void actionPerformed(ActionEvent e) {

		NumberTextPane ntp = OpenScriptPane.getNumberTextPaneOfSelected(true);
		if( ntp == null )
			return;
		
		ntp.requestFocusInWindow();

		MainFrame mf = MainFrame.getInstance();
		DlgFindReplace dfp = DlgFindReplace.getInstance(mf);
		String strFind = dfp.getStrintFind();
		boolean forward = dfp.getBooleanForward();
		// The dialog stores case sensitivity, while doFindReplace takes an ignore-case flag, hence
		// the negation.
		boolean ignoreCase = !dfp.getBooleanCaseSensitive();
		boolean wholeWord = dfp.getBooleanWholeWord();
		
		// An empty search string does nothing and shows no message.
		if( strFind.length()==0 )
			return;
		
		// A null replacement makes this call search only; -1 is the not-found result.
		int ret = FindReplaceUtil.doFindReplace(ntp, strFind, null, forward, ignoreCase, wholeWord, false, false);
		if( ret == -1 ) // 未找到
			JOptionPane.showMessageDialog(mf, StringManager.getSringById("string not found"), StringManager.getSringById("prompt.information"), JOptionPane.INFORMATION_MESSAGE);
	}

}

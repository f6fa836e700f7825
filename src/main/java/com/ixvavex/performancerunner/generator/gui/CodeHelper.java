/*
 * Adds an Alt+/ completion action to a BreakpointsTextPane. complete reads the whole document,
 * walks left from the caret over identifier characters to find the prefix, chooses candidate
 * names, and takes the sorted subset that starts with that prefix. replace swaps the prefix for
 * the chosen name. The reflected pr names are computed once and shared by every instance.
 */
package com.ixvavex.performancerunner.generator.gui;

import com.ixvavex.performancerunner.run.PerformanceRunnerScript;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.lang.reflect.Member;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.JList;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.text.BadLocationException;

/**
 * 代码助手：在脚本编辑框中按 Alt+/ 时，取光标左边的标识符，列出以它开头的名称，选中的名称替换该标识符。
 * After "pr." the names are the public methods and fields of PerformanceRunnerScript (the script's
 * pr object); elsewhere they are the Java keywords and the identifiers already in the script.
 * One match is inserted at once; several are offered in a list (Enter or double-click chooses, Esc closes).
 */
public class CodeHelper
{
	private static final String JAVA_KEYWORDS = "abstract boolean break byte case catch char class continue default do double "
			+ "else extends false final finally float for if implements import instanceof int interface long new null "
			+ "private protected public return short static super switch this throw throws true try void while";
	/**
	 * Built on first use by getPrNames and never rebuilt; guarded by that method's class-level
	 * lock.
	 */
	private static TreeSet<String> prNames = null;
	private final BreakpointsTextPane btp;

	public CodeHelper(BreakpointsTextPane btp)
	{
		this.btp = btp;
		// Binds in the pane's focused input map, so the shortcut fires only while the pane has
		// focus.
		btp.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_SLASH, InputEvent.ALT_DOWN_MASK), "CodeHelper.complete");
		btp.getActionMap().put("CodeHelper.complete", new AbstractAction()
		{
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e)
			{
				complete();
			}
		});
	}

	private static synchronized TreeSet<String> getPrNames()
	{
		if(prNames == null)
		{
			prNames = new TreeSet<String>();
			// getDeclaredMethods and getDeclaredFields list only members declared in
			// PerformanceRunnerScript itself, not inherited ones; overloads give repeated names,
			// which the TreeSet collapses.
			List<Member> members = new ArrayList<Member>(Arrays.asList(PerformanceRunnerScript.class.getDeclaredMethods()));
			members.addAll(Arrays.asList(PerformanceRunnerScript.class.getDeclaredFields()));
			for(Member m : members)
			{
				// Masking with PUBLIC|STATIC and comparing to PUBLIC keeps public instance members
				// and rejects public static ones, such as a public static final constant.
				if((m.getModifiers() & (Modifier.PUBLIC | Modifier.STATIC)) == Modifier.PUBLIC)
					prNames.add(m.getName());
			}
		}
		return prNames;
	}

	private void complete()
	{
		String text;
		try
		{
			text = btp.getDocument().getText(0, btp.getDocument().getLength());
		}
		catch(BadLocationException e)
		{
			return;
		}
		final int caret = btp.getCaretPosition();
		int i = caret;
		// Example: in the text "int cou" with the caret at 7, the loop stops at index 4, giving
		// prefix cou; with the caret after a space the prefix is empty and every name matches.
		while(i > 0 && Character.isJavaIdentifierPart(text.charAt(i - 1)))
			--i;
		final int start = i;
		String prefix = text.substring(start, caret);

		TreeSet<String> names = new TreeSet<String>();
		// Requires pr. directly before the prefix, and that pr is not the tail of a longer
		// identifier, so xpr.get does not count; start == 3 covers pr. at the very start of the
		// text.
		if(start >= 3 && text.startsWith("pr.", start - 3) && (start == 3 || !Character.isJavaIdentifierPart(text.charAt(start - 4))))
		{
			names.addAll(getPrNames());
		}
		else
		{
			names.addAll(Arrays.asList(JAVA_KEYWORDS.split(" ")));
			// Collects every identifier-like word in the text, including words inside strings and
			// comments.
			Matcher m = Pattern.compile("[A-Za-z_]\\w*").matcher(text);
			while(m.find())
				names.add(m.group());
			names.remove(prefix); //正在输入的词本身不算
		}
		// The names from prefix up to prefix followed by Character.MAX_VALUE are those starting
		// with prefix; for example, prefix wh selects while.
		SortedSet<String> hits = names.subSet(prefix, prefix + Character.MAX_VALUE);
		// A single match is inserted without a popup; in the pr. case the prefix was not removed,
		// so a prefix that is already a full name can be the one hit.
		if(hits.size() == 1)
		{
			replace(start, caret, hits.first());
			return;
		}
		if(hits.isEmpty())
			return;

		final JPopupMenu popup = new JPopupMenu();
		final JList<String> list = new JList<String>(hits.toArray(new String[0]));
		list.setSelectedIndex(0);
		// Shows at most ten rows before the list scrolls.
		list.setVisibleRowCount(Math.min(10, hits.size()));
		popup.add(new JScrollPane(list));
		list.addKeyListener(new KeyAdapter()
		{
			public void keyPressed(KeyEvent e)
			{
				if(e.getKeyCode() == KeyEvent.VK_ENTER || e.getKeyCode() == KeyEvent.VK_ESCAPE)
				{
					// Esc only closes the popup; Enter also replaces the prefix span captured when
					// the popup opened.
					popup.setVisible(false);
					if(e.getKeyCode() == KeyEvent.VK_ENTER)
						replace(start, caret, list.getSelectedValue());
					btp.requestFocusInWindow();
				}
			}
		});
		list.addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent e)
			{
				if(e.getClickCount() == 2)
				{
					popup.setVisible(false);
					replace(start, caret, list.getSelectedValue());
					btp.requestFocusInWindow();
				}
			}
		});
		try
		{
			// Places the popup just below the caret's line, in pane coordinates.
			Rectangle r = btp.modelToView2D(caret).getBounds();
			popup.show(btp, r.x, r.y + r.height);
			// Moves focus to the list so its key listener receives Enter and Esc.
			list.requestFocusInWindow();
		}
		catch(BadLocationException e)
		{
			e.printStackTrace();
		}
	}

	private void replace(int start, int end, String word)
	{
		// Replaces the span from start to end with word; the caret ends after the inserted word.
		btp.select(start, end);
		btp.replaceSelection(word);
	}
}

/*
 * Provides Cut, Copy and Paste listeners and helpers that attach them as a popup menu. Each
 * listener finds its target through getTarget and does nothing when no text component is found.
 * addPopupMenuTo puts a new menu on a component, using an editable combo box's editor component
 * instead of the box itself so the menu acts on the typed text.
 */
package com.ixvavex.util;

import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.text.JTextComponent;

/**
 * 通用编辑菜单：剪切、复制、粘贴。
 * The target is the text component that opened the popup, else the focused text component.
 */
public class CommonEditMenuUtil {

	private static JTextComponent getTarget(ActionEvent e) {
		Object src = e.getSource();
		// A menu item's parent is the JPopupMenu, whose invoker is the component the menu was
		// shown on; this picks the right field even when focus lies elsewhere.
		if (src instanceof Component && ((Component) src).getParent() instanceof JPopupMenu) {
			Component invoker = ((JPopupMenu) ((Component) src).getParent()).getInvoker();
			if (invoker instanceof JTextComponent) {
				return (JTextComponent) invoker;
			}
		}
		// The permanent focus owner is not changed by temporary focus holders such as an open
		// menu, so it still names the field used last.
		Component c = KeyboardFocusManager.getCurrentKeyboardFocusManager().getPermanentFocusOwner();
		return c instanceof JTextComponent ? (JTextComponent) c : null;
	}

	public static class ActionMenuItem_Cut implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			JTextComponent t = getTarget(e);
			if (t != null) {
				t.cut();
			}
		}
	}

	public static class ActionMenuItem_Copy implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			JTextComponent t = getTarget(e);
			if (t != null) {
				t.copy();
			}
		}
	}

	public static class ActionMenuItem_Paste implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			JTextComponent t = getTarget(e);
			if (t != null) {
				t.paste();
			}
		}
	}

	/** Appends Cut / Copy / Paste items to a popup menu. */
	public static void createPopupMenu(JPopupMenu m) {
		// Each label is the StringManager text with the shortcut text appended after three spaces;
		// no accelerator is bound here.
		addItem(m, "GeneratorFrame.Menubar.Edit.Cut", "   Ctrl-X", new ActionMenuItem_Cut());
		addItem(m, "GeneratorFrame.Menubar.Edit.Copy", "   Ctrl-C", new ActionMenuItem_Copy());
		addItem(m, "GeneratorFrame.Menubar.Edit.Paste", "   Ctrl-V", new ActionMenuItem_Paste());
	}

	private static void addItem(JPopupMenu m, String id, String keys, ActionListener l) {
		JMenuItem item = new JMenuItem(StringManager.getSringById(id) + keys);
		item.addActionListener(l);
		m.add(item);
	}

	/** Gives a text field, text area or editable combo box a right-click Cut / Copy / Paste menu. */
	public static void addPopupMenuTo(JComponent c) {
		if (c instanceof JComboBox) {
			// The cast relies on the editor component being a JComponent, as the default
			// text-field editor is.
			c = (JComponent) ((JComboBox<?>) c).getEditor().getEditorComponent();
		}
		// Each call makes its own menu, so components do not share one popup.
		JPopupMenu m = new JPopupMenu();
		createPopupMenu(m);
		c.setComponentPopupMenu(m);
	}
}

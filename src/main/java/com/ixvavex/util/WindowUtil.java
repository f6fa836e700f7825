package com.ixvavex.util;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.KeyStroke;

/**
 * 窗口工具。
 */
public class WindowUtil {

	/**
	 * Esc closes the dialog as its close box does: a WINDOW_CLOSING event is dispatched to it,
	 * so processWindowEvent and the default close operation apply.
	 */
	public static void registerEscapeKey(final JDialog d) {
		// WHEN_IN_FOCUSED_WINDOW makes Esc work whichever component in the dialog has the focus,
		// unless that component binds Esc itself.
		d.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
				.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "WindowUtil.escape");
		d.getRootPane().getActionMap().put("WindowUtil.escape", new AbstractAction() {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				// A plain dispose() would skip the dialog's window listeners and its close
				// operation.
				d.dispatchEvent(new WindowEvent(d, WindowEvent.WINDOW_CLOSING));
			}
		});
	}
}

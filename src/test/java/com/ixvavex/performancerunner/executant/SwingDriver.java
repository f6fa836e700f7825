package com.ixvavex.performancerunner.executant;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.UIManager;

/**
 * Drives the program as a user does: runs an action on the event thread and answers, from the
 * test thread, the modal dialogs it opens, in order.
 */
public final class SwingDriver {

	private SwingDriver() {
	}

	/** Runs action on the event thread; each answer gets the next new modal dialog, on the event thread. */
	@SafeVarargs
	public static void drive(Runnable action, Consumer<Dialog>... answers) throws Exception {
		CountDownLatch done = new CountDownLatch(1);
		// invokeLater, because the action may block in a modal dialog while this thread answers
		// it.
		EventQueue.invokeLater(() -> {
			try {
				action.run();
			} finally {
				done.countDown();
			}
		});
		boolean ended = false;
		try {
			List<Window> seen = new ArrayList<Window>();
			for (Consumer<Dialog> answer : answers) {
				Dialog dialog = null;
				// Waits for at most 500 × 20 ms = 10 s per dialog.
				for (int i = 0; i < 500 && dialog == null; i++) {
					Thread.sleep(20);
					for (Window w : Window.getWindows()) {
						// Dialogs already answered but still showing are skipped, so each answer
						// gets a new one.
						if (w instanceof Dialog && ((Dialog) w).isModal() && w.isShowing() && !seen.contains(w)) {
							dialog = (Dialog) w;
						}
					}
				}
				assertNotNull("no dialog", dialog);
				seen.add(dialog);
				Dialog d = dialog;
				// A modal dialog keeps pumping events, so this call returns while the dialog is
				// open.
				EventQueue.invokeAndWait(() -> answer.accept(d));
			}
			// The action gets 20 s to return after the last answer.
			ended = done.await(20, TimeUnit.SECONDS);
		} finally {
			if (!ended) { // close what is left open, so that the next test starts clean
				onEdt(() -> Arrays.stream(Window.getWindows()).filter(w -> w instanceof Dialog).forEach(w -> w.setVisible(false)));
			}
		}
		assertTrue("the action did not end", ended);
	}

	public static void onEdt(Runnable r) throws Exception {
		EventQueue.invokeAndWait(r);
	}

	/** The components of a type under c, in layout order. */
	public static <T> List<T> all(Container c, Class<T> type) {
		List<T> list = new ArrayList<T>();
		// Depth first, so components come in the order of their containers.
		for (Component child : c.getComponents()) {
			if (type.isInstance(child)) {
				list.add(type.cast(child));
			}
			if (child instanceof Container) {
				list.addAll(all((Container) child, type));
			}
		}
		return list;
	}

	/** Clicks the button with this text once the current event is done (it may open a dialog). */
	public static void click(Container c, String text) {
		for (AbstractButton b : all(c, AbstractButton.class)) {
			if (text.equals(b.getText())) {
				// Queued rather than run at once, so an answer that clicks a button opening
				// another modal dialog returns, and the next answer can find that dialog.
				EventQueue.invokeLater(b::doClick);
				return;
			}
		}
		throw new AssertionError("no button " + text);
	}

	/** Answer: presses the message box button of this UIManager key, e.g. "OptionPane.yesButtonText". */
	public static Consumer<Dialog> press(String key) {
		// The localised text JOptionPane uses for its buttons, so the button is found in any
		// language.
		return d -> click(d, UIManager.getString(key));
	}

	/** Answer: enters text in an input box (its field or its choice) and presses OK. */
	public static Consumer<Dialog> enter(String text) {
		return d -> {
			// An input box with choices holds a combo box; otherwise its first text field is used.
			List<JComboBox> boxes = all(d, JComboBox.class);
			if (boxes.isEmpty()) {
				all(d, JTextField.class).get(0).setText(text);
			} else {
				boxes.get(0).setSelectedItem(text);
			}
			click(d, UIManager.getString("OptionPane.okButtonText"));
		};
	}
}

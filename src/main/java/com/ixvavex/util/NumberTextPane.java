package com.ixvavex.util;

import com.ixvavex.performancerunner.mainframe.gui.Manager_Config;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.swing.JTabbedPane;
import javax.swing.JTextPane;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.undo.UndoManager;

/**
 * 带行号的脚本编辑框（行号画在左边距里，所以它本身就是 JScrollPane 的视图）。
 * The script file is WorkspacePath + getName() + ".bsh" in the platform charset. isChanged()
 * compares the text with the last loaded/saved text; every flip of it, and a save, fires
 * "NumberTextPane.textChanged" (Boolean old/new) on the owner.
 */
public class NumberTextPane extends JTextPane {

	private static final long serialVersionUID = 1L;

	/**
	 * Only edits made while the listener is on the current document are recorded.
	 */
	private final UndoManager undoManager = new UndoManager();

	/** The text as last loaded or saved. */
	private String baseline = "";

	/**
	 * The isChanged() value last reported. It starts false, which matches the empty baseline and
	 * the empty document.
	 */
	private boolean lastChanged;

	private JTabbedPane owner;

	private final Listener listener = new Listener();

	public NumberTextPane() {
		// setEditorKit replaces the document, so the listeners follow the current one.
		addPropertyChangeListener("document", listener);
		// The first document produces no "document" property event, so it is hooked here.
		getDocument().addDocumentListener(listener);
		getDocument().addUndoableEditListener(listener);
	}

	private class Listener implements DocumentListener, UndoableEditListener, PropertyChangeListener {
		public void insertUpdate(DocumentEvent e) {
			checkChanged();
		}

		public void removeUpdate(DocumentEvent e) {
			checkChanged();
		}

		/**
		 * Attribute-only changes leave the text as it is, so they cannot flip isChanged().
		 */
		public void changedUpdate(DocumentEvent e) {
		}

		public void undoableEditHappened(UndoableEditEvent e) {
			undoManager.addEdit(e.getEdit());
		}

		/**
		 * Edits recorded on the old document cannot be undone in the new one, so the history is
		 * dropped. The new text may differ from the baseline, hence the check.
		 */
		public void propertyChange(PropertyChangeEvent e) {
			if (e.getOldValue() != null) {
				((Document) e.getOldValue()).removeDocumentListener(this);
				((Document) e.getOldValue()).removeUndoableEditListener(this);
			}
			((Document) e.getNewValue()).addDocumentListener(this);
			((Document) e.getNewValue()).addUndoableEditListener(this);
			undoManager.discardAllEdits();
			checkChanged();
		}
	}

	public void setOwner(JTabbedPane owner) {
		this.owner = owner;
	}

	/**
	 * 0..getLength() always lies inside the document, so "" is only a fallback.
	 */
	private String getDocumentText() {
		try {
			return getDocument().getText(0, getDocument().getLength());
		} catch (BadLocationException e) {
			return "";
		}
	}

	/** True when the text differs from the last loaded or saved text. */
	public boolean isChanged() {
		// Copies the whole text on every call, and this runs on every insert and remove.
		return !getDocumentText().equals(baseline);
	}

	/** Fires textChanged when isChanged() has flipped since the last call. */
	protected void checkChanged() {
		boolean now = isChanged();
		// Only changes are fired. Typing and then undoing back to the saved text fires true, then
		// false.
		if (now != lastChanged) {
			lastChanged = now;
			// The old value is always the opposite of the new one, because only flips reach here.
			fireTextChanged(!now, now);
		}
	}

	protected void fireTextChanged(boolean oldValue, boolean newValue) {
		// Without an owner nothing is fired, but lastChanged still moves.
		if (owner != null) {
			owner.firePropertyChange("NumberTextPane.textChanged", oldValue, newValue);
		}
	}

	public void undo() {
		if (undoManager.canUndo()) {
			undoManager.undo();
		}
	}

	public void redo() {
		if (undoManager.canRedo()) {
			undoManager.redo();
		}
	}

	private String getFilePath() {
		// WorkspacePath is used as it is, so it must end with a separator.
		return Manager_Config.getString("WorkspacePath") + getName() + ".bsh";
	}

	/** Shows the script file and makes it the baseline; nothing to undo afterwards. */
	public void loadText() {
		String text = "";
		try {
			// A missing or unreadable file is printed and shown as empty text, which also becomes
			// the baseline.
			text = new String(Files.readAllBytes(Paths.get(getFilePath())), Charset.defaultCharset());
		} catch (IOException e) {
			e.printStackTrace();
		}
		setText(text);
		// The baseline is read back from the document rather than taken from text, because the
		// editor kit turns "\r\n" into "\n". Comparing with the raw file text would report a
		// change at once.
		baseline = getDocumentText();
		// Drops setText's own edits, so undo cannot bring back the previous text.
		undoManager.discardAllEdits();
		setCaretPosition(0);
		checkChanged();
	}

	/** Saves to the script file and makes the text the baseline. */
	public void storeText() {
		try {
			storeTextToFile(getFilePath());
			// The baseline moves only after the write succeeded; after an IOException the pane
			// stays changed.
			baseline = getDocumentText();
			checkChanged();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** Writes the text to path with the line ends it was loaded with. */
	public void storeTextToFile(String path) throws IOException {
		// Truncates and overwrites path.
		try (Writer w = new OutputStreamWriter(new FileOutputStream(path), Charset.defaultCharset())) {
			write(w);
		}
	}

	/** Inserts text (ending in "\n") before the caret's line and puts the caret after it. */
	public void insertLineAtCaretPosition(String text) {
		Element root = getDocument().getDefaultRootElement();
		// Start offset of the caret's line. With "a\nb" and the caret in "b", inserting "x\n" at
		// offset 2 gives "a\nx\nb" with the caret at 4.
		int offset = root.getElement(root.getElementIndex(getCaretPosition())).getStartOffset();
		try {
			getDocument().insertString(offset, text, null);
			setCaretPosition(offset + text.length());
		} catch (BadLocationException e) {
			e.printStackTrace();
		}
	}

	private int getGutterWidth() {
		// Room for five digits. The numbers end 8 px before the text, and the grey strip ends 4 px
		// before it.
		return getFont() == null ? 0 : getFontMetrics(getFont()).stringWidth("00000") + 8;
	}

	/** The line numbers live in the left inset. */
	@Override
	public Insets getInsets() {
		// The left inset is widened on a copy, never on the object super returned. The width is
		// recomputed on each call, so a font change takes effect at once.
		Insets in = (Insets) super.getInsets().clone();
		in.left += getGutterWidth();
		return in;
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		Rectangle clip = g.getClipBounds();
		int width = getGutterWidth();
		g.setColor(new Color(0xF0, 0xF0, 0xF0));
		// Only the clipped rows are filled; the last 4 px of the gutter stay as a gap.
		g.fillRect(0, clip.y, width - 4, clip.height);
		g.setColor(Color.GRAY);
		g.setFont(getFont());
		FontMetrics fm = g.getFontMetrics();
		Element root = getDocument().getDefaultRootElement();
		try {
			// Starts at the line shown at the clip's top (x = width lies in the text area) and
			// stops below the clip, so only visible numbers are drawn.
			for (int i = root.getElementIndex(viewToModel2D(new Point(width, clip.y))); i < root.getElementCount(); i++) {
				Rectangle2D r = modelToView2D(root.getElement(i).getStartOffset());
				// modelToView2D gives null while the pane has no size yet.
				if (r == null || r.getY() > clip.y + clip.height) {
					break;
				}
				String s = String.valueOf(i + 1);
				// Line numbers are 1-based and right-aligned, with the baseline at the line top
				// plus the ascent.
				g.drawString(s, width - 8 - fm.stringWidth(s), (int) r.getY() + fm.getAscent());
			}
		} catch (BadLocationException e) {
			e.printStackTrace();
		}
	}
}

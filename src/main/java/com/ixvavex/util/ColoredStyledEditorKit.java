/*
 * Supplies a view factory whose views paint script text in colours by token kind. scan walks the
 * whole text once and tags every character as plain, Java keyword, product keyword, string or
 * comment, using Keyword for word lookups. Each ColoredView caches that tag array, drops it on
 * insert or remove, and rescans lazily when drawing finds it missing or the wrong length. Drawing
 * then splits a range into runs of one kind and paints each run in its colour.
 */
package com.ixvavex.util;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.util.Arrays;

import javax.swing.event.DocumentEvent;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.PlainView;
import javax.swing.text.Segment;
import javax.swing.text.StyledEditorKit;
import javax.swing.text.Utilities;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;

/**
 * 脚本语法着色：Java 关键字、产品关键字（Keyword）、字符串、注释。
 * Colours are only painted by the view (one line per paragraph, no wrapping); the document is
 * never restyled, so undo sees the user's edits alone.
 */
public class ColoredStyledEditorKit extends StyledEditorKit {

	private static final long serialVersionUID = 1L;

	/**
	 * The kinds double as indices into COLORS; PLAIN maps to null and is painted with the
	 * component's foreground instead.
	 */
	private static final byte PLAIN = 0, JAVA = 1, PRODUCT = 2, STRING = 3, COMMENT = 4;

	private static final Color[] COLORS = { null, new Color(0x7F, 0x00, 0x55), new Color(0x00, 0x00, 0xC0),
			new Color(0x2A, 0x00, 0xFF), new Color(0x3F, 0x7F, 0x5F) };

	@Override
	public ViewFactory getViewFactory() {
		return new ViewFactory() {
			public View create(Element elem) {
				return new ColoredView(elem);
			}
		};
	}

	/** Kind of each character of text. */
	private static byte[] scan(String text) {
		int n = text.length();
		byte[] kinds = new byte[n];
		int i = 0;
		while (i < n) {
			char c = text.charAt(i);
			int start = i;
			byte kind = PLAIN;
			if (c == '/' && i + 1 < n && text.charAt(i + 1) == '/') {
				// A line comment runs up to the newline, not including it, or to the end of the
				// text.
				i = text.indexOf('\n', i);
				i = i < 0 ? n : i;
				kind = COMMENT;
			} else if (c == '/' && i + 1 < n && text.charAt(i + 1) == '*') {
				i = text.indexOf("*/", i + 2);
				i = i < 0 ? n : i + 2;
				kind = COMMENT;
			} else if (c == '"' || c == '\'') {
				// A string or char literal ends at the matching quote or at a newline; a backslash
				// skips the next character, so "a\"b" stays one string.
				for (i++; i < n && text.charAt(i) != c && text.charAt(i) != '\n'; i++) {
					if (text.charAt(i) == '\\') {
						i++;
					}
				}
				// Includes the closing quote, capped at n when the literal runs off the end.
				i = Math.min(i + 1, n);
				kind = STRING;
			} else if (Character.isJavaIdentifierPart(c)) {
				// Digits count as identifier parts, so a number such as 42 becomes one plain word.
				while (i < n && Character.isJavaIdentifierPart(text.charAt(i))) {
					i++;
				}
				String word = text.substring(start, i);
				kind = Keyword.isJava(word) ? JAVA : Keyword.isProduct(word) ? PRODUCT : PLAIN;
			} else {
				i++;
			}
			// Every branch moves i forward by at least one, so the loop always ends.
			Arrays.fill(kinds, start, i, kind);
		}
		return kinds;
	}

	private static class ColoredView extends PlainView {

		/** Kinds of the whole text, dropped on every change. */
		private byte[] kinds;

		ColoredView(Element elem) {
			super(elem);
		}

		@Override
		public void insertUpdate(DocumentEvent e, Shape a, ViewFactory f) {
			kinds = null;
			super.insertUpdate(e, a, f);
		}

		@Override
		public void removeUpdate(DocumentEvent e, Shape a, ViewFactory f) {
			kinds = null;
			super.removeUpdate(e, a, f);
		}

		@Override
		protected float drawUnselectedText(Graphics2D g, float x, float y, int p0, int p1)
				throws BadLocationException {
			// The length test forces a rescan whenever the cached array no longer matches the
			// document's size.
			if (kinds == null || kinds.length != getDocument().getLength()) {
				kinds = scan(getDocument().getText(0, getDocument().getLength()));
			}
			Segment s = new Segment();
			for (int p = p0, q; p < p1; p = q) {
				// Extends q while the kind stays the same, giving one run; for example, kinds P P
				// J J in p0..p1 are painted as two runs.
				for (q = p + 1; q < p1 && kinds[q] == kinds[p]; q++) {
				}
				g.setColor(kinds[p] == PLAIN ? getContainer().getForeground() : COLORS[kinds[p]]);
				getDocument().getText(p, q - p, s);
				// Passes the run's document offset p so tabs expand correctly, and takes back the
				// x at which the next run starts.
				x = Utilities.drawTabbedText(s, x, y, g, this, p);
			}
			return x;
		}
	}
}

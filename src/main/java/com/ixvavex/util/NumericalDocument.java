/*
 * Filters typing in a numeric field: each insertion is tried on a copy of the current text and
 * kept only when the subclass accepts the whole result; a refused insertion is dropped without any
 * error.
 */
package com.ixvavex.util;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * 数字输入框的文档：只接受使结果文本合法的输入（见各嵌套类）。
 */
public abstract class NumericalDocument extends PlainDocument {

	private static final long serialVersionUID = 1L;

	/** Whether the whole text after the insertion is allowed. */
	protected abstract boolean accept(String text);

	@Override
	public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
		// Building the candidate text first lets a digit typed mid-text be checked in place; null
		// input inserts nothing.
		if (str != null && accept(new StringBuilder(getText(0, getLength())).insert(offs, str).toString())) {
			super.insertString(offs, str, a);
		}
	}

	/** 仅允许非负数：只有数字 0-9。 */
	public static class Doc_NonnegativeNumber extends NumericalDocument {
		private static final long serialVersionUID = 1L;

		@Override
		protected boolean accept(String text) {
			return text.matches("[0-9]*");
		}
	}

	/** 非负整数，且不大于 max（含 max）。 */
	public static class Doc_NonnegativeInteger_LimitMax extends NumericalDocument {
		private static final long serialVersionUID = 1L;

		private final int max;

		public Doc_NonnegativeInteger_LimitMax(int max) {
			this.max = max;
		}

		@Override
		protected boolean accept(String text) {
			// Ten digits at most keep Long.parseLong from overflowing; with max 100, "100" passes
			// and "101" is dropped.
			return text.matches("[0-9]{0,10}") && (text.isEmpty() || Long.parseLong(text) <= max);
		}
	}
}

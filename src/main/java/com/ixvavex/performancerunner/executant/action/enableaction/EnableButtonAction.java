/*
 * Base for Swing actions whose enabled state subclasses compute on demand, refreshed when an
 * enabled property change is fired.
 */
package com.ixvavex.performancerunner.executant.action.enableaction;

import javax.swing.AbstractAction;
import javax.swing.Icon;

/**
 * 基础抽象按钮事件。
 */
public abstract class EnableButtonAction extends AbstractAction {
	private static final long serialVersionUID = 1L;

	public EnableButtonAction(String text) {
		super(text);
	}

	public EnableButtonAction(Icon icon) {
		super("", icon);
	}

	@Override
	public abstract boolean isEnabled();

	/**
	 * Notifies listeners so that the enabled state is queried again.
	 */
	public final void firePropertyChange() {
		// The old and new values only need to differ so that the event is actually delivered.
		firePropertyChange("enabled", true, false);

	}

}

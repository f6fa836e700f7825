/*
 * Callback contract that runs an action on one untyped argument.
 */
package com.ixvavex.ipspoofer.frame.listener;

public interface IConfirmAction {
	void performAction(final Object object);
}

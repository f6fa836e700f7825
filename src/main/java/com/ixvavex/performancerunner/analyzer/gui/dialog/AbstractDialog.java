/*
 * Base for blocking dialogs: modality is switched on before any subclass constructor builds its
 * content.
 */
package com.ixvavex.performancerunner.analyzer.gui.dialog;

import javax.swing.JDialog;

/**
 * 对话框基类：默认模态，setVisible(true) 在对话框关闭后才返回。
 */
public abstract class AbstractDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	protected AbstractDialog() {
		setModal(true);
	}
}

package com.ixvavex.ipspoofer.frame;

import java.util.ArrayDeque;
import java.util.Deque;

import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * 网卡IP设置向导窗口：第一页为网卡选择，下一步/上一步以页面栈切换
 */
public class IPSpooferWizardFrame extends JFrame {

	private final IPSpooferWizard iPSpooferWizard;

	/** 之前显示过的页面，最近的在栈顶 */
	private final Deque<JPanel> panels = new ArrayDeque<JPanel>();

	public IPSpooferWizardFrame(IPSpooferWizard wizard) {
		// The wizard is kept first: the first page reads it while it is built.
		iPSpooferWizard = wizard;
		setContentPane(new IPSpooferWizardPanel_1(this));
	}

	public IPSpooferWizard getiPSpooferWizard() {
		return iPSpooferWizard;
	}

	/**
	 * 保存当前页面并显示新页面
	 */
	public void PushAndShowPanel(JPanel p) {
		// The current page is pushed before it is replaced, so PopAndShowPanel returns to it. The
		// cast assumes the content pane is always a JPanel.
		panels.push((JPanel) getContentPane());
		showPanel(p);
	}

	/**
	 * 丢弃当前页面，显示上一个页面
	 */
	public void PopAndShowPanel() {
		// Popping an empty stack throws NoSuchElementException, so this call must follow an
		// earlier PushAndShowPanel.
		showPanel(panels.pop());
	}

	private void showPanel(JPanel p) {
		setContentPane(p);
		// The content pane is swapped on a frame that may already be visible, so it must be laid
		// out again and repainted.
		revalidate();
		repaint();
	}
}

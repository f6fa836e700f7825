/*
 * Titled panel that stacks a non-floating toolbar holding a title label, a row of caller-added
 * buttons, and a scroll pane whose view callers can swap. Buttons are inserted ahead of a trailing
 * glue, so they keep their add order on the left.
 */
package com.ixvavex.performancerunner.analyzer.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;

public class JTitlePane extends JPanel {

	private static final long serialVersionUID = 1L;

	/**
	 * Only stored and returned here; no layout or painting code reads it.
	 */
	private int index;

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	private JLabel titleLabel;

	private Box buttonPane;

	private JScrollPane scrollPane;

	/**
	 * Create the panel.
	 */
	public JTitlePane() {
		setLayout(new BorderLayout(0, 0));

		Box verticalBox = Box.createVerticalBox();
		add(verticalBox, BorderLayout.NORTH);

		JToolBar horizontalBox = new JToolBar(JToolBar.HORIZONTAL);
		horizontalBox.setFloatable(false);
		verticalBox.add(horizontalBox);

		titleLabel = new JLabel("This is My title");
		horizontalBox.add(titleLabel);

		Component glue = Box.createGlue();
		horizontalBox.add(glue);

		buttonPane = Box.createHorizontalBox();
		verticalBox.add(buttonPane);

		Component glue1 = Box.createGlue();
		buttonPane.add(glue1);

		JPanel mainPane = new JPanel();
		mainPane.setBackground(Color.white);
		scrollPane = new JScrollPane(mainPane);
		add(scrollPane, BorderLayout.CENTER);

		setPreferredSize(new Dimension(200, 200));
	}

	public void setTitle(String title) {
		titleLabel.setText(title);
	}

	public void addButton(JButton button) {
		// Inserting at count minus one keeps the glue last: with only the glue present the first
		// button goes to index 0, and with one button plus the glue the next goes to index 1.
		buttonPane.add(button, buttonPane.getComponentCount() - 1);
	}

	public void setCenterPane(JComponent comp) {
		scrollPane.setViewportView(comp);
		scrollPane.updateUI();
	}

}

/*
 * Component that paints its text rotated to run bottom-to-top and reports a preferred size with
 * width and height swapped to fit.
 */
package com.ixvavex.performancerunner.analyzer.gui.graph;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JComponent;
import javax.swing.UIManager;

/**
 * 竖排标签：文字逆时针旋转 90° 自下而上书写，用作纵轴标题。
 */
public class VerticalTextLabel extends JComponent {

	private static final long serialVersionUID = 1L;

	private String text = "";

	public VerticalTextLabel() {
		setFont(UIManager.getFont("Label.font"));
	}

	public void setText(String text) {
		// Null is stored as an empty string. The preferred size depends on the text, so the layout
		// is revalidated.
		this.text = text == null ? "" : text;
		revalidate();
		repaint();
	}

	public String getText() {
		return text;
	}

	@Override
	public Dimension getPreferredSize() {
		FontMetrics fm = getFontMetrics(getFont());
		// Example: a 14 px line height and 60 px of text give 18 x 64.
		return new Dimension(fm.getHeight() + 4, fm.stringWidth(text) + 4);
	}

	@Override
	protected void paintComponent(Graphics g) {
		// Works on a copy so the translate and rotate do not leak into the caller's Graphics.
		Graphics2D g2d = (Graphics2D) g.create();
		g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		g2d.setFont(getFont());
		g2d.setColor(getForeground());
		FontMetrics fm = g2d.getFontMetrics();
		// Puts the baseline start so the glyphs are centred across the width and the text is
		// centred vertically. Height 100 and text width 60 start at y 80 and end at y 20.
		g2d.translate((getWidth() + fm.getAscent() - fm.getDescent()) / 2, (getHeight() + fm.stringWidth(text)) / 2);
		g2d.rotate(-Math.PI / 2);
		g2d.drawString(text, 0, 0);
		g2d.dispose();
	}
}

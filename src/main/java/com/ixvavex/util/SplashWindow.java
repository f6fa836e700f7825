/*
 * Shows an image centred on screen with text drawn over it, then blocks the calling thread for the
 * given time and disposes the window.
 */
package com.ixvavex.util;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JWindow;

/**
 * 启动画面：居中显示图片并在其上绘制文字，停留指定毫秒后关闭（构造时阻塞）。
 */
public class SplashWindow extends JWindow {

	private static final long serialVersionUID = 1L;

	/** 一段要画在图片上的文字；point 是从图片左上角量起的基线位置。 */
	public static class DrawString {
		public Font font;
		public Point point;
		public Color color;
		public String string;
	}

	public SplashWindow(String image, int millis, final DrawString[] texts) {
		JLabel label = new JLabel(new ImageIcon(image)) {
			private static final long serialVersionUID = 1L;

			@Override
			protected void paintComponent(Graphics g) {
				super.paintComponent(g);
				// Drawn after the image so the texts appear on top, in array order, later entries
				// over earlier ones.
				for (DrawString ds : texts) {
					g.setFont(ds.font);
					g.setColor(ds.color);
					g.drawString(ds.string, ds.point.x, ds.point.y);
				}
			}
		};
		getContentPane().add(label);
		pack();
		setLocationRelativeTo(null);
		setVisible(true);
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			// Restores the interrupt flag so callers can still see it; the window then closes
			// early.
			Thread.currentThread().interrupt();
		}
		dispose();
	}
}

/*
 * Renders a 2D chart into an offscreen RGB image stored in the inherited image field, leaving the
 * axis marks and the plotted data to subclasses through drawV_mark, drawH_mark and drawGraph. The
 * resize and mouse-enter listeners registered in the constructor record the new component size and
 * derive the plot size from it with fixed margins. They then recompute the axis scales, rebuild
 * the image and request a repaint. repaintImage does nothing until both stored dimensions are
 * positive.
 */
package com.ixvavex.performancerunner.analyzer.gui.graph;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

/**
 * 抽象的二维图表基类，该类不实现{@linkplain #paintComponent(java.awt.Graphics)}方法，
 * 而是通过{@linkplain #drawGraph(Graphics2D)},{@linkplain #drawH_mark(Graphics2D, int, int)}
 * {@linkplain #drawV_mark(Graphics2D, int, int)}将图表绘制到缓存图像中
 * 
 */
public abstract class Base2DGraph extends BaseGraph {

	private static final long serialVersionUID = 1L;

	public Base2DGraph() {
		addComponentListener(new ComponentAction());
		addMouseListener(new MouseAction());
	}

	/**
	 * 将被设置为final，不允许其他子类覆盖
	 */
	@Override
	final protected void repaintImage() {
		// BufferedImage rejects a zero or negative width or height, so nothing is drawn before the
		// first real size is known.
		if (oldWidth > 0 && oldHeight > 0) {
			image = new BufferedImage(oldWidth, oldHeight,
					BufferedImage.TYPE_INT_RGB);
			Graphics2D g2d = image.createGraphics();
			g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
					RenderingHints.VALUE_ANTIALIAS_ON);
			g2d.setRenderingHint(RenderingHints.KEY_DITHERING,
					RenderingHints.VALUE_DITHER_DISABLE);
			g2d.setFont(new Font(g2d.getFont().getName(), Font.PLAIN, 10));
			FontMetrics fm = g2d.getFontMetrics();
			// The width of 'w' serves subclasses as a per-character estimate for laying out
			// labels, and the ascent serves as the label height.
			int fw = fm.charWidth('w');
			int fh = fm.getAscent();

			// 清除面板背景色
			g2d.setColor(getBackground());
			g2d.fillRect(0, 0, oldWidth, oldHeight);

			// The whole image is first filled with the panel colour, then the plot rectangle at
			// (x, y) of size w by h is filled and outlined on top of it.
			g2d.setColor(BG_COLOR);
			g2d.fillRect(x, y, w, h);

			g2d.setStroke(BOLD_STROKE);
			g2d.setColor(Color.black);
			g2d.drawRect(x, y, w, h);

			// The marks are drawn before the data, so the data lines and points are painted over
			// any grid lines.
			drawV_mark(g2d, fw, fh);
			drawH_mark(g2d, fw, fh);
			drawGraph(g2d);
			g2d.dispose();
		}
	}

	class MouseAction extends MouseAdapter {

		@Override
		public void mouseEntered(MouseEvent e) {
			// The plot width leaves an 85 pixel margin and the plot height a 25 pixel margin, so a
			// 600 by 400 component gives w = 515 and h = 375; the scale is recomputed only for an
			// axis whose size changed.
			if (getWidth() != oldWidth) {
				oldWidth = getWidth();
				w = oldWidth - 85;
				calculateX();
			}
			if (getHeight() != oldHeight) {
				oldHeight = getHeight();
				h = oldHeight - 25;
				calculateY();
			}

			componentPropertyChanger();
			repaintImage();
			repaint();
		}
	}

	/**
	 * Applies the same size update as MouseAction, but runs whenever the component is resized.
	 */
	class ComponentAction extends ComponentAdapter {
		@Override
		public void componentResized(ComponentEvent e) {
			if (getWidth() != oldWidth) {
				oldWidth = getWidth();
				w = oldWidth - 85;
				calculateX();
			}
			if (getHeight() != oldHeight) {
				oldHeight = getHeight();
				h = oldHeight - 25;
				calculateY();
			}

			componentPropertyChanger();
			repaintImage();
			repaint();
		}
	}
}

/*
 * Hands out colours in a fixed cycle of twelve; the thirteenth call returns the first colour
 * again.
 */
package com.ixvavex.performancerunner.analyzer.gui.util;

import java.awt.Color;

/**
 * 颜色管理器：每次 getRGB() 依次给出调色板中的下一种颜色，用完后循环。
 */
public class ColorManager {

	private static final Color[] PALETTE = { new Color(0, 0, 255), new Color(255, 0, 0),
			new Color(0, 160, 0), new Color(255, 128, 0), new Color(128, 0, 255),
			new Color(0, 160, 160), new Color(192, 0, 128), new Color(128, 128, 0),
			new Color(0, 96, 192), new Color(160, 64, 0), new Color(96, 96, 96),
			new Color(255, 0, 255) };

	private int index;

	/**
	 * Synchronized because one instance can be shared, as ProjectBean's static manager is by every
	 * project.
	 */
	public synchronized Color getRGB() {
		Color color = PALETTE[index];
		index = (index + 1) % PALETTE.length;
		return color;
	}
}

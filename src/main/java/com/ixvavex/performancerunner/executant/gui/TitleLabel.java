/*
 * Shows text in a shared bold 14-point font over a gray fill that is painted on every repaint.
 */
package com.ixvavex.performancerunner.executant.gui;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;

import javax.swing.JLabel;

public class TitleLabel extends JLabel {

	private static final long serialVersionUID = 1L;
	
	/** 字体 */
	private static Font FONT = new Font("\ufffd\ufffd\ufffd\ufffd", Font.BOLD, 14);
	
	/**
	 * 默认构造函数
	 * */
	public TitleLabel() {
		this("New Label");
	}
	
	/**
	 * 构造函数
	 * @param text 文本
	 * */
	public TitleLabel(String text) {
		super(text);
		setFont(FONT);
	}
	
	
	/**
	 * 绘图
	 * @param g 画笔
	 * */
	@Override
	protected void paintComponent(Graphics g) {
		g.setColor(new Color(160, 160, 160));
		// The fill is painted before the label's own painting, so the text lands on the gray even
		// when the label is not opaque.
		g.fillRect(0, 0, super.getWidth(), getHeight());
		super.paintComponent(g);
	}
}

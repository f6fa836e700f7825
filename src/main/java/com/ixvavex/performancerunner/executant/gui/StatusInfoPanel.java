/*
 * Shows a white 9×2 grid of run status captions, each beside a bold value label. The value labels
 * start at "0", or "00:00:00" for the timer, and are held only in local variables, not in fields.
 * The cells fill left to right: two gray headers, six caption and value pairs and four struts, 18
 * in all, which exactly fills the 9 by 2 grid.
 */
package com.ixvavex.performancerunner.executant.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridLayout;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * 场景运行状态信息
 */
public class StatusInfoPanel extends JPanel {

	private static final long serialVersionUID = 1L;
	
	public StatusInfoPanel() {
		this.setBackground(Color.WHITE);
		this.setLayout(new GridLayout(9,2));
		TitleLabel label_3 = new TitleLabel("\ufffd\ufffd\ufffd\ufffd\u05f4\u032c");
		// Only the two header labels are opaque, so only they show the gray background.
		label_3.setOpaque(true);
		label_3.setBackground(Color.GRAY);
		add(label_3);
		TitleLabel label_1 = new TitleLabel("\u05f4\u032c\u05b5");
		label_1.setOpaque(true);
		label_1.setBackground(Color.GRAY);
		add(label_1);
		
		JLabel lblRunvuser = new JLabel("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u00fb\ufffd");
		add(lblRunvuser);
		
		JLabel label_10 = new TitleLabel("0");
		add(label_10);
		
		JLabel lblRunTime = new JLabel("\ufffd\ufffd\ufffd\ufffd\u02b1\ufffd\ufffd");
		add(lblRunTime);
		
		JLabel label_13 = new TitleLabel("00:00:00");
		add(label_13);
		
		JLabel label_15 = new JLabel("\u00ff\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
		add(label_15);
		
		JLabel label_16 = new TitleLabel("0");
		add(label_16);
		
		JLabel lblTreadTransaction = new JLabel("\u0368\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
		add(lblTreadTransaction);
		
		JLabel label_7 = new TitleLabel("0");
		add(label_7);
		
		JLabel lblFaildTransaction = new JLabel("\u02a7\ufffd\u0735\ufffd\ufffd\ufffd\ufffd\ufffd");
		add(lblFaildTransaction);
		
		JLabel label_8 = new TitleLabel("0");
		add(label_8);
		
		JLabel lblRunerrors = new JLabel("\ufffd\ufffd\ufffd\ufffd");
		add(lblRunerrors);
		
		JLabel runErrors = new TitleLabel("0");
		add(runErrors);
		
		// These four struts take the last two rows, so the pairs above stay in the top seven rows.
		Component verticalStrut = Box.createVerticalStrut(20);
		add(verticalStrut);
		verticalStrut = Box.createVerticalStrut(20);
		add(verticalStrut);
		verticalStrut = Box.createVerticalStrut(20);
		add(verticalStrut);
		verticalStrut = Box.createVerticalStrut(20);
		add(verticalStrut);
	}
}

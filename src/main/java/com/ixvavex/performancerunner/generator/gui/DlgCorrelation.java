/*
 * Builds a modal dialog that shows recorded and replayed response body and cookie text, with a
 * check box for each extracted body value and for each cookie name. The constructor lays out two
 * sections through addSection, which returns the check boxes in the same order as the names. OK
 * copies their states index by index into the caller's boolean arrays, sets the flag and closes
 * the dialog. Cancel or the close button leave the arrays untouched, and callers read the arrays
 * and isOK after the constructor returns.
 */
package com.ixvavex.performancerunner.generator.gui;

import com.ixvavex.util.StringManager;
import com.ixvavex.util.WindowUtil;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * 关联分析对话框(模态)：显示对象名、录制与回放时的响应体和Set-Cookie，
 * 每个变化了的值(bodyExtract)和cookie名各有一个复选框。
 * On OK the ticks are written back into bodyChecked[] / cookieChecked[] and isOK() is true.
 */
public class DlgCorrelation extends JDialog
{
	private static final long serialVersionUID = 1L;
	/**
	 * Stays false unless OK is pressed, so closing the dialog any other way reports a cancel.
	 */
	private boolean bOK = false;

	/**
	 * Precondition: bodyChecked must be at least as long as bodyExtract and cookieChecked at least
	 * as long as cookieName, since both are read for the initial states and written on OK; a
	 * shorter array throws ArrayIndexOutOfBoundsException.
	 */
	public DlgCorrelation(Frame owner, String objectName, String recordBodySnapshot, String replayBodySnapshot,
			String[] bodyExtract, boolean[] bodyChecked, String recordCookieSnapshot, String replayCookieSnapshot,
			String[] cookieName, boolean[] cookieChecked)
	{
		// Modal: the constructor returns only after the dialog is closed (setVisible at the end).
		super(owner, true);
		setTitle(StringManager.getSringById("GeneratorFrame.Menubar.Run.Correlation"));
		Container ctn = getContentPane();
		ctn.setLayout(new BorderLayout(5, 5));
		ctn.add(new JLabel(StringManager.getSringById("DlgCorrelation.Label.Object") + objectName), BorderLayout.NORTH);

		// Two rows: the body section above and the cookie section below, each taking half the
		// height.
		JPanel center = new JPanel(new GridLayout(2, 1, 5, 5));
		JCheckBox[] cbBody = addSection(center, "DlgCorrelation.Border.RecordBody", recordBodySnapshot,
				"DlgCorrelation.Border.ReplayBody", replayBodySnapshot, bodyExtract, bodyChecked);
		JCheckBox[] cbCookie = addSection(center, "DlgCorrelation.Border.RecordCookie", recordCookieSnapshot,
				"DlgCorrelation.Border.ReplayCookie", replayCookieSnapshot, cookieName, cookieChecked);
		ctn.add(center, BorderLayout.CENTER);

		JButton btOK = new JButton(StringManager.getSringById("OptionPane.okButtonText"));
		JButton btCancel = new JButton(StringManager.getSringById("OptionPane.cancelButtonText"));
		JPanel south = new JPanel();
		south.add(btOK);
		south.add(btCancel);
		ctn.add(south, BorderLayout.SOUTH);

		btOK.addActionListener(e ->
		{
			// 只有确定时才把勾选状态写回调用者的数组
			for(int i = 0; i < cbBody.length; i++)
				bodyChecked[i] = cbBody[i].isSelected();
			for(int i = 0; i < cbCookie.length; i++)
				cookieChecked[i] = cbCookie[i].isSelected();
			bOK = true;
			// Sends a closing event instead of disposing directly, so OK goes through the same
			// DISPOSE_ON_CLOSE path as the window's close button.
			dispatchEvent(new WindowEvent(this, WindowEvent.WINDOW_CLOSING));
		});
		btCancel.addActionListener(e -> dispatchEvent(new WindowEvent(this, WindowEvent.WINDOW_CLOSING)));

		setSize(760, 560);
		// Disposing on close ends the blocking modal setVisible call and releases the window.
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		setLocationRelativeTo(owner);
		WindowUtil.registerEscapeKey(this);
		// All layout and listeners must be in place before this call, since it blocks until the
		// dialog closes.
		setVisible(true);
	}

	/**
	 * Adds the recorded and replayed text side by side, with one check box per name below them.
	 * A snapshot may be null (no Set-Cookie) and the name list may be empty.
	 */
	private static JCheckBox[] addSection(JPanel parent, String recordId, String record, String replayId,
			String replay, String[] names, boolean[] checked)
	{
		JPanel texts = new JPanel(new GridLayout(1, 2, 5, 5));
		// Pairs each border title ID with its text, recording first and replay second, so the left
		// column is the recording.
		String[][] parts = {{recordId, record}, {replayId, replay}};
		for(String[] part : parts)
		{
			// JTextArea accepts null text and shows it as empty, which covers a missing Set-Cookie
			// snapshot.
			JTextArea ta = new JTextArea(part[1]);
			ta.setEditable(false);
			JScrollPane sp = new JScrollPane(ta);
			sp.setBorder(BorderFactory.createTitledBorder(StringManager.getSringById(part[0])));
			texts.add(sp);
		}
		// Zero rows with one column lets the grid grow one check box per line.
		JPanel boxes = new JPanel(new GridLayout(0, 1));
		JCheckBox[] cb = new JCheckBox[names.length];
		for(int i = 0; i < names.length; i++)
		{
			cb[i] = new JCheckBox(names[i], checked[i]);
			boxes.add(cb[i]);
		}
		JScrollPane spBoxes = new JScrollPane(boxes);
		// Width 0 lets BorderLayout stretch the box list across the section; the height fixes it
		// at 80 pixels, and it scrolls when there are more names.
		spBoxes.setPreferredSize(new Dimension(0, 80));
		JPanel section = new JPanel(new BorderLayout());
		section.add(texts, BorderLayout.CENTER);
		section.add(spBoxes, BorderLayout.SOUTH);
		parent.add(section);
		return cb;
	}

	public boolean isOK()
	{
		return bOK;
	}
}

/*
 * Shows a shared modal dialog with a caption and a 0 to 100 percent bar while a task runs on its
 * own thread. showDialog resets the bar and caption, stores the task and blocks in setVisible.
 * Showing the dialog starts a new thread for the stored task, which reports progress through
 * setProgressValue and setProgressText and must hide the dialog to return control to the caller.
 * The user cannot close the dialog from the window frame.
 */
package com.ixvavex.performancerunner.analyzer.gui.dialog;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.Box;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JProgressBar;

/**
 * <DL>
 * <DT><b>ProgressDialog of Analyzer Dialog.</b></DT>
 * <DD></DD>
 * </DL>
 *
 */
public class ProgressDialog extends JDialog {
	
	/**
	 * Built on first use by getInstance and reused for every task.
	 */
	private static ProgressDialog instance;
	private JProgressBar progressBar;
	private JLabel label = new JLabel();
	private Runnable task;
	
	private static final long serialVersionUID = 1L;
	
	public static synchronized ProgressDialog getInstance(){
		if(instance == null){
			instance = new ProgressDialog();
		}
		return instance;
	}

	private ProgressDialog() {
		
		// Frame close requests are also swallowed in processEvent, so only the task ends the
		// dialog.
		setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
		
		setBounds(100, 100, 582, 187);
		setModal(true);
		setResizable(false);
		Box verticalBox = Box.createVerticalBox();
		getContentPane().add(verticalBox, BorderLayout.CENTER);
		
		Component verticalGlue = Box.createGlue();
		verticalBox.add(verticalGlue);
		verticalBox.add(label);
		
		Component verticalStrut = Box.createVerticalStrut(20);
		verticalBox.add(verticalStrut);
		
		progressBar = new JProgressBar();
		verticalBox.add(progressBar);
		
		progressBar.setPreferredSize(new Dimension(100,40));
		
		Component verticalGlue_1 = Box.createGlue();
		verticalBox.add(verticalGlue_1);
		
		Component horizontalStrut = Box.createHorizontalStrut(20);
		getContentPane().add(horizontalStrut, BorderLayout.EAST);
		
		Component horizontalStrut_1 = Box.createHorizontalStrut(20);
		getContentPane().add(horizontalStrut_1, BorderLayout.WEST);
		
		progressBar.setMaximum(100);
		progressBar.setMinimum(0);
		progressBar.setStringPainted(true);
		
		// 对话框显示后才启动任务，任务很快结束时也能把对话框关掉
		addComponentListener(new ComponentAdapter() {
			public void componentShown(ComponentEvent e) {
				// Each showing starts a fresh thread for whatever task is stored at that moment.
				new Thread(task).start();
			}
		});
	}
	
	
	protected void processEvent(AWTEvent e) {
		// Matching on the event's parameter string drops WINDOW_CLOSING events before any listener
		// sees them.
		if (e.paramString().startsWith("WINDOW_CLOSING")) {
			return;
		}
		super.processEvent(e);
	}
	
	/**
	 * The task starts once the dialog is showing, so the modal setVisible call, which blocks, is
	 * always ended by the task hiding the dialog; the task should update the bar and label through
	 * the event thread.
	 */
	public void showDialog(Runnable run){
		// Resets the bar and caption so a reused dialog does not open with the previous run's
		// value and text.
		progressBar.setValue(0);
		label.setText("");
		task = run;
		setVisible(true);
	}
	
	public void setProgressValue(int newValue){
		progressBar.setValue(newValue);
	}
	
	public void setProgressText(String text){
		label.setText(text);
	}
	
	
	/**
	 * Builds a dialog without showing it.
	 */
	public static void main(String[] args) {
		new ProgressDialog();
	}
}

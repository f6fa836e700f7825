/*
 * Lets the user pick entries to add from a list of candidates, with one check box per candidate,
 * in a single shared modal dialog. A caller passes the already-added names and the offered names
 * to showGroupDialog, which rebuilds mainPane and blocks in setVisible until a button hides the
 * dialog. The caller then reads getSelectProjects. The OK and Cancel buttons share one action that
 * fills or clears selectProjects before hiding the dialog, and OK keeps the dialog open while
 * nothing is ticked.
 */
package com.ixvavex.performancerunner.analyzer.gui.dialog;

import com.ixvavex.performancerunner.executant.gui.ExecutantFrame;
import com.ixvavex.performancerunner.executant.gui.TitleLabel;
import com.ixvavex.util.StringManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.util.LinkedList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * <DL>
 * <DT><b>AddGroupDialog of analyzer.</b></DT>
 * <DD></DD>
 * </DL>
 *
 */
public class Dialog_AddGroup extends AbstractDialog{
	
	private static final long serialVersionUID = 1L;

	/**
	 * Names of the ticked boxes, in panel order. It is cleared on every show and on Cancel, so it
	 * is empty after Cancel or after a close from the title bar.
	 */
	private List<String> selectProjects = new LinkedList<String>();
	
	/**
	 * Returns the live list itself, so its contents change on the next show or button press.
	 */
	public List<String> getSelectProjects() {
		return selectProjects;
	}

	private JPanel mainPane = new JPanel();

	/**
	 * A singleton instance of AddGroup Dialog for analyzer.   
	 */
	private static Dialog_AddGroup instance;
	
	/**
	 * Synchronized so that concurrent first calls still build just one dialog.
	 */
	public static synchronized Dialog_AddGroup getInstance() {
		if (instance == null) {
			instance = new Dialog_AddGroup();
		}
		return instance;
	}
	
			
	/**
	 * Builds its own instance rather than the singleton and shows it with no check boxes.
	 */
	public static void main(String[] args) {
		try {
			Dialog_AddGroup dialog = new Dialog_AddGroup();
			dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			dialog.setVisible(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Dialog JCheckBox data of loading analyzer case. 
	 * 
	 * @param caseList	List of cases already added.
	 * @param resultList  List of cases that can be offered.
	 * @return if load data successed,return true else return false.
	 */
	public boolean showGroupDialog(List<String> caseList,List<String> resultList){
		// Boxes from the previous show are dropped first, so each call lists only the current
		// candidates.
		mainPane.removeAll();
		selectProjects.clear();
		boolean hasVisibleComponet = false;
		for (String result : resultList) {
			// Already-added names are skipped; for example, candidates [a, b, c] with [b] already
			// added give boxes a and c. Duplicate candidates give duplicate boxes.
			if (caseList.contains(result)) {
				continue;
			}
			hasVisibleComponet = true;
			JCheckBox box = new JCheckBox(result);
			box.setBorder(null);
			box.setOpaque(false);
			box.setPreferredSize(new Dimension(300,25));
			mainPane.add(box);
		}
		// If every candidate was skipped, or resultList is empty, only a message shows and the
		// dialog stays hidden.
		if (!hasVisibleComponet) {
			JOptionPane.showMessageDialog(ExecutantFrame.getInstance(), 
					StringManager.getSringById("no scenario can be imported"), 
					StringManager.getSringById("prompt.information"), 
					JOptionPane.INFORMATION_MESSAGE);
			return false;
		}else {
			// The dialog is modal, so this call returns only after a button hides it; true then
			// means the dialog was shown, not that anything was picked.
			this.setVisible(hasVisibleComponet);
			return hasVisibleComponet;
		}
	}
	
	private void collectSelectedProjects(){
		int count = mainPane.getComponentCount();
		selectProjects.clear();
		for (int i = 0; i < count; i++) {
			// The cast holds because showGroupDialog puts nothing but check boxes into mainPane.
			JCheckBox box = (JCheckBox)mainPane.getComponent(i);
			if (box.isSelected()) {
				selectProjects.add(box.getText());
			}
		}
	}

	/**
	 * Create the dialog. 
	 */
	private Dialog_AddGroup() {
		setModal(true);
		setResizable(false);
		setTitle(StringManager.getSringById("AddGroupDialog.title"));
		getContentPane().setLayout(new BorderLayout(0, 5));
		setBounds(100, 100, 299, 291);
		{
			JPanel buttonPane = new JPanel();
			buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
			getContentPane().add(buttonPane, BorderLayout.SOUTH);
			AddGroupDialog_ButtonAction action = new AddGroupDialog_ButtonAction();
			
			{
				JButton okButton = new JButton(StringManager.getSringById("AddGroupDialog.button.ok"));
				okButton.setActionCommand("OK");
				okButton.addActionListener(action);
				buttonPane.add(okButton);
				// Makes the Enter key press OK.
				getRootPane().setDefaultButton(okButton);
			}
			{
				JButton cancelButton = new JButton(StringManager.getSringById("AddGroupDialog.button.cancel"));
				cancelButton.setActionCommand("Cancel");
				cancelButton.addActionListener(action);
				buttonPane.add(cancelButton);
			}
		}
		JScrollPane scrollPane = new JScrollPane();
		scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		getContentPane().add(scrollPane,BorderLayout.CENTER);
		TitleLabel label = new TitleLabel(StringManager.getSringById("AddGroupDialog.label.titleLabel"));
		getContentPane().add(label,BorderLayout.NORTH);
		mainPane.setBackground(Color.WHITE);
		// A vertical box stack lists one check box per row inside the scroll pane, which never
		// scrolls sideways.
		mainPane.setLayout(new BoxLayout(mainPane, BoxLayout.Y_AXIS));
		
		scrollPane.setViewportView(mainPane);
		
	}
	
	class AddGroupDialog_ButtonAction extends AbstractAction{

		private static final long serialVersionUID = 1L;
		
		@Override
		public void actionPerformed(ActionEvent e) {
			// Both buttons share this action, and the branch is chosen by the command string set
			// on each button in the constructor.
			if (e.getActionCommand().equals("Cancel")) {
				selectProjects.clear();
				setVisible(false);
			}else if (e.getActionCommand().equals("OK")) {
				collectSelectedProjects();
				// With nothing ticked, the dialog stays up after the message, so OK closes it only
				// when the selection is non-empty.
				if (selectProjects.isEmpty()) {
					JOptionPane.showMessageDialog(ExecutantFrame.getInstance(), 
							StringManager.getSringById("please select a project"), 
							StringManager.getSringById("prompt.information"), 
							JOptionPane.INFORMATION_MESSAGE);
				}else {
					setVisible(false);
				}
			}
		}
		
	}

}

/*
 * Shows one shared dialog that lists a project's rendezvous beans and lets the user edit each
 * bean's mode and timeout. The mode is 0 or 1, picked with two radio buttons, and the timeout is
 * shown in seconds. showDialog loads the project's list into the list model and puts the first
 * bean into the fields. Picking another row first writes the fields back into the previous bean
 * through saveInfo, then loads the new bean. Closing by the button or the window also calls
 * saveInfo before hiding. currentBean is the state that links the fields to the bean being edited.
 */
package com.ixvavex.performancerunner.analyzer.gui.dialog;

import com.ixvavex.performancerunner.executant.action.ExecutantBaseAction;
import com.ixvavex.performancerunner.executant.gui.bean.ProjectBean;
import com.ixvavex.performancerunner.executant.gui.bean.RendezvousBean;
import com.ixvavex.util.StringManager;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * 集合点对话框
 */
public class RendezvousDialog extends AbstractDialog {
	private static final long serialVersionUID = 1L;
	private JList list;
	/**
	 * Bean whose values the radio buttons and text field show and that saveInfo writes into; it
	 * stays null until a row is selected or showDialog finds a non-empty list.
	 */
	private RendezvousBean currentBean;
	private RangeNumberTextField textField;
	private JRadioButton radioButton_1;
	private JRadioButton radioButton_2;
	/**
	 * Single shared dialog; getInstance creates it lazily, and because that method is
	 * synchronized, concurrent first calls still produce one instance.
	 */
	private static RendezvousDialog instance;
	
	public static synchronized RendezvousDialog getInstance(){
		if(instance==null){
			instance = new RendezvousDialog();
		}
		return instance;
	}

	private RendezvousDialog() {
		final JPanel contentPanel = new JPanel();
		setBounds(100, 100, 498, 399);
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setLayout(new BorderLayout(0, 0));
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		
		list = new JList(new RendezvousListModel());//列表
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		JScrollPane scrollPane = new JScrollPane(list);
		contentPanel.add(scrollPane, BorderLayout.CENTER);
		JLabel label_1 = new JLabel(StringManager.getSringById("RendezvousDialog.rendezvous"));
		scrollPane.setColumnHeaderView(label_1);
		
		JPanel panel = new JPanel();//集合点策略面板
		panel.setBorder(BorderFactory.createTitledBorder(StringManager.getSringById("RendezvousDialog.title.policy")));
		contentPanel.add(panel, BorderLayout.SOUTH);
		GridBagLayout gridBagLayout = new GridBagLayout();
		panel.setLayout(gridBagLayout);
		
		ButtonGroup bg = new ButtonGroup();//保证两个单选按钮只能选一个
		radioButton_1 = new JRadioButton(StringManager.getSringById("RendezvousDialog.policy.mode_1"));
		radioButton_1.setSelected(true);
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridwidth = 13;
		gbc.insets = new Insets(0, 0, 5, 0);
		gbc.gridx = 0;
		gbc.gridy = 0;
		bg.add(radioButton_1);
		panel.add(radioButton_1,gbc);
		
		radioButton_2 = new JRadioButton(StringManager.getSringById("RendezvousDialog.policy.mode_2"));
		bg.add(radioButton_2);
		gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridwidth = 13;
		gbc.insets = new Insets(0, 0, 5, 0);
		gbc.gridx = 0;
		gbc.gridy = 1;
		panel.add(radioButton_2,gbc);
		
		JLabel lblNewLabel = new JLabel(StringManager.getSringById("RendezvousDialog.timeout.between.vuser"));
		gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.VERTICAL;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = new Insets(0, 0, 5, 5);
		gbc.gridx = 0;
		gbc.gridy = 2;
		panel.add(lblNewLabel, gbc);
		
		textField = new RangeNumberTextField(5,10000);
		gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridwidth = 3;
		gbc.insets = new Insets(0, 0, 5, 5);
		gbc.gridx = 1;
		gbc.gridy = 2;
		panel.add(textField, gbc);
		textField.setColumns(5);
		
		JLabel label = new JLabel(StringManager.getSringById("RendezvousDialog.time"));
		gbc = new GridBagConstraints();
		gbc.gridwidth = 2;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(0, 0, 5, 5);
		gbc.gridx = 4;
		gbc.gridy = 2;
		panel.add(label, gbc);
		
		// Strut that reserves at least 200 pixels of width in row 2 of the policy panel.
		Component horizontalStrut = Box.createHorizontalStrut(200);
		GridBagConstraints gbc_2 = new GridBagConstraints();
		gbc_2.fill = GridBagConstraints.BOTH;
		gbc_2.gridwidth = 8;
		gbc_2.insets = new Insets(0, 0, 5, 5);
		gbc_2.gridx = 5;
		gbc_2.gridy = 2;
		panel.add(horizontalStrut, gbc_2);
		
		{
			JPanel buttonPane = new JPanel();
			buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
			getContentPane().add(buttonPane, BorderLayout.SOUTH);
			{
				JButton closeButton = new JButton(StringManager.getSringById("RendezvousDialog.button.close"));
				// Saves before hiding so edits to the bean on screen are kept; hiding instead of
				// disposing lets the shared instance be shown again.
				closeButton.addActionListener(new ExecutantBaseAction(){

					private static final long serialVersionUID = 1L;

					@Override
					public void actionPerformed(ActionEvent e) {
						saveInfo();
						setVisible(false);
					}});
				buttonPane.add(closeButton);
			}
		}
		list.getSelectionModel().addListSelectionListener(new ListSelectionListener(){

			@Override
			public void valueChanged(ListSelectionEvent e) {
				// Only the settled event gets through, from the mouse or the keyboard alike.
				if (e.getValueIsAdjusting())
		            return;
				// currentBean still points at the previously selected bean here, so its edits are
				// written back before the fields are overwritten with the new bean.
				saveInfo();
				currentBean = (RendezvousBean)list.getSelectedValue();
				if(currentBean==null){
					return;
				}
				boolean selected;
				// Mode 0 selects the first radio button; any other mode value selects the second.
				selected = currentBean.getMode()==0;
				radioButton_1.setSelected(selected);
				radioButton_2.setSelected(!selected);
				// The bean keeps its time in milliseconds and the field shows it divided by 1000,
				// so 5000 is shown as 5 seconds.
				textField.setText(currentBean.getTime()/1000 + "");
			}});
		// Closing the window takes the same path as the close button: save, then hide.
		this.addWindowListener(new WindowAdapter(){

			@Override
			public void windowClosing(WindowEvent e) {
				saveInfo();
				setVisible(false);
			}});
	}
	
	/**
	 * 保存集合点信息
	 * 
	 */
	private void saveInfo(){
		// Nothing has been loaded yet, for example on the first selection event, so there is
		// nothing to write back.
		if(currentBean==null){
			return;
		}
		try {
			// Any exception in this block, such as a NumberFormatException from non-numeric text,
			// is caught and ignored, and the bean keeps its old values.
			String string = textField.getText();
			double time=Double.parseDouble(string);
			// Values below 1 are rejected with a message and focus returns to the field; the bean
			// is left unchanged, but saveInfo returns normally, so the caller still hides the
			// dialog or switches rows.
			if(time<1){
				JOptionPane.showMessageDialog(this,StringManager.getSringById("time must be more than one"));
				textField.requestFocus();
				return;
			}

			// This mirrors the loading in the selection listener: the first radio button maps to
			// mode 0 and the second to mode 1.
			if(radioButton_1.isSelected()){
				currentBean.setMode(0);
			}else{
				currentBean.setMode(1);
			}
			// The fraction is cut off before the value is turned into milliseconds, so an input of
			// 2.7 is stored as 2000.
			currentBean.setTime(((int)time)*1000);
		} catch (Exception e) {
		}
	}
	
	/**
	 * List model backed by a list that can be swapped, so the dialog can show each project's
	 * rendezvous beans in turn.
	 */
	class RendezvousListModel extends AbstractListModel{

		private static final long serialVersionUID = 1L;
		private List<RendezvousBean> contents = new LinkedList<RendezvousBean>();
		
		public void setContents(List<RendezvousBean> contents){
			// The model keeps the given list object itself, so its rows are the project's list.
			this.contents=contents;
			Iterator<RendezvousBean> it = contents.iterator();
			int i = 0;
			while(it.hasNext()){
				// Arguments are evaluated left to right, so i++ passes the current i and then
				// increments it; each event covers the single row i, and an empty list fires no
				// event.
				fireContentsChanged(it.next(), i, i++);
			}
		}
		
		@Override
		public Object getElementAt(int index) {
			return contents.get(index);
		}

		@Override
		public int getSize() {
			return contents.size();
		}
	}
	
	public void showDialog(ProjectBean project){
		// The constructor installs a RendezvousListModel, so this cast holds.
		RendezvousListModel mode = (RendezvousListModel)list.getModel();
		mode.setContents(project.getRendezvous());
		// The first bean is selected and loaded into the fields directly, since the selection
		// listener does not fire when row 0 was already selected.
		List<RendezvousBean> rendez = project.getRendezvous();
		if(rendez.size()>0){
			// Because the list allows a single selection, this replaces any earlier selection; if
			// the selection actually changes, the listener first saves the fields into the bean
			// left over from the previous showing.
			list.getSelectionModel().addSelectionInterval(0, 0);
			currentBean = rendez.get(0);
			boolean selected = currentBean.getMode()==0;
			radioButton_1.setSelected(selected);
			radioButton_2.setSelected(!selected);
			textField.setText(currentBean.getTime()/1000 + "");
		}
		setTitle(project.getName());
		setVisible(true);
	}
}

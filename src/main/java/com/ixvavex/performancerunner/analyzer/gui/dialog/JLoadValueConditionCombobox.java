/*
 * Chooses between a two-bound condition and a single lower bound for an SLA row, and shows or
 * hides the row's upper-bound parts to match. The first entry selects the linked check box and
 * shows the label and field; the second entry deselects the box and hides them. JLoadValueCheckBox
 * also calls changeChildrenUI directly after resetting the index.
 */
package com.ixvavex.performancerunner.analyzer.gui.dialog;

import com.ixvavex.util.StringManager;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * <DL>
 * <DT><b>ComboBox of condition of SLA selecting.</b></DT>
 * <DD></DD>
 * </DL>
 *
 */
public class JLoadValueConditionCombobox extends JComboBox{

	private static final long serialVersionUID = 1L;

	private JLoadValueCheckBox checkBox;
	private JTextField field;
	private JLabel flagLabel;
	
	
	public JLabel getFlagLabel() {
		return flagLabel;
	}

	public void setFlagLabel(JLabel flagLabel) {
		this.flagLabel = flagLabel;
	}

	public JTextField getField() {
		return field;
	}

	public void setField(JTextField field) {
		this.field = field;
	}

	public JLoadValueConditionCombobox(){
		super();
		addItem(StringManager.getSringById("SLA_transaction.avg.between"));
		addItem(StringManager.getSringById("SLA_transaction.avg.gtOrEq"));// ">="
	}
	
	public JLoadValueCheckBox getCheckBox() {
		return checkBox;
	}

	public void setCheckBox(JLoadValueCheckBox checkBox) {
		this.checkBox = checkBox;
	}

	protected void selectedItemChanged(){
		super.selectedItemChanged();
		changeChildrenUI();
	}
	
	/**
	 * Re-lays out the parent afterwards, so the parent must be a JComponent for the cast to hold.
	 */
	public void changeChildrenUI(){
		if (getParent() == null) {
			// Without a parent nothing changes, which covers item changes made before the combo is
			// placed in a container.
			return;
		}
		if(checkBox!=null){
			// Index 0 ticks the linked box; index 1 unticks it, which in turn hides that box's own
			// fields.
			checkBox.setSelected(getSelectedIndex()==0);
		}
		if (flagLabel != null) {
			flagLabel.setVisible(getSelectedIndex()==0);
		}
		if (field != null) {
			field.setVisible(getSelectedIndex()==0);
		}
		((JComponent)getParent()).updateUI();
	}

	

}

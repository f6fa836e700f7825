/*
 * Holds one SLA threshold row: a check box bound to two text fields, an optional label and an
 * optional condition combo, whose visibility follows the box's selection. Code drives the
 * selection, through the criteria combo or fillData, since the box starts disabled. fillData loads
 * a CriteriaBean into the fields, validateInput checks the entries with warning dialogs, and
 * createCriteriaBean turns them back into a bean, so validateInput should pass before
 * createCriteriaBean parses the text. Which of field1 and field2 holds which number depends on
 * type and on whether a condition combo is attached.
 */
package com.ixvavex.performancerunner.analyzer.gui.dialog;

import com.ixvavex.performancerunner.executant.gui.bean.CriteriaBean;
import com.ixvavex.util.StringManager;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

/**
 * <DL>
 * <DT><b>Check box of SLA value.</b></DT>
 * <DD></DD>
 * </DL>
 *
 */
public class JLoadValueCheckBox extends JCheckBox {

	private static final long serialVersionUID = 1L;

	public static final int TYPE_LESSTHAN = 1;
	public static final int TYPE_BETWEEN = 2;
	public static final int TYPE_GREATERTHAN = 3;
	
	public JLoadValueCheckBox(int type){
		this.type = type;
		// Disabled so the user cannot tick it; selection comes only from code.
		setEnabled(false);
	}
	

	
	private JTextField field1;
	private JTextField field2;
	private JLabel flagLabel;
	private JLoadValueConditionCombobox comboxbox;

	/**
	 * Decides which fields hold the numbers; fillData replaces it with the bean's type.
	 */
	private int type = TYPE_GREATERTHAN;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public JTextField getField1() {
		return field1;
	}

	public void setField1(JTextField field1) {
		// field1 and field2 must both be set before any setSelected call, because hideBox uses
		// them without a null check.
		this.field1 = field1;
		this.field1.setHorizontalAlignment(JTextField.LEFT);
	}

	public JTextField getField2() {
		return field2;
	}

	public void setField2(JTextField field2) {
		this.field2 = field2;
		this.field2.setHorizontalAlignment(JTextField.LEFT);
	}

	public JLoadValueConditionCombobox getComboxbox() {
		return comboxbox;
	}

	public void setComboxbox(JLoadValueConditionCombobox comboxbox) {
		this.comboxbox = comboxbox;
	}

	public JLabel getFlagLabel() {
		return flagLabel;
	}

	public void setFlagLabel(JLabel flagLabel) {
		this.flagLabel = flagLabel;
	}

	/**
	 * Every selection change, including those from fillData and the criteria combo, also updates
	 * the visibility of the attached components.
	 */
	public void setSelected(boolean b) {
		super.setSelected(b);
		hideBox();
	}

	private void hideBox() {
		
		field1.setVisible(isSelected());
		field2.setVisible(isSelected());
		if (flagLabel != null) {
			flagLabel.setVisible(isSelected());
		}
		if (comboxbox != null) {
			comboxbox.setVisible(isSelected());
			if (!isSelected()) {
				// Deselecting cascades to the combo's linked box, which hides that box's inputs
				// too.
				comboxbox.getCheckBox().setSelected(isSelected());
			}else {
				// Selecting resets the combo to its second entry, the one that needs only field1.
				// changeChildrenUI is also called directly, so the children update even when the
				// index was already 1.
				comboxbox.setSelectedIndex(1);
				comboxbox.changeChildrenUI();
			}
		}
		setVisible(isSelected());
		
	}

	public CriteriaBean createCriteriaBean(){
		// When there is a combo, the bean's type follows it (the first entry gives between, the
		// second gives greater-than); the value marks follow the box's own type.
		CriteriaBean value = new CriteriaBean();
		if(comboxbox!=null){
			if(comboxbox.getSelectedIndex()==0){
				value.setType(JLoadValueCheckBox.TYPE_BETWEEN);
			}else{
				value.setType(JLoadValueCheckBox.TYPE_GREATERTHAN);
			}
		}else{
			value.setType(type);
		}
		
		if(type==JLoadValueCheckBox.TYPE_LESSTHAN){
			value.setMark_1("<");
			// Less-than keeps its number in field2, while field1 holds a caption. parseDouble
			// throws NumberFormatException on empty or non-numeric text, so validateInput should
			// have passed first.
			value.setValue_1(Double.parseDouble(field2.getText()));
		}else if(type==JLoadValueCheckBox.TYPE_BETWEEN){
			value.setMark_1(">");
			value.setValue_1(Double.parseDouble(field1.getText()));
			if(comboxbox.getSelectedIndex()==0){
				value.setMark_2("<");
				value.setValue_2(Double.parseDouble(field2.getText()));
			}
		}else if(type==JLoadValueCheckBox.TYPE_GREATERTHAN){
			if(comboxbox==null){
				value.setMark_1(">");
				value.setValue_1(Double.parseDouble(field2.getText()));
			}else{
				// Example: a greater-than box with its combo on the first entry, field1 "10" and
				// field2 "20", yields type between with ">" 10 and "<" 20; with the combo on the
				// second entry, only ">" 10 is set.
				value.setMark_1(">");
				value.setValue_1(Double.parseDouble(field1.getText()));
				if(comboxbox.getSelectedIndex()==0){
					value.setMark_2("<");
					value.setValue_2(Double.parseDouble(field2.getText()));
				}
			}
		}
		
		return value;
	}
	
	public boolean validateInput(){
		if(type==TYPE_LESSTHAN){
			return validateField2();
		}else if(type==TYPE_BETWEEN || comboxbox!=null){
			// With a condition combo (also a greater-than box filled from a bean), index 1 needs only
			// the lower bound; index 0 needs both bounds, and the lower bound may not exceed the upper one.
			if(comboxbox.getSelectedIndex()==1){
				return validateField1();
			}else{
				if(validateField1()){
					if(validateField2()){
						return validateNumber();
					}else{
						return false;
					}
				}else{
					return false;
				}
			}
		}else{
			// Greater-than without a condition combo holds its value in field2, as createCriteriaBean reads it.
			return validateField2();
		}
	}
	
	private boolean validateNumber(){
		double num1 = Double.parseDouble(field1.getText());
		double num2 = Double.parseDouble(field2.getText());
		// Equal bounds pass; only a lower bound above the upper one is refused, and focus then
		// returns to field1.
		if(num1>num2){
			JOptionPane.showMessageDialog(this.getParent(), StringManager.getSringById("Num1 must less than num2"), StringManager.getSringById("prompt.information"), JOptionPane.WARNING_MESSAGE);
			field1.requestFocus();
			return false;
		}else{
			return true;
		}
		
	}
	
	private boolean validateField1() {
		return validateAction(field1, StringManager.getSringById("Value is empty"));
	}
	
	private boolean validateField2() {
		return validateAction(field2, StringManager.getSringById("Value is empty"));
	}
	
	private boolean validateAction(JTextField field,String message) {
		// Whitespace-only text counts as empty; the check does not test whether the text is a
		// number.
		if(field.getText().trim().equals("")){
			
			JOptionPane.showMessageDialog(this.getParent(), message, StringManager.getSringById("prompt.information"), JOptionPane.WARNING_MESSAGE);
			field.requestFocus();
			return false;
			
		}else{
			return true;
		}
	}
	
	public void fillData(CriteriaBean value){
		// Selecting first shows the fields and resets the combo to index 1, so the combo index has
		// to be set after this call, as done below.
		setSelected(true);
		type = value.getType();
		if(type==TYPE_LESSTHAN){
			field1.setText(StringManager.getSringById("SLA_transaction.avg.lessThan"));
			// The number is written in double form, so 5 shows as "5.0".
			field2.setText(value.getValue_1()+"");
		}else{
			if(comboxbox!=null){
				if(type==TYPE_BETWEEN){
					comboxbox.setSelectedIndex(0);
				}else{
					comboxbox.setSelectedIndex(1);
				}
			}
			if(type==TYPE_GREATERTHAN){
				if(comboxbox==null){
					field1.setText(StringManager.getSringById("SLA_transaction.avg.greaterThan"));
					field2.setText(value.getValue_1()+"");
				}else{
					field1.setText(value.getValue_1()+"");
				}
				
			}else if(value.getType()==TYPE_BETWEEN){
				field1.setText(value.getValue_1()+"");
				field2.setText(value.getValue_2()+"");
			}
		}
	}

}

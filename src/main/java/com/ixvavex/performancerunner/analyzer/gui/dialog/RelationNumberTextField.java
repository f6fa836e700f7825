/*
 * Numeric field of up to six digits and a maximum of 999999 that copies its text into one linked
 * field after each key it processes.
 */
package com.ixvavex.performancerunner.analyzer.gui.dialog;

import java.awt.event.KeyEvent;

public class RelationNumberTextField extends RangeNumberTextField {
	
	private RelationNumberTextField relationText;

	private static final long serialVersionUID = 1L;

	public RelationNumberTextField() {
		super(6, 999999);
	}
	
	protected void processKeyEvent(KeyEvent e) {
		super.processKeyEvent(e);
		if(relationText!=null){
			// The copy is one-way; for two-way mirroring, each field must be linked to the other
			// separately.
			relationText.setText(getText());
		}
	}
	
	public void setRelationText(RelationNumberTextField text){
		this.relationText = text;
	}

}

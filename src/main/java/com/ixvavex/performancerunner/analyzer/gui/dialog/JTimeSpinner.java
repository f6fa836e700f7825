/*
 * Edits a duration as hours, minutes and seconds in three numeric fields, and converts it to and
 * from a count of seconds. The fields limit both length and value: hours take up to three digits,
 * while minutes and seconds take two digits capped at 59. getTime parses the three texts, and
 * setTime splits a second count back into them.
 */
package com.ixvavex.performancerunner.analyzer.gui.dialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * <DL>
 * <DT><b>Time input of hours, minutes and seconds.</b></DT>
 * <DD></DD>
 * </DL>
 *
 */
public class JTimeSpinner extends JComponent {

	private static final long serialVersionUID = 1L;
	private JTextField hoursTextField;
    private JTextField minuteTextField;
    private JTextField secondTextField;
	
	public JTimeSpinner(){
		setBackground(Color.WHITE);
		setLayout(new BorderLayout(0, 0));
		
		JPanel panel = new JPanel();
		add(panel, BorderLayout.EAST);
		panel.setLayout(new GridLayout(2, 1, 0, 0));
		
		Box horizontalBox = Box.createHorizontalBox();
		horizontalBox.setBackground(Color.WHITE);
		add(horizontalBox);
		
		// The three-digit length limit caps hours at 999 before the value cap can apply.
		hoursTextField = new RangeNumberTextField(3,60*60*24*365);
		horizontalBox.add(hoursTextField);
		hoursTextField.setColumns(8);
		
		JLabel label = new JLabel(":");
		horizontalBox.add(label);
		
		minuteTextField = new RangeNumberTextField(2,59);
		horizontalBox.add(minuteTextField);
		minuteTextField.setColumns(3);
		
		JLabel label_1 = new JLabel(":");
		horizontalBox.add(label_1);
		
		secondTextField = new RangeNumberTextField(2,59);
		horizontalBox.add(secondTextField);
		secondTextField.setColumns(3);
		
	}
	
	/**
     * Get the time set (Unit is second).
     */
    public long getTime() {
    	
    	long time = 0;
    	
    	String[] fieldTexts = new String[]{hoursTextField.getText(),minuteTextField.getText(),secondTextField.getText()};
    	int[] fieldValues = new int[3];
    	int index = 0;
    	for (String string : fieldTexts) {
    		
    		// Leading zeros are stripped before parsing, and an empty or all-zero string counts as 0;
    		// for example "007" gives 7.
    		if (!string.matches("^[0]*$")) {
    			while (string.startsWith("0")) {
					string = string.substring(1);
				}
				fieldValues[index++] = Integer.parseInt(string);
			}else {
				fieldValues[index++] = 0;
			}
		}
    	
	    // Example: "1", "02" and "05" give (1*60+2)*60+5 = 3725 seconds.
	    time = (fieldValues[0]*60+fieldValues[1])*60+fieldValues[2];
	    
        return time;
    }
    
    public void setTime(long time) {
    	long temp = time;
    	// Example: 3725 gives 62 whole minutes and 1 hour, then 3725 % 60 = 5 seconds and 62 % 60
    	// = 2 minutes, so the fields read "1", "2" and "5". Hours are not reduced, so durations of
    	// a day or more stay in the hours field.
    	long minute = temp/60;
    	long hours = minute/60;
    	temp = time%60;
    	minute = minute%60;
    	
    	secondTextField.setText(temp+"");
    	minuteTextField.setText(minute+"");
    	hoursTextField.setText(hours+"");
    }
    
    /**
     * Only the three fields change; the component's own enabled state stays as it was.
     */
    public void setEnabled(boolean enabled) {
    	
    	secondTextField.setEnabled(enabled);
    	minuteTextField.setEnabled(enabled);
    	hoursTextField.setEnabled(enabled);
    }

}

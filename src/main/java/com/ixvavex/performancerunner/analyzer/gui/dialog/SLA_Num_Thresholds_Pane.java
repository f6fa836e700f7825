/*
 * Final wizard step for the total/average hits and throughput SLA kinds. It shows the measurement
 * already on the shared SLA bean, read-only, and takes one numeric threshold. The dialog calls
 * fillData and then setMode when moving here with Next. setMode reads Application.currentSLABean,
 * so that bean must be set beforehand. save parses the field as a double and stores it as the
 * bean's threshold value.
 */
package com.ixvavex.performancerunner.analyzer.gui.dialog;

import com.ixvavex.performancerunner.analyzer.gui.util.Application;
import com.ixvavex.performancerunner.executant.gui.bean.SLABean;
import com.ixvavex.performancerunner.executant.gui.bean.ScenarioBean;
import com.ixvavex.util.StringManager;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * 次数与点击率阈值设置
 */
public class SLA_Num_Thresholds_Pane extends SLA_Abstract_Pane {

	private static final long serialVersionUID = 1L;

	private JTextField selectedMeasurementTextField;
	private JTextField numTextField;

	public SLA_Num_Thresholds_Pane() {
		GridBagLayout gridBagLayout = new GridBagLayout();
		// Seven columns and nine rows. Column 1 gets the extra width, so the text fields stretch,
		// and the tiny weight on the last row takes spare height, keeping the content at the top.
		gridBagLayout.columnWidths = new int[] { 0, 0, 0, 0, 0, 0, 0 };
		gridBagLayout.rowHeights = new int[] { 0, 0, 0, 0, 0, 0, 0, 0, 0 };
		gridBagLayout.columnWeights = new double[] { 0.0, 1.0, 0.0, 0.0, 0.0, 0.0, 0.0001 };
		gridBagLayout.rowWeights = new double[] { 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0001 };
		setLayout(gridBagLayout);

		JLabel label = new JLabel(StringManager.getSringById("SLA_num.setThresholdsValue"));
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridwidth = 6;
		gbc.insets = new Insets(0, 0, 5, 0);
		gbc.gridx = 0;
		gbc.gridy = 0;
		add(label, gbc);

		// An empty label holds row 1 as a blank line under the heading.
		label = new JLabel("");
		gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridwidth = 6;
		gbc.insets = new Insets(0, 0, 5, 0);
		gbc.gridx = 0;
		gbc.gridy = 1;
		add(label, gbc);

		// The strut spans rows 2 to 5, pushing the measurement and threshold rows down.
		Component verticalStrut = Box.createVerticalStrut(20);
		gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.BOTH;
		gbc.gridwidth = 6;
		gbc.insets = new Insets(0, 0, 5, 0);
		gbc.gridheight = 4;
		gbc.gridx = 0;
		gbc.gridy = 2;
		add(verticalStrut, gbc);

		label = new JLabel(StringManager.getSringById("SLA_transaction.thresholds.selectedMeasurement"));
		gbc = new GridBagConstraints();
		gbc.insets = new Insets(0, 0, 5, 5);
		gbc.anchor = GridBagConstraints.EAST;
		gbc.gridx = 0;
		gbc.gridy = 6;
		add(label, gbc);

		selectedMeasurementTextField = new JTextField();
		selectedMeasurementTextField.setHorizontalAlignment(SwingConstants.LEFT);
		gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridwidth = 3;
		gbc.insets = new Insets(0, 0, 5, 5);
		gbc.gridx = 1;
		gbc.gridy = 6;
		// Read-only; setMode fills it from the bean's measurement in every mode.
		selectedMeasurementTextField.setEditable(false);
		add(selectedMeasurementTextField, gbc);
		selectedMeasurementTextField.setColumns(10);

		Component horizontalStrut = Box.createHorizontalStrut(20);
		gbc = new GridBagConstraints();
		gbc.gridwidth = 2;
		gbc.insets = new Insets(0, 0, 5, 5);
		gbc.gridx = 4;
		gbc.gridy = 6;
		add(horizontalStrut, gbc);

		label = new JLabel(StringManager.getSringById("SLA_num.thresholdsValue"));
		gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.EAST;
		gbc.insets = new Insets(0, 0, 0, 5);
		gbc.gridx = 0;
		gbc.gridy = 7;
		add(label, gbc);

		numTextField = new RangeNumberTextField(6, 999999);
		numTextField.setHorizontalAlignment(SwingConstants.LEFT);
		gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(0, 0, 0, 5);
		gbc.gridx = 1;
		gbc.gridy = 7;
		add(numTextField, gbc);
		numTextField.setColumns(10);

		horizontalStrut = Box.createHorizontalStrut(20);
		gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.BOTH;
		gbc.gridwidth = 4;
		gbc.gridx = 2;
		gbc.gridy = 7;
		add(horizontalStrut, gbc);
	}

	@Override
	public void fillData(ScenarioBean bean) {
		// Only stores the scenario bean for the pane chain; this pane shows nothing from it.
		this.bean = bean;
	}

	@Override
	public void setMode(int mode) {
		super.setMode(mode);
		SLABean sla = Application.currentSLABean;
		selectedMeasurementTextField.setText(sla.getMeasurement());
		numTextField.setEditable(mode != SLA_Info_Dialog.MODE_DETAIL);
		// New mode clears the field. Edit and detail modes show the bean's stored threshold,
		// converted to text by string concatenation.
		if (mode == SLA_Info_Dialog.MODE_NEW) {
			numTextField.setText("");
		} else if (mode == SLA_Info_Dialog.MODE_EDIT || mode == SLA_Info_Dialog.MODE_DETAIL) {
			numTextField.setText(sla.getThresholdsValue() + "");
		}
		// Detail mode leaves the threshold read-only; new and edit modes allow typing.
		numTextField.setEditable(mode != SLA_Info_Dialog.MODE_DETAIL);
	}

	@Override
	public void save() {
		// Empty or non-numeric text, such as the blank field left by new mode, makes
		// Double.parseDouble throw NumberFormatException, and no value is stored.
		Application.currentSLABean.setThresholdsValue(Double.parseDouble(numTextField.getText()));
	}

	public void fillDataToTotalHitsPane(ScenarioBean bean) {
	}

	public void fillDataToToTalThroughputPane(ScenarioBean bean) {
	}

	public void fillDataToAvgHitsPane(ScenarioBean bean) {
	}

	public void fillDataToAvgThroughputPane(ScenarioBean bean) {
	}

}

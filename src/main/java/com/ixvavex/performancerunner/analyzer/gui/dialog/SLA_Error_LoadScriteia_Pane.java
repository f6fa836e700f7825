/*
 * Wizard page for choosing a load criterion and its ranges; the combo's checkbox list (a less-than
 * row and a between row) supplies the range data. validateInput checks every box, writes the
 * criterion index and one CriteriaBean per box into Application.currentSLABean, then calls
 * choosePane to set the next page. Index 0 means no criterion and leads to the numeric thresholds
 * page. setMode restores an existing SLA by pairing its criteria list with the boxes by position.
 */
package com.ixvavex.performancerunner.analyzer.gui.dialog;

import com.ixvavex.performancerunner.analyzer.gui.util.Application;
import com.ixvavex.performancerunner.executant.gui.bean.CriteriaBean;
import com.ixvavex.performancerunner.executant.gui.bean.SLABean;
import com.ixvavex.performancerunner.executant.gui.bean.ScenarioBean;
import com.ixvavex.util.StringManager;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.util.LinkedList;

import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * SLA向导：选择加压指标及其区间（小于 a；介于 a 与 b 之间或 >= a）。
 * 无指标时下一页为数值阈值页，否则为按区间的阈值页。
 */
public class SLA_Error_LoadScriteia_Pane extends SLA_Abstract_Pane {

	private static final long serialVersionUID = 1L;

	protected final JLoadScrienteriaCombobox criteriaCombo;

	/** 指标选择与区间行 */
	protected final JPanel criteriaPane = new JPanel(new GridLayout(0, 1));

	/**
	 * Set only by the public constructor. The subclass path through the protected constructor
	 * leaves both null and overrides choosePane instead.
	 */
	private SLA_Num_Thresholds_Pane numPane;
	private SLA_Error_ThresholdsInfo_Pane infoPane;

	public SLA_Error_LoadScriteia_Pane() {
		this(false);
		numPane = new SLA_Num_Thresholds_Pane();
		infoPane = new SLA_Error_ThresholdsInfo_Pane();
	}

	/**
	 * @param advance 是否提供事务类指标
	 */
	protected SLA_Error_LoadScriteia_Pane(boolean advance) {
		setLayout(new BorderLayout(0, 5));
		criteriaCombo = new JLoadScrienteriaCombobox(advance);
		JPanel row = new JPanel(new FlowLayout(FlowLayout.LEFT));
		row.add(criteriaCombo);
		criteriaPane.add(row);

		JLoadValueCheckBox less = new JLoadValueCheckBox(JLoadValueCheckBox.TYPE_LESSTHAN);
		JTextField lessText = new JTextField(StringManager.getSringById("SLA_transaction.avg.lessThan"));
		lessText.setEditable(false);
		less.setField1(lessText);
		less.setField2(numberField());
		row = new JPanel(new FlowLayout(FlowLayout.LEFT));
		row.add(less);
		row.add(lessText);
		row.add(less.getField2());
		criteriaPane.add(row);

		// 介于：下限框 + 上限部分；上限部分(upper)只在条件为"介于"时显示
		JLoadValueCheckBox between = new JLoadValueCheckBox(JLoadValueCheckBox.TYPE_BETWEEN);
		JLoadValueConditionCombobox condition = new JLoadValueConditionCombobox();
		JLoadValueCheckBox upper = new JLoadValueCheckBox(JLoadValueCheckBox.TYPE_BETWEEN);
		JTextField andText = new JTextField("<");
		andText.setEditable(false);
		upper.setField1(andText);
		upper.setField2(numberField());
		condition.setCheckBox(upper);
		between.setComboxbox(condition);
		between.setField1(numberField());
		// The between box's second field is the same field object shown after the '<' text, so a
		// value typed there is read through either box.
		between.setField2(upper.getField2());
		row = new JPanel(new FlowLayout(FlowLayout.LEFT));
		row.add(between);
		row.add(condition);
		row.add(between.getField1());
		row.add(upper);
		row.add(andText);
		row.add(upper.getField2());
		criteriaPane.add(row);

		criteriaCombo.addBox(less);
		criteriaCombo.addBox(between);
		less.setSelected(false);
		between.setSelected(false);
		add(criteriaPane, BorderLayout.NORTH);
	}

	private static JTextField numberField() {
		JTextField field = new RangeNumberTextField(6, 999999);
		field.setColumns(6);
		return field;
	}

	@Override
	public void fillData(ScenarioBean bean) {
		this.bean = bean;
		// Passing null sets the next page without replacing the thresholds page's column data.
		choosePane(null);
	}

	/**
	 * 新建时不选指标；编辑、明细时按SLA的指标与区间填入。
	 */
	@Override
	public void setMode(int mode) {
		super.setMode(mode);
		SLABean sla = Application.currentSLABean;
		// New SLAs start with no criterion. Other modes read currentSLABean, which must already be
		// set.
		if (mode == SLA_Info_Dialog.MODE_NEW) {
			criteriaCombo.setSelectedIndex(0);
			return;
		}
		criteriaCombo.setSelectedIndex(sla.getLoadCriteriaType());
		LinkedList<JLoadValueCheckBox> boxes = criteriaCombo.getCheckBoxList();
		// setMode and validateInput both walk getCheckBoxList, so the i-th saved CriteriaBean
		// refills the i-th box. Extra entries on either side are ignored.
		for (int i = 0; i < boxes.size() && i < sla.getCriteriaList().size(); i++) {
			boxes.get(i).fillData(sla.getCriteriaList().get(i));
		}
	}

	/** 把指标与区间写入SLA，并选定下一页 */
	@Override
	public boolean validateInput() {
		LinkedList<CriteriaBean> criteria = new LinkedList<CriteriaBean>();
		if (criteriaCombo.getSelectedIndex() > 0) {
			for (JLoadValueCheckBox box : criteriaCombo.getCheckBoxList()) {
				// The first box that fails stops the method before the SLA is touched.
				if (!box.validateInput()) {
					return false;
				}
				criteria.add(box.createCriteriaBean());
			}
		}
		SLABean sla = Application.currentSLABean;
		// The criterion type is stored before choosePane because the thresholds info page reads it
		// from the SLA when it receives the list.
		sla.setLoadCriteriaType(criteriaCombo.getSelectedIndex());
		sla.setCriteriaList(criteria);
		choosePane(criteria);
		return true;
	}

	/**
	 * 选定下一页；criteria 不为 null 时交给区间阈值页。
	 */
	protected void choosePane(LinkedList<CriteriaBean> criteria) {
		if (criteriaCombo.getSelectedIndex() == 0) {
			setNextPane(numPane);
		} else {
			if (criteria != null) {
				infoPane.setCriteriaBeanList(criteria);
			}
			setNextPane(infoPane);
		}
	}
}

/*
 * Modal singleton editor for one ActionBean. showActionDialog builds one radio row per mode from
 * that mode's language template, turning each placeholder into an input field, then blocks until
 * the dialog closes. OK runs save, which copies only the selected row's fields into the bean and
 * leaves fields missing from that row at their old values. If a number will not parse, save keeps
 * the dialog open. The rows list ties each radio to its fields so save can read them back, and
 * both methods use the bean and projects stored by showActionDialog.
 */
package com.ixvavex.performancerunner.analyzer.gui.dialog;

import com.ixvavex.performancerunner.executant.gui.ExecutantFrame;
import com.ixvavex.performancerunner.executant.gui.bean.ActionBean;
import com.ixvavex.performancerunner.executant.gui.bean.ProjectBean;
import com.ixvavex.util.StringManager;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

/**
 * 计划动作编辑对话框：每种方式一行单选。行的文字取自动作的语言模板（与 ActionBean.toString 相同），
 * 模板中的 %1$ 至 %5$ 处放输入框：VUser数、每批个数、时间(时:分:秒)、天数、群组。
 */
public class Action_Edit_Dialog extends AbstractDialog {

	private static final long serialVersionUID = 1L;

	/**
	 * Matches a placeholder such as %3$s: the single digit picks the input field, and the letter
	 * after the dollar sign is not used.
	 */
	private static final Pattern FIELD = Pattern.compile("%(\\d)\\$[a-z]");

	private static Action_Edit_Dialog instance;

	private final JPanel rowsPane = new JPanel(new GridLayout(0, 1, 0, 5));

	/** 每行：[0] 单选(命令为mode)，[1]-[5] 模板序号对应的输入框，没有的为null */
	private final List<JComponent[]> rows = new ArrayList<JComponent[]>();

	private ActionBean bean;
	private List<ProjectBean> projects;

	public static synchronized Action_Edit_Dialog getInstance() {
		if (instance == null) {
			instance = new Action_Edit_Dialog();
		}
		return instance;
	}

	private Action_Edit_Dialog() {
		setSize(640, 220);
		rowsPane.setBorder(new EmptyBorder(10, 10, 10, 10));
		getContentPane().add(rowsPane, BorderLayout.CENTER);
		JPanel buttonPane = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		getContentPane().add(buttonPane, BorderLayout.SOUTH);
		JButton okButton = new JButton(StringManager.getSringById("AddGroupDialog.button.ok"));
		okButton.addActionListener(e -> {
			if (save()) {
				setVisible(false);
			}
		});
		buttonPane.add(okButton);
		getRootPane().setDefaultButton(okButton);
		JButton cancelButton = new JButton(StringManager.getSringById("AddGroupDialog.button.cancel"));
		cancelButton.addActionListener(e -> setVisible(false));
		buttonPane.add(cancelButton);
	}

	/**
	 * 编辑动作（模态，确定后原地修改）。
	 * 
	 * @param bean 要编辑的动作
	 * @param projects 场景的群组，"在群组结束后启动"从中选择
	 */
	public void showActionDialog(ActionBean bean, List<ProjectBean> projects) {
		this.bean = bean;
		this.projects = projects;
		setTitle(StringManager.getSringById(bean.getName()));
		rowsPane.removeAll();
		rows.clear();
		ButtonGroup group = new ButtonGroup();
		RelationNumberTextField lastCount = null;
		// Type 1 gets three modes, type 2 gets one, and any other type gets two. Mode numbers
		// start at 1 and become each radio's action command.
		int modes = bean.getType() == 1 ? 3 : bean.getType() == 2 ? 1 : 2;
		for (int mode = 1; mode <= modes; mode++) {
			JComponent[] row = new JComponent[6];
			JPanel rowPane = new JPanel(new FlowLayout(FlowLayout.LEFT));
			String text = StringManager.getSringById(bean.getName() + "." + mode);
			Matcher m = FIELD.matcher(text);
			int last = 0;
			// Text before the first placeholder becomes the radio label, and text between
			// placeholders becomes plain labels. For a template 'A %1$d B %3$s C', the row is
			// radio 'A ', count field, label ' B ', time spinner, label ' C'.
			while (m.find()) {
				if (last == 0) {
					row[0] = new JRadioButton(text.substring(0, m.start()));
					rowPane.add(row[0]);
				} else {
					rowPane.add(new JLabel(text.substring(last, m.start())));
				}
				int index = Integer.parseInt(m.group(1));
				row[index] = createField(index);
				if (index == 1) {
					// 各行的VUser数互相同步
					RelationNumberTextField count = (RelationNumberTextField) row[1];
					// The new count field and the previous row's count field are each passed to
					// the other's setRelationText.
					if (lastCount != null) {
						count.setRelationText(lastCount);
						lastCount.setRelationText(count);
					}
					lastCount = count;
				}
				rowPane.add(row[index]);
				last = m.end();
			}
			// A template with no placeholder makes the whole text the radio label, so row[0] is
			// set on every path.
			if (last == 0) {
				row[0] = new JRadioButton(text);
				rowPane.add(row[0]);
			} else {
				rowPane.add(new JLabel(text.substring(last)));
			}
			// 没有其他群组可等待时不提供这种方式
			if (row[5] != null && ((JComboBox<?>) row[5]).getItemCount() == 0) {
				continue;
			}
			JRadioButton radio = (JRadioButton) row[0];
			radio.setActionCommand(String.valueOf(mode));
			radio.setSelected(mode == bean.getMode());
			group.add(radio);
			rows.add(row);
			rowsPane.add(rowPane);
		}
		setVisible(true);
	}

	private JComponent createField(int index) {
		switch (index) {
		case 1:
			JTextField count = new RelationNumberTextField();
			count.setText(String.valueOf(bean.getVuserCount()));
			count.setColumns(5);
			return count;
		case 2:
			JTextField user = new RangeNumberTextField(6, 999999);
			user.setText(String.valueOf(bean.getUser()));
			user.setColumns(4);
			return user;
		case 3:
			JTimeSpinner time = new JTimeSpinner();
			time.setTime(bean.getTime());
			return time;
		case 4:
			JTextField days = new RangeNumberTextField(3, 999);
			days.setText(String.valueOf(bean.getDur_days()));
			days.setColumns(3);
			return days;
		default:
			JComboBox<String> combo = new JComboBox<String>();
			for (ProjectBean project : projects) {
				// Skips the project whose start action is the edited bean, which keeps a start
				// action from listing its own project.
				if (project.getActionBeanByType(1) != bean) {
					combo.addItem(project.getName());
				}
			}
			// A non-editable JComboBox ignores a name that is not among its items, so the first
			// added project stays selected.
			if (bean.getStart_beginScript() != null) {
				combo.setSelectedItem(bean.getStart_beginScript());
			}
			return combo;
		}
	}

	/**
	 * 把选中行写回动作；输入不是数字时不关闭。改了启动VUser数时，同群组停止动作的VUser数随之改变。
	 */
	private boolean save() {
		for (JComponent[] row : rows) {
			if (!((JRadioButton) row[0]).isSelected()) {
				continue;
			}
			// All three numbers are parsed before anything is written, so a bad entry returns
			// false with the bean untouched.
			int count, user, days;
			try {
				count = row[1] == null ? bean.getVuserCount() : number(row[1]);
				// 每批至少1个，否则按批启动、停止无法进行
				user = row[2] == null ? bean.getUser() : Math.max(1, number(row[2]));
				days = row[4] == null ? bean.getDur_days() : number(row[4]);
				if (row[3] != null) {
					bean.setTime((int) ((JTimeSpinner) row[3]).getTime());
				}
			} catch (NumberFormatException e) {
				return false;
			}
			bean.setMode(Integer.parseInt(((JRadioButton) row[0]).getActionCommand()));
			bean.setVuserCount(count);
			bean.setUser(user);
			bean.setDur_days(days);
			if (row[5] != null) {
				bean.setStart_beginScript((String) ((JComboBox<?>) row[5]).getSelectedItem());
			}
		}
		// This runs even when no row was selected. When the edited bean is a project's type 3
		// action, that project's type 5 action takes the same VUser count.
		for (ProjectBean project : projects) {
			if (project.getActionBeanByType(3) == bean) {
				project.getActionBeanByType(5).setVuserCount(bean.getVuserCount());
			}
		}
		ExecutantFrame.getInstance().setSaved(false);
		return true;
	}

	/**
	 * Parses as a double and truncates toward zero, so '12.7' gives 12 and '-3.5' gives -3. Values
	 * beyond int range saturate at the int limits.
	 */
	private static int number(JComponent field) {
		return (int) Double.parseDouble(((JTextField) field).getText());
	}
}

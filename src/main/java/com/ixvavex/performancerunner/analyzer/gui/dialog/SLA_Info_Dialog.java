/*
 * Runs a modal, single-instance wizard for creating or editing an SLA. A start pane comes first.
 * Picking one of its radio buttons sets the SLA type on the shared Application.currentSLABean and
 * links the matching follow-on pane as the start pane's next pane. Back, Next, OK and Cancel then
 * walk that chain of panes. Every pane swap goes through setCurrentPane, which enables the buttons
 * from the current pane's back and next links. showCreatePage or showEditPage must run before a
 * radio selection, since the listener writes into Application.currentSLABean, which Cancel and
 * window closing set back to null.
 */
package com.ixvavex.performancerunner.analyzer.gui.dialog;

import com.ixvavex.performancerunner.analyzer.gui.util.Application;
import com.ixvavex.performancerunner.executant.gui.ExecutantFrame;
import com.ixvavex.performancerunner.executant.gui.bean.SLABean;
import com.ixvavex.performancerunner.executant.gui.bean.ScenarioBean;
import com.ixvavex.performancerunner.mainframe.gui.Manager_Config;
import com.ixvavex.util.StringManager;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

/**
 * SLA创建、编辑对话框
 */
public class SLA_Info_Dialog extends AbstractDialog {

	private static final long serialVersionUID = 1L;

	/** 新建模式 */
	public static final int MODE_NEW = 1;

	/** 编辑模式 */
	public static final int MODE_EDIT = 2;

	/** 明细模式 */
	public static final int MODE_DETAIL = 3;

	/**
	 * Created on the first getInstance call and reused for every later SLA, so the panes and their
	 * fields carry over between openings.
	 */
	private static SLA_Info_Dialog instance;
	private String resPath = Manager_Config.getString("ResourcePath");// 资源路径
	/**
	 * One listener object, handed to the start pane through setRdo_Action, so every radio
	 * selection there reaches itemStateChanged below.
	 */
	private RadioButtonAction rdoAction = new RadioButtonAction();
	private JPanel mainPanel;// 主内容面板
	/**
	 * Pane now shown in mainPanel; its back and next links decide which buttons fireUIChange
	 * enables.
	 */
	private SLA_Abstract_Pane currentPane;// 当前显示内容面板
	private SLA_Start_Pane startPane;
	/**
	 * These follow-on panes are built by the radio listener on first use and then reused, so one
	 * instance serves all later selections.
	 */
	private SLA_Tra_Select_Pane tranSelectPane;
	private SLA_Error_LoadScriteia_Pane errLoadScriteiaPane;
	private SLA_Num_Thresholds_Pane numThresholdsPane;

	private JLabel titleLabel;// 大标题标签
	private JButton cancelButton;// 关闭按钮
	private JButton backButton;// 上一步按钮
	private JButton nextButton;// 下一步按钮
	private JButton okButton;// 完成按钮

	/**
	 * 获取本类唯一实例
	 * 
	 * @return 本类唯一实例
	 */
	public synchronized static SLA_Info_Dialog getInstance() {
		if (instance == null) {
			instance = new SLA_Info_Dialog();
		}
		return instance;
	}

	/**
	 * 私有构造器
	 */
	@SuppressWarnings("unused")
	private SLA_Info_Dialog() {
		// Being modal, the setVisible(true) calls in the show methods block the caller until the
		// dialog is hidden.
		setModal(true);
		setResizable(false);

		getContentPane().setLayout(new BorderLayout());

		setBounds(10, 20, 674, 489);
		JPanel contentPanel = new JPanel();
		contentPanel.setLayout(new BorderLayout(10, 0));
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, BorderLayout.CENTER);

		JPanel leftPanel = new JPanel();
		contentPanel.add(leftPanel, BorderLayout.WEST);

		JLabel tempLabel = new JLabel(new ImageIcon(resPath + "SLA_Logo.gif"));
		leftPanel.add(tempLabel);

		JPanel rightPanel = new JPanel();
		contentPanel.add(rightPanel, BorderLayout.EAST);

		JPanel centerPanel = new JPanel();
		centerPanel.setLayout(new BorderLayout(40, 0));
		contentPanel.add(centerPanel, BorderLayout.CENTER);

		JPanel centerTopPanel = new JPanel();
		centerTopPanel.setLayout(new BorderLayout(0, 0));
		centerPanel.add(centerTopPanel, BorderLayout.NORTH);

		titleLabel = new JLabel();
		titleLabel.setFont(new Font("\ufffd\ufffd\ufffd\ufffd", Font.BOLD, 20));
		centerTopPanel.add(titleLabel, BorderLayout.CENTER);

		JSeparator separator = new JSeparator();

		JPanel centerRightPanel = new JPanel();
		centerPanel.add(centerRightPanel, BorderLayout.EAST);

		mainPanel = new JPanel();
		mainPanel.setLayout(new BorderLayout(0, 0));
		centerPanel.add(mainPanel, BorderLayout.CENTER);
		// The separator takes NORTH; panes are added without a constraint, so BorderLayout places
		// them in CENTER under it.
		mainPanel.add(separator, BorderLayout.NORTH);

		startPane = new SLA_Start_Pane();
		startPane.setRdo_Action(rdoAction);

		JPanel bottomPane = new JPanel();
		bottomPane.setLayout(new BorderLayout(0, 5));

		JPanel buttonPane = new JPanel();
		buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
		getContentPane().add(bottomPane, BorderLayout.SOUTH);

		bottomPane.add(new JSeparator(SwingConstants.HORIZONTAL), BorderLayout.NORTH);
		bottomPane.add(buttonPane, BorderLayout.CENTER);

		ButtonAction buttonAction = new ButtonAction();
		backButton = new JButton(StringManager.getSringById("ActionEdit.Dialog.button.back"));
		backButton.setActionCommand("back");
		backButton.addActionListener(buttonAction);
		buttonPane.add(backButton);

		nextButton = new JButton(StringManager.getSringById("ActionEdit.Dialog.button.next"));
		nextButton.setActionCommand("next");
		nextButton.addActionListener(buttonAction);
		buttonPane.add(nextButton);

		okButton = new JButton(StringManager.getSringById("AddGroupDialog.button.ok"));
		okButton.setActionCommand("OK");
		okButton.addActionListener(buttonAction);
		buttonPane.add(okButton);

		cancelButton = new JButton(StringManager.getSringById("AddGroupDialog.button.cancel"));
		cancelButton.setActionCommand("Cancel");
		cancelButton.addActionListener(buttonAction);
		buttonPane.add(cancelButton);

		// Must come after the four buttons are built, because setCurrentPane calls fireUIChange,
		// which enables or disables them.
		setCurrentPane(startPane);

		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				// Closing the window acts like Cancel: the shared bean is cleared and the dialog
				// is only hidden, so the single instance can be shown again.
				Application.currentSLABean = null;
				setVisible(false);
			}
		});
	}

	/**
	 * 切换对话框的主内容面板
	 * 
	 * @param currentPane
	 *            新的主内容面板
	 */
	private void setCurrentPane(SLA_Abstract_Pane currentPane) {
		// Removing the old pane first keeps exactly one pane in the CENTER region.
		if (this.currentPane != null) {
			mainPanel.remove(this.currentPane);
		}
		mainPanel.add(currentPane);
		this.currentPane = currentPane;
		fireUIChange();
	}

	/**
	 * 内容面板的信息更新时，更新对话框UI
	 */
	public void fireUIChange() {
		// OK is enabled exactly when Next is not. For example, a start pane with no radio chosen
		// has no next pane, so only OK is enabled; once a radio links a next pane, Next turns on
		// and OK turns off.
		backButton.setEnabled(currentPane.getBackPane() != null);
		nextButton.setEnabled(currentPane.getNextPane() != null);
		okButton.setEnabled(currentPane.getNextPane() == null);

		// Redraws mainPanel so the swapped-in pane and the new button states show at once.
		mainPanel.updateUI();
	}

	/**
	 * 显示创建页
	 * 
	 * @param currentScen
	 *            当前场景
	 */
	public void showCreatePage(ScenarioBean currentScen) {
		// Each creation starts from a new bean, which the radio listener and the panes then fill
		// in.
		Application.currentSLABean = new SLABean();
		setTitle(StringManager.getSringById("SAL_Info_Dialog.title.new"));
		titleLabel.setText(StringManager.getSringById("SAL_Info_Dialog.titleLabel.select"));
		startPane.fillData(currentScen);
		setCurrentPane(startPane);
		// The mode is set on the start pane here, and the Next handler copies it to each following
		// pane, so a whole walk stays in one mode.
		startPane.setMode(MODE_NEW);
		mainPanel.add(startPane, BorderLayout.CENTER);
		fireUIChange();
		setVisible(true);
	}

	/**
	 * 显示编辑页
	 * 
	 * @param currentScen
	 *            当前场景
	 * @param bean
	 *            SLABean
	 */
	public void showEditPage(ScenarioBean currentScen, SLABean bean) {
		// The caller's bean itself becomes the shared bean, so values saved by the panes are
		// written into that same object.
		Application.currentSLABean = bean;
		setTitle(StringManager.getSringById("SAL_Info_Dialog.title.edit"));
		titleLabel.setText(StringManager.getSringById("SAL_Info_Dialog.titleLabel.edit"));
		mainPanel.remove(currentPane);
		startPane.fillData(currentScen);
		setCurrentPane(startPane);
		startPane.setMode(MODE_EDIT);
		mainPanel.add(startPane, BorderLayout.CENTER);
		fireUIChange();
		setVisible(true);
	}

	class RadioButtonAction implements ItemListener {

		private static final long serialVersionUID = 1L;

		public void itemStateChanged(ItemEvent e) {
			JRadioButton rdo = (JRadioButton) e.getSource();
			// Item events fire for deselection as well as selection; reacting only to the selected
			// button keeps a radio switch from being handled twice.
			if (!rdo.isSelected()) {
				return;
			}
			String cmd = rdo.getActionCommand();
			// Type codes run 1 to 6: response, errors, totalHits, avgHits, totalThroughput,
			// avgThroughput. Any other command leaves the type unchanged but still refreshes the
			// buttons.
			if (cmd.equals("response")) {
				Application.currentSLABean.setType(1);
				changeToresponsePane();
			} else if (cmd.equals("errors")) {
				Application.currentSLABean.setType(2);
				changeToErrorPane();
			} else if (cmd.equals("totalHits")) {
				Application.currentSLABean.setType(3);
				changeToTotalHitsPane();
			} else if (cmd.equals("avgHits")) {
				Application.currentSLABean.setType(4);
				changeToAvgHitsPane();
			} else if (cmd.equals("totalThroughput")) {
				Application.currentSLABean.setType(5);
				changeToTalThroughputPane();
			} else if (cmd.equals("avgThroughput")) {
				Application.currentSLABean.setType(6);
				changeToAvgThroughputPane();
			}
			// Refreshes the buttons now that a next pane is linked, so Next becomes enabled and OK
			// disabled.
			fireUIChange();
		}

		// 切换到平均吞吐量页
		private void changeToAvgThroughputPane() {
			// The four count and rate kinds share this single thresholds pane.
			if (numThresholdsPane == null) {
				numThresholdsPane = new SLA_Num_Thresholds_Pane();
			}
			numThresholdsPane.fillDataToAvgThroughputPane(currentPane.bean);
			currentPane.setNextPane(numThresholdsPane);
		}

		// 切换到总吞吐量页
		private void changeToTalThroughputPane() {
			if (numThresholdsPane == null) {
				numThresholdsPane = new SLA_Num_Thresholds_Pane();
			}
			numThresholdsPane.fillDataToToTalThroughputPane(currentPane.bean);
			currentPane.setNextPane(numThresholdsPane);
		}

		// 切换到平均点击数页
		private void changeToAvgHitsPane() {
			if (numThresholdsPane == null) {
				numThresholdsPane = new SLA_Num_Thresholds_Pane();
			}
			numThresholdsPane.fillDataToAvgHitsPane(currentPane.bean);
			currentPane.setNextPane(numThresholdsPane);
		}

		// 切换到总点击数页
		private void changeToTotalHitsPane() {
			if (numThresholdsPane == null) {
				numThresholdsPane = new SLA_Num_Thresholds_Pane();
			}
			numThresholdsPane.fillDataToTotalHitsPane(currentPane.bean);
			currentPane.setNextPane(numThresholdsPane);
		}

		// 切换到错误设置页
		private void changeToErrorPane() {
			if (errLoadScriteiaPane == null) {
				errLoadScriteiaPane = new SLA_Error_LoadScriteia_Pane();
			}
			errLoadScriteiaPane.fillData(currentPane.bean);
			currentPane.setNextPane(errLoadScriteiaPane);
		}

		// 切换到响应时间的事务选择页
		private void changeToresponsePane() {
			if (tranSelectPane == null) {
				tranSelectPane = new SLA_Tra_Select_Pane();
			}
			// The transaction pane receives the start pane's status combo index before it is
			// filled.
			tranSelectPane.setStatus(startPane.getStatusComboBox().getSelectedIndex());
			tranSelectPane.fillData(currentPane.bean);
			currentPane.setNextPane(tranSelectPane);
		}
	}

	class ButtonAction extends AbstractAction {
		private static final long serialVersionUID = 1L;

		public void actionPerformed(ActionEvent e) {
			String cmd = e.getActionCommand();

			// 上一步
			if (cmd.equals("back")) {
				// Back is enabled only when backPane is non-null, so this never switches to an
				// empty pane through the button.
				setCurrentPane(currentPane.backPane);
				return;
			}

			// 下一步
			if (cmd.equals("next")) {
				// If validation fails, the dialog stays on the current pane with nothing changed.
				if (currentPane.validateInput()) {// 验证当前界面的数据
					// The next pane gets the same scenario bean and the current mode before it is
					// shown, because its setMode may read the shared bean.
					currentPane.nextPane.fillData(currentPane.bean);// 将当前场景数据填充到下一个界面中
					currentPane.nextPane.setMode(currentPane.getMode());// 设置下一个界面的模式与当前界面模式一致
					setCurrentPane(currentPane.nextPane);
				}
				return;
			}

			// 完成
			if (cmd.equals("OK")) {
				// Only the current pane's save runs. OK is enabled only on a pane with no next
				// pane, which is the last step of the chain.
				currentPane.save();
				setVisible(false);
				// Marks the main frame as having unsaved changes after an SLA is finished.
				ExecutantFrame.getInstance().setSaved(false);
				return;
			}

			// 取消
			if (cmd.equals("Cancel")) {
				Application.currentSLABean = null;
				setVisible(false);
				return;
			}

		}
	}

	public JButton getNextButton() {
		return nextButton;
	}

	public JLabel getTitleLabel() {
		return titleLabel;
	}
}

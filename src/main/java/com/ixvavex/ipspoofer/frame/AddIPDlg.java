/*
 * Dialog that collects an address and a mask, with the mask prefilled, and on OK asks
 * IPManagerUtil to add them to the network card selected in the wizard. OK and Cancel both dispose
 * the dialog. A failed add (a non-zero result from addIP) is reported only by a message box, so
 * the user must reopen the dialog to retry.
 */
package com.ixvavex.ipspoofer.frame;

import com.ixvavex.ipmanager.nativeclass.IPManagerUtil;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * 添加IP对话框：向向导中选择的网卡添加一个IP地址及其子网掩码
 */
public class AddIPDlg extends javax.swing.JDialog {

	private final IPSpooferWizardFrame wizardFrame;
	private final JTextField txtIP = new JTextField(15);
	private final JTextField txtMask = new JTextField("255.255.255.0", 15);

	public AddIPDlg(Frame parent, boolean modal, IPSpooferWizardFrame wizardFrame) {
		super(parent, "添加IP", modal);
		this.wizardFrame = wizardFrame;

		JPanel pFields = new JPanel(new GridLayout(2, 2, 5, 5));
		pFields.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		pFields.add(new JLabel("IP地址："));
		pFields.add(txtIP);
		pFields.add(new JLabel("子网掩码："));
		pFields.add(txtMask);

		JButton bOK = new JButton("确定");
		bOK.addActionListener(e -> addIP());
		JButton bCancel = new JButton("取消");
		bCancel.addActionListener(e -> dispose());
		JPanel pButtons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		pButtons.add(bOK);
		pButtons.add(bCancel);

		add(pFields, BorderLayout.CENTER);
		add(pButtons, BorderLayout.SOUTH);
	}

	private void addIP() {
		IPManagerUtil ipMgr = new IPManagerUtil();
		// The card is chosen on the utility object first because addIP takes no card argument. A
		// fresh IPManagerUtil is built on every click.
		ipMgr.selectNetCard(wizardFrame.getiPSpooferWizard().getSelectedNetCardSeq());
		// 非0表示添加失败
		if(ipMgr.addIP(txtIP.getText().trim(), txtMask.getText().trim()) != 0) {
			JOptionPane.showMessageDialog(this, "添加IP失败", "错误", JOptionPane.ERROR_MESSAGE);
		}
		dispose();
	}
}

/*
 * Opens the IP spoofer wizard with the network card saved in the config selected in advance, or
 * with no card selected when the saved value is -1. The wizard's confirm callback writes the card
 * the user chose back to the config, so the next opening starts with that card.
 */
package com.ixvavex.performancerunner.mainframe.gui;

import com.ixvavex.ipspoofer.facade.IPSpooferFacade;
import com.ixvavex.ipspoofer.frame.IPSpooferWizard;
import com.ixvavex.ipspoofer.frame.listener.IConfirmAction;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Properties;

public class ActionMenuItem_IpsPooFer implements ActionListener {
	/**
	 * Replaces the file's contents with only ipConfig=value under an "ipSpoofer" header; an
	 * IOException is only printed.
	 */
	public  static void writePropertiesFileToXML(String filename,String value) {
		Properties properties = new Properties();
		try (OutputStream outputStream = new FileOutputStream(filename)) {
			properties.setProperty("ipConfig", value);
			properties.store(outputStream, "ipSpoofer");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	@ Override
	public void actionPerformed(ActionEvent e) {
		//读取配置文件 存储网卡信息
		int selectedNetCardSeq = -1;
		// 获取所使用的网卡信息
		selectedNetCardSeq = Integer.parseInt(Manager_Config.readSelectedNetCardSeqFromFile());
		IConfirmAction confirmAction = new IConfirmAction() {
			public void performAction(Object wizardObject) {

				IPSpooferWizard wizard = (IPSpooferWizard) wizardObject;
				int selectedNetCardSeq = wizard.getSelectedNetCardSeq();

				// The wizard reports -1 when no card is chosen, and then the saved choice is left
				// unchanged.
				if (selectedNetCardSeq != -1) {
					Manager_Config.putString("SelectedNetCardSeq", selectedNetCardSeq + "");
					// 保存用户上次选择的网卡
					Manager_Config.writeToFile();
				}
			}
		};
		// With no saved card, the wizard opens without a card selected in advance.
		if (selectedNetCardSeq == -1) {
			IPSpooferFacade.showWizard(confirmAction); // 将用户选择的网络号写进去
		} else {
			IPSpooferFacade.showWizard(selectedNetCardSeq, confirmAction);
		}
	}
}

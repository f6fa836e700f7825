/*
 * Gives callers static access to one shared local IP settings wizard. The first showWizard call
 * builds the wizard from its arguments and caches it in a static field. Later calls reuse that
 * wizard, ignoring their arguments, and each call opens a fresh frame. The getters read the card
 * number and port from the cached wizard, or return -1 when none exists. getIPArray queries the
 * local IPs of the chosen card.
 */
package com.ixvavex.ipspoofer.facade;

import com.ixvavex.ipmanager.nativeclass.IPManager;
import com.ixvavex.ipmanager.nativeclass.IPManagerUtil;
import com.ixvavex.ipspoofer.frame.IPSpooferWizard;
import com.ixvavex.ipspoofer.frame.listener.IConfirmAction;

import java.util.List;

/**
 * 网卡IP设置向导程序
 */
public class IPSpooferFacade {
	
	/**
	 * Shared by all static methods; null until the first showWizard and again after disposeWizard.
	 */
	private static IPSpooferWizard wizard = null;
	
	/**
	 * 打开ip设置向导窗口
	 * @param confirmAction 按下确定按钮时的动作
	 */
	public static void showWizard(IConfirmAction confirmAction) {
		// Only the first call's arguments take effect; later calls reuse the cached wizard.
		if(wizard == null) {
			wizard = new IPSpooferWizard(confirmAction);
		}
		wizard.showWizardFrame();
	}
	
	/**
	 * 打开ip设置向导窗口
	 * @param selectedNetCardSeq 程序一开始选择的网卡序号(-1表示未选择)
	 * @param confirmAction 按下确定按钮时的动作
	 */
	public static void showWizard(int selectedNetCardSeq, IConfirmAction confirmAction) {
		if(wizard == null) {
			wizard = new IPSpooferWizard(selectedNetCardSeq, confirmAction);
		}
		wizard.showWizardFrame();
	}
	
	/**
	 * 打开ip设置向导窗口
	 * @param selectedNetCardSeq 程序一开始选择的网卡序号(-1表示未选择)
	 * @param port 程序一开始选择的端口号(不在0~65535之间时使用11111)
	 * @param confirmAction 按下确定按钮时的动作
	 */
	public static void showWizard(int selectedNetCardSeq, int port, IConfirmAction confirmAction) {
		if(wizard == null) {
			wizard = new IPSpooferWizard(selectedNetCardSeq, port, confirmAction);
		}
		wizard.showWizardFrame();
	}
	
	/**
	 * Drops the cached wizard so the next showWizard builds a new one from its own arguments; it
	 * does not close an open frame.
	 */
	public static void disposeWizard() {
		if(wizard != null) {
			wizard = null;
		}
	}
	
	/**
	 * 向导中选择的网卡序列号
	 */
	public static int getSelectedNetCardSeq() {
		if(wizard == null) {
			return -1;
		} else {
			return wizard.getSelectedNetCardSeq();
		}
	}
	
	/**
	 * 根据向导中选择的网卡所查询到的本地IP数组
	 */
	public static String[] getIPArray() {
		// With no wizard this passes -1 to selectNetCard.
		final int netCardSeq = getSelectedNetCardSeq();
		final IPManagerUtil ipMgr = new IPManagerUtil();
		ipMgr.selectNetCard(netCardSeq);
		// Each pair's IP is copied in list order, so an empty list yields an empty array.
		final List<IPManager.IPPairBean> l_ip = ipMgr.getAllIPs();
		final String[] a_ip = new String[l_ip.size()];
		int i = 0;
		for(IPManager.IPPairBean ipPairBean : l_ip) {
			a_ip[i] = ipPairBean.getIp();
			i++;
		}
		return a_ip;
	}
	
	/**
	 * 向导中选择的端口
	 */
	public static int getPort() {
		// -1 is outside the 0 to 65535 range the wizard stores, so callers can tell that no wizard
		// exists.
		if(wizard == null) {
			return -1;
		} else {
			return wizard.getPort();
		}
	}
}

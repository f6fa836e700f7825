/*
 * Holds the network card number, port and confirm action for the local IP settings wizard, and
 * builds the Swing frame that shows them. Every constructor passes through the three-argument one,
 * which keeps the port within 0 to 65535 or falls back to 11111. showWizardFrame hands this object
 * to a new frame, then sizes, centres and shows it. disposeWizardFrame closes the most recent
 * frame.
 */
package com.ixvavex.ipspoofer.frame;

import com.ixvavex.ipspoofer.facade.IPSpooferFacade;
import com.ixvavex.ipspoofer.frame.listener.IConfirmAction;

import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.JFrame;

/**
 * 网卡IP设置向导属性类
 */
public class IPSpooferWizard {
	/** 向导frame */
	private IPSpooferWizardFrame frame = null;
	
	/** 选择的网卡序号 */
	private int selectedNetCardSeq;
	
	/** 端口 */
	private int port;
	
	/** 按下确定按钮时所执行的动作，由程序使用者传入 */
	private IConfirmAction confirmAction = null;
	
	/**
	 * 简单构造，网卡序号为-1，端口号为11111，ConfirmAction为null
	 */
	public IPSpooferWizard() {
		// 111111 is above 65535, so the range check below stores 11111.
		this(-1, 111111, null);
	}
	
	/**
	 * 带confirmAction的构造方法，网卡序号为-1，端口号为11111
	 * @param confirmAction
	 */
	public IPSpooferWizard(IConfirmAction confirmAction) {
		this(-1, 11111, confirmAction);
	}
	
	/**
	 * 带网卡序号的构造，端口号默认为11111
	 * @param selectedNetCardSeq
	 * @param confirmAction
	 */
	public IPSpooferWizard(int selectedNetCardSeq, IConfirmAction confirmAction) {
		this(selectedNetCardSeq, 11111, confirmAction);
	}
	
	/**
	 * 构造方法
	 * @param selectedNetCardSeq
	 * @param port
	 * @param confirmAction
	 */
	public IPSpooferWizard(int selectedNetCardSeq, int port, IConfirmAction confirmAction) {
		this.selectedNetCardSeq = selectedNetCardSeq;
		// For example, port 70000 or -1 becomes 11111, while 0 and 65535 are kept.
		if(port >= 0 && port <= 65535) {
			this.port = port;
		} else {
			this.port = 11111;
		}
		this.confirmAction = confirmAction;
	}
	
	public IConfirmAction getConfirmAction() {
		return confirmAction;
	}

	/**
	 * 启动网卡选择向导
	 */
	public void showWizardFrame() {
		// Each call makes a new frame and the field keeps only the newest one.
		frame = new IPSpooferWizardFrame(this);
		setFrameProperty(frame);
		frame.pack();
		// Centred once pack has given the frame its size.
		frame.setLocationRelativeTo(null);
		frame.setVisible(true);
	}
	
	/**
	 * @return the selectedNetCardSeq
	 */
	public int getSelectedNetCardSeq() {
		return selectedNetCardSeq;
	}

	/**
	 * @param selectedNetCardSeq the selectedNetCardSeq to set
	 */
	public void setSelectedNetCardSeq(int selectedNetCardSeq) {
		this.selectedNetCardSeq = selectedNetCardSeq;
	}

	public int getPort() {
		return port;
	}

	/**
	 * Unlike the constructor, this setter does no range check.
	 */
	public void setPort(int port) {
		this.port = port;
	}


	/**
	 * 关闭向导窗口
	 */
	public void disposeWizardFrame() {
		// The null check makes repeated calls harmless.
		if(frame != null) {
			frame.dispose();
			frame = null;
		}
	}

	/**
	 * Frame属性设置
	 */
	private static void setFrameProperty(JFrame frame) {
		frame.setTitle("本地IP设置");
		// The icon is loaded from the classpath root through the facade's class loader.
		frame.setIconImage(Toolkit.getDefaultToolkit().createImage(
				IPSpooferFacade.class.getResource("/img/PerformanceRunner.gif")));
		// Closing the window disposes only this frame and does not exit the JVM.
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		// pack uses this 600 by 400 size.
		frame.setPreferredSize(new Dimension(600, 400));
	}

}

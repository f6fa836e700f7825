/*
 * Holds a rendezvous point's mode and timeout on top of the name kept by BaseObject; toString
 * returns that name so a list shows it.
 */
package com.ixvavex.performancerunner.executant.gui.bean;

/**
 * 集合点设置：脚本中 pr.rendezvous("name") 的名称、策略与超时。
 */
public class RendezvousBean extends BaseObject {

	private static final long serialVersionUID = 1L;

	/** 0: 所有运行中的VUser参与(dynamic)；1: 所有VUser参与 */
	private int mode;

	/** VUser之间的超时，毫秒（原生库的超时参数） */
	private int time = 30000;

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public int getTime() {
		return time;
	}

	public void setTime(int time) {
		this.time = time;
	}

	/** JList 中显示名称 */
	@Override
	public String toString() {
		return getName();
	}
}

/*
 * Carries the settings for one run as plain fields behind getters and setters: project path and
 * name, the total virtual users and which of them take part, rendezvous points with their timeout,
 * wait and run durations, and the staged shutdown options. No setter checks, converts or copies
 * its input, so formats, units and ranges are only as good as what callers pass in.
 */
package com.ixvavex.performancerunner.executant.gui.bean;

import java.util.LinkedList;

/**
 * 描述:执行参数实体
 */
public class CmdParameterBean extends BaseObject {
	private static final long serialVersionUID = 1L;

	private String projectPath;  // 工程路径
	private int vuserNumTotal;   // vuser总个数
	private String[] vuserNumbers;   // 使用Vuser编号,形似：2[2-5,7,8]
	private LinkedList<RendezvousBean> rendeList;   // 会合点
	/**
	 * Kept in seconds while the wait, run and shutdown spans below are milliseconds, so convert
	 * before comparing them.
	 */
	private int rendezvousTimeout;  // 会合超时时间,秒
	private long waitTime; // 等待时间,毫秒
	private long durTime;  // 持续时间,毫秒
	private String startVUser; // 不设置停机时间,设置此参数，Vuser从此开始停机,为空时，停机从尾部开始,第一个为0
	private int shutdownNum; // 需要停止脚本个数,第一次停止执行停止脚本时传入，以后该参数值为0，则传入剩余脚本编号
	private long shutdownSpan;  // 停机间隔时间,毫秒
	private boolean bspanRun; // 允许间隔加载，为true,则加载的停机完成才允许下次加载
	private boolean rendezvousDynamic;  // 动态参与会合点,为true，则所有的脚本参会
	private String projectName;

	/**
	 * Returns the stored list itself, so adding or removing rendezvous points through the result
	 * changes this bean.
	 */
	public LinkedList<RendezvousBean> getRendeList() {
		return rendeList;
	}

	public void setRendeList(LinkedList<RendezvousBean> rendeList) {
		this.rendeList = rendeList;
	}

	public boolean isRendezvousDynamic() {
		return rendezvousDynamic;
	}

	public void setRendezvousDynamic(boolean rendezvousDynamic) {
		this.rendezvousDynamic = rendezvousDynamic;
	}

	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public int getRendezvousTimeout() {
		return rendezvousTimeout;
	}

	public void setRendezvousTimeout(int rendezvousTimeout) {
		this.rendezvousTimeout = rendezvousTimeout;
	}

	public long getWaitTime() {
		return waitTime;
	}

	public void setWaitTime(long waitTime) {
		this.waitTime = waitTime;
	}

	public long getDurTime() {
		return durTime;
	}

	public void setDurTime(long durTime) {
		this.durTime = durTime;
	}

	public String getProjectPath() {
		return projectPath;
	}

	public void setProjectPath(String projectPath) {
		this.projectPath = projectPath;
	}

	public String getStartVUser() {
		return startVUser;
	}

	public void setStartVUser(String startVUser) {
		this.startVUser = startVUser;
	}

	public int getShutdownNum() {
		return shutdownNum;
	}

	public void setShutdownNum(int shutdownNum) {
		this.shutdownNum = shutdownNum;
	}

	public long getShutdownSpan() {
		return shutdownSpan;
	}

	public void setShutdownSpan(long shutdownSpan) {
		this.shutdownSpan = shutdownSpan;
	}

	public boolean isBspanRun() {
		return bspanRun;
	}

	public void setBspanRun(boolean bspanRun) {
		this.bspanRun = bspanRun;
	}

	/**
	 * Hands back the same array that setVuserNumbers stored, so writes to its elements are seen by
	 * anyone reading this bean later.
	 */
	public String[] getVuserNumbers() {
		return vuserNumbers;
	}

	public void setVuserNumbers(String[] vuserNumbers) {
		this.vuserNumbers = vuserNumbers;
	}

	public int getVuserNumTotal() {
		return vuserNumTotal;
	}

	public void setVuserNumTotal(int vuserNumTotal) {
		this.vuserNumTotal = vuserNumTotal;
	}
}

package com.ixvavex.performancerunner.executant.gui.bean;

import com.ixvavex.util.StringManager;

/**
 * 群组计划中的一个动作。
 * type 1 启动群组(mode 1 立即，2 延迟 time 秒，3 群组 start_beginScript 结束后)；
 * 2 初始化；3 启动VUser(mode 1 同时启动 vuserCount 个，2 每 time 秒启动 user 个)；
 * 4 持续(mode 1 直到完成，2 dur_days 天加 time 秒)；5 停止VUser(mode 1 同时停止全部，2 每 time 秒停止 user 个)。
 */
public class ActionBean extends BaseObject {

	private static final long serialVersionUID = 1L;

	/** 按类型 1-5 的名称，即语言文件中的ID */
	private static final String[] NAMES = { "ActionBean.Start Group", "ActionBean.Initialize",
			"ActionBean.Start Vusers", "ActionBean.Duration", "ActionBean.Stop Vusers" };

	private int type;
	private int mode;
	private int time;// 秒
	private int user;
	private int vuserCount;
	private int dur_days;
	private String start_beginScript;
	private boolean select;

	/**
	 * Leaves name null and every number 0; only the int constructor fills in defaults.
	 */
	public ActionBean() {
	}

	/**
	 * 新群组的默认动作：立即启动；10个VUser，每15秒启动2个；持续5分钟；每15秒停止2个。
	 */
	public ActionBean(int type) {
		this.type = type;
		// type must be 1 to 5, the index into NAMES; any other value throws
		// ArrayIndexOutOfBoundsException.
		setName(NAMES[type - 1]);
		// Types 3 to 5 default to the timed mode 2; start group and initialize default to mode 1.
		mode = type >= 3 ? 2 : 1;
		vuserCount = 10;
		user = 2;
		// Defaults are 300 s (5 minutes) for duration, 0 s for start group and 15 s otherwise.
		time = type == 4 ? 300 : type == 1 ? 0 : 15;
	}

	/**
	 * 通知监听者本动作已被修改（事件源为本动作）
	 */
	public void firePropertyChange() {
		// Old and new values differ, so listeners always receive the event.
		firePropertyChange("action", true, false);
	}

	/**
	 * 单元格与提示文字。语言模板按序号取值：%1$d VUser数，%2$d 每批个数，%3$s 时间(时:分:秒)，
	 * %4$d 天数，%5$s 群组名；ID为名称加"."加mode，如 "ActionBean.Start Vusers.2"。
	 */
	@Override
	public String toString() {
		// Example: time 3725 gives "01:02:05". Hours do not wrap at 24, so 90000 gives "25:00:00".
		String hms = String.format("%02d:%02d:%02d", time / 3600, time / 60 % 60, time % 60);
		return String.format(StringManager.getSringById(getName() + "." + mode), vuserCount, user, hms,
				dur_days, start_beginScript);
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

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

	public int getUser() {
		return user;
	}

	public void setUser(int user) {
		this.user = user;
	}

	public int getVuserCount() {
		return vuserCount;
	}

	public void setVuserCount(int vuserCount) {
		this.vuserCount = vuserCount;
	}

	public int getDur_days() {
		return dur_days;
	}

	public void setDur_days(int dur_days) {
		this.dur_days = dur_days;
	}

	public String getStart_beginScript() {
		return start_beginScript;
	}

	public void setStart_beginScript(String start_beginScript) {
		this.start_beginScript = start_beginScript;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}
}

/*
 * Runs a load-test scenario from the Run pane toolbar and records its performance data. A start
 * command disables the design tab and totals the VUsers of the selected projects. It then resets
 * the native shared memory, the per-run maps and the charts, creates the result directory, and
 * launches two threads. ExecutanThread starts each project at once, after a delay on a shared
 * Timer, or (begin mode 3) right after the project it names has started, passing ScenarioRunner a
 * CmdParameterBean built from the project's actions. DrawChartThread ticks about once a second
 * while Application.running holds. Each tick it reads cumulative native counters and the newest
 * database system row into the maps, refreshes the table and charts, and calls doStop once every
 * VUser has finished. doStop cancels the timers and clears the running flag, after which the
 * drawing thread closes its connection and passes every map to Scen2Analyzer for saving.
 */
package com.ixvavex.performancerunner.executant.action;

import com.ixvavex.performancerunner.analyzer.action.Scen2Analyzer;
import com.ixvavex.performancerunner.analyzer.gui.graph.TransactionGraph;
import com.ixvavex.performancerunner.analyzer.gui.table.ScenanrioRunTableModel;
import com.ixvavex.performancerunner.analyzer.gui.tree.ExecutantChartReportInfoTreeNode;
import com.ixvavex.performancerunner.analyzer.gui.util.Application;
import com.ixvavex.performancerunner.analyzer.gui.util.CompressArray;
import com.ixvavex.performancerunner.analyzer.gui.util.CompressTranInfoArray;
import com.ixvavex.performancerunner.analyzer.gui.util.XMLUtil;
import com.ixvavex.performancerunner.executant.ScenarioRunner;
import com.ixvavex.performancerunner.executant.gui.ExecutantFrame;
import com.ixvavex.performancerunner.executant.gui.RunPane;
import com.ixvavex.performancerunner.executant.gui.bean.ActionBean;
import com.ixvavex.performancerunner.executant.gui.bean.CmdParameterBean;
import com.ixvavex.performancerunner.executant.gui.bean.ProjectBean;
import com.ixvavex.performancerunner.executant.gui.bean.ScenarioBean;
import com.ixvavex.performancerunner.executant.gui.bean.ScenarioStatusBean;
import com.ixvavex.performancerunner.executant.gui.bean.SimpleTransactionBean;
import com.ixvavex.performancerunner.executant.gui.bean.TransactionInfoBean;
import com.ixvavex.performancerunner.jdbc.ConnectionUtils;
import com.ixvavex.performancerunner.jni.JniScenario;
import com.ixvavex.performancerunner.mainframe.gui.Manager_Config;
import com.ixvavex.util.StringManager;

import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;
import org.dom4j.Document;
import org.dom4j.Element;

/**
 * RunPane工具条Action
 */
public class Executant_RunPaneAction extends ExecutantBaseAction {

   private static final long serialVersionUID = 1L;

   private static final Logger log = Logger.getLogger("performanceRunnerLogger");

	// 用于存储事物性能数据
	private Map<String, CompressTranInfoArray> tranMap = new HashMap<String, CompressTranInfoArray>();

	// 用于存储事物TPS性能数据
	private Map<String, CompressArray> tpsMap = new HashMap<String, CompressArray>();

	// 用于存储web资源(hits, throughput, pages)数据
	private Map<String, CompressArray> webResourceMap = new HashMap<String, CompressArray>();

	// 用于CPU信息数据
	private Map<String, CompressArray> cpuInfoMap = new HashMap<String, CompressArray>();

	// 用于内存信息数据
	private Map<String, CompressArray> memInfoMap = new HashMap<String, CompressArray>();

	// 用于网络信息数据
	private Map<String, CompressArray> netInfoMap = new HashMap<String, CompressArray>();

	// 场景中所有Project的VUser总数
	private int vuserNum;

	public long startTime;

	/**
	 * Per-run elapsed-seconds timer created by TimerCaculator; doStop cancels it when it is set.
	 */
	private Timer timer;

	/**
	 * Holds the delayed (begin mode 2) project starts of the current run; null until the first run
	 * starts.
	 */
	private Timer runProjectTimer = null;

	private Timer waitTimer = null;

	/**
	 * Dispatches on the action command string; any command other than the two shown is ignored.
	 */
	public void actionPerformed(ActionEvent e) {
		String cmd = e.getActionCommand();
		if ("doStartAction".equals(cmd)) {
			doStartAction(e);
			return;
		}
		if ("doStopAction".equals(cmd)) {
			doStopAction(e);
			return;
		}
	}

	/**
	 * Stops the chart drawing first, then asks the native layer to exit each selected project and
	 * shut down the VUser count from its type-3 action, which is the start-VUser setting, before
	 * running the shared doStop.
	 */
	private void doStopAction(ActionEvent e) {
		// 停止所有项目

		// 停止性能诊断图
		for (ExecutantChartReportInfoTreeNode node : Application.chartReportList) {
			((TransactionGraph) node.getChartPane().getDrawPane()).setRun(false);
		}
		ScenarioBean bean = Application.currentScen;

		// Iterates over a copy of the selected projects rather than the scenario's own collection.
		Vector<ProjectBean> list = new Vector<ProjectBean>(bean.getSelectProject());

		JniScenario jniScenario = JniScenario.getInstance();
		for (ProjectBean projectBean : list) {
			ActionBean action = projectBean.getActionBeanByType(3);
			jniScenario.exitScenario(projectBean.getName());
			jniScenario.setShutdown(action.getVuserCount(), projectBean.getName());
		}

		doStop();
	}

	/** The Design tab is first, or second when DistributeConfig.cfg puts the Run tab first. */
	private static int designTabIndex() {
		ExecutantFrame ef = ExecutantFrame.getInstance();
		return ef.getMainPane().indexOfComponent(ef.getDesignPane());
	}

	public void doStartAction(ActionEvent e) {

		// Disabled for the whole run; doStop enables it again.
		ExecutantFrame.getInstance().getMainPane().setEnabledAt(designTabIndex(), false);
		ScenarioBean bean = Application.currentScen;
		// The field keeps counting across runs, so it is zeroed first; DrawChartThread compares
		// the native finished count against it. Example: selected projects with 50 and 30 VUsers
		// give 80.
		vuserNum = 0;

		for (ProjectBean project : bean.getSelectProject()) {
			ActionBean action = project.getActionBeanByType(3);
			vuserNum += action.getVuserCount();
		}// 总VUser数目

		// 在初始化VUser之前要对JNI的公共内存进行初始化,在每次执行运行时都要进行初始化
		JniScenario.getInstance().globalInit();

		// Runs after globalInit, so the maps and Application state are cleared before any VUser or
		// thread of the new run exists.
		resetUI();

		// 重置图形
		for (ExecutantChartReportInfoTreeNode node : Application.chartReportList) {
			node.getChartPane().getDrawPane().resetGraph();
		}

		// If the result directory cannot be created, the method returns before either thread is
		// started.
		try {
			// 创建结果目录
			Scen2Analyzer.getInstance().createResultDir();
		} catch (Exception e2) {
			e2.printStackTrace();
			return;
		}

		// 开启执行场景线程
		new ExecutanThread().start();
		// 开启绘图线程
		new DrawChartThread().start();
	}

	/**
	 * Same start sequence as the ActionEvent variant, entered through
	 * actionPerformed(WindowEvent).
	 */
	public void doStartAction(WindowEvent e) {

		ExecutantFrame.getInstance().getMainPane().setEnabledAt(designTabIndex(), false);
		ScenarioBean bean = Application.currentScen;
		vuserNum = 0;

		// Only the selected projects run, so only they are counted, as on the button path.
		for (ProjectBean project : bean.getSelectProject()) {
			ActionBean action = project.getActionBeanByType(3);
			vuserNum += action.getVuserCount();
		}

		// 在初始化VUser之前要对JNI的公共内存进行初始化
		JniScenario.getInstance().globalInit();

		resetUI();

		// 重置图形
		for (ExecutantChartReportInfoTreeNode node : Application.chartReportList) {
			node.getChartPane().getDrawPane().resetGraph();
		}

		try {
			// 创建结果目录
			Scen2Analyzer.getInstance().createResultDir();
		} catch (Exception e2) {
			e2.printStackTrace();
			return;
		}

		// 开启执行场景线程
		new ExecutanThread().start();
		// 开启绘图线程
		new DrawChartThread().start();
	}

	/**
	 * Clears all six data maps so a new run never appends to the previous run's arrays, then
	 * resets Application and empties every transaction graph.
	 */
	private void resetUI() {
		// 清除数据MAP
		tranMap.clear();
		tpsMap.clear();
		webResourceMap.clear();

		cpuInfoMap.clear();
		memInfoMap.clear();
		netInfoMap.clear();

		// 重置Application中的数据
		Application.restart();

		// --------------重置交易统计图形--------------------
		for (ExecutantChartReportInfoTreeNode node : Application.chartReportList) {
			((TransactionGraph) node.getChartPane().getDrawPane()).removeAllTransaction();
			((TransactionGraph) node.getChartPane().getDrawPane()).setRun(Application.running);
		}

		// Only asks the JVM to collect the arrays that were just released; collection is not
		// guaranteed.
		System.gc();
	}

	/**
	 * Starts one project: the system property is set before ScenarioRunner.startRun so it is
	 * already in place while the runner starts.
	 */
	private void doRun(ProjectBean projBean) {

		// 将ProjectBean转换成CmdParameter
		 CmdParameterBean cmd = createCmdParameterBean(projBean);

		// 设置标识,表明有场景在运行
		System.setProperty("com.ixvavex.performancerunner.bScenario", "true");

		// 运行ScenarioRunner
		ScenarioRunner.startRun(cmd, projBean);
	}

	/**
	 * Returns the ipConfig value, or null when the key is absent or the file could not be opened
	 * or read, because a failed load leaves the Properties empty.
	 */
	public static String readPropertiesFile(String filename) {
		Properties properties = new Properties();
		try {
			InputStream inputStream = new FileInputStream(filename);

			// 从输入流中读取属性列表（键和元素对）
			properties.load(inputStream);
			inputStream.close(); // 关闭流
		} catch (java.io.IOException e) {
			e.printStackTrace();
		}
		// 取出Properties中的属性值
		return properties.getProperty("ipConfig");
	}

	/**
	 * 把任务添加信息存入到CmdParameterBean中
	 */
	private static CmdParameterBean createCmdParameterBean(ProjectBean bean) {
		// Translates the project's start (type 3), shutdown (type 5) and run (type 4) actions into
		// runner parameters; times in the actions are seconds and are stored in milliseconds.
		CmdParameterBean cmd = new CmdParameterBean();
		/*************** 项目属性 ******************/
		String path = Manager_Config.getString("WorkspacePath");
		// WorkspacePath is joined without adding a separator, so it must already end with one; the
		// resulting project path always ends with a separator.
		path = path.concat(bean.getName()).concat(File.separator);
		cmd.setProjectPath(path);
		cmd.setProjectName(bean.getName());

		/**************** Start VUser属性('/'前的值代表启动Vuser的数据,'/'后的值代表启动间隔,单位毫秒) *****************/
		ActionBean action = bean.getActionBeanByType(3);
		int vserCount = action.getVuserCount();
		cmd.setVuserNumTotal(vserCount);
		// Mode 1 starts every VUser at once. Mode 2 starts getUser VUsers every getTime seconds;
		// any other mode leaves the start string and wait time unset.
		if (action.getMode() == 1) {
			cmd.setStartVUser(action.getVuserCount() + "/0");
			cmd.setWaitTime(0);
		} else if (action.getMode() == 2) {
			cmd.setStartVUser(action.getUser() + "/" + (action.getTime() * 1000L));
			// Ramp steps are rounded up, so getUser must be nonzero here. Example: 25 VUsers, 10
			// per step, 5 s gives "10/5000", 25/10 = 2, remainder 5 makes 3 steps, and a wait time
			// of 15000 ms.
			int startCount = vserCount / action.getUser();
			if (vserCount % action.getUser() > 0)
				startCount += 1;
			cmd.setWaitTime(startCount * action.getTime() * 1000L);
		}

		/**************** Shutdown VUser属性('/'前的值代表停止Vuser的数据,'/'后的值代表停止间隔,单位毫秒) *****************/
		action = bean.getActionBeanByType(5);
		// Shutdown mode 1 stops all VUsers at once with no span; any other mode stops getUser
		// VUsers every getTime seconds.
		if (action.getMode() == 1) {
			cmd.setShutdownSpan(0);
			cmd.setShutdownNum(action.getVuserCount());
		} else {
			cmd.setShutdownSpan(action.getTime() * 1000L);
			cmd.setShutdownNum(action.getUser());
		}

		/**************** Run属性 *****************/
		action = bean.getActionBeanByType(4);
		// Run mode 1 means no fixed span. Duration is days*86400 plus getTime seconds, in ms: 1
		// day and 30 s gives 86430 s, which is 86430000 ms.
		cmd.setBspanRun(action.getMode() != 1);
		long dur_time = action.getDur_days() * 24 * 60 * 60;
		dur_time += action.getTime();
		cmd.setDurTime(dur_time * 1000);

		/**
		 * 设置进程对应的VUser数目, 每个进程最多运行1000个VUser
		 */
		int maxNum = 1000;
		// Splits VUsers into processes of at most 1000 each. Example: 2500 gives
		// "1000","1000","500", 2000 gives "1000","1000", and 0 gives an empty array.
		int processCount = vserCount / maxNum;
		int remainder = vserCount % maxNum;
		String[] vUserNumbers = null;
		if (remainder > 0) {
			processCount++;
		}
		vUserNumbers = new String[processCount];
		if (remainder > 0) {
			for (int i = 0; i < processCount - 1; i++) {
				vUserNumbers[i] = maxNum + "";
			}
			vUserNumbers[processCount - 1] = remainder + "";
		} else {
			for (int i = 0; i < processCount; i++) {
				vUserNumbers[i] = maxNum + "";
			}
		}
		cmd.setVuserNumbers(vUserNumbers);

		/**************** Runner属性 *****************/
		cmd.setRendezvousDynamic(true);
		// The rendezvous settings are fixed for every project: dynamic, with timeout 30000.
		cmd.setRendezvousTimeout(30000);

		/**************** 集合点属性 *****************/
		cmd.setRendeList(bean.getRendezvous());
		return cmd;
	}

	/**
	 * 把任务添加信息存入到CmdParameterBean中, 并转换为XML
	 */
	private static String createCmdParameter(ProjectBean bean) {
		// Builds the same parameters as createCmdParameterBean step for step but returns them as
		// XML; a change to one must be made in both to keep them alike.
		CmdParameterBean cmd = new CmdParameterBean();
		/*************** 项目属性 ******************/
		String path = Manager_Config.getString("WorkspacePath");
		path = path.concat(bean.getName()).concat(File.separator);
		cmd.setProjectPath(path);
		cmd.setProjectName(bean.getName());

		/**************** Start VUser属性('/'前的值代表启动Vuser的数据,'/'后的值代表启动间隔,单位毫秒) *****************/
		ActionBean action = bean.getActionBeanByType(3);
		int vserCount = action.getVuserCount();
		cmd.setVuserNumTotal(vserCount);
		if (action.getMode() == 1) {
			cmd.setStartVUser(action.getVuserCount() + "/0");
			cmd.setWaitTime(0);
		} else if (action.getMode() == 2) {
			cmd.setStartVUser(action.getUser() + "/" + (action.getTime() * 1000L));
			int startCount = vserCount / action.getUser();
			if (vserCount % action.getUser() > 0)
				startCount += 1;
			cmd.setWaitTime(startCount * action.getTime() * 1000L);
		}

		/**************** Shutdown VUser属性('/'前的值代表停止Vuser的数据,'/'后的值代表停止间隔,单位毫秒) *****************/
		action = bean.getActionBeanByType(5);
		if (action.getMode() == 1) {
			cmd.setShutdownSpan(0);
			cmd.setShutdownNum(action.getVuserCount());
		} else {
			cmd.setShutdownSpan(action.getTime() * 1000L);
			cmd.setShutdownNum(action.getUser());
		}

		/**************** Run属性 *****************/
		action = bean.getActionBeanByType(4);
		cmd.setBspanRun(action.getMode() != 1);
		long dur_time = action.getDur_days() * 24 * 60 * 60;
		dur_time += action.getTime();
		cmd.setDurTime(dur_time * 1000);

		/**
		 * 设置进程对应的VUser数目, 每个进程最多运行1000个VUser
		 */
		int maxNum = 1000;
		int processCount = vserCount / maxNum;
		int remainder = vserCount % maxNum;
		String[] vUserNumbers = null;
		if (remainder > 0) {
			processCount++;
		}
		vUserNumbers = new String[processCount];
		if (remainder > 0) {
			for (int i = 0; i < processCount - 1; i++) {
				vUserNumbers[i] = maxNum + "";
			}
			vUserNumbers[processCount - 1] = remainder + "";
		} else {
			for (int i = 0; i < processCount; i++) {
				vUserNumbers[i] = maxNum + "";
			}
		}
		cmd.setVuserNumbers(vUserNumbers);

		/**************** Runner属性 *****************/
		cmd.setRendezvousDynamic(true);
		cmd.setRendezvousTimeout(30000);

		/**************** 集合点属性 *****************/
		cmd.setRendeList(bean.getRendezvous());
		return Application.object2Xml(cmd);
	}

	/**
	 * Looks for the project folder under the workspace. If it is missing, the whole scenario is
	 * stopped and a warning shown; otherwise the project is started, followed by its dependents.
	 */
	private void runProject(Vector<ProjectBean> list, ProjectBean project) {
		File workspaceFile = new File(Manager_Config.getString("WorkspacePath"));
		File projectFile = new File(workspaceFile + File.separator + project.getName());
		if (!projectFile.exists()) {
			doStop();
			JOptionPane.showMessageDialog(ExecutantFrame.getInstance(), StringManager.getSringById("the project is not exist"),
					StringManager.getSringById("prompt.error"), JOptionPane.WARNING_MESSAGE);
			return;
		}

		// 具体启动项目
		doRun(project);

		// 启动等待本项目开始的项目
		LinkedList<ProjectBean> l_waitingProjectBeans = new LinkedList<ProjectBean>();
		// Collects every listed project whose begin action (type 1) is mode 3 and names this
		// project, then starts each one recursively, so chains such as A then B then C run in
		// order. Mode-3 projects need a non-null getStart_beginScript.
		for (ProjectBean projectBean : list) {
			ActionBean action = projectBean.getActionBeanByType(1);
			if (action.getMode() != 3) {
				continue;
			}
			if (action.getStart_beginScript().equals(project.getName())) {
				l_waitingProjectBeans.add(projectBean);
			}
		}
		for (ProjectBean waitingProjectBean : l_waitingProjectBeans) {
			runProject(list, waitingProjectBean);
		}
	}

	/**
	 * 运行场景线程
	 */
	class ExecutanThread extends Thread {

		@Override
		public void run() {

			// Reads the current scenario when the thread runs, not when it is created.
			ScenarioBean bean = Application.currentScen;

			Vector<ProjectBean> list = new Vector<ProjectBean>(bean.getSelectProject());

			// One timer holds every delayed project, so doStop cancels them all.
			runProjectTimer = new Timer();

			// The list stays whole, so runProject finds the mode-3 dependents of a project wherever
			// they are listed.
			Iterator<ProjectBean> it = list.iterator();
			while (it.hasNext()) {
				ProjectBean project = it.next();
				if (!project.isSelect()) {
					continue;
				}

				ActionBean action = project.getActionBeanByType(1);
				// Begin mode 1 starts at once on a separate thread, so one project's startup and
				// dependents do not hold up the next.
				if (action.getMode() == 1) {
					// Each group runs on its own thread, so the groups start together.
					new Thread() {
						public void run() {
							runProject(list, project);
						}
					}.start();
				} else if (action.getMode() == 2) {
					// Application.waitTime is overwritten by each mode-2 project, so it keeps the
					// delay of the last one scheduled.
					Application.waitTime = action.getTime() * 1000L;
					runProjectTimer.schedule(new TimerTask() {
						@Override
						public void run() {
							runProject(list, project);
						}
					}, action.getTime() * 1000L);
				} else if (action.getMode() == 3) {
				}
			}

		}
	}

	/**
	 * 采集性能数据并绘制性能诊断图的线程
	 */
	class DrawChartThread extends Thread {
		long separator = Application.getTimeSeparator();

		@Override
		public void run() {

			// seconds counts loop ticks and stamps transaction samples; Application.run_time is
			// counted separately by the timer and divides the rate counters.
			long seconds = 0;
			Application.run_time = 0;
			// Started before the first sleep; its first task runs immediately, adding to run_time
			// only while Application.running holds.
			TimerCaculator();
			// 建立数据库连接
			Connection conn = null;
			try {
				// On failure conn stays null and the loop still runs, skipping only the
				// database-backed CPU, memory and network samples.
				conn = ConnectionUtils.getConnection();
			} catch (Exception e2) {
				e2.printStackTrace();
			}

			// Ends when doStop clears the flag, whether it is called from this loop, the Stop
			// button or runProject.
			while (Application.running) {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				refreshProjectGroupTable();

				seconds++;
				JniScenario jniScenario = JniScenario.getInstance();
				// Stops only when every VUser counted at start has finished and none is running.
				// If vuserNum never matches the native count, the loop runs until doStop is called
				// from elsewhere. Checked before this tick's data is read, so the last tick holds
				// what the last VUsers recorded.
				boolean ended = jniScenario.getVUserFinished() == vuserNum && jniScenario.getVUserRunning() == 0;

				getJniScenarioDataAndSave(jniScenario, conn, seconds);

				// 实时绘制图形
				repaintPerformanceDiagrams();

				log.debug("vuserFinished: " + jniScenario.getVUserFinished() + ",vnum: " + vuserNum + ",vuserRunning: "
						+ jniScenario.getVUserRunning());
				if (ended) {
					doStop();// 只有当前正在运行的用户数目为0时,才停止执行
				}
			}// while

			// 关闭连接
			if (conn != null) {
				try {
					conn.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}

			// Runs once per run, on this thread, after the loop ends and the connection is closed,
			// so it saves every sample the loop took.
			savePerformanceDataToFile();

			refreshProjectGroupTable();
		}
	}

	/**
	 * 绘制性能诊断图
	 */
	private void repaintPerformanceDiagrams() {

		// changeValue runs on the drawing thread. Redraw and repaint run on a new thread per chart
		// per tick with a 100 ms pause between them; an IOException from changeValue is printed
		// and the chart is still redrawn.
		for (final ExecutantChartReportInfoTreeNode node : Application.chartReportList) {
			try {
				node.changeValue();
			} catch (IOException e) {
				e.printStackTrace();
			}
			new Thread() {
				public void run() {
					((TransactionGraph) node.getChartPane().getDrawPane()).reDraw();
					try {
						Thread.sleep(100);
					} catch (Exception e) {
						e.printStackTrace();
					}
					node.getChartPane().getDrawPane().repaint();
				}
			}.start();
		}
	}

	/**
	 * 刷新工程组的显示属性
	 */
	private void refreshProjectGroupTable() {
		// Signals a full data change so the project group table re-reads every row of its model.
		ExecutantFrame ef = ExecutantFrame.getInstance();
		RunPane runPane = ef.getRunPane();
		ScenanrioRunTableModel model = (ScenanrioRunTableModel) runPane.getProjectGroupTable().getModel();
		model.fireTableDataChanged();
	}

	/**
	 * 获取JniScenario的数据并存放在MAP中 包括:交易统计,hit,throughput,page,cpu,内存,网络
	 * 
	 * @param jniScenario
	 * @param conn
	 * @param seconds
	 */
	private void getJniScenarioDataAndSave(JniScenario jniScenario, Connection conn, long seconds) {
		// Appends one sample per tick: transactions and web rates always, CPU, memory and network
		// only while a database connection exists. The web arrays therefore get one value per
		// tick, and the system arrays may get fewer.
		log.debug("getJniScenarioDataAndSave 获取性能数据并存放在MAP中");

		doRefreshTransaction(jniScenario, seconds);
		doRefreshHit(jniScenario);
		doRefreshThroughput(jniScenario);
		doRefreshPage(jniScenario);

		if (conn != null) {
			// 数据库连接正常时才获取CPU性能数据
			doCpuInfo(conn);

			doMemInfo(conn);

			doHardDiskInfo(conn);

			doNetUseAge(conn);
		}

		log.debug("getJniScenarioDataAndSave 存放完成");
	}

	private void doNetUseAge(Connection conn) {
		// Both arrays are created on first use under the keys "upload" and "downLoad"; the saver
		// receives the map with these exact keys.
		if (netInfoMap.get("upload") == null) {
			netInfoMap.put("upload", new CompressArray());
		}
		if (netInfoMap.get("downLoad") == null) {
			netInfoMap.put("downLoad", new CompressArray());
		}
		double[] netInfo = getNetInfo(conn);
		if ("0".equals(netInfo[0])) {
			netInfoMap.get("upload").addValue(0.0);
			netInfoMap.get("downLoad").addValue(0.0);
		}
		// Upload and download go to the status bean and to their arrays in the same tick, so the
		// two arrays grow together.
		Application.statusBean.setNetUpload(netInfo[0]);
		netInfoMap.get("upload").addValue(netInfo[0]);
		Application.statusBean.setNetDownload(netInfo[1]);
		netInfoMap.get("downLoad").addValue(netInfo[1]);
	}

	/**
	 * 获取硬盘信息,暂未实现
	 * 
	 * @param conn
	 */
	private void doHardDiskInfo(Connection conn) {
	}

	/**
	 * 获取当前网络使用情况
	 * 
	 * @param conn
	 * @return
	 */
	private static double[] getNetInfo(Connection conn) {
		// Reads the row with the highest id in t_sysinfo; returns zeros when the table is empty or
		// the query fails.
		double[] result = { 0, 0 };
		try {
			String sql = "select netstat_up up,netstat_down down from t_sysinfo where id =(select MAX(id) from t_sysinfo)";
			Statement stmt = conn.createStatement();
			ResultSet rs = stmt.executeQuery(sql);
			while (rs.next()) {
				result[0] = rs.getDouble("up");
				result[1] = rs.getDouble("down");
			}
			rs.close();
			stmt.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 获取CPU使用情况
	 * 
	 * @param conn
	 * @return
	 */
	private static double getCpuInfo(Connection conn) {
		// Same newest-row lookup as getNetInfo for the CPU column; 0 on an empty table or any
		// exception.
		double result = 0;
		try {
			String sql = "select cpuInfo cpu from t_sysinfo where id =(select MAX(id) from t_sysinfo)";
			Statement stmt = conn.createStatement();
			ResultSet rs = stmt.executeQuery(sql);
			while (rs.next()) {
				result = rs.getDouble("cpu");
			}
			rs.close();
			stmt.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 获取内存使用情况数据
	 * 
	 * @param conn
	 * @return
	 */
	private static double getMemoInfo(Connection conn) {
		// Same newest-row lookup for the memory column; 0 on an empty table or any exception.
		double result = 0;
		try {
			String sql = "select memeryinfo mem from t_sysinfo where id =(select MAX(id) from t_sysinfo)";
			Statement stmt = conn.createStatement();
			ResultSet rs = stmt.executeQuery(sql);
			while (rs.next()) {
				result = rs.getDouble("mem");
			}
			rs.close();
			stmt.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 获取一般内存信息
	 * 
	 * @param conn
	 */
	private void doMemInfo(Connection conn) {
		// Appends one memory sample per tick under the key "Memory Ratio" and mirrors it to the
		// status bean.
		if (memInfoMap.get("Memory Ratio") == null) {
			memInfoMap.put("Memory Ratio", new CompressArray());
		}
		double memoinfo = getMemoInfo(conn);
		Application.statusBean.setMemoinfo(memoinfo);
		memInfoMap.get("Memory Ratio").addValue(memoinfo);
	}

	/**
	 * 获得CPU使用情况数据
	 * 
	 * @param conn
	 */
	private void doCpuInfo(Connection conn) {
		// Appends one CPU sample per tick under "Cpu Ratio"; Application.monitorNum counts these
		// samples.
		if (cpuInfoMap.get("Cpu Ratio") == null) {
			cpuInfoMap.put("Cpu Ratio", new CompressArray());
		}
		double cpuinfo = getCpuInfo(conn);
		Application.statusBean.setCpuinfo(cpuinfo);
		cpuInfoMap.get("Cpu Ratio").addValue(cpuinfo);
		Application.monitorNum++;
	}

	/**
	 * 刷新每秒吞吐量（字节）
	 * 
	 * @param jniScenario
	 */
	private void doRefreshThroughput(JniScenario jniScenario) {
		if (webResourceMap.get("throughput") == null) {
			webResourceMap.put("throughput", new CompressArray());
		}

		// The native counter is cumulative, so this is the average bytes per second since the
		// start, truncated. Example: 50000 bytes after 10 s gives 5000. run_time must be positive
		// here.
		long throughput = jniScenario.getThroughput() / Application.run_time;
		Application.statusBean.setThroughput(throughput);
		webResourceMap.get("throughput").addValue(throughput);
	}

	/**
	 * 刷新每秒页面刷新率（Pages/Sec），即每秒刷新多少个页面。
	 * 
	 * @param jniScenario
	 */
	private void doRefreshPage(JniScenario jniScenario) {
		if (webResourceMap.get("pages") == null) {
			webResourceMap.put("pages", new CompressArray());
		}
		// Cumulative pages divided by elapsed seconds, truncated, which makes it an average rate
		// since start rather than the last second's rate.
		long pageSec = jniScenario.getPage() / Application.run_time;
		Application.statusBean.setPageSec(pageSec);
		webResourceMap.get("pages").addValue(pageSec);
	}

	/**
	 * 刷新每秒点击率
	 * 
	 * @param jniScenario
	 */
	private void doRefreshHit(JniScenario jniScenario) {
		if (webResourceMap.get("hits") == null) {
			webResourceMap.put("hits", new CompressArray());
		}
		// Cumulative hits divided by elapsed seconds, truncated; webResourceNum counts one web
		// sample per tick and is incremented only here.
		long hitSec = jniScenario.getHit() / Application.run_time;
		Application.statusBean.setHitSec(hitSec);
		webResourceMap.get("hits").addValue(hitSec);

		Application.webResourceNum++;
	}

	/**
	 * 停止运行场景所需要执行的动作
	 */
	private void doStop() {
		// Can run more than once per run, from the loop and from the Stop button; cancelling a
		// Timer twice has no further effect. It cancels pending delayed project starts but does
		// not stop native VUsers itself.
		log.debug("doStop 执行停止");

		if (timer != null) {
			timer.cancel();
		}
		if (runProjectTimer != null) {
			runProjectTimer.cancel();
		}
		if (waitTimer != null) {
			waitTimer.cancel();
		}
		ExecutantFrame.getInstance().getMainPane().setEnabledAt(designTabIndex(), true);
		// 将运行标示位设置成false
		Application.running = false;

		// Notifies the Start and Stop actions so their state reflects the stopped run.
		ExecutantFrame.getInstance().getRunPane().getStartAction().firePropertyChange();
		ExecutantFrame.getInstance().getRunPane().getStopAction().firePropertyChange();
	}

	/**
	 * 保存性能数据到文件 保存内容包括 VUser运行数据,交易,TPS,web资源,CPU,内存及网络数据
	 */
	public void savePerformanceDataToFile() {
		// Hands each map to Scen2Analyzer after the run-VUser graph data; called once the drawing
		// loop ends.
		log.debug("savePerformanceDataToFile 保存性能数据到文件");

		Scen2Analyzer sat = Scen2Analyzer.getInstance();
		sat.saveRunVuserGraphData();
		sat.saveTransInfo(tranMap);
		sat.saveTpsInfo(tpsMap);
		sat.saveWebResourceInfo(webResourceMap);
		sat.saveCpuInfo(cpuInfoMap);
		sat.saveMemInfo(memInfoMap);
		sat.saveNetInfo(netInfoMap);

		log.debug("savePerformanceDataToFile 保存完成");
	}

	/**
	 * 刷新执行成功的交易信息，并且累加统计数
	 * 
	 * @param jniScenario
	 */
	private void doRefreshTransaction(JniScenario jniScenario, long seconds) {

		// The native call returns XML whose Transaction elements carry the name as text and
		// cumulative duration, passed and failed attributes; a missing attribute makes the parse
		// throw.
		String transInfo = jniScenario.getTransaction();
		Document doc = XMLUtil.createDocument(transInfo);
		Element root = doc.getRootElement();
		List<Element> transElment = root.elements("Transaction");

		SimpleTransactionBean tranBean = null;

		ScenarioStatusBean statusBean = Application.statusBean;
		int passTrans = 0, failedTrans = 0, errorTrans = 0;
		for (Element element : transElment) {
			String name = element.getText();
			long duration = Long.parseLong(element.attributeValue("duration"));
			int passed = Integer.parseInt(element.attributeValue("passed"));
			int failed = Integer.parseInt(element.attributeValue("failed"));

			// 获取具体事物
			tranBean = Application.getTranByName(name);
			// A name not seen before gets a new TransactionInfoBean added to Application's
			// transaction list, so its previous totals start at zero.
			if (tranBean == null) {
				tranBean = new TransactionInfoBean();
				Application.getTransaction().add(tranBean);
			}
			tranBean.setName(name);
			tranBean.setSeconds(seconds); // 设置秒数
			tranBean.setDuration(duration); // 设置当前交易耗时
			// Per-tick counts are the cumulative total minus the last total. Example: passed 120
			// after 100 gives 20, and currentPass becomes 120.
			tranBean.setPassed(passed - tranBean.getCurrentPass()); // 交易成功递增数量
			tranBean.setFaild(failed - tranBean.getCurrentFailed()); // 交易失败递增数量
			tranBean.setCurrentPass(passed); // 交易成功总数量
			tranBean.setCurrentFailed(failed); // 交易失败总数量
			// Receives the cumulative passed total, not the per-tick difference.
			saveTpsInfoMap(tranBean, passed);

			// 总状态信息
			passTrans += passed;
			failedTrans += failed;
			errorTrans += failed;

			saveTransInfo(name, passed, failed, duration, seconds);

			Application.transNum++;
		}

		statusBean.setPass(passTrans);
		statusBean.setFailed(failedTrans);
		statusBean.setError(errorTrans);
	}

	/**
	 * 保存某事务TPS信息到Map
	 * 
	 * @param tranBean
	 * @param passed
	 */
	private void saveTpsInfoMap(SimpleTransactionBean tranBean, int passed) {
		// Keeps one array per transaction name, created on first use, and appends the value it is
		// given.
		CompressArray tpsArray = tpsMap.get(tranBean.getName());
		if (tpsArray == null) {
			tpsArray = new CompressArray();
			tpsMap.put(tranBean.getName(), tpsArray);
		}
		tpsArray.addValue(passed);
	}

	/**
	 * 保存某事务信息到Map
	 * 
	 * @param name
	 * @param passed
	 * @param failed
	 * @param duration
	 * @param seconds
	 */
	private void saveTransInfo(String name, int passed, int failed, long duration, long seconds) {
		// One CompressTranInfoArray per transaction name, each sample appended with its tick
		// number.
		if (!tranMap.containsKey(name)) {
			tranMap.put(name, new CompressTranInfoArray());
		}
		CompressTranInfoArray ctia = tranMap.get(name);
		ctia.addValue(duration, passed, failed, seconds);
	}

	/**
	 * Window-event path straight to the start sequence, without any command check.
	 */
	public void actionPerformed(WindowEvent e) {
		doStartAction(e);
	}

	// 每秒累加场景运行时间
	private void TimerCaculator() {
		// A new Timer each run replaces the field, so doStop cancels the current one. The local
		// startTime hides the public field of the same name, which is not set here.
		Date startTime = new Date();
		timer = new Timer();
		// Fixed-rate ticks every 1000 ms from now; run_time and the status time grow only while
		// the run flag is true.
		timer.scheduleAtFixedRate(new TimerTask() {
			public void run() {
				if (Application.running) {
					Application.run_time++;
					Application.statusBean.setTime(Application.run_time);
				}
			}
		}, startTime, 1000);
	}
}

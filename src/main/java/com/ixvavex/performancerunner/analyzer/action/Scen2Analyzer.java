/*
 * Writes a scenario's raw run results as tab-separated text files under a res directory, later
 * turns them into per-graph data files under a data directory, and loads those into the analyzer
 * window. The public save methods build each res file from in-memory maps plus counters kept in
 * static fields of Application, such as run_time, transNum, monitorNum and webResourceNum.
 * createAnalayzer then runs one private readAndSave step per res file inside the shared progress
 * dialog, each step writing its result with Application.saveObjectToXML, and finally calls
 * openAnalayzer. openAnalayzer and closeCurrentAnalyzer swap the frame's tabs, session tree and
 * legend and keep Application.currentAnalyzerName in step. Res paths put "#" before the scenario
 * name and data paths put "@" before it.
 */
package com.ixvavex.performancerunner.analyzer.action;

import com.ixvavex.performancerunner.analyzer.gui.AnalyzerFrame;
import com.ixvavex.performancerunner.analyzer.gui.dialog.ProgressDialog;
import com.ixvavex.performancerunner.analyzer.gui.graph.RunVUserGraphPointBean;
import com.ixvavex.performancerunner.analyzer.gui.table.LegendTable;
import com.ixvavex.performancerunner.analyzer.gui.tree.SessionExplorerTreeNode;
import com.ixvavex.performancerunner.analyzer.gui.util.Application;
import com.ixvavex.performancerunner.analyzer.gui.util.ColorManager;
import com.ixvavex.performancerunner.analyzer.gui.util.CompressArray;
import com.ixvavex.performancerunner.analyzer.gui.util.CompressTranInfoArray;
import com.ixvavex.performancerunner.analyzer.gui.util.NioUtil;
import com.ixvavex.performancerunner.entity.Transaction;
import com.ixvavex.performancerunner.executant.gui.bean.ActionBean;
import com.ixvavex.performancerunner.executant.gui.bean.ProjectBean;
import com.ixvavex.performancerunner.executant.gui.bean.ScenarioBean;
import com.ixvavex.performancerunner.mainframe.gui.Manager_Config;
import com.ixvavex.util.StringManager;

import java.awt.Point;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;

import org.apache.log4j.Logger;

/**
 * Scen2Analyzer : 用于分析scen结果数据
 * 
 */
public class Scen2Analyzer {

	/** 用于记录运行时的日志 */
	private static final Logger log = Logger
			.getLogger("performanceRunnerLogger");

	/**
	 * Created on the first getInstance call and returned by every later call.
	 */
	private static Scen2Analyzer instance;

	/**
	 * res 目录
	 */
	private static final String RES_DIR = "res";

	/**
	 * 虚拟用户res数据文件
	 */
	private static final String RES_VUSERDATA = "vuser.txt";

	/**
	 * 事务数据res数据文件。此文件存放不同事务的通过数，失败数和响应时间
	 */
	private static final String RES_TRANSDATA = "trans.txt";

	/**
	 * 每秒事务数res数据文件。
	 */
	private static final String RES_TPSDATA = "tps.txt";

	/**
	 * Res file of passed counts per transaction, one row per sample as name, count and second.
	 * saveTransInfo writes it; getTransactionSucceedMap and getTransactionSucceedSecondsMap each
	 * read it.
	 */
	private static final String RES_TRANSACTION_SUCCESS = "transactionSuccess.txt";
	/**
	 * Res file with the same layout as the success file, but holding failed counts. It is read by
	 * getTransactionFailedMap and getTransactionFailedSecondsMap.
	 */
	private static final String RES_TRANSACTION_FAILED = "transactionFailed.txt";

	/**
	 * 事务响应时间res数据文件。
	 */
	private static final String RES_TRANSACTION_RESPONSE_TIME = "transactionResponseTime.txt";

	/**
	 * web资源数据res数据文件。此文件存放web资源的数据：hits, throughput, pages
	 */
	private static final String RES_WEB_RESOURCE = "web_resource.txt";

	/**
	 * cpu性能信息res数据文件。
	 */
	private static final String RES_CPU_INFO = "cpuInfo.txt";

	/**
	 * 内存性能信息res数据文件。
	 */
	private static final String RES_MEM_INFO = "memInfo.txt";

	/**
	 * 网络流量信息res数据文件。
	 */
	private static final String RES_NET_INFO = "netInfoInfo.txt";

	/**
	 * data目录
	 */
	private static final String DATA_DIR = "data";

	/**
	 * 虚拟用户每秒的数量data数据文件
	 */
	private static final String DATA_RUNVUSER = "runUser.txt";

	/**
	 * 事务总通过数（横坐标），事务总失败数（纵坐标）data数据文件
	 */
	private static final String DATA_TRANSSUMMARY = "transSummary.txt";

	/**
	 * 事务响应时间 data数据文件
	 */
	private static final String DATA_TRANSREP_TIME = "transResponseTime.txt";

	/**
	 * 每秒事务数 data数据文件
	 */
	private static final String DATA_TRANS_PER_SEC = "tps.txt";
	/**
	 * Data file holding, for each second, the passed and failed increments summed over all
	 * transactions. saveTotalTransPerSecond writes it.
	 */
	private static final String DATA_TRANS_TOTAL_SEC = "totalTransSec.txt";

	/**
	 * 事务响应时间 {最小值, 最大值, 平均值} data数据文件
	 */
	private static final String DATA_TRANS_PERFORMANCE = "performance.txt";

	/**
	 * 每秒的点击数 data数据文件
	 */
	private static final String DATA_HITS_SEC = "hitsSec.txt";

	/**
	 * 吞吐量（每秒处理的字节数）Bytes data数据文件
	 */
	private static final String DATA_THROUGHPUT_BYTES = "throughputBytes.txt";

	/**
	 * 吞吐量（每秒处理的字节数）M data数据文件
	 */
	private static final String DATA_THROUGHPUT_M = "throughputM.txt";

	/**
	 * 每秒下载的网页数 data数据文件
	 */
	private static final String DATA_PAGES_SEC = "pages.txt";

	/**
	 * 每秒cpu性能信息 data数据文件
	 */
	private static final String DATA_CPU_INFO_SEC = "cpuInfoSec.txt";

	/**
	 * 每秒内存性能信息 data数据文件
	 */
	private static final String DATA_MEM_INFO_SEC = "memInfoSec.txt";

	/**
	 * 每秒网络流量信息 data数据文件
	 */
	private static final String DATA_NET_INFO_SEC = "netInfoSec.txt";

	/**
	 * Read once when the class loads. A scenario's res tree is this path plus "#" and the name,
	 * and its data tree is this path plus "@" and the name, so the two trees differ only in that
	 * character.
	 */
	private static final String WORKSPACE_ABSOLUTE_PATH = Manager_Config
			.getString("WorkspacePath");

	/**
	 * Every res file is written with this separator and split on it when read, so a res file that
	 * uses another separator is read as a single line.
	 */
	private static final String ln = System.getProperty("line.separator");

	/**
	 * One color source shared by all calls; saveRunVuserGraphData takes a new RGB value from it
	 * for each project.
	 */
	private static final ColorManager COLOR_MANAGER = new ColorManager();

	/**
	 * Synchronized, so two threads making the first call at the same moment still get one shared
	 * instance.
	 */
	public static synchronized Scen2Analyzer getInstance() {
		if (instance == null) {
			instance = new Scen2Analyzer();
		}
		return instance;
	}

	/**
	 * 创建文件夹
	 * 
	 * @param folderPath
	 */
	public void createFolder(final String folderPath) {
		// A null path is ignored and nothing is created.
		if (folderPath == null) {
			return;
		}
		// An existing folder is first emptied by deleteFolder, so no data file from an earlier
		// analysis survives. mkdirs then creates the folder and any missing parents, and it
		// changes nothing when the folder is still there.
		final File folder = new File(folderPath);
		if (folder.exists() && folder.isDirectory()) {
			deleteFolder(folder);
		}
		folder.mkdirs();
	}

	/***
	 * 删除文件夹下的所有文件
	 * 
	 * @param folder
	 */
	public void deleteFolder(final File folder) {
		// Recursion only deletes files. Subfolders are emptied but the folders themselves stay, as
		// does the folder passed in.
		if (folder == null) {
			return;
		}
		if (folder.exists() && folder.isDirectory()) {
			for (final File subFileAndFolder : folder.listFiles()) {
				if (subFileAndFolder.isFile()) {
					subFileAndFolder.delete();
				} else if (subFileAndFolder.isDirectory()) {
					deleteFolder(subFileAndFolder);
				}
			}
		}
	}

	/**
	 * The bar value is set on every call. A null message leaves the text shown earlier in place,
	 * which lets a caller move the bar without changing the label.
	 */
	public void updateProgress(final ProgressDialog progressDlg,
			final String message, final int progress) {
		progressDlg.setProgressValue(progress);
		if (message != null) {
			progressDlg.setProgressText(message);
		}
	}

	/**
	 * 根据结果数据创建AnalyzerName。scen结束后调用此方法分析数据，保存分析完毕的数据到data目录
	 * 
	 * @param scenarioName
	 * @param analyzerFrame
	 */
	public void createAnalayzer(final String scenarioName,
			final AnalyzerFrame analyzerFrame) {
		// The shared dialog owns the analysis: every step below runs inside the Runnable given to
		// showDialog, and the dialog is hidden before the message box or the analyzer is shown.
		final ProgressDialog progressDlg = ProgressDialog.getInstance();
		progressDlg.setLocationRelativeTo(analyzerFrame);

		progressDlg.showDialog(new Runnable() {

			public void run() {
				final String resDirPath = WORKSPACE_ABSOLUTE_PATH
						.concat("#").concat(scenarioName)
						.concat(File.separator).concat(RES_DIR);
				final File resDir = new File(resDirPath);
				// Without a res directory nothing is analyzed. The data directory is left as it
				// was and the analyzer is not opened.
				if (!resDir.exists() || !resDir.isDirectory()) {
					progressDlg.setVisible(false);
					JOptionPane.showMessageDialog(analyzerFrame, StringManager
							.getSringById("no results"), "",
							JOptionPane.INFORMATION_MESSAGE);
					return;
				}

				// The data directory is recreated empty on each analysis, so every data file below
				// comes from this run's res files.
				final String dataDirPath = WORKSPACE_ABSOLUTE_PATH
						.concat("@").concat(scenarioName)
						.concat(File.separator).concat(DATA_DIR);
				createFolder(dataDirPath);

				// The steps below read res files and write data files in this fixed order. Each
				// readAndSave step catches IOException itself, so a missing res file only leaves
				// out that step's data files, and later steps still run.
				final String resDirPath2 = resDirPath.concat(File.separator);
				final String dataDirPath2 = dataDirPath
						.concat(File.separator);
				// 第一步：分析虚拟用户信息
				updateProgress(progressDlg, "分析虚拟用户信息", 20);

				final String vuserResFilePath = resDirPath2
						.concat(RES_VUSERDATA);
				final String vuserDataFilePath = dataDirPath2
						.concat(DATA_RUNVUSER);
				// vuser.txt comes from saveRunVuserGraphData; it becomes a list of point series,
				// one series per project.
				readAndSaveRunVuserInfo(vuserResFilePath, vuserDataFilePath);

				updateProgress(progressDlg, "分析虚拟用户信息", 30);

				final String tpsResFilePath = resDirPath2
						.concat(RES_TPSDATA);
				final String tpsDataFilePath = dataDirPath2
						.concat(DATA_TRANS_PER_SEC);
				// tps.txt holds running totals per key; the data file keeps the per-sample
				// differences.
				readAndSaveTpsInfo(tpsResFilePath, tpsDataFilePath);

				// 第二步：分析事务信息
				updateProgress(progressDlg, "分析事务信息", 40);

				final String transDataResFilePath = resDirPath2
						.concat(File.separator).concat(RES_TRANSDATA);
				final String transSummaryDataFilePath = dataDirPath2
						.concat(DATA_TRANSSUMMARY);
				final String transPerformanceDataFilePath = dataDirPath2
						.concat(DATA_TRANS_PERFORMANCE);
				// One pass over trans.txt gives two data files: the largest passed/failed pair per
				// transaction, and the min, max and average response time per transaction.
				readAndSaveTransInfo(transDataResFilePath, transSummaryDataFilePath,
						transPerformanceDataFilePath);
				
				
				final String transResponseTimeResFilePath = resDirPath2
						.concat(RES_TRANSACTION_RESPONSE_TIME);
				final String transResponseTimeDataFilePath = dataDirPath2
						.concat(DATA_TRANSREP_TIME);
				readAndSaveTransactionResponseTime(transResponseTimeResFilePath,
						transResponseTimeDataFilePath);

				final String transSucceedResFilePath = resDirPath2
						.concat(RES_TRANSACTION_SUCCESS);
				// The success file is read twice, once for per-sample increments and once for the
				// seconds. Both maps use the same name plus "-passed" keys, and list position i in
				// one matches position i in the other, because both follow file row order.
				final Map<String, List<Double>> passedMap = getTransactionSucceedMap(transSucceedResFilePath);
				final Map<String, List<Long>> passedSecondsMap = getTransactionSucceedSecondsMap(transSucceedResFilePath);

				final String transFailedResFilePath = resDirPath2
						.concat(RES_TRANSACTION_FAILED);
				// Failed data is read the same way, with keys of the form name plus "-failed".
				final Map<String, List<Double>> failedMap = getTransactionFailedMap(transFailedResFilePath);
				final Map<String, List<Long>> failedSecondsMap = getTransactionFailedSecondsMap(transFailedResFilePath);
				
				final String transTotalPerSecondDataFilePath = dataDirPath2
						.concat(DATA_TRANS_TOTAL_SEC);
				
				// The helpers give null for a missing or unreadable file; its data file is then left out.
				if (passedMap != null && failedMap != null) {
					// The seconds maps decide where each increment is placed on the shared time
					// axis that saveTotalTransPerSecond builds.
					saveTotalTransPerSecond(passedMap, passedSecondsMap,
							failedMap, failedSecondsMap, transTotalPerSecondDataFilePath);
				}

				// 第三步：分析WEB资源信息
				updateProgress(progressDlg, "分析WEB资源信息", 70);

				final String webResouceResFilePath = resDirPath2
						.concat(RES_WEB_RESOURCE);
				// 点击数／每秒
				final String hitPerSecondDataFilePath = dataDirPath2
						.concat(DATA_HITS_SEC);
				// 吞吐量（每秒的byte数）
				final String throughputbyteDataFilePath = dataDirPath2
						.concat(DATA_THROUGHPUT_BYTES);
				// 吞吐量（每秒的MB数）
				final String throughputmDataFilePath = dataDirPath2
						.concat(DATA_THROUGHPUT_M);
				// 每秒下载的网页个数
				final String pagePerSecondDataFilePath = dataDirPath2
						.concat(DATA_PAGES_SEC);
				// One res file gives four data files: hits, throughput in bytes, throughput in MB,
				// and pages.
				readAndSaveWebResouceInfo(webResouceResFilePath,
						hitPerSecondDataFilePath, throughputbyteDataFilePath,
						throughputmDataFilePath, pagePerSecondDataFilePath);

				// 第四步：分析远程服务器性能信息
				updateProgress(progressDlg, "分析远程服务器性能信息", 90);

				final String cpuInfoResFilePath = resDirPath2
						.concat(RES_CPU_INFO);
				final String cpuInfoDataFilePath = dataDirPath2
						.concat(DATA_CPU_INFO_SEC);
				// The cpu, memory and network steps share one parsing scheme. Each key's values
				// are collected into one list, with the header kept as a key mapped to null.
				readAndSaveCpuInfo(cpuInfoResFilePath, cpuInfoDataFilePath);

				final String memoInfoResFilePath = resDirPath2
						.concat(RES_MEM_INFO);
				final String memoInfoDataFilePath = dataDirPath2
						.concat(DATA_MEM_INFO_SEC);
				readAndSaveMemInfo(memoInfoResFilePath, memoInfoDataFilePath);

				final String netInfoResFilePath = resDirPath2
						.concat(RES_NET_INFO);
				final String netInfoDataFilePath = dataDirPath2
						.concat(DATA_NET_INFO_SEC);
				readAndSaveNetInfo(netInfoResFilePath, netInfoDataFilePath);

				// 第五步：打开分析结果
				updateProgress(progressDlg, "创建完成", 100);
				// The short pause leaves the 100% state on screen before the dialog hides.
				try {
					Thread.sleep(500);
				} catch (final InterruptedException e1) {
					e1.printStackTrace();
				}
				progressDlg.setVisible(false);
				try {
					// The scenario name is passed as the analyzer name, so openAnalayzer builds
					// the same "@" data path that was just filled.
					openAnalayzer(scenarioName);
				} catch (final Exception e) {
					e.printStackTrace();
				}
			}

		});
	}

	/**
	 * 分析网络流入流出信息
	 * 
	 * @param netInfoResFilePath
	 * @param netInfoDataFilePath
	 */
	private void readAndSaveNetInfo(final String netInfoResFilePath,
			final String netInfoDataFilePath) {
		// Rows after the header are a key followed by any number of tab-separated numbers, all
		// appended to that key's list. Rows for one key need not be adjacent; for example,
		// "a\t1\t2" and later "a\t3" give a → [1.0, 2.0, 3.0]. trim drops the final line break so
		// no blank row is parsed. A cell that is not a number throws NumberFormatException, which
		// this catch does not handle.
		try {
			final Map<String, List<Double>> netInfoMap = new HashMap<String, List<Double>>();
			final String data = new String(NioUtil.readFile(new File(
					netInfoResFilePath)));
			final String[] dataArr = data.trim().split(ln);
			// 标题
			netInfoMap.put(dataArr[0], null);

			for (int j = 1; j < dataArr.length; j++) {
				final String[] lineData = dataArr[j].split("\t");
				if (!netInfoMap.containsKey(lineData[0])) {
					netInfoMap.put(lineData[0], new LinkedList<Double>());
				}
				final List<Double> list = netInfoMap.get(lineData[0]);

				for (int i = 1; i < lineData.length; i++) {
					list.add(Double.parseDouble(lineData[i]));
				}
			}

			Application
					.saveObjectToXML(netInfoMap, new File(netInfoDataFilePath));

		} catch (final IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 分析内存使用信息
	 * 
	 * @param memoInfoResFilePath
	 * @param memoInfoDataFilePath
	 */
	private void readAndSaveMemInfo(final String memoInfoResFilePath,
			final String memoInfoDataFilePath) {
		// Parsed exactly as in readAndSaveNetInfo: header mapped to null, then each key's numbers
		// in row order.
		try {
			final Map<String, List<Double>> memInfoMap = new HashMap<String, List<Double>>();
			final String data = new String(NioUtil.readFile(new File(
					memoInfoResFilePath)));
			final String[] dataArr = data.trim().split(ln);
			// 标题
			memInfoMap.put(dataArr[0], null);

			for (int j = 1; j < dataArr.length; j++) {
				final String[] lineData = dataArr[j].split("\t");
				if (!memInfoMap.containsKey(lineData[0])) {
					memInfoMap.put(lineData[0], new LinkedList<Double>());
				}
				final List<Double> list = memInfoMap.get(lineData[0]);

				for (int i = 1; i < lineData.length; i++) {
					list.add(Double.parseDouble(lineData[i]));
				}
			}

			Application
					.saveObjectToXML(memInfoMap, new File(memoInfoDataFilePath));

		} catch (final IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 分析cpu使用性能信息
	 * 
	 * @param cpuInfoResFilePath
	 * @param cpuInfoDataFilePath
	 */
	private void readAndSaveCpuInfo(final String cpuInfoResFilePath,
			final String cpuInfoDataFilePath) {
		// Parsed exactly as in readAndSaveNetInfo: header mapped to null, then each key's numbers
		// in row order.
		try {
			final Map<String, List<Double>> cpuInfoMap = new HashMap<String, List<Double>>();
			final String data = new String(NioUtil.readFile(new File(
					cpuInfoResFilePath)));
			final String[] dataArr = data.trim().split(ln);
			// 标题
			cpuInfoMap.put(dataArr[0], null);

			for (int j = 1; j < dataArr.length; j++) {
				final String[] lineData = dataArr[j].split("\t");
				if (!cpuInfoMap.containsKey(lineData[0])) {
					cpuInfoMap.put(lineData[0], new LinkedList<Double>());
				}
				final List<Double> list = cpuInfoMap.get(lineData[0]);

				for (int i = 1; i < lineData.length; i++) {
					list.add(Double.parseDouble(lineData[i]));
				}
			}

			Application
					.saveObjectToXML(cpuInfoMap, new File(cpuInfoDataFilePath));

		} catch (final IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 分析虚拟用户信息
	 * 
	 * @param vuserFilePath
	 * @param vuserDataFilePath
	 */
	private void readAndSaveRunVuserInfo(final String vuserFilePath,
			final String vuserDataFilePath) {
		String data = null;
		try {
			// The file's bytes are decoded with the platform default charset, the same charset
			// String.getBytes uses when saveRunVuserGraphData writes it.
			data = new String(NioUtil.readFile(new File(vuserFilePath)));
		} catch (final IOException e1) {
			e1.printStackTrace();
			// As with the other res files, a missing or unreadable file leaves its data file out.
			return;
		}
		// String.split drops trailing empty strings, so the final line break written after the
		// last row adds no row. Row 0 is the header written by saveRunVuserGraphData and is
		// skipped by the loop.
		final String[] dataArray = data.split(ln);
		final List<RunVUserGraphPointBean> points = new LinkedList<RunVUserGraphPointBean>();
		/* 存放临时项目名称 */
		String beanName = "";
		RunVUserGraphPointBean bean = null;
		// A new series starts each time the first column changes, so the rows of one project must
		// be contiguous. Each series is named after its project.
		for (int i = 1; i < dataArray.length; i++) {
			final String[] lineData = dataArray[i].split("\t");
			if (!beanName.equals(lineData[0])) {
				bean = new RunVUserGraphPointBean();
				bean.setName(lineData[0]);
				points.add(bean);
				beanName = lineData[0];
			}

			// Coordinates are written as doubles such as "10.0", so they are parsed as double and
			// cut to int. For example, "P1\t10.0\t25.0" becomes Point(10, 25), while 7.9 would
			// become 7.
			final Point point = new Point((int) Double.parseDouble(lineData[1]),
					(int) Double.parseDouble(lineData[2]));
			bean.addPoint(point);
		}

		try {
			Application.saveObjectToXML(points, new File(vuserDataFilePath));
		} catch (final IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 读取并保存web resource info
	 * 
	 * @param webResouceResFilePath
	 * @param hitPerSecondDataFilePath
	 * @param throughputbyteDataFilePath
	 * @param throughputmDataFilePath
	 * @param pagePerSecondDataFilePath
	 */
	private void readAndSaveWebResouceInfo(final String webResouceResFilePath,
			final String hitPerSecondDataFilePath,
			final String throughputbyteDataFilePath,
			final String throughputmDataFilePath,
			final String pagePerSecondDataFilePath) {
		try {
			final String data = new String(NioUtil.readFile(new File(
					webResouceResFilePath)));
			// Each row is a series name and one value. Only "hits", "throughput" and "pages" are
			// used, and rows with any other name are skipped.
			final String[] dataArray = data.split(ln);
			final Map<String, List<Double>> hitsMap = new HashMap<String, List<Double>>();
			final Map<String, List<Double>> throughputBytesMap = new HashMap<String, List<Double>>();
			final Map<String, List<Double>> throughputMMap = new HashMap<String, List<Double>>();
			final Map<String, List<Double>> pagesMap = new HashMap<String, List<Double>>();

			// The header row is kept in all four maps as a key mapped to null, next to one
			// fixed-name series list per map.
			hitsMap.put(dataArray[0], null);
			throughputMMap.put(dataArray[0], null);
			throughputBytesMap.put(dataArray[0], null);
			pagesMap.put(dataArray[0], null);
			hitsMap.put("hits", new LinkedList<Double>());
			throughputMMap.put("throughput(M)", new LinkedList<Double>());
			throughputBytesMap.put("throughput(Bytes)", new LinkedList<Double>());
			pagesMap.put("pages", new LinkedList<Double>());
			for (int i = 1; i < dataArray.length; i++) {
				final String[] lineData = dataArray[i].split("\t");
				if (lineData[0].equals("hits")) {
					hitsMap.get("hits").add(Double.parseDouble(lineData[1]));
				} else if (lineData[0].equals("throughput")) {
					throughputBytesMap.get("throughput(Bytes)").add(Double.parseDouble(lineData[1]));
					// One throughput row feeds both maps. The MB value divides bytes by 1024
					// twice, so 3145728 becomes 3.0.
					throughputMMap.get("throughput(M)").add(Double.parseDouble(lineData[1]) / 1024 / 1024);
				} else if (lineData[0].equals("pages")) {
					pagesMap.get("pages").add(Double.parseDouble(lineData[1]));
				}

			}
			Application.saveObjectToXML(hitsMap, new File(
					hitPerSecondDataFilePath));
			Application.saveObjectToXML(throughputBytesMap, new File(
					throughputbyteDataFilePath));
			Application.saveObjectToXML(throughputMMap, new File(
					throughputmDataFilePath));
			Application.saveObjectToXML(pagesMap, new File(
					pagePerSecondDataFilePath));
		} catch (final IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 读取，保存TPS信息
	 * 
	 * @param tpsResFilePath
	 * @param tpsDataFilePath
	 */
	private void readAndSaveTpsInfo(final String tpsResFilePath,
			final String tpsDataFilePath) {
		try {
			final Map<String, List<Double>> tpsMap = new HashMap<String, List<Double>>();
			final String data = new String(NioUtil.readFile(new File(
					tpsResFilePath)));
			// Parsed like the cpu and network files: header mapped to null, then each key's
			// numbers in row order.
			final String[] dataArr = data.trim().split(ln);
			// 标题
			tpsMap.put(dataArr[0], null);

			for (int j = 1; j < dataArr.length; j++) {
				final String[] lineData = dataArr[j].split("\t");
				if (!tpsMap.containsKey(lineData[0])) {
					tpsMap.put(lineData[0], new LinkedList<Double>());
				}
				final List<Double> list = tpsMap.get(lineData[0]);

				for (int i = 1; i < lineData.length; i++) {
					list.add(Double.parseDouble(lineData[i]));
				}
			}
			// The rows hold running totals of passed transactions; each sample keeps its increment.
			for (final List<Double> list : tpsMap.values()) {
				// Counting down lets each subtraction use the previous raw total before it is
				// overwritten, and the first sample keeps its own value; [3, 5, 9] becomes [3, 2,
				// 4]. The null header list gets a start index of 0, so the loop does not run for
				// it.
				for (int i = list == null ? 0 : list.size() - 1; i > 0; i--) {
					list.set(i, list.get(i) - list.get(i - 1));
				}
			}

			Application
					.saveObjectToXML(tpsMap, new File(tpsDataFilePath));

		} catch (final IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 读取，保存事务响应时间信息
	 * 
	 * @param transResponseTimeResFilePath
	 * @param transResponseTimeDataFilePath
	 */
	private void readAndSaveTransactionResponseTime(
			final String transResponseTimeResFilePath,
			final String transResponseTimeDataFilePath) {
		try {
			// 获取事务响应时间信息
			final String transResponseTimeData = new String(NioUtil
					.readFile(new File(transResponseTimeResFilePath)));
			// Rows after the header are a name and one response time; any further columns are
			// ignored. Values are kept per name in row order.
			final String[] dataArray = transResponseTimeData.split(ln);
			// 存储事务响应时间信息
			final Map<String, List<Double>> transResposeTimeMap = new HashMap<String, List<Double>>();

			for (int i = 1; i < dataArray.length; i++) {
				final String[] lineData = dataArray[i].split("\t");
				final String name = lineData[0];
				final Double value = Double.parseDouble(lineData[1]);
				// 将事务响应时间信息存放到 transResposeTimeMap
				if (!transResposeTimeMap.containsKey(name)) {
					transResposeTimeMap.put(name, new LinkedList<Double>());
				}
				final List<Double> trtList = transResposeTimeMap.get(name);
				trtList.add(value);
			}

			// 标题
			transResposeTimeMap.put(dataArray[0], null);
			Application.saveObjectToXML(transResposeTimeMap, new File(
					transResponseTimeDataFilePath));

		} catch (final IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the header line of the given res file, or null when the file cannot be read.
	 */
	private String getTime(final String transSucceedResFilePath) {
		try {
			final String transSuccessData = new String(NioUtil
					.readFile(new File(transSucceedResFilePath)));
			final String[] dataArraySuccess = transSuccessData.split(ln);
			return dataArraySuccess[0];
		} catch (final IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Collects the third column, the second of each sample, per transaction under name plus
	 * "-passed". These are the same keys getTransactionSucceedMap uses, so saveTotalTransPerSecond
	 * can pair each increment with its second by list position. A read failure gives null.
	 */
	private Map<String, List<Long>> getTransactionSucceedSecondsMap(
			final String transSucceedResFilePath) {
		try {
			final String transSuccessData = new String(NioUtil
					.readFile(new File(transSucceedResFilePath)));
			final String[] dataArraySuccess = transSuccessData.split(ln);
			final Map<String, List<Long>> tranSecondsMap = new HashMap<String, List<Long>>();
			for (int i = 1; i < dataArraySuccess.length; i++) {
				final String[] lineData = dataArraySuccess[i].split("\t");
				final String name = lineData[0];
				final String passKey = name + "-passed";
				final long seconds = Long.parseLong(lineData[2]);
				if (!tranSecondsMap.containsKey(passKey)) {
					tranSecondsMap.put(passKey, new LinkedList<Long>());
				}
				final List<Long> tranSecondsList = tranSecondsMap.get(passKey);
				tranSecondsList.add(seconds);
			}
			return tranSecondsMap;
		} catch (final IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Gives, per name plus "-passed" key, one increment for each row in row order. The lists are
	 * parallel to those from getTransactionSucceedSecondsMap. A read failure gives null, which
	 * makes createAnalayzer skip the combined file.
	 */
	private Map<String, List<Double>> getTransactionSucceedMap(
			final String transSucceedResFilePath) {
		log.debug("createTransactionSuccess 创建二维表");
		try {
			// 获取事务成功信息
			final String transSuccessData = new String(NioUtil
					.readFile(new File(transSucceedResFilePath)));
			final String[] dataArraySuccess = transSuccessData.split(ln);

			// 将事务成功信息存入 tranPerSecondMap
			final Map<String, List<Double>> tranPerSecondMap = new HashMap<String, List<Double>>();
			// Holds the last total seen for each key, which is what each row's increment is
			// measured from.
			final Map<String, Double> lastSecondMap = new HashMap<String, Double>();

			for (int i = 1; i < dataArraySuccess.length; i++) {
				final String[] lineData = dataArraySuccess[i].split("\t");
				final String name = lineData[0];
				final Double passed = Double.parseDouble(lineData[1]);

				final String passKey = name + "-passed";
				if (!lastSecondMap.containsKey(passKey)) {
					lastSecondMap.put(passKey, 0.0);
				}
				if (!tranPerSecondMap.containsKey(passKey)) {
					tranPerSecondMap.put(passKey, new LinkedList<Double>());
				}

				final List<Double> tranPerSecondList = tranPerSecondMap
						.get(passKey);
				final double lastSecPassed = lastSecondMap.get(passKey);

				// The rows hold running totals: each row adds its increment over the previous row of
				// the same transaction; a drop is recorded as 0, and the first row is compared with 0.0.
				if (passed - lastSecPassed >= 0) {
					tranPerSecondList.add(passed - lastSecPassed);
				} else {
					tranPerSecondList.add(0.0);
				}
				// The raw total is stored even after a drop, so the next increment is measured
				// from the lower value. Totals 4, 9, 7, 10 give 4, 5, 0, 3.
				lastSecondMap.put(passKey, passed);
			}

			// Debug output of how many samples each transaction produced.
			for (final Entry<String, List<Double>> entry : tranPerSecondMap
					.entrySet()) {
				log.debug("Transaction[" + entry.getKey()
						+ "], passed value count["
						+ entry.getValue().size() + "].");
			}
			return tranPerSecondMap;
		} catch (final IOException e) {
			e.printStackTrace();
		}

		return null;
	}

	private Map<String, List<Long>> getTransactionFailedSecondsMap(
			final String transFailedResFilePath) {
		try {
			final String transFailedData = new String(NioUtil
					.readFile(new File(transFailedResFilePath)));
			final String[] dataArrayFailed = transFailedData.split(ln);
			final Map<String, List<Long>> tranSecondsMap = new HashMap<String, List<Long>>();

			for (int i = 1; i < dataArrayFailed.length; i++) {
				final String[] lineData = dataArrayFailed[i].split("\t");
				final String name = lineData[0];
				final String failedKey = name + "-failed";
				final long seconds = Long.parseLong(lineData[2]);
				if (!tranSecondsMap.containsKey(failedKey)) {
					tranSecondsMap.put(failedKey, new LinkedList<Long>());
				}
				final List<Long> tranSecondsList = tranSecondsMap.get(failedKey);
				tranSecondsList.add(seconds);
			}
			return tranSecondsMap;
		} catch (final IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Same increment rule as getTransactionSucceedMap, keyed by name plus "-failed". Totals 2, 2,
	 * 5 give 2, 0, 3, and a drop is recorded as 0.
	 */
	private Map<String, List<Double>> getTransactionFailedMap(
			final String transFailedResFilePath) {
		try {
			// 获取事务失败信息
			final String transFailedData = new String(NioUtil
					.readFile(new File(transFailedResFilePath)));
			final String[] dataArrayFailed = transFailedData.split(ln);

			// 将事务失败信息存入 tranPerSecondMap
			final Map<String, List<Double>> tranPerSecondMap = new HashMap<String, List<Double>>();
			final Map<String, Double> lastSecondMap = new HashMap<String, Double>();

			for (int i = 1; i < dataArrayFailed.length; i++) {
				final String[] lineData = dataArrayFailed[i].split("\t");
				final String name = lineData[0];
				final Double failed = Double.parseDouble(lineData[1]);

				final String failedKey = name + "-failed";
				if (!lastSecondMap.containsKey(failedKey)) {
					lastSecondMap.put(failedKey, 0.0);
				}
				if (!tranPerSecondMap.containsKey(failedKey)) {
					tranPerSecondMap.put(failedKey, new LinkedList<Double>());
				}

				final List<Double> tranPerSecondList = tranPerSecondMap
						.get(failedKey);
				if (failed - lastSecondMap.get(failedKey) >= 0) {
					tranPerSecondList.add(failed - lastSecondMap.get(failedKey));
				} else {
					tranPerSecondList.add(0.0);
				}
				lastSecondMap.put(failedKey, failed);

			}
			return tranPerSecondMap;
		} catch (final IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 读取trans信息，保存TransSummary，TransPerformance到Data目录
	 * 
	 * @param transDataResFilePath
	 * @param transSummaryDataFilePath
	 * @param transPerformanceDataFilePath
	 */
	private void readAndSaveTransInfo(final String transDataResFilePath,
			final String transSummaryDataFilePath,
			final String transPerformanceDataFilePath) {
		try {
			// 获取事务结果总通过数和总失败数信息
			final String data = new String(NioUtil.readFile(new File(
					transDataResFilePath)));
			// Rows after the header are name, passed, failed and response time, tab separated.
			// Every row must have all four columns, or the parse of a missing column throws.
			final String[] dataArray = data.split(ln);

			// 存储事务总通过数和总失败数信息
			final Map<String, Point> transSummaryMap = new LinkedHashMap<String, Point>();
			// 存储事务响应时间信息
			final Map<String, List<Double>> transResposeTimeMap = new HashMap<String, List<Double>>();
			
			final Map<String, List<Double>> tranPerSecondMap = new HashMap<String, List<Double>>();
			
			final List<List<Double>> passedList = new LinkedList<List<Double>>();
			final List<List<Double>> failedList = new LinkedList<List<Double>>();
			
			
			final Map<String, Double> currentMap = new HashMap<String, Double>();
			for (int i = 1; i < dataArray.length; i++) {
				final String[] lineData = dataArray[i].split("\t");

				final String name = lineData[0];
				final double passed = Double.parseDouble(lineData[1]);
				final double failed = Double.parseDouble(lineData[2]);
				final double dur = Double.parseDouble(lineData[3]);

				final Transaction trans = new Transaction();
				trans.setName(name);
				trans.setPassedValue(passed);
				trans.setFailedValue(failed);
				
				// ////////////////获取事务总通过数和总失败数信息//////////////////////
				if (transSummaryMap.containsKey(name)) {
					// For a name already seen, pointList holds only the stored point, so the max
					// values end up equal to that point.
					int maxXValue = 0;
					int maxYValue = 0;
					final Point p = transSummaryMap.get(name);
					final List<Point> pointList = new ArrayList<Point>();
					if (p != null) {
						pointList.add(p);
					}
					for (int j = 0; j < pointList.size(); j++) {
						final Point point = pointList.get(j);
						if (point.x >= maxXValue || point.y >= maxYValue) {
							maxXValue = point.x;
							maxYValue = point.y;
						}
					}

					// After cutting to int, the new pair replaces the stored one only when neither
					// value is smaller. With (10,2) stored, a row of (12,1) is ignored and a row
					// of (15,3) replaces it.
					if ((int) passed >= maxXValue && (int) failed >= maxYValue) {
						final Point pointNew = new Point();
						pointNew.x = (int) passed;
						pointNew.y = (int) failed;
						transSummaryMap.put(name, pointNew);
					}
				} else {
					final Point p = new Point();
					p.x = (int) passed;
					p.y = (int) failed;

					transSummaryMap.put(name, p);
				}
				
				// /////////////获取事务响应时间信息////////////////////
				if (!transResposeTimeMap.containsKey(name)) {
					transResposeTimeMap.put(name, new LinkedList<Double>());
				}
				final List<Double> trtList = transResposeTimeMap.get(name);
				// Every row adds its response time, so each list is created and filled at once and
				// never ends up empty.
				trtList.add(dur);
				
				
				
				final String passKey = name + "-passed";
				if (!currentMap.containsKey(passKey)) {
					currentMap.put(passKey, 0.0);
				}
				if (!tranPerSecondMap.containsKey(passKey)) {
					tranPerSecondMap.put(passKey, new LinkedList<Double>());
					passedList.add(tranPerSecondMap.get(passKey));
				}

				List<Double> tranPerSecondList = tranPerSecondMap
						.get(passKey);

				if (passed - currentMap.get(passKey) >= 0) {
					tranPerSecondList.add(passed);
				} else {
					tranPerSecondList.add(0.0);
				}
				currentMap.put(passKey, passed);
				
				final String failedKey = name + "-failed";
				if (!currentMap.containsKey(failedKey)) {
					currentMap.put(failedKey, 0.0);
				}
				if (!tranPerSecondMap.containsKey(failedKey)) {
					tranPerSecondMap.put(failedKey, new LinkedList<Double>());
					failedList.add(tranPerSecondMap.get(failedKey));
				}

				tranPerSecondList = tranPerSecondMap
						.get(failedKey);
				if (failed - currentMap.get(failedKey) >= 0) {
					tranPerSecondList.add(failed);
				} else {
					tranPerSecondList.add(0.0);
				}
				currentMap.put(failedKey, failed);
				
			}// end of for循环读入所有行数据，并格式化

			// 存储事务总通过数和总失败数信息并 标题
			Application.saveObjectToXML(transSummaryMap, new File(
					transSummaryDataFilePath));
			// The null-valued header key is the only entry savePerformanceInfo skips.
			transResposeTimeMap.put(dataArray[0], null);
			savePerformanceInfo(transResposeTimeMap, transPerformanceDataFilePath);

			
		} catch (final IOException e) {
			e.printStackTrace();
		}

	}

	private void savePerformanceInfo(
			final Map<String, List<Double>> transResposeTimeMap,
			final String performancePath) {
		// Builds, for each transaction, an array of minimum, maximum and average. Response times
		// [120, 80, 100] give {80.0, 120.0, 100.0}.
		final Map<String, Double[]> resultMap = new HashMap<String, Double[]>();

		for (final Entry<String, List<Double>> entry : transResposeTimeMap
				.entrySet()) {
			if (entry.getValue() == null) {
				continue;
			}

			final Double[] array = new Double[3];
			final List<Double> list = entry.getValue();

			// The minimum starts from the first element, which readAndSaveTransInfo always
			// provides. The maximum starts at 0, so the stored maximum is never below 0.
			double min = list.get(0);
			double max = 0;
			double avg = 0;
			double sum = 0;
			for (final Double value : list) {
				if (min > value) {
					min = value;
				}
				if (max < value) {
					max = value;
				}
				sum += value;
			}

			avg = sum / list.size();

			array[0] = min;
			array[1] = max;
			array[2] = avg;

			resultMap.put(entry.getKey(), array);

		}

		try {
			Application.saveObjectToXML(resultMap, new File(performancePath));
		} catch (final IOException e) {
			e.printStackTrace();
		}
	}

	private void saveTotalTransPerSecond(
			final Map<String, List<Double>> passedMap,
			final Map<String, List<Long>> passedSecondsMap,
			final Map<String, List<Double>> failedMap,
			final Map<String, List<Long>> failedSecondsMap,
			final String transTotalPerSecondDataFilePath) {
		try {
			final List<Double> totalPassList = new LinkedList<Double>();
			long maxPassedSeconds = 0;
			// The last second in each list is taken as that transaction's latest second. The total
			// list gets one zero slot for every second from 0 to the largest of these.
			for (final List<Long> sSecondsList : passedSecondsMap.values()) {
				final int maxIndex = sSecondsList.size() - 1;
				if (sSecondsList.get(maxIndex) > maxPassedSeconds) {
					maxPassedSeconds = sSecondsList.get(maxIndex);
				}
			}
			for (long seconds = 0; seconds <= maxPassedSeconds; seconds++) {
				totalPassList.add(0.0);
			}

			// Each increment is added to the slot of its own second. With A-passed [2, 3] at
			// seconds [0, 1] and B-passed [1] at second [1], pass becomes [2.0, 4.0]. Lookups rely
			// on both maps sharing the "-passed" keys.
			for (final Entry<String, List<Double>> passedTransEntry : passedMap
					.entrySet()) {
				final String transName = passedTransEntry.getKey();
				final List<Long> secondsList = passedSecondsMap.get(transName);
				final List<Double> passedList = passedTransEntry.getValue();
				for (int i = 0; i < passedList.size(); i++) {
					final long sec = secondsList.get(i);
					totalPassList.set((int) sec, totalPassList.get((int) sec)
							+ passedList.get(i));
				}
			}

			// Failed totals are built the same way, on their own time axis up to the largest
			// failed second.
			final List<Double> totalFailedList = new LinkedList<Double>();
			long maxFailedSeconds = 0;
			for (final List<Long> sSecondsList : failedSecondsMap.values()) {
				final int maxIndex = sSecondsList.size() - 1;
				if (sSecondsList.get(maxIndex) > maxFailedSeconds) {
					maxFailedSeconds = sSecondsList.get(maxIndex);
				}
			}
			for (long seconds = 0; seconds <= maxFailedSeconds; seconds++) {
				totalFailedList.add(0.0);
			}
			for (final Entry<String, List<Double>> failedTransEntry : failedMap
					.entrySet()) {
				final String transName = failedTransEntry.getKey();
				final List<Long> secondsList = failedSecondsMap.get(transName);
				final List<Double> failedList = failedTransEntry.getValue();
				for (int i = 0; i < failedList.size(); i++) {
					final long sec = secondsList.get(i);
					totalFailedList.set((int) sec, totalFailedList.get((int) sec)
							+ failedList.get(i));
				}
			}

			final Map<String, List<Double>> totalTransMap = new HashMap<String, List<Double>>();

			// The header key is the largest passed second, mapped to null. The pass and failed
			// lists differ in length when their largest seconds differ.
			totalTransMap.put(Long.toString(maxPassedSeconds), null);
			totalTransMap.put("pass", totalPassList);
			totalTransMap.put("failed", totalFailedList);

			Application.saveObjectToXML(totalTransMap, new File(
					transTotalPerSecondDataFilePath));
		} catch (final IOException e) {
			e.printStackTrace();
		} catch (final ArrayIndexOutOfBoundsException e) {
			e.printStackTrace();
		} catch (final IndexOutOfBoundsException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 创建结果目录，并重新创建空的trans数据文件
	 * 
	 * @throws IOException
	 */
	public void createResultDir() throws IOException {
		// Reads the current scenario from Application.currentScen. mkdir creates only the last
		// directory, so the "#" scenario directory's parent must already exist.
		final String name = Application.currentScen.getName();
		final String resDir = WORKSPACE_ABSOLUTE_PATH
				.concat("#").concat(name).concat(File.separator)
				.concat(RES_DIR);

		File f = new File(resDir);
		f.mkdir();

		String temp = "";
		/* 如果目录不存在创建一个 */
		if (!f.exists()) {
			f.mkdir();
		}
		temp = resDir.concat(File.separator);

		final String resTransDataPath = temp.concat(RES_TRANSDATA);
		// trans.txt is replaced by an empty file, so rows from an earlier run of the same scenario
		// are not carried over.
		f = new File(resTransDataPath);
		f.delete();
		f.createNewFile();

	}

	/**
	 * 关闭当前分析目录
	 */
	public void closeCurrentAnalyzer() {
		final AnalyzerFrame analyzerFrame = AnalyzerFrame.getInstance();

		final JTabbedPane tabComp = analyzerFrame.getAnalyserPane()
				.getTabbedPane();
		// Between this loop and removeAll, every tab is removed.
		while (tabComp.getTabCount() > 1) {
			tabComp.removeTabAt(0);
		}
		tabComp.removeAll();

		final JTree tree = analyzerFrame.getAnalyserPane().getSessionTree();
		final DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
		// A null root leaves the session tree empty until openAnalayzer sets a new root.
		model.setRoot(null);

		tree.updateUI();

		final LegendTable legendTable = analyzerFrame.getAnalyserPane()
				.getLegendTable();
		legendTable.setContents(null);

		// Cleared last, so it stays set until the frame has been emptied.
		Application.currentAnalyzerName = null;
	}

	/**
	 * 打开指定分析目录。把指定分析目录中的数据加载到tabbed pane和session tree
	 * 
	 * @param analyzerName
	 *            分析目录名称
	 * @throws Exception
	 */
	public void openAnalayzer(final String analyzerName) throws Exception {
		log.debug("openAnalayzer name:[" + analyzerName + "]");
		// Set before loading, so code run during node.change already sees the new analyzer name.
		Application.currentAnalyzerName = analyzerName;
		final String analyzerPath = WORKSPACE_ABSOLUTE_PATH
				.concat("@").concat(analyzerName).concat(File.separator);

		// 读入分析目录下的data文件
		final String dataDirPath = analyzerPath.concat(File.separator)
				.concat(DATA_DIR).concat(File.separator);

		// Only nodes that have a component take part: each such node is added to the root, gets a
		// tab, and is loaded from its data file.
		final List<SessionExplorerTreeNode> nodes = Application.getShowNode();
		final SessionExplorerTreeNode root = new SessionExplorerTreeNode();
		root.setUserObject(StringManager
				.getSringById("AnalyzerPane.tree.root"));
		final AnalyzerFrame analyzerFrame = AnalyzerFrame.getInstance();
		int index = 0;
		final JTabbedPane tabComp = analyzerFrame.getAnalyserPane()
				.getTabbedPane();
		// The tab pane's tree lock is held while tabs are swapped.
		synchronized (tabComp.getTreeLock()) {
			final boolean isNoTab = tabComp.getTabCount() == 0;
			for (int i = 0; i < nodes.size(); i++) {
				final SessionExplorerTreeNode node = nodes.get(i);
				log.debug("node data file name is:[" + node.getDataName() + "].");
				final String dataFileName = dataDirPath.concat(node
						.getDataName());
				if (node.getComponent() != null) {
					root.add(node);
					if (!isNoTab) {
						// index counts the tabs removed so far, so i - index points at the oldest
						// remaining tab as long as each earlier node had a component. With old
						// tabs [T0,T1,T2] and three nodes, each pass removes position 0 and
						// appends the new tab, which leaves [N0,N1,N2].
						tabComp.removeTabAt(i - index++);
					}
					tabComp.addTab(node.getUserObject() + "", node
							.getComponent());

					// Each node is reset first, so a report with no data file shows empty instead
					// of the previous analyzer's data.
					node.resetInfo();
					try {
						Thread.sleep(2);
					} catch (final Exception e) {
					}
					// 读取结果文件；没有数据文件的报告留空
					if (new File(dataFileName).exists()) {
						node.change(dataFileName);
					}
				}
			}
		}

		final JTree tree = analyzerFrame.getAnalyserPane().getSessionTree();
		final DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
		// The new root replaces the whole tree. Selecting row 1 picks the second displayed row,
		// which is the first node under the root when the root row is shown.
		model.setRoot(root);

		tree.updateUI();
		tree.setSelectionInterval(1, 1);

		log.debug("end of openAnalayzer name:[" + analyzerName + "]");
	}

	/**
	 * 保存vuser.txt数据到result目录<br>
	 * 
	 */
	public void saveRunVuserGraphData() {
		// Builds vuser.txt as a step graph of running users over time in seconds, with one series
		// of rows per project. x2 and y2 hold the current point between stages; x1 and y1 hold the
		// point before it.
		double x1 = 0.0;
		double y1 = 0.0;
		double x2 = 0.0;
		double y2 = 0.0;
		ActionBean bean = null;
		// Maps each project name to the x where its graph ended. A start in mode 3 looks up its
		// preceding project here.
		final Map<String, Double> projectEndXMap = new HashMap<String, Double>();

		final String name = Application.currentScen.getName();
		final String res = WORKSPACE_ABSOLUTE_PATH
				.concat("#").concat(name).concat(File.separator)
				.concat(RES_DIR);
		final String vuserPath = res.concat(File.separator).concat(
				RES_VUSERDATA);

		final StringBuilder sb = new StringBuilder();

		for (final ProjectBean project : Application.currentScen
				.getProjectList()) {
			final RunVUserGraphPointBean point = new RunVUserGraphPointBean();
			point.setColor(COLOR_MANAGER.getRGB());
			point.setName(project.getName());

			// 项目开始方式
			bean = project.getActionBeanByType(1);
			// Start point in mode 1 is time 0, in mode 2 it is getTime(), and in mode 3 it is
			// where the project named by getStart_beginScript ended. That project must come
			// earlier in getProjectList, because only projects already processed are in the map.
			if (bean.getMode() == 1) {
				x2 = 0;
				y2 = 0;
			} else if (bean.getMode() == 2) {
				x2 = bean.getTime();
				y2 = 0;
			} else if (bean.getMode() == 3) {
				x2 = projectEndXMap.get(bean.getStart_beginScript());
				y2 = 0;
			}
			appendVuserInfo(x2, y2, sb, project);// 记录项目开始点

			// 虚拟用户启动方式
			bean = project.getActionBeanByType(3);
			// Mode 1 starts every user at once: a vertical jump to getVuserCount() at the current
			// x.
			if (bean.getMode() == 1) {
				x1 = x2;
				y1 = y2;
				x2 = x1;
				y2 = bean.getVuserCount();
				appendVuserInfo(x2, y2, sb, project);
			} else if (bean.getMode() == 2) {
				// Ramp-up adds getUser() users per step; the first step rises at the current x,
				// and each later step first holds for getTime() and then rises; the last step
				// stops at getVuserCount(). With a user step of 10, a count of 25 and a time of 5
				// it gives (x,10), (x+5,10), (x+5,20), (x+10,20), (x+10,25). A user step of 0
				// never ends the loop.
				for (int i = bean.getUser(); i - bean.getUser() < bean.getVuserCount(); i += bean
						.getUser()) {
					if (i == bean.getUser()) {
						x1 = x2;
						y1 = y2;
						x2 = x1;
						y2 = Math.min(i, bean.getVuserCount());
						appendVuserInfo(x2, y2, sb, project);
					} else {
						x1 = x2;
						y1 = y2;
						x2 = x1 + bean.getTime();
						y2 = y1;
						appendVuserInfo(x2, y2, sb, project);

						x1 = x2;
						y1 = y2;
						x2 = x1;
						y2 = Math.min(i, bean.getVuserCount());
						appendVuserInfo(x2, y2, sb, project);// 虚拟用户数1->虚拟用户数2->...->虚拟用户数N
					}
				}
			}

			// 运行持续方式
			bean = project.getActionBeanByType(4);
			// Run in mode 1 has no end: two points 20 seconds apart at the same user count are
			// drawn, the end is recorded at the last one, and the user-end stage is skipped. From
			// (x, y) this gives (x+20, y) and (x+40, y).
			if (bean.getMode() == 1) {
				for (int i = 0; i < 2; i++) {
					x1 = x2 + 10;
					x2 = x1 + 10;
					appendVuserInfo(x2, y2, sb, project);
				}

				projectEndXMap.put(project.getName(), x2);
				continue;
			} else if (bean.getMode() == 2) {
				x1 = x2;
				y1 = y2;
				// Run in mode 2 holds the current user count for days times 86400 plus getTime()
				// seconds; 1 day and 300 gives x+86700.
				x2 = x1 + (bean.getDur_days() * 24 * 60 * 60 + bean.getTime());// 持续X天时分秒后结束
				y2 = y1;
				appendVuserInfo(x2, y2, sb, project);
			}

			// 虚拟用户结束方式
			bean = project.getActionBeanByType(5);
			// User end in mode 1 drops straight to 0 at the current x and records that x as the
			// project's end.
			if (bean.getMode() == 1) {
				x1 = x2;
				y1 = y2;
				x2 = x1;
				y2 = 0;
				appendVuserInfo(x2, y2, sb, project);// 用户数结束
				projectEndXMap.put(project.getName(), x2);
				continue;
			} else if (bean.getMode() == 2) {
				// Ramp-down removes getUser() users per step from the current count, not from this
				// bean's count, and stops at 0. A hold of getTime() comes between drops. Starting
				// at (x,25) with a step of 10, a count of 25 and a time of 5, it gives (x,15),
				// (x+5,15), (x+5,5), (x+10,5), (x+10,0).
				for (int i = 0; i < bean.getVuserCount(); i += bean.getUser()) {
					x1 = x2;
					y1 = y2;
					x2 = x1;
					y2 = y1 - bean.getUser();

					if (y2 < 0) {
						y2 = 0;
					}
					appendVuserInfo(x2, y2, sb, project);// 结束点
					// Leaving after the last drop means the graph ends on the drop itself, not on
					// an extra hold.
					if (i >= bean.getVuserCount() - bean.getUser()) {
						break;
					}
					x1 = x2;
					y1 = y2;
					x2 = x1 + bean.getTime();
					y2 = y1;
					appendVuserInfo(x2, y2, sb, project);// 结束中间点
				}
				projectEndXMap.put(project.getName(), x2);
			}

		}
		try {
			final File f = new File(vuserPath);
			f.createNewFile();
			// The "0" line is the header that readAndSaveRunVuserInfo skips. Bytes use the
			// platform default charset, matching how the file is decoded when read.
			final String data = "0".concat(ln).concat(sb.toString());
			NioUtil.writeData(data.getBytes(), f.getAbsolutePath());
		} catch (final IOException e) {
			e.printStackTrace();
		}
	}

	private void appendVuserInfo(final double x2, final double y2,
			final StringBuilder sb, final ProjectBean project) {
		// Doubles print as, for example, "25.0", which is why the reader parses them as double
		// before cutting them to int.
		sb.append(project.getName()).append("\t").append(x2).append("\t").append(y2).append(ln);
	}
	
	/**
	 * 保存trans数据到result目录<br>
	 * 
	 * @param tranMap
	 *            存放每一个事务的数据
	 */
	public void saveTransInfo(final Map<String, CompressTranInfoArray> tranMap) {
		// Writes four res files for the current scenario from one map: trans.txt, the
		// response-time file, the success file and the failed file.
		final ScenarioBean scenBean = Application.currentScen;
		final String resultDir = WORKSPACE_ABSOLUTE_PATH
				.concat("#").concat(scenBean.getName())
				.concat(File.separator).concat(RES_DIR);

		// 事务 通过数 失败数 响应时间 数据文件位置
		final String transDataPath = resultDir.concat(File.separator).concat(
				RES_TRANSDATA);
		
		// 事务 响应时间 数据文件位置
		final String transactionResponseTimePath = resultDir.concat(File.separator).concat(
				RES_TRANSACTION_RESPONSE_TIME);
		
		// 事务 成功传输 数据文件位置
		final String transactionSuccessPath = resultDir.concat(File.separator).concat(
				RES_TRANSACTION_SUCCESS);
		
		// 事务 失败传输 数据文件位置
		final String transactionFailedPath = resultDir.concat(File.separator).concat(
				RES_TRANSACTION_FAILED);

		// 事务响应时间
		final StringBuilder transactionResponseTimeStr = new StringBuilder();
		
		// 事务 通过数 失败数 响应时间 写入缓存
		final StringBuilder sb = new StringBuilder();
		// The header of trans.txt is the run time; each transaction writes one row per sample it
		// has, at most run_time rows (unsampled rows would read as 0 ms).
		sb.append(Application.run_time).append(ln);
		final int totalRuntime = Application.run_time;
		for (final Map.Entry<String, CompressTranInfoArray> entry : tranMap.entrySet()) {
			final double[] durArr = entry.getValue().getDur();
			final double[] passArr = entry.getValue().getPass();
			final double[] failedArr = entry.getValue().getFailed();
			// The pass, failed and duration arrays are indexed up to this bound, so each must hold
			// at least that many elements.
			for (int i = 0; i < Math.min(totalRuntime, entry.getValue().getDurationList().size()); i++) {
				sb.append(entry.getKey()).append("\t").append(passArr[i]).append("\t").append(failedArr[i]).append("\t").append(durArr[i]).append(ln);
			}
		}
		try {
			NioUtil.writeData(sb.toString().getBytes(), transDataPath);
		} catch (final IOException e) {
			e.printStackTrace();
		}
		
		// 事务 响应时间 写入缓存
		final int transNum = Application.transNum / 4;
		transactionResponseTimeStr.append(transNum).append(ln);
		for (final Map.Entry<String, CompressTranInfoArray> entry : tranMap.entrySet()) {
			// Rows are name and response time, one per recorded duration.
			// readAndSaveTransactionResponseTime reads them back.
			final List<Double> durationList = entry.getValue().getDurationList();
			for (int i = 0; i < durationList.size(); i++) {
				// 事务名称
				transactionResponseTimeStr.append(entry.getKey()).append("\t");
				// 响应时间
				transactionResponseTimeStr.append(durationList.get(i)).append(ln);
			}
		}
		try {
			NioUtil.writeData(transactionResponseTimeStr.toString().getBytes(), transactionResponseTimePath);
		} catch (final IOException e) {
			e.printStackTrace();
		}
		
		// 事务 成功 写入缓存
		final StringBuilder transactionSuccessStr = new StringBuilder();
		transactionSuccessStr.append(transNum).append(ln);
		for (final Map.Entry<String, CompressTranInfoArray> entry : tranMap.entrySet()) {
			final List<Double> passedList = entry.getValue().getPassedList();
			final List<Long> secondsList = entry.getValue().getSecondsList();
			// Rows are name, passed value and second. Positions in the seconds list line up with
			// positions in the passed list, so it must be at least as long.
			// getTransactionSucceedMap treats the passed column as running totals.
			for (int i = 0; i < passedList.size(); i++) {
				// 事务名称
				transactionSuccessStr.append(entry.getKey()).append("\t");
				// 通过数
				transactionSuccessStr.append(passedList.get(i)).append("\t");
				transactionSuccessStr.append(secondsList.get(i)).append(ln);
			}
		}
		try {
			NioUtil.writeData(transactionSuccessStr.toString().getBytes(), transactionSuccessPath);
		} catch (final IOException e) {
			e.printStackTrace();
		}
		
		// 事务 失败 写入缓存
		final StringBuilder transactionFailedStr = new StringBuilder();
		transactionFailedStr.append(transNum).append(ln);
		for (final Map.Entry<String, CompressTranInfoArray> entry : tranMap.entrySet()) {
			final List<Double> failedList = entry.getValue().getFailedList();
			final List<Long> secondsList = entry.getValue().getSecondsList();
			// Same layout as the success file, with failed values. The seconds list here is the
			// same one used for the passed rows.
			for (int i = 0; i < failedList.size(); i++) {
				// 事务名称
				transactionFailedStr.append(entry.getKey()).append("\t");
				// 失败数
				transactionFailedStr.append(failedList.get(i)).append("\t");
				transactionFailedStr.append(secondsList.get(i)).append(ln);
			}
		}
		try {
			NioUtil.writeData(transactionFailedStr.toString().getBytes(), transactionFailedPath);
		} catch (final IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 保存tps数据到result目录
	 * 
	 * @param tpsMap
	 *            存放每一个事务的tps数据
	 */
	public void saveTpsInfo(final Map<String, CompressArray> tpsMap) {
		final ScenarioBean scenBean = Application.currentScen;
		final String resultDir = WORKSPACE_ABSOLUTE_PATH
				.concat("#").concat(scenBean.getName())
				.concat(File.separator).concat(RES_DIR);

		// tps 数据文件位置
		final String transDataPath = resultDir.concat(File.separator).concat(
				RES_TPSDATA);

		final StringBuilder sb = new StringBuilder();

		// Same transNum / 4 header as the transaction files. Rows are key and value, and
		// readAndSaveTpsInfo turns each key's values into differences.
		sb.append(Application.transNum / 4).append(ln);
		for (final Map.Entry<String, CompressArray> entry : tpsMap.entrySet()) {
			final List<Double> tpsList = entry.getValue().getTpsList();
			for (int i = 0; i < tpsList.size(); i++) {
				sb.append(entry.getKey()).append("\t").append(tpsList.get(i))
						.append(ln);
			}
		}
		try {
			NioUtil.writeData(sb.toString().getBytes(), transDataPath);
		} catch (final IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 保存resource数据到result目录<br>
	 * 
	 * @param webResourceMap
	 */
	public void saveWebResourceInfo(
			final Map<String, CompressArray> webResourceMap) {
		final ScenarioBean scenBean = Application.currentScen;
		final String resultDir = WORKSPACE_ABSOLUTE_PATH
				.concat("#").concat(scenBean.getName())
				.concat(File.separator).concat(RES_DIR);

		// web资源 数据文件位置
		final String transDataPath = resultDir.concat(File.separator).concat(
				RES_WEB_RESOURCE);

		final StringBuilder sb = new StringBuilder();

		// Writes exactly webResourceNum rows per key, so each key's array must hold at least that
		// many values. The reader only uses the keys "hits", "throughput" and "pages".
		sb.append(Application.webResourceNum).append(ln);

		for (final Entry<String, CompressArray> entry : webResourceMap
				.entrySet()) {
			final double[] arr = entry.getValue().getArray();
			for (int i = 0; i < Application.webResourceNum; i++) {
				sb.append(entry.getKey()).append("\t").append(arr[i])
						.append(ln);
			}
		}
		try {
			NioUtil.writeData(sb.toString().getBytes(), transDataPath);
		} catch (final IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * save cpu info to res dir
	 * 
	 * @param cpuInfoMap
	 */
	public void saveCpuInfo(final Map<String, CompressArray> cpuInfoMap) {
		final ScenarioBean scenBean = Application.currentScen;
		final String resultDir = WORKSPACE_ABSOLUTE_PATH
				.concat("#").concat(scenBean.getName())
				.concat(File.separator).concat(RES_DIR);

		final String transDataPath = resultDir.concat(File.separator).concat(
				RES_CPU_INFO);

		final StringBuilder sb = new StringBuilder();

		// Writes exactly monitorNum rows per key, and each key's array must hold at least that
		// many values. readAndSaveCpuInfo collects each key's rows back into one list.
		sb.append(Application.monitorNum).append(ln);

		final int totalRuntime = Application.monitorNum;
		for (final Entry<String, CompressArray> entry : cpuInfoMap.entrySet()) {
			final double[] arr = entry.getValue().getArray();
			for (int i = 0; i < totalRuntime; i++) {
				sb.append(entry.getKey()).append("\t").append(arr[i])
						.append(ln);
			}
		}
		try {
			NioUtil.writeData(sb.toString().getBytes(), transDataPath);
		} catch (final IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * save mem info to res dir
	 * 
	 * @param memInfoMap
	 */
	public void saveMemInfo(final Map<String, CompressArray> memInfoMap) {
		final ScenarioBean scenBean = Application.currentScen;
		final String resultDir = WORKSPACE_ABSOLUTE_PATH
				.concat("#").concat(scenBean.getName())
				.concat(File.separator).concat(RES_DIR);

		final String transDataPath = resultDir.concat(File.separator).concat(
				RES_MEM_INFO);

		final StringBuilder sb = new StringBuilder();

		// Same layout as the cpu file: a monitorNum header, then monitorNum rows per key.
		// readAndSaveMemInfo reads it back.
		sb.append(Application.monitorNum).append(ln);

		final int totalRuntime = Application.monitorNum;
		for (final Entry<String, CompressArray> entry : memInfoMap.entrySet()) {
			final double[] arr = entry.getValue().getArray();
			for (int i = 0; i < totalRuntime; i++) {
				sb.append(entry.getKey()).append("\t").append(arr[i])
						.append(ln);
			}
		}
		try {
			NioUtil.writeData(sb.toString().getBytes(), transDataPath);
		} catch (final IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * save net info(byte received and sent) to res dir
	 * 
	 * @param netInfoMap
	 */
	public void saveNetInfo(final Map<String, CompressArray> netInfoMap) {
		final ScenarioBean scenBean = Application.currentScen;
		final String resultDir = WORKSPACE_ABSOLUTE_PATH
				.concat("#").concat(scenBean.getName())
				.concat(File.separator).concat(RES_DIR);

		final String transDataPath = resultDir.concat(File.separator).concat(
				RES_NET_INFO);

		final StringBuilder sb = new StringBuilder();

		// Same layout as the cpu file: a monitorNum header, then monitorNum rows per key.
		// readAndSaveNetInfo reads it back.
		sb.append(Application.monitorNum).append(ln);

		final int totalRuntime = Application.monitorNum;
		for (final Entry<String, CompressArray> entry : netInfoMap.entrySet()) {
			final double[] arr = entry.getValue().getArray();
			for (int i = 0; i < totalRuntime; i++) {
				sb.append(entry.getKey()).append("\t").append(arr[i])
						.append(ln);
			}
		}
		try {
			NioUtil.writeData(sb.toString().getBytes(), transDataPath);
		} catch (final IOException e) {
			e.printStackTrace();
		}
	}
}

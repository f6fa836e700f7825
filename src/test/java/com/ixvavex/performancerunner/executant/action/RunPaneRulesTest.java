package com.ixvavex.performancerunner.executant.action;

import static org.junit.Assert.*;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.util.List;

import javax.swing.JTable;

import org.junit.Before;
import org.junit.Test;

import com.ixvavex.performancerunner.analyzer.gui.chart.ChartReport_Transaction;
import com.ixvavex.performancerunner.analyzer.gui.chart.PreviewTransactionChartPane;
import com.ixvavex.performancerunner.analyzer.gui.graph.TransactionGraph;
import com.ixvavex.performancerunner.analyzer.gui.table.ReportTransactionTableModel;
import com.ixvavex.performancerunner.analyzer.gui.tree.ExecutantChartReportInfoTreeNode;
import com.ixvavex.performancerunner.analyzer.gui.util.Application;
import com.ixvavex.performancerunner.executant.gui.bean.ScenarioStatusBean;
import com.ixvavex.performancerunner.executant.gui.bean.SimpleTransactionBean;
import com.ixvavex.performancerunner.executant.gui.bean.TransactionInfoBean;
import com.ixvavex.performancerunner.jni.JniScenario;
import com.ixvavex.util.StringManager;

/**
 * The rules of the Run tab's once-a-second poll (E5, E8): the native transaction totals become
 * per-second increments, the newest t_sysinfo row gives CPU, memory, upload and download, "Total
 * trans/sec" adds every transaction, a live series keeps its time order as it is compressed, and
 * the transaction table follows the chart that replaced the selected one.
 */
public class RunPaneRulesTest {

	@Before
	public void reset() {
		// Language strings, native scenario and Application state are reset in this order before
		// every test, so totals and transactions from one test do not carry into the next.
		StringManager.loadXmlFile(new File("home/language/en_US.xml").getAbsolutePath());
		JniScenario.getInstance().globalInit();
		Application.restart();
		Application.run_time = 1;
	}

	/** One tick of DrawChartThread: the private step it runs each second. */
	private static void tick(Connection conn, long seconds) throws Exception {
		// The exact parameter types are needed to find the private method, and setAccessible lets
		// invoke call it. A new Executant_RunPaneAction is built on each tick, so nothing kept in
		// its instance fields survives from one tick to the next.
		Method m = Executant_RunPaneAction.class.getDeclaredMethod("getJniScenarioDataAndSave", JniScenario.class,
				Connection.class, long.class);
		m.setAccessible(true);
		m.invoke(new Executant_RunPaneAction(), JniScenario.getInstance(), conn, seconds);
	}

	@Test
	public void eachSecondTurnsTotalsIntoIncrementsAndReadsNewestSysinfoRow() throws Exception {
		JniScenario jni = JniScenario.getInstance();
		// Before the first tick the native totals for login are 2 passed and 1 failed.
		jni.transactionPassed("login", 30);
		jni.transactionPassed("login", 50);
		jni.transactionFailed("login");
		try (Connection conn = DriverManager.getConnection("jdbc:mysql://127.0.0.1:3306/test", "root", "")) {
			// Runs the whole t_sysinfo.sql script as one statement to create the table in the test
			// database.
			conn.createStatement().execute(Files.readString(new File("home/t_sysinfo.sql").toPath()));
			PreparedStatement ps = conn.prepareStatement(
					"INSERT INTO t_sysinfo (cpuInfo, memeryinfo, netstat_up, netstat_down) VALUES (?, ?, ?, ?)");
			// The second row is inserted last, so it is the newest. Its values (12.5, 34.5, 7, 21)
			// are the ones asserted below, which tells "newest row" apart from "first row".
			for (double[] row : new double[][] { { 1, 2, 3, 4 }, { 12.5, 34.5, 7, 21 } }) {
				for (int i = 0; i < 4; i++) {
					ps.setDouble(i + 1, row[i]);
				}
				ps.executeUpdate();
			}
			// On the first tick the increments equal the totals: 2 passed and 1 failed.
			tick(conn, 1);
			SimpleTransactionBean login = Application.getTranByName("login");
			assertEquals(2, login.getPassed());
			assertEquals(1, login.getFaild());
			jni.transactionPassed("login", 40);
			// Totals are now 3 passed and 1 failed, so this second's increments are 3-2=1 passed
			// and 1-1=0 failed. getCurrentPass and the status bean keep the running totals of 3
			// and 1.
			tick(conn, 2);
		}
		// These values are read after the connection has closed, because the tick left them in
		// Application.
		SimpleTransactionBean login = Application.getTranByName("login");
		assertEquals(1, login.getPassed());
		assertEquals(0, login.getFaild());
		assertEquals(3, login.getCurrentPass());
		ScenarioStatusBean status = Application.statusBean;
		assertEquals(3, status.getPass());
		assertEquals(1, status.getFailed());
		assertEquals(12.5, status.getCpuinfo(), 0);
		assertEquals(34.5, status.getMemoinfo(), 0);
		assertEquals(7, status.getNetUpload(), 0);
		assertEquals(21, status.getNetDownload(), 0);
	}

	@Test
	public void totalTransPerSecondAddsEveryTransaction() throws Exception {
		// Transaction t3 has 3 passed and 1 failed, and t5 has 5 passed and 0 failed. Counting
		// passed plus failed across both gives 3+1+5+0=9, which the total series must show as its
		// maximum.
		for (int[] pf : new int[][] { { 3, 1 }, { 5, 0 } }) {
			SimpleTransactionBean t = new TransactionInfoBean();
			t.setName("t" + pf[0]);
			t.setPassed(pf[0]);
			t.setFaild(pf[1]);
			Application.getTransaction().add(t);
		}
		ExecutantChartReportInfoTreeNode node = new ExecutantChartReportInfoTreeNode();
		// This type name makes changeValue build the total trans/sec series.
		node.setTypeName("changeTotleSecTransReport");
		node.setChartPane(new ChartReport_Transaction(new TransactionGraph()));
		node.changeValue();
		List<TransactionInfoBean> series = ((TransactionGraph) node.getChartPane().getDrawPane()).getTransactions();
		assertEquals(9, series.get(0).getMax(), 0);
	}

	@Test
	public void liveSeriesKeepsTimeOrderWhenCompressed() {
		TransactionGraph graph = new TransactionGraph();
		TransactionInfoBean bean = new TransactionInfoBean();
		bean.setName("Action");
		graph.addTransaction(bean);
		// The 60 points are 0 to 59 and strictly increasing, so any reordering during compression
		// shows up as a pair that is not increasing.
		for (int second = 0; second < 60; second++) {
			bean.addPoint(second);
		}
		// The count stays at 60 even though the shown list is cut down to MAX_LNEGTH points.
		assertEquals(60, bean.getCount());
		List<Double> shown = bean.getPointBean().getPoints();
		assertEquals(TransactionInfoBean.MAX_LNEGTH, shown.size());
		for (int i = 1; i < shown.size(); i++) {
			// The failure message prints the whole shown list.
			assertTrue(shown.toString(), shown.get(i - 1) < shown.get(i));
		}
	}

	@Test
	public void tableFollowsTheChartThatReplacedTheSelectedOne() {
		JTable table = new JTable(new ReportTransactionTableModel());
		PreviewTransactionChartPane preview = new PreviewTransactionChartPane(table);
		TransactionGraph first = null;
		// Four charts are added, and the first one is kept so it can be changed after it has been
		// replaced.
		for (int i = 0; i < 4; i++) {
			TransactionGraph graph = new TransactionGraph();
			first = first == null ? graph : first;
			preview.addReportComp(new ChartReport_Transaction(graph));
		}
		TransactionGraph net = new TransactionGraph();
		TransactionInfoBean upload = new TransactionInfoBean();
		upload.setName("upLoad");
		net.addTransaction(upload);
		preview.changeReport(new ChartReport_Transaction(net)); // double-click on a report of the tree
		TransactionInfoBean late = new TransactionInfoBean();
		late.setName("Uninit");
		// Adding to the replaced chart after changeReport must not point the table back at that
		// chart.
		first.addTransaction(late); // a transaction seen late on the chart that was replaced
		// The table model must hold the same transaction list as the chart that replaced the
		// others.
		assertEquals(net.getTransactions(), ((ReportTransactionTableModel) table.getModel()).getContent());
	}
}

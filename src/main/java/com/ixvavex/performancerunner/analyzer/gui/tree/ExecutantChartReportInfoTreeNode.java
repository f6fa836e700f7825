/*
 * A Swing tree node that holds one live report's titles, axis data types and chart panel, and on
 * each refresh appends fresh samples to that panel's transaction graph. changeValue picks one of
 * twelve private update methods by comparing typeName with fixed strings. Each method makes sure
 * the graph has the series it needs, creating them with a colour from the shared ColorManager,
 * then adds one point per series. The points come from Application's transaction list, the static
 * statusBean or the JNI scenario singleton. setChartPane must run before changeTitle or
 * changeValue, and the axis data types should be set before it because it copies them only once.
 */
package com.ixvavex.performancerunner.analyzer.gui.tree;

import com.ixvavex.performancerunner.analyzer.gui.chart.ChartReport_Transaction;
import com.ixvavex.performancerunner.analyzer.gui.graph.TransactionGraph;
import com.ixvavex.performancerunner.analyzer.gui.util.Application;
import com.ixvavex.performancerunner.analyzer.gui.util.ColorManager;
import com.ixvavex.performancerunner.executant.gui.bean.SimpleTransactionBean;
import com.ixvavex.performancerunner.executant.gui.bean.TransactionInfoBean;
import com.ixvavex.performancerunner.jni.JniScenario;
import com.ixvavex.performancerunner.utils.TimeUtils;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.sql.Connection;
import java.sql.Statement;
import java.util.LinkedList;

import javax.swing.tree.DefaultMutableTreeNode;

import org.apache.log4j.Logger;

/*******************************************************************************
 * The <code>ExecutantChartReportInfoTreeNode</code> class.
 * <p>
 * @description:运行者图表报表树节点
 ******************************************************************************/
public class ExecutantChartReportInfoTreeNode extends DefaultMutableTreeNode {

	/**日志.*/
	public static Logger log = Logger.getLogger("performanceRunnerLogger");

	/**
	 * Shared by every node, so each new series across all reports takes its colour from this one
	 * manager through getRGB.
	 */
	private static ColorManager colorManager = new ColorManager(); //颜色管理

	/**
	 * Singleton read only by the virtual-user report, for its running and finished user counts.
	 */
	private static JniScenario jniScenario = JniScenario.getInstance();

	/**序列化ID **/
	private static final long serialVersionUID = 1L;

	private String leftTitle;
	private String bottomTitle;
	/**
	 * Its draw pane is cast to TransactionGraph in changeValue, so a pane of any other type makes
	 * that cast throw ClassCastException.
	 */
	private ChartReport_Transaction chartPane;
	/**
	 * Must equal one of the literal report keys in changeValue exactly, case included; null or any
	 * other value makes changeValue do nothing.
	 */
	private String typeName;
	
	/** 水平数据类型 **/
	private int hdataType;
	
	/** 垂直数据类型 **/
	private int vdataType;

	private static Connection conn;
	private static Statement st;

	/**获取水平数据类型**/
	public int getHdataType() {
		return hdataType;
	}
	/**设置水平数据类型**/
	public void setHdataType(int hdataType) {
		// Changes only this node's field; a chart pane that is already attached keeps the old
		// value until setChartPane is called again.
		this.hdataType = hdataType;
	}
	/**获取垂直数据类型**/
	public int getVdataType() {
		return vdataType;
	}
	/**设置垂直数据类型**/
	public void setVdataType(int vdataType) {
		this.vdataType = vdataType;
	}
	
	/**获取类型名**/
	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	/**获取左标题**/
	public String getLeftTitle() {
		return leftTitle;
	}

	/**设置左标题**/
	public void setLeftTitle(String leftTitle) {
		this.leftTitle = leftTitle;
	}

	/**获取底标题**/
	public String getBottomTitle() {
		return bottomTitle;
	}

	/**设置底标题**/
	public void setBottomTitle(String bottomTitle) {
		this.bottomTitle = bottomTitle;
	}

	/**获取图表面板**/
	public ChartReport_Transaction getChartPane() {
		return chartPane;
	}

	/**设置图表面板，并同步水平和垂直数据类型**/
	public void setChartPane(ChartReport_Transaction chartPane) {
		// The field is stored before the copies, so a null argument is still stored and then
		// throws NullPointerException on the next line.
		this.chartPane = chartPane;
		this.chartPane.setHdataType(hdataType);
		this.chartPane.setVdataType(vdataType);
	}
	
	/**更新图表标题**/
	public void changeTitle(){
		// The node's user object supplies the top title through toString, so a node without a user
		// object throws NullPointerException here.
		chartPane.setTopTitle(getUserObject().toString());
		chartPane.setLeftTitle(getLeftTitle());
		chartPane.setBottomTitle(getBottomTitle());
	}
	
	/**
	 * 按类型名更新图表数据
	 * @throws IOException
	 */
	public void changeValue() throws IOException{
		
		// The literal is the receiver of equals, so a null typeName falls through every branch
		// instead of throwing; chartPane is only dereferenced once a branch matches.
		if(  "runVuserNumReport".equals(typeName) ){
			changeRunVUserNumberReport(this, (TransactionGraph)chartPane.getDrawPane());
		}else if("changeTransResponseTimeReport".equals(typeName)){
			changeTransResponseTimeReport(this,(TransactionGraph)chartPane.getDrawPane());
		}
		else if("changeTransSecPassReport".equals(typeName)){
			changeTransSecPassReport(this,(TransactionGraph)chartPane.getDrawPane());
		}
		else if("changeTransSecStopReport".equals(typeName)){
			changeTransSecStopReport(this,(TransactionGraph)chartPane.getDrawPane());
		}
		else if("changeTotleSecTransReport".equals(typeName)){
			changeTotleSecTransReport(this,(TransactionGraph)chartPane.getDrawPane());
		}
		else if("changeHitsSecondReport".equals(typeName)){
			changeHitsSecondReport(this,(TransactionGraph)chartPane.getDrawPane());
		}else if("changeThroughputReport".equals(typeName)){
			changeThroughputReport(this,(TransactionGraph)chartPane.getDrawPane());
		}else if("changePagesDonwLoadReport".equals(typeName)){
			changePagesDonwLoadReport(this,(TransactionGraph)chartPane.getDrawPane());
		}else if("cpuRatioReport".equals(typeName)){
			changeCPURatioReport(this,(TransactionGraph)chartPane.getDrawPane());
		}else if("memRatioReport".equals(typeName)){
			changeMemoRatioReport(this,(TransactionGraph)chartPane.getDrawPane());
		}else if("diskUseAgeReport".equals(typeName)){
			changeHarddiskUsageReport(this,(TransactionGraph)chartPane.getDrawPane());
		}else if("netUseAgeReport".equals(typeName)){
			changeNetUsageReport(this,(TransactionGraph)chartPane.getDrawPane());
		}
	}
	

	/**更新每秒事务总数报表**/
	private void changeTotleSecTransReport(ExecutantChartReportInfoTreeNode executantChartReportInfoTreeNode, TransactionGraph drawPane)
			throws UnknownHostException {
		
		// The list is read fresh on every call, so the point plotted reflects the counts at this
		// refresh.
		LinkedList<SimpleTransactionBean> transactions = Application.getTransaction();
		TransactionInfoBean bean;
		// The first call creates the single "Total Trans sec" series; later calls reuse it at
		// index 0, so the graph holds exactly one series for this report.
		if (drawPane.getTransactions().size() == 0) {
			bean = new TransactionInfoBean();
			 bean.setName("Total Trans sec");
			 bean.setDataColor(colorManager.getRGB());
			 drawPane.addTransaction(bean);
		 }
		else{
			bean = drawPane.getTransactions().get(0);
		 }
		 	double total = 0;
			double max = 0 , min = 0; 
			double avg = 0;
			// Sums passed plus failed of this tick over all transactions. An empty list leaves it
			// at 0, and that 0 is still plotted.
			for(SimpleTransactionBean sb : transactions){ 
				// For example, transactions with 3 passed and 1 failed, and 2 passed and 0 failed,
				// give a total of 6 for this point.
				total += sb.getPassed() + sb.getFaild();
			}
			bean.addPoint(total);
			max += bean.getMax();
	 		min += bean.getMin();
	 		avg += bean.getAvg();
	 		// getLocalHost can throw UnknownHostException, which passes out through changeValue as
	 		// an IOException.
	 		InetAddress addr = InetAddress.getLocalHost();
			addr.getHostAddress().toString();//获得本机IP
	 		bean.getName();
	 		String tableName = "t_totalsectrans";
	 		String time = TimeUtils.getCurrentTimeStr();
	}

	/**更新每秒停止事务报表**/
	private void changeTransSecStopReport(ExecutantChartReportInfoTreeNode executantChartReportInfoTreeNode, TransactionGraph drawPane)
			throws UnknownHostException {
		LinkedList<SimpleTransactionBean> transactions = Application.getTransaction();
		InetAddress addr = InetAddress.getLocalHost();
		addr.getHostAddress().toString();//获得本机IP
		String name = null;
		double total = 0;
		double max = 0 , min = 0; 
		double avg = 0;
		String time ="";
		String tableName ="t_persecstoppedtrans";
		 // Series i is paired with transaction i, so the transaction list must keep its order
		 // between refreshes and hold at least as many entries as the graph has series, or get(i)
		 // throws IndexOutOfBoundsException.
		 for( int i = 0 ; i < drawPane.getTransactions().size() ; i++){
		 		// This report plots each transaction's failed count.
		 		drawPane.getTransactions().get(i).addPoint(transactions.get(i).getFaild());
		 		name = transactions.get(i).getName();
		 		if("Action".equals(name)){
		 			name = "StopAction";
		 			total = transactions.get(i).getFaild();
		 			max += drawPane.getTransactions().get(i).getMax();
		 			min += drawPane.getTransactions().get(i).getMin();
		 			avg += drawPane.getTransactions().get(i).getAvg();
		 			time = System.currentTimeMillis()+"";
		 		}
		 	}
			// Returns without adding series when the graph already has more series than there are
			// transactions.
			int size = transactions.size() - drawPane.getTransactions().size();
			if (size < 0)
				return;
			// Starts at the current series count, so only transactions that are new since the last
			// refresh get a series, and each transaction gets one point per call. Example: with 2
			// series and 3 transactions, the first loop plots indexes 0 and 1 and this loop
			// creates and plots index 2.
			int i = 0;
			if (drawPane.getTransactions().size() > 0)
				i = drawPane.getTransactions().size();
			for (; i < transactions.size(); i++) {
				TransactionInfoBean bean = new TransactionInfoBean();
				 bean.setName(transactions.get(i).getName());
				 bean.setDataColor(colorManager.getRGB());
				 drawPane.addTransaction(bean);
				 
				 // A new series gets its first point at once, so it is not left empty until the
				 // next refresh.
				 bean.addPoint(transactions.get(i).getFaild());
				 name = transactions.get(i).getName();
				 if("Action".equals(name)){
					 name = "StopAction";
					 total = transactions.get(i).getFaild();
					 max += drawPane.getTransactions().get(i).getMax();
					 min += drawPane.getTransactions().get(i).getMin();
					 avg += drawPane.getTransactions().get(i).getAvg();
					 time = System.currentTimeMillis()+"";
				 }	 
			}
	}

	/**更新每秒通过事务报表**/
	private void changeTransSecPassReport(ExecutantChartReportInfoTreeNode executantChartReportInfoTreeNode, TransactionGraph drawPane)
			throws UnknownHostException {
		LinkedList<SimpleTransactionBean> transactions = Application.getTransaction();
		InetAddress addr = InetAddress.getLocalHost();
		addr.getHostAddress().toString();//获得本机IP
		String name = null;
		double total = 0;
		double max = 0 , min = 0; 
		double avg = 0;
		String tableName ="t_persecpassedtrans";
		String time = "";
		 // Same index pairing as the stopped-transaction report: series i takes transaction i's
		 // passed count.
		 for( int i = 0 ; i < drawPane.getTransactions().size() ; i++){
		 		drawPane.getTransactions().get(i).addPoint(transactions.get(i).getPassed());
		 		name = transactions.get(i).getName();
		 		if("Action".equals(name)){
		 			name = "PerSecPassedAction";
		 			total = transactions.get(i).getPassed();
		 			max = drawPane.getTransactions().get(i).getMax();
		 			min = drawPane.getTransactions().get(i).getMin();
		 			avg = drawPane.getTransactions().get(i).getAvg();
		 			time = System.currentTimeMillis()+"";
		 		}
		 	}
			int size = transactions.size() - drawPane.getTransactions().size();
			if (size < 0)
				return;
			int i = 0;
			if (drawPane.getTransactions().size() > 0)
				i = drawPane.getTransactions().size();
			// Adds a series, with its first passed-count point, only for transactions beyond the
			// existing series count.
			for (; i < transactions.size(); i++) {
				TransactionInfoBean bean = new TransactionInfoBean();
				 bean.setName(transactions.get(i).getName());
				 bean.setDataColor(colorManager.getRGB());
				 drawPane.addTransaction(bean);
				 name = transactions.get(i).getName();
				 bean.addPoint(transactions.get(i).getPassed());
				 if("Action".equals(name)){
					 max = drawPane.getTransactions().get(i).getMax();
					 min = drawPane.getTransactions().get(i).getMin();
					 avg = drawPane.getTransactions().get(i).getAvg();
					 name = "PerSecPassedAction";
					 total = transactions.get(i).getPassed();
					 time = System.currentTimeMillis()+"";
				 }
			}
	}

	/**更新事务响应时间报表**/
	private void changeTransResponseTimeReport( ExecutantChartReportInfoTreeNode executantChartReportInfoTreeNode, TransactionGraph drawPane)
			throws UnknownHostException {
		LinkedList<SimpleTransactionBean> transactions = Application.getTransaction();
		InetAddress addr = InetAddress.getLocalHost();
		addr.getHostAddress().toString();//获得本机IP
		String name = null;
		String tableName = "t_transresponsetimeinfo";
		double total = 0;
		double max = 0 , min = 0; 
		double avg = 0;
		String time = "";
		 // Existing series each take their transaction's current duration; the list order must
		 // match the series order as in the other per-transaction reports.
		 for( int i = 0 ; i < drawPane.getTransactions().size() ; i++){
		 		drawPane.getTransactions().get(i).addPoint(transactions.get(i).getDuration());
		 		name = transactions.get(i).getName();
		 		// Logged once per existing series on every refresh.
		 		log.debug("---------插入事务响应时间信息---------");
		 		if("Action".equals(name)){
		 			name = "TransResponseTimeAction";
		 			total = transactions.get(i).getDuration();
		 			max = drawPane.getTransactions().get(i).getMax(); 
		 			min = drawPane.getTransactions().get(i).getMin(); 
		 			avg = drawPane.getTransactions().get(i).getAvg();
		 			time = TimeUtils.getCurrentTimeStr();
		 		}
		 }
			int size = transactions.size() - drawPane.getTransactions().size();
			if (size < 0)
				return;
			int i = 0;
			if (drawPane.getTransactions().size() > 0)
				i = drawPane.getTransactions().size();
			// Transactions that appear for the first time get a new series here, with their
			// duration as the first point.
			for (; i < transactions.size(); i++) {
				TransactionInfoBean bean = new TransactionInfoBean();
				 bean.setName(transactions.get(i).getName());
				 bean.setDataColor(colorManager.getRGB());
				 drawPane.addTransaction(bean);
				 
				 double duration = transactions.get(i).getDuration();
				 bean.addPoint(duration);
				 // Only newly added transactions update the status bean, so after a refresh it
				 // holds the duration of the last new transaction, and is left unchanged when none
				 // was added.
				 Application.statusBean.setDuration(duration);
				 name = transactions.get(i).getName();
				 if("Action".equals(name)){
					 name = "TransResponseTimeAction";
					 total = transactions.get(i).getDuration();
					 max = drawPane.getTransactions().get(i).getMax(); 
					 min = drawPane.getTransactions().get(i).getMin(); 
					 avg = drawPane.getTransactions().get(i).getAvg();
					 time = TimeUtils.getCurrentTimeStr();
				 }	 
			}
	}

	/**更新运行虚拟用户数报表**/
	private static void changeRunVUserNumberReport(ExecutantChartReportInfoTreeNode executantChartReportInfoTreeNode, TransactionGraph drawPane)
			throws UnknownHostException {
		
		// Both series are created together on the first call, which keeps running users at index 0
		// and finished users at index 1 for the lines below.
		if (drawPane.getTransactions().size() == 0) {
			TransactionInfoBean bean = new TransactionInfoBean();
			 bean.setName("VUser running");
			 bean.setDataColor(colorManager.getRGB());
			 drawPane.addTransaction(bean);
			 bean = new TransactionInfoBean();
			 bean.setName("VUser finish");
			 bean.setDataColor(colorManager.getRGB());
			 drawPane.addTransaction(bean);
		 }
		
		// Counts come from the JNI scenario at each refresh rather than from the status bean.
		int ruser = jniScenario.getVUserRunning();
		int fuser = jniScenario.getVUserFinished();
		
		drawPane.getTransactions().get(0).addPoint(ruser);
		drawPane.getTransactions().get(1).addPoint(fuser);
		
		// The running count is also pushed to the shared status bean, so other readers of
		// statusBean see the value that was just plotted.
		Application.statusBean.setRunUser(ruser);
	}
	
	/**
	 * 变化性能HitsSecond
	 * @param executantChartReportInfoTreeNode
	 * @param drawPane
	 * @throws IOException
	 */
	private static void changeHitsSecondReport(ExecutantChartReportInfoTreeNode executantChartReportInfoTreeNode, TransactionGraph drawPane)
			throws IOException {
		
		// The single "Hits/Sec" series is created on the first call; every later call adds its
		// point to index 0.
		if (drawPane.getTransactions().size() == 0) { 
			log.debug("Add hit per second transaction."); 
			TransactionInfoBean bean = new TransactionInfoBean();
			 bean.setName("Hits/Sec");
			 bean.setDataColor(colorManager.getRGB());
			 drawPane.addTransaction(bean);
		 }
		
		// Read from the shared status bean, which this method does not fill; the value is whatever
		// was stored there last.
		long hitSec = Application.statusBean.getHitSec();
		
		drawPane.getTransactions().get(0).addPoint( hitSec);
		log.debug("hit per second add point["+hitSec+"]."); 
	}
	
	/**
	 * 变化性能吞吐量
	 * @param executantChartReportInfoTreeNode
	 * @param drawPane
	 * @throws IOException
	 */
	private static void changeThroughputReport(ExecutantChartReportInfoTreeNode executantChartReportInfoTreeNode, TransactionGraph drawPane)
			throws IOException {
		
		// The single "Throughput" series is created on the first call and then updated at index 0.
		if (drawPane.getTransactions().size() == 0) { 
			log.debug("Add throughput per second transaction."); 
			TransactionInfoBean bean = new TransactionInfoBean();
			 bean.setName("Throughput");
			 bean.setDataColor(colorManager.getRGB());
			 drawPane.addTransaction(bean);
		 }
		
		// The throughput figure is read from the shared status bean at this refresh.
		long throughput = Application.statusBean.getThroughput();
		
		drawPane.getTransactions().get(0).addPoint( throughput);
		log.debug("Throughput per second add point["+throughput+"]."); 
	}
	
	/**
	 * 变化页下载秒
	 * @param executantChartReportInfoTreeNode
	 * @param drawPane
	 */
	private static void changePagesDonwLoadReport(ExecutantChartReportInfoTreeNode executantChartReportInfoTreeNode, TransactionGraph drawPane) {
		
		// The single "Down load" series is created on the first call and then updated at index 0.
		if (drawPane.getTransactions().size() == 0) { 
			log.debug("Add down load page per second transaction."); 
			TransactionInfoBean bean = new TransactionInfoBean();
			 bean.setName("Down load");
			 bean.setDataColor(colorManager.getRGB());
			 drawPane.addTransaction(bean);
		 }
		
		// Pages per second is read from the shared status bean at this refresh.
		long pageSec = Application.statusBean.getPageSec();
		
		drawPane.getTransactions().get(0).addPoint( pageSec);
		log.debug("Down load page per second add point["+pageSec+"]."); 
	}
	
	/**
	 * 变化CPU使用率
	 * @param executantChartReportInfoTreeNode
	 * @param drawPane
	 */
	private static void changeCPURatioReport(ExecutantChartReportInfoTreeNode executantChartReportInfoTreeNode, TransactionGraph drawPane) {
		
		// The single "Cpu Ratio" series is created on the first call and then updated at index 0.
		if (drawPane.getTransactions().size() == 0) { 
			log.debug("Add cpu ratio transaction."); 
			TransactionInfoBean bean = new TransactionInfoBean();
			 bean.setName("Cpu Ratio");
			 bean.setDataColor(colorManager.getRGB());
			 drawPane.addTransaction(bean);
		 }
		
		// The CPU figure is read from the shared status bean at this refresh and plotted as is.
		double cpuinfo = Application.statusBean.getCpuinfo();
		
		drawPane.getTransactions().get(0).addPoint( cpuinfo);
		log.debug("Cpu ratio add point["+cpuinfo+"]."); 
	}
	
	/**
	 * 变化内存使用率
	 * @param executantChartReportInfoTreeNode
	 * @param drawPane
	 */
	private void changeMemoRatioReport(ExecutantChartReportInfoTreeNode executantChartReportInfoTreeNode, TransactionGraph drawPane) {
		
		// The single "Memory Ratio" series is created on the first call and then updated at index
		// 0.
		if (drawPane.getTransactions().size() == 0) { 
			log.debug("Add memory ratio transaction."); 
			TransactionInfoBean bean = new TransactionInfoBean();
			 bean.setName("Memory Ratio");
			 bean.setDataColor(colorManager.getRGB());
			 drawPane.addTransaction(bean);
		 }
		
		// The memory figure is read from the shared status bean at this refresh.
		double memoinfo = Application.statusBean.getMemoinfo();
		
		drawPane.getTransactions().get(0).addPoint( memoinfo);
		log.debug("Memory ratio add point["+memoinfo+"]."); 
		
	}
	
	/**
	 * 变化硬盘使用率
	 * @param executantChartReportInfoTreeNode
	 * @param drawPane
	 */
	private static void changeHarddiskUsageReport(ExecutantChartReportInfoTreeNode executantChartReportInfoTreeNode, TransactionGraph drawPane) {
		
		// The single "Disk UseAge" series is created on the first call and then updated at index
		// 0.
		if (drawPane.getTransactions().size() == 0) { 
			log.debug("Add hard disk usage transaction."); 
			TransactionInfoBean bean = new TransactionInfoBean();
			 bean.setName("Disk UseAge");
			 bean.setDataColor(colorManager.getRGB());
			 drawPane.addTransaction(bean);
		 }
		
		double hardisk = Application.statusBean.getHarddisk();
		
		drawPane.getTransactions().get(0).addPoint( 50);
		log.debug("Hardisk usage add point["+hardisk+"]."); 
		
	}
	
	/**
	 * 变化网络使用率
	 * @param executantChartReportInfoTreeNode
	 * @param drawPane
	 */
	private void changeNetUsageReport(ExecutantChartReportInfoTreeNode executantChartReportInfoTreeNode, TransactionGraph drawPane) {
		
		// Both series are created together on the first call, so upload stays at index 0 and
		// download at index 1 on every later call.
		if (drawPane.getTransactions().size() == 0) {
			log.debug("Add net usage transaction."); 
			TransactionInfoBean bean = new TransactionInfoBean();
			 bean.setName("upLoad");
			 bean.setDataColor(colorManager.getRGB());
			 drawPane.addTransaction(bean);
			 bean = new TransactionInfoBean();
			 bean.setName("downLoad");
			 bean.setDataColor(colorManager.getRGB());
			 drawPane.addTransaction(bean);
		 }
		
		// Upload and download are read separately from the status bean, and each goes to its own
		// series in one refresh.
		double netUpload = Application.statusBean.getNetUpload();
		drawPane.getTransactions().get(0).addPoint( netUpload);
		
		double netDownload = Application.statusBean.getNetDownload();
		drawPane.getTransactions().get(1).addPoint( netDownload);
		log.debug("net usage add point upload["+netUpload+"], download["+netDownload+"]."); 
		
	}

}

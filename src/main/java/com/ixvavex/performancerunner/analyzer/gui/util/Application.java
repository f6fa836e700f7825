/*
 * Holds the GUI's shared state in static fields and offers static helpers that work on it.
 * Execution screens set the current project, scenario, SLA bean and action. The sampler builds up
 * the run time, the curve counts, the transaction points and the compressed web-resource curves,
 * and restart() resets these before a new run. Two report trees are read from XML files chosen by
 * language: the execution chart tree is rebuilt on each call, while the session-explorer tree is
 * built once and then cached. The other helpers copy objects through XMLEncoder or Java
 * serialization and format seconds and doubles as text.
 */
package com.ixvavex.performancerunner.analyzer.gui.util;

import com.ixvavex.performancerunner.analyzer.gui.chart.ChartReport_Transaction;
import com.ixvavex.performancerunner.analyzer.gui.graph.TransactionGraph;
import com.ixvavex.performancerunner.analyzer.gui.tree.ExecutantChartReportInfoTreeNode;
import com.ixvavex.performancerunner.analyzer.gui.tree.SessionExplorerTreeNode;
import com.ixvavex.performancerunner.executant.gui.bean.ActionBean;
import com.ixvavex.performancerunner.executant.gui.bean.ProjectBean;
import com.ixvavex.performancerunner.executant.gui.bean.SLABean;
import com.ixvavex.performancerunner.executant.gui.bean.ScenarioBean;
import com.ixvavex.performancerunner.executant.gui.bean.ScenarioStatusBean;
import com.ixvavex.performancerunner.executant.gui.bean.SimpleTransactionBean;
import com.ixvavex.performancerunner.mainframe.gui.Manager_Config;

import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;
import org.dom4j.Document;
import org.dom4j.Element;

@SuppressWarnings("all")
public class Application {
	/**
	 * The constructor is private, so the class is used only through its static members.
	 */
	private Application() {
		super();
	}
	
	public static ProjectBean currentProject;// 当前项目
	public static ScenarioBean currentScen;// 当前场景
	public static SLABean currentSLABean;// 当前SLABEAN
	public static ActionBean currentAction;// 当前ACTION

	/** 当前是否正在执行中 */
	public static boolean running = false;
	
	/** 当前执行的分析器 */
	public static String currentAnalyzerName;
	
	/** 当前用户点击的右边的表示界面 */
    public static SessionExplorerTreeNode currentAddNode;//添加
	public static SessionExplorerTreeNode currentRemoveNode;//移除
	
	/**
	 * Built lazily by initRootNode(); it holds only the nodes whose showReport attribute is not
	 * "true".
	 */
	private static SessionExplorerTreeNode rootNode;//报告树 	
	private static List<SessionExplorerTreeNode> showNodeList;//获取默认显示的节点
	/**
	 * The sampling interval, 4 at minimum; the setter below keeps this floor.
	 */
	private static long timeSeparator = 4;

	/** user chart report info for Exec */
	public static List<ExecutantChartReportInfoTreeNode> chartReportList=new LinkedList<ExecutantChartReportInfoTreeNode>();
	
	/**
	 * Values below 4 are ignored, so setTimeSeparator(2) leaves the interval at 4, while
	 * setTimeSeparator(10) sets it to 10.
	 */
	public static void setTimeSeparator(long timeSeparator) {
		if (timeSeparator >= 4) {
			Application.timeSeparator = timeSeparator;
		}
	}	
	
	
	/*采样器*/
	/** 总共的运行时间(秒)*/
	public static int run_time = 0;

	/** Transaction Statistics 当前处理好的点列表   */
	public static LinkedList<SimpleTransactionBean> runTransactionList =
		new LinkedList<SimpleTransactionBean>();
	
	/** 各个数据状态信息   */
	public static ScenarioStatusBean statusBean = new ScenarioStatusBean();
	/**
	 * pass的点
	 */
	private static LinkedList<SimpleTransactionBean> passTpsList =
		new LinkedList<SimpleTransactionBean>();
	/**
	 *failed的点
	 */
	private static LinkedList<SimpleTransactionBean> failedTpsLIst =
		new LinkedList<SimpleTransactionBean>();
	
	/**
	 * 根据事务名字得到平均点number
	 * @param str
	 * @return
	 */
	public static SimpleTransactionBean getTranByName(String str) {

		// Linear scan that returns the first point whose name matches, or null when the list is
		// empty or has no match.
		for (SimpleTransactionBean tran : runTransactionList) {
			if (tran.getName().equals(str)) {
				return tran;
			}
		}
		return null;
	}
	
	/**
	 * 根据事务名字得到pass平均点number
	 * @param str
	 * @return
	 */
	public static SimpleTransactionBean getPassTranByName(String str) {

		// Same first-match scan as getTranByName, but over the pass points, which restart()
		// empties.
		for (SimpleTransactionBean tran : passTpsList) {
			if (tran.getName().equals(str)) {
				return tran;
			}
		}
		return null;
	}
	
	/**
	 * 根据事务名字得到 failed平均点number
	 * @param str
	 * @return
	 */
	public static SimpleTransactionBean getFailedTranByName(String str) {

		for (SimpleTransactionBean tran : failedTpsLIst) {
			if (tran.getName().equals(str)) {
				return tran;
			}
		}
		return null;
	}
	/**
	 * 返回总平均点值
	 */
	public static LinkedList<SimpleTransactionBean> getTransaction() {
		// Returns the live list itself, so changes made by the caller are seen by getTranByName
		// and are wiped by restart().
		return runTransactionList;
	}
	
	
	/**
	 * @return 取得数据的间隔
	 */
	public static long getTimeSeparator() {
		return timeSeparator;
	}

	
	/**
	 * The file path is built from the JVM working directory, so the file is looked up relative to
	 * where the program was started.
	 */
	public static String log4jPath = System.getProperty("user.dir") + File.separator + "log4j.properties";
	public static Logger log = Logger.getLogger("performanceRunnerLogger");
	
	
	/**为统计使用*/
	/** webRespource的曲线数量*/
	public static int webResourceNum = 0;
	/** transaction的曲线数量*/
	public static int transNum = 0;
	/** monitor的曲线数量*/
	public static int monitorNum = 0;
	
	/** 采样使用 */
	/** 压缩数据*/
	public static Map<String,CompressArray> webResourceMap = 
		new HashMap<String,CompressArray>();
	
	/** 采样使用 */
	/** 统计模式*/
	public static int runMode;
	public static long waitTime;

	/** 从XML文件中得到持久化的实例
	 * @param dataFile
	 * @return Object
	 */
	public static Object getObjectFromXML(File dataFile) {
		// Returns null when decoding fails for any reason, such as a missing file or malformed
		// XML; the exception is only printed.
		Object obj = null;

		XMLDecoder decoder = null;
		try {
			decoder = new XMLDecoder(new BufferedInputStream(new FileInputStream(dataFile)));

			obj = decoder.readObject();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (decoder != null) {
				decoder.close();
			}
		}
		return obj;
	}

	/** 把实例到XML文件中去进行持久化
	 * @param obj
	 * @param dataFile
	 * @throws IOException
	 */
	public static void saveObjectToXML(Object obj, File dataFile) throws IOException {
		XMLEncoder encoder = null;
		try {
			// Any exception is printed and then rethrown, and the finally block still flushes and
			// closes the encoder so the file handle is released.
			encoder = new XMLEncoder(new BufferedOutputStream(new FileOutputStream(dataFile)));
			encoder.writeObject(obj);
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			if (encoder != null) {
				encoder.flush();
				encoder.close();
			}
		}
	}

	public static String object2Xml(Object obj){
		// The round trip goes through a temporary file in the working directory, named after the
		// current millisecond; it is deleted in finally whether or not the read succeeds.
		File tempFile = new File(String.valueOf(System.currentTimeMillis()));
		try {
			saveObjectToXML(obj, tempFile);
			
			// XMLEncoder writes UTF-8 by default, so the bytes are decoded with the same charset.
			return new String(NioUtil.readFile(tempFile), "UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			tempFile.delete();
		}
		return null;
	}
	
	
	public static Object xml2Object(String xml){
		// Writes the text to a temporary file as UTF-8 and decodes it from there. Decoding errors
		// are absorbed inside getObjectFromXML and come back as null, so the dialog below mostly
		// appears for failures before that, e.g. a null xml throws on getBytes.
		File tempFile = new File(String.valueOf(System.currentTimeMillis()));
		try {
			NioUtil.writeData(xml.getBytes("UTF-8"), tempFile.getAbsolutePath());
			return Application.getObjectFromXML(tempFile);
		}
		catch (Exception e) {
			System.out.println("-------解析xml到对象出现错误-------");
			e.printStackTrace();
			JOptionPane.showMessageDialog(null,"解析xml到对象出现错误");
		} 
		finally {
			if(tempFile!=null){
				tempFile.delete();
			}
		}
		return null;
	}
	
	/**
	 * 把字节数组转成对象(此方法不能处JTable不然会出错)
	 * @param buff
	 * @return
	 * @throws IOException
	 */
	public static Object byte2Obj(byte[] buff) throws IOException {
		// Java deserialization of a byte array made by obj2Byte; any failure, such as an unknown
		// class or truncated bytes, is printed and gives null.
		Object obj = null;

		ByteArrayInputStream bais = new ByteArrayInputStream(buff);
		ObjectInputStream ois;
		try {
			ois = new ObjectInputStream(new BufferedInputStream(bais));
			obj = ois.readObject();
		} catch (Exception e) {
			e.printStackTrace();
			obj = null;

		} finally {
			bais.close();
		}
		return obj;
	}


	/**
	 * 把对象转成字节数组(此方法不能处JTable不然会出错)
	 * @param obj
	 * @return
	 * @throws IOException
	 */
	public static byte[] obj2Byte(Object obj) throws IOException {
		// Java serialization into memory; the object graph must be Serializable, otherwise the
		// exception is printed and null is returned.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] buff = null;

		try {
			ObjectOutputStream oos = new ObjectOutputStream(new BufferedOutputStream(baos));

			oos.writeObject(obj);
			// The BufferedOutputStream holds bytes back, and without this flush toByteArray()
			// could return a truncated stream.
			oos.flush();
			buff = baos.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
			buff = null;
		} finally {
			baos.close();
		}
		return buff;
	}

	/**
	 * Makes a deep copy by a round trip through XMLEncoder/XMLDecoder, so only the bean properties
	 * the encoder writes survive the copy. A save failure returns null.
	 */
	public static Object cloneObject(Object obj) {
		File dataFile = new File(System.nanoTime() + "");
		try {
			saveObjectToXML(obj, dataFile);
			obj = getObjectFromXML(dataFile);
			
			// If the temporary file cannot be deleted now, it is scheduled for deletion when the
			// JVM exits.
			if(!dataFile.delete()){
				dataFile.deleteOnExit();
			}
			
			return obj;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} 

	}
	/**
	 * 将以秒为单位的时间，转换成标准时间显示 时：分：秒
	 * @param time
	 * @return
	 */
	public static String timeToH(long time) {
		
		// Formats seconds as hh:mm:ss with zero-padded fields. Hours do not wrap at 24: 3725 gives
		// m=62, h=1, s=5, then m=2, which is "01:02:05", and 90000 gives "25:00:00".
		String timeStr = "";
		long m = time / 60;
		long h = m / 60;
		long s = time % 60;
		m = m % 60;
		
		
		//h:m:s
		if(h<10){
			timeStr += "0";
		}
		timeStr += h ;
		timeStr += ":";
		
		if(m<10){
			timeStr += "0";
		}
		timeStr += m;
		
		
		timeStr += ":";
		if(s<10){
			timeStr += "0";
		}
		timeStr += s;
		return timeStr;
		
	}
	/**
	 * 将以秒为单位的时间，转换成日：时：分
	 * @param time
	 * @return
	 */

	public static String timeToD(long time) {
		
		// Formats seconds as dd:hh:mm and drops the leftover seconds: 90061 gives m=1501, h=25,
		// d=1, then m=1 and h=1, which is "01:01:01".
		long m = time / 60;
		long h = m / 60;
		long d = h / 24;
		String timeStr = "";

		m = m % 60;
		h = h % 24;
		//d:h:m
		if(d<10){
			timeStr += "0";
		}
		timeStr += d ;
		timeStr += ":";
		
		if(h<10){
			timeStr += "0";
		}
		timeStr += h;
		timeStr += ":";
		
		if(m<10){
			timeStr += "0";
		}
		timeStr += m;
		return timeStr;
	}
	
	
	/** 用于执行的树的建立 */
	public static ExecutantChartReportInfoTreeNode initChanrtReportRootNode(){
		// The list is emptied first so that repeated calls do not add a second set of leaves.
		chartReportList.clear();
		ExecutantChartReportInfoTreeNode exeChartRootNode = new ExecutantChartReportInfoTreeNode();

		Document doc = null;
		// Any language other than zh_CN or zh_TW, including an unset one, falls back to the US
		// report file.
		String language = Manager_Config.getString("Language");
		if ("zh_CN".equals(language)) {
			doc = XMLUtil.getDocument(new File("ExecReport_CN.xml"));
		} else if ("zh_TW".equals(language)) {
			doc = XMLUtil.getDocument(new File("ExecReport_TW.xml"));
		} else {
			doc = XMLUtil.getDocument(new File("ExecReport_US.xml"));
		}

		Element rootElment = doc.getRootElement();
		// Two levels are read: each top-level element becomes a group node and each of its child
		// elements becomes a chart leaf; deeper elements are ignored.
		for (Object parentObj : rootElment.elements()) {
			Element parentEl = (Element)parentObj;
			ExecutantChartReportInfoTreeNode parentNode = new ExecutantChartReportInfoTreeNode();
			parentNode.setUserObject(parentEl.attributeValue("reportName"));
			for(Object childObj:parentEl.elements()) {
				Element childEl = (Element)childObj;

		        ExecutantChartReportInfoTreeNode childNode = new ExecutantChartReportInfoTreeNode();
		        
				String label = childEl.attributeValue("reportName");
				childNode.setUserObject(label);
				
				label = childEl.attributeValue("leftTitle");
				childNode.setLeftTitle(label);
				
				label = childEl.attributeValue("bottomTitle");
				childNode.setBottomTitle(label);
				
				label = childEl.attributeValue("typeName");
				childNode.setTypeName(label);
				
				// hdataType and vdataType must be present and numeric, otherwise Integer.parseInt
				// throws NumberFormatException and the tree is not returned.
				childNode.setHdataType(Integer.parseInt(childEl.attributeValue("hdataType")));
				childNode.setVdataType(Integer.parseInt(childEl.attributeValue("vdataType")));
				
				// Each leaf gets its own chart pane and graph instance.
				childNode.setChartPane(new ChartReport_Transaction(new TransactionGraph()));
				
				parentNode.add(childNode);
				// Leaves are also collected in the flat chartReportList so callers can reach them
				// without walking the tree.
				chartReportList.add(childNode);
			}
			exeChartRootNode.add(parentNode);
		}
        return exeChartRootNode;
	}
	
	/** 用于分析的树的建立 */
	
	// 初始化报表根目录
	private static void initRootNode() {
		// Builds both the tree and showNodeList in a single pass; group nodes get type 1 and
		// leaves get type 2.
		rootNode = new SessionExplorerTreeNode();
		showNodeList = new LinkedList<SessionExplorerTreeNode>();

		String language = Manager_Config.getString("Language");
		Document doc = null;
		if ("zh_CN".equals(language)) {
			doc = XMLUtil.getDocument(new File("SessionExplorerReport_CN.xml"));
		} else if ("zh_TW".equals(language)) {
			doc = XMLUtil.getDocument(new File("SessionExplorerReport_TW.xml"));
		} else {
			doc = XMLUtil.getDocument(new File("SessionExplorerReport_US.xml"));
		}

		Element rootElment = doc.getRootElement();
		for (Object parentObj : rootElment.elements()) {
			Element parentEl = (Element)parentObj;
			SessionExplorerTreeNode parentNode = new SessionExplorerTreeNode();
			parentNode.setUserObject(parentEl.attributeValue("reportName"));
			parentNode.setType(1);
			for(Object childObj:parentEl.elements()) {
				Element childEl = (Element)childObj;

		        SessionExplorerTreeNode childNode = new SessionExplorerTreeNode();
		        childNode.setType(2);
		        
				String label = childEl.attributeValue("reportName");
				childNode.setUserObject(label);
				
				label = childEl.attributeValue("leftTitle");
				childNode.setLeftTitle(label);
				
				label = childEl.attributeValue("bottomTitle");
				childNode.setBottomTitle(label);
				
				
				childNode.setGraphType(childEl.attributeValue("graphType"));
				label = childEl.attributeValue("showReport");
				// The showReport attribute is required, since calling equals on a missing value
				// throws NullPointerException; only the exact text "true" marks a node as shown.
				childNode.setShow(label.equals("true"));

				label = childEl.attributeValue("dataName");
				childNode.setDataName(label);
				
				label = childEl.attributeValue("typeName");
				childNode.setTypeName(label);
				childNode.setHdataType(Integer.parseInt(childEl.attributeValue("hdataType")));
				childNode.setVdataType(Integer.parseInt(childEl.attributeValue("vdataType")));
				
				// Every leaf records its group, including shown leaves that are never attached to
				// it.
				childNode.setHideParentNode(parentNode);
				
				// A shown leaf goes only into showNodeList and a hidden leaf only under its group,
				// so the two sets never overlap.
				if(childNode.isShow()){
					showNodeList.add(childNode);
				}else{
					parentNode.add(childNode);					
				}
			}
			rootNode.add(parentNode);
		}
	}
	
	/**
	 * Both getters build the tree lazily through the same initializer, so the first call to either
	 * one fills both fields.
	 */
	public static List<SessionExplorerTreeNode> getShowNode() {
		if(showNodeList == null){
			initRootNode();
		}
		return showNodeList;
	}
	
	public static SessionExplorerTreeNode getRootNode() {
		if(rootNode == null){
			initRootNode();
		}
		return rootNode;
	}
	/**
	 * 清楚执行信息index界面清空数据
	 */
	public  static void clearExecutanInfo(){ 
		currentScen=null;
		currentProject=null;
		
		currentAction=null;
		currentSLABean=null;
        // System.gc() is only a request that the JVM may ignore.
        System.gc();
	}
	/**
	 * 清楚sessionexplorer界面清空数据
	 */
	public  static void clearAnalyzer(){ 
		currentAnalyzerName=null;
		System.gc();
	}  
	/**  double值转换string输出，形式为0.00
	 * @param tps
	 * @return String
	 */
   public static String getText(double tps){
	   // new BigDecimal(double) takes the exact binary value, rounds it HALF_UP to 2 decimals and
	   // converts it back to double, so trailing zeros are lost: 3.14159 gives "3.14" and 1.5
	   // gives "1.5". NaN or an infinite value throws NumberFormatException.
	   BigDecimal b = new BigDecimal(tps);   
       return  b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue()+"";
   } 
   
   /**
    * 开始重新执行，清空上次执行记录 
    */
   public static void restart(){
	   // Resets the sampler lists, the status bean and the counters; webResourceMap,
	   // chartReportList, runMode and timeSeparator stay as they are.
	   passTpsList.clear();
		failedTpsLIst.clear();
		runTransactionList.clear();
		statusBean.reset();

		run_time = 0;
		transNum = 0;
		monitorNum = 0;
		webResourceNum = 0;
		
		System.gc();
   }
}

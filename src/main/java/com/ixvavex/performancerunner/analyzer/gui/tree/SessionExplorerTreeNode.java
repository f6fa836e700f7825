/*
 * Holds the settings for one chart in the session explorer tree, and builds and fills that chart
 * on demand. getComponent creates a ChartReport_Result around a graph chosen by graphType, caches
 * it, and copies the data types and titles into it. change picks a loader by typeName; the loader
 * reads the data file through Application.getObjectFromXML and feeds the result into that cached
 * graph. Each loader casts the graph to LineGraph, Column3DGraph or RunVUserGraph, so graphType
 * and typeName must be set to matching values before change is called. getPropertiesList,
 * getLegendList and resetInfo read back from or clear the same cached component.
 */
package com.ixvavex.performancerunner.analyzer.gui.tree;

import com.ixvavex.performancerunner.analyzer.gui.chart.ChartReport_Abstract;
import com.ixvavex.performancerunner.analyzer.gui.chart.ChartReport_Result;
import com.ixvavex.performancerunner.analyzer.gui.chart.ChartReport_Transaction;
import com.ixvavex.performancerunner.analyzer.gui.graph.BaseGraph;
import com.ixvavex.performancerunner.analyzer.gui.graph.ColumnBeanManager;
import com.ixvavex.performancerunner.analyzer.gui.graph.ColumnGraphPointBean;
import com.ixvavex.performancerunner.analyzer.gui.graph.LineGraph;
import com.ixvavex.performancerunner.analyzer.gui.graph.LineGraphPointBean;
import com.ixvavex.performancerunner.analyzer.gui.graph.RunVUserGraph;
import com.ixvavex.performancerunner.analyzer.gui.graph.RunVUserGraphPointBean;
import com.ixvavex.performancerunner.analyzer.gui.graph.g3d.Column3DGraph;
import com.ixvavex.performancerunner.analyzer.gui.graph.g3d.Pie3DGraph;
import com.ixvavex.performancerunner.analyzer.gui.util.Application;
import com.ixvavex.performancerunner.analyzer.gui.util.ColorManager;
import com.ixvavex.performancerunner.executant.gui.bean.LegendBean;
import com.ixvavex.performancerunner.executant.gui.bean.PropertiesBean;

import java.awt.Color;
import java.awt.Point;
import java.io.File;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.tree.DefaultMutableTreeNode;

public class SessionExplorerTreeNode extends DefaultMutableTreeNode {
	
	/** default serialVersionUID */
	private static final long serialVersionUID = 1L;

	/**
	 * Given to the chart as its left title only when getComponent first builds it, like
	 * bottomTitle below. Changing either afterwards does not reach a chart that already exists.
	 */
	private String leftTitle;
	/** 底部标题 */
	private String bottomTitle;
	
	/** 本次图 */
	private JComponent component;
	
	/** 节点类型 */
	private int type;
	
	private boolean show;
	
	/**
	 * Chooses the graph that getComponent builds: "line", "column", "pie" or "runUser". Any other
	 * value, including null, leaves the component null. It is read only on the first build.
	 */
	private String graphType;
	
	private SessionExplorerTreeNode hideParentNode;
	
	private String dataName;
	
	/**
	 * Selects which loader change runs. The value must pair with a graphType whose graph that
	 * loader casts to; for example, "changeTransSummaryReport" needs "column" and
	 * "runVuserNumReport" needs "runUser".
	 */
	private String typeName;
	
	/**
	 * The horizontal and vertical data types are handed to the built chart and to chartPane. They
	 * are copied at that moment and are not kept in step afterwards.
	 */
	private int hdataType;
	
	private int vdataType;
	
	/**
	 * Stored separately from component and never built by getComponent. It only receives this
	 * node's data types when assigned.
	 */
	private ChartReport_Transaction chartPane;
	
	/** 颜色管理器 */
	public final static ColorManager colorManager = new ColorManager();
	
	public ChartReport_Transaction getChartPane() {
		return chartPane;
	}

	/**
	 * The argument must not be null, because its data types are set straight away. Calling
	 * setHdataType or setVdataType later does not update a pane already assigned here.
	 */
	public void setChartPane(ChartReport_Transaction chartPane) {
		this.chartPane = chartPane;
		this.chartPane.setHdataType(this.hdataType);
		this.chartPane.setVdataType(this.vdataType);
	}

	public int getHdataType() {
		return hdataType;
	}

	public void setHdataType(int hdataType) {
		this.hdataType = hdataType;
	}

	public int getVdataType() {
		return vdataType;
	}

	public void setVdataType(int vdataType) {
		this.vdataType = vdataType;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public String getDataName() {
		return dataName;
	}

	public void setDataName(String dataName) {
		this.dataName = dataName;
	}

	public String getLeftTitle() {
		return leftTitle;
	}

	public void setLeftTitle(String leftTitle) {
		this.leftTitle = leftTitle;
	}

	public String getBottomTitle() {
		return bottomTitle;
	}

	public void setBottomTitle(String bottomTitle) {
		this.bottomTitle = bottomTitle;
	}

	/**
	 * Replaces the cached chart. getComponent will then return this object without applying titles
	 * or data types, and the property and legend getters only use it when it is a
	 * ChartReport_Result.
	 */
	public void setComponent(JComponent component) {
		this.component = component;
	}
	
	public JComponent getComponent() {
		// The chart is created once and then reused, so every loader called through change fills
		// the same graph instance.
		if (component != null) {
			return component;
		}
		
		// The constant-first comparisons let a null graphType fall through every branch without an
		// exception. The method then returns null, and callers such as change and resetInfo
		// receive null.
		if("line".equals(graphType)) {
			component = new ChartReport_Result(new LineGraph());
		}else if("column".equals(graphType)) {
			component = new ChartReport_Result(new Column3DGraph());
		} else if("pie".equals(graphType)) {
			component = new ChartReport_Result(new Pie3DGraph());
		}else if("runUser".equals(graphType)) {//运行用户数图
			component = new ChartReport_Result(new RunVUserGraph());
		}
			
		// Settings are copied only here, at creation. The top title comes from the tree node's
		// user object, so a user object must be set before the first call.
		if (component != null) {
			ChartReport_Abstract chart = (ChartReport_Abstract) component;
			chart.setHdataType(hdataType);
			chart.setVdataType(vdataType);
			chart.setLeftTitle(leftTitle);
			chart.setTopTitle(userObject.toString());
			chart.setBottomTitle(bottomTitle);
		}
		
		return component;
	}
	/**
	 * 
	 * 功能描述：<br> 返回当前节点的JComponent的属性list
	 */
	public LinkedList<PropertiesBean> getPropertiesList(){
		// Reads the field directly rather than calling getComponent, so it returns null until the
		// chart has been built or set. It also returns null for any component that is not a
		// ChartReport_Result.
		if(this.component == null){
			return null;
		}
		if (!(component instanceof ChartReport_Result)){
			return null;
		}
		BaseGraph graph = ((ChartReport_Result)component).getDrawPane();
		return graph.getPropertyList();
	}
	
	/**
	 * Same null rules as getPropertiesList. The legend entries come from the graph wrapped by the
	 * chart.
	 */
	public LinkedList<LegendBean> getLegendList(){
		if(this.component == null){
			return null;
		}
		if (!(component instanceof ChartReport_Result)){
			return null;
		}
		BaseGraph graph = ((ChartReport_Result)component).getDrawPane();
		return graph.getChartLegenList();
	}
	
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public boolean isShow() {
		return show;
	}
	public void setShow(boolean show) {
		this.show = show;
	}

	public String getGraphType() {
		return graphType;
	}

	public void setGraphType(String graphType) {
		this.graphType = graphType;
	}

	public SessionExplorerTreeNode getHideParentNode() {
		return hideParentNode;
	}

	public void setHideParentNode(SessionExplorerTreeNode hideParentNode) {
		this.hideParentNode = hideParentNode;
	}

	/**
	 * @param dataFileName 参数就是加载进来的文件
	 * @throws Exception 过程中出现的异常，一般为类型转换异常
	 */
	public void change(String dataFileName) throws Exception {
		
		// Dispatches on typeName. An unknown or null name leaves the chart unchanged. Class-cast,
		// parsing and other runtime failures inside the loaders propagate to the caller.
		if("runVuserNumReport".equals(this.typeName)) {
			this.runVuserNumReport(dataFileName);
		} else if("changeTransSummaryReport".equals(this.typeName)) {
			this.changeTransSummaryReport(dataFileName);
		}else if("changeTransResponseTimeReport".equals(this.typeName)) {
			this.changeTransResponseTimeReport(dataFileName);
		}else if("changeTransPerSecondReport".equals(this.typeName)) {
			this.changeTransPerSecondReport(dataFileName);
		}else if("changeTotalTransSecondReport".equals(this.typeName)) {
			this.changeTotalTransSecondReport(dataFileName);
		}else if("changeTransPerformanceReport".equals(this.typeName)) {
			this.changeTransPerformanceReport(dataFileName);
		}else if("changeHitsSecondReport".equals(this.typeName)) {
			this.changeHitsSecondReport(dataFileName);
		}else if("changeThroughputBytesReport".equals(this.typeName)) {
			this.changeThroughputBytesReport(dataFileName);
		}else if("changeThroughputMReport".equals(this.typeName)) {
			this.changeThroughputMReport(dataFileName);
		}else if("changeCpuInfoReport".equals(this.typeName)) {
			this.changeCpuInfoReport(dataFileName);
		}else if("changeMemInfoReport".equals(this.typeName)) {
			this.changeMemInfoReport(dataFileName);
		}else if("changeNetInfoReport".equals(this.typeName)) {
			this.changeNetInfoReport(dataFileName);
		}
	}
	
	@SuppressWarnings("unchecked")
	private void  changeNetInfoReport(String dataFile){
		// The file must deserialize to a map from series name to values. The chart is built here
		// if needed and its graph must be a LineGraph.
		Map<String, List<Double>> netInfoSecMap = (Map<String, List<Double>>) Application.getObjectFromXML(new File(dataFile));
		
		ChartReport_Result crr = (ChartReport_Result)this.getComponent();
		LineGraph graph = (LineGraph)crr.getDrawPane();
		for(Map.Entry<String, List<Double>> entry :  netInfoSecMap.entrySet()) {
			// An entry with a null list carries the maximum X value in its key. For example,
			// {"login": [1.0, 2.5], "120": null} gives one line named login with two points and
			// sets the X maximum to 120. A non-numeric key on such an entry throws
			// NumberFormatException.
			if(entry.getValue() == null) { // 最大页面点数
				graph.setMax_Xvalue(Integer.parseInt(entry.getKey()));
				continue;
			}
			// Every other entry becomes its own line, named by the key, with points in list order.
			// Lines are added in the map's iteration order, and a null element in a list would
			// fail when it is added.
			LineGraphPointBean bean = graph.addLine();
			bean.setName(entry.getKey());
			for(Double num : entry.getValue()) {
				bean.addPoint(num);
			}
		}
		// Done once after every line is added, rather than per point.
		graph.reDraw();
		graph.repaint();			
	}
	
	@SuppressWarnings("unchecked")
	private void  changeMemInfoReport(String dataFile){
		// Same map layout and null-value rule as the network loader, applied to memory data.
		Map<String, List<Double>> memInfoSecMap = (Map<String, List<Double>>) Application.getObjectFromXML(new File(dataFile));
		
		ChartReport_Result crr = (ChartReport_Result)this.getComponent();
		LineGraph graph = (LineGraph)crr.getDrawPane();
		for(Map.Entry<String, List<Double>> entry :  memInfoSecMap.entrySet()) {
			if(entry.getValue() == null) { // 最大页面点数
				graph.setMax_Xvalue(Integer.parseInt(entry.getKey()));
				continue;
			}
			LineGraphPointBean bean = graph.addLine();
			bean.setName(entry.getKey());
			for(Double num : entry.getValue()) {
				bean.addPoint(num);
			}
		}
		graph.reDraw();
		graph.repaint();
	}
	
	@SuppressWarnings("unchecked")
	private void  changeCpuInfoReport(String dataFile){
		// Same map layout and null-value rule as the network loader, applied to CPU data.
		Map<String, List<Double>> cpuInfoSecMap = (Map<String, List<Double>>) Application.getObjectFromXML(new File(dataFile));
		
		ChartReport_Result crr = (ChartReport_Result)this.getComponent();
		LineGraph graph = (LineGraph)crr.getDrawPane();
		for(Map.Entry<String, List<Double>> entry :  cpuInfoSecMap.entrySet()) {
			if(entry.getValue() == null) { // 最大页面点数
				graph.setMax_Xvalue(Integer.parseInt(entry.getKey()));
				continue;
			}
			LineGraphPointBean bean = graph.addLine();
			bean.setName(entry.getKey());
			for(Double num : entry.getValue()) {
				bean.addPoint(num);
			}
		}
		graph.reDraw();
		graph.repaint();			
		
	}
	
	@SuppressWarnings("unchecked")
	private void changeThroughputMReport(String dataFile) {
		// Same map layout and null-value rule as the network loader.
		Map<String, List<Double>> throughputMMap = (Map<String, List<Double>>) Application.getObjectFromXML(new File(dataFile));
		
		ChartReport_Result crr = (ChartReport_Result)this.getComponent();
		LineGraph graph = (LineGraph)crr.getDrawPane();
		for(Map.Entry<String, List<Double>> entry :  throughputMMap.entrySet()) {
			if(entry.getValue() == null) { // 最大页面点数
				graph.setMax_Xvalue(Integer.parseInt(entry.getKey()));
				continue;
			}
			LineGraphPointBean bean = graph.addLine();
			bean.setName(entry.getKey());
			for(Double num : entry.getValue()) {
				bean.addPoint(num);
			}
		}
		graph.reDraw();
		graph.repaint();					
	}
	
	@SuppressWarnings("unchecked")
	private void changeThroughputBytesReport(String dataFile) {
		// Same map layout and null-value rule as the network loader, applied to byte throughput.
		Map<String, List<Double>> throughputByteSecMap = (Map<String, List<Double>>) Application.getObjectFromXML(new File(dataFile));
		
		ChartReport_Result crr = (ChartReport_Result)this.getComponent();
		LineGraph graph = (LineGraph)crr.getDrawPane();
		for(Map.Entry<String, List<Double>> entry :  throughputByteSecMap.entrySet()) {
			if(entry.getValue() == null) { // 最大页面点数
				graph.setMax_Xvalue(Integer.parseInt(entry.getKey()));
				continue;
			}
			LineGraphPointBean bean = graph.addLine();
			bean.setName(entry.getKey());
			for(Double num : entry.getValue()) {
				bean.addPoint(num);
			}
		}
		graph.reDraw();
		graph.repaint();					
		
	}
	
	@SuppressWarnings("unchecked")
	private void changeHitsSecondReport(String dataFile) {
		// Same map layout and null-value rule as the network loader, applied to hit counts.
		Map<String, List<Double>> hitsSecMap = (Map<String, List<Double>>) Application.getObjectFromXML(new File(dataFile));
		
		ChartReport_Result crr = (ChartReport_Result)this.getComponent();
		LineGraph graph = (LineGraph)crr.getDrawPane();
		for(Map.Entry<String, List<Double>> entry :  hitsSecMap.entrySet()) {
			if(entry.getValue() == null) { // 最大页面点数
				graph.setMax_Xvalue(Integer.parseInt(entry.getKey()));
				continue;
			}
			LineGraphPointBean bean = graph.addLine();
			bean.setName(entry.getKey());
			for(Double num : entry.getValue()) {
				bean.addPoint(num);
			}
		}
		graph.reDraw();
		graph.repaint();			
	}

	@SuppressWarnings("unchecked")
	private void changeTransPerformanceReport(String dataFile) {
		// Each array holds min at index 0, max at index 1 and avg at index 2, and needs at least
		// three elements. The columns are added as min, avg, max, so [0.5, 3.2, 1.1] yields the
		// values 0.5, 1.1, 3.2 in that order.
		Map<String, Double[]> map = (Map<String, Double[]>) Application.getObjectFromXML(new File(dataFile));
		
		ChartReport_Result crr = (ChartReport_Result)this.getComponent();
		Column3DGraph graph = (Column3DGraph) crr.getDrawPane();
		for(Map.Entry<String, Double[]> entry : map.entrySet()) {
			Double[] value = entry.getValue();
			
			// One column group per transaction, named by the map key, in the map's iteration
			// order.
			ColumnBeanManager manager = graph.addColumnManager();
			manager.setName(entry.getKey());
			
			ColumnGraphPointBean min = new ColumnGraphPointBean();
			min.setValue(value[0]); //min response time 
			min.setColor(Color.green);
			min.setName("min");
			min.firePropertyChange();
			manager.addColumn(min);
			
			ColumnGraphPointBean avg = new ColumnGraphPointBean();
			avg.setName("avg");
			avg.setValue(value[2]); 
			avg.setColor(Color.YELLOW);
			avg.firePropertyChange();
			manager.addColumn(avg);
			
			
			ColumnGraphPointBean max = new ColumnGraphPointBean();
			max.setName("max");
			max.setValue(value[1]); 
			max.setColor(Color.red);
			max.firePropertyChange();
			manager.addColumn(max);
			
			
		}
		
		// Called once after all groups are added, so the 3D graph is rebuilt with the full data.
		graph.resetColumn3DGraph();
	}
	
	@SuppressWarnings("unchecked")
	private void changeTotalTransSecondReport(String dataFile) {
		// Same map layout and null-value rule as the network loader, here for total transactions
		// per second.
		Map<String, List<Double>> totalTransSecMap = (Map<String, List<Double>>) Application.getObjectFromXML(new File(dataFile));
		
		ChartReport_Result crr = (ChartReport_Result)this.getComponent();
		LineGraph graph = (LineGraph)crr.getDrawPane();
		for(Map.Entry<String, List<Double>> entry :  totalTransSecMap.entrySet()) {
			if(entry.getValue() == null) { // 最大页面点数
				graph.setMax_Xvalue(Integer.parseInt(entry.getKey()));
				continue;
			}
			LineGraphPointBean bean = graph.addLine();
			bean.setName(entry.getKey());
			for(Double num : entry.getValue()) {
				bean.addPoint(num);
			}
		}
		graph.reDraw();
		graph.repaint();		
	}
	
	@SuppressWarnings("unchecked")
	private void changeTransPerSecondReport(String dataFile) {
		// Same map layout and null-value rule as the network loader, one line per transaction.
		Map<String, List<Double>> tpsMap = (Map<String, List<Double>>) Application.getObjectFromXML(new File(dataFile));
		
		ChartReport_Result crr = (ChartReport_Result)this.getComponent();
		LineGraph graph = (LineGraph)crr.getDrawPane();
		for(Map.Entry<String, List<Double>> entry :  tpsMap.entrySet()) {
			if(entry.getValue() == null) { // 最大页面点数
				graph.setMax_Xvalue(Integer.parseInt(entry.getKey()));
				continue;
			}
			LineGraphPointBean bean = graph.addLine();
			bean.setName(entry.getKey());
			for(Double num : entry.getValue()) {
				bean.addPoint(num);
			}
		}
		graph.reDraw();
		graph.repaint();		
	}

	@SuppressWarnings("unchecked")
	private void changeTransResponseTimeReport(String dataFile) {
		// The graph is fetched before the file is read, so the chart is built even when reading
		// then fails. Otherwise this matches the other line loaders.
		ChartReport_Result crr = (ChartReport_Result)this.getComponent();
		LineGraph graph = (LineGraph)crr.getDrawPane();
		Map<String, List<Double>> transResposeTimeMap = (Map<String, List<Double>>) Application.getObjectFromXML(new File(dataFile));
		for(Map.Entry<String, List<Double>> entry :  transResposeTimeMap.entrySet()) {
			if(entry.getValue() == null) { // 最大页面点数
				graph.setMax_Xvalue(Integer.parseInt(entry.getKey()));
				continue;
			}
			LineGraphPointBean bean = graph.addLine();
			bean.setName(entry.getKey());
			for(Double num : entry.getValue()) {
				bean.addPoint(num);
			}
		}
		graph.reDraw();
		graph.repaint();		
	}

	@SuppressWarnings("unchecked")
	private void changeTransSummaryReport(String dataFile) {
		// Each Point packs two counts: x holds passes and y holds failures. For example, (95, 5)
		// becomes a green pass column of 95 and a red failed column of 5.
		Map<String, Point> map = (Map<String, Point>) Application.getObjectFromXML(new File(dataFile));
		
		ChartReport_Result crr = (ChartReport_Result)this.getComponent();
		Column3DGraph graph = (Column3DGraph) crr.getDrawPane();
		for(Map.Entry<String, Point> entry : map.entrySet()) {
			
			ColumnBeanManager manager = graph.addColumnManager();
			manager.setName(entry.getKey());
			ColumnGraphPointBean pass = new ColumnGraphPointBean();
			// The int coordinates are passed as column values, so counts are whole numbers.
			pass.setValue(entry.getValue().x);
			pass.setColor(Color.green);
			pass.setName("pass");
			manager.addColumn(pass);
			
			ColumnGraphPointBean failed = new ColumnGraphPointBean();
			failed.setName("failed");
			failed.setValue(entry.getValue().y); 
			failed.setColor(Color.red);
			manager.addColumn(failed);
			
		}
		
		graph.resetColumn3DGraph();

	}
	
	@SuppressWarnings("unchecked")
	private void runVuserNumReport(String dataFile) {
		// The file holds ready-made points. Each point takes its color from the class-wide
		// colorManager, which all nodes share, and is then added to the graph in list order.
		List<RunVUserGraphPointBean> list = (List<RunVUserGraphPointBean>) Application.getObjectFromXML(new File(dataFile));
		ChartReport_Result crr = (ChartReport_Result)this.getComponent();
		RunVUserGraph runVuserGraph = (RunVUserGraph) crr.getDrawPane();
		for(RunVUserGraphPointBean point : list) {
			new ColorManager();
			point.setColor(colorManager.getRGB());
			runVuserGraph.addPoint(point);
		}
	}
	
	public void resetInfo(){
		// Builds the chart first if needed, then clears the graph it wraps. It requires a
		// graphType that getComponent can turn into a ChartReport_Result.
		ChartReport_Result crr = (ChartReport_Result)this.getComponent();
		crr.getDrawPane().resetGraph();
	}
	
	
}

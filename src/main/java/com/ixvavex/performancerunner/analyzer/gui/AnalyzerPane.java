/*
 * Lays out the analyzer workspace and keeps its three views in step: a session tree on the left,
 * chart tabs in the centre and a legend table at the bottom. Selecting a tree node fills the
 * legend from the node's data, computing max/min/avg/median rows for the performance and
 * transaction-summary files, then records the node's chart and brings its tab forward. Changing
 * tabs walks the tree to select the node that owns the chart now shown. Both listeners write
 * selectedChartReport_Result, which the legend table's listener reads to redraw the right chart
 * when a row is picked. Double-clicking a tab header hides or restores the side and legend panes.
 */
package com.ixvavex.performancerunner.analyzer.gui;

import com.ixvavex.performancerunner.analyzer.action.Analyzer_SessionExplor_Action;
import com.ixvavex.performancerunner.analyzer.gui.chart.ChartReport_Result;
import com.ixvavex.performancerunner.analyzer.gui.chart.PreviewTransactionChartPane;
import com.ixvavex.performancerunner.analyzer.gui.table.LegendTable;
import com.ixvavex.performancerunner.analyzer.gui.tree.SessionExplorerTreeNode;
import com.ixvavex.performancerunner.analyzer.gui.util.Application;
import com.ixvavex.performancerunner.analyzer.gui.util.MathUtils;
import com.ixvavex.performancerunner.executant.action.enableaction.EnableButtonAction;
import com.ixvavex.performancerunner.executant.gui.bean.LegendBean;
import com.ixvavex.performancerunner.mainframe.gui.Manager_Config;
import com.ixvavex.util.StringManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;

public class AnalyzerPane extends JPanel {

	private static final long serialVersionUID = 1L;

	/**---------------UI---------------*/

	/** 左侧，右侧，底部的BOX */
	private Box leftBox, rightBox, bottomBox;

	/** 图表显示的面板 */
	private JTabbedPane tabbedPane;

	private JTitlePane leftTopTitlePane = new JTitlePane(), leftBottomTitlePane = new JTitlePane(),
	bottomTitlePane = new JTitlePane();

	/** 左侧上方树 */
	private JTree sessionTree;
	
	/** 属性对照表 */
    private LegendTable legendTable;
	
	/**
	 * True after a double-click on a tab header has taken the left box, the right box and the
	 * legend pane out of the layout; the next double-click puts them back.
	 */
	private boolean sidePanesHidden = false;
	
	private PreviewTransactionChartPane chartPanel;
	/**---------------UI---------------*/
	
	
	/**---------------data---------------*/

	private ChartReport_Result selectedChartReport_Result;


	/**---------------data---------------*/

	public ChartReport_Result getSelectedChartReport_Result() {
		return selectedChartReport_Result;
	}

	public void setSelectedChartReport_Result(ChartReport_Result selectedChartReport_Result) {
		this.selectedChartReport_Result = selectedChartReport_Result;
	}
	
	protected  int oldWidth = 0;
	/**
	 * 边距和刻度高度
	 */
	protected static final int text_padding_left = 85;
	protected static final int text_padding_bottom = 25;
	
	protected double lw,bh;
	
	//侧坐标刻度宽度，底部坐标刻度宽度
	//抽象到 常量 表示 
	protected static final int LEFT_SCALE = 31;
	protected static final int BOTTOM_SCALE =11;
	

	protected int  w = 0;
	protected int lx ,bx;
	
	
	protected int  oldHeight = 0;
	protected int  h = 0;
	protected int  ly ,by;
	
	/**---------------method---------------*/

	public JTabbedPane getTabbedPane() {
		return tabbedPane;
	}

	public JTree getSessionTree() {
		return sessionTree;
	}

	public LegendTable getLegendTable() {
		return legendTable;
	}

	public void resetPane() {
	}
	
	/**
	 * 初始化
	 */
	public void initPane() {
	}
	
	/** 工作空间路径 */
	private static final String REALPATH = Manager_Config.getString("WorkspacePath");
	
	/**
	 * Handler that SessionExplorAction delegates to, after it has stored the selected node in
	 * Application.currentRemoveNode.
	 */
	private Analyzer_SessionExplor_Action sessionExplorAction = new Analyzer_SessionExplor_Action();
	
	public static Logger log = Logger.getLogger("performanceRunnerLogger");
	

	
	/**
	 * Create the panel
	 */
	@SuppressWarnings("static-access")
	public AnalyzerPane() {
		setLayout(new BorderLayout(0, 0));
		rightBox = Box.createVerticalBox();
		add(rightBox, BorderLayout.EAST);
		
		{
			leftBox = Box.createVerticalBox();
			add(leftBox, BorderLayout.WEST);
			leftBox.add(leftTopTitlePane);
		}

		
		JPanel panel = new JPanel();
		panel.setLayout(new BorderLayout(0, 0));
		this.add(panel, BorderLayout.CENTER);
		
		bottomBox = Box.createHorizontalBox();
		panel.add(bottomBox, BorderLayout.SOUTH);
		
		legendTable = new LegendTable();
		// Field initialisers run before this constructor body, so selectionAction is already set
		// here even though it is declared further down the class.
		legendTable.getSelectionModel().addListSelectionListener(selectionAction);
		bottomTitlePane.setCenterPane(legendTable);
		// The chart pane is built around the legend table, so the table has to exist first.
		chartPanel = new PreviewTransactionChartPane(legendTable);
		bottomBox.add(bottomTitlePane);
		
		tabbedPane = new JTabbedPane(JTabbedPane.TOP);
		panel.add(tabbedPane, BorderLayout.CENTER);
		tabbedPane.addMouseListener(new TabMouseLisener());
		
		sessionTree = new JTree();
		leftTopTitlePane.setCenterPane(sessionTree);
		// A model with a null root starts the tree empty; ChangeStateAction copes with that null
		// root by skipping it.
		sessionTree.setModel(new DefaultTreeModel(null));
		
		leftTopTitlePane.setTitle(StringManager.getSringById("AnalyzerPane.titlePanel.sessionExplorer"));
		leftBottomTitlePane.setTitle(StringManager.getSringById("AnalyzerPane.titlePanel.propertise"));
		bottomTitlePane.setTitle(StringManager.getSringById("AnalyzerPane.titlePanel.legend"));
		
		// 树事件
		sessionTree.getSelectionModel().addTreeSelectionListener(new TreeSelectionAction());
		
		tabbedPane.addChangeListener(new ChangeStateAction());
	}
	
	/**
	 * 树选择事件
	 */
	class TreeSelectionAction implements TreeSelectionListener {
		
		private JButton[] buttons = null;
		
		/**
		 * The only construction in this class passes no buttons, so the varargs array is empty
		 * rather than null and fireProertyChange loops over nothing.
		 */
		public TreeSelectionAction(JButton... buttons) {
			this.buttons = buttons;
		}

		@Override
		public void valueChanged(TreeSelectionEvent arg0) {
			
			//推送属性改变
			fireProertyChange();
			
			SessionExplorerTreeNode node = (SessionExplorerTreeNode)sessionTree.getLastSelectedPathComponent();
			// With no selection, or with a node that carries no chart, the listener returns before
			// the legend or the tabs change.
			if (node == null) return;
			if (node.getComponent() == null) return;
			String dataFile = null;
			
				// Each entry of performance.txt maps a key to an array read as {min, max, avg}.
				// The three columns are gathered into separate lists, and each list is summarised
				// into one legend row. Example: entries {1, 5, 3} and {3, 9, 5} give a "min" row
				// with max 3, min 1 and avg 2.
				if ("performance.txt".equals(node.getDataName())){
					LinkedList<LegendBean> linkedList = node.getLegendList();
					try {
						 // The file sits in the current analysis's data folder built by
						 // getPathInfo; if that call throws, dataFile stays null.
						 dataFile = getPathInfo().concat(File.separator).concat(node.getDataName());
					} catch (IOException e1) {
						e1.printStackTrace();
					}
					Map<String, Double[]> map = (Map<String, Double[]>)Application.getObjectFromXML(new File(dataFile));
					List<Double> max = new ArrayList<Double>();
					List<Double> min = new ArrayList<Double>();
                    List<Double> avg = new ArrayList<Double>();
					for(Map.Entry<String, Double[]> entry : map.entrySet()){
						Double[] value = entry.getValue();
						min.add(value[0]);
						max.add(value[1]);
						avg.add(value[2]);
					}
					LegendBean beanMin = new LegendBean();
					// Each setter call runs caculatorPerformance again on the same list; index 0
					// is max, 1 min, 2 avg and 3 median.
					beanMin.setMax(caculatorPerformance(min)[0]);
					beanMin.setMin(caculatorPerformance(min)[1]);
					beanMin.setAvg(caculatorPerformance(min)[2]);
					beanMin.setMedian(caculatorPerformance(min)[3]);
					beanMin.setName("min");
					beanMin.setColor(Color.GREEN);
					// The chart hands out a new list on each call, so each selection of the node
					// shows one min/avg/max set.
					linkedList.add(beanMin);
					
					LegendBean beanAvg = new LegendBean();
					beanAvg.setMax(caculatorPerformance(avg)[0]);
					beanAvg.setMin(caculatorPerformance(avg)[1]);
					beanAvg.setAvg(caculatorPerformance(avg)[2]);
					beanAvg.setMedian(caculatorPerformance(avg)[3]);
					beanAvg.setName("avg");
					beanAvg.setColor(Color.yellow);
					linkedList.add(beanAvg);
					
					
					LegendBean beanMax = new LegendBean();
					beanMax.setMax(caculatorPerformance(max)[0]);
					beanMax.setMin(caculatorPerformance(max)[1]);
					beanMax.setAvg(caculatorPerformance(max)[2]);
					beanMax.setMedian(caculatorPerformance(max)[3]);
					beanMax.setName("max");
					beanMax.setColor(Color.RED);
					linkedList.add(beanMax);
					legendTable.setContents(linkedList);
						
				}else if("transSummary.txt".equals(node.getDataName())){	
					// Each entry of transSummary.txt is a Point: x feeds the "pass" row and y the
					// "fail" row, both summarised with integer statistics. Example: passes [4, 6,
					// 8] give a "pass" row with max 8, min 4 and avg 6.
					try {
						 dataFile = getPathInfo().concat(File.separator).concat(node.getDataName());
					} catch (IOException e1) {
						e1.printStackTrace();
					}
					Map<String, Point> map = (Map<String, Point>)Application.getObjectFromXML(new File(dataFile));
					List<Integer> pass = new ArrayList<Integer>();
					List<Integer> fail = new ArrayList<Integer>();
					for (Map.Entry<String, Point> entry : map.entrySet()) {
						Point value = entry.getValue();
						pass.add(value.x);
						fail.add(value.y);
					}
					LinkedList<LegendBean> linkedList = node.getLegendList();
					LegendBean beanPass = new LegendBean();
					beanPass.setMax(caculatorPerformanceInt(pass)[0]);
					beanPass.setMin(caculatorPerformanceInt(pass)[1]);
					beanPass.setAvg(caculatorPerformanceInt(pass)[2]);
					beanPass.setMedian(caculatorPerformanceInt(pass)[3]);
					beanPass.setName("pass");
					beanPass.setColor(Color.GREEN);
					linkedList.add(beanPass);
					
					LegendBean beanFail = new LegendBean();
					beanFail.setMax(caculatorPerformanceInt(fail)[0]);
					beanFail.setMin(caculatorPerformanceInt(fail)[1]);
					beanFail.setAvg(caculatorPerformanceInt(fail)[2]);
					beanFail.setMedian(caculatorPerformanceInt(fail)[3]);
					beanFail.setName("fail");
					beanFail.setColor(Color.RED);
					linkedList.add(beanFail);
					
					legendTable.setContents(linkedList);
	
				}else{
					// Any other data name shows the node's own legend list unchanged.
					legendTable.setContents(node.getLegendList());
				}
			
			// Brings forward the tab whose component is the node's chart; this changes the tab,
			// which starts ChangeStateAction. The chart is recorded here too: after opening, row 1
			// shows the tab already selected, so no change event comes.
			setSelectedChartReport_Result((ChartReport_Result) node.getComponent());
			// Matching uses equals on the tab component, and the loop stops at the first tab that
			// holds this chart.
			for (int i = 0; i < tabbedPane.getTabCount(); i++) {
				if (tabbedPane.getComponentAt(i).equals(node.getComponent())) {
					tabbedPane.setSelectedIndex(i);
					break;
				}
			}
		}
		
		/**
		 * 推送按钮属性改变
		 */
		private void fireProertyChange() {
			if (buttons == null) return;
			for (JButton btn : buttons) {
				((EnableButtonAction)btn.getAction()).firePropertyChange();
			}
		}

		
	}
	
    /**
     * Returns {max, min, avg, median}. Example: [2, 4, 9] gives {9, 2, 5, 4}. An empty list throws
     * on get(0).
     */
    public Double[] caculatorPerformance(List<Double>  list){
    Double[] result = {0.0,0.0,0.0,0.0};
	double avgValue = 0.0;
	double medianValue = 0.0;
	double sum=0.0;
	
	// One pass finds max and min, starting from the first element; a second pass sums the list for
	// the mean, and the median comes from MathUtils.median on the same list.
	double maxValue = list.get(0);
	double minValue =list.get(0);
	for(int i=1;i<list.size();i++){ 
	double newValue=list.get(i);
	if (newValue > maxValue) {
		maxValue= newValue;
	} 
	if (newValue < minValue) {
		minValue = newValue;
	}
	
	}
	
	for (int i = 0; i < list.size(); i++) {
		sum+= list.get(i);
	}
	
	avgValue = sum/list.size();
	medianValue = MathUtils.median(list);
	result[0]=maxValue;
	result[1]=minValue;
	result[2]=avgValue;
	result[3]=medianValue;

	return result;
    }
    
    
    /**
     * Integer version: the mean and the median of an even count are truncated and the sum can
     * overflow. Example: [1, 2, 6] gives {6, 1, 3, 2}.
     */
    public Integer[] caculatorPerformanceInt(List<Integer>  list){
        Integer[] result = {0,0,0,0};
    	int avgValue = 0;
    	int medianValue = 0;
    	int sum=0;
    	
    	// max and min start from element 0 and the loop from index 1, so a one-element list gives
    	// that element as max, min and avg.
    	int maxValue = list.get(0);
    	int minValue =list.get(0);
    	for(int i=1;i<list.size();i++){ 
    	int newValue=list.get(i);
    	if (newValue > maxValue) {
    		maxValue= newValue;
    	} 
    	if (newValue < minValue) {
    		minValue = newValue;
    	}
    	}
    	
    	for (int i = 0; i < list.size(); i++) {
    		sum+= list.get(i);
    	}
    	
		avgValue = sum/list.size();
		// The cast drops any fractional part of the median.
		medianValue = (int) MathUtils.median(list);
		result[0]=maxValue;
		result[1]=minValue;
		result[2]=avgValue;
		result[3]=medianValue;
    	return result;
        }

	private static String getPathInfo() throws IOException {

		File workspaceFile = new File(Manager_Config.getString("WorkspacePath"));
	
		String scenName = Application.currentAnalyzerName;
		log.debug("workspaceFile:" + workspaceFile + ",scenName: " + scenName);
		
		return REALPATH.concat("@").concat(scenName).concat(File.separator).concat("data");
	
}
     
	
	/**
	 * Returns the scenName property of the given file, or null when the key is absent or the file
	 * can't be read; an IOException is only printed.
	 */
	public static String readPropertiesFile(String filename) {
		Properties properties = new Properties();
	    try {
	        InputStream inputStream = new FileInputStream(filename);
	        properties.load(inputStream);
	        inputStream.close(); // 关闭流
	    } catch (IOException e) {
	        e.printStackTrace();
	    }
	    return properties.getProperty("scenName");
	}

	/**
	 * 获得工作空间的场景文件列表
	 */
	protected static LinkedList<String> getScenanrioListInWorkSpace(File[] listScenanrio) {
		// Every directory whose name starts with "#" and that directly contains a file named
		// Executant.cfg adds its name without the "#", so "#login" gives "login". The inner break
		// stops after the first match, so each directory adds at most once.
		LinkedList<String> list = new LinkedList<String>();
		for (File f : listScenanrio) {
			if (f.isDirectory() && f.getName().startsWith("#")) {
				for (File cf : f.listFiles()) {
					if (!cf.isDirectory() && cf.getName().equals("Executant.cfg")) {
						list.add(f.getName().substring(1));
						break;
					}
				}
			}
		}
		return list;
	}

	class ChangeStateAction implements ChangeListener {
		public void stateChanged(ChangeEvent e) {
			// Walks the session tree from the root, looking for the node whose chart is the tab
			// that has just been selected.
			JTabbedPane tabComp = (JTabbedPane) e.getSource();
			
			LinkedList<SessionExplorerTreeNode> list = new LinkedList<SessionExplorerTreeNode>();
			SessionExplorerTreeNode root = (SessionExplorerTreeNode) sessionTree
					.getModel().getRoot();
			list.add(root);
			while (list.size() > 0) {
				SessionExplorerTreeNode tempNode = list.removeFirst();

				if (tempNode == null)
					continue;
				// With no selected tab, nothing matches, and the walk visits every node without
				// touching the tree.
				if (tabComp.getSelectedComponent() != null
						&& tabComp.getSelectedComponent().equals(
								tempNode.getComponent())) {
					// The paths are built from the nodes themselves, so the parent is expanded and
					// the node's own row is selected whatever the row names are.
					TreePath path = new TreePath(
							((SessionExplorerTreeNode) tempNode.getParent())
									.getPath());
					sessionTree.expandPath(path);
					path = new TreePath(tempNode.getPath());
					sessionTree.setSelectionPath(path);

					// Recording the chart here keeps the legend listener redrawing the visible
					// tab's chart even when the tab changed without a tree click.
					setSelectedChartReport_Result((ChartReport_Result) tabComp
							.getSelectedComponent());
					break;
				} else {
					// Children are inserted at the front in their own order, so the first child is
					// taken next and the walk runs depth-first in pre-order; a leaf adds nothing.
					int count = tempNode.getChildCount(), pos = 0;
					for (int i = 0; i < count; i++) {
						list.add(pos++, (SessionExplorerTreeNode) tempNode
								.getChildAt(i));
					}
				}
			}
		}
	}

	class SessionExplorAction extends EnableButtonAction {
		public SessionExplorAction(Icon icon) {
			super(icon);
		}

		private static final long serialVersionUID = 1L;

		@Override
		public boolean isEnabled() {
			// Enabled only while a node is selected and that node's getHideParentNode() is
			// non-null.
			SessionExplorerTreeNode node = (SessionExplorerTreeNode) sessionTree
					.getLastSelectedPathComponent();
			if (node == null)
				return false;
			if (node.getHideParentNode() != null) {
				return true;
			}
			return false;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			Application.currentRemoveNode = (SessionExplorerTreeNode) sessionTree
					.getLastSelectedPathComponent();
			// 执行会话管理器界面删除会话
			sessionExplorAction.actionPerformed(e);

		}

	}
	
	/** 表选择事件 */
	private ListSelectionListener selectionAction = new ListSelectionListener() {

		@Override
		public void valueChanged(ListSelectionEvent e) {
			// Events fired while a selection is still adjusting are ignored, as is an empty
			// selection (row -1). Otherwise the row is marked in the legend table, and the current
			// chart's draw pane is redrawn and repainted.
			int row = legendTable.getSelectedRow();
			if (e.getValueIsAdjusting())
				return;
			if (row == -1)
				return;
			legendTable.setSelected(row);
			getSelectedChartReport_Result().getDrawPane().reDraw();
			getSelectedChartReport_Result().getDrawPane().repaint();
		}

	};
	
	class TabMouseLisener extends MouseAdapter {

		public void mouseClicked(MouseEvent e) {
			int x = e.getX();
			int y = e.getY();
			// indexAtLocation returns -1 when the click is not over a tab header, so clicks in a
			// tab's content area change nothing.
			int index = tabbedPane.indexAtLocation(x, y);
			
			if (index != -1 && e.getClickCount() == 2){ //index == -1 说明tab中的面板空白处双击
				// Hiding and restoring go through the same three containers, and the updateUI
				// calls below make the layout reflect the change.
				if(sidePanesHidden){
					AnalyzerPane.this.add(leftBox, BorderLayout.WEST);	
					AnalyzerPane.this.add(rightBox, BorderLayout.EAST);
					bottomBox.add(bottomTitlePane);
				}else{
					AnalyzerPane.this.remove(leftBox);
					AnalyzerPane.this.remove(rightBox);
					bottomBox.remove(bottomTitlePane);
				}
				sidePanesHidden=!sidePanesHidden;
				bottomBox.updateUI();
				AnalyzerPane.this.updateUI();
			}
			if (index != -1 && e.getClickCount() == 1){
				bottomBox.updateUI();
				AnalyzerPane.this.updateUI();
			}
		}

	}

}

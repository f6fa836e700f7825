/*
 * Builds the single internal frame of the executant view: a title-less JInternalFrame holding a
 * menu bar and a tabbed pane with a design tab and a run tab. The tabbed pane appears only after
 * setCurrentScenanrio receives a scenario, and a null scenario or clearProject empties the content
 * area back to grey. Scenario data moves one way, from the design table model into the run table
 * model, whenever the run tab becomes selected or the tabbed pane is resized while it is selected.
 * The Run tab's enabled state follows the design table's row count through firePropertyChange, and
 * setSaved keeps the Save menu item in step with unsaved changes.
 */
package com.ixvavex.performancerunner.executant.gui;

import com.ixvavex.performancerunner.analyzer.gui.table.ScenanrioGroupTableModel;
import com.ixvavex.performancerunner.analyzer.gui.table.ScenanrioRunTableModel;
import com.ixvavex.performancerunner.analyzer.gui.util.Application;
import com.ixvavex.performancerunner.executant.action.Executant_ActionMenu_File;
import com.ixvavex.performancerunner.executant.gui.bean.ScenarioBean;
import com.ixvavex.performancerunner.mainframe.gui.ActionCheckBoxMenuItem_IpsPooFer;
import com.ixvavex.performancerunner.mainframe.gui.ActionMenuItem_IpsPooFer;
import com.ixvavex.performancerunner.mainframe.gui.ActionMenuItem_MonitorRemoteServer;
import com.ixvavex.performancerunner.mainframe.gui.MainFrame;
import com.ixvavex.performancerunner.mainframe.gui.Manager_Config;
import com.ixvavex.performancerunner.mainframe.gui.Manager_MenuItem;
import com.ixvavex.performancerunner.utils.FileUtils;
import com.ixvavex.util.StringManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.basic.BasicInternalFrameUI;

public class ExecutantFrame extends JInternalFrame{

	private static final long serialVersionUID = 1L;

	/**
	 * Captured once at class load from a fresh JPanel, so it holds the look-and-feel background at
	 * that moment; initPane restores it when the tabs are shown.
	 */
	public static Color DEFAULT_COLOR = new JPanel().getBackground();
	
	public static Color BLANK_COLOR = new Color(128,128,128);
	
	/**
	 * Held by getInstance; the constructor is private, so this is the only route to a frame.
	 */
	private static ExecutantFrame self;
	
	private JMenuBar menuBar = new JMenuBar();
	
	private JPanel mainContentPane = new JPanel();
	
	private DesignPane designPane;
	
	private RunPane runPane;
	
	private JTabbedPane mainPane;
	
	private boolean saved;
	
	public JTabbedPane getMainPane(){
		return mainPane;
	}
	
	public RunPane getRunPane(){
		return runPane;
	}
	
	public boolean isSaved() {
		return saved;
	}

	/**
	 * Save is enabled only while saved is false: setSaved(false) after an edit enables it, and
	 * setSaved(true) disables it again.
	 */
	public void setSaved(boolean saved) {
		this.saved = saved;
		Manager_MenuItem.executant.enabledItem("Executant_Save", !saved);
	}

	/**
	 * Order matters: the tab is reset to index 0 before initPane puts the tabbed pane on screen,
	 * and the design table is filled only afterwards, so if index 0 holds the run pane and the
	 * selection changes, the change listener copies the still-old design content into the run
	 * table at this point.
	 */
	public void setCurrentScenanrio(ScenarioBean currentScenanrio) {
		if(currentScenanrio != null){
			mainPane.setSelectedIndex(0);
			initPane();
			ScenanrioGroupTableModel mode = (ScenanrioGroupTableModel) designPane.getProjectGroupTable().getModel();
			mode.setContent(currentScenanrio.getProjectList());
		} else {
			// A null scenario only hides the tabs; both panes and their table data stay in place.
			disposePane();
		}
	}
	
	private void disposePane(){
		mainContentPane.removeAll();
		mainContentPane.setBackground(Color.gray);
		mainContentPane.repaint();
	}
	
	public DesignPane getDesignPane() {
		return designPane;
	}

	/**
	 * Creates the frame on the first call; every later call returns that same instance.
	 */
	public static ExecutantFrame getInstance(){
		if(self ==null){
			self = new ExecutantFrame();
		}
		return self;
	}
	
	private ExecutantFrame(){
		((BasicInternalFrameUI) getUI()).setNorthPane(null);
		this.setBorder(BorderFactory.createEmptyBorder());
		
		JPanel contentPane = new JPanel();
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		contentPane.setLayout(new BorderLayout(0, 0));
		setContentPane(contentPane);
		
		initMenuBar();
		
		mainPane = new JTabbedPane(JTabbedPane.TOP);
		
		// The content area starts grey and empty; mainPane is created above but is added to it
		// only by initPane.
		mainContentPane.setBackground(Color.gray);
		mainContentPane.setLayout(new BorderLayout(0, 0));
		contentPane.add(mainContentPane);
		
		runPane = new RunPane();
		designPane = new DesignPane(); 
		designPane.initPane();
		
		String filename = "DistributeConfig.cfg";
		boolean flag = FileUtils.readConfigFile(filename);
		
		// The tab order depends on the config read. The tab selections use the fixed indices 0 and 1,
		// so those indices name different panes depending on which branch ran here.
		if (flag) {
			mainPane.addTab(StringManager.getSringById("ExecutanFrame.Tabpage.Run"), runPane);
			mainPane.addTab(StringManager.getSringById("ExecutanFrame.Tabpage.Design"), designPane);
		} else {
			mainPane.addTab(StringManager.getSringById("ExecutanFrame.Tabpage.Design"), designPane);
			mainPane.addTab(StringManager.getSringById("ExecutanFrame.Tabpage.Run"), runPane);
		}
		// Selected before the listener is registered, so this initial selection does not trigger
		// the run-pane synchronization.
		mainPane.setSelectedIndex(1);
		mainPane.addChangeListener(changeAction);
		
		mainPane.addComponentListener(new ComponentListener(){

			@Override
			public void componentShown(ComponentEvent e) {
				
			}

			// Repeats changeAction's synchronization on resize, so the run tab's tree and table
			// are rebuilt whenever the tabbed pane changes size while the run pane is selected.
			@Override
			public void componentResized(ComponentEvent e) {
				JTabbedPane tabpane = (JTabbedPane) e.getSource();
				if (!tabpane.getSelectedComponent().equals(runPane)) {
					return;
				}
				runPane.initTree();
				JTable projectGroupTable = designPane.getProjectGroupTable();
				JTable runProjectTable = runPane.getProjectGroupTable();
				// 获取当前场景列表
				ScenanrioGroupTableModel designMode = (ScenanrioGroupTableModel) projectGroupTable
						.getModel();
				ScenanrioRunTableModel runMode = (ScenanrioRunTableModel) runProjectTable.getModel();
				// Copies only when the lists differ by equals, so the run table is not reset when
				// nothing changed.
				if(!designMode.getContent().equals(runMode.getContent())){
					runMode.setContent(designMode.getContent());
				}
			}

			@Override
			public void componentMoved(ComponentEvent e) {
				
			}

			@Override
			public void componentHidden(ComponentEvent e) {
				
			}
			
		});

		
	}
	
	private void initPane(){
		mainContentPane.removeAll();
		mainContentPane.setBackground(DEFAULT_COLOR);
		mainContentPane.add(mainPane);
		mainContentPane.updateUI();
		// The Run tab stays disabled until firePropertyChange finds at least one row in the
		// design table.
		mainPane.setEnabledAt(mainPane.indexOfComponent(runPane), false);
	}
	
	/**
	 * Unlike disposePane, this also clears the design pane's project and uses updateUI rather than
	 * repaint.
	 */
	public void clearProject(){
		mainContentPane.setBackground(Color.gray);
		mainContentPane.removeAll();
		mainContentPane.updateUI();
		designPane.clearProject();	
	}

	private void initMenuBar(){
		setJMenuBar(menuBar);
		initMenuFile();	
		MainFrame.sharedMenu(menuBar);
		String items[] = {"Executant_Save"};
		// Runs after initMenuFile, which registers the Executant_* keys this call refers to.
		Manager_MenuItem.executant.enableThese_OthersInverse(items,false);
	}
	
	private void initMenuFile(){
		// resPath is joined to icon file names by plain concatenation, so it must end with a path
		// separator for Save.gif, DB.png and monitor.png to resolve.
		String resPath = Manager_Config.getString("ResourcePath");

		// One listener serves New, Open and Save; it tells them apart by the action commands set
		// below.
		Executant_ActionMenu_File menuFileAction = new Executant_ActionMenu_File();

		JMenu mnFile = new JMenu(StringManager.getSringById("GeneratorFrame.Menubar.File")); 		
		mnFile.setMnemonic('F');
		menuBar.add(mnFile);
		//新建
		JMenuItem mnNew = new JMenuItem(StringManager.getSringById("GeneratorFrame.Menubar.File.New"));
		mnNew.setMnemonic('N');
		mnNew.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, InputEvent.CTRL_MASK));
		mnNew.setActionCommand("doNewScenAction");
		mnNew.addActionListener(menuFileAction);
		mnFile.add(mnNew);
		Manager_MenuItem.executant.AddItem("Executant_New", mnNew);
		
		//打开
		JMenuItem mnOpen = new JMenuItem(StringManager.getSringById("ExecutanFrame.Menubar.File.Open"));				
		mnOpen.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, InputEvent.CTRL_MASK));
		mnOpen.setMnemonic('O');		
		mnOpen.setActionCommand("doOpenScenAction");	
		mnOpen.addActionListener(menuFileAction);
		Manager_MenuItem.executant.AddItem("Executant_Open", mnOpen);
		mnFile.add(mnOpen); 
		//保存
		JMenuItem mnSave = new JMenuItem(StringManager.getSringById("GeneratorFrame.Menubar.File.Save"));				
		mnSave.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.CTRL_MASK));
		mnSave.setMnemonic('S');
		mnSave.setActionCommand("doSaveSceneAction");	
		mnSave.addActionListener(menuFileAction);
		Manager_MenuItem.executant.AddItem("Executant_Save", mnSave);
		ImageIcon iconSave = new ImageIcon(resPath +  "Save.gif");
		mnSave.setIcon(iconSave);	
		mnFile.add(mnSave);
		//ips分配器配置选项
		JMenu ipsPooferMenu=new JMenu(StringManager.getSringById("ExecuteFrame.Menubar.Settings.IpsPooFerSettings"));	
		menuBar.add(ipsPooferMenu);
		
		//ips 分配器  开关配置项
		JCheckBoxMenuItem enableIpsPoofer=new JCheckBoxMenuItem(StringManager.getSringById("ExecuteFrame.Menubar.Settings.EnAbleIpsPooFer"));
		enableIpsPoofer.addActionListener(new ActionCheckBoxMenuItem_IpsPooFer());
		ipsPooferMenu.add(enableIpsPoofer);
		//ips分配器配置项
		JMenuItem ipsPooFerMenuItem=new JMenuItem(StringManager.getSringById("MainFrame.Menubar.Settings.IpsPooFer"));
		ipsPooFerMenuItem.addActionListener(new ActionMenuItem_IpsPooFer());
		ipsPooferMenu.add(ipsPooFerMenuItem);
		
		//读取 配置文件ipsConfig.properties	
		File configFile = new File(System.getProperty("user.dir") +File.separator+"ipsConfig.properties");		
		Properties prop = new Properties();
		try (FileInputStream in = new FileInputStream(configFile)) {
			prop.load(in);
			String ipConfig=prop.getProperty("ipConfig");
			// Only the exact value 1 checks the box; a missing key or any other value, such as
			// true, leaves it unchecked.
			if("1".equals(ipConfig)){
				enableIpsPoofer.setSelected(true);
			}else{
				enableIpsPoofer.setSelected(false);
			}	
		} catch (FileNotFoundException e) {	
			e.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		
		JMenu monitorRemoteServerDBConfigMenu=new JMenu(StringManager.getSringById("MainFrame.Menubar.MonitorRemoteServerDBConfig"));		
		menuBar.add(monitorRemoteServerDBConfigMenu);
		ImageIcon monitorIconRemote = new ImageIcon(resPath +  "DB.png");
		JMenuItem monitorRemoteServerDBConfigMenuItem=new JMenuItem(StringManager.getSringById("MainFrame.Menubar.MonitorRemoteServerDBConfig"),monitorIconRemote);
		monitorRemoteServerDBConfigMenuItem.addActionListener(new ActionMonitorRemoteServerDBConfig());
		monitorRemoteServerDBConfigMenu.add(monitorRemoteServerDBConfigMenuItem);
		
		//监控远程主机配置选项
		JMenu monitorRemoteServerMenu=new JMenu(StringManager.getSringById("MainFrame.Menubar.MonitorRemoteServer"));		
		menuBar.add(monitorRemoteServerMenu);
		ImageIcon monitorIcon = new ImageIcon(resPath +  "monitor.png");
		JMenuItem monitorRemoteServerMenuItem=new JMenuItem(StringManager.getSringById("MainFrame.Menubar.MonitorRemoteServer"),monitorIcon);
		monitorRemoteServerMenuItem.addActionListener(new ActionMenuItem_MonitorRemoteServer());
		monitorRemoteServerMenu.add(monitorRemoteServerMenuItem);
		
		Manager_MenuItem.executant.AddItem("Executant_Open", monitorRemoteServerMenuItem);

	}
	
	/**
	 * Takes no arguments, so it overloads rather than overrides the inherited
	 * Component.firePropertyChange methods; it lets the design pane refresh first, then reads that
	 * table's row count.
	 */
	public void firePropertyChange(){
		designPane.firePropertyChange();
		// Enables the Run tab only when the design table has one or more rows. With zero rows
		// it is disabled again.
		mainPane.setEnabledAt(mainPane.indexOfComponent(runPane), designPane.getProjectGroupTable().getRowCount() > 0);
	}
	
	/**
	 * Initialized as a field, which Java runs before the constructor body, so it is non-null when
	 * the constructor registers it.
	 */
	private ChangeListener changeAction = new ChangeListener(){
		@Override
		public void stateChanged(ChangeEvent e) {
			JTabbedPane tabpane = (JTabbedPane) e.getSource();
			// Switching to any other tab does nothing; only selecting the run pane rebuilds its
			// tree and syncs its table.
			if (!tabpane.getSelectedComponent().equals(runPane)) {
				return;
			}
			runPane.initTree();
			JTable projectGroupTable = designPane.getProjectGroupTable();
			JTable runProjectTable = runPane.getProjectGroupTable();
			// 获取当前场景列表
			ScenanrioGroupTableModel designMode = (ScenanrioGroupTableModel) projectGroupTable
					.getModel();
			ScenanrioRunTableModel runMode = (ScenanrioRunTableModel) runProjectTable.getModel();
			if (!designMode.getContent().equals(runMode.getContent())) {
				runMode.setContent(designMode.getContent());
			}
		}
	};
	
	public void reLoadInfo(){
		// With no current scenario in Application the call returns without doing anything.
		if(Application.currentScen == null)return ;
		Application.currentScen.reLoad();
	}
}

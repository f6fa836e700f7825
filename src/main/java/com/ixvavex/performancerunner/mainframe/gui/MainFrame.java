/*
 * Builds the program's one top-level window: a bottom tab strip with the generator, executant and
 * analyzer panes, sized and titled from Manager_Config. The constructor restores the saved bounds,
 * installs tree icons and the tabs, and in Normal work mode loads the project tree and open
 * scripts. processWindowEvent handles two events: on opening it may run the executant file action,
 * and on closing it asks for confirmation, ends the monitor process, stores the bounds and
 * persists settings before the frame exits. The static helpers build the shared menus and read or
 * write small properties files.
 */
package com.ixvavex.performancerunner.mainframe.gui;

import com.ixvavex.performancerunner.analyzer.gui.AnalyzerFrame;
import com.ixvavex.performancerunner.executant.action.Executant_ActionMenu_File;
import com.ixvavex.performancerunner.executant.gui.ExecutantFrame;
import com.ixvavex.performancerunner.generator.gui.GeneratorFrame;
import com.ixvavex.performancerunner.generator.gui.OpenScriptPane;
import com.ixvavex.performancerunner.generator.gui.ProjectTree;
import com.ixvavex.performancerunner.mainframe.action.ActionMenuItem_About;
import com.ixvavex.performancerunner.mainframe.action.ActionMenuItem_ApplyLicense;
import com.ixvavex.performancerunner.mainframe.action.ActionMenuItem_DBConfig;
import com.ixvavex.performancerunner.mainframe.action.ActionMenuItem_Help;
import com.ixvavex.performancerunner.mainframe.action.ActionMenuItem_ImportLicense;
import com.ixvavex.performancerunner.mainframe.action.ActionMenuItem_SetFontSize;
import com.ixvavex.performancerunner.mainframe.action.ActionMenuItem_SetLanguage;
import com.ixvavex.performancerunner.mainframe.action.ActionMenuItem_SetNetLicenseMode;
import com.ixvavex.performancerunner.mainframe.action.RootTablePanelChangeAction;
import com.ixvavex.performancerunner.utils.FileUtils;
import com.ixvavex.util.StringManager;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JTabbedPane;
import javax.swing.UIManager;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/**
 * 功能描述：主界面，上边各个子界面的集合
 * Class Name：MainFrame.java
 */
public class MainFrame extends JFrame {

	private static final long serialVersionUID = 1L; // Holds a Serializable class' version number
	private JPanel contentPane;
	/**
	 * Resource directory from Manager_Config, which ends it with a file separator, so icon file
	 * names are appended directly.
	 */
	private String resPath;
	private static MainFrame self;
	
	/**
	 * Builds the frame on the first call and returns that same frame after it; the constructor is
	 * private, so this is the only way to get the window. Manager_Config also uses it as the
	 * parent of its error dialogs.
	 */
	public static MainFrame getInstance() {
		if (self == null) {
			self = new MainFrame();
		}
		return self;
	}
	
	private MainFrame() {
		super();
		
		this.contentPane = new JPanel();
		this.contentPane.setLayout(new BorderLayout(0, 0));
		this.setContentPane(this.contentPane);
		
		resPath = Manager_Config.getString("ResourcePath");
		
		ImageIcon collapsedIcon = new ImageIcon(resPath + "Collapsed.gif");
		ImageIcon expandedIcon = new ImageIcon(resPath + "Expanded.gif");
		// Put into the UI defaults before initPane creates the tab panes, so tree UIs installed
		// after this point use these icons.
		UIManager.put ("Tree.collapsedIcon", collapsedIcon);
		UIManager.put ("Tree.expandedIcon", expandedIcon);
		
		// alter title and icon
		this.setTitle();
		this.setIconImage(Toolkit.getDefaultToolkit().getImage(resPath + "PerformanceRunner.gif"));
		
		// locate
		boolean bNotRead = true;
		// Location holds five space-separated fields, x y width height state, as written on
		// closing: "100 50 1024 768 MAXIMIZED_BOTH" gives bounds 100,50 at 1024x768 and then
		// maximizes.
		String s = Manager_Config.getString("Location");
		if (s != null) {
			String[] sArray = s.split(" ");
			// Any other field count, a missing key or a non-numeric field leaves bNotRead true;
			// all four numbers are parsed before setBounds runs, so a bad field such as "abc"
			// leaves the bounds untouched.
			if (sArray.length == 5) {
				try {
					this.setBounds(Integer.parseInt(sArray[0]),
							Integer.parseInt(sArray[1]),
							Integer.parseInt(sArray[2]),
							Integer.parseInt(sArray[3]));
					if (sArray[4].equals("MAXIMIZED_BOTH")) {
						this.setExtendedState(MAXIMIZED_BOTH);
					}
					bNotRead = false;
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
		}
		// Set after the bounds, so a saved size below 800x600 is enlarged to the minimum.
		this.setMinimumSize(new Dimension(800, 600));
		if (bNotRead) {
			this.setSize(800, 600);
			this.setLocationRelativeTo(null);
		}
		
		// init BottomPane
		this.initPane();
		
		// 当这个参数是WindowEvent.WINDOW_EVENT_MASK的时候，就说明当前程序想要处理窗口事件，所以系统会调用processWindowEvent(WindowEvent e)
		this.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		// With window events enabled, processWindowEvent sees them; EXIT_ON_CLOSE takes effect
		// only when a closing event is passed on to the superclass.
		this.enableEvents(AWTEvent.WINDOW_EVENT_MASK);
		
		if (Manager_Config.getString("WorkMode").equals("Normal")) {
			// Loaded only in Normal work mode, the same condition under which they are saved on
			// closing.
			ProjectTree.readFromFile();
			OpenScriptPane.readFromFile();
		}
	}
	@Override
	protected void processWindowEvent(WindowEvent e) {
		// When the window first opens and FileUtils.readConfigFile accepts DistributeConfig.cfg,
		// the executant file-menu action runs once, receiving the window event.
		if(e.getID() == WindowEvent.WINDOW_OPENED){
			if(FileUtils.readConfigFile("DistributeConfig.cfg")){
				Executant_ActionMenu_File fileMenu = new Executant_ActionMenu_File();
				fileMenu.actionPerformed(e);
			}
		}
		
		if (e.getID() == WindowEvent.WINDOW_CLOSING) {
			if (OpenScriptPane.existUnsavedScript()) { // 如果有未保存的打开脚本
				// Anything but OK returns before the superclass is called, so the close operation
				// is skipped and the window stays open; the same holds for the dialog in the else
				// branch.
				if (JOptionPane.showConfirmDialog(this, StringManager.getSringById("script not saved, sure to exit"),
						StringManager.getSringById("prompt.question"), JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION) { // 不退出
					return;
				}
			} else {
				if (JOptionPane.showConfirmDialog(this, StringManager.getSringById("ask when exit"),
						StringManager.getSringById("prompt.question"), JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION) { // 不退出
					return;
				}
			}
			// 杀死远程监控执行进程
			killRemoteMonitorProgress();
			// 记录退出时的位置和大小
			boolean isMaximized;
			// The frame is set back to NORMAL before its bounds are read, and the maximized state
			// travels as the fifth field, so the next start can apply these bounds and then
			// maximize again.
			if ((this.getExtendedState() & JFrame.MAXIMIZED_BOTH) == JFrame.MAXIMIZED_BOTH) {
				this.setExtendedState(JFrame.NORMAL);
				isMaximized = true;
			} else {
				isMaximized = false;
			}
			Rectangle rc = this.getBounds();
			if (isMaximized) {
				Manager_Config.putString("Location", rc.x + " " + rc.y + " " + rc.width + " " + rc.height + " MAXIMIZED_BOTH");
			} else {
				Manager_Config.putString("Location", rc.x + " " + rc.y + " " + rc.width + " " + rc.height + " NORMAL");
			}
			// 各任务树持久化
			if (Manager_Config.getString("WorkMode").equals("Normal")) {
				// writeToFile runs only in Normal mode, so in any other mode the Location just
				// recorded stays in memory.
				GeneratorFrame.getInstance().recordDividerLocation();
				Manager_Config.writeToFile();
				ProjectTree.writeToFile();
				OpenScriptPane.writeToFile();
			}
			super.processWindowEvent(e);
		}
	}

	/**
	 * @功能描述 : 通过DOS命令杀死远程监控进程
	 */
	private void killRemoteMonitorProgress() {
		// Runs the Windows taskkill command with /f to force-end every process with image name
		// GetSystemInfo.exe; exec does not wait for it, and a failure to start it is only printed.
		String cmd = "taskkill /f /im GetSystemInfo.exe";
		try {
			Runtime run = Runtime.getRuntime();
			run.exec(cmd);
		} catch (Exception err) {
			err.printStackTrace();
		}
	}
	
	/**
	 * Writes a plain java.util.Properties text file at path with the single key ipConfig set to
	 * name, overwriting any existing file; the string given to store becomes a comment line at the
	 * top. An IOException is printed, not rethrown.
	 */
	public static void writePropertiesFileToXML(String path, String name) {
		Properties mProperties = new Properties();
		try {
			OutputStream fos = new FileOutputStream(path);
			mProperties.setProperty("ipConfig", name);

			mProperties.store(fos, "\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u606f");

			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	private void initPane() {
		// Tab indices are 0 generator, 1 executant, 2 analyzer, and setSelectedIndex below depends
		// on that order.
		final JTabbedPane root = new JTabbedPane(JTabbedPane.BOTTOM, JTabbedPane.SCROLL_TAB_LAYOUT);
		this.contentPane.add(root);
		// 增加子面板控件
		root.addTab(StringManager.getSringById("MainFrame.TabbedPane.Generator"), GeneratorFrame.getInstance());
		root.addTab(StringManager.getSringById("MainFrame.TabbedPane.Executant"), ExecutantFrame.getInstance());
		root.addTab(StringManager.getSringById("MainFrame.TabbedPane.Analyzer"), AnalyzerFrame.getInstance());
		// Added before the initial selection, so the listener hears the switch to index 1; adding
		// the first tab already selected index 0, so choosing 0 again fires no change.
		root.addChangeListener(new RootTablePanelChangeAction());
		
		boolean flag = false;
		// True when DistributeConfig.cfg has an isDestribute key, which makes the window open on
		// the executant tab.
		flag = readPropertiesFile("DistributeConfig.cfg");
		if(flag){
			// Deafult panel set to is ExecutantFrame
			root.setSelectedIndex(1);
		}else{
			// Deafult panel set to is GeneratorFrame
			root.setSelectedIndex(0);
		}
	}
	
	/**
	 * True only when the file exists and has an isDestribute key with any value, even empty:
	 * "isDestribute=" gives "" and so true. A missing file gives false; load errors are printed,
	 * not thrown.
	 */
	public static boolean readPropertiesFile(String fileName){
		boolean flag = false;
		Properties mProperties = new Properties();
		InputStream fis;
		try {
			File file = new File(fileName);
			if (file.exists()) {
				fis = new FileInputStream(fileName);
				mProperties.load(fis);
				fis.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		String name = mProperties.getProperty("isDestribute");
		if(name != null && !name.equals(null)){
			flag = true;
		}
		
		return flag;
	}
	
	/**
	 * Title is the product name, two spaces and the workspace path; with no WorkspacePath set,
	 * string concatenation appends "null".
	 */
	public void setTitle() {
		super.setTitle("PerformanceRunner" + "  " + Manager_Config.getString("WorkspacePath"));
	}
	
	/**
	 * Appends Settings, License, DB config and Help in that order after any menus already on the
	 * bar; each call creates new menus and listeners, so every caller's bar gets its own copies.
	 */
	public static void sharedMenu(final JMenuBar menuBar) {
		// 设置菜单项
		initMenuSettings(menuBar);
		// license
		initMenuLicense(menuBar);
		// db config
		initMenuDBConfig(menuBar);
		// help
		initMenuHelp(menuBar);
		
	}
	private static void initMenuDBConfig(JMenuBar menuBar) {
		String resPath = Manager_Config.getString("ResourcePath");
		JMenu mnDBConfig = new JMenu(StringManager.getSringById("MainFrame.Menubar.DBConfig"));
		menuBar.add(mnDBConfig);
		ImageIcon iconDBConfig = new ImageIcon(resPath + "DB.png");
		JMenuItem mntmDBConfig = new JMenuItem(StringManager.getSringById("MainFrame.Menubar.DBConfig"), iconDBConfig);
		mntmDBConfig.addActionListener(new ActionMenuItem_DBConfig());
		mnDBConfig.add(mntmDBConfig);
	}
	private static void initMenuSettings(final JMenuBar menuBar) {
		JMenu mnSettings = new JMenu(StringManager.getSringById("MainFrame.Menubar.Settings"));
		menuBar.add(mnSettings);
		
		JMenu mnLanguage = new JMenu(StringManager.getSringById("MainFrame.Menubar.Settings.Language"));
		mnSettings.add(mnLanguage);
		// The group keeps at most one language selected; if Language matches none of the three
		// codes, none starts selected.
		ButtonGroup btnGroup = new ButtonGroup();
		String langId = Manager_Config.getString("Language");
		// zh_CN
		JRadioButtonMenuItem mntm_zh_CN = new JRadioButtonMenuItem(StringManager.getSringById("MainFrame.Menubar.Settings.Language.zh_CN"),
				langId.equals("zh_CN") ? true : false);
		mntm_zh_CN.addItemListener(new ActionMenuItem_SetLanguage("zh_CN"));
		mnLanguage.add(mntm_zh_CN);
		btnGroup.add(mntm_zh_CN);
		// zh_TW
		JRadioButtonMenuItem mntm_zh_TW = new JRadioButtonMenuItem(StringManager.getSringById("MainFrame.Menubar.Settings.Language.zh_TW"),
				langId.equals("zh_TW") ? true : false);
		mntm_zh_TW.addItemListener(new ActionMenuItem_SetLanguage("zh_TW"));
		mnLanguage.add(mntm_zh_TW);
		btnGroup.add(mntm_zh_TW);
		// en_US
		JRadioButtonMenuItem mntm_en_US = new JRadioButtonMenuItem(StringManager.getSringById("MainFrame.Menubar.Settings.Language.en_US"),
				langId.equals("en_US") ? true : false);
		mntm_en_US.addItemListener(new ActionMenuItem_SetLanguage("en_US"));
		mnLanguage.add(mntm_en_US);
		btnGroup.add(mntm_en_US);
		
		JMenuItem mntmFontSize = new JMenuItem(StringManager.getSringById("MainFrame.Menubar.Settings.FontSize"));
		mnSettings.add(mntmFontSize);
		mntmFontSize.addActionListener(new ActionMenuItem_SetFontSize());
		
		// The checkbox shows whether LicenseServer.cfg exists in the working directory, not a
		// stored setting.
		File f = new File(System.getProperty("user.dir") + File.separator + "LicenseServer.cfg");
		JCheckBoxMenuItem mntmNetLicenseMode = new JCheckBoxMenuItem(StringManager.getSringById("MainFrame.Menubar.Settings.NetLicenseMode"),
			f.exists() ? true : false);
		mnSettings.add(mntmNetLicenseMode);
		mntmNetLicenseMode.addActionListener(new ActionMenuItem_SetNetLicenseMode());
		// Each tab builds its own Settings menu: on opening, it shows the language and the net
		// licence mode as chosen in any tab.
		mnSettings.addMenuListener(new MenuListener() {
			public void menuSelected(MenuEvent e) {
				// Any code other than zh_CN or zh_TW selects en_US; selecting within the group
				// clears the other two items.
				String id = Manager_Config.getString("Language");
				(id.equals("zh_CN") ? mntm_zh_CN : id.equals("zh_TW") ? mntm_zh_TW : mntm_en_US).setSelected(true);
				mntmNetLicenseMode.setSelected(f.exists());
			}
			public void menuDeselected(MenuEvent e) {
			}
			public void menuCanceled(MenuEvent e) {
			}
		});
	}
	
	private static void initMenuLicense(final JMenuBar menuBar) {
		String resPath = Manager_Config.getString("ResourcePath");
		JMenu mnLicense = new JMenu(StringManager.getSringById("MainFrame.Menubar.License"));
		menuBar.add(mnLicense);
		
		// Icons are loaded from ResourcePath by file name; a missing image file leaves the item
		// without an icon.
		ImageIcon iconApplyLicense = new ImageIcon(resPath + "ApplyLicense.gif");
		JMenuItem mntmApplyLicense = new JMenuItem(StringManager.getSringById("MainFrame.Menubar.License.ApplyLicense"), iconApplyLicense);
		mntmApplyLicense.addActionListener(new ActionMenuItem_ApplyLicense());
		mnLicense.add(mntmApplyLicense);
		
		ImageIcon iconImportLicense = new ImageIcon(resPath + "ImportLicense.gif");
		JMenuItem mntmImportLicense = new JMenuItem(StringManager.getSringById("MainFrame.Menubar.License.ImportLicense"), iconImportLicense);
		mntmImportLicense.addActionListener(new ActionMenuItem_ImportLicense());
		mnLicense.add(mntmImportLicense);
	}
	
	private static void initMenuHelp(final JMenuBar menuBar) {
		String resPath = Manager_Config.getString("ResourcePath");
		JMenu mnHelp = new JMenu(StringManager.getSringById("MainFrame.Menubar.Help"));
		menuBar.add(mnHelp);
		ImageIcon iconHelp = new ImageIcon(resPath + "Help.gif");
		JMenuItem mntmHelp = new JMenuItem(StringManager.getSringById("MainFrame.Menubar.Help.Help"), iconHelp);
		mntmHelp.addActionListener(new ActionMenuItem_Help());
		mnHelp.add(mntmHelp);
		ImageIcon iconAbout = new ImageIcon(resPath + "About.gif");
		JMenuItem mntmAbout = new JMenuItem(StringManager.getSringById("MainFrame.Menubar.Help.About"), iconAbout);
		mntmAbout.addActionListener(new ActionMenuItem_About());
		mnHelp.add(mntmAbout);
	}
	
}

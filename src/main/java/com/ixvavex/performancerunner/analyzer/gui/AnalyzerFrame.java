/*
 * Builds the analyzer's internal frame as one lazily created instance. The frame is borderless,
 * has no title bar, and its content pane holds a single AnalyzerPane under a File menu with New,
 * Open and Save items. The constructor sets up the content pane and then runs initMenuBar, which
 * builds the File menu, installs the bar, hands it to MainFrame.sharedMenu and passes the Save key
 * with false to Manager_MenuItem. All three items report to one Analyzer_ActionMenu_File listener,
 * which tells them apart by their action command strings. Each item is also registered with
 * Manager_MenuItem.analyzer under its own key so that other code can toggle it.
 */
package com.ixvavex.performancerunner.analyzer.gui;

import com.ixvavex.performancerunner.analyzer.action.Analyzer_ActionMenu_File;
import com.ixvavex.performancerunner.mainframe.gui.MainFrame;
import com.ixvavex.performancerunner.mainframe.gui.Manager_Config;
import com.ixvavex.performancerunner.mainframe.gui.Manager_MenuItem;
import com.ixvavex.util.StringManager;

import java.awt.BorderLayout;
import java.awt.Event;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;
import javax.swing.plaf.basic.BasicInternalFrameUI;

public class AnalyzerFrame extends JInternalFrame {

	private static final long serialVersionUID = 1L;

	/**
	 * Created on the first getInstance call and reused afterwards, so every caller shares one
	 * frame, one menu bar and one AnalyzerPane.
	 */
	private static AnalyzerFrame self;

	public static AnalyzerFrame getInstance() {
		if (self == null)
			self = new AnalyzerFrame();
		return self;
	}

	private JMenuBar menuBar = new JMenuBar();

	private AnalyzerPane analyserPane = new AnalyzerPane();

	public AnalyzerPane getAnalyserPane() {
		return analyserPane;
	}
	
	private boolean saved = false;

	public boolean isSaved() {
		return saved;
	}

	public void setSaved(boolean saved) {
		this.saved = saved;
	}

	/**
	 * Setting the north pane to null removes the internal frame's title bar; together with the
	 * empty border, the frame shows only its menu bar and content.
	 */
	private AnalyzerFrame() {
		((BasicInternalFrameUI) getUI()).setNorthPane(null);
		setBorder(BorderFactory.createEmptyBorder());

		JPanel contentPane = new JPanel();
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		contentPane.setLayout(new BorderLayout(0, 0));
		setContentPane(contentPane);

		initMenuBar();
		
		contentPane.add(analyserPane);
	}

	private void initMenuBar() {
		initMenuFile();
		setJMenuBar(menuBar);
		MainFrame.sharedMenu(menuBar);
		
		// 默认不可用
		String[] items = {"Analyzer_Save"};
		// initMenuFile has already registered Analyzer_Save by this point, so the key named here
		// exists in Manager_MenuItem.analyzer when this call is made.
		Manager_MenuItem.analyzer.enableThese_OthersInverse(items, false);
	}

	private void initMenuFile() {
		// The value is joined directly to "Save.gif" below, so the configured ResourcePath needs
		// its trailing separator.
		String resPath = Manager_Config.getString("ResourcePath");
		
		Analyzer_ActionMenu_File menuFileAction = new Analyzer_ActionMenu_File();

		JMenu mnFile = new JMenu(StringManager.getSringById("GeneratorFrame.Menubar.File"));
		mnFile.setMnemonic('F');
		menuBar.add(mnFile);

		JMenuItem mnNew = new JMenuItem(StringManager.getSringById("GeneratorFrame.Menubar.File.New"));
		mnNew.setMnemonic('N');
		mnNew.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, Event.CTRL_MASK));
		
		mnNew.setActionCommand("newAnalyzerAction");
		mnNew.addActionListener(menuFileAction);
		mnFile.add(mnNew);
		
		Manager_MenuItem.analyzer.AddItem("Analyzer_New", mnNew);

		JMenuItem mnOpen = new JMenuItem(StringManager.getSringById("ExecutanFrame.Menubar.File.Open"));
		mnOpen.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, Event.CTRL_MASK));
		mnOpen.setMnemonic('O');
		mnOpen.setActionCommand("openAnalyzerAction");
		mnOpen.addActionListener(menuFileAction);
		
		Manager_MenuItem.analyzer.AddItem("Analyzer_Open", mnOpen);
		mnFile.add(mnOpen);
		

		ImageIcon iconSave = new ImageIcon(resPath + "Save.gif");

		JMenuItem mnSave = new JMenuItem(StringManager.getSringById("GeneratorFrame.Menubar.File.Save"));
		mnSave.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, Event.CTRL_MASK));
		mnSave.setMnemonic('S');
		mnSave.setActionCommand("saveAnalyzerAction");
		mnSave.addActionListener(menuFileAction);
		mnSave.setIcon(iconSave);
		
		Manager_MenuItem.analyzer.AddItem("Analyzer_Save", mnSave);
		mnFile.add(mnSave);
	}
}

/*
 * Builds the script generator's workspace once, as an internal frame with no title bar, holding a
 * menu bar, a toolbar and nested split panes for the project tree, the open-script tabs and an
 * output area. Each menu item and toolbar button gets its own action listener and is registered by
 * a string key with Manager_MenuItem.generator, and the toolbar mostly reuses the menu's keys, so
 * names such as Save and StartRun are registered twice. Divider positions are written to
 * Manager_Config under SplitPane by recordDividerLocation, and initPane reads them back the next
 * time the frame is built. HookPrintStream sends printed text into the Output tab through
 * setTextToOutput.
 */
package com.ixvavex.performancerunner.generator.gui;

import com.ixvavex.performancerunner.generator.action.ActionMenuItem_CallScript;
import com.ixvavex.performancerunner.generator.action.ActionMenuItem_ChangeWorkspace;
import com.ixvavex.performancerunner.generator.action.ActionMenuItem_CheckDatabase;
import com.ixvavex.performancerunner.generator.action.ActionMenuItem_CheckExcelFile;
import com.ixvavex.performancerunner.generator.action.ActionMenuItem_CheckFileText;
import com.ixvavex.performancerunner.generator.action.ActionMenuItem_CheckRegex;
import com.ixvavex.performancerunner.generator.action.ActionMenuItem_Close;
import com.ixvavex.performancerunner.generator.action.ActionMenuItem_CloseAll;
import com.ixvavex.performancerunner.generator.action.ActionMenuItem_CompleteWord;
import com.ixvavex.performancerunner.generator.action.ActionMenuItem_Correlation;
import com.ixvavex.performancerunner.generator.action.ActionMenuItem_FindNext;
import com.ixvavex.performancerunner.generator.action.ActionMenuItem_FindReplace;
import com.ixvavex.performancerunner.generator.action.ActionMenuItem_ImportProject;
import com.ixvavex.performancerunner.generator.action.ActionMenuItem_ImportScript;
import com.ixvavex.performancerunner.generator.action.ActionMenuItem_LoopParameterTable;
import com.ixvavex.performancerunner.generator.action.ActionMenuItem_NewProject;
import com.ixvavex.performancerunner.generator.action.ActionMenuItem_NewScript;
import com.ixvavex.performancerunner.generator.action.ActionMenuItem_ObjectRepository;
import com.ixvavex.performancerunner.generator.action.ActionMenuItem_PrintToOutput;
import com.ixvavex.performancerunner.generator.action.ActionMenuItem_Redo;
import com.ixvavex.performancerunner.generator.action.ActionMenuItem_Save;
import com.ixvavex.performancerunner.generator.action.ActionMenuItem_SaveAsModify;
import com.ixvavex.performancerunner.generator.action.ActionMenuItem_StartRecord;
import com.ixvavex.performancerunner.generator.action.ActionMenuItem_StartRun;
import com.ixvavex.performancerunner.generator.action.ActionMenuItem_StopRun;
import com.ixvavex.performancerunner.generator.action.ActionMenuItem_Undo;
import com.ixvavex.performancerunner.mainframe.gui.MainFrame;
import com.ixvavex.performancerunner.mainframe.gui.Manager_Config;
import com.ixvavex.performancerunner.mainframe.gui.Manager_MenuItem;
import com.ixvavex.util.CommonEditMenuUtil;
import com.ixvavex.util.StringManager;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.OutputStream;
import java.io.PrintStream;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;
import javax.swing.plaf.basic.BasicInternalFrameUI;

/**
 * The constructor strips the frame's title bar and border, so only the menu bar and content show,
 * and the single instance is kept in the static self field.
 */
public class GeneratorFrame extends JInternalFrame {
	private static final long serialVersionUID = 1L;
	private JPanel contentPane;
	/**
	 * Prefix joined directly to icon names such as NewProject.gif, so the configured ResourcePath
	 * must already end with a path separator for the icons to load.
	 */
	private String resPath;
	private JMenuBar menuBar;
	private JTextArea taOutput;
	/**
	 * Bottom tab group on the right; Output is added to it first, which is why setTextToOutput can
	 * select it as index 0.
	 */
	private JTabbedPane paneRightBottom;
	/**
	 * paneLR splits the project tree from paneTB2, and paneTB2 stacks the open-script tabs over
	 * paneRightBottom; recordDividerLocation saves the divider locations of all three panes.
	 */
	private JSplitPane paneLR, paneTB1, paneTB2;

	private static GeneratorFrame self = null;

	/**
	 * Creates the frame on the first call, and that call also builds every menu, button and pane.
	 * Later calls return the same object, and no other path can create one because the constructor
	 * is private.
	 */
	public static GeneratorFrame getInstance() {
		if (self == null) {
			self = new GeneratorFrame();
		}
		return self;
	}

	/**
	 * The fields are filled before any init method runs, because initMenuBar, initToolBar and
	 * initPane all write into menuBar, contentPane and taOutput.
	 */
	private GeneratorFrame() {
		contentPane = new JPanel();
		resPath = Manager_Config.getString("ResourcePath");
		menuBar = new JMenuBar();
		taOutput = new JTextArea();

		// Setting the north pane to null hides the internal frame's title bar. The cast throws
		// ClassCastException if the current look and feel installs a UI that is not a
		// BasicInternalFrameUI.
		BasicInternalFrameUI ui = (BasicInternalFrameUI) this.getUI();
		ui.setNorthPane(null);
		this.setBorder(BorderFactory.createEmptyBorder());

		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		contentPane.setLayout(new BorderLayout(0, 0));
		this.setContentPane(contentPane);

		// Order matters. The menu bar is filled first, then the toolbar goes to the NORTH of
		// contentPane, then initPane adds paneLR with no constraint, which BorderLayout places in
		// CENTER.
		initMenuBar();

		initToolBar();

		initPane();

		// Runs after every menu item and toolbar button has been passed to AddItem, so the call
		// sees the full set of keys. Only these three keys are named, and they are passed with
		// true.
		String[] items = { "NewProject", "ImportProject", "ChangeWorkspace" };
		Manager_MenuItem.generator.enableThese_OthersInverse(items, true);
	}

	public void recordDividerLocation() {
		// Reads the live positions of all three split panes in pixels, so the values reflect any
		// dragging the user has done since the frame was built.
		int lrLocation = this.paneLR.getDividerLocation();
		int tb1Location = this.paneTB1.getDividerLocation();
		int tb2Location = this.paneTB2.getDividerLocation();
		// Stored as three integers separated by single spaces, for example 220 260 360. This is
		// the exact shape initPane splits and parses, so changing the separator or the count here
		// means changing the parser too.
		Manager_Config.putString("SplitPane", lrLocation + " " + tb1Location + " " + tb2Location);
	}

	/**
	 * Builds the File menu with New and Import submenus and the save, close, workspace and
	 * recent-files entries. Each key given to AddItem must match the string used in the
	 * constructor's enable list and by the toolbar buttons, so rename them together.
	 */
	private void initMenuFile() {
		JMenu mnFile = new JMenu(StringManager.getSringById("GeneratorFrame.Menubar.File"));
		this.menuBar.add(mnFile);

		JMenu mnNew = new JMenu(StringManager.getSringById("GeneratorFrame.Menubar.File.New"));
		mnFile.add(mnNew);

		// An ImageIcon built from a file name does not throw when the file is missing; the item
		// simply shows no image.
		ImageIcon iconNewProject = new ImageIcon(this.resPath + "NewProject.gif");
		JMenuItem mntmNewProject = new JMenuItem(
				StringManager.getSringById("GeneratorFrame.Menubar.File.New.Project"), iconNewProject);
		mntmNewProject.addActionListener(new ActionMenuItem_NewProject());
		mnNew.add(mntmNewProject);
		Manager_MenuItem.generator.AddItem("NewProject", mntmNewProject);

		ImageIcon iconNewScript = new ImageIcon(this.resPath + "NewScript.gif");
		JMenuItem mntmNewScript = new JMenuItem(
				StringManager.getSringById("GeneratorFrame.Menubar.File.New.Script"), iconNewScript);
		mntmNewScript.addActionListener(new ActionMenuItem_NewScript());
		mnNew.add(mntmNewScript);
		Manager_MenuItem.generator.AddItem("NewScript", mntmNewScript);

		JMenu mnImport = new JMenu(StringManager.getSringById("GeneratorFrame.Menubar.File.Import"));
		mnFile.add(mnImport);

		ImageIcon iconImportProject = new ImageIcon(this.resPath + "ImportProject.gif");
		JMenuItem mntmImportProject = new JMenuItem(
				StringManager.getSringById("GeneratorFrame.Menubar.File.Import.Project"), iconImportProject);
		mntmImportProject.addActionListener(new ActionMenuItem_ImportProject());
		mnImport.add(mntmImportProject);
		Manager_MenuItem.generator.AddItem("ImportProject", mntmImportProject);

		ImageIcon iconImportScript = new ImageIcon(this.resPath + "ImportScript.gif");
		JMenuItem mntmImportScript = new JMenuItem(
				StringManager.getSringById("GeneratorFrame.Menubar.File.Import.Script"), iconImportScript);
		mntmImportScript.addActionListener(new ActionMenuItem_ImportScript());
		mnImport.add(mntmImportScript);
		Manager_MenuItem.generator.AddItem("ImportScript", mntmImportScript);

		ImageIcon iconSave = new ImageIcon(this.resPath + "Save.gif");
		JMenuItem mntmSave = new JMenuItem(StringManager.getSringById("GeneratorFrame.Menubar.File.Save"),
				iconSave);
		// Ctrl+S is set only on this menu item. The toolbar Save button built later has no
		// accelerator of its own.
		mntmSave.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.CTRL_MASK));
		mntmSave.addActionListener(new ActionMenuItem_Save());
		mnFile.add(mntmSave);
		Manager_MenuItem.generator.AddItem("Save", mntmSave);

		ImageIcon iconSaveAs = new ImageIcon(this.resPath + "SaveAs.gif");
		JMenuItem mntmSaveAs = new JMenuItem(
				StringManager.getSringById("GeneratorFrame.Menubar.File.SaveAs"), iconSaveAs);
		mntmSaveAs.addActionListener(new ActionMenuItem_SaveAsModify());
		mnFile.add(mntmSaveAs);
		Manager_MenuItem.generator.AddItem("SaveAs", mntmSaveAs);

		// Close and CloseAll are the only File items created without an icon.
		JMenuItem mntmClose = new JMenuItem(StringManager.getSringById("GeneratorFrame.Menubar.File.Close"));

		mntmClose.addActionListener(new ActionMenuItem_Close());
		mnFile.add(mntmClose);
		Manager_MenuItem.generator.AddItem("Close", mntmClose);

		JMenuItem mntmCloseAll = new JMenuItem(
				StringManager.getSringById("GeneratorFrame.Menubar.File.CloseAll"));

		mntmCloseAll.addActionListener(new ActionMenuItem_CloseAll());
		mnFile.add(mntmCloseAll);
		Manager_MenuItem.generator.AddItem("CloseAll", mntmCloseAll);

		mnFile.addSeparator();

		JMenuItem mntmChangeWorkspace = new JMenuItem(
				StringManager.getSringById("GeneratorFrame.Menubar.File.ChangeWorkspace"));
		mntmChangeWorkspace.addActionListener(new ActionMenuItem_ChangeWorkspace());
		mnFile.add(mntmChangeWorkspace);
		Manager_MenuItem.generator.AddItem("ChangeWorkspace", mntmChangeWorkspace);

		mnFile.addSeparator();

		JMenu mnRecentFiles = new JMenu(
				StringManager.getSringById("GeneratorFrame.Menubar.File.RecentFiles"));
		mnFile.add(mnRecentFiles);
		// The recent-files submenu is left empty here. Its contents depend on what
		// Manager_MenuItem.generator does with the menu reference it is given.
		Manager_MenuItem.generator.setMenu_RecentFiles(mnRecentFiles);
	}

	/**
	 * Builds the Edit menu: undo and redo, find, clipboard actions, then the script-insertion and
	 * checking actions, split into groups by separators.
	 */
	private void initMenuEdit() {
		JMenu mnEdit = new JMenu(StringManager.getSringById("GeneratorFrame.Menubar.Edit"));
		this.menuBar.add(mnEdit);

		ImageIcon iconUndo = new ImageIcon(this.resPath + "Undo.gif");
		JMenuItem mntmUndo = new JMenuItem(StringManager.getSringById("GeneratorFrame.Menubar.Edit.Undo"),
				iconUndo);
		// Ctrl+Z, and Ctrl+Y below, are bound on the menu items. The matching toolbar buttons
		// carry only a listener.
		mntmUndo.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Z, InputEvent.CTRL_MASK));
		mntmUndo.addActionListener(new ActionMenuItem_Undo());
		mnEdit.add(mntmUndo);
		Manager_MenuItem.generator.AddItem("Undo", mntmUndo);

		ImageIcon iconRedo = new ImageIcon(this.resPath + "Redo.gif");
		JMenuItem mntmRedo = new JMenuItem(StringManager.getSringById("GeneratorFrame.Menubar.Edit.Redo"),
				iconRedo);
		mntmRedo.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Y, InputEvent.CTRL_MASK));
		mntmRedo.addActionListener(new ActionMenuItem_Redo());
		mnEdit.add(mntmRedo);
		Manager_MenuItem.generator.AddItem("Redo", mntmRedo);

		mnEdit.addSeparator();

		ImageIcon iconFindReplace = new ImageIcon(this.resPath + "FindReplace.gif");
		JMenuItem mntmFindReplace = new JMenuItem(
				StringManager.getSringById("GeneratorFrame.Menubar.Edit.FindReplace"), iconFindReplace);
		mntmFindReplace.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F, InputEvent.CTRL_MASK));
		mntmFindReplace.addActionListener(new ActionMenuItem_FindReplace());
		mnEdit.add(mntmFindReplace);
		Manager_MenuItem.generator.AddItem("FindReplace", mntmFindReplace);

		mnEdit.addSeparator();

		ImageIcon iconCut = new ImageIcon(this.resPath + "Cut.gif");
		JMenuItem mntmCut = new JMenuItem(StringManager.getSringById("GeneratorFrame.Menubar.Edit.Cut"), iconCut);
		mntmCut.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, InputEvent.CTRL_MASK));
		// Cut, Copy and Paste use the shared CommonEditMenuUtil action classes instead of
		// generator actions. The Output popup menu reuses the same Copy class.
		mntmCut.addActionListener(new CommonEditMenuUtil.ActionMenuItem_Cut());
		mnEdit.add(mntmCut);
		Manager_MenuItem.generator.AddItem("Cut", mntmCut);

		ImageIcon iconCopy = new ImageIcon(this.resPath + "Copy.gif");
		JMenuItem mntmCopy = new JMenuItem(StringManager.getSringById("GeneratorFrame.Menubar.Edit.Copy"),
				iconCopy);
		mntmCopy.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_MASK));
		mntmCopy.addActionListener(new CommonEditMenuUtil.ActionMenuItem_Copy());
		mnEdit.add(mntmCopy);
		Manager_MenuItem.generator.AddItem("Copy", mntmCopy);

		ImageIcon iconPaste = new ImageIcon(this.resPath + "Paste.gif");
		JMenuItem mntmPaste = new JMenuItem(StringManager.getSringById("GeneratorFrame.Menubar.Edit.Paste"),
				iconPaste);
		mntmPaste.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.CTRL_MASK));
		mntmPaste.addActionListener(new CommonEditMenuUtil.ActionMenuItem_Paste());
		mnEdit.add(mntmPaste);
		Manager_MenuItem.generator.AddItem("Paste", mntmPaste);

		mnEdit.addSeparator();

		// From here to the end of the menu no item has an accelerator. Each one has a toolbar
		// counterpart of the same name that gets its own listener instance in initToolBar.
		ImageIcon iconCompleteWord = new ImageIcon(this.resPath + "CompleteWord.gif");
		JMenuItem mntmCompleteWord = new JMenuItem(
				StringManager.getSringById("GeneratorFrame.Menubar.Edit.CompleteWord"), iconCompleteWord);
		mntmCompleteWord.addActionListener(new ActionMenuItem_CompleteWord());
		mnEdit.add(mntmCompleteWord);
		Manager_MenuItem.generator.AddItem("CompleteWord", mntmCompleteWord);

		ImageIcon iconCallScript = new ImageIcon(this.resPath + "CallScript.gif");
		JMenuItem mntmCallScript = new JMenuItem(
				StringManager.getSringById("GeneratorFrame.Menubar.Edit.CallScript"), iconCallScript);
		mntmCallScript.addActionListener(new ActionMenuItem_CallScript());
		mnEdit.add(mntmCallScript);
		Manager_MenuItem.generator.AddItem("CallScript", mntmCallScript);

		ImageIcon iconCheckDatabase = new ImageIcon(this.resPath + "CheckDatabase.gif");
		JMenuItem mntmCheckDatabase = new JMenuItem(
				StringManager.getSringById("GeneratorFrame.Menubar.Edit.CheckDatabase"), iconCheckDatabase);
		mntmCheckDatabase.addActionListener(new ActionMenuItem_CheckDatabase());
		mnEdit.add(mntmCheckDatabase);
		Manager_MenuItem.generator.AddItem("CheckDatabase", mntmCheckDatabase);

		ImageIcon iconCheckFileText = new ImageIcon(this.resPath + "CheckFileText.gif");
		JMenuItem mntmCheckFileText = new JMenuItem(
				StringManager.getSringById("GeneratorFrame.Menubar.Edit.CheckFileText"), iconCheckFileText);
		mntmCheckFileText.addActionListener(new ActionMenuItem_CheckFileText());
		mnEdit.add(mntmCheckFileText);
		Manager_MenuItem.generator.AddItem("CheckFileText", mntmCheckFileText);

		ImageIcon iconCheckExcelFile = new ImageIcon(this.resPath + "CheckExcelFile.gif");
		JMenuItem mntmCheckExcelFile = new JMenuItem(
				StringManager.getSringById("GeneratorFrame.Menubar.Edit.CheckExcelFile"), iconCheckExcelFile);
		mntmCheckExcelFile.addActionListener(new ActionMenuItem_CheckExcelFile());
		mnEdit.add(mntmCheckExcelFile);
		Manager_MenuItem.generator.AddItem("CheckExcelFile", mntmCheckExcelFile);

		ImageIcon iconCheckRegex = new ImageIcon(this.resPath + "CheckRegex.gif");
		JMenuItem mntmCheckRegex = new JMenuItem(
				StringManager.getSringById("GeneratorFrame.Menubar.Edit.CheckRegex"), iconCheckRegex);
		mntmCheckRegex.addActionListener(new ActionMenuItem_CheckRegex());
		mnEdit.add(mntmCheckRegex);
		Manager_MenuItem.generator.AddItem("CheckRegex", mntmCheckRegex);

		ImageIcon iconLoopParameterTable = new ImageIcon(this.resPath + "LoopParameterTable.gif");
		JMenuItem mntmLoopParameterTable = new JMenuItem(
				StringManager.getSringById("GeneratorFrame.Menubar.Edit.LoopParameterTable"),
				iconLoopParameterTable);
		mntmLoopParameterTable.addActionListener(new ActionMenuItem_LoopParameterTable());
		mnEdit.add(mntmLoopParameterTable);
		Manager_MenuItem.generator.AddItem("LoopParameterTable", mntmLoopParameterTable);

		ImageIcon iconPrintToOutput = new ImageIcon(this.resPath + "PrintToOutput.gif");
		JMenuItem mntmPrintToOutput = new JMenuItem(
				StringManager.getSringById("GeneratorFrame.Menubar.Edit.PrintToOutput"), iconPrintToOutput);
		mntmPrintToOutput.addActionListener(new ActionMenuItem_PrintToOutput());
		mnEdit.add(mntmPrintToOutput);
		Manager_MenuItem.generator.AddItem("PrintToOutput", mntmPrintToOutput);

		ImageIcon iconObjectRepository = new ImageIcon(this.resPath + "ObjectRepository.gif");
		JMenuItem mntmObjectRepository = new JMenuItem(
				StringManager.getSringById("GeneratorFrame.Menubar.Edit.ObjectRepository"),
				iconObjectRepository);
		mntmObjectRepository.addActionListener(new ActionMenuItem_ObjectRepository());
		mnEdit.add(mntmObjectRepository);
		Manager_MenuItem.generator.AddItem("ObjectRepository", mntmObjectRepository);
	}

	/**
	 * The Record menu holds a single item, StartRecord, which the toolbar duplicates.
	 */
	private void initMenuRecord() {
		JMenu mnRecord = new JMenu(StringManager.getSringById("GeneratorFrame.Menubar.Record"));
		this.menuBar.add(mnRecord);

		ImageIcon iconStartRecord = new ImageIcon(this.resPath + "StartRecord.gif");
		JMenuItem mntmStartRecord = new JMenuItem(
				StringManager.getSringById("GeneratorFrame.Menubar.Record.StartRecord"), iconStartRecord);
		mntmStartRecord.addActionListener(new ActionMenuItem_StartRecord());
		mnRecord.add(mntmStartRecord);
		Manager_MenuItem.generator.AddItem("StartRecord", mntmStartRecord);
	}

	/**
	 * Builds the Run menu: start, stop and correlation, all three of which also appear on the
	 * toolbar.
	 */
	private void initMenuRun() {
		JMenu mnRun = new JMenu(StringManager.getSringById("GeneratorFrame.Menubar.Run"));
		this.menuBar.add(mnRun);

		ImageIcon iconStartRun = new ImageIcon(this.resPath + "StartRun.gif");
		JMenuItem mntmStartRun = new JMenuItem(StringManager.getSringById("GeneratorFrame.Menubar.Run.StartRun"),
				iconStartRun);
		mntmStartRun.addActionListener(new ActionMenuItem_StartRun());
		mnRun.add(mntmStartRun);
		Manager_MenuItem.generator.AddItem("StartRun", mntmStartRun);

		ImageIcon iconStopRun = new ImageIcon(this.resPath + "StopRun.gif");
		JMenuItem mntmStopRun = new JMenuItem(StringManager.getSringById("GeneratorFrame.Menubar.Run.StopRun"),
				iconStopRun);
		mntmStopRun.addActionListener(new ActionMenuItem_StopRun());
		mnRun.add(mntmStopRun);
		Manager_MenuItem.generator.AddItem("StopRun", mntmStopRun);

		ImageIcon iconCorrelation = new ImageIcon(this.resPath + "Correlation.gif");
		JMenuItem mntmCorrelation = new JMenuItem(
				StringManager.getSringById("GeneratorFrame.Menubar.Run.Correlation"), iconCorrelation);
		mntmCorrelation.addActionListener(new ActionMenuItem_Correlation());
		mnRun.add(mntmCorrelation);
		Manager_MenuItem.generator.AddItem("Correlation", mntmCorrelation);
	}

	/**
	 * Attaches the bar before filling it. The menus appear left to right in call order: File,
	 * Edit, Record, Run.
	 */
	private void initMenuBar() {
		this.setJMenuBar(this.menuBar);

		initMenuFile();

		initMenuEdit();

		initMenuRecord();

		initMenuRun();

		// Called last, so MainFrame.sharedMenu receives the bar with all four menus already in it.
		MainFrame.sharedMenu(this.menuBar);
	}

	/**
	 * Builds a fixed toolbar driven by one name array, wiring each name to a new action instance
	 * separate from the one on its menu item.
	 */
	private void initToolBar() {
		JToolBar toolBar = new JToolBar();
		this.contentPane.add(toolBar, BorderLayout.NORTH);
		toolBar.setFloatable(false);

		// Each entry serves as the button order, the icon file name, the tooltip key suffix and
		// the AddItem key. The literal Separator is a marker for a gap, not a button.
		String[] btnImageFile = { "NewScript", "Save", "Separator", "StartRecord", "Separator", "StartRun",
				"StopRun", "Correlation", "Separator", "Undo", "Redo", "FindReplace", "FindNext", "Separator",
				"CompleteWord", "CallScript", "CheckDatabase", "CheckFileText", "CheckExcelFile", "CheckRegex",
				"LoopParameterTable", "PrintToOutput", "ObjectRepository" };

		// Example: at index 2 the name is Separator, so only a gap is added. At index 3,
		// StartRecord loads StartRecord.gif, reads tooltip key GeneratorFrame.Toolbar.StartRecord
		// and attaches an ActionMenuItem_StartRecord listener.
		for (int i = 0; i < btnImageFile.length; i++) {
			if (btnImageFile[i].equals("Separator")) {
				toolBar.addSeparator();
			} else {
				ImageIcon btnImageIcon = new ImageIcon(this.resPath + btnImageFile[i] + ".gif");
				JButton btn = new JButton(btnImageIcon);
				btn.setToolTipText(StringManager.getSringById("GeneratorFrame.Toolbar." + btnImageFile[i]));

				// Every name in the array has a branch in this chain. A newly added name without a
				// branch would still get a button and a key, but no listener.
				if (btnImageFile[i].equals("NewScript")) {
					btn.addActionListener(new ActionMenuItem_NewScript());

				} else if (btnImageFile[i].equals("Save")) {
					btn.addActionListener(new ActionMenuItem_Save());

				} else if (btnImageFile[i].equals("StartRecord")) {
					btn.addActionListener(new ActionMenuItem_StartRecord());

				} else if (btnImageFile[i].equals("StartRun")) {
					btn.addActionListener(new ActionMenuItem_StartRun());

				} else if (btnImageFile[i].equals("StopRun")) {
					btn.addActionListener(new ActionMenuItem_StopRun());

				} else if (btnImageFile[i].equals("Correlation")) {
					btn.addActionListener(new ActionMenuItem_Correlation());

				} else if (btnImageFile[i].equals("Undo")) {
					btn.addActionListener(new ActionMenuItem_Undo());

				} else if (btnImageFile[i].equals("Redo")) {
					btn.addActionListener(new ActionMenuItem_Redo());

				} else if (btnImageFile[i].equals("FindReplace")) {
					btn.addActionListener(new ActionMenuItem_FindReplace());

				} else if (btnImageFile[i].equals("FindNext")) {
					// FindNext is the only toolbar action with no item in any menu.
					btn.addActionListener(new ActionMenuItem_FindNext());

				} else if (btnImageFile[i].equals("CompleteWord")) {
					btn.addActionListener(new ActionMenuItem_CompleteWord());

				} else if (btnImageFile[i].equals("CallScript")) {
					btn.addActionListener(new ActionMenuItem_CallScript());

				} else if (btnImageFile[i].equals("CheckDatabase")) {
					btn.addActionListener(new ActionMenuItem_CheckDatabase());

				} else if (btnImageFile[i].equals("CheckFileText")) {
					btn.addActionListener(new ActionMenuItem_CheckFileText());

				} else if (btnImageFile[i].equals("CheckExcelFile")) {
					btn.addActionListener(new ActionMenuItem_CheckExcelFile());

				} else if (btnImageFile[i].equals("CheckRegex")) {
					btn.addActionListener(new ActionMenuItem_CheckRegex());

				} else if (btnImageFile[i].equals("LoopParameterTable")) {
					btn.addActionListener(new ActionMenuItem_LoopParameterTable());

				} else if (btnImageFile[i].equals("PrintToOutput")) {
					btn.addActionListener(new ActionMenuItem_PrintToOutput());

				} else if (btnImageFile[i].equals("ObjectRepository")) {
					btn.addActionListener(new ActionMenuItem_ObjectRepository());
				}

				toolBar.add(btn);
				// Registers the button under the same key its menu item used, so for example Save
				// is passed to AddItem once from initMenuFile and once here.
				Manager_MenuItem.generator.AddItem(btnImageFile[i], btn);
			}
		}
	}

	/**
	 * Restores the saved divider positions, builds the split panes and tab groups, and fills the
	 * tabs with the project tree, the output area and the parameter table.
	 */
	private void initPane() {
		// -1 marks a position as not restored, and the checks below turn any value of zero or less
		// into a default.
		int lrLocation = -1;
		int tb1Location = -1;
		int tb2Location = -1;
		String splitPane = Manager_Config.getString("SplitPane");
		if (splitPane != null) {
			String[] array = splitPane.split(" ");
			// A stored value that does not split into exactly three tokens is ignored, and all
			// three defaults are used. A double space between two numbers, for example, produces
			// an empty token and so four pieces.
			if (array.length == 3) {
				try {
					lrLocation = Integer.parseInt(array[0]);
					tb1Location = Integer.parseInt(array[1]);
					tb2Location = Integer.parseInt(array[2]);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
		}

		// false turns off continuous layout while dragging.
		paneLR = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, false);
		// The one-touch arrow buttons added to the divider here are the buttons adjustLayout
		// reaches in and clicks.
		paneLR.setOneTouchExpandable(true);
		this.contentPane.add(paneLR);

		paneTB1 = new JSplitPane(JSplitPane.VERTICAL_SPLIT, false);
		paneTB1.setOneTouchExpandable(true);

		paneTB2 = new JSplitPane(JSplitPane.VERTICAL_SPLIT, false);
		paneTB2.setOneTouchExpandable(true);

		JTabbedPane paneLeftTop = new JTabbedPane(JTabbedPane.TOP, JTabbedPane.SCROLL_TAB_LAYOUT);
		JTabbedPane paneLeftBottom = new JTabbedPane(JTabbedPane.TOP, JTabbedPane.SCROLL_TAB_LAYOUT);
		// The open-script tab group is supplied by OpenScriptPane rather than built here.
		JTabbedPane paneRightTop = OpenScriptPane.getTabbedPane();
		paneRightBottom = new JTabbedPane(JTabbedPane.TOP, JTabbedPane.SCROLL_TAB_LAYOUT);

		paneLR.setLeftComponent(paneLeftTop);
		paneLR.setRightComponent(paneTB2);
		// A resize weight of 0 gives all extra width to the right side when the frame grows, so
		// the project tree keeps its width.
		paneLR.setResizeWeight(0.0D);
		// A missing, unparsable, zero or negative value falls back to 220 pixels for the left
		// pane's width.
		if (lrLocation <= 0) {
			paneLR.setDividerLocation(220);
		} else {
			paneLR.setDividerLocation(lrLocation);
		}

		paneTB1.setResizeWeight(0.0D);
		if (tb1Location <= 0) {
			paneTB1.setDividerLocation(260);
		} else {
			paneTB1.setDividerLocation(tb1Location);
		}

		paneTB2.setTopComponent(paneRightTop);
		paneTB2.setBottomComponent(paneRightBottom);
		// The top script tabs keep their height and the output tabs absorb any extra space. The
		// default divider position is 360 pixels.
		paneTB2.setResizeWeight(0.0D);
		if (tb2Location <= 0) {
			paneTB2.setDividerLocation(360);
		} else {
			paneTB2.setDividerLocation(tb2Location);
		}

		// The shared project tree is wrapped in a scroll pane so that large projects can scroll
		// inside the tab.
		JTree tree = ProjectTree.getTree();
		String imageFileProjectExplorer = "ProjectExplorer";
		ImageIcon iconProjectExplorer = new ImageIcon(this.resPath + imageFileProjectExplorer + ".gif");
		paneLeftTop.addTab(StringManager.getSringById("GeneratorFrame.Tabpage.ProjectExplorer"),
				iconProjectExplorer, new JScrollPane(tree));

		String imageFileWatchVariable = "WatchVariable";
		ImageIcon iconWatchVariable = new ImageIcon(this.resPath + imageFileWatchVariable + ".gif");
		paneLeftBottom.addTab(StringManager.getSringById("GeneratorFrame.Tabpage.WatchVariable"),
				iconWatchVariable, null);

		String imageFileOutput = "Output";
		ImageIcon iconOutput = new ImageIcon(this.resPath + imageFileOutput + ".gif");

		// The output area is read-only; its text only changes through setTextToOutput or the Clear
		// popup item.
		this.taOutput.setEditable(false);
		this.taOutput.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseReleased(MouseEvent e) {
				// A new popup is built on every release of mouse button 3 (the right button), so
				// nothing from an earlier popup is kept.
				if (e.getButton() == MouseEvent.BUTTON3) {

					JPopupMenu popupMenu = new JPopupMenu();

					ImageIcon iconCopy = new ImageIcon(
							GeneratorFrame.this.resPath + "Copy.gif");
					JMenuItem mntmCopy = new JMenuItem(
							StringManager.getSringById("GeneratorFrame.Output.Popupmenu.Copy") + "   Ctrl-C", iconCopy);
					mntmCopy.addActionListener(new CommonEditMenuUtil.ActionMenuItem_Copy());
					popupMenu.add(mntmCopy);

					ImageIcon iconClear = new ImageIcon(
							GeneratorFrame.this.resPath + "Clear.gif");
					JMenuItem mntmClear = new JMenuItem(
							StringManager.getSringById("GeneratorFrame.Output.Popupmenu.Clear"),
							iconClear);

					mntmClear.addActionListener(new ActionListener() {

						public void actionPerformed(ActionEvent e) {
							// This empties only the text area. The next HookPrintStream print
							// replaces the whole text again with outputStream.toString().
							GeneratorFrame.this.taOutput.setText("");
						}
					});

					popupMenu.add(mntmClear);

					// The popup is placed at the click point, in the coordinates of the component
					// that received the event.
					popupMenu.show((Component) e.getSource(), e.getX(), e.getY());
				}
			}
		});

		// Output is added before ParameterTable, so it sits at index 0, the index that
		// setTextToOutput selects.
		paneRightBottom.addTab(StringManager.getSringById("GeneratorFrame.Tabpage.Output"), iconOutput,
				new JScrollPane(this.taOutput));

		String imageFileParameterTable = "ParameterTable";
		ImageIcon iconParameterTable = new ImageIcon(this.resPath + imageFileParameterTable + ".gif");
		paneRightBottom.addTab(
				StringManager.getSringById("GeneratorFrame.Tabpage.ParameterTable"), iconParameterTable,
				ParameterTablePanel.getInstance());
	}

	/**
	 * Brings the Output tab to the front, replaces the whole text rather than appending to it, and
	 * moves the caret to the end so the scroll pane shows the latest line.
	 */
	public void setTextToOutput(String str) {
		this.paneRightBottom.setSelectedIndex(0);

		this.taOutput.setText(str);
		this.taOutput.repaint();

		// Moving the caret to the document length scrolls the enclosing scroll pane to the last
		// line of output.
		this.taOutput.setCaretPosition(this.taOutput.getDocument().getLength());
	}

	/**
	 * Clicks one one-touch arrow on paneLR and one on paneTB2, choosing each arrow from the
	 * divider's current location.
	 */
	public void adjustLayout() {
		JButton btLR;
		if (this.paneLR.getDividerLocation() != 1) {
			// Relies on the divider being child 0 of the split pane, with its arrow buttons as
			// children 0 and 1 of the divider. If that layout differs, the casts throw
			// ClassCastException. For example, with the divider at the default 220, the location
			// is not 1, so child 0 is clicked.
			btLR = (JButton) ((Container) this.paneLR.getComponent(0)).getComponent(0);
		} else {
			btLR = (JButton) ((Container) this.paneLR.getComponent(0)).getComponent(1);
		}
		btLR.doClick();

		JButton btTB2;
		// While the divider is at or above the maximum location, for example at the default 360,
		// child 1 is clicked; otherwise child 0 is clicked.
		if (this.paneTB2.getDividerLocation() <= this.paneTB2.getMaximumDividerLocation()) {
			btTB2 = (JButton) ((Container) this.paneTB2.getComponent(0)).getComponent(1);
		} else {
			btTB2 = (JButton) ((Container) this.paneTB2.getComponent(0)).getComponent(0);
		}
		btTB2.doClick();
	}

	/**
	 * A PrintStream that, after each overridden print call, pushes the full text written so far
	 * into the frame's Output tab. The result is meaningful only when the wrapped stream's
	 * toString returns that text, as ByteArrayOutputStream does.
	 */
	public static class HookPrintStream extends PrintStream {
		private GeneratorFrame generatorFrame;
		/**
		 * This is the same stream handed to super. It is kept here so its accumulated content can
		 * be read back with toString after each write.
		 */
		private OutputStream outputStream;

		public HookPrintStream(OutputStream os, GeneratorFrame gf) {
			super(os);
			this.outputStream = os;
			this.generatorFrame = gf;
		}

		/**
		 * Every overload follows the same pattern: write through PrintStream first, then replace
		 * the output text with everything the stream holds. After print("a") and then print(1),
		 * for example, the area shows a1.
		 */
		public void print(boolean b) {
			super.print(b);
			this.generatorFrame.setTextToOutput(this.outputStream.toString());
		}

		public void print(char c) {
			super.print(c);
			this.generatorFrame.setTextToOutput(this.outputStream.toString());
		}

		public void print(int i) {
			super.print(i);
			this.generatorFrame.setTextToOutput(this.outputStream.toString());
		}

		public void print(long l) {
			super.print(l);
			this.generatorFrame.setTextToOutput(this.outputStream.toString());
		}

		public void print(float f) {
			super.print(f);
			this.generatorFrame.setTextToOutput(this.outputStream.toString());
		}

		public void print(double d) {
			super.print(d);
			this.generatorFrame.setTextToOutput(this.outputStream.toString());
		}

		public void print(char[] buf) {
			super.print(buf);
			this.generatorFrame.setTextToOutput(this.outputStream.toString());
		}

		/**
		 * Printing a string replaces the whole text area each time, so the cost grows with the
		 * total output rather than with the new text.
		 */
		public void print(String s) {
			super.print(s);
			this.generatorFrame.setTextToOutput(this.outputStream.toString());
		}
	}
}

/*
 * Keeps the generator's open scripts in one static top-level tab strip. Each tab holds a nested
 * bottom tab pane whose tab 0 is the script editor inside a JScrollPane. A LinkedList of
 * ScriptItem entries parallels the top-level tabs index for index, so each path that adds or
 * removes a tab also adds or removes the matching entry, and index-based code such as close and
 * writeToFile relies on that order. Opening, renaming, deleting, closing and compiling scripts go
 * through these static methods, which also switch generator menu items on and off, and the open
 * set is saved to and restored from OpenScript.cfg in the workspace.
 */
package com.ixvavex.performancerunner.generator.gui;

import com.ixvavex.performancerunner.generator.action.ActionMenuItem_CallScript;
import com.ixvavex.performancerunner.generator.action.ActionMenuItem_CheckDatabase;
import com.ixvavex.performancerunner.generator.action.ActionMenuItem_CheckExcelFile;
import com.ixvavex.performancerunner.generator.action.ActionMenuItem_CheckFileText;
import com.ixvavex.performancerunner.generator.action.ActionMenuItem_CheckRegex;
import com.ixvavex.performancerunner.generator.action.ActionMenuItem_Close;
import com.ixvavex.performancerunner.generator.action.ActionMenuItem_CloseAll;
import com.ixvavex.performancerunner.generator.action.ActionMenuItem_CloseOthers;
import com.ixvavex.performancerunner.generator.action.ActionMenuItem_CompleteWord;
import com.ixvavex.performancerunner.generator.action.ActionMenuItem_LoopParameterTable;
import com.ixvavex.performancerunner.generator.action.ActionMenuItem_PrintToOutput;
import com.ixvavex.performancerunner.generator.action.ActionMenuItem_Redo;
import com.ixvavex.performancerunner.generator.action.ActionMenuItem_Undo;
import com.ixvavex.performancerunner.mainframe.gui.MainFrame;
import com.ixvavex.performancerunner.mainframe.gui.Manager_Config;
import com.ixvavex.performancerunner.mainframe.gui.Manager_MenuItem;
import com.ixvavex.util.ColoredStyledEditorKit;
import com.ixvavex.util.CommonEditMenuUtil;
import com.ixvavex.util.CompilerUtil;
import com.ixvavex.util.FileUtil;
import com.ixvavex.util.NumberTextPane;
import com.ixvavex.util.StringManager;

import java.awt.Component;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JViewport;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;
import org.xml.sax.SAXException;

public class OpenScriptPane
{
	/**
	 * Lookups below match entries either by pane identity or by project and script name. The
	 * script name is expected to end in a four-character extension such as .bsh, because refresh
	 * and the sibling-file logic cut off its last four characters.
	 */
	private static class ScriptItem //将工程， 脚本， tabpanel保存为一组. 这样在编辑器中可以根据选中的tabpanel, 得到与其对应的工程和脚本
	{
		private String project;
		private String script;
		private JTabbedPane pane;
		
		public ScriptItem(String project, String script, JTabbedPane pane)
		{
			this.project = project;
			this.script = script;
			this.pane = pane;
		}
		
		public String getProject()
		{
			return project;
		}

		public String getScript()
		{
			return script;
		}

		public JTabbedPane getPane()
		{
			return pane;
		}

		public void setProject(String project)
		{
			this.project = project;
		}

		public void setScript(String script)
		{
			this.script = script;
		}
		
		/**
		 * Assumes tab 0 of the pane holds a JScrollPane whose view is a BreakpointsTextPane, as
		 * addScript builds it; any other layout fails with a ClassCastException. Example: project
		 * demo and script login.bsh give the name demo/login on a system whose separator is /.
		 */
		public void refresh() //工程或脚本修改名称后, 对第一个tab中的脚本面板重新设置名称
		{
			JScrollPane scrollPane = (JScrollPane) pane.getComponentAt(0);
			BreakpointsTextPane btp = (BreakpointsTextPane)scrollPane.getViewport().getView();
			btp.setName(project + File.separator + script.substring(0, script.length() - 4));
		}
	}
	
	/**
	 * The overrides tie menu state to the tab count. Every insert, including the second and later
	 * ones, turns on the file-level items. Once a removal leaves getTabRunCount at zero, those
	 * items and all editing and parameter-table items are turned off. JTabbedPane's remove(int),
	 * remove(Component) and removeAll all go through removeTabAt, so every close path below
	 * reaches this check.
	 */
	private static final JTabbedPane root = new JTabbedPane(JTabbedPane.TOP, JTabbedPane.SCROLL_TAB_LAYOUT)
	{
		private static final long serialVersionUID = 1L;

		@Override
		public void insertTab(String title, Icon icon, Component component, String tip, int index)
		{
			// The tab is inserted before the menu change, so the items are enabled only once a tab
			// exists.
			super.insertTab(title, icon, component, tip, index);
			String[] items = {"Save", "SaveAs", "Close", "CloseAll", "StartRecord", "StartRun", "StartDebug", "Correlation", "ObjectRepository"};
			Manager_MenuItem.generator.enableThese_Only(items, true);
		}

		@Override
		public void removeTabAt(int index)
		{
			super.removeTabAt(index);
			if(getTabRunCount() == 0)
			{
				String[] items = {"Save", "SaveAs", "Close", "CloseAll", "StartRecord", "StartRun", "StartDebug", "Correlation", "ObjectRepository", "Undo", "Redo", "FindReplace", "FindNext", "Cut", "Copy", "Paste", "CompleteWord", "CallScript", "CheckDatabase", "CheckFileText", "CheckExcelFile", "CheckRegex", "LoopParameterTable", "PrintToOutput", "GeneratorFrame.ParameterTablePanel.Reload", "GeneratorFrame.ParameterTablePanel.InsertFirstColumn", "GeneratorFrame.ParameterTablePanel.InsertLastColumn", "GeneratorFrame.ParameterTablePanel.DeleteFirstColumn", "GeneratorFrame.ParameterTablePanel.DeleteLastColumn", "GeneratorFrame.ParameterTablePanel.InsertFirstRow", "GeneratorFrame.ParameterTablePanel.InsertLastRow", "GeneratorFrame.ParameterTablePanel.DeleteFirstRow", "GeneratorFrame.ParameterTablePanel.DeleteLastRow", "GeneratorFrame.ParameterTablePanel.SortByAscent", "GeneratorFrame.ParameterTablePanel.SortByDescent"};
				Manager_MenuItem.generator.enableThese_Only(items, false);
			}
		}
	};
	/**
	 * Read once at class load; the icons here and in setMenuToTextPane all use this captured
	 * value.
	 */
	private static final String resPath = Manager_Config.getString("ResourcePath");
	private static final ImageIcon icon = new ImageIcon(resPath + "Script.gif");
	/**
	 * close, closeOthers and writeToFile read list.get(i) as the entry for tab i. For that reason,
	 * each add or remove must touch both collections at the same position.
	 */
	private static final LinkedList<ScriptItem> list = new LinkedList<ScriptItem>(); //顺序与root中的tab一致
	/**
	 * Runs once at class load and registers the strip's listeners: the right-click popup, the
	 * double-click layout change, scroll-into-view after moves, the parameter-table refresh on
	 * selection change, and the unsaved-changes marker on the tab title.
	 */
	static
	{
		root.addMouseListener//设置鼠标事件
		(
				new MouseAdapter()
				{
					@Override
					public void mouseClicked(MouseEvent e)
					{
						int iButton = e.getButton();
						if(iButton == MouseEvent.BUTTON3)//点击鼠标右键
						{
							int x = e.getX();
							int y = e.getY();
							// indexAtLocation gives -1 when the click falls on the strip but not
							// on a tab header.
							int index = root.indexAtLocation(x, y);
							if(index != -1)//必须点击了一个tab上面
							{
								JPopupMenu popupMenu = new JPopupMenu();
								
								JMenuItem miClose = new JMenuItem(StringManager.getSringById("GeneratorFrame.OpenScriptPane.Popupmenu.Close"));
								miClose.addActionListener(new ActionMenuItem_Close());
								popupMenu.add(miClose);
								
								JMenuItem miCloseOthers = new JMenuItem(StringManager.getSringById("GeneratorFrame.OpenScriptPane.Popupmenu.CloseOthers"));
								miCloseOthers.addActionListener(new ActionMenuItem_CloseOthers());
								popupMenu.add(miCloseOthers);
								
								JMenuItem miCloseAll = new JMenuItem(StringManager.getSringById("GeneratorFrame.OpenScriptPane.Popupmenu.CloseAll"));
								miCloseAll.addActionListener(new ActionMenuItem_CloseAll());
								popupMenu.add(miCloseAll);
								
								popupMenu.show(root, x, y);
								// After this, getSelectedIndex, which close and closeOthers in
								// this class read, points at the clicked tab even if another tab
								// was selected before.
								root.setSelectedIndex(index);//但要选中点击的tab
							}
						}
						else//左键
						{
							if(iButton == MouseEvent.BUTTON1 && e.getClickCount() == 2)//左键双击
							{
								GeneratorFrame.getInstance().adjustLayout();//调整窗口的界面
							}
						}
					}

				}
		);
		root.addComponentListener(new ComponentAdapter()
		{
			@Override
			public void componentMoved(ComponentEvent e)
			{
				//窗口移动后，重新检查选中的tab显示在视图中的位置.如果不在, 就滚动使其位于视图中
				Action action = root.getActionMap().get("scrollTabsForwardAction");
				if(action.isEnabled())//箭头按钮可用，说明有滚动tab在视图中,  所以才能对该tab进行处理
				{
					int index = root.getSelectedIndex();
					int rootWidth = root.getWidth();
					// The loop makes at most index+1 passes, and each pass may scroll one step
					// forward. A tab counts as visible when its right edge fits in the strip, e.g.
					// x=700 and width=80 in an 800-pixel strip give 780 <= 800 and stop. It also
					// counts as visible when the tab is at least as wide as the strip and starts
					// within the first 30 pixels.
					for(int i = 0; i <= index; ++i)
					{
						Rectangle rc = root.getBoundsAt(index);
						if(rc.x + rc.width <= rootWidth ||//该tab在向左滚动时
								rc.width >= rootWidth && rc.x < 30)//该tab在向右滚动且就是滚动tab在视图中的第一个脚本)
						{
							break;//那么该tab在视图之中了
						}
						else
						{//否则，向左滚动后重新检查
							action.actionPerformed(new ActionEvent(root, 
					                ActionEvent.ACTION_PERFORMED, ""));
						}
					}
				}
			}
		});
		root.addChangeListener(new ChangeListener()
		{
			public void stateChanged(ChangeEvent e)
			{	
				if(root.getWidth() > 0)//窗口靠拢时(这时只剩几像素了), refresh()不显示
				{
					// Each selection change re-runs this refresh while the strip has width.
					// readFromFile calls it once more itself for the case where the width is still
					// zero.
					ParameterTablePanel.refresh(false);
				}
			}
		});
		// Acts on the selected tab, not on whichever editor fired the event. The new value must be
		// a Boolean, since it is cast without a check.
		root.addPropertyChangeListener("NumberTextPane.textChanged", new PropertyChangeListener()
		{
			public void propertyChange(PropertyChangeEvent evt)//脚本内容/状态改变(字符序列变为了不一样)或保存后, 会引发属性改变
			{	
				int index = root.getSelectedIndex();
				if(index == -1)
				{
					return;
				}
				String title = root.getTitleAt(index);
				// Example: with title login.bsh, a true value gives login.bsh*, and a later false
				// value strips it back to login.bsh. The checks on the last character stop a
				// second asterisk from being added, or a real character from being removed.
				int len = title.length() - 1;
				char ch = title.charAt(len);
				if(((Boolean) evt.getNewValue()).booleanValue())
				{//修改或保存后, tab的标题会来回变换
					if(ch != '*')//脚本已修改，又没有*
					{
						root.setTitleAt(index, title + "*");
					}
				}
				else //脚本已被修改且被撤消到最初的状态（这时ntp.isChanged()变为了假）
				{
					if(ch == '*')//还有*，去掉它
					{
						root.setTitleAt(index, title.substring(0, len));
					}
				}
			}
		});

	}

	/**
	 * Never instantiated; all state and behaviour are static.
	 */
	private OpenScriptPane()
	{
		
	}
	
	public static JTabbedPane getTabbedPane()
	{
		return root;
	}
	
	/**
	 * If the project and script pair is already open, this only selects its tab. A file missing
	 * from the workspace makes it return silently. Otherwise it builds the editor, loads its text
	 * and parameter table, appends the tab and its ScriptItem, scrolls the tab into view and
	 * records the full path among the recent files.
	 */
	public static void addScript(String project, String script)
	{
		Iterator<ScriptItem> itr = list.iterator();
		while(itr.hasNext())
		{
			ScriptItem si = itr.next();
			if(si.getProject().equals(project) && si.getScript().equals(script))//工程名 + 脚本名相同, 说明在工作区树形控件中双击的脚本已经打开（包括当前激活的）
			{
				root.setSelectedComponent(si.getPane());//更新选中状态 ( 如果tab太多，有的可能在视图中不可见）
				return;
			}
		}
		// No separator is inserted after WorkspacePath, so the configured value must carry its own
		// trailing separator for this path to land inside the project folder.
		File f = new File(Manager_Config.getString("WorkspacePath") + project + File.separator + script);
		if(!f.exists())
		{
			return;
		}
		JTabbedPane pane = new JTabbedPane(JTabbedPane.BOTTOM);
		// Editing and parameter-table items are on only while nested tab 0, the script editor, is
		// selected; any other index turns them off.
		pane.addChangeListener(new ChangeListener()
		{
			public void stateChanged(ChangeEvent e)//切换tabPanel时
			{
				String[] items = {"Undo", "Redo", "FindReplace", "FindNext", "Cut", "Copy", "Paste", "CompleteWord", "CallScript", "CheckDatabase", "CheckFileText", "CheckExcelFile", "CheckRegex", "LoopParameterTable", "PrintToOutput", "GeneratorFrame.ParameterTablePanel.Reload", "GeneratorFrame.ParameterTablePanel.InsertFirstColumn", "GeneratorFrame.ParameterTablePanel.InsertLastColumn", "GeneratorFrame.ParameterTablePanel.DeleteFirstColumn", "GeneratorFrame.ParameterTablePanel.DeleteLastColumn", "GeneratorFrame.ParameterTablePanel.InsertFirstRow", "GeneratorFrame.ParameterTablePanel.InsertLastRow", "GeneratorFrame.ParameterTablePanel.DeleteFirstRow", "GeneratorFrame.ParameterTablePanel.DeleteLastRow", "GeneratorFrame.ParameterTablePanel.SortByAscent", "GeneratorFrame.ParameterTablePanel.SortByDescent"};
				if(pane.getSelectedIndex() == 0)//选中的tab是第一个，该tab是脚本
				{
					Manager_MenuItem.generator.enableThese_Only(items, true);
				}
				else//参数表
				{
					Manager_MenuItem.generator.enableThese_Only(items, false);
				}
			}
		});//设置监听器
		BreakpointsTextPane btp = new BreakpointsTextPane();
		ColoredStyledEditorKit csek = new ColoredStyledEditorKit();
		btp.setEditorKit(csek);
		// The font size is read at open time, so editors opened earlier keep their size.
		btp.setFont(new Font("monospaced", Font.PLAIN, Manager_Config.fontSize));
		btp.setName(project + File.separator + script.substring(0, script.length() - 4));//设置一个唯一的名称，4是因为".bsh".length()
		btp.loadText();//显示文件内容并保存起来
		btp.loadTable();//显示参数表
		btp.setOwner(root);
		setMenuToTextPane(btp);
		new CodeHelper(btp);
		// Tab 0 must hold the editor inside a JScrollPane, because refresh and doGetNumberTextPane
		// both reach the editor through component 0 of this pane.
		pane.addTab(StringManager.getSringById("GeneratorFrame.OpenScriptPane.Script"), new JScrollPane(btp));//第一个tab显示的是脚本本身
		// The title is the bare file name and the tooltip is project/script; renameProject and
		// renameScript update both in the same format.
		root.addTab(script, icon, pane, project + File.separator + script);
		root.setSelectedComponent(pane);//选中新添加的pane
		//新添加的tab若不在视图中, 就滚动使其位于视图中
		int rootWidth = root.getWidth();//标签面板的宽度
		if(rootWidth > 0)//第一次不必考虑. 因为还是空的
		{
			Action action = root.getActionMap().get("scrollTabsForwardAction");
			if(action.isEnabled())//箭头按钮可用，说明有滚动tab在视图中,  所以才能对该tab进行处理
			{
				int index = root.getTabCount() - 1;//新添加的tab总是最右边的
				// This is the same visibility test and bounded forward scrolling as the
				// componentMoved listener, applied to the last tab.
				for(int i = 0; i <= index; ++i)
				{
					Rectangle rc = root.getBoundsAt(index);
					if(rc.x + rc.width <= rootWidth ||//
							rc.width >= rootWidth && rc.x < 30)//目前的应该是在视图中的第一个脚本)
					{
						break;//那么该tab在视图之中了
					}
					else
					{//否则，向左滚动后重新检查
						action.actionPerformed(new ActionEvent(root, 
				                ActionEvent.ACTION_PERFORMED, ""));
					}
				}
			}
		}
		// The entry is appended right after root.addTab appended the tab, so the two share the
		// last position.
		ScriptItem newItem = new ScriptItem(project, script, pane);
		list.add(newItem);
		Manager_MenuItem.generator.offerToRecentFiles(Manager_Config.getString("WorkspacePath") + project + File.separator + script);
	}
	
	/**
	 * With delete false, this only closes the matching tab. With delete true it asks first, then
	 * deletes the .bsh file and its .xml, .xls, .log, .cap and .img siblings in that order. It
	 * stops at the first file FileUtil.deleteFile reports as failed; files already deleted stay
	 * deleted and the tab stays open. Returns false on cancel or failure, otherwise true,
	 * including when no tab matched.
	 */
	public static boolean removeScript(String project, String script, boolean delete)
	{
		String strProject;
		
		MainFrame mf = MainFrame.getInstance();
		if(delete && JOptionPane.showConfirmDialog(mf, StringManager.getSringById("sure to delete"), StringManager.getSringById("prompt.question"),JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION)
		{
			return false;
		}
		if(delete)//删除文件!
		{
			String tmp;
			File f;
			strProject = Manager_Config.getString("WorkspacePath") + project + File.separator;
			f = new File(strProject + script);//*.bsh
			if(FileUtil.deleteFile(f) == false)
			{
				JOptionPane.showMessageDialog(mf, StringManager.getSringById("delete script failed"), StringManager.getSringById("prompt.error"), JOptionPane.ERROR_MESSAGE);
				return false;
			}
			// Example: report.bsh becomes report, and the sibling names are built from that.
			tmp = script.substring(0, script.length() - 4);//除去.bsh的文件的名字
			f = new File(strProject + tmp + ".xml");//XML文件
			if(FileUtil.deleteFile(f) == false)
			{
				JOptionPane.showMessageDialog(mf, StringManager.getSringById("delete script failed"), StringManager.getSringById("prompt.error"), JOptionPane.ERROR_MESSAGE);
				return false;
			}
			f = new File(strProject + tmp + ".xls");//*xls文件
			if(FileUtil.deleteFile(f) == false)
			{
				JOptionPane.showMessageDialog(mf, StringManager.getSringById("delete script failed"), StringManager.getSringById("prompt.error"), JOptionPane.ERROR_MESSAGE);
				return false;
			}
			f = new File(strProject + tmp + ".log");//*log文件
			if(FileUtil.deleteFile(f) == false)
			{
				JOptionPane.showMessageDialog(mf, StringManager.getSringById("delete script failed"), StringManager.getSringById("prompt.error"), JOptionPane.ERROR_MESSAGE);
				return false;
			}
			f = new File(strProject + tmp + ".cap");//截图文件
			if(FileUtil.deleteFile(f) == false)
			{
				JOptionPane.showMessageDialog(mf, StringManager.getSringById("delete script failed"), StringManager.getSringById("prompt.error"), JOptionPane.ERROR_MESSAGE);
				return false;
			}
			f = new File(strProject + tmp + ".img");//图像识别文件
			if(FileUtil.deleteFile(f) == false)
			{
				JOptionPane.showMessageDialog(mf, StringManager.getSringById("delete script failed"), StringManager.getSringById("prompt.error"), JOptionPane.ERROR_MESSAGE);
				return false;
			}
		}
		// Only the first match is closed. root.remove takes the pane component, so the tab's
		// position does not matter here.
		Iterator<ScriptItem> itr = list.iterator();
		while(itr.hasNext())
		{
			ScriptItem si = itr.next();
			if(si.getProject().equals(project) && si.getScript().equals(script))
			{
				root.remove(si.getPane());
				itr.remove();
				break;
			}
		}
		
		return true;
	}
	
	/**
	 * Closes every open tab of the project, then, if delete is set and was confirmed, deletes the
	 * project folder. A failed folder delete only shows an error; the method returns false only
	 * when the confirmation is cancelled.
	 */
	public static boolean removeProject(String project, boolean delete)
	{
		MainFrame mf = MainFrame.getInstance();
		if(delete && JOptionPane.showConfirmDialog(mf, StringManager.getSringById("sure to delete"), StringManager.getSringById("prompt.question"),JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION)
		{
			return false;
		}
		Iterator<ScriptItem> itr = list.iterator();
		while(itr.hasNext())
		{
			ScriptItem si = itr.next();
			// Iterator.remove keeps the loop valid while entries are dropped, and removing each
			// pane by component keeps the tabs and the list in step.
			if(si.getProject().equals(project))//当前项目下的所有脚本
			{
				root.remove(si.getPane());
				itr.remove();
			}
		}
		if(delete)//删除文件!
		{
			File f = new File(Manager_Config.getString("WorkspacePath") + project);
			if(FileUtil.deleteFile(f) == false)
			{
				JOptionPane.showMessageDialog(mf, StringManager.getSringById("delete project failed"), StringManager.getSringById("prompt.error"), JOptionPane.ERROR_MESSAGE);
			}
		}
		return true;
	}
	
	//该方法改变项目下所有脚本的内容及UI显示: 数据及文件夹名, tab的内容和tip(这三项中，tip属于UI)
	public static String renameProject(String projectOld)
	{
		// Loops until a name is accepted and the folder is renamed, or until cancel, which returns
		// null and changes nothing. Empty names, names containing / or \, names of existing
		// folders and names for which File.renameTo fails each show an error and ask again.
		String projectNew = null;
		MainFrame mf = MainFrame.getInstance();

		while(true)
		{
			projectNew = JOptionPane.showInputDialog(mf, StringManager.getSringById("enter project name"));
			if(projectNew == null)//单击了"取消"按钮
			{
				return projectNew;
			}
			if(projectNew.length() == 0)
			{
				JOptionPane.showMessageDialog(mf, StringManager.getSringById("input cannot be empty"), StringManager.getSringById("prompt.error"), JOptionPane.ERROR_MESSAGE);//输入错误，重新命名
			}
			else
			{
				if(projectNew.indexOf('\\') != -1 || projectNew.indexOf('/') != -1)
				{
					JOptionPane.showMessageDialog(mf, StringManager.getSringById("cannot new multilevel folder"), StringManager.getSringById("prompt.error"), JOptionPane.ERROR_MESSAGE);
				}
				else
				{
					File fOld = new File(Manager_Config.getString("WorkspacePath") + projectOld);
					File fNew = new File(Manager_Config.getString("WorkspacePath") + projectNew);
					if(fNew.exists())
					{
						JOptionPane.showMessageDialog(mf, StringManager.getSringById("folder has existed"), StringManager.getSringById("prompt.error"), JOptionPane.ERROR_MESSAGE);
					}
					else
					{
						if(!fOld.renameTo(fNew))
						{
							JOptionPane.showMessageDialog(mf, StringManager.getSringById("input not match folder rule"), StringManager.getSringById("prompt.error"), JOptionPane.ERROR_MESSAGE);
						}
						else//成功重新命名了，退出循环
						{
							break;
						}
					}
				}
			}
		}
		//修改List和tab中项目的显示
		Iterator<ScriptItem> itr = list.iterator();
		// i advances for every entry, matched or not, so it stays the tab index of the current
		// entry. Only tooltips change, because tab titles show script names alone.
		int i = 0;
		while(itr.hasNext())
		{
			ScriptItem si = itr.next();
			if(si.getProject().equals(projectOld))
			{
				si.setProject(projectNew);
				si.refresh();
				root.setToolTipTextAt(i, projectNew + File.separator + si.getScript());
			}
			++i;
		}
		return projectNew;
	}
	
	//该方法改变指定项目下指定脚本的内容及UI显示: 数据及文件名, tab的内容和tip(这三项中，tip属于UI), 必须遇到一个就立刻修改
	public static String renameScript(String project, String scriptOld)
	{
		// Same prompt loop as renameProject. The name must also be a letter or underscore followed
		// by word characters: test_1 passes, while 1test or my-test fail. The .bsh suffix is
		// added, so the returned value is the full file name, such as test_1.bsh, or null on
		// cancel.
		String scriptNew = null;
		MainFrame mf = MainFrame.getInstance();

		while(true)
		{
			scriptNew = JOptionPane.showInputDialog(mf, StringManager.getSringById("enter script name"));
			if(scriptNew == null)//单击了"取消"按钮
			{
				return scriptNew;
			}
			if(scriptNew.length() == 0)
			{
				JOptionPane.showMessageDialog(mf, StringManager.getSringById("input cannot be empty"), StringManager.getSringById("prompt.error"), JOptionPane.ERROR_MESSAGE);//输入错误，重新命名
			}
			else
			{
				if(scriptNew.indexOf('\\') != -1 || scriptNew.indexOf('/') != -1)
				{
					JOptionPane.showMessageDialog(mf, StringManager.getSringById("cannot new multilevel folder"), StringManager.getSringById("prompt.error"), JOptionPane.ERROR_MESSAGE);
				}
				else
				{
					if(!scriptNew.matches("^[a-zA-Z_][\\w_]*"))
					{
						JOptionPane.showMessageDialog(mf, StringManager.getSringById("input not match script rule"), StringManager.getSringById("prompt.error"), JOptionPane.ERROR_MESSAGE);
						continue;
					}
					
					File fJavaOld;
					File fJavaNew;
					File fXmlOld;
					File fXmlNew;
					File fExcelOld;
					File fExcelNew;
					File fCapOld;
					File fCapNew;
					File fLogOld;
					File fLogNew;
					File fImgOld;
					File fImgNew;
					
					String projPath = Manager_Config.getString("WorkspacePath") + project + File.separator;
					scriptNew += ".bsh";
					fJavaOld = new File(projPath + scriptOld);
					fJavaNew = new File(projPath + scriptNew);
					
					// Both strip the four-character suffix; because scriptNew was just given .bsh,
					// strTmpNew is the typed name again.
					String strTmpOld = scriptOld.substring(0, scriptOld.length() - 4);
					String strTmpNew = scriptNew.substring(0, scriptNew.length() - 4);
					
					fExcelOld = new File(projPath + strTmpOld + ".xls");
					fExcelNew = new File(projPath + strTmpNew + ".xls");
					fXmlOld = new File(projPath + strTmpOld + ".xml");
					fXmlNew = new File(projPath + strTmpNew + ".xml");
					fCapOld = new File(projPath + strTmpOld + ".cap");
					fCapNew = new File(projPath + strTmpNew + ".cap");
					fLogOld = new File(projPath + strTmpOld + ".log");
					fLogNew = new File(projPath + strTmpNew + ".log");
					fImgOld = new File(projPath + strTmpOld + ".img");
					fImgNew = new File(projPath + strTmpNew + ".img");
					
					// The rename runs only when none of the six target names is taken.
					if(fJavaNew.exists() || fExcelNew.exists() || fXmlNew.exists() || fCapNew.exists() || fLogNew.exists() || fImgNew.exists())//文件的名字要同时能够改
					{
						JOptionPane.showMessageDialog(mf, StringManager.getSringById("script has existed"), StringManager.getSringById("prompt.error"), JOptionPane.ERROR_MESSAGE);
					}
					else
					{
						// Each old file that exists is renamed in turn, and missing ones are
						// skipped. Short-circuit evaluation stops at the first failed rename,
						// after which an error is shown and the name is asked for again; files
						// renamed before that keep their new names.
						if(fJavaOld.exists() && !fJavaOld.renameTo(fJavaNew) || fExcelOld.exists() && !fExcelOld.renameTo(fExcelNew) || fXmlOld.exists() && !fXmlOld.renameTo(fXmlNew) || fCapOld.exists() && !fCapOld.renameTo(fCapNew) || fLogOld.exists() && !fLogOld.renameTo(fLogNew) || fImgOld.exists() && !fImgOld.renameTo(fImgNew)|| fImgOld.exists() && !fImgOld.renameTo(fImgNew))//重新命名失败
						{
							JOptionPane.showMessageDialog(mf, StringManager.getSringById("input not match script rule"), StringManager.getSringById("prompt.error"), JOptionPane.ERROR_MESSAGE);
						}
						else//成功重新命名了，退出循环
						{
							break;
						}
					}
				}
			}
		}

		//修改List和tab中项目的显示
		Iterator<ScriptItem> itr = list.iterator();
		// Only the first match changes. i tracks its tab index, so the title and tooltip of that
		// same tab are updated.
		int i = 0;
		while(itr.hasNext())
		{
			ScriptItem si = itr.next();
			if(si.getProject().equals(project) && si.getScript().equals(scriptOld))
			{
				si.setScript(scriptNew);
				si.refresh();
				root.setTitleAt(i, scriptNew);
				root.setToolTipTextAt(i, project + File.separator + scriptNew); 
				break;
			}
			++i;
		}
		return scriptNew;
	}
	
	public static void close()
	{
		// Passing true yields an editor only while the selected tab shows its script, and the
		// unsaved-changes prompt depends on that editor.
		NumberTextPane ntp = getNumberTextPaneOfSelected(true);
		if(ntp != null && ntp.isChanged())
		{
			if(JOptionPane.showConfirmDialog(MainFrame.getInstance(), StringManager.getSringById("script not saved, sure to close"), StringManager.getSringById("prompt.question"), JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION)
			{
				return;
			}
		}
		int index = root.getSelectedIndex();
		if(index != -1)
		{
			// root and list are trimmed at the same index, relying on the two staying aligned.
			root.remove(index);
			list.remove(index);
		}
	}
	
	/**
	 * Asks once if any open editor has unsaved changes; on cancel it returns false and everything
	 * stays open. removeAll goes through removeTabAt, so the menu items turn off once the last tab
	 * is gone.
	 */
	public static boolean closeAll()
	{
		if(existUnsavedScript() && JOptionPane.showConfirmDialog(MainFrame.getInstance(), StringManager.getSringById("script not saved, sure to close"), StringManager.getSringById("prompt.question"), JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION)
		{
			return false;
		}
		root.removeAll();
		list.clear();
		return true;
	}
	
	public static void closeOthers()
	{
		int iSel = root.getSelectedIndex();
		// Walks from the last tab down, so removing tab i leaves the lower indexes still to visit,
		// and the saved iSel, unchanged. Each unsaved tab gets its own confirmation, and declining
		// keeps that tab. A tab whose editor is not found stays open.
		for(int i = root.getTabCount() - 1; i >= 0; --i)
		{
			if(i != iSel)
			{
				NumberTextPane ntp = getNumberTextPaneByIndex(i);
				if(ntp != null)
				{
					if(!ntp.isChanged() || JOptionPane.showConfirmDialog(MainFrame.getInstance(), StringManager.getSringById("script not saved, sure to close"), StringManager.getSringById("prompt.question"), JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION)
					{
						root.remove(i);
						list.remove(i);
					}
				}
			}
		}
	}
	
	//------------------------辅助方法  ↓-----------------------------
	private static NumberTextPane doGetNumberTextPane(JTabbedPane pane, boolean needShow)//取得第一个tab中的脚本面板（而不是参数表)
	{
		// Walks pane tab 0, then its first child viewport, then the viewport's view, and returns
		// null at any step whose type does not match. needShow true also returns null when a
		// nested tab other than 0 is selected. The scroll pane and viewport must be exactly those
		// classes, while the view may be any NumberTextPane subtype such as BreakpointsTextPane.
		if(pane == null)
		{
			return null;
		}
		if(needShow && pane.getSelectedIndex() != 0)//指明了要求参数是选中的，但选的恰巧不是脚本
		{
			return null;
		}
		JComponent component = (JComponent) pane.getComponentAt(0);
		if(!component.getClass().equals(JScrollPane.class))
		{
			return null;
		}
		component = (JComponent) component.getComponent(0);
		if(!component.getClass().equals(JViewport.class))
		{
			return null;
		}
		Component numberTextPane = ((JViewport)component).getView();
		if(!(numberTextPane instanceof NumberTextPane))
		{
			return null;
		}
		return(NumberTextPane) numberTextPane;
	}
	//根据指定编号的标签页获取其中的代码文本框
	private static NumberTextPane getNumberTextPaneByIndex(int index)
	{
		// index must be a valid tab index; root.getComponentAt throws for anything else.
		return doGetNumberTextPane((JTabbedPane) root.getComponentAt(index), false);
	}
	//返回当前选中的标签页中的脚本
	public static NumberTextPane getNumberTextPaneOfSelected(boolean bShow)
	{
		// Returns null when no tab is open, since getSelectedComponent is then null.
		return doGetNumberTextPane((JTabbedPane) root.getSelectedComponent(), bShow);
	}
	public static void setSelectedIndex(int index)
	{
		root.setSelectedIndex(index);
	}
	//------------------------辅助方法  ↑-----------------------------
	
	public static String getScriptOfSelected()
	{
		// Finds the entry by pane identity, not by index, and returns an empty string when nothing
		// is selected or no entry matches.
		JTabbedPane pane = (JTabbedPane) root.getSelectedComponent();
		if(pane == null)
		{	
			return "";
		}
		Iterator<ScriptItem> itr = list.iterator();
		while(itr.hasNext())
		{
			ScriptItem si = itr.next();
			if(si.getPane() == pane)
			{
				return si.getScript();
			}
		}
		return "";//没有找到对应的脚本
	}
	
	public static String getProjectOfSelected()
	{
		// Same identity lookup as getScriptOfSelected, returning the project instead.
		JTabbedPane pane = (JTabbedPane) root.getSelectedComponent();
		if(pane == null)
		{
			return "";
		}
		Iterator<ScriptItem> itr = list.iterator();
		while(itr.hasNext())
		{
			ScriptItem si = itr.next();
			if(si.getPane() == pane)
			{
				return si.getProject();
			}
		}
		return "";//没有找到对应的工程
	}
	
	public static String getProjectOfSelectedSaveAs()
	{
		// Returns the project of the first entry, in tab order, whose pane is not the selected
		// one. Example: tabs A/x, B/y and A/z with B/y selected give A. With one tab or none it
		// returns an empty string.
		JTabbedPane pane = (JTabbedPane) root.getSelectedComponent();
		if(pane == null)
		{
			return "";
		}
		Iterator<ScriptItem> itr = list.iterator();
		while(itr.hasNext())
		{
			ScriptItem si = itr.next();
			if(si.getPane() != pane)//查找不是自己的另一个
			{
				return si.getProject();
			}
		}
		return "";//只有一个tbp
	}
	
	//设置脚本文本面板的右键菜单的方法
	private static void setMenuToTextPane(NumberTextPane ntp)
	{
		// A fresh popup, with new icons and action instances, is built on every right-button
		// release, so its labels come from StringManager at the time of the click. Undo and Redo
		// come first, the shared edit items from CommonEditMenuUtil sit between separators, and
		// the script insertion items follow; the popup opens at the click point in the editor.
		MouseAdapter mouseAdapter = 
			new MouseAdapter()
			{
				@Override
				public void mouseReleased(MouseEvent e)
				{
					if(e.getButton() == MouseEvent.BUTTON3)//单击鼠标右键
					{
						JPopupMenu popupMenu = new JPopupMenu();
						
						ImageIcon iconUndo = new ImageIcon(resPath + "Undo.gif");
						JMenuItem mntmUndo = new JMenuItem(StringManager.getSringById("GeneratorFrame.OpenScriptPane.TextPane.Undo") + "   Ctrl-Z", iconUndo);
						mntmUndo.addActionListener(new ActionMenuItem_Undo());
						popupMenu.add(mntmUndo);
						
						ImageIcon iconRedo = new ImageIcon(resPath + "Redo.gif");
						JMenuItem mntmRedo = new JMenuItem(StringManager.getSringById("GeneratorFrame.OpenScriptPane.TextPane.Redo") + "   Ctrl-Y", iconRedo);
						mntmRedo.addActionListener(new ActionMenuItem_Redo());
						popupMenu.add(mntmRedo);
						
						popupMenu.addSeparator();
						
						CommonEditMenuUtil.createPopupMenu(popupMenu);

						popupMenu.addSeparator();
						
						ImageIcon iconCompleteWord = new ImageIcon(resPath + "CompleteWord.gif");
						JMenuItem mntmCompleteWord = new JMenuItem(StringManager.getSringById("GeneratorFrame.OpenScriptPane.TextPane.CompleteWord"), iconCompleteWord);
						mntmCompleteWord.addActionListener(new ActionMenuItem_CompleteWord());
						popupMenu.add(mntmCompleteWord);
						
						ImageIcon iconCallScript = new ImageIcon(resPath + "CallScript.gif");
						JMenuItem mntmCallScript = new JMenuItem(StringManager.getSringById("GeneratorFrame.OpenScriptPane.TextPane.CallScript"), iconCallScript);
						mntmCallScript.addActionListener(new ActionMenuItem_CallScript());
						popupMenu.add(mntmCallScript);
						
						ImageIcon iconCheckDatabase = new ImageIcon(resPath + "CheckDatabase.gif");
						JMenuItem mntmCheckDatabase = new JMenuItem(StringManager.getSringById("GeneratorFrame.OpenScriptPane.TextPane.CheckDatabase"), iconCheckDatabase);
						mntmCheckDatabase.addActionListener(new ActionMenuItem_CheckDatabase());
						popupMenu.add(mntmCheckDatabase);
						
						ImageIcon iconCheckFileText = new ImageIcon(resPath + "CheckFileText.gif");
						JMenuItem mntmCheckFileText = new JMenuItem(StringManager.getSringById("GeneratorFrame.OpenScriptPane.TextPane.CheckFileText"), iconCheckFileText);
						mntmCheckFileText.addActionListener(new ActionMenuItem_CheckFileText());
						popupMenu.add(mntmCheckFileText);
						
						ImageIcon iconCheckExcelFile = new ImageIcon(resPath + "CheckExcelFile.gif");
						JMenuItem mntmCheckExcelFile = new JMenuItem(StringManager.getSringById("GeneratorFrame.OpenScriptPane.TextPane.CheckExcelFile"), iconCheckExcelFile);
						mntmCheckExcelFile.addActionListener(new ActionMenuItem_CheckExcelFile());
						popupMenu.add(mntmCheckExcelFile);
						
						ImageIcon iconCheckRegex = new ImageIcon(resPath + "CheckRegex.gif");
						JMenuItem mntmCheckRegex = new JMenuItem(StringManager.getSringById("GeneratorFrame.OpenScriptPane.TextPane.CheckRegex"), iconCheckRegex);
						mntmCheckRegex.addActionListener(new ActionMenuItem_CheckRegex());
						popupMenu.add(mntmCheckRegex);
						
						ImageIcon iconLoopParameterTable = new ImageIcon(resPath + "LoopParameterTable.gif");
						JMenuItem mntmLoopParameterTable = new JMenuItem(StringManager.getSringById("GeneratorFrame.OpenScriptPane.TextPane.LoopParameterTable"), iconLoopParameterTable);
						mntmLoopParameterTable.addActionListener(new ActionMenuItem_LoopParameterTable());
						popupMenu.add(mntmLoopParameterTable);
						
						ImageIcon iconPrintToOutput = new ImageIcon(resPath + "PrintToOutput.gif");
						JMenuItem mntmPrintToOutput = new JMenuItem(StringManager.getSringById("GeneratorFrame.OpenScriptPane.TextPane.PrintToOutput"), iconPrintToOutput);
						mntmPrintToOutput.addActionListener(new ActionMenuItem_PrintToOutput());
						popupMenu.add(mntmPrintToOutput);
	
						popupMenu.show(ntp, e.getX(), e.getY());
					}
				}
			};
		ntp.addMouseListener(mouseAdapter);
	}

	public static void writeToFile()
	{
		// Writes an OpenScript root whose projectSelected and scriptSelected attributes name the
		// selected tab, with one Script child per tab in tab order carrying project and name. With
		// no tabs, both attributes are empty strings and there are no children. Errors are printed
		// and shown in a dialog, not thrown.
		Document doc = DocumentHelper.createDocument();
		Element domRoot = doc.addElement("OpenScript");
		ScriptItem si;
		int count = root.getTabCount();
		if(count != 0)
		{
			// Takes the entry at the selected tab index, which depends on the list and the tabs
			// sharing one order.
			si = list.get(root.getSelectedIndex());
			domRoot.addAttribute("projectSelected", si.getProject());
			domRoot.addAttribute("scriptSelected", si.getScript());
			for(int i = 0; i < count; ++i)
			{
				Element ele = domRoot.addElement("Script");
				si = list.get(i);
				ele.addAttribute("project", si.getProject());
				ele.addAttribute("name", si.getScript());
			}
		}
		else
		{
			domRoot.addAttribute("projectSelected", "");
			domRoot.addAttribute("scriptSelected", "");
		}
		XMLWriter writer = null;
		try
		{
			writer = new XMLWriter(new FileOutputStream(Manager_Config.getString("WorkspacePath") + "OpenScript.cfg"));
			writer.write(doc);
		}
		catch(IOException e)
		{
			e.printStackTrace();
			JOptionPane.showMessageDialog(MainFrame.getInstance(), e, "error", JOptionPane.ERROR_MESSAGE);
		}
		finally
		{
			try
			{
				// The writer is closed in finally even when writing failed, and a close error is
				// reported the same way as a write error.
				if(writer != null)
				{
					writer.close();
				}
			}
			catch(IOException e)
			{
				e.printStackTrace();
				JOptionPane.showMessageDialog(MainFrame.getInstance(), e, "error", JOptionPane.ERROR_MESSAGE);
			}
		} 
	}
	
	public static void readFromFile()
	{
		// Reopens the scripts listed in OpenScript.cfg through ProjectTree.openRecentFiles in file
		// order, then selects the one saved as selected. A missing file returns silently, and a
		// parse error is printed and shown. Failures while setting reader features are only
		// printed, and parsing still goes on.
		String strWorkspacePath = Manager_Config.getString("WorkspacePath");
		String cfgFile = strWorkspacePath + "OpenScript.cfg";
		File f = new File(cfgFile);
		if(!f.exists())
		{
			return;
		}
		// 创建一个SAXReader对象  
		SAXReader saxr = new SAXReader();  
		try
		{
			// 不解析外部实体和外部DTD
			saxr.setFeature("http://xml.org/sax/features/external-general-entities", false);
			saxr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			saxr.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		}
		catch(SAXException e)
		{
			e.printStackTrace();
		}
		try
		{
			// 用来存放解析的xml文档的Document对象  
			Document doc = saxr.read(f);
			// 给根节点实例化  
			Element domRoot = doc.getRootElement();  
			String projectSelected = "";
			String scriptSelected = "";
			boolean bSelected = false;
			// index counts successful opens before the selected entry is matched, which equals its
			// tab position when each successful open appends one tab. Example: entries a, b (gone)
			// and c with c selected; a opens (index 1), b fails (stays 1), c opens and matches, so
			// tab 1 is selected.
			int index = 0;
			//并重新打开相应的脚本和参数表
			projectSelected = domRoot.attributeValue("projectSelected");
			scriptSelected = domRoot.attributeValue("scriptSelected");
			Iterator itr = domRoot.elementIterator();
			while(itr.hasNext())
			{
				Element ele = (Element) itr.next();
				String projectName = ele.attributeValue("project");
				String scriptName = ele.attributeValue("name");
				boolean bOpen = ProjectTree.openRecentFiles(projectName, scriptName);
				//要打开的工程和脚本(上次退出前选中的）可能已经被删除
				if(projectSelected.equals(projectName) && scriptSelected.equals(scriptName) && bOpen)
				{
					bSelected = true;
				}
				if(!bSelected && bOpen)//上次退出前选中的脚本还没有被打开
				{
					++index;
				}
			}
			if(bSelected)
			{
				root.setSelectedIndex(index);
			}
			// The tabs were added before layout, so the change listener skipped the table refresh.
			ParameterTablePanel.refresh(false);
		}
		catch(DocumentException e)
		{
			e.printStackTrace();
			JOptionPane.showMessageDialog(MainFrame.getInstance(), e, "error", JOptionPane.ERROR_MESSAGE);
		}
	}
	//录制和update后将内容显示在第一个tab里
	public static void setRecordedResult(String text, boolean bInsertAtCaretPosition)
	{
		// Switches the selected script's nested pane to its editor, then inserts the text at the
		// caret or replaces all of it, and saves through the Save menu item. With no tab open,
		// nothing happens.
		JTabbedPane pane = (JTabbedPane) root.getSelectedComponent();
		if(pane == null)//没有打开的脚本
		{
			return;
		}
		// Selecting tab 0 first lets getNumberTextPaneOfSelected(true) pass its check that the
		// editor is the selected nested tab.
		pane.setSelectedIndex(0);//选中第1个tab
		BreakpointsTextPane ntp = (BreakpointsTextPane) getNumberTextPaneOfSelected(true);
		if(ntp == null)
		{
			return;//当前就是参数表，录制和update什么也不干
		}
		else
		{
			if(bInsertAtCaretPosition)
			{
				ntp.insertLineAtCaretPosition(text);
			}
			else
			{
				ntp.setText(text);
			}
			ntp.repaint();
			clickSaveMenuItem();//保存
		}
	}
	
	//是否存在未保存的脚本
	public static boolean existUnsavedScript()
	{
		// Checks each tab's editor whichever nested tab is showing, and stops at the first with
		// unsaved changes. With no tabs it returns false.
		NumberTextPane ntp;
		boolean b = false;
		int count = root.getTabCount();
		for(int i = 0; i < count; ++i)
		{
			ntp = getNumberTextPaneByIndex(i);
			if(ntp != null && ntp.isChanged())
			{
				b = true;
				break;
			}
		}
		return b;
	}
	
	public static void clickSaveMenuItem()
	{
		//getItemById("Save")获取的是一个菜单项或一个工具按钮
		Set<JComponent> set = Manager_MenuItem.generator.getItemById("Save");//获取保存菜单
		Iterator<JComponent> itrSet = set.iterator();
		JComponent cmp = itrSet.next();
		cmp.setEnabled(true);//执行这行+下行, 保存才会动作
		((AbstractButton)cmp).doClick();//模拟单击
	}
	
	/**
	 * Saves the selected script first if it has unsaved changes, then compiles it against three
	 * jars in the lib folder under the working directory plus the project folder. A nonzero
	 * compiler result writes a timestamp, the failure message and the compiler output to the
	 * output area and returns false. Success clears that area and returns true. No selected tab,
	 * or no editor found, returns false without compiling.
	 */
	public static boolean compileScriptOfSelected()//编译所选中的工程和脚本
	{
		int index = root.getSelectedIndex();
		if(index == - 1)
		{
			return false;
		}
		NumberTextPane ntp = getNumberTextPaneByIndex(index);
		if(ntp == null)//未打开脚本，就不用编译了...
		{
			return false;
		}
		ntp.requestFocusInWindow();
		if(ntp.isChanged())//尚未保存时，要保存！
		{
			clickSaveMenuItem();
		}
		//把该项目的路径也作为ClassPath提供给编译器
		String strLib = System.getProperty("user.dir") + File.separator + "lib" + File.separator;
		String strSourcePath = Manager_Config.getString("WorkspacePath") + getProjectOfSelected();
		String strFile = strSourcePath + File.separator + getScriptOfSelected();
		// The classpath is joined with the platform's path separator, and the project directory
		// is the last entry so classes in the same project resolve.
		String strClassPath = strLib + "dom4j-1.6.1.jar" + File.pathSeparator
				+ strLib + "IxvavexUtil.jar" + File.pathSeparator
				+ strLib + "AutoRunnerKernel.jar" + File.pathSeparator
				+ strSourcePath;//结尾为工程目录

		StringWriter sw = new StringWriter();	
		// sw collects the compiler's messages so that they can be shown when compilation fails.
		if(CompilerUtil.compile(strSourcePath, strClassPath, strFile, new PrintWriter(sw)) != 0)//编译失败
		{
			String strInfo = new Date().toString() + "\n"
					+ StringManager.getSringById("compile failed") + "\n" 
					+ sw;
			GeneratorFrame.getInstance().setTextToOutput(strInfo);//显示编译错误信息
			return false;
		}
		else
		{//清空output
			GeneratorFrame.getInstance().setTextToOutput("");
		}
		return true;
	}
}

/*
 * Runs a recording session on a background thread. startRecord stores the session parameters,
 * obtains the JNI recorder service and starts run. run hides the parent window, shows this
 * always-on-top log window and starts the native recorder. It then polls the recorder for XML
 * command strings every 200 ms, echoes each one as a 'pr.' line and routes it into an
 * ObjectRepository, until the stop button clears the shared recording flag. Afterwards it stops
 * the recorder, restores the windows, writes Repository.xml and passes the collected text to
 * OpenScriptPane.
 */
package com.ixvavex.performancerunner.generator.gui;

import com.ixvavex.performancerunner.jni.JniService;
import com.ixvavex.performancerunner.mainframe.gui.Manager_Config;
import com.ixvavex.performancerunner.objectrepository.ElementCommand;
import com.ixvavex.performancerunner.objectrepository.ObjectCommand;
import com.ixvavex.performancerunner.objectrepository.ObjectElementBase;
import com.ixvavex.performancerunner.objectrepository.ObjectRepository;
import com.ixvavex.util.FileUtil;
import com.ixvavex.util.StringManager;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Frame;
import java.awt.GraphicsConfiguration;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JToolBar;

import org.dom4j.Element;

public class DlgRecord extends JDialog implements Runnable
{
	private static final long serialVersionUID = 1L;

	/**
	 * Shared instance; the window is only hidden between sessions, so the same dialog is reused.
	 */
	private static DlgRecord self = null;

	private boolean newRecord = true; // 如果是true则录制全部命令，否则追加录制
	private boolean recordWhenStart;	// 录制开始时是否即开始录制命令。
	private String protocol;
	private String program;
	private String argument;
	private String exename;
	private String path;

	/**
	 * Written by the event thread (stopRecord) and read by the recording thread's loop, so it is
	 * volatile.
	 */
	private volatile boolean recording;

	private JTextArea textArea = new JTextArea();
	private JniService jniService = null;
	private String resPath = Manager_Config.getString("ResourcePath");
	/**
	 * Fields rather than locals because run resets which of the two is enabled at the start of
	 * every session.
	 */
	private JButton btnPause = new JButton(new ImageIcon(resPath + "PauseRecord.gif"));
	private JButton btnContinue = new JButton(new ImageIcon(resPath + "ContinueRecord.gif"));

	/**
	 * 方法说明：获取此类的唯一实例。
	 * 输入参数：@param owner	父窗体
	 * 输出参数：
	 * 返回类型：DlgRecord
	 */
	public static DlgRecord getInstance(Frame owner)
	{
		if (self == null)
		{
			self = new DlgRecord(owner);
		}
		return self;
	}

	/**
	 * 方法说明：默认构造方法。
	 * 输入参数：
	 * 输出参数：
	 * 返回类型：
	 */
	private DlgRecord() {
		init();
	}

	/**
	 * 构造方法。
	 * 输入参数：@param owner	父窗体
	 * 输出参数：
	 * 返回类型：
	 */
	private DlgRecord(Frame owner) {
		super(owner);

		init();
	}

	/**
	 * 方法说明：对此类的一些变量进行初始化。
	 * 输入参数：
	 * 输出参数：
	 * 返回类型：void
	 */
	private void init()
	{
		this.setTitle(StringManager.getSringById("DlgRecord.Title"));

		JToolBar toolBar = new JToolBar();
		toolBar.setFloatable(false);

		JButton btnStop = new JButton(new ImageIcon(resPath + "StopRecord.gif"));
		btnStop.setToolTipText(StringManager.getSringById("DlgRecord.StopRecord"));
		toolBar.add(btnStop);
		
		btnPause.setToolTipText(StringManager.getSringById("DlgRecord.PauseRecord"));		
		toolBar.add(btnPause);
		
		btnContinue.setToolTipText(StringManager.getSringById("DlgRecord.ContinueRecord"));		
		toolBar.add(btnContinue);

		btnStop.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				stopRecord();
			}
		});
		
		btnPause.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				pauseContinueRecord();
				// Pause and continue call the same native toggle, so swapping which button is
				// enabled keeps the buttons in step with that toggle.
				btnPause.setEnabled(false);
				btnContinue.setEnabled(true);
			}
		});
		
		btnContinue.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				pauseContinueRecord();
				btnPause.setEnabled(true);
				btnContinue.setEnabled(false);
			}
		});

		textArea.setEditable(false);

		Container cnt = getContentPane();
		cnt.setLayout(new BorderLayout());
		cnt.add(toolBar, BorderLayout.NORTH);
		cnt.add(new JScrollPane(textArea), BorderLayout.CENTER);

		// Places the window in the bottom-right corner of the usable screen area: on a 1920x1080
		// screen with a 40-pixel bottom inset the area is 1920x1040, so the 600x350 window goes to
		// x=1320, y=690.
		GraphicsConfiguration gc = this.getGraphicsConfiguration();
		Rectangle rc = gc.getBounds();
		Insets insets = Toolkit.getDefaultToolkit().getScreenInsets(gc);
		rc.x += insets.left;
		rc.y += insets.top;
		rc.width -= insets.left + insets.right;
		rc.height -= insets.top + insets.bottom;

		int iWidth = 600, iHeight = 350;
		setBounds(rc.x + rc.width - iWidth, rc.y + rc.height - iHeight, iWidth, iHeight);

		// The window close button does nothing; a session ends only when the stop button clears
		// recording.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		setResizable(false);
		setAlwaysOnTop(true);
		setVisible(false);
	}

	/**
	 * 方法说明：录制线程：启动录制，循环取得录制的命令，停止后写对象库并输出录制结果。
	 * 输入参数：
	 * 输出参数：
	 * 返回类型：void
	 */
	public void run()
	{
		// The same recordWhenStart value is passed to doRecorder below, so the enabled button
		// matches whether command capture begins right away or waits for continue.
		if (recordWhenStart)
		{
			btnPause.setEnabled(true);
			btnContinue.setEnabled(false);
		}
		else
		{
			btnPause.setEnabled(false);
			btnContinue.setEnabled(true);
		}
		textArea.setText("");

		// The parent window stays hidden for the whole session and is shown again after the
		// polling loop ends.
		Container ctnParent = getParent();
		ctnParent.setVisible(false);
		setVisible(true);

		ObjectRepository repository = new ObjectRepository();
		TreeMap<Integer, String> mapHide = new TreeMap<Integer, String>();

		// The project comes from the script currently selected in OpenScriptPane; the workspace
		// path is concatenated directly, so it needs a trailing separator.
		String strProjectPath = Manager_Config.getString("WorkspacePath") + OpenScriptPane.getProjectOfSelected() + File.separator;
		String strRecordPath = strProjectPath + "Record";
		String strRepositoryFile = strRecordPath + File.separator + "Repository.xml";

		StringBuilder textHide = new StringBuilder();

		boolean bHttp = protocol.equals("Http");

		int iStartIndex = 0;
		// A new recording deletes the whole Record folder and recreates it; appending instead
		// reads the existing repository and continues after it, e.g. a return value of 4 gives a
		// start index of 5 for doRecorder.
		if (newRecord)
		{
			FileUtil.deleteFile(strRecordPath);
			File f = new File(strRecordPath);
			if (!f.exists())
			{
				f.mkdir();
			}
		}
		else
		{
			iStartIndex = repository.readFromFile(strRepositoryFile, false) + 1;
		}

		if (jniService.doRecorder(protocol,
				program,
				argument,
				exename,
				path,
				strProjectPath,
				iStartIndex,
				recordWhenStart) != 0)
		{
			// A non-zero result clears the flag, so the polling loop is skipped, but stopRecorder
			// still runs and the repository is still written.
			recording = false;
		}

		try
		{
			// A 100 ms pause before the first poll; an interrupt here is only printed and the
			// session continues.
			Thread.sleep(100);
		}
		catch (InterruptedException e)
		{
			e.printStackTrace();
		}

		// 取得录制的命令
		try
		{
			while (recording)
			{
				// A null result means no command is pending; the loop just sleeps and polls again.
				String strXml = jniService.getRecordString();
				if (strXml != null)
				{
					ElementCommand ec = new ElementCommand(strXml);

					Element dom_element = ec.getDOM_Element();
					Element dom_command = ec.getDOM_Command();

					ObjectElementBase oe = new ObjectElementBase(dom_element);
					ObjectCommand oc = new ObjectCommand(dom_command, ec.getProtocol());
					oc.fillElement(oe.getFullName());

					String curTotalCmdContent = "pr."
							+ oc.getContent() + "\n";

					if (curTotalCmdContent.length() > 1)
					{
						textArea.append(curTotalCmdContent);

						// 总是滚动到最下方
						textArea.setCaretPosition(textArea.getDocument()
								.getLength());
					}

					// HTTP commands are collected by their decoded index and added to the
					// repository after stopping, in ascending index order. As for the other
					// protocols, an element with an empty index is not added.
					if (bHttp)
					{
						// Http协议，按照Index顺序输出命令文本
						if (oe.getIndex().length() > 0)
						{
							// A repeated index keeps only the last XML received for it.
							mapHide.put(Integer.decode(oe.getIndex()), strXml);
						}
					}
					else
					{
						// 非Http协议，按照命令顺序输出命令文本
						if (oe.getIndex().length() > 0)
						{
							// 写对象库

							repository.add(strXml);
						}

						// Non-HTTP text is collected as each command arrives, whether or not it
						// was added to the repository, and each entry is followed by a blank line.
						textHide.append(curTotalCmdContent + "\n");
					}
				}

				// 延时
				Thread.sleep(200);
			}
		}
		catch (InterruptedException e)
		{
			e.printStackTrace();
		}

		// Reached when the loop ends, either because the flag was cleared or because a sleep was
		// interrupted; the returned string is appended last to the result text.
		String strCloseSocket = jniService.stopRecorder();

		ctnParent.setVisible(true);
		setVisible(false);

		// Http协议，按照Index顺序输出命令文本
		if (bHttp)
		{
			// TreeMap iterates in ascending key order, so indexes received as 3, 1, 2 are added as
			// 1, 2, 3; after each addition the repository's total command content is appended to
			// the result.
			Iterator<Map.Entry<Integer, String>> itr = mapHide.entrySet().iterator();
			while (itr.hasNext())
			{
				Map.Entry<Integer, String> en = itr.next();
				repository.add(en.getValue());
				textHide.append(repository.getTotalCommandContent() + "\n\n");
			}
		}

		// 无论是否有录制命令都重写对象库
		repository.writeToFile(strRepositoryFile);

		// 追加停止录制时返回的信息
		textHide.append(strCloseSocket);

		// The second argument is true for an appended recording and false for a new one.
		if (newRecord)
		{
			OpenScriptPane.setRecordedResult(textHide.toString(), false);
		}
		else
		{
			OpenScriptPane.setRecordedResult(textHide.toString(), true);
		}
	}

	/**
	 * 方法说明：开始录制命令。
	 * 输入参数：@param bNewRecord			true：重新录制  false：追加录制
	 * 输入参数：@param bRecordWhenStart 	录制开始时是否即开始录制命令。
	 * 输入参数：@param strProtocol		协议名
	 * 输入参数：@param strProgram		程序
	 * 输入参数：@param strArgument		启动参数
	 * 输入参数：@param strExename		进程名
	 * 输入参数：@param strPath			路径
	 * 输出参数：
	 * 返回类型：void
	 */
	public void startRecord(boolean bNewRecord,
			boolean bRecordWhenStart,
			String strProtocol,
			String strProgram,
			String strArgument,
			String strExename,
			String strPath)
	{
		// A call made while a session is running is ignored entirely.
		if (!recording)
		{
			newRecord = bNewRecord;
			recordWhenStart = bRecordWhenStart;
			protocol = strProtocol;
			program = strProgram;
			argument = strArgument;
			exename = strExename;
			path = strPath;
			// Reset first so that a failed load below leaves it null and takes the error path
			// instead of reusing an earlier service.
			jniService = null;

			try
			{
				jniService = JniService.getInstance();
				Thread.sleep(100);
			}
			catch (UnsatisfiedLinkError e)
			{
				e.printStackTrace();
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}

			// On a load failure the parent window is shown again, an error is reported and no
			// thread is started, so recording stays false.
			if (jniService == null)
			{
				Container ctnParent = getParent();
				ctnParent.setVisible(true);

				JOptionPane.showMessageDialog(ctnParent,
						StringManager.getSringById("load PerformanceRunner.dll failed"),
						StringManager.getSringById("prompt.error"),
						JOptionPane.ERROR_MESSAGE);
				return;
			}

			// Set before the thread starts so that run's loop sees true on its first check.
			recording = true;
			new Thread(this).start();
		}
	}

	/**
	 * 方法说明：停止录制命令。
	 * 输入参数：
	 * 输出参数：
	 * 返回类型：void
	 */
	private void stopRecord()
	{
		recording = false;
	}
	
	/**
	 * 方法说明：暂停/继续录制命令。
	 * 输入参数：
	 * 输出参数：
	 * 返回类型：void
	 */
	private void pauseContinueRecord()
	{
		// Guards clicks made before any service has been obtained.
		if(jniService != null){
			jniService.pauseContinueRecorder();			
		}
	}

}

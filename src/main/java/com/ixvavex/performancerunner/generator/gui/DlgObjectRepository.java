/*
 * Shows a modal dialog for one project's object repository, loaded from that project's
 * Record/Repository.xml. It has a scrolling list on the left and request and response text areas
 * on the right. The repository, both text areas and the save button are handed together to
 * ObjectList, whose isChanged result decides whether anything must be saved. Closing by any route
 * that dispatches WINDOW_CLOSING writes the repository back to the same file when it has changed,
 * then lets the dialog dispose itself.
 */
package com.ixvavex.performancerunner.generator.gui;

import com.ixvavex.performancerunner.mainframe.gui.Manager_Config;
import com.ixvavex.performancerunner.objectrepository.ObjectRepository;
import com.ixvavex.util.CommonEditMenuUtil;
import com.ixvavex.util.StringManager;
import com.ixvavex.util.WindowUtil;

import java.awt.AWTEvent;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class DlgObjectRepository extends JDialog
{
	private static final long serialVersionUID = 1L;

	/**
	 * 类说明：“对象库”窗口。
	 */
	private ObjectRepository objectRepository = new ObjectRepository();
	private String strFile;
	private ObjectList objectList;

	/**
	 * 构造方法。
	 * 输入参数：@param owner		父窗体
	 * 输入参数：@param strProject	项目名称
	 * 输出参数：
	 */
	public DlgObjectRepository(Frame owner, String strProject, String strScript)
	{
		// Modal, so the setVisible(true) at the end of this constructor blocks until the dialog is
		// closed.
		super(owner, true);

		setTitle(StringManager.getSringById("DlgObjectRepository.Title") + "  "
				+ strProject);
		setSize(800, 708);
		Container ctn = this.getContentPane();
		ctn.setLayout(null);

		JButton btnClose = new JButton(StringManager
				.getSringById("DlgObjectRepository.button.Close"));
		btnClose.setBounds(666, 642, 116, 23);
		btnClose.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// Dispatching WINDOW_CLOSING instead of disposing directly sends the close button
				// through processWindowEvent, so it saves changes the same way the title-bar close
				// does.
				DlgObjectRepository.this.dispatchEvent(new WindowEvent(
						DlgObjectRepository.this, WindowEvent.WINDOW_CLOSING));
			}
		});
		ctn.add(btnClose);

		JButton btnSave = new JButton(StringManager
				.getSringById("DlgObjectRepository.button.Save"));
		btnSave.setBounds(10, 642, 116, 23);
		// No listener is attached here; the button is passed to ObjectList below together with the
		// two text areas.
		ctn.add(btnSave);

		// The workspace path is concatenated without a separator, e.g. 'W/' and project 'P' give
		// 'W/P/Record/', so the configured value needs its trailing separator.
		String folder = Manager_Config.getString("WorkspacePath") + strProject
				+ File.separator + "Record" + File.separator;

		strFile = folder + "Repository.xml";
		objectRepository.readFromFile(strFile, true);

		JTextArea taRequest = new JTextArea();
		JTextArea taResponse = new JTextArea();

		objectList = new ObjectList(folder, objectRepository, taRequest,
				taResponse, btnSave);

		//为TextArea添加右键弹出菜单
		CommonEditMenuUtil.addPopupMenuTo(taRequest);
		CommonEditMenuUtil.addPopupMenuTo(taResponse);

		/////////////////////////////////////////////////////////
		JScrollPane leftScrollPane = new JScrollPane();
		leftScrollPane.setBounds(10, 10, 300, 618);
		ctn.add(leftScrollPane);

		JScrollPane rightTopScrollPane = new JScrollPane(taRequest);
		rightTopScrollPane.setBounds(320, 10, 462, 303);
		ctn.add(rightTopScrollPane);
		rightTopScrollPane.setBorder(BorderFactory
				.createTitledBorder(StringManager
						.getSringById("DlgObjectRepository.Border.Request")));

		JScrollPane rightBottomScrollPane = new JScrollPane(taResponse);
		rightBottomScrollPane.setBounds(320, 325, 462, 303);
		ctn.add(rightBottomScrollPane);
		rightBottomScrollPane.setBorder(BorderFactory
				.createTitledBorder(StringManager
						.getSringById("DlgObjectRepository.Border.Response")));

		/////////////////////////////////////////////////////////

		leftScrollPane.setViewportView(objectList.getList());

		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		// Makes sure window events reach processWindowEvent even when no WindowListener is
		// registered.
		this.enableEvents(AWTEvent.WINDOW_EVENT_MASK);
		setResizable(false);
		setLocationRelativeTo(getParent());

		//给窗体注册Esc键。
		WindowUtil.registerEscapeKey(this);
		setVisible(true);
	}

	/**
	 * 方法说明：重载WindowEvent事件，在关闭窗口时判断对象库是否有变动，如果有则重新写入文件。
	 * 输入参数：@param e		窗体事件
	 * 输出参数：
	 * 返回类型：void
	 */
	@Override
	protected void processWindowEvent(WindowEvent e)
	{
		// Only WINDOW_CLOSING is passed on to the superclass, where DISPOSE_ON_CLOSE disposes the
		// dialog after the optional save; other window event types stop here.
		if (e.getID() == WindowEvent.WINDOW_CLOSING)
		{
			if (objectList.isChanged())
			{
				objectRepository.writeToFile(strFile);
			}
			super.processWindowEvent(e);
		}
	}
	
}

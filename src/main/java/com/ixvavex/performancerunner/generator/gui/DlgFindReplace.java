/*
 * Builds one shared find/replace dialog that keeps its own copy of the user's input. Document
 * listeners copy the find and replace-with text into fields. Item and action listeners keep the
 * direction and the two option flags. The find-next, replace and replace-all buttons are wired to
 * separate action objects and are enabled only while the find field holds text. Closing only hides
 * the dialog, so the single instance and the values it has captured persist between uses, and the
 * public getters expose them.
 */
package com.ixvavex.performancerunner.generator.gui;

import com.ixvavex.performancerunner.generator.action.ActionButton_Replace;
import com.ixvavex.performancerunner.generator.action.ActionButton_ReplaceAll;
import com.ixvavex.performancerunner.generator.action.ActionMenuItem_FindNext;
import com.ixvavex.util.StringManager;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

public class DlgFindReplace extends JDialog
{
	private static final long serialVersionUID = 1L;

	/**
	 * Shared instance created on the first getInstance call; the owner given then is kept, and
	 * later calls ignore their argument.
	 */
	private static DlgFindReplace self = null;
	
	/**
	 * Kept equal to the full text of the find field by its document listener; starts empty,
	 * matching the empty field.
	 */
	private String strFind = "";
	private String strReplaceWith = "";
	/**
	 * Starts true to match the preselected forward radio button.
	 */
	private boolean forward = true;
	/**
	 * Both option flags are flipped on every click rather than read from their check boxes, so
	 * they stay in step only because flag and box both start false and unchecked.
	 */
	private boolean caseSensitive = false;
	private boolean wholeWord = false;

	/**
	 * 方法说明：获取此类的唯一实例。
	 * 输入参数：@param owner	父窗体
	 * 输出参数：
	 * 返回类型：DlgFindReplace
	 */
	public static DlgFindReplace getInstance(Frame owner)
	{
		if (self == null)
		{
			self = new DlgFindReplace(owner);
		}
		return self;
	}

	/**
	 * 方法说明：默认构造方法。
	 * 输入参数：
	 * 输出参数：
	 * 返回类型：
	 */
	private DlgFindReplace() {
		init();
	}

	/**
	 * 构造方法。
	 * 输入参数：@param owner	父窗体
	 * 输出参数：
	 * 返回类型：
	 */
	private DlgFindReplace(Frame owner) {
		super(owner);
		init();
	}

	/**
	 * 方法说明：对此类的一些变量进行初始化。
	 * 输入参数：
	 * 输出参数：
	 * 返回类型：void
	 */
	private void init() {
		setTitle(StringManager.getSringById("DlgFindReplace.Title"));
		Container ctn = this.getContentPane();
		// Null layout: every component is placed by explicit setBounds coordinates, which is why
		// the dialog is made non-resizable below.
		ctn.setLayout(null);

		//Find
		JLabel lblFind = new JLabel(
				StringManager.getSringById("DlgFindReplace.Label.Find"));
		lblFind.setBounds(10, 13, 90, 15);
		ctn.add(lblFind);

		JTextField tfdFind = new JTextField();
		tfdFind.setBounds(100, 10, 188, 21);
		ctn.add(tfdFind);

		//ReplaceWith
		JLabel lblReplaceWith = new JLabel(
				StringManager.getSringById("DlgFindReplace.Label.ReplaceWith"));
		lblReplaceWith.setBounds(10, 44, 90, 15);
		ctn.add(lblReplaceWith);

		JTextField tfdReplaceWith = new JTextField();
		tfdReplaceWith.setBounds(100, 41, 188, 21);
		ctn.add(tfdReplaceWith);

		//Direction
		JPanel panelDirection = new JPanel();
		panelDirection.setBounds(6, 68, 284, 50);
		ctn.add(panelDirection);
		panelDirection.setLayout(new BorderLayout());

		panelDirection.setBorder(BorderFactory.createTitledBorder(StringManager
				.getSringById("DlgFindReplace.Group.Direction")));

		ButtonGroup btnGroup = new ButtonGroup();

		JRadioButton rbnForward = new JRadioButton(
				StringManager.getSringById("DlgFindReplace.RadioButton.Forward"),
				true);
		// Only the forward button has a listener; when backward is picked the button group
		// deselects forward, and that DESELECTED event sets forward to false.
		rbnForward.addItemListener(new ItemListener()
		{
			public void itemStateChanged(ItemEvent e)
			{
				forward = (e.getStateChange() == ItemEvent.SELECTED);
			}

		});
		panelDirection.add(rbnForward, BorderLayout.WEST);
		btnGroup.add(rbnForward);

		JRadioButton rbnBackward = new JRadioButton(StringManager
				.getSringById("DlgFindReplace.RadioButton.Backward"), false);
		panelDirection.add(rbnBackward, BorderLayout.EAST);
		btnGroup.add(rbnBackward);

		//Options
		JPanel panelOptions = new JPanel();
		panelOptions.setBounds(6, 125, 284, 50);
		ctn.add(panelOptions);
		panelOptions.setLayout(new BorderLayout());

		panelOptions.setBorder(BorderFactory.createTitledBorder(StringManager
				.getSringById("DlgFindReplace.Group.Options")));

		JCheckBox cbxCaseSensitive = new JCheckBox(
				StringManager.getSringById("DlgFindReplace.CheckBox.CaseSensitive"));
		cbxCaseSensitive.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				caseSensitive = !caseSensitive;
			}

		});
		panelOptions.add(cbxCaseSensitive, BorderLayout.WEST);

		JCheckBox cbxWholeWord = new JCheckBox(
				StringManager.getSringById("DlgFindReplace.CheckBox.WholeWord"));
		cbxWholeWord.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				wholeWord = !wholeWord;
			}

		});
		panelOptions.add(cbxWholeWord, BorderLayout.EAST);

		JButton btnFindNext = new JButton(
				StringManager.getSringById("DlgFindReplace.Button.FindNext"));
		btnFindNext.addActionListener(new ActionMenuItem_FindNext());
		btnFindNext.setBounds(188, 186, 100, 23);
		ctn.add(btnFindNext);

		JButton btnReplace = new JButton(StringManager
				.getSringById("DlgFindReplace.Button.Replace"));
		btnReplace.addActionListener(new ActionButton_Replace());
		btnReplace.setBounds(10, 186, 100, 23);
		ctn.add(btnReplace);

		JButton btnReplaceAll = new JButton(StringManager
				.getSringById("DlgFindReplace.Button.ReplaceAll"));
		btnReplaceAll.addActionListener(new ActionButton_ReplaceAll());
		btnReplaceAll.setBounds(10, 220, 100, 23);
		ctn.add(btnReplaceAll);

		JButton btnClose = new JButton(StringManager
				.getSringById("DlgFindReplace.Button.Close"));
		btnClose.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				DlgFindReplace.this.setVisible(false);
			}

		});
		btnClose.setBounds(188, 220, 100, 23);
		ctn.add(btnClose);

		// The three action buttons start disabled because the find field starts empty; the find
		// field's listener below switches them on and off.
		btnFindNext.setEnabled(false);
		btnReplace.setEnabled(false);
		btnReplaceAll.setEnabled(false);

		tfdFind.getDocument().addDocumentListener(new DocumentListener()
		{
			public void insertUpdate(DocumentEvent e)
			{
				// Reads the whole document rather than the inserted piece, so strFind always
				// equals the field text; after any insertion the text is non-empty, so all three
				// buttons are enabled, e.g. typing 'a' then 'b' sets strFind to 'a' then 'ab'.
				strFind = getTextFromDocumentEvent(e);

				//只在输入出码的情况下，激活“查找下一个”按钮等。
				if (!btnFindNext.isEnabled())
				{
					btnFindNext.setEnabled(true);
				}

				if (!btnReplace.isEnabled())
				{
					btnReplace.setEnabled(true);
				}

				if (!btnReplaceAll.isEnabled())
				{
					btnReplaceAll.setEnabled(true);
				}
			}

			public void removeUpdate(DocumentEvent e)
			{
				strFind = getTextFromDocumentEvent(e);
				// Only emptying the field disables the buttons; deleting 'b' from 'ab' leaves 'a'
				// and they stay enabled.
				if (strFind.length() == 0)
				{
					btnFindNext.setEnabled(false);
					btnReplace.setEnabled(false);
					btnReplaceAll.setEnabled(false);
				}
			}

			// Attribute changes don't alter the text of a plain text field, so there is nothing to
			// capture.
			public void changedUpdate(DocumentEvent e)
			{
			}
		});

		// The replace-with text has no effect on button state; an empty replacement is accepted.
		tfdReplaceWith.getDocument().addDocumentListener(
				new DocumentListener()
				{
					public void insertUpdate(DocumentEvent e)
					{
						strReplaceWith = getTextFromDocumentEvent(e);
					}

					public void removeUpdate(DocumentEvent e)
					{
						strReplaceWith = getTextFromDocumentEvent(e);
					}

					public void changedUpdate(DocumentEvent e)
					{
					}
				});

		setSize(306, 286);
		setResizable(false);
		setLocationRelativeTo(getParent());
		// Hiding rather than disposing keeps the single instance and its captured values for the
		// next getInstance call.
		setDefaultCloseOperation(HIDE_ON_CLOSE);
		setVisible(false);
	}

	/**
	 * 方法说明：当文本框中的文本改变时，获取其中新的内容。
	 * 输入参数：@param e
	 * 输入参数：@return
	 * 输出参数：
	 * 返回类型：String
	 */
	private static String getTextFromDocumentEvent(DocumentEvent e)
	{
		Document doc = e.getDocument();
		String text = "";
		try
		{
			// Returns the complete current text of the field; on BadLocationException the stack
			// trace is printed and the empty string is returned.
			text = doc.getText(0, doc.getLength());
		}
		catch (BadLocationException ex)
		{
			ex.printStackTrace();
		}
		return text;
	}

	/**
	 * 方法说明：获取查找的目标字符串。
	 * 输入参数：
	 * 输出参数：
	 * 返回类型：String
	 */
	public String getStrintFind()
	{
		return strFind;
	}

	/**
	 * 方法说明：获取替换的目标字符串。
	 * 输入参数：
	 * 输出参数：
	 * 返回类型：String
	 */
	public String getStrintReplaceWith()
	{
		return strReplaceWith;
	}

	/**
	 * 方法说明：获取查找的方向，向上还向下。
	 * 输入参数：
	 * 输出参数：
	 * 返回类型：boolean
	 */
	public boolean getBooleanForward()
	{
		return forward;
	}

	/**
	 * 方法说明：获取查找时应是否区分大小写。
	 * 输入参数：
	 * 输出参数：
	 * 返回类型：boolean
	 */
	public boolean getBooleanCaseSensitive()
	{
		return caseSensitive;
	}

	/**
	 * 方法说明：获取查找时应是否必须全字匹配。
	 * 输入参数：
	 * 输出参数：
	 * 返回类型：boolean
	 */
	public boolean getBooleanWholeWord()
	{
		return wholeWord;
	}

}

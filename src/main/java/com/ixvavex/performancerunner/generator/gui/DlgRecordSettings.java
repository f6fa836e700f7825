/*
 * A modal dialog that collects recording settings: a protocol (Http, Socket or SIP), a program and
 * its argument, an executable name, a directory and two check boxes. The program and argument
 * combos are editable and are first filled from pipe-separated text files in the working
 * directory. The constructor builds the widgets and lays them out at fixed coordinates, then calls
 * setVisible(true). Because the dialog is modal, that call blocks, so the constructor returns only
 * after the dialog has closed. Callers then read isOK and the getters on the returned object.
 */
package com.ixvavex.performancerunner.generator.gui;

import com.ixvavex.performancerunner.mainframe.gui.MainFrame;
import com.ixvavex.util.CommonEditMenuUtil;
import com.ixvavex.util.FileChooserUtil;
import com.ixvavex.util.StringManager;
import com.ixvavex.util.WindowUtil;

import java.awt.Container;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Objects;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class DlgRecordSettings extends JDialog
{
	private static final long serialVersionUID = 1L;
	private JComboBox coProtocol;
	private JComboBox tfProgram;
	private JComboBox tfArgument;
	private JTextField tfExeName;
	private JTextField tfPath;
	private JCheckBox cbRecordWhenStart;
	private JCheckBox cbNewRecord;
	/**
	 * Only the OK button sets this to true, so closing with Cancel or from the title bar leaves it
	 * false.
	 */
	private boolean bOK = false;
	/**
	 * This is a relative name, resolved against the process's working directory by new File in
	 * readDataFromFile.
	 */
	public static final String argumentFileName = "argument.txt";
	private static final String programFileName="program.txt";

 
	public DlgRecordSettings(Frame owner) throws IOException
	{
		// Passing true makes the dialog modal, which is why the final setVisible(true) blocks
		// until the dialog is closed.
		super(owner, true);

		Container ctn = getContentPane();
		// With a null layout each component keeps a zero size unless setBounds is called, so every
		// component added below needs its bounds set.
		ctn.setLayout(null);
		
		setTitle(StringManager.getSringById("DlgRecordSettings.Title"));

		JLabel lbProtocol = new JLabel(StringManager.getSringById("DlgRecordSettings.Label.Protocol"));
		JLabel lbProgram = new JLabel(StringManager.getSringById("DlgRecordSettings.Label.Program"));
		JLabel lbArgument = new JLabel(StringManager.getSringById("DlgRecordSettings.Label.Argument"));
		JLabel lbExeName = new JLabel(StringManager.getSringById("DlgRecordSettings.Label.ExeName"));
		JLabel lbPath = new JLabel(StringManager.getSringById("DlgRecordSettings.Label.Path"));
		
		cbRecordWhenStart = new JCheckBox(StringManager.getSringById("DlgRecordSettings.CheckBox.RecordWhenStart"), true);
		cbNewRecord = new JCheckBox(StringManager.getSringById("DlgRecordSettings.CheckBox.NewRecord"), true);

		coProtocol = new JComboBox();
		tfProgram = new JComboBox();
		tfProgram.setEditable(true);
		// An IOException while reading the file leaves the constructor before the dialog is shown.
		readDataFromFile(tfProgram,programFileName);
		
		tfArgument = new JComboBox();
		tfArgument.setEditable(true);
		readDataFromFile(tfArgument,argumentFileName);
		tfExeName = new JTextField();
		tfPath = new JTextField();

		JButton btProgram = new JButton("...");
		JButton btPath = new JButton("...");
		JButton btOK = new JButton(StringManager.getSringById("DlgRecordSettings.Button.OK"));
		JButton btCancel = new JButton(StringManager.getSringById("DlgRecordSettings.Button.Cancel"));
		
		// The first item added becomes the selection, so "Http" is the default protocol.
		coProtocol.addItem("Http");
		coProtocol.addItem("Socket");
		coProtocol.addItem("SIP");
		
		ctn.add(lbProtocol);
		ctn.add(coProtocol);
		ctn.add(lbProgram);
		ctn.add(tfProgram);
		ctn.add(btProgram);
		ctn.add(lbArgument);
		ctn.add(tfArgument);
		ctn.add(lbExeName);
		ctn.add(tfExeName);
		ctn.add(lbPath);
		ctn.add(tfPath);
		ctn.add(btPath);
		ctn.add(cbRecordWhenStart);
		ctn.add(cbNewRecord);
		ctn.add(btOK);
		ctn.add(btCancel);
		
		// Rows are 33 pixels apart (10, 43, 76, ...). The fields span x 156 to 411, and the "..."
		// buttons sit 6 pixels to their right at 417.
		lbProtocol.setBounds(16, 10, 136, 21);
		coProtocol.setBounds(156, 10, 255, 21);
		lbProgram.setBounds(16, 43, 136, 21);
		tfProgram.setBounds(156, 43, 255, 21);
		btProgram.setBounds(417, 43, 25, 21);
		lbArgument.setBounds(16, 76, 136, 21);
		tfArgument.setBounds(156, 76, 255, 21);
		lbExeName.setBounds(16, 109, 136, 21);
		tfExeName.setBounds(156, 109, 255, 21);
		lbPath.setBounds(16, 142, 136, 21);
		tfPath.setBounds(156, 142, 255, 21);
		btPath.setBounds(417, 142, 25, 21);
		cbRecordWhenStart.setBounds(16, 175, 391, 21);
		cbNewRecord.setBounds(16, 208, 391, 21);
		btOK.setBounds(89, 235, 93, 21);
		btCancel.setBounds(271, 235, 93, 21);
		
		btOK.setEnabled(true);

		CommonEditMenuUtil.addPopupMenuTo(tfProgram);
		CommonEditMenuUtil.addPopupMenuTo(tfArgument);
		CommonEditMenuUtil.addPopupMenuTo(tfExeName);
		CommonEditMenuUtil.addPopupMenuTo(tfPath);

		btProgram.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				MainFrame mf = MainFrame.getInstance();
				JFileChooser fc = new JFileChooser();
			
				fc.setDialogTitle(StringManager.getSringById("choose a program"));
				fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
				fc.setAcceptAllFileFilterUsed(false);
				// If the chooser is cancelled, the program combo is left as it was. Otherwise the
				// absolute path is put into the editable combo, even if it is not one of its
				// items.
				if(fc.showOpenDialog(mf)!=JFileChooser.APPROVE_OPTION)
					return;
				tfProgram.setSelectedItem(fc.getSelectedFile().getAbsolutePath());
			}
		});

		btPath.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				MainFrame mf = MainFrame.getInstance();
				String str = FileChooserUtil.getAbsolutePath_Directory(mf);
				// An empty result leaves the path field unchanged.
				if(str.length()>0)
					tfPath.setText(str);
			}
		});

		btOK.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// The flag is set before the closing event is dispatched, so it already holds when
				// the blocked setVisible call returns to the caller.
				bOK = true;
				// The synthetic WINDOW_CLOSING event takes the same route as the title-bar close
				// button, and DISPOSE_ON_CLOSE then disposes the dialog.
				dispatchEvent(new WindowEvent(DlgRecordSettings.this, WindowEvent.WINDOW_CLOSING));
			}
		});

		btCancel.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				dispatchEvent(new WindowEvent(DlgRecordSettings.this, WindowEvent.WINDOW_CLOSING));
			}
		});

		setSize(462, 320);
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		setResizable(false);
		setLocationRelativeTo(owner);
		WindowUtil.registerEscapeKey(this);
		setVisible(true);
	}
	
	/**
	 * If the file does not exist, nothing is added. Otherwise its lines are joined with no
	 * separator and the result is split on '|', which is escaped because it is regex alternation.
	 * For example, lines "a|b" and "c" become "a|bc", giving the items "a" and "bc". split drops
	 * trailing empty pieces, so "x||y|" gives "x", "" and "y".
	 */
	private void readDataFromFile(JComboBox jComboBox,String fileName) throws IOException{
		File file = new File(fileName);
		if(!file.exists()){
		    return;
		}else{
			BufferedReader br = new BufferedReader(new FileReader(fileName));
			String temp = null;
			StringBuffer sb = new StringBuffer();
			temp = br.readLine();
		    while (temp != null) {
		      sb.append(temp);
		      temp = br.readLine();
		    }
		    br.close();
		    // An empty file still yields one empty item, because splitting an empty string returns
		    // a one-element array.
		    String[] result = sb.toString().split("\\|");
		    for(int i = 0 ; i<result.length;i++){
		    	String resultItem = result[i];
		    	jComboBox.addItem(resultItem);
		    }
		}
	}

	public String getProtocol()
	{
		// The protocol combo always has an item selected. The program and argument combos have none
		// when their file was missing and nothing was typed; they then give "".
		return coProtocol.getSelectedItem().toString();
	}

	public String getProgram()
	{
		return Objects.toString(tfProgram.getSelectedItem(), "");
	}

	public String getArgument()
	{
		return Objects.toString(tfArgument.getSelectedItem(), "");
	}

	public String getExename()
	{
		return tfExeName.getText();
	}

	public String getPath()
	{
		return tfPath.getText();
	}

	public boolean getRecordWhenStart()
	{
		return cbRecordWhenStart.isSelected();
	}

	public boolean getNewRecord()
	{
		return cbNewRecord.isSelected();
	}

	public boolean isOK()
	{
		return bOK;
	}

}

package com.ixvavex.performancerunner.mainframe.action;

import com.ixvavex.performancerunner.jni.JniService;
import com.ixvavex.performancerunner.mainframe.gui.MainFrame;
import com.ixvavex.performancerunner.mainframe.gui.Manager_Config;
import com.ixvavex.util.StringManager;

import java.awt.Cursor;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class ActionMenuItem_About implements ActionListener {
	public void actionPerformed(ActionEvent e) {
		// JLabel only renders the anchor's look and does not follow it, so the mouse listener
		// below handles the click.
		JLabel url = new JLabel("<html><a href='http://www.vendor.example'>www.vendor.example</a></html>");
		url.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		url.addMouseListener( new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				try {
					// Opens the address with the shell's start command; failure to start the
					// process is only printed.
					Runtime.getRuntime().exec("cmd.exe /c start http://www.vendor.example");
				} catch( IOException ex ) {
					ex.printStackTrace();
				}
			}
		});
		
		// Fallback used when the native query does not run: every protocol counts as supported.
		String strProductType = "HTTP;SOCKET;SIP;";
		try {
			JniService jniService = JniService.getInstance();
			Thread.sleep(100);
			// Upper-casing lets the checks below match any case, e.g. "http;sip;" becomes
			// "HTTP;SIP;", ticking Http and SIP but not Socket.
			strProductType = jniService.getProductType().toUpperCase();
		} catch( UnsatisfiedLinkError ex ) {
			ex.printStackTrace();
		} catch( InterruptedException ex ) {
			ex.printStackTrace();
		}		
		// Each protocol is matched by its name plus the trailing semicolon.
		JCheckBox cbHttp =new JCheckBox("Http",strProductType.indexOf("HTTP;")!=-1);
		JCheckBox cbSocket=new JCheckBox("Socket",strProductType.indexOf("SOCKET;")!=-1);
		JCheckBox cbSIP=new JCheckBox("SIP",strProductType.indexOf("SIP;")!=-1);
		// Disabled so the boxes only display what is supported and cannot be toggled.
		cbHttp.setEnabled(false);
		cbSocket.setEnabled(false);
		cbSIP.setEnabled(false);
		// With a nonzero row count GridLayout derives the columns from the component count, so the
		// three boxes share one row.
		JPanel panelProductType = new JPanel(new GridLayout(1,2));
		panelProductType.setBorder(BorderFactory.createTitledBorder(StringManager.getSringById("DlgAbout.SupportProtocol")));
		panelProductType.add(cbHttp);
		panelProductType.add(cbSocket);
		panelProductType.add(cbSIP);
		
		// JOptionPane stacks the array items vertically, turning strings into labels and showing
		// components as they are.
		Object[] msg = {	StringManager.getSringById("DlgAbout.Product"),
							StringManager.getSringById("DlgAbout.Version")+" "+Manager_Config.getString("Version"),
							StringManager.getSringById("DlgAbout.Copyright"),
							panelProductType,
							url
						};
		// ResourcePath is joined straight to the file name, so the configured value must end with
		// a separator.
		ImageIcon icon = new ImageIcon(Manager_Config.getString("ResourcePath")+"PerformanceRunner.gif");
		JOptionPane.showMessageDialog(MainFrame.getInstance(), msg,StringManager.getSringById("DlgAbout.Title"),JOptionPane.INFORMATION_MESSAGE,icon);
	}
}

/*
 * Stores the checkbox menu item's state in ipsConfig.properties in the working directory, writing
 * ipConfig=1 when ticked and ipConfig=0 when unticked.
 */
package com.ixvavex.performancerunner.mainframe.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Properties;

import javax.swing.JCheckBoxMenuItem;

public class ActionCheckBoxMenuItem_IpsPooFer implements ActionListener {
	@Override
	public void actionPerformed(ActionEvent e) {

		JCheckBoxMenuItem cbmi = (JCheckBoxMenuItem) e.getSource();

		// The path is built from user.dir on every click, so it follows the current working
		// directory.
		File fIP = new File(System.getProperty("user.dir") + File.separator + "ipsConfig.properties");
		
		if(cbmi.isSelected()){
			writePropertiesFileToXML(fIP.toString(),"1");
		}else{
			writePropertiesFileToXML(fIP.toString(),"0");
		}
	}
	/**
	 * Overwrites the whole file with the single ipConfig key; on an IOException the stream is
	 * closed and the error is only printed.
	 */
	public static void writePropertiesFileToXML(String filename,String value) {
		Properties properties = new Properties();
		try (OutputStream outputStream = new FileOutputStream(filename)) {
			properties.setProperty("ipConfig", value);
			// Properties.store writes "ipSpoofer" as a header comment and a timestamp line before
			// the key.
			properties.store(outputStream, "ipSpoofer");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}

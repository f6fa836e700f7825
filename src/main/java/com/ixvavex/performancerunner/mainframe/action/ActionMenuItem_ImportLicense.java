/*
 * Lets the user pick a .lic file and copies its bytes to PerformanceRunner.lic in the user.dir
 * directory, overwriting any file there. The success message, which adds that the licence takes
 * effect after restart, appears only when no open, read, write or close step threw. Each failure
 * shows its own message instead.
 */
package com.ixvavex.performancerunner.mainframe.action;

import com.ixvavex.performancerunner.mainframe.gui.MainFrame;
import com.ixvavex.util.StringManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

public class ActionMenuItem_ImportLicense implements ActionListener {

	public void actionPerformed(ActionEvent e) {
		MainFrame mf = MainFrame.getInstance(); 
        JFileChooser fc = new JFileChooser();
        fc.setDialogTitle(StringManager.getSringById("choose a license")); 
        fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
        fc.setAcceptAllFileFilterUsed(false);
        // Directories pass so the user can browse into them; files pass only when their
        // lower-cased name ends in ".lic".
        fc.setFileFilter(new FileFilter () {
			public String getDescription() {
				return "License(*.lic)";
			}
			public boolean accept(File f) {
				if( f == null ) {
					return false;
				}
				if( f.isDirectory()) {
					return true;
				}
				
				String name = f.getName().toLowerCase();
				int i = name.lastIndexOf(".lic");
				// The suffix must be last: "a.lic" gives i=1 and length 5, so 1 == 5-4 passes,
				// while "a.lic.bak" gives i=1 and length 9 and fails.
				if( i >= 0 && i == name.length()-4) {
					return true;
				}
				return false;
			}
        
        });
        if( fc.showOpenDialog(mf) != JFileChooser.APPROVE_OPTION ) {
			return;
        }
        File f = fc.getSelectedFile();
        // The buffer is sized from the file length cast to int and filled by the single read call
        // below.
        int len = (int)f.length();
        byte[] buf = new byte[len]; 
        FileInputStream fis = null;
        FileOutputStream fos = null;
        // Cleared by any exception, including one thrown while closing in the finally block, which
        // also shows an error.
        boolean bSucceeded = true;
        try {
        	fis = new FileInputStream(f);
        	fis.read(buf);
			fos = new FileOutputStream(System.getProperty("user.dir")+File.separator+"PerformanceRunner.lic");
			fos.write(buf);
		} catch (FileNotFoundException ex) {
			ex.printStackTrace();
			bSucceeded = false;
			JOptionPane.showMessageDialog(mf, ex.getMessage() , StringManager.getSringById("prompt.error"), JOptionPane.ERROR_MESSAGE);
		} catch (IOException ex) {
			ex.printStackTrace();
			bSucceeded = false;
			JOptionPane.showMessageDialog(mf, ex.getMessage() , StringManager.getSringById("prompt.error"), JOptionPane.ERROR_MESSAGE);
		} finally {
			// Both streams are closed here on every path; a null check skips a stream that was
			// never opened.
			try {
				if( fis != null ) {
					fis.close();
				}
				if( fos != null ) {
					fos.close();
				}
			} catch (IOException ex) {
				ex.printStackTrace();
				bSucceeded = false;
				JOptionPane.showMessageDialog(mf, ex.getMessage() , StringManager.getSringById("prompt.error"), JOptionPane.ERROR_MESSAGE);
			}
		}
		if( bSucceeded ) {
			JOptionPane.showMessageDialog(mf, 
										StringManager.getSringById("import license succeeded")+
											StringManager.getSringById("effect after restart"),
										StringManager.getSringById("prompt.information"), JOptionPane.INFORMATION_MESSAGE);
		}
	}


}

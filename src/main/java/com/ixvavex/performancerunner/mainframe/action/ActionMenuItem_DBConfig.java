/*
 * Asks for a database driver, connection URL, user name and password in a confirm dialog. It
 * writes them to db.properties in the current directory under the keys driver, url, user and
 * password. The file is loaded first, so other keys already in it survive the rewrite. If any
 * field is empty, nothing is written and an error message is shown instead.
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
import java.util.Properties;

import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

public class ActionMenuItem_DBConfig implements ActionListener {

	public void actionPerformed(ActionEvent e) {
		MainFrame mf = MainFrame.getInstance();
		// Label and input alternate so JOptionPane shows each label directly above its field.
		Object[] msg = new Object[8];
		String driver = new String(StringManager.getSringById("DlgDBconfig.driver"));
		JTextField driverInput = new JTextField();
		String dbConnector = new String(StringManager.getSringById("DlgDBconfig.dbConnector"));
		JTextField dbConnectorInput = new JTextField();
		String userName = new String(StringManager.getSringById("DlgDBconfig.userName"));
		JTextField userNameInput = new JTextField();
		String password = new String(StringManager.getSringById("DlgDBconfig.password"));
		// Declared as a JTextField, so its text is read with getText like the other fields.
		JTextField passwordInput = new JPasswordField();

		msg[0] = driver;
		msg[1] = driverInput;
		msg[2] = dbConnector;
		msg[3] = dbConnectorInput;
		msg[4] = userName;
		msg[5] = userNameInput;
		msg[6] = password;
		msg[7] = passwordInput;

		if (JOptionPane.showConfirmDialog(mf, msg, StringManager
				.getSringById("prompt.dbConfig"), JOptionPane.OK_CANCEL_OPTION,
				JOptionPane.QUESTION_MESSAGE) != JOptionPane.OK_OPTION) {
			return;
		}

		Properties props = new Properties();
		// Relative path, so the file is resolved against the process's current directory.
		File file = new File("db.properties");
		try {
			// Creates an empty file only when none exists, so the load below has a file on first
			// use; an existing file is left untouched.
			file.createNewFile();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		try {
			FileInputStream fis = new FileInputStream(file);
			// Read errors are only printed; whatever was loaded before the error stays in props.
			props.load(fis);
			fis.close();
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		// Checked after loading but before writing, so an empty field leaves the file as it was.
		if (driverInput.getText().length() == 0
				|| dbConnectorInput.getText().length() == 0
				|| passwordInput.getText().length() == 0
				|| userNameInput.getText().length() == 0) {
			JOptionPane.showMessageDialog(mf, StringManager
					.getSringById("DlgDBconfig.errorInfo"), StringManager
					.getSringById("prompt.error"), JOptionPane.ERROR_MESSAGE);
		} else {
			props.setProperty("driver", driverInput.getText());
			props.setProperty("url", dbConnectorInput.getText());
			props.setProperty("user", userNameInput.getText());
			props.setProperty("password", passwordInput.getText());
			try {
				FileOutputStream fos = new FileOutputStream(file);
				// store rewrites the whole file with this comment and a timestamp line; the
				// success message appears only if opening and storing did not throw.
				props.store(fos, "db config success");
				fos.close();
				JOptionPane.showMessageDialog(mf, StringManager
						.getSringById("DlgDBconfig.successInfo"),
						StringManager.getSringById("prompt.information"),
						JOptionPane.INFORMATION_MESSAGE);
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
			} catch (IOException e1) {
				e1.printStackTrace();
			}

		}

	}

}

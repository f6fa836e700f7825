/*
 * Shows a small fixed-size window where the user enters a database driver, URL, user name and
 * password, and saves them as the driver, url, user and password keys of db.properties in the
 * working directory. Building the frame lays out the four fields and shows it at once. The save
 * button merges the entries into any properties already in the file, while cancel, like closing
 * the window, only disposes of the frame.
 */
package com.ixvavex.performancerunner.executant.action;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

public class DatabaseConfigFrame extends JFrame {

	/**
	 * The four input fields are created by the create*Panel methods during init, so they exist
	 * before either button can be pressed.
	 */
	private JTextField url;
	private JTextField userName;
	private JPasswordField password;
	private JTextField driver;
	private DatabaseConfigFrame frame;

	/**
	 *  Create a new database config frame.
	 */
	public DatabaseConfigFrame() {
		init();
	}
	/**
	 *  Init some properties.
	 *
	 */
	private void init() {
		setSize(400, 250);
		setLocationRelativeTo(null);
		setTitle("");
		setResizable(false);
		// Keeps the window above other windows, and closing it disposes only this frame, not the
		// application.
		setAlwaysOnTop(true);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setContentPane(createContentPane());
		setVisible(true);
	}
	/**
	 *  This method closes this frame.
	 *
	 */
	private void exit() {
		dispose();
	}
	/**
	 *  Create a content panel.
	 *
	 * @return most parent panel
	 */
	private JPanel createContentPane() {
		JPanel p = new JPanel();
		p.setLayout(new BorderLayout());
		p.add("South", createButtonPane());
		p.add("North", createUserPwdPane());
		return p;
	}
	/**
	 *  Create a panel for some button.
	 *
	 * @return a panel
	 */
	private JPanel createButtonPane() {
		JPanel p = new JPanel();
		p.setLayout(new FlowLayout());

		final JButton login = new JButton("");
		p.add(login);
		login.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Properties props=new Properties();
				FileInputStream fis;
				FileOutputStream fos;
				try {
					File file=new File("db.properties");
					// Creating an empty file first lets the load below succeed on the first save
					// instead of failing on a missing file.
					file.createNewFile();
					fis=new FileInputStream(file);

					// Loading before writing keeps any other keys already in the file.
					props.load(fis);
					fis.close();
					// All four fields must be non-empty; otherwise a message is shown and the file
					// is left unchanged.
					if(url.getText().length()==0||userName.getText().length()==0||password.getText().length()==0||driver.getText().length()==0){
						JOptionPane.showMessageDialog(null, "驱动程序、IP地址或用户名、密码不能为空");
						return;
					}
					props.setProperty("driver", driver.getText());
					props.setProperty("url",url.getText());
					props.setProperty("user", userName.getText());
					props.setProperty("password", password.getText());

					// Reopening the file for output truncates it, and store then writes back the
					// loaded keys plus the four new values.
					fos=new FileOutputStream(file);

					props.store(fos, "db config success");
					fos.close();
					JOptionPane.showMessageDialog(null, "数据库配置成功", "", JOptionPane.INFORMATION_MESSAGE);
					exit();
				} catch (IOException ex) {
					ex.printStackTrace();
				}
			}
		});

		JButton cancle = new JButton("");
		p.add(cancle);
		cancle.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				exit();
			}
		});
		return p;
	}
	/**
	 *  Create a panel for driver, url, user name and password.
	 *
	 * @return a panel
	 */
	private JPanel createUserPwdPane() {
		JPanel p = new JPanel();
		// The fields stack from top to bottom in the order driver, URL, user name, password.
		p.setLayout(new GridLayout(5, 1, 0, 8));
		p.add(createDriverPanel());
		p.add(createURLPanel());
		p.add(createUserNamePane());
		p.add(createPwdPane());
		p.setBorder(new EmptyBorder(10, 10, 10, 10));
		return p;
	}
	/**
	 *  Create a panel for driver.
	 *
	 * @return a panel
	 */
	private JPanel createDriverPanel() {
		JPanel p = new JPanel();
		p.setLayout(new BorderLayout());
		p.add("West", new JLabel(""));
		driver = new JTextField();
		p.add("Center", driver);
		return p;
	}
	/**
	 *  Create a panel for url.
	 *
	 * @return a panel
	 */
	private JPanel createURLPanel() {
		JPanel p = new JPanel();
		p.setLayout(new BorderLayout());
		p.add("West", new JLabel(""));
		url = new JTextField();
		p.add("Center", url);
		return p;
	}
	/**
	 *  Create a panel for user name.
	 *
	 * @return a panel
	 */
	private JPanel createUserNamePane() {
		JPanel p = new JPanel();
		p.setLayout(new BorderLayout());
		p.add("West", new JLabel(""));
		userName = new JTextField();
		p.add("Center", userName);
		return p;
	}
	/**
	 *  Create a panel for password.
	 *
	 * @return a panel
	 */
	private JPanel createPwdPane() {
		JPanel p = new JPanel();
		p.setLayout(new BorderLayout());
		p.add("West", new JLabel(""));
		password = new JPasswordField();
		p.add("Center", password);
		return p;
	}
	
	public static void main(String [] args){
		new DatabaseConfigFrame();
	}


}

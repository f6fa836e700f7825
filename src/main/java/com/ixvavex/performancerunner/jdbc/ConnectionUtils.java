package com.ixvavex.performancerunner.jdbc;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

/**
 * 按工作目录下的 db.properties（driver、url、user、password，由 DB Config 菜单写入）建立数据库连接。
 */
public class ConnectionUtils {

	/** Loads the configured driver and returns a new connection; the caller closes it. */
	public static Connection getConnection() throws IOException, ClassNotFoundException, SQLException {
		Properties p = new Properties();
		// The file is resolved against the working directory; if it is missing,
		// FileNotFoundException is thrown before any driver class is loaded.
		try (InputStream in = new FileInputStream("db.properties")) {
			p.load(in);
		}
		Class.forName(p.getProperty("driver"));
		return DriverManager.getConnection(p.getProperty("url"), p.getProperty("user"), p.getProperty("password"));
	}
}

package com.ixvavex.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.DataFormatter;

/**
 * 脚本函数 pr.checkRegex / 数据库 / 文本文件 / Excel 检查的实现。
 * A file name with no ':' is relative to projectPath (which ends with a separator), the same rule
 * as PerformanceRunnerScript.getParameterDataList. Failures are thrown as RunnerException.
 */
public class RunnerUtil {

	/** Full match of the whole text. */
	public static boolean checkRegex(String text, String regex) {
		// String.matches must cover the whole text: "ab" does not match "a". A bad pattern throws
		// PatternSyntaxException.
		return text.matches(regex);
	}

	/* 数据库 */

	/** JDBC driver class names by the type names of the Check Database dialog; the first that loads is used. */
	private static String[] driverNames(String type) throws RunnerException {
		// Type names must match exactly, case included.
		switch (type) {
		case "Access": return new String[] { "net.ucanaccess.jdbc.UcanaccessDriver", "sun.jdbc.odbc.JdbcOdbcDriver" };
		case "DB2": return new String[] { "com.ibm.db2.jcc.DB2Driver" };
		case "Informix": return new String[] { "com.informix.jdbc.IfxDriver" };
		case "MySQL": return new String[] { "com.mysql.cj.jdbc.Driver", "com.mysql.jdbc.Driver" };
		case "Oracle": return new String[] { "oracle.jdbc.OracleDriver", "oracle.jdbc.driver.OracleDriver" };
		case "PostgreSQL": return new String[] { "org.postgresql.Driver" };
		case "SQL Server": return new String[] { "com.microsoft.sqlserver.jdbc.SQLServerDriver", "net.sourceforge.jtds.jdbc.Driver" };
		case "Sybase": return new String[] { "com.sybase.jdbc4.jdbc.SybDriver", "net.sourceforge.jtds.jdbc.Driver" };
		default: throw new RunnerException("unknown database type: " + type);
		}
	}

	/** Runs the script's SQL as given; returns rows × columns as text (NULL as ""), no rows for a statement without a result. */
	public static String[][] getDatabase(String type, String url, String user, String pwd, String sql)
			throws RunnerException {
		String[] names = driverNames(type);
		boolean loaded = false;
		// Class.forName lets the driver register with DriverManager. Later names are fallbacks
		// when an earlier class is not on the class path.
		for (int i = 0; i < names.length && !loaded; i++) {
			try {
				Class.forName(names[i]);
				loaded = true;
			} catch (ClassNotFoundException e) {
				// 试下一个驱动名
			}
		}
		if (!loaded) throw new RunnerException("JDBC driver not found: " + String.join(", ", names));
		// Closing the statement also closes its result set; the connection is closed last.
		try (Connection conn = DriverManager.getConnection(url, user, pwd);
				Statement stmt = conn.createStatement()) {
			List<String[]> rows = new ArrayList<String[]>();
			// execute returns false for an update count, and then no rows are returned rather than
			// an error. Only the first result is read.
			if (stmt.execute(sql)) {
				ResultSet rs = stmt.getResultSet();
				int n = rs.getMetaData().getColumnCount();
				while (rs.next()) {
					String[] row = new String[n];
					for (int i = 0; i < n; i++) {
						String v = rs.getString(i + 1);
						// SQL NULL and an empty string both read as "".
						row[i] = v == null ? "" : v;
					}
					rows.add(row);
				}
			}
			return rows.toArray(new String[0][]);
		} catch (SQLException e) {
			throw new RunnerException(e.toString());
		}
	}

	/** Compares with the first cell of the result. */
	public static boolean checkDatabase(String type, String url, String user, String pwd, String sql,
			String expected) throws RunnerException {
		String[][] r = getDatabase(type, url, user, pwd, sql);
		// An empty result or a row with no columns gives false, not an exception.
		return r.length > 0 && r[0].length > 0 && r[0][0].equals(expected);
	}

	/** Compares with the first row of the result. */
	public static boolean checkDatabase(String type, String url, String user, String pwd, String sql,
			String[] expected) throws RunnerException {
		String[][] r = getDatabase(type, url, user, pwd, sql);
		// Extra result rows are ignored; the first row's length must equal expected's.
		return r.length > 0 && Arrays.equals(r[0], expected);
	}

	public static boolean checkDatabase(String type, String url, String user, String pwd, String sql,
			String[][] expected) throws RunnerException {
		// Compares in result order. An empty result equals only an empty expected array.
		return Arrays.deepEquals(getDatabase(type, url, user, pwd, sql), expected);
	}

	/* 文本文件 */

	private static File file(String projectPath, String name) {
		// Any ':' marks an absolute path such as "C:\\data\\a.txt". "data/a.txt" becomes
		// projectPath + "data/a.txt".
		return new File(name.indexOf(':') == -1 ? projectPath + name : name);
	}

	/** The four encoding names of the Check File Text dialog; ANSI is the platform charset. */
	private static Charset charset(String enc) throws RunnerException {
		// Names are compared exactly. "Unicode" means UTF-16LE.
		switch (enc) {
		case "ANSI": return Charset.defaultCharset();
		case "Unicode": return StandardCharsets.UTF_16LE;
		case "Unicode big endian": return StandardCharsets.UTF_16BE;
		case "UTF-8": return StandardCharsets.UTF_8;
		default: throw new RunnerException("unknown encoding: " + enc);
		}
	}

	/**
	 * Up to count characters of line `line` from column startCol, all 0-based. A byte order mark at
	 * the start of the file is not part of the text.
	 */
	public static String getFileText(String enc, String projectPath, String file, int line, int startCol,
			int count) throws RunnerException {
		File f = file(projectPath, file);
		try (BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(f), charset(enc)))) {
			String text = in.readLine();
			// Only the first line can carry the mark. These decoders keep U+FEFF as a character,
			// so it is removed here.
			if (text != null && text.startsWith("\uFEFF")) text = text.substring(1);
			for (int i = 0; i < line && text != null; i++) text = in.readLine();
			// startCol may equal the line length and then gives "". A count past the end is cut,
			// so "hello" with startCol 3 and count 5 gives "lo".
			if (text == null || startCol > text.length())
				throw new RunnerException("no text at line " + line + ", column " + startCol + " of " + f);
			return text.substring(startCol, Math.min(text.length(), startCol + count));
		} catch (IOException e) {
			throw new RunnerException(e.toString());
		}
	}

	public static boolean checkFileText(String enc, String projectPath, String file, int line, int startCol,
			String expected) throws RunnerException {
		// Reads exactly expected.length() characters, so "abcdef" matches expected "abc" at column
		// 0.
		return getFileText(enc, projectPath, file, line, startCol, expected.length()).equals(expected);
	}

	/* Excel（第一个工作表） */

	/** The first sheet as a rectangle of text: lastRow+1 rows, widest row's columns, "" where there is no cell. */
	static String[][] readSheet(File f) throws RunnerException {
		// Reads .xls (HSSF) files; any other format ends in RunnerException through the
		// RuntimeException catch.
		try (HSSFWorkbook wb = new HSSFWorkbook(new FileInputStream(f))) {
			HSSFSheet sheet = wb.getSheetAt(0);
			// An empty sheet gives 0 rows. Otherwise rows run up to the last row number, and
			// missing rows are filled with "".
			int rows = sheet.getPhysicalNumberOfRows() == 0 ? 0 : sheet.getLastRowNum() + 1;
			int cols = 0;
			for (int r = 0; r < rows; r++) {
				HSSFRow row = sheet.getRow(r);
				// getLastCellNum is one past the last cell index, so it is already a count. The -1
				// for a row without cells never lowers cols.
				if (row != null) cols = Math.max(cols, row.getLastCellNum());
			}
			DataFormatter fmt = new DataFormatter();
			// Formula cells show their last saved result instead of the formula text.
			fmt.setUseCachedValuesForFormulaCells(true);
			String[][] data = new String[rows][cols];
			for (int r = 0; r < rows; r++) {
				HSSFRow row = sheet.getRow(r);
				// formatCellValue(null) gives "", so missing cells read the same as missing rows.
				for (int c = 0; c < cols; c++) data[r][c] = row == null ? "" : fmt.formatCellValue(row.getCell(c));
			}
			return data;
		} catch (IOException | RuntimeException e) {
			throw new RunnerException(e.toString());
		}
	}

	private static void checkIndex(String what, int i, int size) throws RunnerException {
		// For example, row 5 of a 3-row sheet gives "row 5 out of range 0..2".
		if (i < 0 || i >= size) throw new RunnerException(what + " " + i + " out of range 0.." + (size - 1));
	}

	public static String[][] getExcelWhole(String projectPath, String xls) throws RunnerException {
		return readSheet(file(projectPath, xls));
	}

	public static String[] getExcelRow(String projectPath, String xls, int row) throws RunnerException {
		String[][] data = getExcelWhole(projectPath, xls);
		checkIndex("row", row, data.length);
		return data[row];
	}

	public static String[] getExcelColumn(String projectPath, String xls, int col) throws RunnerException {
		String[][] data = getExcelWhole(projectPath, xls);
		// The column range comes from row 0, which readSheet makes as wide as every row.
		checkIndex("column", col, data.length == 0 ? 0 : data[0].length);
		String[] ret = new String[data.length];
		for (int r = 0; r < data.length; r++) ret[r] = data[r][col];
		return ret;
	}

	public static String getExcelCell(String projectPath, String xls, int row, int col) throws RunnerException {
		String[] r = getExcelRow(projectPath, xls, row);
		checkIndex("column", col, r.length);
		return r[col];
	}

	public static boolean checkExcelCell(String projectPath, String xls, int row, int col, String expected)
			throws RunnerException {
		return getExcelCell(projectPath, xls, row, col).equals(expected);
	}

	public static boolean checkExcelRow(String projectPath, String xls, int row, String[] expected)
			throws RunnerException {
		// Rows are padded to the widest row, so expected must include the trailing "" cells. A row
		// holding only "a" in a 3-column sheet is {"a", "", ""}.
		return Arrays.equals(getExcelRow(projectPath, xls, row), expected);
	}

	public static boolean checkExcelColumn(String projectPath, String xls, int col, String[] expected)
			throws RunnerException {
		return Arrays.equals(getExcelColumn(projectPath, xls, col), expected);
	}

	public static boolean checkExcelWhole(String projectPath, String xls, String[][] expected)
			throws RunnerException {
		return Arrays.deepEquals(getExcelWhole(projectPath, xls), expected);
	}

	/** Writes data as the only sheet of xls (replacing the file); false when it cannot be written. */
	public static boolean putExcelWhole(String[][] data, String projectPath, String xls) {
		// Opening the stream truncates xls before anything is written. Rows are written with their
		// own lengths.
		try (HSSFWorkbook wb = new HSSFWorkbook(); OutputStream out = new FileOutputStream(file(projectPath, xls))) {
			HSSFSheet sheet = wb.createSheet();
			for (int r = 0; r < data.length; r++) {
				HSSFRow row = sheet.createRow(r);
				for (int c = 0; c < data[r].length; c++) row.createCell(c).setCellValue(data[r][c]);
			}
			wb.write(out);
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}
}

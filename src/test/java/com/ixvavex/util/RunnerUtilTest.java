/*
 * Drives RunnerUtil's static checks directly, using the temp folder with a trailing separator as
 * the project path. The tests cover regex, text-file, Excel and database checks. Failing reads
 * must throw RunnerException, which the helper fails verifies. The database test needs a MySQL
 * server at URL that accepts user root with an empty password.
 */
package com.ixvavex.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The checks behind pr.checkRegex, pr.checkFileText, pr.*Excel* and pr.checkDatabase (S3).
 */
public class RunnerUtilTest {

	/**
	 * Used both for the direct JDBC setup and as the URL passed to RunnerUtil.
	 */
	private static final String URL = "jdbc:mysql://127.0.0.1:3306/test";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private String project() {
		return tmp.getRoot().getPath() + File.separator;
	}

	/**
	 * Passes only when r throws RunnerException. A normal return fails the test, and other runtime
	 * exceptions propagate.
	 */
	private static void fails(ThrowingRunnable r) {
		try {
			r.run();
			fail("RunnerException expected");
		} catch (RunnerException e) {
			// expected
		}
	}

	/**
	 * Runnable cannot declare the checked RunnerException, so the lambdas need this interface.
	 */
	private interface ThrowingRunnable {
		void run() throws RunnerException;
	}

	@Test
	public void regexMustMatchWholeText() {
		assertTrue(RunnerUtil.checkRegex("order 42", "^order \\d+$"));
		// A partial match is not enough: "order \\d+" finds "order 42" but the trailing " ok"
		// makes the result false.
		assertFalse(RunnerUtil.checkRegex("order 42 ok", "order \\d+"));
	}

	@Test
	public void fileTextByLineAndColumnInEncoding() throws Exception {
		// Notepad's "Unicode" file: UTF-16LE with a byte order mark.
		Files.write(new File(tmp.getRoot(), "t.txt").toPath(), "\uFEFFfirst\r\nsecond line".getBytes(StandardCharsets.UTF_16LE));
		assertEquals("fi", RunnerUtil.getFileText("Unicode", project(), "t.txt", 0, 0, 2));
		// In "second line", index 7 is where "line" starts.
		assertTrue(RunnerUtil.checkFileText("Unicode", project(), "t.txt", 1, 7, "line"));
		assertFalse(RunnerUtil.checkFileText("UTF-8", project(), "t.txt", 0, 0, "first"));
		fails(() -> RunnerUtil.getFileText("Unicode", project(), "t.txt", 2, 0, 1));
	}

	@Test
	public void excelPutThenGetAndCheck() throws Exception {
		String[][] data = { { "a", "b" }, { "c", "" } };
		assertTrue(RunnerUtil.putExcelWhole(data, project(), "d.xls"));
		// Row 1, column 0 is "c", so the arguments are row then column. Column 1 reads back as b
		// and the empty string.
		assertEquals("c", RunnerUtil.getExcelCell(project(), "d.xls", 1, 0));
		assertArrayEquals(new String[] { "b", "" }, RunnerUtil.getExcelColumn(project(), "d.xls", 1));
		assertTrue(RunnerUtil.checkExcelRow(project(), "d.xls", 0, new String[] { "a", "b" }));
		assertTrue(RunnerUtil.checkExcelWhole(project(), "d.xls", data));
		assertFalse(RunnerUtil.checkExcelCell(project(), "d.xls", 0, 1, "x"));
		// Only rows 0 and 1 were written, so row 2 must throw, as must a file that does not exist.
		fails(() -> RunnerUtil.getExcelRow(project(), "d.xls", 2));
		fails(() -> RunnerUtil.getExcelWhole(project(), "missing.xls"));
	}

	@Test
	public void databaseQueryAndChecks() throws Exception {
		try (Connection c = DriverManager.getConnection(URL, "root", ""); Statement s = c.createStatement()) {
			s.execute("DROP TABLE IF EXISTS runner_util_test");
			s.execute("CREATE TABLE runner_util_test (id INT, name VARCHAR(20))");
			s.execute("INSERT INTO runner_util_test VALUES (1, 'tom'), (2, NULL)");
			try {
				String sql = "SELECT id, name FROM runner_util_test ORDER BY id";
				// The NULL name comes back as an empty string.
				assertArrayEquals(new String[][] { { "1", "tom" }, { "2", "" } },
						RunnerUtil.getDatabase("MySQL", URL, "root", "", sql));
				// checkDatabase accepts a single value, a row or a whole table. The one-row table
				// must not match the two-row result.
				assertTrue(RunnerUtil.checkDatabase("MySQL", URL, "root", "", sql, "1"));
				assertTrue(RunnerUtil.checkDatabase("MySQL", URL, "root", "", sql, new String[] { "1", "tom" }));
				assertFalse(RunnerUtil.checkDatabase("MySQL", URL, "root", "", sql, new String[][] { { "1", "tom" } }));
				fails(() -> RunnerUtil.getDatabase("MySQL", URL, "root", "", "SELECT nothing FROM runner_util_test"));
				// An unknown column and the unsupported type name "dBase" must both throw
				// RunnerException.
				fails(() -> RunnerUtil.getDatabase("dBase", URL, "root", "", sql));
			} finally {
				// Drops the table in finally so a failed assertion does not leave it behind.
				s.execute("DROP TABLE runner_util_test");
			}
		}
	}
}

/*
 * Creates a two-row table in a local database and a two-line text file. It then runs one script
 * through ScriptTestBase that calls the pr check and get functions and prints their results on
 * labelled lines, and searches the captured output for each line. The last query targets a missing
 * table; the run must stop there with an error that names it.
 */
package com.ixvavex.performancerunner.run;

import static org.junit.Assert.*;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import org.junit.Test;

/**
 * S3: the check functions of a script: regex, database (MariaDB on this machine), file text and
 * Excel get / check / put.
 */
public class CheckScriptTest extends ScriptTestBase
{
	/**
	 * The same URL serves the test's own JDBC connection and is embedded in the script. A server
	 * on local port 3306 accepting root with an empty password is needed.
	 */
	private static final String URL = "jdbc:mysql://127.0.0.1:3306/test";

	@Test
	public void checks() throws Exception
	{
		// The table is dropped and recreated, so the rows are exactly (1, alice) and (2, bob) on
		// every run.
		try (Connection c = DriverManager.getConnection(URL, "root", ""); Statement st = c.createStatement()) {
			st.execute("drop table if exists s3_user");
			st.execute("create table s3_user (id int, name varchar(20))");
			st.execute("insert into s3_user values (1, 'alice'), (2, 'bob')");
		}
		write("data.txt", "first line\nsecond line\n");
		// These four leading arguments are shared by every database call in the script: type, URL,
		// user and password.
		String db = "\"MySQL\", \"" + URL + "\", \"root\", \"\", ";
		String out = run("Check.bsh", "System.out.println(\"regex \" + pr.checkRegex(\"abc123\", \"^[a-z]+\\\\d+$\") + \" \" + pr.checkRegex(\"abc\", \"^\\\\d+$\"));\n"
				+ "String[][] rows = pr.getDatabase(" + db + "\"select name from s3_user order by id\");\n"
				+ "System.out.println(\"db \" + rows[1][0] + \" \" + pr.checkDatabase(" + db + "\"select name from s3_user where id=1\", \"alice\")"
				+ " + \" \" + pr.checkDatabase(" + db + "\"select id, name from s3_user where id=2\", new String[] {\"2\", \"bob\"}));\n"
				+ "System.out.println(\"file \" + pr.getFileText(\"UTF-8\", \"data.txt\", 1, 7, 4) + \" \" + pr.checkFileText(\"UTF-8\", \"data.txt\", 0, 0, \"first\"));\n"
				+ "pr.putExcelWhole(new String[][] {{\"a\", \"b\"}, {\"c\", \"d\"}}, \"out.xls\");\n"
				+ "System.out.println(\"excel \" + pr.getExcelCell(\"out.xls\", 1, 0) + \" \" + pr.checkExcelCell(\"out.xls\", 0, 1, \"b\")"
				+ " + \" \" + pr.checkExcelColumn(\"out.xls\", 1, new String[] {\"b\", \"x\"}));\n"
				+ "pr.getDatabase(" + db + "\"select * from no_such_table\");\n"
				+ "System.out.println(\"not reached\");\n");
		assertTrue(out.contains("regex true false"));
		assertTrue(out.contains("db bob true true"));
		// getFileText(1, 7, 4) takes four characters from index 7 of "second line", which gives
		// "line".
		assertTrue(out.contains("file line true"));
		// getExcelCell(1, 0) reads "c" from the 2×2 sheet. checkExcelColumn(1) fails because
		// column 1 holds b and d, not b and x.
		assertTrue(out.contains("excel c true false"));
		// a failing query stops the run with an error line
		assertFalse(out.contains("not reached"));
		assertTrue(out.contains("no_such_table"));
	}
}

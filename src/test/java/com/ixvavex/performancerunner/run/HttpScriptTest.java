/*
 * Starts a loopback HttpServer whose handlers record or echo back what a replayed script sends.
 * The test writes a recorded repository and data files under Record, then runs a script of
 * pr.http_* calls against the server. Each test creates its server on a free port, and the After
 * hook stops it. recordedRequestsReplay checks form encoding, body and cookie correlation, how
 * recorded headers are merged, and a binary download. sentFilesAreClosed checks that sending a
 * file leaves no descriptor open on it in this JVM.
 */
package com.ixvavex.performancerunner.run;

import static org.junit.Assert.*;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.After;
import org.junit.Test;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * S1: a script posts, correlates a body value and a cookie, gets a page with the recorded headers
 * and downloads a file, against a local HTTP server.
 */
public class HttpScriptTest extends ScriptTestBase
{
	private HttpServer server;
	/**
	 * Handlers run on the server's threads while the test thread reads the map afterwards, so the
	 * map must be concurrent.
	 */
	private final Map<String, String> seen = new ConcurrentHashMap<String, String>();

	private static void reply(HttpExchange ex, String type, byte[] body) throws java.io.IOException
	{
		ex.getResponseHeaders().add("Content-Type", type);
		// The response length is fixed by the body length. An empty body passes 0, which
		// HttpServer treats as chunked; close ends the stream either way.
		ex.sendResponseHeaders(200, body.length);
		ex.getResponseBody().write(body);
		ex.close();
	}

	@After
	public void stop()
	{
		server.stop(0);
	}

	@Test
	public void recordedRequestsReplay() throws Exception
	{
		// Port 0 lets the system pick a free port, which is read back after start to build the
		// URL.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/login", ex -> {
			seen.put("post", new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			// This cookie is what http_correlateCookie later extracts as s42.
			ex.getResponseHeaders().add("Set-Cookie", "sid=s42; path=/");
			// The body holds "token=T7;", so correlateBody("token=", ";") yields T7.
			reply(ex, "text/html; charset=utf-8", "<html>\ntoken=T7;\n</html>".getBytes(StandardCharsets.UTF_8));
		});
		// The page echoes the headers it received, so the script's printed response shows what was
		// sent.
		server.createContext("/page", ex -> reply(ex, "text/plain", ("cookie[" + ex.getRequestHeaders().getFirst("Cookie")
				+ "] token[" + ex.getRequestHeaders().getFirst("X-Token") + "] rec[" + ex.getRequestHeaders().getFirst("X-Rec")
				+ "] referer[" + ex.getRequestHeaders().getFirst("Referer") + "]").getBytes(StandardCharsets.UTF_8)));
		server.createContext("/file", ex -> reply(ex, "application/octet-stream", new byte[] { 0, 1, (byte) 255 }));
		server.start();
		String url = "http://127.0.0.1:" + server.getAddress().getPort();

		// login_post is index 1, and Data_1.xml holds a POST to /login. page_get is index 2, and
		// Data_2.xml holds a GET to /page.
		write("Record/Repository.xml", "<ObjectRepository protocol=\"Http\"><Element index=\"1\">login_post</Element>"
				+ "<Element index=\"2\">page_get</Element></ObjectRepository>");
		write("Record/Data_1.xml", "<Data><Task><I name=\"method\">POST</I><I name=\"path\">/login</I></Task>"
				+ "<Request><Headers><H name=\"content-type\">application/x-www-form-urlencoded</H></Headers><Body type=\"postdata\"/></Request>"
				+ "<Response><Headers><H name=\"content-type\">text/html; charset=utf-8</H></Headers><Body type=\"no\"/></Response></Data>");
		// The recorded cookie carries sid=old and lang=en, plus an x-rec header. The assertions
		// below show which of these are replaced and which are sent as recorded.
		write("Record/Data_2.xml", "<Data><Task><I name=\"method\">GET</I><I name=\"path\">/page</I></Task>"
				+ "<Request><Headers><H name=\"cookie\">sid=old; lang=en</H><H name=\"x-rec\">recorded</H></Headers><Body type=\"no\"/></Request>"
				+ "<Response><Headers/><Body type=\"no\"/></Response></Data>");
		File download = new File(proj, "got.bin");
		String out = run("Http.bsh", "pr.http_postVerb(\"login_post\", \"" + url + "/login\", \"\", \"user=a b&pct=5%\");\n"
				+ "String token = pr.http_correlateBody(\"token=\", \";\");\n"
				+ "String sid = pr.http_correlateCookie(\"127.0.0.1\", \"sid\");\n"
				+ "pr.http_setRequestHeader(\"X-Token\", token);\n"
				+ "pr.http_getVerb(\"page_get\", \"" + url + "/page\", \"http://127.0.0.1/\");\n"
				+ "System.out.println(\"sid \" + sid + \" page \" + pr.http_getResponseBody());\n"
				+ "pr.http_downloadVerb(\"page_get\", \"" + url + "/file\", \"\", \"" + download.getPath() + "\");\n");

		// Form encoding turns the space into + and % into %25.
		assertEquals("user=a+b&pct=5%25", seen.get("post"));
		assertTrue(out.contains("********  http_postVerb  login_post  succeeded.  ********"));
		assertTrue(out.contains("sid s42 page cookie["));
		// the correlated cookie replaces the recorded value; other recorded headers go along
		assertTrue(out.contains("sid=s42") && out.contains("lang=en"));
		// The header set through http_setRequestHeader, the recorded x-rec and the referer passed
		// as the third argument all reach the page.
		assertTrue(out.contains("token[T7] rec[recorded] referer[http://127.0.0.1/]"));
		// The download must keep the bytes 0, 1 and 255 unchanged.
		assertArrayEquals(new byte[] { 0, 1, (byte) 255 }, Files.readAllBytes(download.toPath()));
		assertTrue(out.contains("********  http_downloadVerb  page_get  succeeded.  ********"));
	}

	/** Whether this JVM holds the file open. */
	private static boolean open(File f) throws Exception
	{
		// Under Linux, each entry in /proc/self/fd is a symbolic link to an open file, so a match
		// with the canonical path means the file is still open.
		for (File fd : new File("/proc/self/fd").listFiles())
			try {
				if (Files.readSymbolicLink(fd.toPath()).toString().equals(f.getCanonicalPath()))
					return true;
			} catch (IOException e) { // gone meanwhile
			}
		return false;
	}

	@Test
	public void sentFilesAreClosed() throws Exception
	{
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/up", ex -> {
			// Both calls post to /up. merge appends the bodies in arrival order, so the check sees
			// "DATA" from the first request followed by the start of the second.
			seen.merge("up", new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), String::concat);
			reply(ex, "text/plain", new byte[0]);
		});
		server.start();
		String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/up";
		write("Record/Repository.xml", "<ObjectRepository protocol=\"Http\"><Element index=\"1\">up_post</Element></ObjectRepository>");
		write("Record/Data_1.xml", "<Data><Task><I name=\"method\">POST</I><I name=\"path\">/up</I></Task>"
				+ "<Request><Headers/><Body type=\"postdata\"/></Request><Response><Headers/><Body type=\"no\"/></Response></Data>");
		File data = write("data.txt", "DATA");
		String out = run("Up.bsh", "pr.http_writedataVerb(\"up_post\", \"" + url + "\", \"\", \"" + data.getPath() + "\");\n"
				+ "pr.http_uploadVerb(\"up_post\", \"" + url + "\", \"\", \"\", \"" + data.getPath() + "\");\n");
		assertTrue(seen.get("up").startsWith("DATADATA"));
		assertFalse(out.contains("failed."));
		// After both send calls finish, data.txt must no longer be open in this JVM.
		assertFalse(open(data));
	}
}

/*
 * Exercises Run with Correlation against a local HttpServer on a free port. Each test writes a
 * fake recording into the project's Record folder (Repository.xml, Data_i.xml, Resp_i.dat and
 * sometimes Requ_i.dat) whose response holds abc123, while the server returns xyz789. It then puts
 * a script in the editor and runs ActionMenuItem_Correlation through act. Steps answer the dialogs
 * in the order they open: a candidate dialog with one check box per differing value, then a
 * message. Results are read from the editor text, Record/Correlation.xml and the body the server
 * received.
 */
package com.ixvavex.performancerunner.generator.action;

import static com.ixvavex.performancerunner.executant.SwingDriver.all;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.EventQueue;
import java.io.File;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.Consumer;

import javax.swing.JCheckBox;
import javax.swing.JDialog;

import org.junit.After;
import org.junit.Test;

import com.ixvavex.performancerunner.generator.GeneratorJobTestBase;
import com.ixvavex.util.StringManager;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * G12: Run ▸ Run with Correlation on a recording whose response token differs from the live one:
 * the dialog lists the recorded value, OK inserts the http_correlateBody line after the request,
 * puts the variable in place of the value and writes Record/Correlation.xml; the next run with
 * correlation replays the live token and reports that correlation is finished.
 */
public class CorrelationTest extends GeneratorJobTestBase {

	private HttpServer server;
	private String posted;

	@After
	public void stopServer() {
		server.stop(0);
	}

	private void record(String name, String text) throws Exception {
		Files.writeString(new File(project, "Record/" + name).toPath(), text);
	}

	/** Data_&lt;i&gt;.xml as the recorder writes it */
	private static String data(String method, String path, String body, String type) {
		// body fills the request Body type attribute, "no" or "postdata", and type becomes the
		// response content-type header.
		return "<Data><Task><I name=\"hostname\">127.0.0.1</I><I name=\"method\">" + method + "</I><I name=\"path\">" + path
				+ "</I></Task><Request><Headers/><Body type=\"" + body + "\"/></Request><Response><Headers>"
				+ "<H name=\"content-type\">" + type + "</H></Headers><Body type=\"ok\"/></Response></Data>";
	}

	private static void reply(HttpExchange x, String type, String body) throws java.io.IOException {
		x.getResponseHeaders().add("Content-Type", type);
		// The length is the character count. This matches the UTF-8 byte count because every body
		// sent here is ASCII.
		x.sendResponseHeaders(200, body.length());
		x.getResponseBody().write(body.getBytes(StandardCharsets.UTF_8));
		x.close();
	}

	@SafeVarargs
	private static void correlate(Consumer<JDialog>... steps) throws Exception {
		// The System.out saved before the run is put back whatever the run leaves set.
		PrintStream out = System.out;
		try {
			act(new ActionMenuItem_Correlation(), steps); // returns when the run's last message is answered
		} finally {
			System.setOut(out);
		}
	}

	@Test
	public void correlatesChangedTokenThenFinishes() throws Exception {
		// Port 0 lets the system pick a free port, which is read back through getAddress.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/login", x -> reply(x, "text/html; charset=utf-8", "<html><body>token=xyz789;</body></html>"));
		server.createContext("/next", x -> {
			posted = new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			reply(x, "text/plain; charset=utf-8", "ok");
		});
		server.start();
		String url = "http://127.0.0.1:" + server.getAddress().getPort();
		record("Repository.xml", "<ObjectRepository protocol=\"Http\"><Element index=\"1\">login_get</Element>"
				+ "<Element index=\"2\">next_post</Element></ObjectRepository>");
		record("Data_1.xml", data("GET", "/login", "no", "text/html; charset=utf-8"));
		record("Resp_1.dat", "<html><body>token=abc123;</body></html>");
		record("Data_2.xml", data("POST", "/next", "postdata", "text/plain; charset=utf-8"));
		// The recorded POST body holds abc123, the value the correlation replaces.
		record("Requ_2.dat", "token=abc123");
		record("Resp_2.dat", "ok");
		String get = "pr.http_getVerb(\"login_get\", \n\t\"" + url + "/login\", \n\t\"\");\n";
		String post = "\npr.http_postVerb(\"next_post\", \n\t\"" + url + "/next\", \n\t\"" + url + "/login\", \n\t\"token=";
		// Whitespace and line breaks matter here, because the editor text is compared character
		// for character below.
		onEdt(() -> btp.setText(get + post + "abc123\");\n"));

		// An array lets the steps, which run on the event thread, pass values back out of the
		// lambdas.
		String[] got = new String[3];
		correlate(d -> {
			got[0] = all(d, JCheckBox.class).get(0).getText();
			press(d, StringManager.getSringById("OptionPane.okButtonText"));
		}, m -> {
			got[1] = message(m);
			ok(m);
		});
		assertEquals("abc123", got[0]);
		assertEquals(StringManager.getSringById("continue correlating"), got[1]);
		// The declaration is inserted between the GET and the POST. Its boundaries are the ten
		// characters "ody>token=" before abc123 in the recorded response and the ";" after it. In
		// the POST, abc123 becomes a closing quote joined to corBody0.
		assertEquals(get + "String corBody0 = pr.http_correlateBody(\"ody>token=\", \";\");\n" + post + "\" + corBody0);\n", text());
		assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Http_Correlation><Body><Item>login_get:abc123</Item></Body>"
				+ "<Cookie/></Http_Correlation>", Files.readString(new File(project, "Record/Correlation.xml").toPath()));

		// The second run shows only the message. The server receiving xyz789 shows that the live
		// token was extracted and sent, and Correlation.xml is then deleted.
		correlate(m -> {
			got[2] = message(m);
			ok(m);
		});
		assertEquals(StringManager.getSringById("correlation finished"), got[2]);
		assertEquals("token=xyz789", posted);
		assertFalse(new File(project, "Record/Correlation.xml").exists());
	}

	@Test
	public void bodyWithOtherSeparatorsOffersOnlyTheChangedToken() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// The live and recorded bodies differ in three places (xyz789 against abc123, ? against !,
		// ! against .), yet only abc123 must be offered.
		server.createContext("/login", x -> reply(x, "text/plain; charset=utf-8", "token=xyz789;x?a!"));
		server.start();
		record("Repository.xml", "<ObjectRepository protocol=\"Http\"><Element index=\"1\">login_get</Element></ObjectRepository>");
		record("Data_1.xml", data("GET", "/login", "no", "text/plain; charset=utf-8"));
		record("Resp_1.dat", "token=abc123;x!a."); // differing separators inside and at the end
		onEdt(() -> btp.setText("pr.http_getVerb(\"login_get\", \n\t\"http://127.0.0.1:" + server.getAddress().getPort() + "/login\", \n\t\"\");\n\n"));

		String[] got = new String[1];
		correlate(d -> {
			got[0] = all(d, JCheckBox.class).size() + " " + all(d, JCheckBox.class).get(0).getText();
			// The candidate dialog is cancelled, and the message after it is answered with OK.
			press(d, StringManager.getSringById("OptionPane.cancelButtonText"));
		}, m -> ok(m));
		assertEquals("1 abc123", got[0]);
	}

	/** A reply that names no charset: the value is URL-encoded with the platform default. */
	@Test
	public void replyWithoutCharsetStillRewritesTheUrl() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// This Content-Type names no charset.
		server.createContext("/login", x -> reply(x, "text/html", "<html><body>token=xyz789;</body></html>"));
		server.start();
		String url = "http://127.0.0.1:" + server.getAddress().getPort();
		record("Repository.xml", "<ObjectRepository protocol=\"Http\"><Element index=\"1\">login_get</Element></ObjectRepository>");
		record("Data_1.xml", data("GET", "/login", "no", "text/html"));
		record("Resp_1.dat", "<html><body>token=abc123;</body></html>");
		String get = "pr.http_getVerb(\"login_get\", \n\t\"" + url + "/login\", \n\t\"\");\n";
		// Here the token sits in the query of a URL string, which is split and joined to corBody0.
		String next = "\npr.http_getVerb(\"next_get\", \n\t\"" + url + "/next?token=";
		onEdt(() -> btp.setText(get + next + "abc123\", \n\t\"\");\n"));
		correlate(d -> press(d, StringManager.getSringById("OptionPane.okButtonText")), m -> ok(m));
		assertEquals(get + "String corBody0 = pr.http_correlateBody(\"ody>token=\", \";\");\n" + next + "\" + corBody0, \n\t\"\");\n", text());
		assertTrue(new File(project, "Record/Correlation.xml").exists());
	}

	/** Lines deleted while the script ran: the declaration goes at the end of what is left. */
	@Test
	public void correlationPointPastTheLastLine() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/login", x -> {
			// The editor is cleared on the event thread while the request is being served, so the
			// script's lines are gone when the declaration is inserted and it ends up as the only
			// text.
			EventQueue.invokeLater(() -> btp.setText(""));
			reply(x, "text/html; charset=utf-8", "<html><body>token=xyz789;</body></html>");
		});
		server.start();
		record("Repository.xml", "<ObjectRepository protocol=\"Http\"><Element index=\"1\">login_get</Element></ObjectRepository>");
		record("Data_1.xml", data("GET", "/login", "no", "text/html; charset=utf-8"));
		record("Resp_1.dat", "<html><body>token=abc123;</body></html>");
		String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/login";
		onEdt(() -> btp.setText("pr.http_getVerb(\"login_get\", \"" + url + "\", \"\");\n"));
		correlate(d -> press(d, StringManager.getSringById("OptionPane.okButtonText")), m -> ok(m));
		assertEquals("String corBody0 = pr.http_correlateBody(\"ody>token=\", \";\");\n", text());
	}
}

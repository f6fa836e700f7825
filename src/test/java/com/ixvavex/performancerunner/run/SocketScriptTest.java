/*
 * Starts loopback TCP and UDP servers on a background thread and runs BeanShell scripts of
 * pr.socket_* or pr.sip_* calls against them. The thread serves the single TCP connection first
 * and only then waits for a datagram, the same order in which the script uses the two links. The
 * map seen carries what the servers received back to the test thread, and the assertions compare
 * it and the captured script output with the expected text.
 */
package com.ixvavex.performancerunner.run;

import static org.junit.Assert.*;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.Test;

/**
 * S2: a recorded send then receive on one TCP link, a correlated value sent on by UDP and the
 * UDP answer received, against local echo servers.
 */
public class SocketScriptTest extends ScriptTestBase
{
	/**
	 * Written by the server threads and read by the test thread after join, so a concurrent map is
	 * used.
	 */
	private final Map<String, String> seen = new ConcurrentHashMap<String, String>();

	@Test
	public void sendReceiveCorrelate() throws Exception
	{
		InetAddress lo = InetAddress.getByName("127.0.0.1");
		// Port 0 lets the system choose a free port, which the script text reads back through
		// getLocalPort. The backlog of 1 covers the one connection the script opens.
		ServerSocket tcp = new ServerSocket(0, 1, lo);
		DatagramSocket udp = new DatagramSocket(0, lo);
		Thread servers = new Thread(() -> {
			try (Socket s = tcp.accept()) {
				seen.put("tcp", new BufferedReader(new InputStreamReader(s.getInputStream())).readLine());
				// The reply contains id=77 followed by a newline. The script's
				// socket_correlate("id=", "\\x0a", "id") takes the text between "id=" and that
				// newline, so id becomes 77 and fills <id> in send_3.txt.
				s.getOutputStream().write("hi\nid=77\n".getBytes(StandardCharsets.US_ASCII));
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				// A 100-byte buffer holds the short UDP message, and getLength trims the string to
				// the bytes actually received.
				DatagramPacket p = new DatagramPacket(new byte[100], 100);
				udp.receive(p);
				String got = new String(p.getData(), 0, p.getLength(), StandardCharsets.US_ASCII);
				seen.put("udp", got);
				byte[] answer = ("got " + got).getBytes(StandardCharsets.US_ASCII);
				// The answer goes to the sender's address, so it reaches the script's socket u0.
				udp.send(new DatagramPacket(answer, answer.length, p.getSocketAddress()));
			} catch (Exception e) {
				e.printStackTrace();
			}
		});
		servers.start();

		write("Record/send_1.txt", "hello <user>\n\\x0a");
		// In the file the text reads id <id>\<!\>. The server must see "id 77<!>": <id> is
		// replaced by the correlated value, while \< and \> arrive as plain brackets instead of a
		// parameter mark.
		write("Record/send_3.txt", "id <id>\\<!\\>");
		// Links are addressed by the names l0 and u0 given at creation. Four backslashes in the
		// Java literal leave \\x0a in the BeanShell source, which makes the script string \x0a,
		// the escaped newline used as the right boundary.
		String out = run("Socket.bsh", "pr.socket_tcp_create(\"l0\", \"127.0.0.1\", \"" + tcp.getLocalPort() + "\");\n"
				+ "pr.socket_tcp_setSoTimeout(\"l0\", 5000);\n"
				+ "pr.socket_parameterize(\"user\", \"bob\");\n"
				+ "pr.socket_tcp_send(\"l0\", \"send_1.txt\");\n"
				+ "pr.socket_tcp_receive(\"l0\", \"recv_2.txt\");\n"
				+ "pr.socket_correlate(\"id=\", \"\\\\x0a\", \"id\");\n"
				+ "pr.socket_close(\"l0\");\n"
				+ "pr.socket_udp_create(\"u0\");\n"
				+ "pr.socket_udp_setSoTimeout(\"u0\", 5000);\n"
				+ "pr.socket_udp_send(\"u0\", \"send_3.txt\", \"127.0.0.1\", \"" + udp.getLocalPort() + "\");\n"
				+ "pr.socket_udp_receive(\"u0\", \"recv_4.txt\", \"127.0.0.1\", \"" + udp.getLocalPort() + "\");\n"
				+ "System.out.println(\"udp answer \" + pr.socket_correlate(\"got \", \"\", \"answer\"));\n"
				+ "pr.socket_close(\"u0\");\n");
		// Waits up to five seconds so the server values are stored before the assertions. Closing
		// both sockets afterwards releases them even if the thread is still blocked.
		servers.join(5000);
		tcp.close();
		udp.close();

		// The line ends before the escaped newline, and <user> holds the value given to
		// socket_parameterize.
		assertEquals("hello bob", seen.get("tcp"));
		assertTrue(out.contains("********  socket_tcp_receive  l0  succeeded.  ********"));
		assertEquals("id 77<!>", seen.get("udp"));
		// The answer is "got id 77<!>". Correlating after "got " with an empty right boundary
		// returns the rest, and the test expects it printed with the brackets escaped again.
		assertTrue(out.contains("udp answer id 77\\<!\\>"));
		// No action in the script may print a failed banner.
		assertFalse(out.contains("failed."));
	}

	@Test
	public void sipSendReceive() throws Exception
	{
		ServerSocket tcp = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		Thread echo = new Thread(() -> {
			try (Socket s = tcp.accept()) {
				String line = new BufferedReader(new InputStreamReader(s.getInputStream())).readLine();
				seen.put("sip", line);
				// The reply has no trailing newline. socket_correlate("200 ", "", "ok") must still
				// return everything after "200 ", which shows that correlation also reads what
				// sip_receive got.
				s.getOutputStream().write(("SIP/2.0 200 OK " + line).getBytes(StandardCharsets.US_ASCII));
			} catch (Exception e) {
				e.printStackTrace();
			}
		});
		echo.start();

		write("Record/send_1.txt", "INVITE sip:bob\\x0a");
		String out = run("Sip.bsh", "pr.sip_create(\"s\", \"127.0.0.1\", \"" + tcp.getLocalPort() + "\");\n"
				+ "pr.sip_send(\"s\", \"send_1.txt\");\n"
				+ "pr.sip_receive(\"s\", \"recv_2.txt\");\n"
				+ "System.out.println(\"answer \" + pr.socket_correlate(\"200 \", \"\", \"ok\"));\n"
				+ "pr.sip_close(\"s\");\n");
		echo.join(5000);
		tcp.close();

		assertEquals("INVITE sip:bob", seen.get("sip"));
		assertTrue(out.contains("answer OK INVITE sip:bob"));
		// Each sip_* action must print its succeeded banner naming the link s.
		for (String action : new String[] { "sip_create", "sip_send", "sip_receive", "sip_close" })
			assertTrue(action, out.contains("********  " + action + "  s  succeeded.  ********"));
	}
}

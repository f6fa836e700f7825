/*
 * Runs scripts through BshUtil.run, either with the fourth argument false as ScriptTestBase does,
 * or with it true for scenario mode. In scenario mode the test reads the transaction results back
 * as XML from the JniScenario singleton and matches the entries by name. The tests also check that
 * running a script leaves the root logger's appender working, that a shutdown token stops a script
 * at its next action, and that a correlation exception from a called script reaches the caller of
 * BshUtil.run.
 */
package com.ixvavex.performancerunner.run;

import static org.junit.Assert.*;

import java.io.StringWriter;
import java.util.List;
import java.util.TreeSet;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.SimpleLayout;
import org.apache.log4j.WriterAppender;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.junit.Test;

import com.ixvavex.performancerunner.bsh.BshUtil;
import com.ixvavex.performancerunner.jni.JniScenario;
import com.ixvavex.performancerunner.objectrepository.ObjectElementBase;
import com.ixvavex.util.StringManager;

/**
 * S5: transactions (also in a loop), rendezvous, callScript, sleep and extractString_regex in a
 * script; in scenario mode the results reach the IxvavexScenario core.
 */
public class TransactionScriptTest extends ScriptTestBase
{
	@Test
	public void transactionsInALoopAndAnUnsealedOne() throws Exception
	{
		write("Sub.bsh", "System.out.println(\"in sub\");\n");
		// "loop" starts and ends twice. The test expects no "already exists" message, so an ended
		// transaction may start again under the same name. The last line starts "open" and never
		// ends it.
		String out = run("Tx.bsh", "for (int i = 0; i < 2; i++) {\n"
				+ "\tpr.startTransaction(\"loop\");\n\tpr.sleep(5);\n\tpr.endTransaction(\"loop\");\n}\n"
				+ "pr.rendezvous(\"meet\");\n"
				+ "pr.callScript(\"Sub.bsh\");\n"
				+ "System.out.println(\"extracted \" + pr.extractString_regex(\"order id=42;\", \"\\\\d+\"));\n"
				+ "pr.startTransaction(\"open\");\n");
		assertTrue(out.contains("in sub"));
		assertTrue(out.contains("extracted 42"));
		assertFalse(out, out.contains("already exists"));
		// The run still reports success for Tx.bsh while "open" is left unsealed, and the sealed
		// warning is printed with the name "open".
		assertTrue(out.contains("Tx.bsh") && out.contains(StringManager.getSringById("TestScript.run succeeded")));
		assertTrue(out.contains(String.format(StringManager.getSringById("TestScript.transaction should be sealed"), "open")));
	}

	@Test
	public void aScriptLeavesTheLoggingOfTheProgramInForce() throws Exception
	{
		Logger root = Logger.getRootLogger();
		Level level = root.getLevel();
		StringWriter log = new StringWriter();
		// Captures, in a StringWriter, what the root logger writes after the script has run.
		WriterAppender appender = new WriterAppender(new SimpleLayout(), log);
		root.setLevel(Level.INFO);
		root.addAppender(appender); // as the program sets it up at start
		try {
			run("Log.bsh", "");
			root.info("kept"); // a closed appender drops it
			assertTrue(log.toString().contains("kept"));
		} finally {
			// Removing the appender and restoring the level keep later tests from inheriting this
			// logging setup.
			root.removeAppender(appender);
			root.setLevel(level);
		}
	}

	/**
	 * Returns the Transaction element whose text equals name, or null. A missing entry then makes
	 * the caller's attributeValue throw a NullPointerException, which fails the test.
	 */
	private static Element transaction(List<Element> list, String name)
	{
		for (Element e : list)
			if (e.getText().equals(name))
				return e;
		return null;
	}

	@Test
	public void scenarioReportsOpenTransactionsFailedAndStops() throws Exception
	{
		// The instance is shared, and globalInit is called before each scenario test uses it.
		// setRendezvous registers "meet", the rendezvous that Action.bsh waits at.
		JniScenario js = JniScenario.getInstance();
		js.globalInit();
		js.setRendezvous("meet", 1, 1000, false);
		write("Action.bsh", "pr.startTransaction(\"open\");\npr.startTransaction(\"done\");\n"
				+ "pr.endTransaction(\"done\");\npr.rendezvous(\"meet\");\n");
		BshUtil.run(proj, "Action.bsh", false, true);
		List<Element> list = DocumentHelper.parseText(js.getTransaction()).getRootElement().elements("Transaction");
		// The script itself is reported as a transaction named after its file without the
		// extension. "open" counts as failed because it was never ended.
		assertEquals("1", transaction(list, "Action").attributeValue("passed"));
		assertEquals("1", transaction(list, "done").attributeValue("passed"));
		assertEquals("1", transaction(list, "open").attributeValue("failed"));

		// a stop token for the project ends the script at its next action
		js.setShutdown(1, "proj");
		write("Stop.bsh", "pr.socket_udp_create(\"u\");\nSystem.out.println(\"after\");\n");
		try {
			// The stop must come as PerformanceRunnerExitScenario at socket_udp_create, before
			// "after" is printed. The empty catch accepts it.
			BshUtil.run(proj, "Stop.bsh", false, true);
			fail("the script did not stop");
		} catch (PerformanceRunnerExitScenario e) {
		}
		list = DocumentHelper.parseText(js.getTransaction()).getRootElement().elements("Transaction");
		// The stopped script counts as one failed transaction, and checkShutdown must then be
		// false for the project.
		assertEquals("1", transaction(list, "Stop").attributeValue("failed"));
		assertFalse(js.checkShutdown("proj"));
	}

	@Test
	public void scenarioPassesACorrelationFailureOfASubScriptOn() throws Exception
	{
		JniScenario.getInstance().globalInit();
		write("Sub.bsh", "throw new PerformanceRunnerCorrelationException(\"http_getVerb\", \"get_1\", null, \"\", \"\", null, null, null, null);\n");
		write("Action.bsh", "pr.callScript(\"Sub.bsh\");\nSystem.out.println(\"after\");\n");
		try {
			// Uses the overload with a null object set and a null last argument. The correlation
			// exception must come out of callScript and BshUtil.run as the same type, with its
			// object name get_1 intact.
			BshUtil.run(proj, "Action.bsh", false, true, (TreeSet<ObjectElementBase>) null, null); // as a VUser does
			fail("the correlation failure was lost");
		} catch (PerformanceRunnerCorrelationException e) {
			assertEquals("get_1", e.getObjectName());
		}
	}
}

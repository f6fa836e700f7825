/*
 * Tests the JniScenario singleton the way VUser threads call it. Rendezvous points hold threads
 * until a set count arrives or a time-out passes, and per-project stop tokens and VUser counters
 * are checked. Transaction totals are read back as XML. Each test begins with globalInit, which
 * the later assertions rely on to clear what earlier tests left behind. The arrive helper measures
 * real thread release times from one shared origin, so the timing checks use windows with slack
 * rather than exact values.
 */
package com.ixvavex.performancerunner.jni;

import static org.junit.Assert.*;

import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.junit.Before;
import org.junit.Test;

/**
 * The rules of the IxvavexScenario library, called the way VUser threads call it.
 */
public class JniScenarioTest
{
	/**
	 * This is one shared instance for every test, so only the globalInit call in reset keeps the
	 * tests apart.
	 */
	private final JniScenario js = JniScenario.getInstance();

	@Before
	public void reset()
	{
		// The later tests show what this clears: the exiting flag and the finished count are
		// reset, and getTransaction lists nothing right after it.
		js.globalInit();
	}

	/** Starts one thread per delay; each sleeps, arrives at tag and records when it was let go. */
	private long[] arrive(String tag, long... delays) throws InterruptedException
	{
		// The origin is taken before any thread starts, so each release time is an offset from it.
		// A thread with delay 600 that is let go at once reports about 600.
		long t0 = System.currentTimeMillis();
		// Each thread adds from its own thread, so the queue must accept concurrent writers.
		ConcurrentLinkedQueue<Long> released = new ConcurrentLinkedQueue<Long>();
		Thread[] threads = new Thread[delays.length];
		for (int i = 0; i < delays.length; i++) {
			long d = delays[i];
			threads[i] = new Thread(() -> {
				try {
					// An interrupt only shortens the delay; the thread still goes on to the
					// rendezvous.
					Thread.sleep(d);
				} catch (InterruptedException e) {
				}
				js.rendezvous(tag);
				released.add(System.currentTimeMillis() - t0);
			});
			threads[i].start();
		}
		// The 10 s bound keeps a rendezvous that never lets go from hanging the test. Such a
		// thread adds no entry, so the length assertion fails instead.
		for (Thread t : threads)
			t.join(10000);
		// Sorting makes index 0 the earliest release and the last index the latest.
		return released.stream().mapToLong(Long::longValue).sorted().toArray();
	}

	@Test
	public void rendezvousOfThreeReleasesTogetherWhenTheLastArrives() throws Exception
	{
		// The count is 3 and the time-out is 5000 ms. The third thread arrives at about 600 ms,
		// well inside the time-out, so the count triggers the release.
		js.setRendezvous("r", 3, 5000, false);
		long[] released = arrive("r", 0, 100, 600);
		assertEquals(3, released.length);
		// 550 leaves 50 ms of slack under the 600 ms delay of the last arrival.
		assertTrue("nobody leaves before the third arrives", released[0] >= 550);
		assertTrue("all leave together", released[2] - released[0] < 200);
		js.rendezvous("unknown");// an unknown tag does not block
	}

	@Test
	public void rendezvousTimesOutAfterTheLastArrival() throws Exception
	{
		// Only two threads arrive against a count of 3, so only the time-out can release them.
		js.setRendezvous("r", 3, 500, false);
		long[] released = arrive("r", 0, 300);
		assertEquals(2, released.length);
		// the time-out runs from the last arrival (300 ms), not from the first
		assertTrue(released[0] >= 750 && released[1] < 2000);
	}

	@Test
	public void stopTokensAreConsumedOnePerCall()
	{
		js.setProject("P", 3, 30000, true);
		js.exitScenario("P");
		assertTrue(js.isScenarioExiting("P"));
		// exitScenario only sets the exiting flag and hands out no stop token.
		assertFalse("exitScenario alone stops nobody", js.checkShutdown("P"));
		// Two tokens for P: the next checks on P give true, true, then false. The check on Q takes
		// none of P's tokens.
		js.setShutdown(2, "P");
		js.setProject("P", 3, 30000, true);// idempotent: the tokens stay
		assertTrue(js.checkShutdown("P"));
		assertFalse(js.checkShutdown("Q"));
		assertTrue(js.checkShutdown("P"));
		assertFalse(js.checkShutdown("P"));
		js.startOneVUser("P");
		js.startOneVUser("P");
		js.endOneVUser("P");
		// Two starts and one end leave 2 - 1 = 1 running and 1 finished.
		assertEquals(1, js.getVUserRunning());
		assertEquals(1, js.getVUserFinished());
		js.globalInit();
		assertFalse(js.isScenarioExiting("P"));
		assertEquals(0, js.getVUserFinished());
	}

	@Test
	public void getTransactionGivesTotalsAndTheDurationSinceTheLastPoll() throws Exception
	{
		assertTrue(DocumentHelper.parseText(js.getTransaction()).getRootElement().elements().isEmpty());
		js.transactionPassed("a<b", 100);
		js.transactionPassed("a<b", 300);
		js.transactionFailed("a<b");
		js.transactionFailed("login");
		// There are two transaction names, so there are two elements. Their order is not fixed,
		// which is why ab and login are picked by text.
		List<Element> list = DocumentHelper.parseText(js.getTransaction()).getRootElement().elements("Transaction");
		assertEquals(2, list.size());
		Element ab = list.get(0).getText().equals("a<b") ? list.get(0) : list.get(1);
		Element login = list.get(0) == ab ? list.get(1) : list.get(0);
		// The duration is the mean of the passes since the last poll: (100 + 300) / 2 = 200. The
		// counts are totals, and login has no pass, so its duration is 0.
		assertEquals("200", ab.attributeValue("duration"));
		assertEquals("2", ab.attributeValue("passed"));
		assertEquals("1", ab.attributeValue("failed"));
		assertEquals("0", login.attributeValue("duration"));
		assertEquals("0", login.attributeValue("passed"));
		js.transactionPassed("a<b", 50);
		String xml = js.getTransaction();
		// After the poll only the 50 ms pass counts, so the duration is 50 while passed grows to
		// 3. The name is escaped as a&lt;b in the element text.
		assertTrue(xml, xml.contains("<Transaction duration=\"50\" passed=\"3\" failed=\"1\">a&lt;b</Transaction>"));
	}
}

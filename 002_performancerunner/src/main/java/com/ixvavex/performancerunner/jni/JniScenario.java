package com.ixvavex.performancerunner.jni;

/**
 * Process-wide singleton over the native scenario library; every method forwards directly to
 * NativeScenario.
 */
public class JniScenario {

	static private JniScenario self = null;
	private static NativeScenario nativeScenario;

	private JniScenario() {
		// The library must be loaded before NativeScenario's native methods are called, or they
		// throw UnsatisfiedLinkError.
		System.loadLibrary("IxvavexScenario");
		nativeScenario = new NativeScenario();
	}

	/**
	 * Not synchronized: concurrent first calls can each build an instance and load the library
	 * more than once.
	 */
	public static JniScenario getInstance() {
		if (self == null) {
			self = new JniScenario();
		}
		return self;
	}

	public void setProject(String name, int vUserNum, int rendezvousTimeout, boolean rendezvousDynamic) {

		nativeScenario.setProject(name, vUserNum, rendezvousTimeout, rendezvousDynamic);
	}

	public void setRendezvous(String tag, int num, int timeout, boolean dynamic) {

		nativeScenario.setRendezvous(tag, num, timeout, dynamic);
	}

	public void rendezvous(String tag) {
		nativeScenario.rendezvous(tag);
	}

	public void exitScenario() {
		nativeScenario.exitScenario();
	}

	public void setShutdown(int count) {

		nativeScenario.setShutdown(count);
	}

	public boolean checkShutdown() {
		return nativeScenario.checkShutdown();
	}

	public void startOneVUser() {

		nativeScenario.startOneVUser();
	}

	public void endOneVUser() {
		nativeScenario.endOneVUser();
	}

	public int getVUserRunning() {
		return nativeScenario.getVUserRunning();
	}

	public int getVUserFinished() {
		return nativeScenario.getVUserFinished();
	}

	public void transactionPassed(String tag, int duration) {
		nativeScenario.transactionPassed(tag, duration);
	}

	public void transactionFailed(String tag) {
		nativeScenario.transactionFailed(tag);
	}

	public String getTransaction() {
		return nativeScenario.getTransaction();
	}

	public void hitOccur() {
		nativeScenario.hitOccur();
	}

	public long getHit() {
		return nativeScenario.getHit();
	}

	public void pageOccur() {
		nativeScenario.pageOccur();
	}

	public long getPage() {
		return nativeScenario.getPage();
	}

	public void throughputOccur(int count) {
		nativeScenario.throughputOccur(count);
	}

	public long getThroughput() {
		return nativeScenario.getThroughput();
	}

	public void globalInit() {
		nativeScenario.globalInit();
	}

	public boolean isScenarioExiting() {
		return nativeScenario.isScenarioExiting();
	}

}

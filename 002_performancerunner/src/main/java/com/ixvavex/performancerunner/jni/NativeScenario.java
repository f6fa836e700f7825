package com.ixvavex.performancerunner.jni;

/**
 * JNI declarations bound to the IxvavexScenario library; call them only through JniScenario, which
 * loads that library first.
 */
public class NativeScenario {

	public native void setProject(String name, int vUserNum, int rendezvousTimeout, boolean rendezvousDynamic);

	public native void setRendezvous(String tag, int num, int timeout, boolean dynamic);

	public native void rendezvous(String tag);

	public native void exitScenario();

	public native void setShutdown(int count);

	public native boolean checkShutdown();

	public native void startOneVUser();

	public native void endOneVUser();

	public native int getVUserRunning();

	public native int getVUserFinished();

	/**
	 * The duration is in milliseconds, as measured by BshUtil.
	 */
	public native void transactionPassed(String tag, int duration);

	public native void transactionFailed(String tag);

	public native String getTransaction();

	public native void hitOccur();

	public native long getHit();

	public native void pageOccur();

	public native long getPage();

	public native void throughputOccur(int count);

	public native long getThroughput();

	public native void globalInit();

	public native boolean isScenarioExiting();
}

/*
 * Declares the scenario entry points with no Java bodies. The JVM binds each one to a function in
 * the native library through JNI naming, which encodes the package, class and method name.
 * Renaming or moving this class, or changing a signature, therefore breaks the link the next time
 * that method is called.
 */
package com.ixvavex.performancerunner.jni;

/**
 * Each method is implemented in the IxvavexScenario library, which JniScenario loads. Calling any
 * of them before that load throws UnsatisfiedLinkError.
 */
public class NativeScenario
{

	public native void setProject(String projectName, int vUserNum, int rendezvousTimeout, boolean rendezvousDynamic);

	public native void setRendezvous(String tag, int num, int timeout, boolean dynamic);

	public native void rendezvous(String tag);

	public native void exitScenario(String projectName);

	public native void setShutdown(int count, String projectName);

	public native boolean checkShutdown(String projectName);

	public native void startOneVUser(String projectName);

	public native void endOneVUser(String projectName);

	public native int getVUserRunning();

	public native int getVUserFinished();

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

	public native boolean isScenarioExiting(String projectName);

	/**
	 * Because this overloads endOneVUser(String), JNI can tell the two apart only through long
	 * names that append the argument signature.
	 */
	public native void endOneVUser();

}

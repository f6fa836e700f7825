/*
 * Exposes the scenario native library through one lazily created instance, and each of its methods
 * forwards its arguments unchanged to a NativeScenario. The first getInstance call loads the
 * library and only then creates the NativeScenario, so no native method can run before its code is
 * linked. Project and rendezvous settings, virtual-user events, transactions, hits, pages and
 * throughput all pass through this one object.
 */
package com.ixvavex.performancerunner.jni;

/**
 * <p>
 * Description: 负责C库调用接口
 * <p>
 */
public class JniScenario
{
	private static NativeScenario nativeScenario;

	private static JniScenario self = null;

	private JniScenario()
	{
		// If loading fails, the UnsatisfiedLinkError propagates before self is assigned, so self
		// stays null and the next getInstance call tries the load again.
		System.loadLibrary("IxvavexScenario");
		// Although this field is static, only this constructor sets it, so every forwarder below
		// depends on getInstance having run first.
		nativeScenario = new NativeScenario();
	}

	public static JniScenario getInstance()
	{
		if (self == null)
		{
			self = new JniScenario();
		}
		return self;
	}
	
	public void setProject(String projectName, int vUserNum, int rendezvousTimeout, boolean rendezvousDynamic)
	{
		nativeScenario.setProject(projectName, vUserNum, rendezvousTimeout, rendezvousDynamic);
	}

	public void setRendezvous(String tag, int num, int timeout, boolean dynamic)
	{
		nativeScenario.setRendezvous(tag, num, timeout, dynamic);
	}

	public void rendezvous(String tag)
	{
		nativeScenario.rendezvous(tag);
	}

	public void exitScenario(String projectName)
	{
		nativeScenario.exitScenario(projectName);
	}

	public void setShutdown(int count, String projectName)
	{
		nativeScenario.setShutdown(count, projectName);
	}

	public boolean checkShutdown(String projectName)
	{
		return nativeScenario.checkShutdown(projectName);
	}

	public void startOneVUser(String projectName)
	{
		nativeScenario.startOneVUser(projectName);
	}

	public void endOneVUser(String projectName)
	{
		nativeScenario.endOneVUser(projectName);
	}

	/**
	 * This overload takes no project name and reaches a separate native entry point from the
	 * one-argument version.
	 */
	public void endOneVUser()
	{
		nativeScenario.endOneVUser();
	}

	public int getVUserRunning()
	{
		return nativeScenario.getVUserRunning();
	}

	public int getVUserFinished()
	{
		return nativeScenario.getVUserFinished();
	}

	public void transactionPassed(String tag, int duration)
	{
		nativeScenario.transactionPassed(tag, duration);
	}

	public void transactionFailed(String tag)
	{
		nativeScenario.transactionFailed(tag);
	}

	public String getTransaction()
	{
		return nativeScenario.getTransaction();
	}

	public void hitOccur()
	{
		nativeScenario.hitOccur();
	}

	public long getHit()
	{
		return nativeScenario.getHit();
	}

	public void pageOccur()
	{
		nativeScenario.pageOccur();
	}

	public long getPage()
	{
		return nativeScenario.getPage();
	}

	public void throughputOccur(int count)
	{
		nativeScenario.throughputOccur(count);
	}

	public long getThroughput()
	{
		return nativeScenario.getThroughput();
	}

	public void globalInit()
	{
		nativeScenario.globalInit();
	}

	public boolean isScenarioExiting(String projectName)
	{
		return nativeScenario.isScenarioExiting(projectName);
	}

}

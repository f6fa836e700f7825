/*
 * Declares recorder control and product-info methods with no Java bodies; the JVM binds them to
 * the loaded native library, so they only work after JniService's constructor has loaded it.
 */
package com.ixvavex.performancerunner.jni;

public class NativeService {
	public native int doRecorder(String protocol, String programPath, String programArg, String programExeName,
			String workingPath, String project, int startIndex, boolean startRecord);

	public native int pauseContinueRecorder();

	public native String stopRecorder();

	public native String getRecordString();

	public native String getVersion();

	public native String getProductType();

	public native int getVUserNum();

}

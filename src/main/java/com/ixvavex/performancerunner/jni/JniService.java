/*
 * Lazily creates one shared instance that loads the native library "PerformanceRunner" and wraps a
 * NativeService, then passes each recorder and product-info call through unchanged, returning
 * whatever the native side returns. Callers must obtain the instance through getInstance before
 * using any method, since that is what triggers library loading.
 */
package com.ixvavex.performancerunner.jni;

public class JniService {

	static private JniService self = null;
	private static NativeService nativeService;

	private JniService() {
		// Loading must happen before any NativeService native method is invoked, otherwise the JVM
		// throws UnsatisfiedLinkError on the first call.
		System.loadLibrary("PerformanceRunner");
		nativeService = new NativeService();

	}

	public static JniService getInstance() {
		if (self == null) {
			self = new JniService();
		}
		return self;
	}

	public int doRecorder(String protocol, String programPath, String programArg, String programExeName,
			String workingPath, String project, int startIndex, boolean startRecord) {
		return nativeService.doRecorder(protocol, programPath, programArg, programExeName, workingPath, project,
				startIndex, startRecord);
	}

	public int pauseContinueRecorder() {
		return nativeService.pauseContinueRecorder();
	}

	public String stopRecorder() {
		return nativeService.stopRecorder();
	}

	public String getRecordString() {
		return nativeService.getRecordString();
	}

	public String getVersion() {
		return nativeService.getVersion();
	}

	public String getProductType() {
		return nativeService.getProductType();
	}

	public int getVUserNum() {
		return nativeService.getVUserNum();
	}

}

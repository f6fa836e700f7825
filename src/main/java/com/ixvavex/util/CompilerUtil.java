package com.ixvavex.util;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;

import javax.tools.ToolProvider;

/**
 * 编译工具：调用 JDK 自带的 javac。
 */
public class CompilerUtil {

	/**
	 * Compiles file with the given source path and class path; the compiler's messages go to out.
	 * @return javac's exit code, 0 = OK
	 */
	public static int compile(String sourcePath, String classPath, String file, PrintWriter out) {
		// javac's standard output and error share one buffer. It is decoded with the platform
		// charset and printed once run returns.
		ByteArrayOutputStream messages = new ByteArrayOutputStream();
		int rc = ToolProvider.getSystemJavaCompiler().run(null, messages, messages,
				"-sourcepath", sourcePath, "-classpath", classPath, file);
		out.print(messages.toString());
		out.flush();
		return rc;
	}
}

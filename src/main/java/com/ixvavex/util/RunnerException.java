/*
 * Carries only a message; no cause exception is kept with it.
 */
package com.ixvavex.util;

/**
 * RunnerUtil 的检查或读取失败时抛出，脚本只用它的 toString() 记录错误。
 */
public class RunnerException extends Exception {

	private static final long serialVersionUID = 1L;

	public RunnerException(String message) {
		super(message);
	}
}

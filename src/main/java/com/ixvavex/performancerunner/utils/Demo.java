/*
 * Minimal entry point that prints 0 to standard output.
 */
package com.ixvavex.performancerunner.utils;

public class Demo {

	public static void main(String[] args) {
		System.out.println(0);
	}

}

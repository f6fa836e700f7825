/*
 * Checked exception whose message is the given object name and nothing more.
 */
package com.ixvavex.performancerunner.run;

public class PerformanceRunnerException extends Exception {
    private static final long serialVersionUID = 1L;
    public PerformanceRunnerException (String strObjectName) {
        super(strObjectName);
    }
}

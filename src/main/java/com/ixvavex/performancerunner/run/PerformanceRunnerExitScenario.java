/*
 * Checked exception with no message or fields, only a serial version.
 */
package com.ixvavex.performancerunner.run;

public class PerformanceRunnerExitScenario extends Exception {

    private static final long serialVersionUID = 1L;

}

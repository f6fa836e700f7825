/*
 * Configures a load-test project through the shared JniScenario instance, then starts its virtual
 * users in batches through ScenarioProcess.startProcess. For a spanning run it waits the
 * configured duration and then shuts the users down in groups. Project and rendezvous settings are
 * set before any user starts, so the started users find them already in place.
 */
package com.ixvavex.performancerunner.executant;

import com.ixvavex.performancerunner.executant.gui.bean.CmdParameterBean;
import com.ixvavex.performancerunner.executant.gui.bean.ProjectBean;
import com.ixvavex.performancerunner.executant.gui.bean.RendezvousBean;
import com.ixvavex.performancerunner.jni.JniScenario;

import org.apache.log4j.Logger;

public class ScenarioRunner {

    /**
     * Log4j.
     */
    public static Logger log = Logger.getLogger("performanceRunnerLogger");


    public static void startRun(CmdParameterBean cmd, ProjectBean projBean) {
        int vUserNumInProject = 200;
        int rendezvousTimeout = 30000;
        long runDuration = 100000;
        boolean rendezvousDynamic = true;
        int shutdownNum = vUserNumInProject;
        long shutdownSpan = 0;
        String projectName = null;
        boolean bSpanRun = true;
        // A null command returns before any project, rendezvous or user is set up.
        if(cmd == null){
            return;
        }
        vUserNumInProject = cmd.getVuserNumTotal();
        rendezvousTimeout = cmd.getRendezvousTimeout();
        runDuration = cmd.getDurTime();
        rendezvousDynamic = cmd.isRendezvousDynamic();
        shutdownNum = cmd.getShutdownNum();
        shutdownSpan = cmd.getShutdownSpan();
        projectName = cmd.getProjectName();
        bSpanRun = cmd.isBspanRun();
        JniScenario jniScenario = JniScenario.getInstance();
        jniScenario.setProject(projectName, vUserNumInProject, rendezvousTimeout, rendezvousDynamic);
        // Each named rendezvous is set to wait for the project's full user count, and a mode of 0
        // passes true as the last flag.
        for (RendezvousBean ren : cmd.getRendeList()) {
            jniScenario.setRendezvous(ren.getName(), vUserNumInProject, ren.getTime(), ren.getMode() == 0);
        }

        // Both HTTP timeout system properties are removed before any virtual user starts, so none
        // inherits a value set earlier in this JVM.
        System.clearProperty("com.ixvavex.performancerunner.http_connectTimeout");
        System.clearProperty("com.ixvavex.performancerunner.http_readTimeout");
        // Argument layout read by startProcess: 0 is the project path, 1 the users to start in
        // this call, 2 the start pattern as count/span in milliseconds, then the run flag, project
        // total, rendezvous timeout, dynamic flag and project name.
        String[] argArray = new String[8];
        argArray[0] = cmd.getProjectPath();
        argArray[1] = "100";
        argArray[2] = cmd.getStartVUser();
        argArray[3] = Boolean.toString(bSpanRun);
        argArray[4] = Integer.toString(vUserNumInProject);
        argArray[5] = Integer.toString(rendezvousTimeout);
        argArray[6] = Boolean.toString(rendezvousDynamic);
        argArray[7] = projectName;

        int vunum = cmd.getVuserNumbers().length;
        for (int i = 0; i < vunum; i++) {
            try {
                Thread.sleep(5);
            } catch (InterruptedException e1) {
            }
            // Each call returns only after its users are started or the scenario exits, so the
            // batches start one after another.
            argArray[1] = cmd.getVuserNumbers()[i];
            ScenarioProcess.startProcess(argArray, projBean);

        }
        if (bSpanRun) {
            try {
                Thread.sleep(runDuration);
            } catch (InterruptedException e) {
            }

            int count = 0;
            int shutdownCount = 1;
            // Example with 5 users and shutdownNum 2: groups of 2 and 2 are shut down with
            // shutdownSpan between them, and the loop ends with shutdownCount at 2.
            while (count < vUserNumInProject) {
                if (shutdownCount == shutdownNum) {
                    jniScenario.exitScenario(projectName);
                    jniScenario.setShutdown(shutdownCount, projectName);
                    shutdownCount = 1;
                    try {
                        Thread.sleep(shutdownSpan);
                    } catch (InterruptedException e) {
                    }
                    count++;
                } else {
                    count++;
                    shutdownCount++;
                }
            }

            // Shuts down the remaining partial group, one user in the example above.
            if (shutdownCount > 1) {
                jniScenario.exitScenario(projectName);
                jniScenario.setShutdown(shutdownCount - 1, projectName);
            }
        }
    }
}

package com.ixvavex.performancerunner.bsh;

import bsh.EvalError;
import bsh.Interpreter;
import bsh.NameSpace;
import bsh.TargetError;

import com.ixvavex.performancerunner.jni.JniScenario;
import com.ixvavex.performancerunner.objectrepository.ObjectElementBase;
import com.ixvavex.performancerunner.run.PerformanceRunnerCorrelationException;
import com.ixvavex.performancerunner.run.PerformanceRunnerError;
import com.ixvavex.performancerunner.run.PerformanceRunnerExitScenario;
import com.ixvavex.performancerunner.run.PerformanceRunnerScript;
import com.ixvavex.util.ParameterData;
import com.ixvavex.util.StringManager;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeSet;

/**
 * Beanshell 工具类
 */
public class BshUtil {

	/**
	 * 执行spasvo testscript领域脚本
	 * 
	 * @param projPath
	 *            脚本所在路径
	 * @param script
	 *            脚本名称
	 * @param correlation
	 *            是否开启关联
	 * @param scenario
	 *            是否scenario中启动
	 * @throws PerformanceRunnerCorrelationException
	 *             自定义异常PerformanceRunnerCorrelationException
	 * @throws PerformanceRunnerError
	 * @throws PerformanceRunnerExitScenario
	 */
	public static void run(String projPath, String script, boolean correlation, boolean scenario)
			throws PerformanceRunnerCorrelationException, PerformanceRunnerError, PerformanceRunnerExitScenario {

		run(projPath, script, correlation, scenario, new ParameterData(new HashMap<String, String>()), null);

	}

	/**
	 * 执行spasvo testscript领域脚本
	 * 
	 * @param projPath
	 *            脚本所在路径
	 * @param script
	 *            脚本名称
	 * @param correlation
	 *            是否开启关联
	 * @param scenario
	 *            是否scenario中启动
	 * @throws PerformanceRunnerCorrelationException
	 * @throws PerformanceRunnerError
	 * @throws PerformanceRunnerExitScenario
	 */
	public static void run(String projPath, String script, boolean correlation, boolean scenario,
			TreeSet<ObjectElementBase> rep) throws PerformanceRunnerCorrelationException, PerformanceRunnerError,
			PerformanceRunnerExitScenario {

		run(projPath, script, correlation, scenario, new ParameterData(new HashMap<String, String>()), rep);

	}

	/**
	 * Runs the script file projPath + script in a fresh BeanShell interpreter, with the runner
	 * object bound as "pr". In scenario mode, results go to the native scenario and nothing is
	 * printed. Otherwise a failure ends in PerformanceRunnerError and a success prints a summary.
	 */
	public static void run(String projPath, String script, boolean correlation, boolean scenario, ParameterData pd,
			TreeSet<ObjectElementBase> rep) throws PerformanceRunnerCorrelationException, PerformanceRunnerError,
			PerformanceRunnerExitScenario {

		boolean bScenario = scenario;

		HashMap<String, Long> mapTransaction = new HashMap<String, Long>();
		// mapTransaction is shared with the runner so that transactions opened by the script are
		// still in it if the script stops early; anything left in it after the run counts as
		// unsealed.
		PerformanceRunnerScript pr = new PerformanceRunnerScript(projPath, script, correlation, scenario, pd, rep,
				mapTransaction);
		Interpreter interpreter = new Interpreter();
		NameSpace ns = new NameSpace(interpreter.getClassManager(), "ixvavex_pr");
		ns.importPackage("com.ixvavex.performancerunner.run");
		ns.importClass("com.ixvavex.util.ParameterData");
		ns.importClass("com.ixvavex.util.ParameterSource");
		ns.importClass("com.ixvavex.util.ExcelSource");

		interpreter.setNameSpace(ns);

		JniScenario jniScenario = null;
		if (bScenario) {
			jniScenario = JniScenario.getInstance();
		}
		boolean bSucceeded = true;
		boolean bExitScenario = false;
		int iErrorLine = -1;
		try {
			// start running the script; the tag is the script name without its 4-character extension.
			String tag = script.substring(0, script.length() - 4);
			if (bScenario) {
				// The whole script is timed as a transaction of its own under its tag, so it is
				// reported as failed in finally if it never reaches the pass below.
				mapTransaction.put(tag, System.currentTimeMillis());
			}
			interpreter.set("pr", pr);
			interpreter.source(projPath + script);

			if (bScenario) {
				jniScenario.transactionPassed(tag,
						(int) (System.currentTimeMillis() - mapTransaction.get(tag).longValue()));
				mapTransaction.remove(tag);
			}

		} catch (TargetError ex) {
			String str = ex.getTarget().getClass().getName();
			// The target class is compared by exact name, so a subclass of any of these exceptions
			// falls through to the generic branch.
			if (str.equals("java.lang.ThreadDeath")) {

				bSucceeded = false;
				if (!bScenario) {
					System.out.println(StringManager.getSringById("running stopped"));
				}

			} else if (str.equals("com.ixvavex.performancerunner.run.PerformanceRunnerException")) {

				// A PerformanceRunnerException keeps bSucceeded true, so the run still ends as a
				// success and only the error line is printed.
				iErrorLine = ex.getErrorLineNumber();

			} else if (str.equals("com.ixvavex.performancerunner.run.PerformanceRunnerCorrelationException")) {

				PerformanceRunnerCorrelationException prce = (PerformanceRunnerCorrelationException) ex.getTarget();
				prce.setLine(ex.getErrorLineNumber());
				// This exception escapes, but the return or throw in finally replaces it when
				// running in a scenario.
				throw prce;

			} else if (str.equals("com.ixvavex.performancerunner.run.PerformanceRunnerExitScenario")) {

				bExitScenario = true;

			} else {
				bSucceeded = false;
				if (!bScenario) {
					System.out.println(ex.toString());
				}
			}

		} // end catch

		catch (EvalError ex) {
			bSucceeded = false;
			if (!bScenario) {
				System.out.println(StringManager.getSringById("syntax error"));
				System.out.println(ex.toString());
			}

		} catch (IOException ex) {
			bSucceeded = false;
			if (!bScenario) {
				System.out.println(ex.toString());
			}

		} finally {

			if (bScenario) {
				// Every tag still in the map, including the script's own on failure, is reported
				// as failed.
				Iterator<Map.Entry<String, Long>> itr = mapTransaction.entrySet().iterator();
				while (itr.hasNext()) {
					jniScenario.transactionFailed(itr.next().getKey());
				}
				if (bExitScenario) {
					// Throwing or returning from finally drops any exception already on its way
					// out, including the correlation exception.
					throw new PerformanceRunnerExitScenario();
				}
				return;
			}

			if (bSucceeded) {
				// stopRunning is only called on success and outside a scenario.
				pr.stopRunning();

				if (mapTransaction.size() > 0) {
					StringBuilder sb = new StringBuilder();
					Iterator<Map.Entry<String, Long>> itr = mapTransaction.entrySet().iterator();
					while (itr.hasNext()) {
						if (sb.length() > 0) {
							sb.append("\n");

						}

						sb.append(itr.next().getKey());
					}

					System.out.println(
							String.format(StringManager.getSringById("TestScript.transaction should be sealed"),
									sb.toString()));
				}
				if (iErrorLine != -1) {
					System.out.println(String.format(StringManager.getSringById("TestScript.error line number"),
							Integer.valueOf(iErrorLine)));
				}

				System.out.println("\n");

			} else {
				// Outside a scenario, every failure, including a stop by ThreadDeath, ends as this
				// one error after the message is printed.
				throw new PerformanceRunnerError();
			}

		}// end finally
	}
}

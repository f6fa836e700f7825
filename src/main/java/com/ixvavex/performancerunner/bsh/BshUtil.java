/*
 * Runs a BeanShell test script from a project directory and turns its outcome into console output
 * or exceptions, with a PerformanceRunnerScript bound into the script under the name "pr". The
 * public overloads fill in a ParameterData built on an empty map and, unless given, a null object
 * repository. The localIP overload goes to the private worker, which also sets the local IP on the
 * script object. Both workers follow the same flow: build the namespace, time the whole script as
 * a transaction in scenario mode, sort errors from the interpreter by exception class name, then
 * in finally either report open transactions to JniScenario as failed or, outside scenarios, stop
 * the runner and print unsealed transactions.
 */
package com.ixvavex.performancerunner.bsh;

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
 * BeanShell控制类<br/>
 * 本类将负责BeanShell的初始化工作，并运行脚本
 */
public class BshUtil {
    /**
     * 运行指定脚本<br/>
     *
     * @param projPath    Performance测试工程绝对路径
     * @param script      脚本所在目录相对于测试工程的路径，包括脚本文件名
     * @param correlation 是否启动关联功能
     * @param scenario    是否为场景执行
     * @throws PerformanceRunnerCorrelationException 当关联失败时抛出异常
     * @throws PerformanceRunnerError                除运行出错不抛出异常外，其他错误均抛出异常
     * @throws PerformanceRunnerExitScenario         当脚本退出并且需要退出场景时抛出异常
     */
    public static void run(String projPath, String script, boolean correlation, boolean scenario) throws PerformanceRunnerCorrelationException, PerformanceRunnerError, PerformanceRunnerExitScenario {
        // Delegates to the ParameterData worker with a parameter set built on an empty map and a
        // null repository.
        run(projPath, script, correlation, scenario, new ParameterData(new HashMap<>()), null);
    }

    /**
     * 运行指定脚本，并指定对象库
     *
     * @param projPath    Performance测试工程绝对路径
     * @param script      脚本所在目录相对于测试工程的路径，包括脚本文件名
     * @param correlation 是否启动关联功能
     * @param scenario    是否为场景执行
     * @throws PerformanceRunnerCorrelationException 当关联失败时抛出异常
     * @throws PerformanceRunnerError                除运行出错不抛出异常外，其他错误均抛出异常
     * @throws PerformanceRunnerExitScenario         当脚本退出并且需要退出场景时抛出异常
     */
    public static void run(String projPath, String script, boolean correlation, boolean scenario, TreeSet<ObjectElementBase> rep) throws PerformanceRunnerCorrelationException, PerformanceRunnerError, PerformanceRunnerExitScenario {
        // Same as the four-argument form, but passes the caller's repository through.
        run(projPath, script, correlation, scenario, new ParameterData(new HashMap<>()), rep);
    }

    /**
     * 运行指定脚本，并指定本地IP地址
     *
     * @param projPath    Performance测试工程绝对路径
     * @param script      脚本所在目录相对于测试工程的路径，包括脚本文件名
     * @param correlation 是否启动关联功能
     * @param scenario    是否为场景执行
     * @throws PerformanceRunnerCorrelationException 当关联失败时抛出异常
     * @throws PerformanceRunnerError                除运行出错不抛出异常外，其他错误均抛出异常
     * @throws PerformanceRunnerExitScenario         当脚本退出并且需要退出场景时抛出异常
     */
    public static void run(String projPath, String script, boolean correlation, boolean scenario, TreeSet<ObjectElementBase> rep, String localIP) throws Exception {
        // Routes to the private worker, the only path that calls setLocalIP on the script object;
        // it declares the broad Exception.
        run(projPath, script, correlation, scenario, new ParameterData(
                new HashMap<>()), rep, localIP);
    }

    /**
     * 运行指定脚本
     *
     * @param projPath    Performance测试工程绝对路径
     * @param script      脚本所在目录相对于测试工程的路径，包括脚本文件名
     * @param correlation 是否启动关联功能
     * @param scenario    是否为场景执行
     * @throws PerformanceRunnerCorrelationException 当关联失败时抛出异常
     * @throws PerformanceRunnerError                除运行出错不抛出异常外，其他错误均抛出异常
     * @throws PerformanceRunnerExitScenario         当脚本退出并且需要退出场景时抛出异常
     */
    private static void run(String projPath, String script, boolean correlation, boolean scenario, ParameterData pd, TreeSet<ObjectElementBase> rep, String localIP) throws Exception {
        // 是否是scenario执行
        boolean bScenario = scenario;
        // transaction列表
        HashMap<String, Long> mapTransaction = new HashMap<String, Long>();

        // The transaction map created above is given to the script object; the finally block
        // reports whatever entries this map still holds when the script ends.
        PerformanceRunnerScript pr = new PerformanceRunnerScript(projPath, script, correlation, scenario, pd, rep, mapTransaction);
        pr.setLocalIP(localIP);
        bsh.Interpreter interpreter = new bsh.Interpreter();
        // The custom namespace imports the run package and three util classes so script code can
        // name them without qualification.
        bsh.NameSpace ns = new bsh.NameSpace(interpreter.getClassManager(), "ixvavex_pr");
        ns.importPackage("com.ixvavex.performancerunner.run");
        ns.importClass("com.ixvavex.util.ParameterData");
        ns.importClass("com.ixvavex.util.ParameterSource");
        ns.importClass("com.ixvavex.util.ExcelSource");
        interpreter.setNameSpace(ns);

        // Fetched only in scenario mode; every later use is guarded by bScenario, so the null is
        // never dereferenced.
        JniScenario jniScenario = bScenario ? JniScenario.getInstance() : null;

        // bSucceeded decides whether a non-scenario finally stops the runner or throws
        // PerformanceRunnerError; bExitScenario defers the exit exception to finally; -1 means no
        // error line was recorded.
        boolean bSucceeded = true;
        boolean bExitScenario = false;
        int iErrorLine = -1;
        try {
            // Drops the last four characters, e.g. "scripts/login.bsh" becomes "scripts/login"; a
            // script string shorter than four characters throws StringIndexOutOfBoundsException,
            // which none of the catches handle.
            String tag = script.substring(0, script.length() - 4);
            if (bScenario)
                // 非场景执行，该值返回为空，因为未记录
                mapTransaction.put(tag, System.currentTimeMillis());

            // Bound before source so the script code can reach the runner as a variable named pr.
            interpreter.set("pr", pr);
            // The two strings are joined as they are, so one of them must supply the separator,
            // e.g. "/work/proj/" + "scripts/login.bsh".
            interpreter.source(projPath + script);

            if (bScenario) {
                // Elapsed milliseconds since the put above, narrowed to int; removing the tag
                // afterwards keeps finally from also reporting it as failed.
                jniScenario.transactionPassed(tag, (int) (System.currentTimeMillis() - mapTransaction.get(tag)));
                mapTransaction.remove(tag);
            }
        }
        catch (bsh.TargetError ex) {
            // TargetError wraps an exception thrown by code the script called; matching is by
            // exact class name, so subclasses of these types fall to the generic branch.
            String className = ex.getTarget().getClass().getName();
            // Marks failure and returns, but finally still runs and, outside scenarios, throws
            // PerformanceRunnerError.
            if (className.equals("java.lang.ThreadDeath")) {
                if (!bScenario)
                    System.out.println(StringManager.getSringById("running stopped"));
                bSucceeded = false;
                return;
            }
            else if (className.equals("com.ixvavex.performancerunner.run.PerformanceRunnerException")) {
                // bSucceeded stays true, so outside scenarios the runner is stopped and this line
                // is printed instead of an error being thrown.
                iErrorLine = ex.getErrorLineNumber();
                return;
            }
            else if (className.equals("com.ixvavex.performancerunner.run.PerformanceRunnerCorrelationException")) {
                // Attaches the script line before rethrowing; finally runs first, marking open
                // transactions failed in scenario mode or stopping the runner outside it.
                PerformanceRunnerCorrelationException ec = (PerformanceRunnerCorrelationException) ex.getTarget();
                ec.setLine(ex.getErrorLineNumber());
                throw ec;
            }
            else if (className.equals("com.ixvavex.performancerunner.run.PerformanceRunnerExitScenario")) {
                // Only sets a flag; the exception is thrown from finally after open transactions
                // are marked failed, and outside scenarios the flag is never read, so the run ends
                // normally.
                bExitScenario = true;
                return;
            }
            // Any other wrapped exception counts as a plain failure.
            if (!bScenario)
                System.out.println(ex.toString());
            bSucceeded = false;
        }
        catch (bsh.EvalError ex) {
            // TargetError extends EvalError, so it must stay caught first; this branch covers
            // syntax and evaluation errors with no wrapped target.
            if (!bScenario) {
                System.out.println(StringManager.getSringById("syntax error"));
                System.out.println(ex.toString());
            }
            bSucceeded = false;
        }
        catch (IOException ex) {
            // Raised when the script file cannot be read.
            if (!bScenario) System.out.println(ex.toString());
            bSucceeded = false;
        }
        finally {
            // scenario执行时，将未结束的transaction标记为失败
            if (bScenario) {
                // Includes the script's own tag whenever the script did not finish, since that tag
                // is removed only after a successful source.
                Iterator<Map.Entry<String, Long>> itr = mapTransaction.entrySet().iterator();
                while(itr.hasNext())
                    jniScenario.transactionFailed(itr.next().getKey());
                // Thrown here rather than in the catch so the failures above are reported to
                // JniScenario first.
                if (bExitScenario) throw new PerformanceRunnerExitScenario();
            }
            else {
                // On success, including a recorded PerformanceRunnerException, the runner is
                // stopped and warnings printed; on failure a PerformanceRunnerError with no cause
                // is thrown, after any messages printed above.
                if (bSucceeded) {
                    pr.stopRunning();
                    // transaction 未结束
                    if (mapTransaction.size() > 0) {
                        StringBuilder sb = new StringBuilder();
                        Iterator<Map.Entry<String, Long>> itr = mapTransaction.entrySet().iterator();
                        while(itr.hasNext()) {
                            if (sb.length() > 0) sb.append("\n");
                            sb.append(itr.next().getKey());
                        }
                        System.out.println(String.format(StringManager.getSringById("TestScript.transaction should be sealed"), sb.toString()));
                    }
                    // Only the PerformanceRunnerException branch sets this.
                    if (iErrorLine != -1)
                        System.out.println(String.format(StringManager.getSringById("TestScript.error line number"), iErrorLine));
                    System.out.println("\n");
                }
                else
                    throw new PerformanceRunnerError();
            }
        }
    }

    /**
     * 运行指定脚本
     *
     * @param projPath    Performance测试工程绝对路径
     * @param script      脚本所在目录相对于测试工程的路径，包括脚本文件名
     * @param correlation 是否启动关联功能
     * @param scenario    是否为场景执行
     * @throws PerformanceRunnerCorrelationException 当关联失败时抛出异常
     * @throws PerformanceRunnerError                除运行出错不抛出异常外，其他错误均抛出异常
     * @throws PerformanceRunnerExitScenario         当脚本退出并且需要退出场景时抛出异常
     */
    public static void run(String projPath, String script, boolean correlation, boolean scenario, ParameterData pd, TreeSet<ObjectElementBase> rep) throws PerformanceRunnerCorrelationException, PerformanceRunnerError, PerformanceRunnerExitScenario {
        // 是否是scenario执行
        boolean bScenario = scenario;
        // transaction列表
        HashMap<String, Long> mapTransaction = new HashMap<String, Long>();

        // Same flow as the private worker but without a local IP, plus a catch for a ThreadDeath
        // raised directly rather than wrapped in a TargetError.
        PerformanceRunnerScript pr = new PerformanceRunnerScript(projPath, script, correlation, scenario, pd, rep, mapTransaction);
        bsh.Interpreter interpreter = new bsh.Interpreter();
        bsh.NameSpace ns = new bsh.NameSpace(interpreter.getClassManager(), "ixvavex_pr");
        ns.importPackage("com.ixvavex.performancerunner.run");
        ns.importClass("com.ixvavex.util.ParameterData");
        ns.importClass("com.ixvavex.util.ParameterSource");
        ns.importClass("com.ixvavex.util.ExcelSource");
        interpreter.setNameSpace(ns);

        // As above, only scenario runs touch JniScenario.
        JniScenario jniScenario = bScenario ? JniScenario.getInstance() : null;

        boolean bSucceeded = true;
        boolean bExitScenario = false;
        int iErrorLine = -1;
        try {
            // Same four-character strip, e.g. "a/b.bsh" gives "a/b".
            String tag = script.substring(0, script.length() - 4);
            if (bScenario)
                // 非场景执行，该值返回为空，因为未记录
                mapTransaction.put(tag, System.currentTimeMillis());

            interpreter.set("pr", pr);
            interpreter.source(projPath + script);

            if (bScenario) {
                // Reports success with the elapsed time and clears the tag, so only transactions
                // the script left open remain.
                jniScenario.transactionPassed(tag, (int) (System.currentTimeMillis() - mapTransaction.get(tag)));
                mapTransaction.remove(tag);
            }
        }
        catch (bsh.TargetError ex) {
            // Sorted by exact class name, as in the private worker.
            String className = ex.getTarget().getClass().getName();
            if (className.equals("java.lang.ThreadDeath")) {
                if (!bScenario)
                    System.out.println(StringManager.getSringById("running stopped"));
                bSucceeded = false;
                return;
            }
            else if (className.equals("com.ixvavex.performancerunner.run.PerformanceRunnerException")) {
                // The line is printed by finally; no exception leaves this method.
                iErrorLine = ex.getErrorLineNumber();
                return;
            }
            else if (className.equals("com.ixvavex.performancerunner.run.PerformanceRunnerCorrelationException")) {
                PerformanceRunnerCorrelationException ec = (PerformanceRunnerCorrelationException) ex.getTarget();
                ec.setLine(ex.getErrorLineNumber());
                throw ec;
            }
            else if (className.equals("com.ixvavex.performancerunner.run.PerformanceRunnerExitScenario")) {
                // Deferred so finally can fail the open transactions before throwing.
                bExitScenario = true;
                return;
            }
            if (!bScenario)
                System.out.println(ex.toString());
            bSucceeded = false;
        }
        catch (bsh.EvalError ex) {
            if (!bScenario) {
                System.out.println(StringManager.getSringById("syntax error"));
                System.out.println(ex.toString());
            }
            bSucceeded = false;
        }
        catch (IOException ex) {
            if (!bScenario) System.out.println(ex.toString());
            bSucceeded = false;
        }
        catch (ThreadDeath ex) {
            // Stopped between two calls: a failure, as a stop inside a call is.
            if (!bScenario)
                System.out.println(StringManager.getSringById("running stopped"));
            // Outside scenarios finally then throws PerformanceRunnerError, which by Java finally
            // semantics replaces the rethrown ThreadDeath; in scenario mode the ThreadDeath
            // propagates.
            bSucceeded = false;
            throw ex;
        }
        finally {
            // scenario执行时，将未结束的transaction标记为失败
            if (bScenario) {
                Iterator<Map.Entry<String, Long>> itr = mapTransaction.entrySet().iterator();
                while(itr.hasNext())
                    jniScenario.transactionFailed(itr.next().getKey());
                // Raised only after every remaining transaction is reported failed.
                if (bExitScenario) throw new PerformanceRunnerExitScenario();
            }
            else {
                if (bSucceeded) {
                    // Reached only when bSucceeded is still true.
                    pr.stopRunning();
                    // transaction 未结束
                    if (mapTransaction.size() > 0) {
                        StringBuilder sb = new StringBuilder();
                        Iterator<Map.Entry<String, Long>> itr = mapTransaction.entrySet().iterator();
                        while(itr.hasNext()) {
                            if (sb.length() > 0) sb.append("\n");
                            sb.append(itr.next().getKey());
                        }
                        System.out.println(String.format(StringManager.getSringById("TestScript.transaction should be sealed"), sb.toString()));
                    }
                    if (iErrorLine != -1)
                        System.out.println(String.format(StringManager.getSringById("TestScript.error line number"), iErrorLine));
                    System.out.println("\n");
                }
                else
                    throw new PerformanceRunnerError();
            }
        }
    }
}

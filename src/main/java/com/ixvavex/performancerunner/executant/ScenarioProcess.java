package com.ixvavex.performancerunner.executant;

import com.ixvavex.ipspoofer.facade.IPSpooferFacade;
import com.ixvavex.performancerunner.bsh.BshUtil;
import com.ixvavex.performancerunner.executant.gui.bean.ProjectBean;
import com.ixvavex.performancerunner.jni.JniScenario;
import com.ixvavex.performancerunner.objectrepository.ObjectElementBase;
import com.ixvavex.performancerunner.objectrepository.ObjectRepository;
import com.ixvavex.performancerunner.run.PerformanceRunnerCorrelationException;
import com.ixvavex.performancerunner.run.PerformanceRunnerError;
import com.ixvavex.performancerunner.run.PerformanceRunnerExitScenario;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Properties;
import java.util.TreeSet;

import org.apache.log4j.Logger;

/**
 * Implement Runnable for rendezvous
 * 
 */
public class ScenarioProcess implements Runnable {
	
    /**
     * Log4j.
     */
    public static Logger log = Logger.getLogger("performanceRunnerLogger");
	
	/** Repository for bsh. */
	private static TreeSet<ObjectElementBase> repository;

	/** 声明JniScenario类的引用. */
	private static JniScenario jniScenario;

	/** Name of this virtual user. */
	private String vuName;

	private String absoluteProjectPath;

	/** Does run forever. */
	private boolean bSpanRun;

    /** local ip address. */
    private String localIP;
    
    /** project name*/
    private String projectName;
    
    /** project bean holding the list of running virtual users */
    private ProjectBean projBean=null;

	/**
	 * Create one virtual user.
	 * 
	 * @param vuName
	 * @param projectName
	 * @param localIP
	 * @param bSpanRun
	 * @param absoluteProjectPath
	 * @param projBean 
	 */
	public ScenarioProcess(String vuName, String projectName, String localIP, boolean bSpanRun, String absoluteProjectPath, ProjectBean projBean) {
		this.vuName = vuName;
		this.projectName = projectName;
		this.localIP = localIP;
		this.bSpanRun = bSpanRun;
		this.absoluteProjectPath = absoluteProjectPath;
		this.projBean=projBean;
	}
    
	/**
	 * Create one virtual user.
	 * 
	 * @param vuName
	 * @param projectName
	 * @param bSpanRun
	 * @param absoluteProjectPath
	 * @param projBean 
	 */
	public ScenarioProcess(String vuName, String projectName, boolean bSpanRun, String absoluteProjectPath,ProjectBean projBean) {
		this(vuName, projectName, null, bSpanRun, absoluteProjectPath,projBean);
	}
	/**
	 * Create one virtual user.
	 * 
	 * @param vuName
	 * @param projectName
	 * @param projBean 
	 */
	public ScenarioProcess(String vuName, String projectName,ProjectBean projBean) {
		this(vuName, projectName, null, false, null,projBean);
	}

	/**
	 * Start process to create virtual user.<br>
	 * 1) read the arguments. <br>
	 * 2) get singleton jniScenario and set project and a default rendezvous.<br>
	 * 3) read the object repository.<br>
	 * 4) get startNum, startSpan. <br>
	 * 5) start user by startNum and startSpan. <br>
	 * 6) if start enough number of user, return.<br>
	 * 
	 * @param args
	 * @param projBean 
	 */
	public static void startProcess(String[] args, ProjectBean projBean) {

		// tmp and absoluteProjectPath
        String absoluteProjectPath = args[0];
        
        // vUserNumInProcess equals cmd.getVuserNumbers()
        int vUserNumInProcess = Integer.parseInt(args[1]);
        
        // ------------------------------------- set project ----------------------------------
        // vUserNumInProject
        int vUserNumInProject = Integer.parseInt(args[4]);
        
        // bSpanRun
        boolean bSpanRun = Boolean.parseBoolean(args[3]);
        
        // rendezvousTimeout
        int rendezvousTimeout = Integer.parseInt(args[5]);
        
        // rendezvousDynamic
        boolean rendezvousDynamic = Boolean.parseBoolean(args[6]);
        
        //projectName
        String projectName=args[7];
        
		jniScenario = JniScenario.getInstance();
		// set project name according to absoluteProjectPath
		int len = absoluteProjectPath.length();
		int index = absoluteProjectPath.lastIndexOf(File.separator, len - 2);
		
		jniScenario.setProject(absoluteProjectPath.substring(index + 1, len - 1), vUserNumInProject, rendezvousTimeout, rendezvousDynamic);
		
		//-----------------------------------------------------------------------------------------------------------------------------------------------
		
		// set a default Rendezvous
		jniScenario.setRendezvous("", 1, 500,  true);

	    // repository
	    ObjectRepository objectRepository = new ObjectRepository();
	    objectRepository.readFromFile(absoluteProjectPath + "Record" + File.separator + "Repository.xml", true);
	    repository = objectRepository.getElementSet();
		
        // startNum, startSpan
        String[] tmp = args[2].split("/");
        if (tmp.length != 2) {
            log.debug("args[2] = [" + args[2] + "] can not split into two parts by '/'.");
            return ;
        }
        int startNum = 0;
        long startSpan = 0;
        try {
            startNum = Integer.parseInt(tmp[0]);
            startSpan = Long.parseLong(tmp[1]);
        } catch (NumberFormatException e) {
            log.debug("startNum = [" + tmp[0] + "] or startSpan = [" + tmp[1] + "] can not parse to int.");
            return ;
        }
        if (startNum <= 0 || startSpan < 0) {
            log.debug("startNum = [" + startNum + "] < 0 or startSpan = [" + startSpan + "] < 0.");
            return ;
        }

		// ScenarioProcess number
		int vuIndex = 0;
        // thread number
		int threadCount = 0;
        
        //根据"ipsConfig.properties"配置文件设置IP欺骗
        boolean isIpsPoofer=readPropertiesFile("ipsConfig.properties");
        //得到IPsPoofer的ips取值列表
        String[] ips = IPSpooferFacade.getIPArray();
        //设置列表获取索引
        int ipIndex = 0;
        //设置IP列表长度
        int ipCount = ips.length;
        //声明发布的localIp
        String dispatchedLocalIP = null;
        
		while (threadCount < vUserNumInProcess) {
			for (int i = 0; i < startNum; i++) {
                // prepare to exit
                if (jniScenario.isScenarioExiting(projectName)) {
                    return;
                }
                ScenarioProcess sp = null;
                if (isIpsPoofer) {
                    // dispatch localIP
                    dispatchedLocalIP = null;
                    if (ipIndex < ipCount) {
                        dispatchedLocalIP = ips[ipIndex];
                        ipIndex++;
                    } else if (ipCount > 0) {
                        ipIndex = 0;
                        dispatchedLocalIP = ips[ipIndex];
                        ipIndex++;
                    }
                    // new ScenarioProcess object
                    sp = new ScenarioProcess("VUser" + vuIndex, projectName, dispatchedLocalIP, bSpanRun, absoluteProjectPath,projBean);
                }else {
                    // new ScenarioProcess object
                    sp = new ScenarioProcess("VUser" + vuIndex, projectName, bSpanRun, absoluteProjectPath,projBean);
                }
                	ArrayList<ScenarioProcess> processThreadList= projBean.getProcessThreadList();
                	processThreadList.add(sp); 
                new Thread(sp).start();
				threadCount++;
				vuIndex++;
				if (threadCount == vUserNumInProcess) {
					return;
				}
			}
            try {
                Thread.sleep(startSpan);
            } catch (Exception e) {
                // ignore it
            }
		}

	}

	@Override
	public void run() {
        try {
            // start user
            jniScenario.startOneVUser(projectName);

            BshUtil.run(absoluteProjectPath, "Init.bsh", false, true);

            while (true) {
                jniScenario.rendezvous("");
                log.debug("[start execute 'Action.bsh', repository: " + repository + " localIP: " + localIP + "]");
                BshUtil.run(absoluteProjectPath, "Action.bsh", false, true, repository, localIP);

                if (jniScenario.checkShutdown(projectName)) {
                    break;
                }

                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    // ignore
                }
                if (!bSpanRun) {
                    break;
                }
            }

            log.debug("[start execute Uninit.bsh, projectPath: " + absoluteProjectPath + "]");
            BshUtil.run(absoluteProjectPath, "Uninit.bsh", false, true);
            return;
        } catch (PerformanceRunnerCorrelationException e) {
            // this virtual user ends
        } catch (PerformanceRunnerError e) {
            // this virtual user ends
        } catch (PerformanceRunnerExitScenario e) {
            // scenario is exiting
        } catch (Exception e) {
            // can not catch it unless a runtime exception occur.
            e.printStackTrace();
            return;
        } finally {
            log.debug("[endOneVuser begin: projectName= "+projectName);
            // end user
            jniScenario.endOneVUser(projectName);
            ArrayList<ScenarioProcess> processThreadList= projBean.getProcessThreadList();
            processThreadList.remove(this);
            log.debug("[endOneVuser end: projectName= "+projectName);
        }
    }


    //读取IP欺骗配置文件 
	public static boolean readPropertiesFile(String filename){
    	boolean flag=false;
    	Properties properties = new Properties();
        try {
            InputStream inputStream = new FileInputStream(filename);
            properties.load(inputStream);
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        
        String name=properties.getProperty("ipConfig");
        if ("1".equals(name)) {
            flag=true;
        }
        return flag;
    }
}

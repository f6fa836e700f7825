/*
 * Base for Swing actions that read and write scenario settings in a workspace, where each scenario
 * is a directory named with a leading '#' that holds an Executant.cfg XML file. Loading and saving
 * go through Application's XML helpers, and the two list methods turn a directory listing into
 * scenario names or project names.
 */
package com.ixvavex.performancerunner.executant.action;

import com.ixvavex.performancerunner.analyzer.gui.util.Application;
import com.ixvavex.performancerunner.executant.gui.bean.ScenarioBean;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.LinkedList;

import javax.swing.AbstractAction;

abstract public class ExecutantBaseAction extends AbstractAction  {

	private static final long serialVersionUID = 1L;

	@Override
	abstract public void actionPerformed(ActionEvent e);

	/**
	 * load Scenario from selPath
	 * @param space
	 * @param sel
	 * @return
	 */
	protected static ScenarioBean loadScen(String space, Object sel) {
		// For space "/ws" and selection "demo" the path is "/ws/#demo/Executant.cfg"; any read
		// failure yields null.
		String seprartor = System.getProperty("file.separator");
		String path  = space.concat(seprartor).concat("#").concat(sel.toString());
		path = path.concat(seprartor).concat("Executant." + "cfg");
		try {
			return (ScenarioBean) Application.getObjectFromXML(new File(path));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	protected void doSleep(int sleep){
		try {
			Thread.sleep(sleep);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}
	/**
	 * save Scenario into the workspace
	 * @param workSpace
	 * @param bean
	 * @return
	 */
	protected static boolean saveScenanrioInWorkSpace(String workSpace, ScenarioBean bean) {
		// Builds the same path as loadScen from the bean's name and reports any failure as false.
		String seprartor = System.getProperty("file.separator");
		String path  = "#".concat(bean.getName()).concat(seprartor).concat("Executant." + "cfg");
		path = workSpace.concat(seprartor).concat(path);
		try {
			Application.saveObjectToXML(bean, new File(path));
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	protected static LinkedList<String> getScenanrioListInWorkSpace(File[] listScenanrio){

		 LinkedList<String> list = new LinkedList<String>();
		 for (File f : listScenanrio) {
			if(f.isDirectory() && f.getName().startsWith("#")){
				// The break stops at the first match, so each scenario is listed once, with its
				// '#' removed.
				for (File cf : f.listFiles()) {
					if(!cf.isDirectory() && cf.getName().equals("Executant.cfg")){
						list.add(f.getName().substring(1));
						break;
					}
				}
			}
		}

		 return list;
	}

	protected static LinkedList<String> getProjectInWorkSpace(File[] listProject){

		 LinkedList<String> list = new LinkedList<String>();
		 for (File sf : listProject) {
			// Directories whose names start with '#', as scenarios do, or with '@' are not listed
			// as projects.
			if(sf.isDirectory() && !(sf.getName().startsWith("#") | sf.getName().startsWith("@"))){
				list.add(sf.getName());
			}
		}

		 return list;
	}

}

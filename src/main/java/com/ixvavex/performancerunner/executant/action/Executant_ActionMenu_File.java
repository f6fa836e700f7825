/*
 * Runs the scenario file commands: creating a named scenario folder in the workspace, opening an
 * existing scenario and saving. A window-event path also opens a scenario without asking and then
 * starts a run. All paths share Application.currentScen and the frame's saved flag. New and open
 * first call isSaveScene, which may prompt and save, and they stop if it returns false. Opening
 * loads the scenario, and then a progress dialog runs a task that refills the action, SLA and
 * project tables and the chart from the loaded bean.
 */
package com.ixvavex.performancerunner.executant.action;

import com.ixvavex.performancerunner.analyzer.gui.dialog.ProgressDialog;
import com.ixvavex.performancerunner.analyzer.gui.table.ActionTableModel;
import com.ixvavex.performancerunner.analyzer.gui.table.ScenanrioGroupTableModel;
import com.ixvavex.performancerunner.analyzer.gui.table.SlaTableModel;
import com.ixvavex.performancerunner.analyzer.gui.util.Application;
import com.ixvavex.performancerunner.executant.gui.ExecutantFrame;
import com.ixvavex.performancerunner.executant.gui.bean.ProjectBean;
import com.ixvavex.performancerunner.executant.gui.bean.SLABean;
import com.ixvavex.performancerunner.executant.gui.bean.ScenarioBean;
import com.ixvavex.performancerunner.jni.JniService;
import com.ixvavex.performancerunner.mainframe.gui.Manager_Config;
import com.ixvavex.util.StringManager;

import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JTable;

public class Executant_ActionMenu_File extends ExecutantBaseAction {

	private static final long serialVersionUID = 1L;
	private JniService jniService = JniService.getInstance();

	@Override
	public void actionPerformed(ActionEvent e) {
		String cmd = e.getActionCommand();
		if ("doNewScenAction".equals(cmd)) {
			doNewScenAction(e);
			return;
		} else if ("doOpenScenAction".equals(cmd)) {
			doOpenScenAction(e);
			return;
		} else if ("doSaveSceneAction".equals(cmd)) {
			doSaveSceneAction(e);
			return;
		}
	}
	
	private void doNewScenAction(ActionEvent e){
		ExecutantFrame ef = ExecutantFrame.getInstance();
		String strName = null;
		// When the save prompt was cancelled, the current scenario stays and no new one is created.
		if(Application.currentScen!=null && !isSaveScene()){
			return;
		}
		//清除场景
		ef.clearProject();
		// The frame is cleared before the name prompt, so cancelling the prompt still leaves it
		// cleared.
		while(true){
			// Loops until a name passes every check and its folder is created; only Cancel (a null
			// result) leaves the loop without a scenario.
			strName = JOptionPane.showInputDialog(ef,StringManager.getSringById("enter scenanrio name"));
			//点中取消按钮
			if(strName==null){
				return ;
			}
			if(strName.trim().length()==0){
				JOptionPane.showMessageDialog(ef, StringManager.getSringById("input cannot be empty"), StringManager.getSringById("prompt.error"), JOptionPane.ERROR_MESSAGE);
				continue;
			}
			if(strName.indexOf('\\')!=-1||strName.indexOf('/')!=-1){
				JOptionPane.showMessageDialog(ef, StringManager.getSringById("cannot new multilevel folder"), StringManager.getSringById("prompt.error"), JOptionPane.ERROR_MESSAGE);
				continue;
			}
			// Letters only: a name such as "Login2" or "my test" is rejected here, so spaces and
			// digits never reach the folder name.
			if(!strName.matches("^[a-zA-Z]+$")){
				JOptionPane.showMessageDialog(ef, StringManager.getSringById("must be English"), StringManager.getSringById("prompt.error"), JOptionPane.ERROR_MESSAGE);
				continue;
			}
			// The path is the workspace path with "#" and the name appended directly, with no
			// separator added: the name "Login" gives the workspace path followed by "#Login".
			File f = new File(new StringBuilder().append(Manager_Config.getString("WorkspacePath")).append("#").append(strName).toString());
			if(f.exists()){
				JOptionPane.showMessageDialog(ef, StringManager.getSringById("folder has existed"), StringManager.getSringById("prompt.error"), JOptionPane.ERROR_MESSAGE);
				continue;
			}
			// A folder that already exists or that mkdir cannot create sends the user back to the
			// prompt; mkdir creates only the last level, not missing parents.
			if(!f.mkdir()){
				JOptionPane.showMessageDialog(ef, StringManager.getSringById("input not match folder rule"), StringManager.getSringById("prompt.error"), JOptionPane.ERROR_MESSAGE);
				continue;
			}
			break;
		}
		Application.currentScen = new ScenarioBean();
		Application.currentScen.setName(strName);
		
		ef.setCurrentScenanrio(Application.currentScen);
		
		// The new scenario is written to the workspace at once, and the frame is then marked
		// unsaved whatever the write returned.
		saveScenanrioInWorkSpace(Manager_Config.getString("WorkspacePath"), Application.currentScen);
		ef.setSaved(false);
	}
	
	/**
	 * Resets the design pane to no scenario. It empties the action and project-group tables and
	 * the chart's project list, then sets both the shared current scenario and the frame's
	 * scenario to null. The SLA table is not touched here.
	 */
	public static void closeCurrentSenario(){
		ExecutantFrame ef = ExecutantFrame.getInstance();
		
		JTable actionTable = ef.getDesignPane().getActionTable();
		ActionTableModel mode = (ActionTableModel) actionTable.getModel();
		mode.setContent(null);
				
		JTable projectGroupTable = ef.getDesignPane().getProjectGroupTable();
		ScenanrioGroupTableModel projectGroupMode = (ScenanrioGroupTableModel) projectGroupTable.getModel();
		projectGroupMode.setContent(null);
		
		ef.getDesignPane().getChartReport().setProjectList(null);
		Application.currentScen = null;
		ef.setCurrentScenanrio(Application.currentScen);
	}
	
	private void doOpenScenAction(ActionEvent e){
		ExecutantFrame ef = ExecutantFrame.getInstance();
		
		if(Application.currentScen!=null && !isSaveScene()){
			return;
		}
		
		// Set before the listing, so the scenario about to load starts out saved; an early return
		// below also leaves the flag set.
		ef.setSaved(true);
		File workspaceFile = new File(Manager_Config.getString("WorkspacePath"));
		// listFiles returns null when the path is not a readable directory, and that case is
		// handled the same as an empty workspace.
		File[] projectArray = workspaceFile.listFiles();
		// 如果当前工作空间为空，则提示用户不能执行导入项目操作
		if (projectArray == null || projectArray.length == 0) {
			JOptionPane.showMessageDialog(ef, StringManager.getSringById("no scen can be imported"), StringManager.getSringById("prompt.information"), JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		LinkedList<String> allSenanrionList = getScenanrioListInWorkSpace(projectArray);
		Vector<String> candidateVec = new Vector<String>();
		// The scenario that is already open is left out of the choices, compared by name with case
		// ignored.
		for (String str : allSenanrionList) {
			if(Application.currentScen!=null && Application.currentScen.getName().equalsIgnoreCase(str)){
				continue;
			}
			candidateVec.add(str);
		}
		if(candidateVec.isEmpty()){
			JOptionPane.showMessageDialog(ef, StringManager.getSringById("no scen can be imported"), StringManager.getSringById("prompt.information"), JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		// A null selection means the chooser was cancelled or closed, and the current scenario is
		// kept.
		Object sel = JOptionPane.showInputDialog(ef, StringManager.getSringById("scen name"), StringManager.getSringById("select project"), JOptionPane.QUESTION_MESSAGE, null, candidateVec.toArray(), null);
		if(sel==null){
			return;
		}
		// Assigned before the null check, so a failed load leaves Application.currentScen null
		// instead of the previous scenario.
		Application.currentScen = loadScen(workspaceFile.getAbsolutePath(),sel);
		if(Application.currentScen==null){
			JOptionPane.showMessageDialog(ef, StringManager.getSringById("load scen failed"), StringManager.getSringById("prompt.information"), JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		
		Application.currentScen.reLoad();
		Application.currentScen.getProjectList();
		
		ProgressDialog dialog = ProgressDialog.getInstance();
		dialog.setLocationRelativeTo(ef);
		// The task refills the views in a fixed order. It empties the action table, rebuilds the
		// SLA table from the scenario's SLA list and sets the frame's scenario. It then gives the
		// same project list to the project-group table and to the chart. The progress values 20 to
		// 100 mark these steps, and two short pauses come before the dialog hides itself.
		dialog.showDialog(new Runnable(){
			public void run(){
				JTable actionTable = ef.getDesignPane().getActionTable();
				ActionTableModel mode = (ActionTableModel) actionTable.getModel();
				mode.setContent(null);
				
				dialog.setProgressValue(20);
				
				JTable projectGroupTable = ef.getDesignPane().getProjectGroupTable();
				JTable slaTable = ef.getDesignPane().getSlaInfoTable();
				
				dialog.setProgressValue(40);
				
				SlaTableModel slaMode = (SlaTableModel) slaTable.getModel();
				slaMode.clear();
				for(SLABean bean : Application.currentScen.getSlaList()){
					slaMode.addContent(bean.getType());
				}
				
				dialog.setProgressValue(60);
				
				// 设置当前项目
				ef.setCurrentScenanrio(Application.currentScen);
				ScenanrioGroupTableModel projectGroupMode = (ScenanrioGroupTableModel) projectGroupTable.getModel();
				List<ProjectBean> list = Application.currentScen.getProjectList();
				projectGroupMode.setContent(list);
				if(projectGroupMode.getRowCount()>0){
					projectGroupTable.getSelectionModel().setSelectionInterval(0, 0);
				}
				ef.getDesignPane().getChartReport().setProjectList(list);
				
				dialog.setProgressValue(80);
				doSleep(150);
				
				dialog.setProgressValue(100);
				doSleep(150);
				
				dialog.setVisible(false);
			}
		});
	}
	
	private void doSaveSceneAction(ActionEvent e){
		ExecutantFrame ef = ExecutantFrame.getInstance();
		
		String workSpace = Manager_Config.getString("WorkspacePath");
		// A failed write leaves the scenario unsaved, so Save stays offered.
		if(saveScenanrioInWorkSpace(workSpace,Application.currentScen)){
			ef.setSaved(true);
		}
	}
	
	// 检测当前场景的保存状态，必要时提示是否需要保存当前场景再执行其他操作
	// 如果返回值为true,则表示可以执行其他操作(如打开项目或场景，新建项目或场景，退出)，如果返回值为false，表示用户取消执行其他操作
	private boolean isSaveScene() {
		ExecutantFrame ef = ExecutantFrame.getInstance();
		if(ef.isSaved()){
			return true;
		}
		// There are three outcomes: Yes saves and continues, No continues without saving, and
		// Cancel or closing the dialog returns false so the caller stops.
		int result = JOptionPane.showConfirmDialog(ef, StringManager.getSringById("save change to scenario"), StringManager.getSringById("prompt.question"), JOptionPane.YES_NO_CANCEL_OPTION);
		if(result==JOptionPane.YES_OPTION){
			// A failed write cancels the operation, so the unsaved scenario stays open.
			if(!saveScenanrioInWorkSpace(Manager_Config.getString("WorkspacePath"),Application.currentScen)){
				return false;
			}
			ef.setSaved(true);
			return true;
		} else if(result==JOptionPane.NO_OPTION){
			return true;
		} else{
			return false;
		}
	}
	
	/**
	 * An overload that takes a WindowEvent rather than an ActionListener override; it goes
	 * straight to the open-and-run path below.
	 */
	public void actionPerformed(WindowEvent e) {
		doOpenScenAction(e);
	}
	
	/**
	 * Works like the action-event open up to the progress dialog, but has no chooser and no
	 * getProjectList call before the dialog; afterwards it starts a run.
	 */
	private void doOpenScenAction(WindowEvent e){
		ExecutantFrame ef = ExecutantFrame.getInstance();
		
		if(Application.currentScen!=null && !isSaveScene()){
			return;
		}
		
		ef.setSaved(true);
		File workspaceFile = new File(Manager_Config.getString("WorkspacePath"));
		File[] projectArray = workspaceFile.listFiles();
		// 如果当前工作空间为空，则提示用户不能执行导入项目操作
		if (projectArray == null || projectArray.length == 0) {
			JOptionPane.showMessageDialog(ef, StringManager.getSringById("no scen can be imported"), StringManager.getSringById("prompt.information"), JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		LinkedList<String> allSenanrionList = getScenanrioListInWorkSpace(projectArray);
		Vector<String> candidateVec = new Vector<String>();
		for (String str : allSenanrionList) {
			if(Application.currentScen!=null && Application.currentScen.getName().equalsIgnoreCase(str)){
				continue;
			}
			candidateVec.add(str);
		}
		if(candidateVec.isEmpty()){
			JOptionPane.showMessageDialog(ef, StringManager.getSringById("no scen can be imported"), StringManager.getSringById("prompt.information"), JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		// With no chooser, the first candidate in the order returned by
		// getScenanrioListInWorkSpace is loaded, so that order decides which scenario opens.
		Application.currentScen = loadScen(workspaceFile.getAbsolutePath(),candidateVec.get(0));
		if(Application.currentScen==null){
			JOptionPane.showMessageDialog(ef, StringManager.getSringById("load scen failed"), StringManager.getSringById("prompt.information"), JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		
		Application.currentScen.reLoad();
		
		ProgressDialog dialog = ProgressDialog.getInstance();
		dialog.setLocationRelativeTo(ef);
		// The same refill sequence as the action-event open.
		dialog.showDialog(new Runnable(){
			public void run(){
				JTable actionTable = ef.getDesignPane().getActionTable();
				ActionTableModel mode = (ActionTableModel) actionTable.getModel();
				mode.setContent(null);
				
				dialog.setProgressValue(20);
				
				JTable projectGroupTable = ef.getDesignPane().getProjectGroupTable();
				JTable slaTable = ef.getDesignPane().getSlaInfoTable();
				
				dialog.setProgressValue(40);
				
				SlaTableModel slaMode = (SlaTableModel) slaTable.getModel();
				slaMode.clear();
				for(SLABean bean : Application.currentScen.getSlaList()){
					slaMode.addContent(bean.getType());
				}
				
				dialog.setProgressValue(60);
				
				// 设置当前项目
				ef.setCurrentScenanrio(Application.currentScen);
				ScenanrioGroupTableModel projectGroupMode = (ScenanrioGroupTableModel) projectGroupTable.getModel();
				List<ProjectBean> list = Application.currentScen.getProjectList();
				projectGroupMode.setContent(list);
				if(projectGroupMode.getRowCount()>0){
					projectGroupTable.getSelectionModel().setSelectionInterval(0, 0);
				}
				ef.getDesignPane().getChartReport().setProjectList(list);
				
				dialog.setProgressValue(80);
				doSleep(150);
				
				dialog.setProgressValue(100);
				doSleep(150);
				
				dialog.setVisible(false);
			}
		});
	
		// Starts the run after the loading dialog call, then refreshes the start and stop actions
		// so their enabled state follows. The running flag is set only here, so an open that stops
		// early leaves Start offered.
		Application.running = true;
		Executant_RunPaneAction runPaneAction = new Executant_RunPaneAction();
		// The WindowEvent is passed on as the event for the start action.
		runPaneAction.doStartAction(e);
		ExecutantFrame.getInstance().getRunPane().getStartAction().firePropertyChange();
		ExecutantFrame.getInstance().getRunPane().getStopAction().firePropertyChange();
	}
}

/*
 * Holds a scenario's groups, SLA rules and scenario transactions, and rebuilds the transaction
 * list from the groups' scripts. reLoad reloads each ProjectBean, scans its Action.bsh under
 * WorkspacePath for transaction names, and merges them with the existing TransactionInfoBean
 * objects so their settings carry over. getSelectProject and getTransactionsBySelected return new
 * lists filtered by the project's select flag or by the transaction's selected flag.
 */
package com.ixvavex.performancerunner.executant.gui.bean;

import com.ixvavex.performancerunner.analyzer.gui.util.NioUtil;
import com.ixvavex.performancerunner.mainframe.gui.Manager_Config;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 场景：群组、SLA与场景事务（SLA阈值）。XMLEncoder把它存为 #名称/Executant.cfg；
 * 各列表是表格模型直接引用的同一对象，只在原处修改。
 */
public class ScenarioBean extends BaseObject {

	private static final long serialVersionUID = 1L;

	/** 脚本中的事务：pr.startTransaction("name") */
	private static final Pattern TRANSACTION = Pattern.compile("pr[.]startTransaction[(]\"(.+?)\"[)]");

	private LinkedList<ProjectBean> projectList = new LinkedList<ProjectBean>();
	private LinkedList<SLABean> slaList = new LinkedList<SLABean>();
	private LinkedList<TransactionInfoBean> transactionList = new LinkedList<TransactionInfoBean>();

	public void addProject(ProjectBean project) {
		projectList.add(project);
	}

	/**
	 * Removes by index, using the int overload of LinkedList.remove; an index outside 0..size-1
	 * throws IndexOutOfBoundsException.
	 */
	public void removeProject(int row) {
		projectList.remove(row);
	}

	/** 选中运行的群组（快照） */
	public List<ProjectBean> getSelectProject() {
		List<ProjectBean> list = new LinkedList<ProjectBean>();
		for (ProjectBean project : projectList) {
			if (project.isSelect()) {
				list.add(project);
			}
		}
		return list;
	}

	/**
	 * 重新读取各群组的工程，并按脚本重建场景事务列表（整个脚本的 Init、Action、Uninit 与
	 * Action.bsh 中的事务），保留已有事务的选择与阈值。
	 */
	public void reLoad() {
		// Seeded with the three fixed section names in this order; LinkedHashSet keeps first-seen
		// order and drops a name repeated across scripts or equal to a section name.
		Set<String> names = new LinkedHashSet<String>(Arrays.asList("Init", "Action", "Uninit"));
		for (ProjectBean project : projectList) {
			project.reLoad();
			// The project name is concatenated directly onto WorkspacePath, so the configured
			// workspace path must end with a separator.
			String path = Manager_Config.getString("WorkspacePath") + project.getName() + File.separator + "Action.bsh";
			try {
				Matcher m = TRANSACTION.matcher(new String(NioUtil.readFile(new File(path))));
				while (m.find()) {
					names.add(m.group(1));
				}
			} catch (IOException e) {
				// ProjectBean.reLoad 已报告
			}
		}
		// Builds into a separate list so the old beans can still be searched while matching;
		// transactions that no script mentions any more are dropped.
		LinkedList<TransactionInfoBean> list = new LinkedList<TransactionInfoBean>();
		for (String name : names) {
			TransactionInfoBean bean = new TransactionInfoBean();
			bean.setName(name);
			for (TransactionInfoBean old : transactionList) {
				if (name.equals(old.getName())) {
					// Reuses the old bean object itself, keeping its selection and threshold; for
					// example, a previously selected Action stays selected.
					bean = old;
					break;
				}
			}
			list.add(bean);
		}
		// Clears and refills the same list instead of assigning a new one, so table models holding
		// this list see the change.
		transactionList.clear();
		transactionList.addAll(list);
	}

	/** 场景事务中选中(或未选中)的 */
	public LinkedList<TransactionInfoBean> getTransactionsBySelected(boolean selected) {
		LinkedList<TransactionInfoBean> list = new LinkedList<TransactionInfoBean>();
		for (TransactionInfoBean bean : transactionList) {
			if (bean.isSelected() == selected) {
				list.add(bean);
			}
		}
		return list;
	}

	public LinkedList<ProjectBean> getProjectList() {
		return projectList;
	}

	public void setProjectList(LinkedList<ProjectBean> projectList) {
		this.projectList = projectList;
	}

	public LinkedList<SLABean> getSlaList() {
		return slaList;
	}

	public void setSlaList(LinkedList<SLABean> slaList) {
		this.slaList = slaList;
	}

	public LinkedList<TransactionInfoBean> getTransactionList() {
		return transactionList;
	}

	public void setTransactionList(LinkedList<TransactionInfoBean> transactionList) {
		this.transactionList = transactionList;
	}
}

/*
 * Base panel for the SLA rule screens. Subclasses fill their components from a ScenarioBean and
 * may override save and validateInput, whose defaults do nothing and accept. Each pane holds a
 * mode and a bean, and panes can be chained both ways; setNextPane also sets the next pane's back
 * link to this one.
 */
package com.ixvavex.performancerunner.analyzer.gui.dialog;

import com.ixvavex.performancerunner.executant.gui.bean.ScenarioBean;

import javax.swing.JPanel;

/**
 * SLA规则窗口的抽象类
 */
public abstract class SLA_Abstract_Pane extends JPanel {
	private static final long serialVersionUID = 1L;

	/**用数据填充界面组件**/
	public abstract void fillData(ScenarioBean bean);
	
	/**
	 * 将用户输入数据封装至JavaBean中
	 */
	public void save(){
		
	}

	/**设置动作类型*/
	public void setMode(int mode){
		this.mode = mode;
	}
	/**
	 * 获取动作类型
	 */
	public int getMode() {
		return mode;
	}
	
	/**
	 * 获取输入数据的合法性
	 */
	public boolean validateInput(){
		return true;
	}

	public ScenarioBean getBean() {
		return bean;
	}

	public void setBean(ScenarioBean bean) {
		this.bean = bean;
	}

	public SLA_Abstract_Pane getNextPane() {
		return nextPane;
	}

	public void setNextPane(SLA_Abstract_Pane nextPane) {
		this.nextPane = nextPane;
		// nextPane must be non-null, because its backPane field is set here.
		nextPane.backPane = this;
	}

	public SLA_Abstract_Pane getBackPane() {
		return backPane;
	}

	public void setBackPane(SLA_Abstract_Pane backPane) {
		this.backPane = backPane;
	}



	protected ScenarioBean bean;
	protected int mode;
	protected SLA_Abstract_Pane nextPane;
	protected SLA_Abstract_Pane backPane;
}

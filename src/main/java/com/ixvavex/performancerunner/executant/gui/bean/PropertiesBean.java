/*
 * Empty serializable subclass of BaseObject that adds no fields or behaviour.
 */
package com.ixvavex.performancerunner.executant.gui.bean;

/**
 * 图表属性面板的一行（该面板未显示，只用作类型）。
 */
public class PropertiesBean extends BaseObject {

	private static final long serialVersionUID = 1L;
}

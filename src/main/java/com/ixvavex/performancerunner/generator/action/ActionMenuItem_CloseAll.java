/*
 * Handles the generator menu's close-all command by delegating straight to
 * OpenScriptPane.closeAll(), ignoring the event's details.
 */
package com.ixvavex.performancerunner.generator.action;

import com.ixvavex.performancerunner.generator.gui.OpenScriptPane;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * 生成器菜单里"全部关闭"的动作事件处理类。
 * 
 *
 */
public class ActionMenuItem_CloseAll implements ActionListener {

	@Override
	public void actionPerformed(ActionEvent e) {

		OpenScriptPane.closeAll();
	}
	
}

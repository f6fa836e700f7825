/*
 * Handles the generator menu's close-others command by delegating straight to
 * OpenScriptPane.closeOthers(), ignoring the event's details.
 */
package com.ixvavex.performancerunner.generator.action;

import com.ixvavex.performancerunner.generator.gui.OpenScriptPane;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * 生成器菜单里"关闭其他"的动作事件处理类。
 * 
 *
 */
public class ActionMenuItem_CloseOthers implements ActionListener {

	@Override
	public void actionPerformed(ActionEvent e) {
		OpenScriptPane.closeOthers();
	}
	
}

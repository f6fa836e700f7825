/*
 * One-method contract whose boolean result decides whether a page's data passes.
 */
package com.ixvavex.ipspoofer.frame;

/**
 * 向导页面的数据校验：确定前调用，返回false时页面保持打开
 */
public interface IPanelDataValidator {
	boolean validateData();
}

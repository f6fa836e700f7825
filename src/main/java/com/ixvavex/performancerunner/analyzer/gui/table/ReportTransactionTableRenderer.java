/*
 * Inherits all rendering unchanged from ScenanrioGroupTableCellRenderer.
 */
package com.ixvavex.performancerunner.analyzer.gui.table;

/**
 * 事务信息表的渲染器：第0列的事务颜色画成色块，其他列显示文字。
 */
public class ReportTransactionTableRenderer extends ScenanrioGroupTableCellRenderer {

	private static final long serialVersionUID = 1L;
}

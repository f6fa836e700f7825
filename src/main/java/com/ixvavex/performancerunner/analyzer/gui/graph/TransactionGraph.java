/*
 * Live chart of running transactions, one line per transaction, built on LineGraph. Adding a
 * transaction creates and colours its line and clears the clean state; removing all sets clean and
 * resets the graph. While run is set, reDraw stretches the X axis to each transaction's count, and
 * pointX spreads each line's points evenly across that span.
 */
package com.ixvavex.performancerunner.analyzer.gui.graph;

import com.ixvavex.performancerunner.executant.gui.bean.TransactionInfoBean;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.LinkedList;

/**
 * 执行器运行时的实时图：每个事务一条线。事务最多保留 {@link TransactionInfoBean#MAX_LNEGTH}
 * 个压缩点，这些点均匀铺满横轴；横轴是已采样的秒数（每秒一个采样）。
 */
public class TransactionGraph extends LineGraph {

	private static final long serialVersionUID = 1L;

	/** 选中时的背景色 */
	private static final Color SELECT_COLOR = new Color(0xC8, 0xDC, 0xF0);

	private final LinkedList<TransactionInfoBean> transactions = new LinkedList<TransactionInfoBean>();

	/**
	 * Flags held for callers; only run and selected change drawing here.
	 */
	private boolean run, main, selected, actionFlag;

	/** 清空状态：加入第一个事务之前不画数据 */
	private boolean clean;

	public TransactionGraph() {
		setBackground(Color.white);
	}

	public LinkedList<TransactionInfoBean> getTransactions() {
		return transactions;
	}

	/** 加入事务并为它建一条线（名称、颜色取自事务） */
	public void addTransaction(TransactionInfoBean bean) {
		LineGraphPointBean line = addLine();
		line.setName(bean.getName());
		line.setColor(bean.getDataColor());
		line.setSelect(bean.isSelected());
		bean.setPointBean(line);
		transactions.add(bean);
		clean = false;
		// Fired with this chart as the source, on the component's own property support.
		firePropertyChange("property_addtransaction", null, bean);
	}

	public void removeAllTransaction() {
		transactions.clear();
		// Set before resetGraph so its reDraw already draws no data.
		clean = true;
		resetGraph();
	}

	/** 线上的压缩点均匀分布到已采样的秒数上 */
	@Override
	protected double pointX(LineGraphPointBean bean, int j) {
		// Example: 50 points with max_Xvalue 200 place point j at (j+1)*4 seconds, so the last
		// point lands at 200.
		return (j + 1) * max_Xvalue / bean.getPoints().size();
	}

	@Override
	protected void drawGraph(Graphics2D g2d) {
		if (!clean) {
			super.drawGraph(g2d);
		}
	}

	/** 运行中横轴随采样数（秒）增长 */
	@Override
	public void reDraw() {
		if (run) {
			for (TransactionInfoBean bean : transactions) {
				// The grow-only setter keeps the largest count over all transactions.
				setMax_Xvalue(bean.getCount());
			}
		}
		super.reDraw();
	}

	public void setRun(boolean run) {
		this.run = run;
	}

	public boolean isMain() {
		return main;
	}

	public void setMain(boolean main) {
		this.main = main;
	}

	public boolean isSelected() {
		return selected;
	}

	/** 选中时背景高亮，并以本图为源发出 "property_select" */
	public void setSelected(boolean selected) {
		this.selected = selected;
		// The background is baked into the cached image, so it must be rebuilt before repaint.
		setBackground(selected ? SELECT_COLOR : Color.white);
		repaintImage();
		repaint();
		// The old value is the negation of the new one, so the event is always delivered.
		firePropertyChange("property_select", !selected, selected);
	}

	public boolean isActionFlag() {
		return actionFlag;
	}

	public void setActionFlag(boolean actionFlag) {
		this.actionFlag = actionFlag;
	}

	public void setClean(boolean clean) {
		this.clean = clean;
	}
}

/*
 * Base for charts that draw into an off-screen image and only copy that image to the panel when
 * Swing paints. Subclasses set the panel and plot sizes, raise the grow-only maxima through
 * setMax_Xvalue and setMax_Yvalue, and then call reDraw. reDraw copies legend selection into the
 * series, recomputes the units per cell and rebuilds the image through the three drawing hooks.
 * The caller must still call repaint() for the new image to appear.
 */
package com.ixvavex.performancerunner.analyzer.gui.graph;

import com.ixvavex.performancerunner.executant.gui.bean.LegendBean;
import com.ixvavex.performancerunner.executant.gui.bean.PropertiesBean;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.IdentityHashMap;
import java.util.LinkedList;
import java.util.Map;

import javax.swing.JPanel;

/**
 * 所有图表的基类：图表先画到缓存图像 {@link #image}，paintComponent 只把图像贴到面板上。
 * 坐标系：绘图区左上角为 (x, y)，宽 w 高 h；第 h 行像素是数值 0，
 * 纵向每 v_p 像素一格、每格 vnum 个单位，横向每 h_p 像素一格、每格 hnum 个单位。
 */
public abstract class BaseGraph extends JPanel {

	private static final long serialVersionUID = 1L;

	/** 绘图区背景色 */
	public static final Color BG_COLOR = Color.white;
	/** 边框、选中的曲线 */
	public static final BasicStroke BOLD_STROKE = new BasicStroke(2f);
	/** 普通曲线、刻度 */
	public static final BasicStroke DEFAULT_STROKE = new BasicStroke(1f);
	/** 数据点 */
	public static final BasicStroke THIN_STROKE = new BasicStroke(0.5f);
	/** 网格虚线 */
	public static final BasicStroke DESH_LINE_STROKE = new BasicStroke(1f,
			BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, new float[] { 3f, 3f }, 0f);

	/** 绘图区左边（纵轴）与上边；左边留 85 像素给纵轴刻度值，与 w = 宽度 - 85 对应 */
	protected int x = 85, y = 0;
	/** 绘图区宽高，由子类在尺寸变化时设定 */
	protected int w, h;
	/** 上次见到的面板尺寸，也是缓存图像的尺寸 */
	protected int oldWidth, oldHeight;
	/**
	 * Replaced by a new image on every rebuild; it stays null until the panel has a non-zero size,
	 * and then paintComponent draws nothing but the background.
	 */
	protected BufferedImage image;

	/** 纵向每格像素数、横向每格像素数 */
	protected int v_p = 10, h_p = 20;
	/** 纵向、横向每格代表的数值 */
	protected double vnum = 1, hnum = 1;
	/** 坐标轴须容纳的最大 X、Y 值 */
	protected double max_Xvalue, max_Yvalue;
	/** hnum、vnum 的增长步长 */
	protected double hadd = 1, vadd = 1;

	/** 横、纵坐标数据类型：hdataType 1 = 秒，刻度写成 HH:mm:ss */
	protected int hdataType, vdataType;

	/** getChartLegenList 交出的图例行与其数据系列；图例表中选中的行，其系列在 reDraw 时标为选中（画粗） */
	protected final Map<LegendBean, BaseGraphPointBean> legendSeries = new IdentityHashMap<LegendBean, BaseGraphPointBean>();

	@Override
	protected void paintComponent(Graphics g) {
		// Paints the panel background first; it shows wherever the cached image does not reach.
		super.paintComponent(g);
		if (image != null) {
			g.drawImage(image, 0, 0, this);
		}
	}

	/**
	 * 由绘图区宽度和 max_Xvalue 求每格数值：hnum 为 hadd 的整数倍，且 max_Xvalue 落在绘图区内。
	 */
	protected void calculateX() {
		// A plot width of zero or less, as before the first layout, would divide by zero, so the
		// previous hnum is kept.
		if (w <= 0) {
			return;
		}
		// Example: w 600 and h_p 20 give 30 cells; max_Xvalue 100 with hadd 1 needs 3.33 units per
		// cell, rounded up to hnum 4. Max 25 with hadd 0.1 gives 8.33 steps, so hnum is 0.9. The
		// 1e-9 keeps an exact fit from being pushed up a step by rounding error. The max with 1
		// keeps hnum at least hadd, even when the maximum is 0.
		hnum = Math.max(1, Math.ceil(max_Xvalue * h_p / w / hadd - 1e-9)) * hadd;
	}

	/**
	 * 由绘图区高度和 max_Yvalue 求每格数值：vnum 为 vadd 的整数倍，且 max_Yvalue 落在绘图区内。
	 */
	protected void calculateY() {
		if (h <= 0) {
			return;
		}
		// Same rule as calculateX, on the height: h 275 and v_p 10 with max_Yvalue 95 give 3.45,
		// so vnum becomes 4.
		vnum = Math.max(1, Math.ceil(max_Yvalue * v_p / h / vadd - 1e-9)) * vadd;
	}

	/**
	 * 重建缓存图像：清背景，画纵轴、横轴刻度，最后画数据。
	 */
	protected void repaintImage() {
		if (oldWidth <= 0 || oldHeight <= 0) {
			return;
		}
		// TYPE_INT_RGB has no alpha, so the image is filled with the panel background below. That
		// colour is baked into the image, so a background change needs a rebuild.
		image = new BufferedImage(oldWidth, oldHeight, BufferedImage.TYPE_INT_RGB);
		Graphics2D g2d = image.createGraphics();
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2d.setFont(new Font(g2d.getFont().getName(), Font.PLAIN, 10));
		FontMetrics fm = g2d.getFontMetrics();
		g2d.setColor(getBackground());
		g2d.fillRect(0, 0, oldWidth, oldHeight);
		// Axes and grid go first so the data drawn last lies on top of the grid lines; fw and fh
		// come from the 10-point font set above.
		drawV_mark(g2d, fm.charWidth('w'), fm.getAscent());
		drawH_mark(g2d, fm.charWidth('w'), fm.getAscent());
		drawGraph(g2d);
		g2d.dispose();
	}

	/** 尺寸变化后、重建图像前调用的钩子，默认什么也不做 */
	protected void componentPropertyChanger() {
	}

	/** 画数据 */
	protected abstract void drawGraph(Graphics2D g2d);

	/** 画横轴刻度；fw 为字符 'w' 的宽度，fh 为字体上升高度 */
	protected abstract void drawH_mark(Graphics2D g2d, int fw, int fh);

	/** 画纵轴刻度 */
	protected abstract void drawV_mark(Graphics2D g2d, int fw, int fh);

	/** 按当前数据重新计算刻度并重建图像，之后由调用者 repaint() */
	public void reDraw() {
		// Each legend row's selected flag is copied onto its series before the rebuild, so the
		// bold stroke follows the legend table.
		for (Map.Entry<LegendBean, BaseGraphPointBean> e : legendSeries.entrySet()) {
			e.getValue().setSelect(e.getKey().isSelected());
		}
		calculateX();
		calculateY();
		repaintImage();
	}

	/** 清空数据 */
	public abstract void resetGraph();

	/** 图例：每个数据系列一行 */
	public abstract LinkedList<LegendBean> getChartLegenList();

	/** 属性列表，图表本身没有可列的属性 */
	public LinkedList<PropertiesBean> getPropertyList() {
		return new LinkedList<PropertiesBean>();
	}

	/** 只增不减；大于 10 时横向以 0.1 为步长细调，使曲线尽量占满宽度 */
	public void setMax_Xvalue(double max_Xvalue) {
		// The axis never shrinks; subclasses zero the field directly in resetGraph to start over.
		if (max_Xvalue <= this.max_Xvalue) {
			return;
		}
		// The step follows the new maximum: 8 gives whole-unit cells, 12 gives cells in tenths.
		hadd = max_Xvalue > 10 ? 0.1 : 1;
		this.max_Xvalue = max_Xvalue;
		calculateX();
	}

	/** 只增不减 */
	public void setMax_Yvalue(double max_Yvalue) {
		if (max_Yvalue <= this.max_Yvalue) {
			return;
		}
		vadd = 1;
		this.max_Yvalue = max_Yvalue;
		calculateY();
	}

	public void setHdataType(int hdataType) {
		this.hdataType = hdataType;
	}

	public void setVdataType(int vdataType) {
		this.vdataType = vdataType;
	}
}

/*
 * Chart report frame that places a caller-supplied BaseGraph in the centre, with a button row and
 * title above, a vertical Y title to its left, an X title below and a fixed-width key column on
 * the right. Axis titles get a unit suffix from the stored units and data types, so those must be
 * set before the titles. The data-type setters pass their value straight on to the graph, which
 * other classes reach through getDrawPane.
 */
package com.ixvavex.performancerunner.analyzer.gui.chart;

import com.ixvavex.performancerunner.analyzer.gui.graph.BaseGraph;
import com.ixvavex.performancerunner.analyzer.gui.graph.CpuRatioGraph;
import com.ixvavex.performancerunner.analyzer.gui.graph.VerticalTextLabel;
import com.ixvavex.performancerunner.mainframe.gui.Manager_Config;

import java.awt.BorderLayout;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * <p>
 * Description：报表抽象
 * </p>
 */
public abstract class ChartReport_Abstract extends JPanel {

	private static final long serialVersionUID = 1L;

	private Box keyBox;

	private Box buttonBox;

	/**
	 * 报表标题
	 */
	private JLabel topTitleLabel;

	/**
	 * Y坐标标题
	 */
	private VerticalTextLabel leftTitleLabel;

	/**
	 * x坐标标题
	 */
	private JLabel bottomTitleLabel;

	/**
	 * Set through setClean, which also rewrites all three labels with the stored titles and no
	 * unit suffix.
	 */
	private boolean clean = false;

	/**
	 * 报表标题
	 */
	private String topTitle;

	/**
	 * Y坐标标题
	 */
	private String leftTitle;

	/**
	 * 横坐标标题
	 */
	private String bottomTitle;

	/**
	 * Y坐标标题单位
	 */
	private String hunit = "Sec";

	/**
	 * x坐标标题单位
	 */
	private String vunit = "HH:mm:ss";

	/**
	 * 数据显示横坐标类型
	 */
	private int hdataType;

	/**
	 * 数据显示纵坐标类型
	 */
	private int vdataType;

	public int getHdataType() {
		return hdataType;
	}

	/**
	 * 横坐标数据类型
	 * 
	 * @param hdataType
	 */
	public void setHdataType(int hdataType) {
		this.hdataType = hdataType;
		this.drawPane.setHdataType(hdataType);
	}

	public int getVdataType() {
		return vdataType;
	}

	/**
	 * 纵坐标数据类型
	 * 
	 * @param vdataType
	 */
	public void setVdataType(int vdataType) {
		this.vdataType = vdataType;
		this.drawPane.setVdataType(vdataType);
	}

	public void setHunit(String hunit) {
		this.hunit = hunit;
	}

	public void setVunit(String vunit) {
		this.vunit = vunit;
	}

	/**
	 * Read once from the Language configuration entry at construction; setBottomTitle compares it
	 * with the locale codes.
	 */
	private String language;

	/**
	 * 报表面板
	 */
	protected BaseGraph drawPane;

	protected CpuRatioGraph drawPaneCpu;

	/**
	 * Create the panel.
	 * 
	 * @param drawPane
	 */
	public ChartReport_Abstract(BaseGraph drawPane) {
		setLayout(new BorderLayout(0, 0));

		this.drawPane = drawPane;

		Box topBox = Box.createVerticalBox();
		add(topBox, BorderLayout.NORTH);

		buttonBox = Box.createHorizontalBox();
		topBox.add(buttonBox);

		Box topTitleBox = Box.createHorizontalBox();
		topBox.add(topTitleBox);

		topTitleLabel = new JLabel();
		topTitleBox.add(topTitleLabel);

		leftTitleLabel = new VerticalTextLabel();
		bottomTitleLabel = new JLabel();
		bottomTitleLabel.setHorizontalAlignment(JLabel.CENTER);
		add(bottomTitleLabel, BorderLayout.SOUTH);

		JPanel centerLabel = new JPanel();
		centerLabel.setOpaque(false);
		centerLabel.setLayout(new BorderLayout(0, 0));
		add(centerLabel, BorderLayout.CENTER);

		centerLabel.add(leftTitleLabel, BorderLayout.WEST);
		// The graph's parent becomes this transparent centre panel and its grandparent becomes
		// this report, a chain that other classes follow with getParent.
		centerLabel.add(drawPane, BorderLayout.CENTER);

		keyBox = Box.createVerticalBox();
		// A 20-pixel horizontal strut gives the key column a width even while it holds nothing
		// else.
		keyBox.add(Box.createHorizontalStrut(20));
		keyBox.setOpaque(true);
		add(keyBox, BorderLayout.EAST);
		language = Manager_Config.getString("Language");
	}

	/**
	 * 添加操作按钮
	 * 
	 * @param btn
	 *            操作按钮
	 */
	public void addOperateButton(JButton btn) {
		buttonBox.add(btn);
		buttonBox.updateUI();
	}

	/**
	 * 报表标题
	 * 
	 * @param title
	 */
	public void setTopTitle(String title) {
		topTitleLabel.setText(title);
		this.topTitle = title;
	}

	/**
	 * 坐标轴标题
	 * 
	 * @param title
	 */
	public void setLeftTitle(String title) {
		// The unit is captured at call time: with vdataType 1 and hunit "Sec", the title
		// "Response" shows as "Response(Sec)", and later setVdataType or setHunit calls do not
		// relabel it.
		if (vdataType == 1) {
			leftTitleLabel.setText(title + "(" + hunit + ")");
		} else {
			leftTitleLabel.setText(title);
		}
		this.leftTitle = title;
	}

	public String getBottomTitle() {
		return bottomTitle;
	}

	/**
	 * 坐标轴标题
	 * 
	 * @param title
	 */
	public void setBottomTitle(String title) {
		// Only the word for transaction in the configured language skips the unit: "Transaction"
		// under en_US shows as is, while "Time" shows as "Time(HH:mm:ss)" with the default vunit.
		if (("事务".equals(title) && "zh_CN".equals(language))
				|| ("事務".equals(title) && "zh_TW".equals(language) || "Transaction"
						.equals(title) && "en_US".equals(language))) {
			bottomTitleLabel.setText(title);
		} else {
			bottomTitleLabel.setText(title + "(" + vunit + ")");
		}
		this.bottomTitle = title;
	}

	/**
	 * 报表面板
	 * 
	 * @return
	 */
	public BaseGraph getDrawPane() {
		return drawPane;
	}

	public boolean isClean() {
		return clean;
	}

	public void setClean(boolean clean) {
		this.clean = clean;
		this.topTitleLabel.setText(this.topTitle);
		this.leftTitleLabel.setText(this.leftTitle);
		this.bottomTitleLabel.setText(this.bottomTitle);
	}

}

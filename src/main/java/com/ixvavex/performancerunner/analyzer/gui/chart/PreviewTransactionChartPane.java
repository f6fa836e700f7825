/*
 * Shows up to four transaction reports in a two-by-two grid with at most one graph selected, and
 * fills the given table with the selected graph's transactions whenever that graph reports a
 * selection or a new transaction. Double-clicking a chart moves its report alone into the centre,
 * and double-clicking it again rebuilds the grid from the slot array. A fifth report takes the
 * selected chart's slot, and result reports gather in a separate strip below.
 */
package com.ixvavex.performancerunner.analyzer.gui.chart;

import com.ixvavex.performancerunner.analyzer.gui.graph.TransactionGraph;
import com.ixvavex.performancerunner.analyzer.gui.table.ReportTransactionTableModel;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTable;

/**
 * <p>
 * Description：事务报表
 * </p>
 */
public class PreviewTransactionChartPane extends JPanel {

	private static final long serialVersionUID = 1L;

	private JComponent firstPage = new JPanel();

	private JComponent firstPageAnalyze = new JPanel();

	/**
	 * Grid slots in display order, with null meaning free. Each report is found from its graph as
	 * the graph's grandparent, since the graph sits in the report's centre panel.
	 */
	private ChartReport_Transaction[] reportComps = new ChartReport_Transaction[4];

	private ChartReport_Result[] chartReport_Results = new ChartReport_Result[12];

	/**
	 * One shared instance of each listener is registered on every graph that is added.
	 */
	private MouseAction mouseAction = new MouseAction();

	private CharReportPropertyChangeAction changeAction = new CharReportPropertyChangeAction();

	private JTable transactionTable;

	class MouseAction extends MouseAdapter {

		@Override
		public void mouseClicked(MouseEvent e) {

			final TransactionGraph drawPane = (TransactionGraph) e.getSource();

			if (drawPane.isMain()) {
				if (e.getClickCount() < 2) {
					return;
				}
				// Moving the report into this pane took it out of the grid, so the grid is rebuilt
				// from the slot array before it is shown again.
				remove(drawPane.getParent().getParent());
				setReportCompsFromMySelf(reportComps);
				drawPane.setMain(false);
				PreviewTransactionChartPane.this.add(firstPage,
						BorderLayout.CENTER);
				PreviewTransactionChartPane.this.updateUI();
				return;
			}

			// A double click first arrives as a click with count 1, so zooming a chart also
			// selects it.
			if (e.getClickCount() == 1) {
				if (!drawPane.isSelected()) {
					drawPane.setSelected(true);
				}

				// uncheck others
				for (ChartReport_Transaction jg : reportComps) {
					if (jg == null) {
						continue;
					}
					TransactionGraph comp = (TransactionGraph) jg.getDrawPane();
					if (jg.equals(drawPane.getParent().getParent())) {
						continue;
					}
					if (comp.isSelected()) {
						comp.setSelected(false);
					}
				}
			} else if (e.getClickCount() >= 2) {
				// A component has one parent, so the grid is emptied before the clicked report is
				// moved into the centre.
				firstPage.removeAll();
				PreviewTransactionChartPane.this.remove(firstPage);
				PreviewTransactionChartPane.this.add(
						drawPane.getParent().getParent(), BorderLayout.CENTER);
				drawPane.setMain(true);
				drawPane.getParent().repaint();
				drawPane.getParent().getParent().repaint();

				for (ChartReport_Transaction jg : reportComps) {
					if (jg == null) {
						continue;
					}
					TransactionGraph comp = (TransactionGraph) jg.getDrawPane();
					if (jg.equals(drawPane.getParent().getParent())) {
						continue;
					}
					comp.setMain(false);
				}

				firstPage.updateUI();
				PreviewTransactionChartPane.this.updateUI();
			}
		}
	}

	class CharReportPropertyChangeAction implements PropertyChangeListener {

		@Override
		public void propertyChange(PropertyChangeEvent evt) {

			String name = evt.getPropertyName();

			if (!"property_select".equals(name)
					&& !"property_addtransaction".equals(name)) {
				return;
			}

			TransactionGraph panel = (TransactionGraph) evt.getSource();
			if (panel.isSelected()) {

				// The table's model must be a ReportTransactionTableModel for this cast.
				ReportTransactionTableModel mode = (ReportTransactionTableModel) transactionTable
						.getModel();

				mode.setContent(panel.getTransactions());

			}
		}
	}

	public PreviewTransactionChartPane(JTable transactionTable) {
		GridLayout layout = new GridLayout(2, 2);
		layout.setHgap(5);
		layout.setVgap(5);
		// Two rows and two columns with 5-pixel gaps match the four report slots.
		firstPage.setLayout(layout);
		this.setLayout(new BorderLayout(0, 0));
		this.add(firstPage, BorderLayout.CENTER);

		this.transactionTable = transactionTable;

		if (this.transactionTable == null) {
			return;
		}
	}

	/**
	 * Fills the first free slot and wires up its graph; with all four slots in use, changeReport
	 * swaps the report in instead.
	 */
	public void addReportComp(ChartReport_Transaction reportComp) {

		boolean flag = false;
		for (int i = 0; i < reportComps.length; i++) {
			if (reportComps[i] == null) {
				reportComps[i] = reportComp;
				firstPage.add(reportComps[i]);
				addChartAction(reportComp);
				reportComps[i].repaint();
				flag = true;
				break;
			}
		}

		// The first chart is selected only while none is, so the user's choice stays the one
		// that a fifth report replaces.
		if (getSelectedReport() == null) {
			((TransactionGraph) reportComps[0].getDrawPane()).setSelected(true);
		}

		if (!flag) {
			changeReport(reportComp);
		}

		this.updateUI();
	}

	/**
	 * Slots are emptied in order, so each clearSelected call sees only the reports not yet
	 * removed; a null slot deselects every remaining graph.
	 */
	public void removeAllReportComp() {
		for (int i = 0; i < reportComps.length; i++) {
			clearSelected(reportComps[i]);

			if (reportComps[i] != null) {
				firstPage.remove(reportComps[i]);
			}

			reportComps[i] = null;
		}
		this.updateUI();
	}

	private void addChartAction(ChartReport_Transaction reportComp) {
		TransactionGraph panel = (TransactionGraph) reportComp.getDrawPane();
		// The flag keeps a report that is added again from getting a second pair of listeners.
		if (!panel.isActionFlag()) {
			panel.addMouseListener(mouseAction);
			panel.addPropertyChangeListener(changeAction);
			panel.setActionFlag(true);
		}
	}

	public void changeReport(ChartReport_Transaction reportComp) {

		// Nothing is swapped while a chart is zoomed, and every slot must hold a report, since
		// each one is dereferenced.
		for (int i = 0; i < reportComps.length; i++) {
			TransactionGraph panel = (TransactionGraph) reportComps[i]
					.getDrawPane();

			if (panel.isMain()) {
				return;
			}
		}

		addChartAction(reportComp);

		// If the report is already in the grid it becomes the selected chart, so the loop below
		// puts it back into its own slot.
		for (int i = 0; i < reportComps.length; i++) {
			if (reportComps[i] == reportComp) {
				clearSelected(reportComps[i]);
			}
		}

		// The new report takes the slot of the selected chart and its selection; the replaced
		// chart is deselected, so its later events no longer refill the table.
		for (int i = 0; i < reportComps.length; i++) {
			TransactionGraph panel = (TransactionGraph) reportComps[i]
					.getDrawPane();
			if (panel.isSelected()) {
				panel.setSelected(false);
				// For example, with reports A, B, C, D and C selected, adding E yields A, B, E, D
				// with E selected.
				reportComps[i] = reportComp;
				panel = (TransactionGraph) reportComps[i].getDrawPane();
				panel.setSelected(true);
				setReportCompsFromMySelf(reportComps);
				break;
			}
		}
	}

	/**
	 * Makes chartPanel's graph the selected one and deselects the rest, but stops on reaching
	 * chartPanel when it is already selected; with null, every graph is deselected.
	 */
	private void clearSelected(ChartReport_Transaction chartPanel) {
		for (int i = 0; i < reportComps.length; i++) {
			if (reportComps[i] == null) {
				continue;
			}
			TransactionGraph panel = (TransactionGraph) reportComps[i]
					.getDrawPane();
			if (reportComps[i] == chartPanel && panel.isSelected()) {
				break;
			}
			if (reportComps[i] == chartPanel) {
				panel.setSelected(true);
			} else {
				if (panel.isSelected()) {
					panel.setSelected(false);
				}
			}
		}
	}

	public boolean containsChart(ChartReport_Transaction chartPane) {

		for (int i = 0; i < reportComps.length; i++) {
			if (reportComps[i] != null && reportComps[i].equals(chartPane)) {
				return true;
			}
		}

		return false;
	}

	public ChartReport_Transaction getSelectedReport() {
		for (int i = 0; i < reportComps.length; i++) {
			if (reportComps[i] == null) {
				continue;
			}
			TransactionGraph panel = (TransactionGraph) reportComps[i]
					.getDrawPane();
			if (panel.isSelected()) {
				return reportComps[i];
			}
		}
		return null;
	}

	private void setReportCompsFromMySelf(ChartReport_Transaction... reportComps) {

		// Both callers pass the field itself, so the slots keep their order and the grid is
		// refilled in that order.
		this.reportComps = reportComps;

		firstPage.removeAll();

		for (ChartReport_Transaction comp : reportComps) {
			if (comp != null) {
				firstPage.add(comp);
			}
		}
		firstPage.updateUI();

	}

	/**
	 * Result reports go to firstPageAnalyze, which is separate from the transaction grid and
	 * shown below it from the first result report on.
	 */
	public void addReportComp(ChartReport_Result selectedComponent) {
		boolean flag = false;
		for (int i = 0; i < chartReport_Results.length; i++) {
			if (chartReport_Results[i] == null) {
				chartReport_Results[i] = selectedComponent;
				firstPageAnalyze.add(chartReport_Results[i]);
				this.add(firstPageAnalyze, BorderLayout.SOUTH);
				chartReport_Results[i].repaint();
				flag = true;
				break;
			}
		}
		// Marks the transaction chart in slot 0 selected if there is one; once all 12 result slots
		// are used, a new result report is not added.
		if (reportComps[0] != null) {
			((TransactionGraph) reportComps[0].getDrawPane()).setSelected(true);
		}

		PreviewTransactionChartPane.this.updateUI();
	}
}

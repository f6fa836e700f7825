package com.ixvavex.performancerunner.analyzer.gui.table;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

import com.ixvavex.performancerunner.executant.gui.bean.ActionBean;
import com.ixvavex.performancerunner.executant.gui.bean.ProjectBean;

/**
 * The schedule table hides the stop row while the duration runs until completion, and shows the
 * stop row of the group on view again, also after another group was viewed (E4).
 */
public class ActionTableModelTest {

	private static ProjectBean group() {
		ProjectBean project = new ProjectBean();
		for (int type = 1; type <= 5; type++) {
			project.getActions().add(new ActionBean(type));
		}
		return project;
	}

	@Test
	public void eachGroupShowsItsOwnStopRow() {
		ProjectBean a = group(), b = group();
		ActionBean duration = a.getActionBeanByType(4), stop = a.getActionBeanByType(5);
		duration.setMode(1); // run until completion
		ActionTableModel table = new ActionTableModel();
		table.setContent(a.getActions());
		// Four rows because the duration runs until completion, which hides the stop row.
		assertEquals(4, table.getRowCount());
		// Viewing B and then A again: A's stop row must still come from A's own actions, not B's.
		table.setContent(b.getActions());
		table.setContent(a.getActions());

		duration.setMode(2); // as Action_Edit_Dialog leaves it, then the table action fires
		duration.firePropertyChange();
		assertEquals(5, table.getRowCount());
		// The fifth row is the very bean A holds for type 5, not a copy.
		assertSame(stop, table.getContent().get(4));
		assertSame(stop, a.getActionBeanByType(5));
	}
}

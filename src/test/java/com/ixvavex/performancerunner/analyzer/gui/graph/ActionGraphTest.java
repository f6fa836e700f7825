package com.ixvavex.performancerunner.analyzer.gui.graph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.Arrays;

import javax.swing.SwingUtilities;

import org.junit.Test;

import com.ixvavex.performancerunner.executant.gui.bean.ActionBean;
import com.ixvavex.performancerunner.executant.gui.bean.ProjectBean;

/**
 * The schedule chart of the Design tab draws each group's VUsers over time by the modes of its
 * actions: start at once, after a delay or after another group; VUsers all at once or in batches;
 * run for a time or until completion; stop all at once or in batches (E4).
 */
public class ActionGraphTest {

	/**
	 * Both fields are set in the test method before at() is called.
	 */
	private ActionGraph graph;
	private BufferedImage img;

	/** A group with the default actions of a new group. */
	private static ProjectBean group(String name, Color color) {
		ProjectBean project = new ProjectBean();
		project.setName(name);
		project.setColor(color);
		// Types 1 to 5 are all added because the test reads types 1, 3, 4 and 5 through
		// getActionBeanByType.
		for (int type = 1; type <= 5; type++) {
			project.getActions().add(new ActionBean(type));
		}
		return project;
	}

	/** Mode and time (s) of the action of this type. */
	private static void set(ProjectBean p, int type, int mode, int time) {
		p.getActionBeanByType(type).setMode(mode);
		p.getActionBeanByType(type).setTime(time);
	}

	/** true if the pixel at time t (s) and n VUsers, or a neighbour, has the colour c */
	private boolean at(double t, int n, Color c) {
		// Converts seconds and VUsers to pixels with the graph's own scale, so the checks hold
		// whatever scale it picks.
		return GraphPaintTest.colourNear(img, graph.x + t / graph.hnum * graph.h_p, graph.h - n / graph.vnum * graph.v_p, c);
	}

	@Test
	public void groupsAreDrawnByTheModesOfTheirActions() throws Exception {
		// A: at once; 4 VUsers, 2 every 10 s; runs 30 s; stops 2 every 10 s -> ends at 50 s
		ProjectBean a = group("A", Color.blue);
		a.getActionBeanByType(3).setVuserCount(4);
		set(a, 3, 2, 10);
		set(a, 4, 2, 30);
		set(a, 5, 2, 10);
		// B: when A finishes; 3 VUsers at once; until completion (20 s drawn, no stop)
		ProjectBean b = group("B", Color.red);
		set(b, 1, 3, 0);
		// Start mode 3 waits for another group; the name given here selects A.
		b.getActionBeanByType(1).setStart_beginScript("A");
		b.getActionBeanByType(3).setVuserCount(3);
		set(b, 3, 1, 0);
		set(b, 4, 1, 0);
		// C: 15 s after the start; 6 VUsers at once; runs 10 s; all stop at once
		ProjectBean c = group("C", Color.green);
		set(c, 1, 2, 15);
		c.getActionBeanByType(3).setVuserCount(6);
		set(c, 3, 1, 0);
		set(c, 4, 2, 10);
		set(c, 5, 1, 0);

		graph = new ActionGraph();
		// Both setters run on the event thread and are waited for, so the size and the list are in
		// place before painting.
		SwingUtilities.invokeAndWait(() -> graph.setSize(600, 400));
		SwingUtilities.invokeAndWait(() -> graph.setProjectList(Arrays.asList(a, b, c)));
		img = new BufferedImage(600, 400, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		graph.paint(g);
		g.dispose();

		// A ends at 50 s and B starts then and is drawn for 20 s, so 50 + 20 = 70; C's 6 VUsers
		// are the most of any group.
		assertEquals(70, graph.max_Xvalue, 0);
		assertEquals(6, graph.max_Yvalue, 0);
		assertTrue(at(5, 2, Color.blue) && at(25, 4, Color.blue) && at(45, 2, Color.blue));
		// At 5 s only A's first batch of 2 has started.
		assertFalse(at(5, 4, Color.blue));
		assertTrue(at(60, 3, Color.red));
		// B waits for A, which ends at 50 s, so nothing of B is drawn at 30 s.
		assertFalse(at(30, 3, Color.red));
		assertTrue(at(20, 6, Color.green) && at(25, 3, Color.green));
		// C holds 6 VUsers from 15 s to 25 s; at 25 s its drop passes 3, and at 10 s and 30 s it
		// is not at 6.
		assertFalse(at(10, 6, Color.green) || at(30, 6, Color.green));
	}
}

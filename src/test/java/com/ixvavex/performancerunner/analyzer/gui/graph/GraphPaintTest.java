/*
 * Paints CpuRatioGraph and RunVUserGraph into 600×400 images and checks pixel colours where the
 * graphs' own scale fields (x, y, w, h, hnum, h_p, vnum, v_p) place each value. Each test sizes
 * the graph with resize, adds its data, paints it with paint, then probes spots with colourNear.
 * colourNear is package-visible because ActionGraphTest reuses it for the schedule chart. The
 * reset test checks state only and paints nothing.
 */
package com.ixvavex.performancerunner.analyzer.gui.graph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.image.BufferedImage;

import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * CpuRatioGraph and RunVUserGraph painted into an image: each point sits where its value says
 * (row h - value * v_p / vnum, column x + X / hnum * h_p) and the scale keeps the data inside the plot.
 */
public class GraphPaintTest {

	private static void resize(BaseGraph graph) throws Exception {
		SwingUtilities.invokeAndWait(() -> graph.setSize(600, 400));
		SwingUtilities.invokeAndWait(() -> { }); // let the resize event run
	}

	private static BufferedImage paint(BaseGraph graph) {
		// The image has the same 600×400 size that resize gives the graph, so image pixels line up
		// with the graph's own coordinates.
		BufferedImage img = new BufferedImage(600, 400, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		graph.paint(g);
		g.dispose();
		return img;
	}

	/** true if the pixel at (px, py) or a neighbour has exactly the colour c */
	static boolean colourNear(BufferedImage img, double px, double py, Color c) {
		// Checking the 3×3 block around the truncated position allows for the rounding of the
		// computed double coordinates.
		for (int dx = -1; dx <= 1; dx++) {
			for (int dy = -1; dy <= 1; dy++) {
				if ((img.getRGB((int) px + dx, (int) py + dy) & 0xFFFFFF) == (c.getRGB() & 0xFFFFFF)) {
					return true;
				}
			}
		}
		return false;
	}

	@Test
	public void cpuRatioGraphDrawsEachSampleAtItsValue() throws Exception {
		CpuRatioGraph graph = new CpuRatioGraph();
		resize(graph);
		LineGraphPointBean bean = graph.addLine();
		bean.setName("Cpu Ratio");
		graph.setMax_Xvalue(300); // the samples of a 300 s run
		double[] values = { 20, 40, 80, 60 };
		for (double v : values) {
			bean.addPoint(v);
		}
		graph.reDraw();
		BufferedImage img = paint(graph);

		// endP is the pixel length of the whole 300 s range, and the four samples are spread
		// evenly across it: sample j sits at endP / 4 * (j + 1), so sample 0 (value 20) is at endP
		// / 4 and sample 3 is at endP.
		double endP = graph.max_Xvalue / graph.hnum * graph.h_p;
		assertTrue("last sample inside the plot", endP <= graph.w && endP > graph.w / 2);
		double top = graph.h - 80 * graph.v_p / graph.vnum;
		assertTrue("maximum inside the upper half of the plot", top >= graph.y && top < graph.h / 2);
		for (int j = 0; j < values.length; j++) {
			double px = graph.x + endP / values.length * (j + 1);
			double py = graph.h - values[j] * graph.v_p / graph.vnum;
			assertTrue("sample " + j, colourNear(img, px, py, bean.getColor()));
		}
		// At sample 0's column but at the height of the maximum 80, the line must not be drawn;
		// that pixel would only be coloured if the first sample were misplaced.
		assertFalse(colourNear(img, graph.x + endP / 4, graph.h - 80 * graph.v_p / graph.vnum, bean.getColor()));
		// The samples sorted are 20, 40, 60, 80, so the median is (40 + 60) / 2 = 50.
		assertEquals("median of the samples", 50, graph.getChartLegenList().get(0).getMedian(), 0);
	}

	@Test
	public void cpuRatioGraphResetDropsTheLinesAndTheScale() throws Exception {
		CpuRatioGraph graph = new CpuRatioGraph();
		resize(graph);
		graph.setMax_Xvalue(300);
		graph.addLine().addPoint(80);
		graph.resetGraph();
		assertTrue("no line left", graph.getChartLegenList().isEmpty());
		assertEquals(0, graph.max_Xvalue, 0);
		assertEquals(1, graph.vnum, 0);
	}

	@Test
	public void runVUserGraphDrawsPlannedUsersAsSteps() throws Exception {
		RunVUserGraph graph = new RunVUserGraph();
		resize(graph);
		RunVUserGraphPointBean bean = new RunVUserGraphPointBean();
		bean.setColor(Color.red);
		for (Point p : new Point[] { new Point(0, 0), new Point(0, 50), new Point(300, 50), new Point(300, 0) }) {
			bean.addPoint(p);
		}
		graph.addPoint(bean);
		BufferedImage img = paint(graph);

		double x300 = graph.x + 300 / graph.hnum * graph.h_p;
		double y50 = graph.h - 50 / graph.vnum * graph.v_p;
		assertTrue("300 s inside the plot", x300 <= graph.x + graph.w && x300 > graph.x + graph.w / 2);
		assertTrue("50 VUsers inside the upper half", y50 >= graph.y && y50 < graph.h / 2);
		double x150 = graph.x + 150 / graph.hnum * graph.h_p;
		assertTrue("50 VUsers held from 0 s to 300 s", colourNear(img, x150, y50, Color.red));
		// Halfway between y50 and the baseline h at 300 s lies on the vertical drop from 50 to 0;
		// the same height at 150 s must stay empty.
		assertTrue("drop to 0 at 300 s", colourNear(img, x300, (y50 + graph.h) / 2, Color.red));
		assertFalse("a step, not a slope", colourNear(img, x150, (y50 + graph.h) / 2, Color.red));
	}
}

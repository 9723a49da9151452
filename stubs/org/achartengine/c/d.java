// Stand-in for AChartEngine's multiple series renderer: titles, axis ranges, colours.
package org.achartengine.c;

import java.util.ArrayList;
import java.util.List;

public class d {
	public final List<f> renderers = new ArrayList<f>();
	public String chartTitle = "", xTitle = "", yTitle = "";
	public double xMin, xMax, yMin, yMax;

	public void a(f r) {
		renderers.add(r);
	}

	public void a(String title) {
		chartTitle = title;
	}

	public void b(String title) {
		xTitle = title;
	}

	public void c(String title) {
		yTitle = title;
	}

	public void a(double v) {
		xMin = v;
	}

	public void b(double v) {
		xMax = v;
	}

	public void c(double v) {
		yMin = v;
	}

	public void d(double v) {
		yMax = v;
	}

	public void aj() {
	}

	/** Pan enabled for x and y: the drawn chart does not pan. */
	public void a(boolean x, boolean y) {
	}

	public int getColor(int i) {
		return i < renderers.size() ? renderers.get(i).color : 0xff0000ff;
	}
}

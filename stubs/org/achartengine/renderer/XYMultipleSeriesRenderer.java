// Stand-in for AChartEngine's multiple series renderer: titles, axis ranges, colours.
package org.achartengine.renderer;

import java.util.ArrayList;
import java.util.List;

public class XYMultipleSeriesRenderer {
	public final List<SimpleSeriesRenderer> renderers = new ArrayList<SimpleSeriesRenderer>();
	public String chartTitle = "", xTitle = "", yTitle = "";
	public double xMin, xMax, yMin, yMax;

	public void addSeriesRenderer(SimpleSeriesRenderer r) {
		renderers.add(r);
	}

	public void setChartTitle(String title) {
		chartTitle = title;
	}

	public void setXTitle(String title) {
		xTitle = title;
	}

	public void setYTitle(String title) {
		yTitle = title;
	}

	public void setXAxisMin(double v) {
		xMin = v;
	}

	public void setXAxisMax(double v) {
		xMax = v;
	}

	public void setYAxisMin(double v) {
		yMin = v;
	}

	public void setYAxisMax(double v) {
		yMax = v;
	}

	/** The drawn chart has no text labels on the x axis. */
	public void clearXTextLabels() {
	}

	/** The drawn chart does not pan. */
	public void setPanEnabled(boolean x, boolean y) {
	}

	public int getColor(int i) {
		return i < renderers.size() ? renderers.get(i).color : 0xff0000ff;
	}
}

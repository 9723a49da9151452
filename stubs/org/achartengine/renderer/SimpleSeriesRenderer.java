// Stand-in for AChartEngine's series renderer: the series colour.
package org.achartengine.renderer;

public class SimpleSeriesRenderer {
	int color = 0xff0000ff;

	public void setColor(int color) {
		this.color = color;
	}
}

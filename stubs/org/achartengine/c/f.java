// Stand-in for AChartEngine's series renderer: the series colour.
package org.achartengine.c;

public class f {
	int color = 0xff0000ff;

	public void a(int color) {
		this.color = color;
	}
}

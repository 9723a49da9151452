// Stand-in for AChartEngine's bar chart: its type.
package org.achartengine.chart;

public class BarChart {
	public enum Type {
		STACKED
	}
}

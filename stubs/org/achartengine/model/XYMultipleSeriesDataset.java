// Stand-in for AChartEngine's series dataset.
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps series in order added; getSeries returns the live list.
 */
public class XYMultipleSeriesDataset {
	final List<CategorySeries> series = new ArrayList<CategorySeries>();

	public void addSeries(CategorySeries s) {
		series.add(s);
	}

	public List<CategorySeries> getSeries() {
		return series;
	}
}

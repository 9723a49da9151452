// Stand-in for AChartEngine's category series: values at x = 1..n.
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

public class CategorySeries {
	final String title;
	final List<Double> values = new ArrayList<Double>();

	public CategorySeries(String title) {
		this.title = title;
	}

	public void add(double value) {
		values.add(value);
	}

	/** The series as the dataset takes it. */
	public CategorySeries toXYSeries() {
		return this;
	}

	public String getTitle() {
		return title;
	}

	public List<Double> getValues() {
		return values;
	}
}

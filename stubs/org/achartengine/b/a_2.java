// Stand-in for AChartEngine's category series: values at x = 1..n.
package org.achartengine.b;

import java.util.ArrayList;
import java.util.List;

public class a_2 {
	final String title;
	final List<Double> values = new ArrayList<Double>();

	public a_2(String title) {
		this.title = title;
	}

	public void a(double value) {
		values.add(value);
	}

	/** The series as the dataset takes it. */
	public a_2 a() {
		return this;
	}

	public String getTitle() {
		return title;
	}

	public List<Double> getValues() {
		return values;
	}
}

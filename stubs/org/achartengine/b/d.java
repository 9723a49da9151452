// Stand-in for AChartEngine's series dataset.
package org.achartengine.b;

import java.util.ArrayList;
import java.util.List;

public class d {
	final List<a_2> series = new ArrayList<a_2>();

	public void a(a_2 s) {
		series.add(s);
	}

	public List<a_2> getSeries() {
		return series;
	}
}

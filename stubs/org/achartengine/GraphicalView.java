// Stand-in for AChartEngine's chart view: draws each series' values as bars within the renderer's
// x and y ranges, with the titles.
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import org.achartengine.model.CategorySeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

import java.util.List;

/**
 * Draws only the titles and one bar per value, at x = 1, 2 and on, scaled to the renderer's axis
 * ranges; y values are clamped to the range and x values outside it are skipped.
 */
public class GraphicalView extends View {
	public final XYMultipleSeriesDataset dataset;
	public final XYMultipleSeriesRenderer renderer;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	GraphicalView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
		super(context);
		this.dataset = dataset;
		this.renderer = renderer;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth(), h = getHeight(), pad = 30;
		paint.setTextSize(20);
		paint.setColor(Color.WHITE);
		canvas.drawText(renderer.chartTitle, pad, 22, paint);
		canvas.drawText(renderer.xTitle, w / 2, h - 6, paint);
		canvas.drawText(renderer.yTitle, 2, h / 2, paint);
		double xSpan = renderer.xMax - renderer.xMin, ySpan = renderer.yMax - renderer.yMin;
		if (xSpan <= 0 || ySpan <= 0)
			return;
		float plotW = w - 2 * pad, plotH = h - 2 * pad, barW = (float) (plotW / xSpan) * 0.6f;
		List<CategorySeries> all = dataset.getSeries();
		for (int s = 0; s < all.size(); s++) {
			paint.setColor(renderer.getColor(s));
			List<Double> values = all.get(s).getValues();
			for (int i = 0; i < values.size(); i++) {
				double x = i + 1;
				if (x < renderer.xMin || x > renderer.xMax)
					continue;
				double v = Math.max(renderer.yMin, Math.min(renderer.yMax, values.get(i)));
				float cx = pad + (float) ((x - renderer.xMin) / xSpan * plotW);
				float top = pad + plotH - (float) ((v - renderer.yMin) / ySpan * plotH);
				canvas.drawRect(cx - barW / 2, top, cx + barW / 2, pad + plotH, paint);
			}
		}
	}
}

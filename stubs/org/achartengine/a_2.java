// Stand-in for AChartEngine's chart factory: a view that draws each series' values as bars
// within the renderer's x and y ranges, with the titles.
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import org.achartengine.b.d;

import java.util.List;

public class a_2 {

	public static View a(Context context, d dataset, org.achartengine.c.d renderer, org.achartengine.a.c type) {
		return new BarChartView(context, dataset, renderer);
	}

	public static class BarChartView extends View {
		public final d dataset;
		public final org.achartengine.c.d renderer;
		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

		BarChartView(Context context, d dataset, org.achartengine.c.d renderer) {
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
			List<org.achartengine.b.a_2> all = dataset.getSeries();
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
}

/*
 * Shows and edits the four colour bands used to draw map dots. The constructor fills each row from
 * CoverMap's static limits and colours. OK parses every row and rejects the whole edit if any
 * value is malformed or a low exceeds its high; otherwise it saves all rows to preferences, copies
 * them into CoverMap and asks an open map to redraw.
 */
package com.lorvavia.mapper.settings;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvavia.mapper.CoverMap;
import com.lorvavia.wifimapperfree.R;
import com.lorvavia.wifimapperfree.wlan.CoverTestZoomActivity;

import java.util.Locale;

/** Edits the four signal bands of the map (low, high, colour) and keeps them in COVER_GRAPIC_ARGS. */
public class LegendDialog extends Dialog implements View.OnClickListener {
	/**
	 * Parallel arrays indexed by row: index 0 is green and level 1, through index 3, red and level
	 * 4.
	 */
	private static final int[] ROWS = { R.id.legend_green, R.id.legend_blue, R.id.legend_yellow, R.id.legend_red };
	private static final String[] BANDS = { "GREEN", "BLUE", "YELLOW", "RED" };

	public LegendDialog(Context context) {
		super(context);
		setTitle(R.string.legend_title);
		setContentView(R.layout.legend_dialog);
		int[][] bands = { { CoverMap.greenLow, CoverMap.greenHigh, CoverMap.level1Color },
				{ CoverMap.blueLow, CoverMap.blueHigh, CoverMap.level2Color },
				{ CoverMap.yellowLow, CoverMap.yellowHigh, CoverMap.level3Color },
				{ CoverMap.redLow, CoverMap.redHigh, CoverMap.level4Color } };
		// The band names array must hold at least four entries, one per row.
		String[] names = context.getResources().getStringArray(R.array.legend_bands);
		for (int i = 0; i < ROWS.length; i++) {
			text(i, R.id.legend_band).setText(names[i]);
			text(i, R.id.legend_low).setText(String.valueOf(bands[i][0]));
			text(i, R.id.legend_high).setText(String.valueOf(bands[i][1]));
			// Colours show as eight hex digits with alpha first, a form Color.parseColor reads
			// back, so an unchanged field round-trips.
			text(i, R.id.legend_color).setText(String.format(Locale.US, "#%08X", bands[i][2]));
		}
		findViewById(R.id.legend_ok).setOnClickListener(this);
	}

	private TextView text(int row, int id) {
		// Every row layout reuses the same child ids, so the row view is found first.
		return (TextView) findViewById(ROWS[row]).findViewById(id);
	}

	@Override
	public void onClick(View v) {
		// Parsed into a scratch array so nothing is saved or applied unless every row is valid.
		int[][] bands = new int[ROWS.length][3];
		// NumberFormatException from parseInt and the colour parser's error are both
		// IllegalArgumentException, so one catch handles bad numbers, bad colours and a low above
		// its high.
		try {
			for (int i = 0; i < ROWS.length; i++) {
				bands[i][0] = Integer.parseInt(text(i, R.id.legend_low).getText().toString().trim());
				bands[i][1] = Integer.parseInt(text(i, R.id.legend_high).getText().toString().trim());
				bands[i][2] = Color.parseColor(text(i, R.id.legend_color).getText().toString().trim());
				if (bands[i][0] > bands[i][1])
					throw new IllegalArgumentException();
			}
		} catch (IllegalArgumentException e) {
			Toast.makeText(getContext(), R.string.legend_invalid, Toast.LENGTH_SHORT).show();
			return;
		}
		SharedPreferences.Editor editor = getContext().getSharedPreferences("COVER_GRAPIC_ARGS", Context.MODE_PRIVATE).edit();
		for (int i = 0; i < ROWS.length; i++) {
			editor.putInt("COVER_" + BANDS[i] + "_LOW", bands[i][0]);
			editor.putInt("COVER_" + BANDS[i] + "_HEIGHT", bands[i][1]);
			editor.putInt("LEVEL" + (i + 1) + "_COLOR", bands[i][2]);
		}
		// Saved before the statics change, so the stored and live bands match once this returns.
		editor.commit();
		CoverMap.greenLow = bands[0][0];
		CoverMap.greenHigh = bands[0][1];
		CoverMap.level1Color = bands[0][2];
		CoverMap.blueLow = bands[1][0];
		CoverMap.blueHigh = bands[1][1];
		CoverMap.level2Color = bands[1][2];
		CoverMap.yellowLow = bands[2][0];
		CoverMap.yellowHigh = bands[2][1];
		CoverMap.level3Color = bands[2][2];
		CoverMap.redLow = bands[3][0];
		CoverMap.redHigh = bands[3][1];
		CoverMap.level4Color = bands[3][2];
		// Without a map handler the new bands still apply at the next draw, since levelColor reads
		// the statics.
		if (CoverTestZoomActivity.mapHandler != null)
			CoverTestZoomActivity.mapHandler.sendEmptyMessage(CoverMap.MSG_REFRESH);
		dismiss();
	}
}

/*
 * Holds one mapping project: it derives the folder, image and database paths from the image file
 * name, decodes a down-sampled floor image, and turns database rows into coloured dots for the
 * shared CoverRenderer. A tap in dot mode writes Wi-Fi readings and analyzer data at that pixel
 * and rebuilds the dots, while setAnalysis picks which query readDots runs. The renderer and map
 * size must be set before load or addDot, and addDot, setAnalysis and clearData post MSG_REFRESH
 * to the handler so the view redraws.
 */
package com.lorvavia.mapper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Handler;

import com.lorvavia.mapper.db.CoverDbHelper;
import com.lorvavia.prop.vos.result.DotInfoResult;
import com.lorvavia.prop.vos.result.ReportTool;
import com.lorvavia.report.ReportLoader;
import com.lorvavia.util.Paths;
import com.lorvavia.util.TestManager;
import com.lorvavia.util.TextUtil;
import com.lorvavia.util.WifiHelper;
import com.lorvavia.util.WifiUtil;
import com.lorvavia.wifimapperfree.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** One project's coverage map: its floor image, its database of readings and the dots shown. */
public class CoverMap {
	/**
	 * Band limits in dBm and their colours, shared by every map; LegendDialog overwrites them when
	 * the legend is saved.
	 */
	public static int greenLow, greenHigh, blueLow, blueHigh, yellowLow, yellowHigh, redLow, redHigh;
	public static int level1Color, level2Color, level3Color, level4Color;
	public static int touchState;
	/**
	 * Message codes posted to the handler: redraw, and touch state changed.
	 */
	public static final int MSG_REFRESH = 1, MSG_TOUCH = 2;
	/**
	 * Longest side in pixels that load lets a decoded floor image keep.
	 */
	private static final int MAX_SIDE = 2048;
	/**
	 * Candidate 5 GHz channels for the recommendation; the first one wins a tie of counts.
	 */
	private static final int[] FIVE_GHZ = { 36, 40, 44, 48, 52, 56, 60, 64, 100, 104, 108, 112, 116, 120, 124, 128,
			132, 136, 140, 144, 149, 153, 157, 161, 165 };
	// The strongest reading at each dot, with its channel
	private static final String STRONGEST = "SELECT x, y, MAX(rssi), channel FROM cover_table";

	public String imagePath, projectName;
	public ImageZoomView mapView;
	/** 0 before any pick, else the picked type: 1 channel, 2 SSID, 4 BSSID, 128 station */
	public int analysisMode;
	/**
	 * Position of the pick in its list; with mode 1, position 2 switches from channel labels to AP
	 * counts.
	 */
	private int analysisPos;
	/**
	 * Filter value for the SSID, BSSID and station analyses; for BSSID only the MAC part is kept.
	 */
	private String analysisItem;
	private final Context context;
	private final String folder, name;
	private final WifiManager wifi;
	/**
	 * Volatile so a change made on one thread is seen by other threads that read it.
	 */
	private volatile boolean dotMode;
	/**
	 * Full image size in pixels, not the decoded size; every stored dot coordinate is in this
	 * space.
	 */
	private int mapWidth, mapHeight;
	private CoverRenderer renderer;
	private Handler handler;
	private CoverDbHelper dbHelper;

	/** imageFile is "<name>.png", kept in the project folder rootDir/<name>. */
	public CoverMap(Context context, String imageFile) {
		this.context = context;
		// For "Lab.png" the name is "Lab", the folder rootDir/Lab and imagePath
		// rootDir/Lab/Lab.png; a file name without a dot makes substring throw.
		name = imageFile.substring(0, imageFile.lastIndexOf('.'));
		folder = Paths.rootDir + File.separator + name;
		imagePath = folder + File.separator + imageFile;
		wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}

	/**
	 * The first matching band wins, in the order green, blue, yellow, red; a value in none of them
	 * gives 0, which the renderer draws as a black outline. With green set to -60..0, a reading of
	 * -55 gives level1Color.
	 */
	static int levelColor(int dbm) {
		if (dbm >= greenLow && dbm <= greenHigh)
			return level1Color;
		if (dbm >= blueLow && dbm <= blueHigh)
			return level2Color;
		if (dbm >= yellowLow && dbm <= yellowHigh)
			return level3Color;
		if (dbm >= redLow && dbm <= redHigh)
			return level4Color;
		return 0;
	}

	/**
	 * Maps an AP count to a colour: 0 or 1 gives level 1, 2 gives level 2, 3 gives level 3, and 4
	 * or more gives level 4.
	 */
	static int countColor(int aps) {
		return aps <= 1 ? level1Color : aps == 2 ? level2Color : aps == 3 ? level3Color : level4Color;
	}

	public boolean isDotMode() {
		return dotMode;
	}

	public void setDotMode(boolean dotMode) {
		this.dotMode = dotMode;
	}

	public void setMapSize(int width, int height) {
		mapWidth = width;
		mapHeight = height;
	}

	public void setRenderer(CoverRenderer renderer) {
		this.renderer = renderer;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public String getDatabaseName() {
		return folder + File.separator + name + ".db";
	}

	/**
	 * Opens the helper lazily and is synchronized with pause, so load on a worker thread and calls
	 * from the UI share one helper; after pause the next call reopens it.
	 */
	private synchronized SQLiteDatabase db() {
		if (dbHelper == null)
			dbHelper = new CoverDbHelper(context, getDatabaseName());
		return dbHelper.getWritableDatabase();
	}

	/**
	 * Closes the database; the next db call simply opens a new helper.
	 */
	public synchronized void pause() {
		if (dbHelper != null) {
			dbHelper.close();
			dbHelper = null;
		}
	}

	private void refresh() {
		if (handler != null)
			handler.sendEmptyMessage(MSG_REFRESH);
	}

	public void touchChanged() {
		if (handler != null)
			handler.sendEmptyMessage(MSG_TOUCH);
	}

	/** Off the main thread: the image, sampled to at most 2048 px a side, and the dots. */
	public void load() {
		Bitmap image = null;
		if (mapWidth > 0 && mapHeight > 0) {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inSampleSize = 1;
			// Doubles the sample size until the longer side fits: a 5000 px side gives 5000, 2500,
			// then 1250, so inSampleSize ends at 4.
			while (Math.max(mapWidth, mapHeight) / opts.inSampleSize > MAX_SIDE)
				opts.inSampleSize *= 2;
			image = BitmapFactory.decodeFile(imagePath, opts);
		}
		// A null image, as when no size was set, makes the renderer skip drawing.
		renderer.setImage(image, mapWidth, mapHeight);
		renderer.setDots(readDots());
	}

	/** The dots of the analysis picked, each from the query's x, y, value and channel. */
	private List<CoverRenderer.Dot> readDots() {
		// Default: the strongest reading per dot over all APs; SQLite fills the bare channel
		// column from the row that holds the maximum rssi.
		String sql = STRONGEST + " GROUP BY x, y";
		String[] args = null;
		boolean byCount = false, labelled = false;
		// Channel analysis at position 2: for each dot, the number of distinct APs on its
		// strongest channel, coloured by countColor.
		if (analysisMode == 1 && analysisPos == 2) {
			sql = "SELECT t.x, t.y, (SELECT COUNT(DISTINCT c.mac) FROM cover_table c WHERE c.x = t.x AND c.y = t.y"
					+ " AND c.channel = t.channel), t.channel FROM (" + sql + ") t";
			byCount = true;
		} else if (analysisMode == 1) {
			// Other channel picks keep the default query but label each dot with its channel
			// number.
			labelled = true;
		} else if (analysisMode == 2 && analysisPos > 0) {
			sql = STRONGEST + " WHERE ssid = ? GROUP BY x, y";
			args = new String[] { analysisItem };
		} else if (analysisMode == 4) {
			sql = STRONGEST + " WHERE mac = ? GROUP BY x, y";
			args = new String[] { analysisItem };
		} else if (analysisMode == 128) {
			// Stations carry no channel here, so the fourth column is NULL; labelled stays false,
			// so that column is never read.
			sql = "SELECT STA_X, STA_Y, MAX(STA_RSSI), NULL FROM STA_TABLE";
			if (analysisPos > 0) {
				// Keeps stations whose AP BSSID, compared without regard to case, was seen with
				// the chosen SSID either in the scan rows or in the analyzer's AP rows.
				sql += " WHERE lower(STA_BSSID) IN (SELECT lower(mac) FROM cover_table WHERE ssid = ?"
						+ " UNION SELECT lower(AP_BSSID) FROM AP_TABLE WHERE AP_SSID = ?)";
				args = new String[] { analysisItem, analysisItem };
			}
			sql += " GROUP BY STA_X, STA_Y";
		}
		List<CoverRenderer.Dot> dots = new ArrayList<CoverRenderer.Dot>();
		// Every column is read as int, so x and y land on whole pixels.
		Cursor c = db().rawQuery(sql, args);
		while (c.moveToNext())
			dots.add(new CoverRenderer.Dot(c.getInt(0), c.getInt(1), c.getInt(2), byCount,
					labelled ? String.valueOf(c.getInt(3)) : null));
		c.close();
		return dots;
	}

	/** Dot mode only: one row per AP heard at the full-image pixel, and the analyzer's if it reports any. */
	public void addDot(float x, float y) {
		// Returns without writing unless dot mode is on and the full image size is known.
		if (!dotMode || mapWidth <= 0 || mapHeight <= 0)
			return;
		// The point comes from renderer.toMap in full-image pixels and is truncated to whole
		// pixels.
		int px = (int) x, py = (int) y;
		// startScan only requests a scan; getScanResults returns the latest results already held,
		// which LocationTracker keeps refreshing.
		wifi.startScan();
		List<ScanResult> results = wifi.getScanResults();
		List<DotInfoResult> items = new ArrayList<DotInfoResult>();
		// One timestamp shared by every row of this dot.
		long time = System.currentTimeMillis();
		SQLiteDatabase db = db();
		// All rows of one dot go in a single transaction: if addAnalyzerRows throws,
		// endTransaction rolls back the Wi-Fi rows as well.
		db.beginTransaction();
		try {
			for (ScanResult r : results) {
				ContentValues v = new ContentValues();
				v.put("x", px);
				v.put("y", py);
				v.put("ssid", r.SSID);
				v.put("mac", r.BSSID);
				v.put("channel", WifiUtil.frequencyToChannel(r.frequency));
				v.put("rssi", r.level);
				v.put("security", WifiUtil.parseSecurity(r.capabilities));
				v.put("time", time);
				db.insert("cover_table", null, v);
				DotInfoResult item = new DotInfoResult();
				item.result = r.level;
				// Each item carries one reading's level for the report.
				items.add(item);
			}
			addAnalyzerRows(db, px, py);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		new TestManager(context);
		if (TestManager.isReportEnabled())
			ReportLoader.save(TestManager.getReportDir(), "map", ReportTool.build(context, 8, items));
		// Rebuilt with the current analysis so the new dot shows at once.
		renderer.setDots(readDots());
		refresh();
	}

	private static void addAnalyzerRows(SQLiteDatabase db, int x, int y) {
		// Each site is a map whose APSTA_ keys give SSID, MAC, channel and RSSI as strings; a null
		// list means there is no analyzer data to add.
		List sites = WifiHelper.getStationsByType(0);
		if (sites == null)
			return;
		for (Object site : sites) {
			Map ap = (Map) site;
			String ssid = (String) ap.get("APSTA_SSID"), bssid = (String) ap.get("APSTA_MAC");
			// Entries without an SSID or a MAC are skipped; AP_SSID is NOT NULL in the schema.
			if (TextUtil.isEmpty(ssid) || bssid == null)
				continue;
			ContentValues v = new ContentValues();
			v.put("AP_X", x);
			v.put("AP_Y", y);
			v.put("AP_SSID", ssid);
			v.put("AP_BSSID", bssid);
			v.put("AP_CHANNEL", (String) ap.get("APSTA_CHANNEL"));
			v.put("AP_RSSI", (String) ap.get("APSTA_RSSI"));
			db.insert("AP_TABLE", null, v);
			// Stations are looked up by the MAC with its colons removed, but STA_BSSID keeps the
			// colon form, which the station query matches against.
			List stations = WifiHelper.getStationsOf(bssid.replace(":", ""));
			if (stations == null)
				continue;
			for (Object station : stations) {
				Map sta = (Map) station;
				ContentValues s = new ContentValues();
				s.put("STA_X", x);
				s.put("STA_Y", y);
				s.put("STA_MAC", (String) sta.get("APSTA_MAC"));
				s.put("STA_BSSID", bssid);
				s.put("STA_RSSI", (String) sta.get("APSTA_RSSI"));
				db.insert("STA_TABLE", null, s);
			}
		}
	}

	/** type 1 channel, 2 SSID, 4 BSSID (item "mac   [ssid]"), 128 station; pos 0 of 2 and 128 is all. */
	public void setAnalysis(int type, int pos, String item) {
		analysisMode = type;
		analysisPos = pos;
		// For "00:11:22:33:44:55   [Lab]" the item becomes "00:11:22:33:44:55"; a type 4 item
		// without a space makes substring throw.
		analysisItem = type == 4 ? item.substring(0, item.indexOf(' ')) : item;
		renderer.setDots(readDots());
		refresh();
	}

	/** Per band heard, the channel with the fewest APs over the project. */
	public String recommendChannels() {
		StringBuilder text = new StringBuilder();
		// For 2.4 GHz, channels 1 to 14 are counted, but only 1, 6 and 11 can be recommended.
		recommend(text, "2.4 GHz", new int[] { 1, 6, 11 }, 1, 14);
		recommend(text, "5 GHz", FIVE_GHZ, 32, 177);
		return text.toString().trim();
	}

	/**
	 * Counts distinct MACs per channel in the from..to range, and a band with no rows adds no
	 * line. Candidates never heard count as 0 and ties keep the earlier channel: with 3 APs on 1,
	 * 5 on 6 and none on 11, channel 11 is chosen.
	 */
	private void recommend(StringBuilder text, String band, int[] channels, int from, int to) {
		Map<Integer, Integer> aps = new HashMap<Integer, Integer>();
		Cursor c = db().rawQuery("SELECT channel, COUNT(DISTINCT mac) FROM cover_table WHERE channel BETWEEN ? AND ?"
				+ " GROUP BY channel", new String[] { String.valueOf(from), String.valueOf(to) });
		while (c.moveToNext())
			aps.put(c.getInt(0), c.getInt(1));
		c.close();
		if (aps.isEmpty())
			return;
		int best = channels[0];
		for (int channel : channels)
			if (count(aps, channel) < count(aps, best))
				best = channel;
		text.append(context.getString(R.string.recommend_channel, band, best)).append('\n');
	}

	private static int count(Map<Integer, Integer> aps, int channel) {
		Integer n = aps.get(channel);
		return n == null ? 0 : n;
	}

	/**
	 * Empties all three tables of the project; the image and the database file remain.
	 */
	public void clearData() {
		SQLiteDatabase db = db();
		db.delete("cover_table", null, null);
		db.delete("AP_TABLE", null, null);
		db.delete("STA_TABLE", null, null);
		renderer.setDots(new ArrayList<CoverRenderer.Dot>());
		refresh();
	}

	/** Turns the stored dots clockwise with the image, whose size is still the unturned one. */
	public void rotateData(int deg) {
		// The limits are one less than the size, so an edge pixel maps onto the opposite edge.
		int w = mapWidth - 1, h = mapHeight - 1;
		Object[] k;
		// Each k holds a, b, c, d, e, f for x' = a*x + b*y + c and y' = d*x + e*y + f. At 90
		// degrees x' = h - y and y' = x, so with height 600 the dot (10, 20) becomes (579, 10);
		// any other angle changes nothing.
		if (deg == 90)
			k = new Object[] { 0, -1, h, 1, 0, 0 };
		else if (deg == 180)
			k = new Object[] { -1, 0, w, 0, -1, h };
		else if (deg == 270)
			k = new Object[] { 0, 1, 0, -1, 0, w };
		else
			return;
		String[][] tables = { { "cover_table", "x", "y" }, { "AP_TABLE", "AP_X", "AP_Y" }, { "STA_TABLE", "STA_X", "STA_Y" } };
		// SQLite computes every SET expression from the row's old values, so the new y is still
		// derived from the unchanged x.
		for (String[] t : tables)
			db().execSQL("UPDATE " + t[0] + " SET " + t[1] + " = ? * " + t[1] + " + ? * " + t[2] + " + ?, " + t[2]
					+ " = ? * " + t[1] + " + ? * " + t[2] + " + ?", k);
	}
}

/*
 * Shows a project's coverage map in a zoomable view and switches it between calibration, testing
 * and analysis. onCreate takes the project either from saved state or from the intent's
 * COVER_FILE_PATH. loadProject then builds a CoverMap, reads only the image size and links one
 * CoverRenderer to the map and the TouchController. After that, bindViews finds the widgets, hands
 * them the renderer, handler and touch listener, and copies the saved signal thresholds and colors
 * into static CoverMap fields. Dot (test) mode is recorded in onPause and restored in onResume,
 * which also starts a loading thread and a fresh LocationTracker. Static helpers take the activity
 * as an argument, and showMenuDialog builds its option lists from the project database.
 */
package com.lorvavia.wifimapperfree.wlan;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;

import com.google.analytics.tracking.android.EasyTracker;

import com.lorvavia.analyzerlib.VusSettingDialog;
import com.lorvavia.mapper.CoverMap;
import com.lorvavia.mapper.CoverRenderer;
import com.lorvavia.mapper.ImageZoomView;
import com.lorvavia.mapper.LocationTracker;
import com.lorvavia.mapper.TouchController;
import com.lorvavia.mapper.adapter.ItemListAdapter;
import com.lorvavia.mapper.db.CoverDbHelper;
import com.lorvavia.mapper.settings.LegendDialog;
import com.lorvavia.util.Paths;
import com.lorvavia.util.TestManager;
import com.lorvavia.util.TextUtil;
import com.lorvavia.util.Toaster;
import com.lorvavia.util.WifiUtil;
import com.lorvavia.wifimapperfree.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 测试时图形化显示的Activity，采用您可以操作的可滚动、可缩放的地图。
 */
public class CoverTestZoomActivity extends CoverActivity {
	/**
	 * 当前项目目录的名称
	 */
	String projectName = null;
	/**
	 * Created in loadProject and must exist before bindViews, which sets its view and handler.
	 */
	CoverMap coverMap = null;
	ImageZoomView zoomView = null;
	SQLiteDatabase database = null;
	CoverRenderer coverRenderer;
	TouchController touchController;
	CoverDbHelper dbHelper = null;
	LocationTracker locationTracker;
	/**
	 * Zero means no first volume-key press is being timed.
	 */
	private long lastVolumeKeyTime;
	Button calibrateFinishButton;
	Button calibrateCancelButton;
	private ImageButton rotateButton;
	private boolean isDot;
	/**
	 * 1 is calibration, 2 is testing and 3 shows only the dot button; the value is saved and
	 * restored across recreation.
	 */
	int uiMode;
	ProgressBar loadingBar;
	private RelativeLayout timeMapLayout;
	/**
	 * 打开的是否为图片文件（新项目）
	 */
	boolean isImageProject;

	private List ssidItems = new ArrayList();
	private List scanResults = new ArrayList();
	List menuItems = new ArrayList();
	Dialog dialog = null;
	ImageView dotButton = null;
	protected int mapMode = 0;
	List channelList = new ArrayList();
	/**
	 * Its pending messages are dropped in onDestroy.
	 */
	Handler refreshHandler = new RefreshHandler(this);
	View.OnClickListener calibrateClickListener = new CalibrateClickListener(this);
	/**
	 * Static and replaced by every bindViews call, so it refers to the handler of the most
	 * recently bound layout; onDestroy relies on it being set.
	 */
	public static Handler mapHandler = null;
	private View.OnClickListener dotClickListener = new DotClickListener(this);
	private View.OnClickListener cancelClickListener = new CancelClickListener(this);

	/**
	 * A mode other than 1, 2 or 3 leaves the views unchanged but still becomes uiMode.
	 */
	final void applyMode(int mode) {
		// 设置模式
		switch (mode) {
		case 1:
			// 校准模式
			// 设置校准按钮显示
			calibrateFinishButton.setVisibility(View.VISIBLE);
			// 设置取消按钮显示
			calibrateCancelButton.setVisibility(View.VISIBLE);
			// 设置旋转按钮显示
			rotateButton.setVisibility(View.VISIBLE);
			// 设置rssi测试按钮不显示
			dotButton.setVisibility(View.INVISIBLE);
			// 设置时间地图布局不可见
			timeMapLayout.setVisibility(View.GONE);
			// The flag is static, so it is shared by every ImageZoomView and not only this one.
			ImageZoomView.isCalibrating = true;
			break;
		case 2:
			// 测试模式：根据当前测试状态显示停止键或开始键
			dotButton.setVisibility(View.VISIBLE);
			calibrateFinishButton.setVisibility(View.GONE);
			calibrateCancelButton.setVisibility(View.GONE);
			rotateButton.setVisibility(View.GONE);
			// While dot mode runs, the button offers stop; otherwise it offers a new test.
			if (coverMap.isDotMode()) {
				timeMapLayout.setVisibility(View.GONE);
				dotButton.setImageResource(R.drawable.stop_round);
			} else {
				timeMapLayout.setVisibility(View.GONE);
				dotButton.setImageResource(R.drawable.test_round);
			}

			ImageZoomView.isCalibrating = false;
			break;
		case 3:
			dotButton.setVisibility(View.VISIBLE);
			calibrateFinishButton.setVisibility(View.GONE);
			calibrateCancelButton.setVisibility(View.GONE);
			rotateButton.setVisibility(View.GONE);
			timeMapLayout.setVisibility(View.GONE);
			ImageZoomView.isCalibrating = false;
			break;
		default:
			break;
		}
		// Stored last, so onSaveInstanceState saves the mode that was just applied.
		uiMode = mode;
	}

	// 将位图保存到项目的图片文件
	static boolean saveBitmap(CoverTestZoomActivity activity, Bitmap bitmap) {
		// The image is written beside the project image first and replaces it only once it is
		// whole; on a failure the project image stays as it was and false is returned. PNG is
		// lossless, so the quality value 90 has no effect.
		File file = new File(activity.coverMap.imagePath);
		// The temporary name is the image path plus ".tmp", for example "office.png" becomes
		// "office.png.tmp".
		File written = new File(file.getPath() + ".tmp");
		try (FileOutputStream out = new FileOutputStream(written.getAbsolutePath())) {
			// compress reports failure through its return value, so it is turned into an exception
			// that reaches the same cleanup path as write errors.
			if (!bitmap.compress(Bitmap.CompressFormat.PNG, 90, out)) {
				throw new IOException("not compressed");
			}
			out.flush();
		} catch (Exception ex) {
			ex.printStackTrace();
			written.delete();
			return false;
		}
		// The old image is removed before the rename, because File.renameTo may refuse to replace
		// an existing file on some platforms.
		if (file.exists()) {
			file.delete();
		}
		return written.renameTo(file);
	}

	/**
	 * 加载项目：确定项目名称，创建地图并读取图片尺寸，关联渲染器和触摸控制器。
	 * 
	 * @param path
	 * @param isDebug
	 */
	private void loadProject(String path, boolean isDebug) {
		// For an image project the name is the file name without its extension, e.g.
		// ".../office.png" gives "office". For other projects it is the last path segment, kept as
		// is when saved state has already set it.
		if (isImageProject) {
			projectName = path.substring(path.lastIndexOf(File.separator) + 1,
					path.lastIndexOf("."));
		} else {
			if (projectName == null) {
				projectName = path.substring(path.lastIndexOf(File.separator) + 1);
			}
		}
		// The map image is always the project name plus ".png".
		coverMap = new CoverMap(this, projectName + ".png");
		coverMap.projectName = projectName;
		coverMap.setDotMode(isDebug);
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// 只读取图片的宽和高
		opts.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, this fills only outWidth and outHeight from
		// rootDir/name/name.png and allocates no pixels.
		BitmapFactory.decodeFile(Paths.rootDir + File.separator
				+ projectName + File.separator + projectName + ".png",
				opts);
		coverMap.setMapSize(opts.outWidth, opts.outHeight);
		// One renderer is shared by the touch controller, the map and, once bindViews runs, the
		// zoom view.
		coverRenderer = new CoverRenderer();
		touchController = new TouchController(this);
		touchController.setRenderer(coverRenderer);
		coverMap.setRenderer(coverRenderer);
		touchController.setCoverMap(coverMap);
	}

	/**
	 * Must run after setContentView and after loadProject, because it uses coverRenderer,
	 * touchController and coverMap.
	 */
	private void bindViews() {
		zoomView = (ImageZoomView) findViewById(R.id.cover_show);
		dotButton = (ImageView) findViewById(R.id.dot_btn);
		calibrateFinishButton = (Button) findViewById(R.id.calibrate_finish);
		calibrateCancelButton = (Button) findViewById(R.id.calibrate_cancel);
		rotateButton = (ImageButton) findViewById(R.id.map_rotale);
		dotButton.setOnClickListener(dotClickListener);
		loadingBar = (ProgressBar) findViewById(R.id.loading_progressbar);
		loadingBar.setIndeterminate(true);
		timeMapLayout = (RelativeLayout) findViewById(R.id.timeMap);
		rotateButton.setOnClickListener(new RotateClickListener(this));
		zoomView.setRenderer(coverRenderer);
		zoomView.setOnTouchListener(touchController);
		coverMap.mapView = zoomView;
		// A new handler on each call, so a configuration change replaces the static one seen by
		// the map.
		mapHandler = new MapHandler(this);
		coverMap.setHandler(mapHandler);
		// 读取覆盖图的信号等级阈值和颜色
		SharedPreferences sp = getSharedPreferences("COVER_GRAPIC_ARGS",
				Context.MODE_PRIVATE);
		// Default bands in dBm: green is -65 to 0, blue is -75 to -65, yellow is -85 to -75 and
		// red is -100 to -85, so neighboring bands share their edges.
		CoverMap.greenLow = sp.getInt("COVER_GREEN_LOW", -65);
		CoverMap.greenHigh = sp.getInt("COVER_GREEN_HEIGHT", 0);
		CoverMap.blueLow = sp.getInt("COVER_BLUE_LOW", -75);
		CoverMap.blueHigh = sp.getInt("COVER_BLUE_HEIGHT", -65);
		CoverMap.yellowLow = sp.getInt("COVER_YELLOW_LOW", -85);
		CoverMap.yellowHigh = sp.getInt("COVER_YELLOW_HEIGHT", -75);
		CoverMap.redLow = sp.getInt("COVER_RED_LOW", -100);
		CoverMap.redHigh = sp.getInt("COVER_RED_HEIGHT", -85);
		// The defaults are opaque ARGB green, blue, yellow and red for levels 1 to 4.
		CoverMap.level1Color = sp.getInt("LEVEL1_COLOR", 0xFF00FF00);
		CoverMap.level2Color = sp.getInt("LEVEL2_COLOR", 0xFF0000FF);
		CoverMap.level3Color = sp.getInt("LEVEL3_COLOR", 0xFFFFFF00);
		CoverMap.level4Color = sp.getInt("LEVEL4_COLOR", 0xFFFF0000);
	}

	// 根据类型从项目数据库读取选项并显示选择对话框
	static void showMenuDialog(CoverTestZoomActivity activity, int type) {
		// Cleared so that a repeated call does not append to the previous list. Type 1 gives fixed
		// actions, 2 gives SSIDs, 4 gives BSSID labels and 128 gives station SSIDs with an "all"
		// entry first. Any other type shows an empty list, and the database is reopened on every
		// call.
		activity.menuItems.clear();
		activity.dbHelper = new CoverDbHelper(activity, activity.coverMap.getDatabaseName());
		activity.database = activity.dbHelper.getReadableDatabase();
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		TextUtil.init();
		if (activity.database != null) {
			switch (type) {
			case 1:
				builder.setTitle(R.string.channel_analysis);
				activity.menuItems.add(activity.getString(R.string.recommen_setting));
				activity.menuItems.add(activity.getString(R.string.channel_map));
				activity.menuItems.add(activity.getString(R.string.channel_approval));
				break;
			case 2: {
				builder.setTitle(R.string.select_ssid);
				activity.menuItems.add(activity.getString(R.string.default_txt));
				// A distinct query, so each SSID appears once from cover_table, ordered by
				// channel; empty SSIDs are skipped.
				Cursor cursor = activity.database.query(true, "cover_table",
						new String[] { "ssid" }, null, null, null, null,
						"channel asc", null);
				while (cursor.moveToNext()) {
					String ssid = cursor.getString(0);
					if (!TextUtil.isEmpty(ssid)) {
						activity.menuItems.add(ssid);
					}
				}
				cursor.close();
				// AP_TABLE SSIDs are added only when no equal entry is already in the list, which
				// the scan below checks one entry at a time.
				Cursor apCursor = activity.database.query(true, "AP_TABLE",
						new String[] { "AP_SSID" }, null, null, null, null,
						"AP_CHANNEL asc", null);
				while (apCursor.moveToNext()) {
					String ssid = apCursor.getString(0);
					// 只添加列表中还没有的项
					boolean found = false;
					Iterator it = activity.menuItems.iterator();
					while (it.hasNext()) {
						if (((String) it.next()).contentEquals(ssid)) {
							found = true;
							break;
						}
					}
					if (!found) {
						activity.menuItems.add(ssid);
					}
				}
				apCursor.close();
				activity.database.close();
				break;
			}
			case 4: {
				builder.setTitle(R.string.select_bssid);
				Cursor cursor = activity.database.query(true, "cover_table",
						new String[] { "mac", "ssid" }, null, null, null, null,
						"channel asc", null);
				while (cursor.moveToNext()) {
					String mac = cursor.getString(0);
					if (!TextUtil.isEmpty(cursor.getString(1))
							&& TextUtil.isValidBssid(mac)) {
						// Within this case the type is always 4, so every cover_table row yields a
						// label such as "00:11:22:33:44:55   [Office]"; rows need a non-empty SSID
						// and a valid BSSID.
						if (type == 4) {
							mac = mac + "   [" + cursor.getString(1) + "]";
						}
						activity.menuItems.add(mac);
					}
				}
				cursor.close();
				Cursor apCursor = activity.database.query(true, "AP_TABLE",
						new String[] { "AP_BSSID", "AP_SSID" }, null, null,
						null, null, "AP_CHANNEL asc", null);
				while (apCursor.moveToNext()) {
					String bssid = apCursor.getString(0);
					// Built in the same format as the cover_table labels, so a BSSID found in both
					// tables is listed once; AP_TABLE rows are not filtered.
					String label = bssid + "   [" + apCursor.getString(1) + "]";
					// 只添加列表中还没有的项
					boolean found = false;
					Iterator it = activity.menuItems.iterator();
					while (it.hasNext()) {
						if (((String) it.next()).contentEquals(label)) {
							found = true;
							break;
						}
					}
					if (!found) {
						activity.menuItems.add(label);
					}
				}
				apCursor.close();
				activity.database.close();
				break;
			}
			case 128: {
				builder.setTitle(R.string.sta_map_title);
				activity.menuItems.add(activity.getString(R.string.all_stas));
				Cursor cursor = activity.database.query(true, "cover_table",
						new String[] { "ssid" }, null, null, null, null,
						"channel asc", null);
				while (cursor.moveToNext()) {
					String ssid = cursor.getString(0);
					if (!TextUtil.isEmpty(ssid)) {
						activity.menuItems.add(ssid);
					}
				}
				cursor.close();
				Cursor apCursor = activity.database.query(true, "AP_TABLE",
						new String[] { "AP_SSID" }, null, null, null, null,
						"AP_CHANNEL asc", null);
				while (apCursor.moveToNext()) {
					String ssid = apCursor.getString(0);
					// 只添加列表中还没有的项
					boolean found = false;
					Iterator it = activity.menuItems.iterator();
					while (it.hasNext()) {
						if (((String) it.next()).contentEquals(ssid)) {
							found = true;
							break;
						}
					}
					if (!found) {
						activity.menuItems.add(ssid);
					}
				}
				apCursor.close();
				break;
			}
			default:
				break;
			}
			// Closes the database for types 1, 128 and unknown ones; types 2 and 4 have already
			// closed it.
			if (activity.database.isOpen()) {
				activity.database.close();
			}
			ItemListAdapter adapter = new ItemListAdapter(activity, activity.menuItems);
			ListView listView = new ListView(activity);
			listView.setCacheColorHint(Color.TRANSPARENT);
			listView.setAdapter(adapter);
			builder.setView(listView);
			activity.dialog = builder.create();
			activity.dialog.show();
			// The listener gets the type so a click is read against the list that was built.
			listView.setOnItemClickListener(new MenuItemClickListener(activity, type));
		}
	}

	// 扫描并显示周围的SSID列表
	private void showSsidList() {
		// startScan only requests a scan, and getScanResults returns the latest results available,
		// which can come from an earlier scan.
		ssidItems.clear();
		wifiScanner.startScan();
		scanResults = wifiScanner.getScanResults();
		Iterator it = scanResults.iterator();
		while (it.hasNext()) {
			ScanResult result = (ScanResult) it.next();
			HashMap item = new HashMap();
			item.put("COVER_SSID", result.SSID);
			item.put("COVER_BSSID", result.BSSID);
			item.put("COVER_CHANNEL",
					String.valueOf(WifiUtil.frequencyToChannel(result.frequency)));
			// Level is shown with its unit, e.g. -60 becomes "-60 dBm".
			item.put("COVER_RSSI", String.valueOf(result.level) + " dBm");
			item.put("COVER_SECURITY", WifiUtil.parseSecurity(result.capabilities));
			ssidItems.add(item);
		}
		View v = getLayoutInflater().inflate(R.layout.cover_ssid_list, null);
		ListView lv = (ListView) v.findViewById(R.id.cover_ssid_list);

		// Keys and view ids pair up by position: SSID, BSSID, channel, RSSI, security.
		SimpleAdapter adapter = new SimpleAdapter(this, ssidItems,
				R.layout.cover_ssid_list_item, new String[] { "COVER_SSID",
						"COVER_BSSID", "COVER_CHANNEL", "COVER_RSSI",
						"COVER_SECURITY" }, new int[] {
						R.id.cover_ssidinfo_ssid, R.id.cover_ssidinfo_mac,
						R.id.cover_ssidinfo_channel, R.id.cover_ssidinfo_rssi,
						R.id.cover_ssidinfo_secu });

		lv.setAdapter(adapter);
		AlertDialog.Builder ssidListBuilder = new AlertDialog.Builder(this);
		ssidListBuilder.setTitle(R.string.cover_ssid_list);
		ssidListBuilder.setIcon(null);
		ssidListBuilder.setView(v);
		ssidListBuilder.show();
	}

	// 将触摸控制器的状态同步到CoverMap
	static boolean syncTouchState(CoverTestZoomActivity activity) {
		// Copies the controller's state into the static CoverMap field; the result is always true.
		CoverMap.touchState = activity.touchController.touchState;
		return true;
	}

	// 开始测试，或弹出播放方式选择对话框
	static void togglePlay(CoverTestZoomActivity activity) {
		// The first press on a new image project turns it into a running test, clears the renderer
		// and reapplies uiMode to refresh the buttons. Every press after that offers the play
		// choices instead.
		if (activity.isImageProject) {
			activity.isImageProject = false;
			activity.coverMap.setDotMode(true);
			activity.coverRenderer.reset();
			activity.dotButton.setImageResource(R.drawable.stop_round);
			activity.applyMode(activity.uiMode);
		} else {
			// The chosen entry is handled by PlaySelectClickListener.
			String[] playItems = activity.getResources().getStringArray(R.array.cover_play_select);
			AlertDialog.Builder playBuilder = new AlertDialog.Builder(activity);
			playBuilder.setIcon(R.drawable.ic_action_warn);
			playBuilder.setItems(playItems, new PlaySelectClickListener(activity));
			playBuilder.show();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The layout is inflated again, so all views must be rebound before the map reloads on a
		// background thread.
		setContentView(R.layout.cover_test_zoom_view);
		bindViews();
		new Thread(new ConfigChangedLoadTask(this)).start();
		if (locationTracker != null) {
			locationTracker.stop();
		}
		locationTracker = new LocationTracker(this);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// The theme is set before setContentView; only screens smaller than xlarge get fullscreen.
		boolean isXLarge = (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_XLARGE;
		if (!isXLarge) {
			setTheme(R.style.ISEE50_Theme_Fullscreen);
		}
		// On restore, projectName serves as the path; because isImageProject is false and the name
		// is already set, loadProject keeps it.
		if (savedInstanceState != null) {
			projectName = savedInstanceState.getString("project");
			isDot = savedInstanceState.getBoolean("isdot");
			uiMode = savedInstanceState.getInt("uimode");
			isImageProject = false;
			loadProject(projectName, isDot);
		} else {
			String path = getIntent().getStringExtra("COVER_FILE_PATH");
			// The intent extra must be present; a ".png" path marks a new image project.
			if (path.endsWith(".png")) {
				isImageProject = true;
			} else {
				isImageProject = false;
			}
			// A fresh session opens in test mode with dot mode off.
			uiMode = 2;
			loadProject(path, false);
		}
		setTitle(projectName);
		setContentView(R.layout.cover_test_zoom_view);
		bindViews();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_map, menu);
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pending messages are dropped so neither handler runs against this destroyed activity.
		refreshHandler.removeCallbacksAndMessages(null);
		mapHandler.removeCallbacksAndMessages(null);
		coverMap.setDotMode(false);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_VOLUME_UP:
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			// Example: a press at 0 s starts timing, a press at 1.5 s shows the toast, and a press
			// at 3 s resets the timer, so the next press starts timing again.
			if (lastVolumeKeyTime == 0) {
				// 记录第一次按下音量键的时间
				lastVolumeKeyTime = System.currentTimeMillis();
			} else {
				// The first press time is kept, so every press within two seconds of it shows the
				// toast.
				if (System.currentTimeMillis() - lastVolumeKeyTime < 2000) {
					// 两秒内再次按下音量键
					Toaster.show(this);
				} else {
					lastVolumeKeyTime = 0;
				}
			}
			// 不处理音量变化事件
			return true;
		case KeyEvent.KEYCODE_BACK:
			// During a test, Back acts like the cancel button; otherwise it closes the screen.
			if (coverMap.isDotMode()) {
				cancelClickListener.onClick(null);
			} else {
				finish();
			}
			return true;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home: {
			cancelClickListener.onClick(null);
			break;
		}
		case R.id.action_share:
			Intent textIntent = new Intent(Intent.ACTION_SEND);
			textIntent.setType("text/plain");
			textIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_msg));
			textIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_msg) +
					(TestManager.brandLogoRes == R.drawable.amazon ? getString(R.string.amazon_link) : getString(R.string.google_link)));
			startActivity(Intent.createChooser(textIntent, getTitle()));
			break;
		case R.id.action_viewmode:
			// 分析模式
			if (!coverMap.isDotMode()) {
				AlertDialog.Builder analysisBuilder = new AlertDialog.Builder(this);
				analysisBuilder.setTitle(R.string.analysis_mode);
				analysisBuilder.setItems(this.getResources().getStringArray(R.array.analysis_mode_select), new AnalysisModeClickListener(this));
				Dialog analysisListDialog = analysisBuilder.create();
				analysisListDialog.show();
			} else {
				showSsidList();
			}
			break;
		case R.id.action_legend:
			// 地图图例设置
			LegendDialog legendDialog = new LegendDialog(this);
			legendDialog.show();
			break;
		case R.id.action_calibrate:
			// 校准
			calibrateClickListener.onClick(null);
			break;
		case R.id.action_analyzer:
			Intent in = new Intent(this, VusSettingDialog.class);
			startActivity(in);
			break;
		default:
			break;
		}
		// The handled items also reach super, and its result is what gets returned.
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Recorded before pause so onResume can restore the same mode.
		isDot = coverMap.isDotMode();
		coverMap.pause();
		if (locationTracker != null) {
			locationTracker.stop();
			locationTracker = null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// isDot comes from saved state in onCreate, or from the last onPause.
		coverMap.setDotMode(isDot);
		new Thread(new ResumeLoadTask(this)).start();
		if (locationTracker != null) {
			locationTracker.stop();
		}
		// Any old tracker is stopped first, so only one LocationTracker is active.
		locationTracker = new LocationTracker(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("project", projectName);
		// The first three keys are read back in onCreate.
		outState.putBoolean("isdot", coverMap.isDotMode());
		outState.putInt("uimode", uiMode);
		outState.putInt("analysismode", coverMap.analysisMode);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Analytics start and stop are paired with onStart and onStop.
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}

}

/*
 * Robolectric tests of the coverage mapper. They cover the project list under Paths.rootDir, the
 * new-project screen that copies a picked floor image, the dot test screen that stores Wi-Fi
 * readings in its SQLite database and rewrites them on calibration, and the legend dialog. Host
 * plays the main screen: it gives the list fragment a container and keeps the last Bundle the list
 * calls back with. png() writes blank images, pick() answers the image picker, scan() builds scan
 * results, tap() sends a down and up touch, and rows() reads cover_table in a fixed order.
 */
package com.lorvavia.wifimapperfree.wlan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.lorvavia.TestHost;
import com.lorvavia.mapper.CoverFloorActivity;
import com.lorvavia.mapper.CoverMap;
import com.lorvavia.mapper.CoverProjectListFragment;
import com.lorvavia.mapper.settings.LegendDialog;
import com.lorvavia.util.Callbacks;
import com.lorvavia.util.Paths;
import com.lorvavia.wifimapperfree.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class MapperTest {

	/** The main screen's part for the project list: it takes the list's callbacks. */
	public static class Host extends Activity implements Callbacks {
		/**
		 * The last callback Bundle; null until the list calls back.
		 */
		Bundle result;

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			FrameLayout container = new FrameLayout(this);
			// Given TestHost.CONTAINER's id, so the list fragment can be added into it.
			container.setId(TestHost.CONTAINER);
			setContentView(container);
		}

		@Override
		public void onCallback(Bundle result, int resultCode) {
			this.result = result;
		}
	}

	@Test
	public void projectListOpensAProjectAndAsksForANewOne() throws Exception {
		// listed/listed.png makes a listed project; the empty notaproject folder is expected to be
		// left out.
		png(new File(Paths.rootDir, "listed/listed.png"), 40, 30);
		new File(Paths.rootDir, "notaproject").mkdirs();
		Host host = Robolectric.buildActivity(Host.class).setup().get();
		host.getFragmentManager().beginTransaction().add(TestHost.CONTAINER, new CoverProjectListFragment(), "mapper").commit();
		TestHost.idle();
		ListView list = (ListView) host.findViewById(R.id.cover_project_list);
		List<Object> rows = new ArrayList<Object>();
		for (int i = 0; i < list.getCount(); i++)
			rows.add(list.getItemAtPosition(i));
		assertFalse(rows.contains("notaproject"));
		int row = rows.indexOf("listed");
		list.performItemClick(null, row, row);
		// Opening a row calls back with tag "Open" and the project folder's path.
		assertEquals("Open", host.result.getString("CALL_BACK_TAG"));
		assertEquals(Paths.rootDir + "/listed", host.result.getString("COVER_FILE_PATH"));

		host.findViewById(R.id.cover_new_project).performClick();
		// The new-project button calls back with tag "new".
		assertEquals("new", host.result.getString("CALL_BACK_TAG"));
	}

	@Test
	public void newProjectCopiesThePickedFloorAndRefusesANameInUse() throws Exception {
		// A temporary file outside rootDir, so the copy can be checked separately.
		File picked = png(File.createTempFile("floor", ".png"), 40, 30);
		CoverFloorActivity activity = Robolectric.buildActivity(CoverFloorActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.cover_floor_name)).setText("fresh");
		// Pressing OK with no image picked is refused with a toast, and the screen stays open.
		activity.findViewById(R.id.cover_floor_ok).performClick();
		assertEquals(activity.getString(R.string.cover_no_image), ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());

		pick(activity, picked);
		activity.findViewById(R.id.cover_floor_ok).performClick();
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		String path = shadowOf(activity).getResultIntent().getStringExtra("COVER_FILE_PATH");
		assertEquals(new File(Paths.rootDir, "fresh/fresh.png").getPath(), path);
		// The project image is a byte-for-byte copy of the picked file, saved as
		// rootDir/fresh/fresh.png.
		assertArrayEquals(Files.readAllBytes(picked.toPath()), Files.readAllBytes(new File(path).toPath()));

		CoverFloorActivity again = Robolectric.buildActivity(CoverFloorActivity.class).setup().get();
		((EditText) again.findViewById(R.id.cover_floor_name)).setText("fresh");
		pick(again, picked);
		again.findViewById(R.id.cover_floor_ok).performClick();
		// A second project with the same name is refused, and the screen stays open.
		assertEquals(again.getString(R.string.cover_name_used), ShadowToast.getTextOfLatestToast());
		assertFalse(again.isFinishing());
	}

	@Test
	public void dotTestStoresReadingsAndCalibrationTurnsFloorAndDots() throws Exception {
		File floor = png(new File(Paths.rootDir, "floorA/floorA.png"), 200, 100);
		Context app = RuntimeEnvironment.getApplication();
		// The frequencies give channels 6 and 36: (2437 - 2407) / 5 = 6 and (5180 - 5000) / 5 =
		// 36.
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setScanResults(Arrays.asList(
				scan("alpha", "00:11:22:33:44:01", -50, 2437), scan("beta", "00:11:22:33:44:02", -80, 5180)));
		Intent intent = new Intent(app, CoverTestZoomActivity.class).putExtra("COVER_FILE_PATH", floor.getPath());
		ActivityController<CoverTestZoomActivity> screen = Robolectric.buildActivity(CoverTestZoomActivity.class, intent).setup();
		CoverTestZoomActivity activity = screen.get();
		View loading = activity.findViewById(R.id.loading_progressbar);
		// Waits up to 5 s for the floor image to finish loading.
		TestHost.idleUntil(() -> loading.getVisibility() == View.GONE, 5000);
		assertEquals("floorA", activity.getTitle());

		// A new image project's test starts at once; a tap at the view's centre is the floor's centre
		activity.findViewById(R.id.dot_btn).performClick();
		View map = activity.findViewById(R.id.cover_show);
		float x = map.getWidth() / 2f, y = map.getHeight() / 2f;
		tap(map, x, y);
		tap(map, x + 20, y);
		// A 20 px move in the view is 20 / scale image pixels, where scale fits the 200 x 100
		// image in the view. A 400 x 200 view gives scale 2, so x2 = 110.
		int x2 = (int) (100 + 20 / Math.min(map.getWidth() / 200f, map.getHeight() / 100f));
		// Each tap stores one row per scanned network.
		assertEquals(Arrays.asList("100,50,alpha,-50,6", "100,50,beta,-80,36", x2 + ",50,alpha,-50,6", x2 + ",50,beta,-80,36"),
				rows(activity.coverMap.getDatabaseName()));
		// The screen going off and on leaves the test running
		screen.pause().resume();
		TestHost.idleUntil(() -> loading.getVisibility() == View.GONE, 5000);
		assertTrue(activity.coverMap.isDotMode());

		// The SSID view lists the project's SSIDs
		activity.findViewById(R.id.dot_btn).performClick();
		assertFalse(activity.coverMap.isDotMode());
		// Item 1 of the view-mode dialog opens the SSID choice.
		shadowOf(activity).clickMenuItem(R.id.action_viewmode);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertTrue(activity.dialog.isShowing());
		// The default entry comes first, then the project's SSIDs.
		assertEquals(Arrays.asList(activity.getString(R.string.default_txt), "alpha", "beta"), activity.menuItems);
		activity.dialog.dismiss();

		// One turn clockwise: the image is rewritten 100 x 200 and (x, y) becomes (99 - y, x)
		shadowOf(activity).clickMenuItem(R.id.action_calibrate);
		assertEquals(View.VISIBLE, activity.calibrateFinishButton.getVisibility());
		activity.findViewById(R.id.map_rotale).performClick();
		activity.calibrateFinishButton.performClick();
		BufferedImage turned = ImageIO.read(floor);
		assertEquals(100, turned.getWidth());
		assertEquals(200, turned.getHeight());
		// (100, 50) becomes (99 - 50, 100) = (49, 100), and (x2, 50) becomes (49, x2).
		assertEquals(Arrays.asList("49,100,alpha,-50,6", "49,100,beta,-80,36", "49," + x2 + ",alpha,-50,6", "49," + x2 + ",beta,-80,36"),
				rows(activity.coverMap.getDatabaseName()));
		// Finishing the calibration hides its button again.
		assertEquals(View.GONE, activity.calibrateFinishButton.getVisibility());
	}

	@Test
	public void legendRefusesALowAboveItsHigh() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		LegendDialog legend = new LegendDialog(activity);
		legend.show();
		View red = legend.findViewById(R.id.legend_red);
		((EditText) red.findViewById(R.id.legend_low)).setText("-80");
		((EditText) red.findViewById(R.id.legend_high)).setText("-90");
		legend.findViewById(R.id.legend_ok).performClick();
		// A low of -80 above a high of -90 is refused with a toast, and nothing is saved.
		assertEquals(activity.getString(R.string.legend_invalid), ShadowToast.getTextOfLatestToast());
		assertTrue(legend.isShowing());
		assertFalse(activity.getSharedPreferences("COVER_GRAPIC_ARGS", Context.MODE_PRIVATE).contains("COVER_RED_LOW"));

		((EditText) red.findViewById(R.id.legend_high)).setText("-70");
		legend.findViewById(R.id.legend_ok).performClick();
		assertFalse(legend.isShowing());
		// The high value is saved under COVER_RED_HEIGHT, and the low value also updates
		// CoverMap's static field.
		assertEquals(-70, activity.getSharedPreferences("COVER_GRAPIC_ARGS", Context.MODE_PRIVATE).getInt("COVER_RED_HEIGHT", 0));
		assertEquals(-80, CoverMap.redLow);
	}

	private static File png(File file, int width, int height) throws Exception {
		// Creates the project folder when it is missing.
		file.getParentFile().mkdirs();
		// A black RGB image of the given size, written as PNG.
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
		return file;
	}

	private static void pick(CoverFloorActivity activity, File image) {
		activity.findViewById(R.id.cover_floor_pick).performClick();
		// The pick button starts an ACTION_GET_CONTENT request; the reply hands back the file's
		// URI.
		Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
		shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
	}

	private static ScanResult scan(String ssid, String bssid, int level, int frequency) {
		ScanResult r = new ScanResult();
		r.SSID = ssid;
		r.BSSID = bssid;
		r.level = level;
		r.frequency = frequency;
		r.capabilities = "[WPA2-PSK-CCMP][ESS]";
		return r;
	}

	private static void tap(View view, float x, float y) {
		// Down and up at the same point, 50 ms apart, make a tap.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	private static List<String> rows(String database) {
		SQLiteDatabase db = SQLiteDatabase.openDatabase(database, null, SQLiteDatabase.OPEN_READONLY);
		// The ORDER BY gives a fixed order, so the rows can be compared as a list.
		Cursor c = db.rawQuery("SELECT x, y, ssid, rssi, channel FROM cover_table ORDER BY x, y, ssid", null);
		List<String> rows = new ArrayList<String>();
		while (c.moveToNext())
			rows.add(c.getInt(0) + "," + c.getInt(1) + "," + c.getString(2) + "," + c.getInt(3) + "," + c.getInt(4));
		c.close();
		db.close();
		return rows;
	}
}

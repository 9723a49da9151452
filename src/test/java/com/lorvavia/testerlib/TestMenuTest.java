/*
 * Checks navigation from TestMainFragment's grid and inside the tester tabs, with Paths.rootDir
 * moved to a temporary folder before each test. shown() idles the main looper before the lookup,
 * so committed transactions have run. The first test taps each grid cell and pops back; the second
 * switches through the four tabs and checks that screens are detached, reused and finally removed.
 */
package com.lorvavia.testerlib;

import static com.lorvavia.TestHost.CONTAINER;
import static com.lorvavia.TestHost.host;
import static com.lorvavia.TestHost.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.widget.GridView;
import android.widget.TabHost;

import com.lorvavia.testerlib.logview.LogFileListFragment;
import com.lorvavia.util.Paths;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class TestMenuTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private Activity activity;

	@Before
	public void appFolder() {
		Paths.rootDir = folder.getRoot().getPath();
	}

	private Fragment shown(int container) {
		idle();
		return activity.getFragmentManager().findFragmentById(container);
	}

	private void tap(int cell) {
		GridView grid = (GridView) activity.findViewById(ViewIds.mainGrid);
		// Uses the cell index as both position and id; getChildAt needs the grid's cells laid out.
		grid.performItemClick(grid.getChildAt(cell), cell, cell);
	}

	@Test
	public void gridCellsOpenTheirScreens() {
		activity = host(new TestMainFragment());
		GridView grid = (GridView) activity.findViewById(ViewIds.mainGrid);
		assertEquals(2, grid.getNumColumns());
		// Two columns of eight cells; cell 6 is the log upload entry.
		assertEquals(8, grid.getCount());
		assertEquals("Upload logs", ((Map) grid.getItemAtPosition(6)).get("item_text"));

		Class<?>[] screens = { TesterTabsFragment.class, AuthTestFragment.class, TestPlanListFragment.class,
				TPDownloadFragment.class, TPUploadFragment.class, LogFileListFragment.class };
		// Cells 0 to 5 each replace the container's fragment, and popBackStack must bring the grid
		// back before the next tap.
		for (int i = 0; i < screens.length; i++) {
			tap(i);
			assertEquals(screens[i], shown(CONTAINER).getClass());
			activity.getFragmentManager().popBackStack();
			assertTrue(shown(CONTAINER) instanceof TestMainFragment);
		}
		// Cell 6 starts LogUploadActivity instead of showing a fragment, so the shadow's next
		// started intent is checked.
		tap(6);
		assertEquals(LogUploadActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		// Cell 7 puts WebAthLearningtActivity in the container.
		tap(7);
		assertEquals(WebAthLearningtActivity.class, shown(CONTAINER).getClass());
	}

	@Test
	public void tabsSwitchBetweenTestScreens() {
		activity = host(new TestMainFragment());
		tap(0);
		idle();
		TabHost tabs = (TabHost) activity.findViewById(android.R.id.tabhost);
		Class<?>[] screens = { PeapTestFragment.class, PingTestFragment.class, HttpTestFragment.class, FtpTestFragment.class };
		Fragment first = null, previous = null;
		// Robolectric's TabHost selects no tab as tabs are added, so each tab is chosen here
		for (int i = 0; i < screens.length; i++) {
			tabs.setCurrentTab(i);
			Fragment screen = shown(ViewIds.tab_content);
			assertEquals(screens[i], screen.getClass());
			// Switching tabs detaches the previous screen rather than removing it, which is why
			// the first screen can come back as the same instance.
			if (previous != null)
				assertTrue(previous.isDetached());
			else
				first = screen;
			previous = screen;
		}
		// The first screen comes back as it was left, and leaving the tabs removes them all
		tabs.setCurrentTab(0);
		assertSame(first, shown(ViewIds.tab_content));
		activity.getFragmentManager().popBackStack();
		idle();
		// After popping the tabs no fragment tagged "ping" is left.
		assertNull(activity.getFragmentManager().findFragmentByTag("ping"));
		assertTrue(shown(CONTAINER) instanceof TestMainFragment);
	}
}

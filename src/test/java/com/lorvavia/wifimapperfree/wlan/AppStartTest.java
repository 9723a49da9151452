/*
 * Starts the app from its logo activity. Two seconds of looper time must pass before it opens
 * MainActivity and finishes. MainActivity is then built from that intent and its navigation is
 * checked. Each of the five drawer entries, opened from the home button, shows its fragment in
 * content_frame under the entry's title and closes the drawer. The menu opens the settings and
 * analyzer activities and the about dialog, and back finishes the screen only on a second press.
 */
package com.lorvavia.wifimapperfree.wlan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.widget.ListView;

import com.lorvavia.analyzerlib.HomeFragment;
import com.lorvavia.analyzerlib.VusSettingDialog;
import com.lorvavia.dialog.AboutDialog;
import com.lorvavia.mapper.CoverProjectListFragment;
import com.lorvavia.testerlib.HttpTestFragment;
import com.lorvavia.testerlib.PeapTestFragment;
import com.lorvavia.testerlib.PingTestFragment;
import com.lorvavia.testerlib.TesterSettingsActivity;
import com.lorvavia.wifimapperfree.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Starts the app from its launcher, as a user does, and prints what the main screen shows. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Test
	public void launcherOpensTheMainScreenAndItsEntries() {
		ActivityController<AmazonLogoActivity> logo = Robolectric.buildActivity(AmazonLogoActivity.class).setup();
		// Nothing is started before the delay runs.
		assertEquals(null, shadowOf(logo.get()).getNextStartedActivity());
		// Advances the main looper 2000 ms, so the delayed start of MainActivity runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		Intent next = shadowOf(logo.get()).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(logo.get().isFinishing());

		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		ListView drawer = main.findViewById(R.id.left_drawer);
		DrawerLayout layout = main.findViewById(R.id.drawer_layout);
		String[] titles = main.getResources().getStringArray(R.array.drawer_list);
		assertEquals(5, drawer.getAdapter().getCount());
		// Printed to the test output for whoever reads the run log.
		System.out.println("Main screen: title \"" + main.getActionBar().getTitle() + "\", drawer "
				+ String.join(", ", titles) + ", screen " + screen(main).getClass().getSimpleName());

		Class<?>[] screens = { CoverProjectListFragment.class, HomeFragment.class, PeapTestFragment.class,
				PingTestFragment.class, HttpTestFragment.class };
		// Walks the entries from last to first; each pass opens the drawer, picks entry i and
		// checks the screen, title and closed drawer.
		for (int i = screens.length - 1; i >= 0; i--) {
			// The home button opens the drawer.
			main.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
			assertTrue(layout.isDrawerOpen(drawer));
			drawer.performItemClick(null, i, i);
			// Runs the fragment change that the drawer click posted.
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(screens[i].isInstance(screen(main)));
			assertEquals(titles[i], main.getActionBar().getTitle());
			assertFalse(layout.isDrawerOpen(drawer));
		}

		shadowOf(main).clickMenuItem(R.id.action_settings);
		assertEquals(TesterSettingsActivity.class.getName(), started(main));
		shadowOf(main).clickMenuItem(R.id.action_analyzer);
		assertEquals(VusSettingDialog.class.getName(), started(main));
		shadowOf(main).clickMenuItem(R.id.menu_about);
		assertTrue(ShadowDialog.getLatestDialog() instanceof AboutDialog);

		main.onBackPressed();
		// The first back press only shows a toast.
		assertEquals("Press back one more to exit.", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}

	private static Fragment screen(MainActivity main) {
		return main.getFragmentManager().findFragmentById(R.id.content_frame);
	}

	private static String started(MainActivity main) {
		return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
	}
}

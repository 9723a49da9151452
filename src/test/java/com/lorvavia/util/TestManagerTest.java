/*
 * Writes default shared preferences, some with surrounding spaces or empty, then checks that
 * TestManager builds ping, FTP, HTTP and AP props from them. Settings that are not written come
 * back as 1, and reporting is on. A ping prop changed by a caller must not affect the next one the
 * manager returns.
 */
package com.lorvavia.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.lorvavia.prop.vos.FtpProp;
import com.lorvavia.prop.vos.PingProp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TestManagerTest {

	@Test
	public void preferencesBecomeFreshProps() {
		Application app = RuntimeEnvironment.getApplication();
		// commit() writes synchronously, so the manager built next sees these values.
		PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putString("config_ping_count", " 7 ")
				.putString("config_ping_url", "")
				.putString("config_ftp_up_count", "2 ")
				.putString("config_http_url", "http://127.0.0.1/")
				.commit();
		TestManager manager = new TestManager(app);

		PingProp ping = manager.getPingProp();
		// " 7 " still reads as 7, so the spaces are trimmed before parsing.
		assertEquals(7, ping.count.intValue());
		assertTrue(TextUtils.isEmpty(ping.url));
		FtpProp ftp = TestManager.getFtpProp();
		assertEquals(2, ftp.ftpUpCount.intValue());
		// No down count was written, so the default of 1 applies.
		assertEquals(1, ftp.ftpDownCount.intValue());
		assertEquals("http://127.0.0.1/", TestManager.getHttpProp().indexUrl);
		assertEquals(1, TestManager.getHttpProp().count);
		assertEquals(1, manager.getApProp().count.intValue());
		assertTrue(TestManager.isReportEnabled());

		// A screen lowers its own prop's count on restore; the next screen reads the setting again
		ping.count = 3;
		// Each call builds a new prop from the stored setting, so setting count to 3 earlier
		// leaves this one at 7.
		assertEquals(7, manager.getPingProp().count.intValue());
	}
}

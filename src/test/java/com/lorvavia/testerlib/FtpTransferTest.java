/*
 * Each test runs against a server whose home is a fresh temporary folder. setUp stores the server
 * address and login in the server settings and empties the local plan and log folders. The tests
 * drive TPUploadFragment, TPDownloadFragment and LogUploadActivity, wait until a progress text,
 * toast or button shows the end, and compare the files on both sides. A refused login must leave
 * the server home empty and the local plans in place.
 */
package com.lorvavia.testerlib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvavia.TestHost;
import com.lorvavia.testplan.TestPlanFiles;
import com.lorvavia.util.Paths;

import org.apache.ftpserver.FtpServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** Plan upload and download and log upload against a loopback FTP server. */
@RunWith(RobolectricTestRunner.class)
public class FtpTransferTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private FtpServer server;
	private File home;
	/**
	 * TestHost.ftp writes the port the server got into element 0.
	 */
	private final int[] port = new int[1];

	@Before
	public void setUp() throws Exception {
		home = tmp.newFolder("home");
		server = TestHost.ftp(home, "tester", "secret", port);
		login("secret");
		// The local plan and log folders outlive a test, so old files are deleted first; listFiles
		// gives null for a missing folder.
		for (File dir : new File[] { TestPlanFiles.dir(), new File(Paths.LOG_DIR) }) {
			File[] old = dir.listFiles();
			if (old != null)
				for (File f : old)
					f.delete();
		}
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Only the password varies, so a test can switch to a wrong one after setUp.
	 */
	private void login(String password) {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("config_server_host", "127.0.0.1").putString("config_server_port", String.valueOf(port[0]))
				.putString("config_server_user", "tester").putString("config_server_password", password).commit();
	}

	/**
	 * Creates the parent folders, writes the UTF-8 bytes and returns them for later comparison.
	 */
	private static byte[] write(File file, String text) throws Exception {
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes("UTF-8"));
		return text.getBytes("UTF-8");
	}

	private TPUploadFragment uploadBoth() throws Exception {
		write(TestPlanFiles.file("a"), "<testplan>a</testplan>");
		write(TestPlanFiles.file("b"), "<testplan>b</testplan>");
		TPUploadFragment f = new TPUploadFragment();
		TestHost.host(f);
		ListView list = (ListView) f.getView().findViewById(ViewIds.uploadList);
		// Both rows are tapped before start, so both plans are sent.
		list.performItemClick(list.getChildAt(0), 0, 0);
		list.performItemClick(list.getChildAt(1), 1, 1);
		f.getView().findViewById(ViewIds.uploadStart).performClick();
		return f;
	}

	@Test
	public void uploadsTheTappedPlans() throws Exception {
		TPUploadFragment f = uploadBoth();
		// The progress text reads sent/total, so 2/2 means both plans went up.
		TestHost.idleUntil(() -> "2/2".equals(f.progressText.getText().toString()), 10000);
		for (String name : new String[] { "a.xml", "b.xml" })
			assertArrayEquals(Files.readAllBytes(TestPlanFiles.file(name).toPath()), Files.readAllBytes(new File(home, "testplan/" + name).toPath()));
		assertEquals(100, f.progressBar.getProgress());
	}

	@Test
	public void listsTheServerPlansAndDownloadsTheTappedOne() throws Exception {
		// The server has one .xml plan and one .txt file, and a local plan of the same name holds
		// other content that should be overwritten.
		byte[] plan = write(new File(home, "testplan/server.xml"), "<testplan>server</testplan>");
		write(new File(home, "testplan/notes.txt"), "not a plan");
		write(TestPlanFiles.file("server"), "old");
		TPDownloadFragment f = new TPDownloadFragment();
		TestHost.host(f);
		TestHost.idleUntil(() -> f.downloadList.getAdapter() != null, 10000);
		// Only the .xml file is listed.
		assertEquals(1, f.downloadList.getAdapter().getCount());
		assertEquals("server.xml", f.downloadList.getAdapter().getItem(0));

		// Clicks the row view the adapter builds, which starts the download of that plan.
		f.downloadList.getAdapter().getView(0, null, f.downloadList).performClick();
		TestHost.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null, 10000);
		assertEquals(f.getString(R.string.transfer_done), ShadowToast.getTextOfLatestToast());
		// The local plan now matches the server's bytes, and the old file was replaced, not joined
		// by a second plan.
		assertArrayEquals(plan, Files.readAllBytes(TestPlanFiles.file("server").toPath()));
		assertEquals(1, TestPlanFiles.listPlanFiles().length);
	}

	@Test
	public void uploadsTheLogFiles() throws Exception {
		byte[] one = write(new File(Paths.LOG_DIR, "ping_1.log"), "{\"probe\":1}\n");
		byte[] two = write(new File(Paths.LOG_DIR, "ftp_2.log"), "{\"probe\":2}\n");
		LogUploadActivity a = Robolectric.buildActivity(LogUploadActivity.class).setup().get();
		// Before the upload, both log files count as remaining.
		assertEquals("2", a.remainingText.getText().toString());
		a.uploadButton.performClick();
		// The button is disabled while the upload runs; the wait below ends when it is enabled
		// again.
		assertFalse(a.uploadButton.isEnabled());
		TestHost.idleUntil(() -> a.uploadButton.isEnabled(), 10000);
		// Afterwards: 2 sent, 0 left, 2 in total, 100 %.
		assertEquals("2", a.countText.getText().toString());
		assertEquals("0", a.remainingText.getText().toString());
		assertEquals("2", a.totalText.getText().toString());
		assertEquals("100 %", a.percentText.getText().toString());
		// Log files arrive under log/ in the server home.
		assertArrayEquals(one, Files.readAllBytes(new File(home, "log/ping_1.log").toPath()));
		assertArrayEquals(two, Files.readAllBytes(new File(home, "log/ftp_2.log").toPath()));
	}

	@Test
	public void refusedLoginShowsTheFailureAndChangesNoFile() throws Exception {
		login("wrong");
		TPUploadFragment f = uploadBoth();
		TestHost.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null, 10000);
		// The toast is the transfer_failed text followed directly by the 530 reply.
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith(f.getString(R.string.transfer_failed) + "530"));
		// No plan was counted as sent.
		assertEquals("0/2", f.progressText.getText().toString());
		// The server home stays empty, and both local plans remain.
		assertEquals(0, home.list().length);
		assertEquals(2, TestPlanFiles.listPlanFiles().length);

		// Download plans: the refused listing shows the reply too
		TPDownloadFragment d = new TPDownloadFragment();
		TestHost.host(d);
		TextView status = (TextView) d.getView().findViewById(ViewIds.download_status);
		TestHost.idleUntil(() -> status.length() > 0, 10000);
		// The download screen shows the same kind of failure in its status text.
		assertTrue(status.getText().toString(), status.getText().toString().startsWith(f.getString(R.string.transfer_failed) + "530"));
		// The status text and the latest toast are the same string.
		assertEquals(status.getText().toString(), ShadowToast.getTextOfLatestToast());
	}
}

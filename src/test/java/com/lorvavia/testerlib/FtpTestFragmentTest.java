/*
 * Runs FtpTestFragment against a loopback FTP server made by TestHost.ftp. setUp writes a
 * 100000-byte file to download and a 30000-byte file to upload, starts the server and stores one
 * round each way in the FTP settings. run hosts the fragment, presses start and waits until a task
 * exists and TestManager shows no test running. The tests cover a full round with its saved
 * reports, the refusal of two rounds, and the rows left by a refused login.
 */
package com.lorvavia.testerlib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.preference.PreferenceManager;
import android.util.Pair;

import com.lorvavia.TestHost;
import com.lorvavia.prop.vos.result.FtpResult;
import com.lorvavia.report.ReportLoader;
import com.lorvavia.util.LogFileReader;
import com.lorvavia.util.TestManager;

import org.apache.ftpserver.FtpServer;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FtpTestFragmentTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private FtpServer server;
	private File home, upload;
	/**
	 * TestHost.ftp writes the port the server got into element 0.
	 */
	private final int[] port = new int[1];
	private final byte[] downBytes = new byte[100000], upBytes = new byte[30000];

	@Before
	public void setUp() throws Exception {
		home = tmp.newFolder("home");
		Files.write(new File(home, "down.bin").toPath(), downBytes);
		upload = tmp.newFile("up.bin");
		// One nonzero byte, so the upload comparison checks real content.
		upBytes[7] = 42;
		Files.write(upload.toPath(), upBytes);
		server = TestHost.ftp(home, "tester", "secret", port);
		settings("1", "1", "secret", port[0]);
		// testRunning is static, so it is cleared here in case an earlier test left it set.
		TestManager.testRunning = false;
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * The upload path is the local temp file and the download path is down.bin in the user's home.
	 * up and down are round counts, stored as strings.
	 */
	private void settings(String up, String down, String password, int port) {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("config_ftp_address", "127.0.0.1").putString("config_ftp_port", String.valueOf(port))
				.putString("config_ftp_user", "tester").putString("config_ftp_password", password)
				.putString("config_ftp_up_path", upload.getPath()).putString("config_ftp_down_path", "down.bin")
				.putString("config_ftp_up_count", up).putString("config_ftp_down_count", down).commit();
	}

	private FtpTestFragment run() {
		FtpTestFragment f = new FtpTestFragment();
		TestHost.host(f);
		f.startButton.performClick();
		// Waits up to 20 seconds for the task to exist and the running flag to clear.
		TestHost.idleUntil(() -> f.ftpTask != null && !TestManager.testRunning, 20000);
		return f;
	}

	@Test
	public void uploadsAndDownloadsOneRoundEachAndSavesBothReports() throws Exception {
		// Old reports are deleted, so the later sum sees only this run's files.
		for (Pair<String, String> old : ReportLoader.listReports())
			new File(TestManager.getReportDir(), old.second).delete();
		FtpTestFragment f = run();

		// The server home holds an exact copy of the upload, under the same name.
		assertArrayEquals(upBytes, Files.readAllBytes(new File(home, "up.bin").toPath()));
		assertEquals(2, f.resultAdapter.getCount());
		// Row 0 is the upload (testType 1) and row 1 the download (testType 0).
		FtpResult up = (FtpResult) f.resultItems.get(0), down = (FtpResult) f.resultItems.get(1);
		assertEquals(1, up.testType);
		assertEquals(0, up.result);
		assertEquals(upBytes.length, up.fileSize);
		assertEquals(0, down.testType);
		assertEquals(0, down.result);
		assertEquals(downBytes.length, down.fileSize);
		assertEquals("1/1", f.uploadStatus.getText().toString());
		assertEquals("1/1", f.downloadStatus.getText().toString());
		assertEquals(100, f.progressBar.getProgress());
		assertEquals(f.getString(StringIds.start_test), f.actionButton.getText().toString());

		// Leaving the screen saves the uploads as probe 2 and the downloads as probe 3
		Activity activity = f.getActivity();
		// commitNow removes the fragment synchronously, so the reports are on disk before the
		// listing below.
		activity.getFragmentManager().beginTransaction().remove(f).commitNow();
		List<Pair<String, String>> files = ReportLoader.listReports();
		// Each report adds 1 shifted by its probe number, so probes 2 and 3 once each sum to 4 + 8
		// = 12.
		int probes = 0;
		for (Pair<String, String> file : files)
			for (Pair<String, String> report : LogFileReader.readReports(file.first + "@@" + file.second))
				probes += 1 << new JSONObject(report.second).getInt("probe");
		assertEquals((1 << 2) + (1 << 3), probes);
	}

	@Test
	public void freePackageRefusesTwoRounds() {
		// Two upload rounds, and port 1 has no server behind it; the refusal is expected before
		// any task is made.
		settings("2", "1", "secret", 1);
		FtpTestFragment f = new FtpTestFragment();
		TestHost.host(f);
		f.startButton.performClick();
		TestHost.idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(f.getString(StringIds.free_version_limit), shadowOf(dialog).getMessage().toString());
		// No task was created, and the running flag stays clear.
		assertNull(f.ftpTask);
		assertFalse(TestManager.testRunning);
	}

	@Test
	public void refusedLoginGivesFailedRowsWithTheCause() {
		// The wrong password makes the server refuse the login.
		settings("1", "1", "wrong", port[0]);
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("config_report_enable", false).commit();
		FtpTestFragment f = run();
		assertEquals(2, f.resultItems.size());
		for (Object o : f.resultItems) {
			FtpResult r = (FtpResult) o;
			assertEquals(1, r.result);
			// causeType starts with 530, the FTP reply for a refused login, and is also the
			// assertion message.
			assertTrue(r.causeType, r.causeType.startsWith("530"));
		}
		assertFalse(new File(home, "up.bin").exists());
		// The description stored for row 0 ends with that row's cause.
		assertTrue(((Map) f.resultData.get(0)).get("FTPTEST_DESC").toString().endsWith(((FtpResult) f.resultItems.get(0)).causeType));
		// With reports off, a rotation keeps the rows
		TestHost.screen.recreate();
		// After recreate, the fragment is found again in the new activity, and its resultData
		// still holds both rows.
		assertEquals(2, ((FtpTestFragment) TestHost.screen.get().getFragmentManager().findFragmentById(TestHost.CONTAINER)).resultData.size());
	}
}

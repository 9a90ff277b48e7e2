/*
 * Checks the crash log in errorLog/error.txt under external storage. An uncaught exception on the
 * main thread writes its trace there once, the next SplashActivity start posts the file to
 * Services.aspx and deletes it, and a start with no file posts nothing. One test also drives
 * SysUtils.initSettingServerPath with two forms of the server's _Apidomain setting. Storage is
 * mounted in @Before before the log path is built, since the path depends on it.
 */
package com.dravevel.android.ganzicoupon;

import static com.dravevel.android.ganzicoupon.TestSupport.server;
import static com.dravevel.android.ganzicoupon.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import standin.CouponServer;
import z.com.basic.ErrorLog;
import z.com.basic.StoreHelper;
import z.com.systemutils.InitMainApplication;
import z.com.systemutils.SysUtils;

/** The crash log (written on a crash, uploaded at the next start) and the remote settings asked at start. */
@RunWith(RobolectricTestRunner.class)
public class CrashLogTest {

	/**
	 * The log's path, rebuilt before each test from the mounted storage directory.
	 */
	private File log;

	@Before
	public void mountStorage() {
		// a device's storage; Robolectric's is unmounted, which would put the log at /errorLog
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Built only after mounting, so it points under the storage directory.
		log = new File(StoreHelper.getSDDir() + "/errorLog/error.txt");
	}

	@Test
	public void mainThreadCrashLeavesItsTraceOnceInErrorTxt() throws Exception {
		Thread main = Looper.getMainLooper().getThread();
		// The nanoTime marker keeps traces left by earlier tests or runs from matching.
		String mark = "crash-" + System.nanoTime();
		// what Java does with an exception nothing caught on that thread
		main.getUncaughtExceptionHandler().uncaughtException(main, new IllegalStateException(mark));
		String text = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
		assertTrue(text.contains("IllegalStateException: " + mark));
		// A frame of this test class must appear, so the stack was written, not only the message.
		assertTrue(text.contains("at " + getClass().getName()));
		// The first and last index agree only when the marker appears once, so the trace was not
		// written twice.
		assertEquals(text.indexOf(mark), text.lastIndexOf(mark));
	}

	@Test
	public void nextStartUploadsTheLogAndDeletesIt() throws Exception {
		String mark = "upload-" + System.nanoTime();
		// A log is written directly, with no crash, and then the splash screen is started.
		ErrorLog.writeErrorLog(new RuntimeException(mark));
		Robolectric.buildActivity(SplashActivity.class).setup();
		// The file's deletion is the sign that the upload finished.
		waitFor(() -> !log.exists());
		assertTrue(server().bugReports.stream().anyMatch(r -> r.contains("RuntimeException: " + mark)));
		CouponServer.Request r = lastServices();
		assertEquals("UploadBug", r.params.get("Method"));
		assertEquals("YOUR_APP_ID", r.params.get("AppId"));
	}

	@Test
	public void startWithoutLogSendsNothing() throws Exception {
		// Makes sure no log is left over from an earlier test.
		log.delete();
		int before = server().requests("Services.aspx").size();
		Robolectric.buildActivity(SplashActivity.class).setup();
		// AsynPostFiles runs on AsyncTask's serial executor: a task queued after it runs when it is done
		AtomicBoolean done = new AtomicBoolean();
		AsyncTask.SERIAL_EXECUTOR.execute(() -> done.set(true));
		waitFor(done::get);
		assertEquals(before, server().requests("Services.aspx").size());
	}

	@Test
	public void appConfigApidomainIsKeptAsServerPathOrAsSettings() throws Exception {
		try {
			// A bare URL is kept whole as serverpath.
			server().config.put("_Apidomain", "http://api.example/h_scenic/");
			SysUtils.initSettingServerPath();
			// The settings are fetched asynchronously, so the test polls for the value.
			waitFor(() -> "http://api.example/h_scenic/".equals(InitMainApplication.getValbyKey("serverpath")));
			assertEquals("AppConfigInfo", lastServices().params.get("Method"));
			// A value in key=value&key=value form is split into separate settings.
			server().config.put("_Apidomain", "serverpath=http://b.example/&socketport=9100");
			SysUtils.initSettingServerPath();
			// Waits on socketport, then checks serverpath, so both pairs must have been applied.
			waitFor(() -> "9100".equals(InitMainApplication.getValbyKey("socketport")));
			assertEquals("http://b.example/", InitMainApplication.getValbyKey("serverpath"));
		} finally {
			// Cleared even when an assertion fails, so later starts don't fetch these addresses.
			server().config.put("_Apidomain", "");
		}
	}

	/**
	 * The last Services.aspx request recorded. With none, get(-1) throws.
	 */
	private static CouponServer.Request lastServices() {
		List<CouponServer.Request> all = server().requests("Services.aspx");
		return all.get(all.size() - 1);
	}
}

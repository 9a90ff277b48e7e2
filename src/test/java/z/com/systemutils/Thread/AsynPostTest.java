/*
 * Tests AsynPost against the server's getArea.do, counting its requests to tell server answers
 * from cached ones, plus SysUtils' database opening, the setting that asks the server every time,
 * a Taiwan locale, the address lookup Getpathbylnglat and the file uploads. The cache keeps a row
 * in the CACHES table of InitMainApplication.getDB() and a file under pzhcoupon/cachetxt on
 * external storage, which is why storage is mounted before each test. Cache tests make their
 * parameters unique with System.nanoTime, so nothing cached earlier is found, and the network is
 * switched through the shadow ConnectivityManager followed by setNetBroad.
 */
package z.com.systemutils.Thread;

import static com.dravevel.android.ganzicoupon.TestSupport.server;
import static com.dravevel.android.ganzicoupon.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dravevel.android.ganzicoupon.common.Constant;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import z.com.systemutils.HelpUtils;
import z.com.systemutils.InitMainApplication;
import z.com.systemutils.SysUtils;

/** The framework's requests: AsynPost with its cache, the address lookup and the Base64 upload, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AsynPostTest {

	@Before
	public void mountStorage() {
		// a device's storage: the cache files go there
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/**
	 * Runs one AsynPost with the given cache time in minutes and turns its callback into a return
	 * value, running the main looper until the answer arrives or 10 s pass.
	 */
	private static String post(Map<String, String> params, long minutes) throws Exception {
		AtomicReference<String> got = new AtomicReference<String>();
		new AsynPost(Constant.GETAREA, params, minutes, got::set).execute();
		waitFor(() -> got.get() != null);
		return got.get();
	}

	/**
	 * The server's request list spans the whole run, so tests take this count first and compare
	 * later counts with it.
	 */
	private static int asked() {
		return server().requests("getArea.do").size();
	}

	/** What the network receiver (NetBroad) does when the connection comes or goes. */
	private static void network(boolean on) {
		// Wi-Fi and mobile are set to the same state, so no other connection is left up when the
		// network is switched off.
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		for (int type : new int[] { ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE }) {
			shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(on ? NetworkInfo.DetailedState.CONNECTED
					: NetworkInfo.DetailedState.DISCONNECTED, type, 0, on,
					on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
		}
		InitMainApplication.setNetBroad();
	}

	@Test
	public void answersFromTheServerThenFromItsCacheAlsoOffline() throws Exception {
		Map<String, String> p = new HashMap<String, String>();
		// A new parameter value per run gives a cache key nothing has stored yet.
		p.put("t", "" + System.nanoTime());
		int n = asked();
		String answer = post(p, 30);
		assertTrue(answer.contains("仁和区"));
		assertEquals(n + 1, asked());
		// fresh: from the cache, the server is not asked
		assertEquals(answer, post(p, 30));
		assertEquals(n + 1, asked());
		// older than its cache time: asked again, then fresh again
		String key = HelpUtils.getSfromS(Constant.GETAREA + HelpUtils.getStringfromMap(p, false)) + ".txt";
		String[] expire = { "0", key };
		// A ctime of 0 makes the entry older than its 30 minutes, so the next post goes to the
		// server, and the answer it gets makes the entry fresh again.
		InitMainApplication.getDB().execSQL("update CACHES set ctime=? where ckey=?", expire);
		assertEquals(answer, post(p, 30));
		assertEquals(n + 2, asked());
		assertEquals(answer, post(p, 30));
		assertEquals(n + 2, asked());
		// an old entry whose file is gone: asked once, then the entry is fresh again
		InitMainApplication.getDB().execSQL("update CACHES set ctime=? where ckey=?", expire);
		// The file is deleted while its row is stale: the first post fetches again and rewrites
		// it, the second is answered from the cache, three server requests in all.
		assertTrue(new File(SysUtils.getSDPath() + "/pzhcoupon/cachetxt/" + key).delete());
		post(p, 30);
		assertEquals(answer, post(p, 30));
		assertEquals(n + 3, asked());
		// offline: the cached answer and the message that it is cached; nothing cached: "2"
		network(false);
		assertEquals(answer, post(p, 30));
		assertEquals("缓存数据使用，仅能查看部分信息，若需查看更多，请先开启网络！", ShadowToast.getTextOfLatestToast());
		p.put("t", "new");
		assertEquals("2", post(p, 30));
		assertEquals(n + 3, asked());
	}

	@Test
	public void databaseOfAnotherNameOpensItsOwnFile() {
		Context ctx = RuntimeEnvironment.getApplication();
		// A database of another name is opened as its own file and the given statements run on it,
		// here creating table T.
		SQLiteDatabase other = SysUtils.dbcreate(ctx, "other.db", new String[] { "CREATE TABLE T(x)" });
		assertTrue(other.getPath(), other.getPath().endsWith("/other.db"));
		other.execSQL("INSERT INTO T VALUES(1)");
		// Asking again for the same name returns the very same database object, and null
		// statements are then accepted.
		assertSame(other, SysUtils.dbcreate(ctx, "other.db", null));
	}

	@Test
	public void askingEveryTimeSettingTurnsTheCacheOff() throws Exception {
		// Setting 3 set to 1 and applied by initSettingSystem stops the cache, so two equal posts
		// reach the server twice.
		SysUtils.systemSetsettingfun(3, 1);
		try {
			SysUtils.initSettingSystem();
			Map<String, String> p = new HashMap<String, String>();
			p.put("t", "" + System.nanoTime());
			int n = asked();
			post(p, 30);
			post(p, 30);
			assertEquals(n + 2, asked());
		} finally {
			SysUtils.systemSetsettingfun(3, 0);
			// Both the setting and the cachetxtboolean property are put back because they outlive
			// this test and the other tests expect the cache on.
			InitMainApplication.getProperties().put("cachetxtboolean", "true");
		}
	}

	@Test
	public void answerIsTraditionalChineseOnATaiwanPhone() throws Exception {
		Locale before = Locale.getDefault();
		// The default locale is JVM-wide, so it is set back in finally even if the post fails.
		Locale.setDefault(Locale.TAIWAN);
		try {
			String answer = post(new HashMap<String, String>(), 0);
			assertTrue(answer, answer.contains("東區") && answer.contains("仁和區"));
		} finally {
			Locale.setDefault(before);
		}
	}

	@Test
	public void positionGivesTheNearestKnownAddress() throws Exception {
		AtomicReference<String> got = new AtomicReference<String>();
		// either order: the larger number is the longitude
		Getpathbylnglat.get("26.5960,101.6042", a -> {
			got.set(a);
			return a;
		});
		waitFor(() -> got.get() != null);
		assertEquals("四川省攀枝花市西区清香坪", got.get());
		// The last getaddressbylngb request is this test's, since the list grows over the run.
		Map<String, String> asked = server().requests("getaddressbylngb").get(server().requests("getaddressbylngb").size() - 1).params;
		assertEquals("101.6042 26.5960", asked.get("lngx") + " " + asked.get("lngy"));
	}

	@Test
	public void base64UploadSendsTheFileWithItsFieldsAndDeletesIt() throws Exception {
		// A unique mark lets the server's bug reports be searched for this upload only.
		String mark = "日志-" + System.nanoTime();
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "up.txt");
		Files.write(f.toPath(), mark.getBytes(StandardCharsets.UTF_8));
		AtomicReference<String> got = new AtomicReference<String>();
		// Sends the file to the versionserver address; on success the answer contains 已收到, the
		// server's reports hold the file's text, and the file is gone.
		new AsynPostBase64Files(InitMainApplication.getValbyKey("versionserver") + "appserives/Services.aspx", f,
				got::set, 4, RuntimeEnvironment.getApplication(), null, "content", "Method=UploadBug&AppId=test").execute();
		waitFor(() -> got.get() != null);
		assertTrue(got.get().contains("已收到"));
		assertTrue(server().bugReports.contains(mark));
		assertFalse(f.exists());
	}

	@Test
	public void base64UploadShowsItsProgress() throws Exception {
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shown.txt");
		Files.write(f.toPath(), "进度".getBytes(StandardCharsets.UTF_8));
		ProgressBar bar = new ProgressBar(RuntimeEnvironment.getApplication(), null, android.R.attr.progressBarStyleHorizontal);
		TextView label = new TextView(RuntimeEnvironment.getApplication());
		AtomicReference<String> got = new AtomicReference<String>();
		new AsynPostBase64Files(InitMainApplication.getValbyKey("versionserver") + "appserives/Services.aspx", f,
				got::set, 3, RuntimeEnvironment.getApplication(), bar, label).execute();
		waitFor(() -> got.get() != null);
		// Given a bar and a label, the upload shows its progress; at the end the label reads
		// (100%) followed by a space and the bar stands at 100.
		assertEquals("(100%) ", label.getText().toString());
		assertEquals(100, bar.getProgress());
	}

	@Test
	public void failedUploadKeepsTheFile() throws Exception {
		int closed;
		// Binding port 0 picks a free port, and closing the socket leaves nothing listening there,
		// so both uploads fail to connect.
		try (ServerSocket s = new ServerSocket(0)) {
			closed = s.getLocalPort();
		}
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "kept.txt");
		Files.write(f.toPath(), "日志".getBytes(StandardCharsets.UTF_8));
		List<String> got = new ArrayList<String>();
		// Both upload kinds use the same file; each hands back an empty string on failure and
		// neither deletes it.
		new AsynPostFiles("http://127.0.0.1:" + closed + "/", f, got::add, 11, RuntimeEnvironment.getApplication(), null,
				"content", "Method=UploadBug").execute();
		new AsynPostBase64Files("http://127.0.0.1:" + closed + "/", f, got::add, 4, RuntimeEnvironment.getApplication(),
				null, "content", "Method=UploadBug").execute();
		// Waits for both callbacks, which may finish in either order; both values are equal, so
		// the order does not matter.
		waitFor(() -> got.size() == 2);
		assertEquals(Arrays.asList("", ""), got);
		assertTrue(f.exists());
	}
}

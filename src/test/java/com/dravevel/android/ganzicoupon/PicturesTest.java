/*
 * Exercises picture code under Robolectric: the full-screen viewer opened by PhoneUtils, the grid
 * adapter set up through keys in InitMainApplication.STATICMAP, three slide-show views with their
 * autoplay timers, the IPagerAdapter banner, and SetImage's download with its file and database
 * cache. Pictures are blank PNGs told apart by width, either written to the app's cache directory
 * or stored on server() under files/, where each served picture is 30 plus its index wide. Tests
 * that start timers stop them in finally, so no paging runs on into later tests. Names carry
 * System.nanoTime() where the cache or the server keeps entries between tests.
 */
package com.dravevel.android.ganzicoupon;

import static com.dravevel.android.ganzicoupon.TestSupport.server;
import static com.dravevel.android.ganzicoupon.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import z.activity.commons.Z_gridview_pics_item_adapter;
import z.activity.commons.ZofGalleryView;
import z.activity.commons.ZpiclookGpics3DActivity;
import z.com.basic.IPagerAdapter;
import z.com.basic.ViewPagerInfo;
import z.com.dravevel.sample.zskuangjia.R;
import z.com.help3utils3.ViewpageLook;
import z.com.help3utils3.ViewpageLookNew;
import z.com.systemutils.InitMainApplication;
import z.com.systemutils.PhoneUtils;
import z.com.systemutils.PicsandcirclePageView;
import z.com.systemutils.SlideShowView;
import z.com.systemutils.Thread.AsynTaskpic;
import z.com.systemutils.Thread.CompleteFunc;
import z.com.systemutils.Thread.CompleteFuncData;
import z.com.systemutils.Thread.SetImage;

/** The picture viewer, the picture grid, the slide shows and SetImage's download with its cache. */
@RunWith(RobolectricTestRunner.class)
public class PicturesTest {

	/**
	 * The pixels are blank; only the size matters, so a decoded width shows which picture was
	 * used.
	 */
	private static byte[] png(int w, int h) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	private static String file(String name, int w, int h) throws Exception {
		// Overwrites any file of that name left by an earlier test.
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		try (FileOutputStream out = new FileOutputStream(f)) {
			out.write(png(w, h));
		}
		return f.getPath();
	}

	/** Puts pictures on the stand-in and returns their addresses. */
	private static String[] served(String... names) {
		String[] urls = new String[names.length];
		for (int i = 0; i < names.length; i++) {
			// Widths follow position: 30, 31, 32, so the third name is 32 × 20.
			server().stored.put(names[i], png(30 + i, 20));
			urls[i] = server().url() + "files/" + names[i];
		}
		return urls;
	}

	private static Activity host(View content) {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		if (content != null) {
			a.setContentView(content);
		}
		// Runs posted main-looper work, so layout and any post() calls from the content have
		// happened.
		shadowOf(Looper.getMainLooper()).idle();
		return a;
	}

	private static Bitmap shown(ImageView iv) {
		// Throws ClassCastException if the view holds anything other than a BitmapDrawable, which
		// also fails the test.
		return ((BitmapDrawable) iv.getDrawable()).getBitmap();
	}

	private static ZpiclookGpics3DActivity viewer(Activity from) {
		// Built from the intent the host last started, so the host must have started one.
		ZpiclookGpics3DActivity v = Robolectric.buildActivity(ZpiclookGpics3DActivity.class,
				shadowOf(from).getNextStartedActivity()).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return v;
	}

	@Test
	public void viewerShowsTheGivenPicturesFromTheGivenPosition() throws Exception {
		Activity from = host(null);
		// Opens at position 1, so b is selected and the title reads 2/2.
		PhoneUtils.openOfLookMulpicsNew(from, Arrays.asList(file("a.png", 40, 30), file("b.png", 20, 50)), null, null,
				false, true, true, 4, 1);
		ZpiclookGpics3DActivity v = viewer(from);
		ZofGalleryView gallery = (ZofGalleryView) v.findViewById(R.id.z_piclook_mygallery);
		assertEquals(2, gallery.getCount());
		assertEquals("2/2", ((TextView) v.findViewById(R.id.z_piclook_tvTitle)).getText().toString());
		// b (20x50) fitted to the screen, with a reflection of half its height below a 1 px gap
		Bitmap b = shown((ImageView) gallery.getSelectedView());
		// Expected height: the picture at b's shown width times 50/20, a 1 px gap, and half that
		// height again for the reflection. At width 400, h = 1000 and the total is 1501, allowed 3
		// px for rounding.
		int h = b.getWidth() * 50 / 20;
		assertEquals(h + 1 + h / 2, b.getHeight(), 3);
	}

	@Test
	public void gridAddsAndDeletesAPicture() throws Exception {
		GridView grid = new GridView(RuntimeEnvironment.getApplication());
		Activity a = host(grid);
		// Suffix for this grid's STATICMAP keys. The next test uses 8, so their settings don't
		// collide.
		int t = 7;
		String old = file("old.png", 30, 30);
		List<HashMap<String, Object>> items = new ArrayList<HashMap<String, Object>>();
		// One picture, followed by the add tile.
		items.add(new HashMap<String, Object>(Map.of("ItemImage", old)));
		items.add(new HashMap<String, Object>(Map.of("add", "1")));
		Z_gridview_pics_item_adapter adapter = new Z_gridview_pics_item_adapter(a, items, t);
		List<String> results = new ArrayList<String>();
		// Settings keyed by t, all put in place before setAdapter lays out the grid.
		Map<String, Object> m = InitMainApplication.STATICMAP;
		m.put("GRID_VIEW_WIDTH_IS" + t, 100);
		m.put("GRID_VIEW_DO_OF_MAXOF_COUNTS", 9);
		m.put("Z_Z_Z_GRIDVIEW_NUMBER_OF_SET_DATAS_adapter" + t, adapter);
		m.put("GRID_VIEW_ACTIVITY" + t, a);
		m.put("GRID_VIEW_SETTINGIS" + t, grid);
		m.put("GRID_VIEW_DO_OF_LOOK" + t, true);
		m.put("GRID_VIEW_DO_OF_DELETE" + t, true);
		m.put("GRID_VIEW_COMPLETEFUN" + t, (CompleteFuncData) results::add);
		m.put("Z_Z_Z_LOOKS_PICS_ALL" + t, items);
		grid.setAdapter(adapter);
		shadowOf(Looper.getMainLooper()).idle();

		// the add tile opens the picker; the picked picture comes in before the tile
		((ViewGroup) grid.getChildAt(1)).getChildAt(0).performClick();
		// The click on the add tile, child 1, must start a content picker.
		Intent pick = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		// The picker's reply is fed back as a file URI.
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(new File(file("new.png", 20, 10)))));
		shadowOf(Looper.getMainLooper()).idle();
		// The new picture lands at index 1, before the add tile, which makes three cells.
		assertEquals(3, grid.getChildCount());
		String added = (String) items.get(1).get("ItemImage");
		// The stored path differs from the old one, and its decoded width of 20 shows it is the
		// new file.
		assertNotSame(old, added);
		assertEquals(20, BitmapFactory.decodeFile(added).getWidth());
		// The callback receives every path joined with commas.
		assertEquals(Arrays.asList(old + "," + added), results);

		// the new picture opens in the viewer, which deletes it from the grid
		((ViewGroup) grid.getChildAt(1)).getChildAt(0).performClick();
		// Cell 1 now holds the new picture, so the viewer opens on it as 2/2.
		ZpiclookGpics3DActivity v = viewer(a);
		assertEquals("2/2", ((TextView) v.findViewById(R.id.z_piclook_tvTitle)).getText().toString());
		v.findViewById(R.id.z_lookpics_button_delete).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(v.isFinishing());
		assertEquals(2, grid.getChildCount());
		// After the delete, the callback gets the remaining list, which is only the old path.
		assertEquals(Arrays.asList(old + "," + added, old), results);
	}

	@Test
	public void gridCellShowsAgainAfterTheMaximumAndLoadsAnHttpsPicture() {
		Activity a = host(null);
		int t = 8;
		List<HashMap<String, Object>> items = new ArrayList<HashMap<String, Object>>();
		items.add(new HashMap<String, Object>(Map.of("ItemImage", "https://pics.example/a.png")));
		items.add(new HashMap<String, Object>(Map.of("add", "1")));
		Z_gridview_pics_item_adapter adapter = new Z_gridview_pics_item_adapter(a, items, t);
		Map<String, Object> m = InitMainApplication.STATICMAP;
		m.put("GRID_VIEW_WIDTH_IS" + t, 100);
		// This key has no t suffix, so it is removed below to keep it from reaching other grids.
		m.put("GRID_VIEW_DO_OF_MAXOF_COUNTS", 1);
		m.put("Z_Z_Z_GRIDVIEW_NUMBER_OF_SET_DATAS_adapter" + t, adapter);
		GridView grid = new GridView(a);
		// one picture of at most one: the add tile is hidden
		View cell = adapter.getView(1, null, grid);
		// The add tile's image is hidden because the one allowed picture is already present.
		ImageView img = (ImageView) cell.findViewById(R.id.z_gridview_pics_apapteritem_iv);
		assertEquals(View.GONE, img.getVisibility());
		// the same cell, reused for the picture, shows it, loaded from its address
		adapter.getView(0, cell, grid);
		// Removed right after the last getView that needs it.
		m.remove("GRID_VIEW_DO_OF_MAXOF_COUNTS");
		assertEquals(View.VISIBLE, img.getVisibility());
		// The address the image loads is read from a field named model on its tag.
		assertEquals("https://pics.example/a.png", ReflectionHelpers.getField(img.getTag(), "model"));
	}

	@Test
	public void slideShowPagesThroughItsPictures() throws Exception {
		SlideShowView show = new SlideShowView(RuntimeEnvironment.getApplication());
		Activity a = host(show);
		// The static mcontext is pointed at the host activity before dointData.
		SlideShowView.mcontext = a;
		String[] urls = served("s1.png", "s2.png", "s3.png");
		SlideShowView.dointData(urls, true, true, 0, 0, 1, 0);
		try {
			ViewPager pager = (ViewPager) show.findViewById(R.id.z_look_pic_list_go_viewPager);
			ViewGroup dots = (ViewGroup) show.findViewById(R.id.z_linerlayoutof_seticos_show);
			assertEquals(3, dots.getChildCount());
			// Autoplay moves the pager on its own. Reaching page 2 and then wrapping back to 0
			// shows it pages through all three.
			waitFor(() -> pager.getCurrentItem() == 2);
			assertEquals(R.drawable.z_dot_black, shadowOf(dots.getChildAt(2).getBackground()).getCreatedFromResId());
			assertEquals(R.drawable.z_dot_white, shadowOf(dots.getChildAt(0).getBackground()).getCreatedFromResId());
			waitFor(() -> pager.getCurrentItem() == 0);
			// By the time the show has wrapped, the last picture has been requested.
			waitFor(() -> server().requests("files/s3.png").size() > 0);
			// called again without autoplay: only the new pictures' dots, and the first timer pages no more
			SlideShowView.dointData(served("s4.png", "s5.png", "s6.png"), true, false, 0, 0, 1, 0);
			// The pager is looked up again after the second call.
			ViewPager again = (ViewPager) show.findViewById(R.id.z_look_pic_list_go_viewPager);
			// Three dots, not six, so the old dots were removed.
			assertEquals(3, ((ViewGroup) show.findViewById(R.id.z_linerlayoutof_seticos_show)).getChildCount());
			// About 2.5 s of real time, with the looper idled every 100 ms. The page must stay at
			// 0 throughout.
			for (int i = 0; i < 25; i++) {
				Thread.sleep(100);
				shadowOf(Looper.getMainLooper()).idle();
				assertEquals(0, again.getCurrentItem());
			}
		} finally {
			// Stops the timer even on failure, so it doesn't page a view in later tests.
			SlideShowView.stopPlayScroll();
		}
	}

	@Test
	public void loopSlideShowPagesOnWithItsTexts() throws Exception {
		PicsandcirclePageView view = new PicsandcirclePageView(RuntimeEnvironment.getApplication());
		host(view);
		int id = 12;
		// Captions for show 12, put under its id before initView, one for each picture.
		InitMainApplication.STATICMAP.put("Z_VIEWPAGELOOK_PICS_OF_ALT" + id, new String[] { "一", "二", "三" });
		ViewpageLookNew look = new ViewpageLookNew();
		look.initView(served("l1.png", "l2.png", "l3.png"), view, true, true, 0, 0, 1, 0, 0, null, 2, id);
		try {
			TextView alt = (TextView) view.findViewById(R.id.z_linerlayoutof_text_data);
			assertEquals("一", alt.getText().toString());
			assertEquals(0x80000000, ((ColorDrawable) view.findViewById(R.id.z_linerlayoutof_bottom_layout).getBackground()).getColor());
			// autoplay starts 4 s after initView, then pages every second
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
			// Seeing the last caption and then the first one again shows that the show loops past
			// its end.
			waitFor(() -> "三".equals(alt.getText().toString()));
			waitFor(() -> "一".equals(alt.getText().toString()));
			ViewGroup dots = (ViewGroup) view.findViewById(R.id.z_linerlayoutof_seticos_showextend);
			// Back on the first picture, its dot is the black one.
			assertEquals(R.drawable.z_dot_black, shadowOf(dots.getChildAt(0).getBackground()).getCreatedFromResId());
		} finally {
			// Stops show 12 even on failure.
			ViewpageLookNew.stopPlay(id);
		}
	}

	@Test
	public void slideShowsStopWhenAskedBeforeTheyStartAndWhenShownAgain() throws Exception {
		PicsandcirclePageView view = new PicsandcirclePageView(RuntimeEnvironment.getApplication());
		PicsandcirclePageView viewNew = new PicsandcirclePageView(RuntimeEnvironment.getApplication());
		host(view);
		host(viewNew);
		String[] urls = served("v1.png", "v2.png", "v3.png");
		ViewPager pager = (ViewPager) view.findViewById(R.id.z_look_pic_list_go_viewPagerextend);
		ViewPager pagerNew = (ViewPager) viewNew.findViewById(R.id.z_look_pic_list_go_viewPagerextend);
		ViewpageLook look = new ViewpageLook();
		try {
			// Each show is stopped right after its initView, before its delayed autoplay begins.
			look.initView(urls, view, true, true, 0, 0, 1, 0, 0, null, 0, 13);
			ViewpageLook.stopPlay(13);
			new ViewpageLookNew().initView(urls, viewNew, true, true, 0, 0, 1, 0, 0, null, 0, 14);
			ViewpageLookNew.stopPlay(14);
			for (ViewPager p : new ViewPager[] { pager, pagerNew }) { // a tap on a show with no click callback
				p.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
				p.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
			}
			int at = pager.getCurrentItem(), atNew = pagerNew.getCurrentItem();
			// Both the looper's clock and real time move on, to cover a timer of either kind.
			// Neither page may move.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
			Thread.sleep(1500);
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(at + " " + atNew, pager.getCurrentItem() + " " + pagerNew.getCurrentItem());
			// shown again while playing: the first show's timer stops with it
			look.initView(urls, view, true, true, 0, 0, 1, 0, 0, null, 0, 13);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
			look.initView(urls, view, true, true, 0, 0, 1, 0, 0, null, 0, 13);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
			int shown = pager.getCurrentItem();
			waitFor(() -> pager.getCurrentItem() != shown);
			ViewpageLook.stopPlay(13);
			shadowOf(Looper.getMainLooper()).idle();
			int stopped = pager.getCurrentItem();
			Thread.sleep(1500);
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(stopped, pager.getCurrentItem());
		} finally {
			// Both shows are stopped even on failure.
			ViewpageLook.stopPlay(13);
			ViewpageLookNew.stopPlay(14);
		}
	}

	@Test
	public void bannerSkipsAnEmptyEntryAndStopsWithItsScreen() throws Exception {
		ViewPager pager = new ViewPager(RuntimeEnvironment.getApplication());
		Activity a = host(pager);
		LinearLayout dots = new LinearLayout(a);
		// The first entry is null, and the banner has to page past it without failing.
		ArrayList<ViewPagerInfo> infos = new ArrayList<ViewPagerInfo>(Arrays.asList(null,
				new ViewPagerInfo(null, R.drawable.z_defaultpic, "一"), new ViewPagerInfo(null, R.drawable.z_defaultpic, "二")));
		// With 1000 passed here, each 1 s idle below moves the page once.
		pager.setAdapter(new IPagerAdapter(a, pager, dots, infos, 1000, null));
		// The first dot starts selected.
		assertEquals(R.drawable.dot_select, shadowOf(((ImageView) dots.getChildAt(0)).getDrawable()).getCreatedFromResId());
		List<Integer> pages = new ArrayList<Integer>();
		for (int i = 0; i < 6; i++) {
			// The activity finishes before the fourth step. From then on, the page stays at 1, as
			// the expected list shows.
			if (i == 3) {
				a.finish();
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			pages.add(pager.getCurrentItem());
		}
		assertEquals(Arrays.asList(1, 0, 1, 1, 1, 1), pages);
	}

	@Test
	public void bannerRunsToTheEndAndBack() throws Exception {
		ViewPager pager = new ViewPager(RuntimeEnvironment.getApplication());
		Activity a = host(pager);
		LinearLayout dots = new LinearLayout(a);
		String[] urls = served("b1.png", "b2.png");
		// A served picture with a caption, a local drawable with a caption, and a served picture
		// with none.
		ArrayList<ViewPagerInfo> infos = new ArrayList<ViewPagerInfo>(Arrays.asList(new ViewPagerInfo(urls[0], null, "网"),
				new ViewPagerInfo(null, R.drawable.z_defaultpic, "本地"), new ViewPagerInfo(urls[1], null, null)));
		pager.setAdapter(new IPagerAdapter(a, pager, dots, infos, 1000, null));
		List<Integer> pages = new ArrayList<Integer>();
		for (int i = 0; i < 4; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			pages.add(pager.getCurrentItem());
		}
		// The pages run 0→1→2, then turn back 2→1→0 rather than wrapping.
		assertEquals(Arrays.asList(1, 2, 1, 0), pages);
		// Ending on page 0, dot 0 is selected and dot 1 is normal.
		assertEquals(R.drawable.dot_select, shadowOf(((ImageView) dots.getChildAt(0)).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.dot_normal, shadowOf(((ImageView) dots.getChildAt(1)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void setImageDownloadsOnceThenShowsTheCache() throws Exception {
		Activity a = host(null);
		// A fresh name each run, so no cached row or file from before can answer it.
		String url = served("pic" + System.nanoTime() + ".png")[0];
		List<String> done = new ArrayList<String>();
		ImageView first = new ImageView(a);
		// The callback receives the path of the cached file, which is used below.
		SetImage.set2(first, url, -1, 4, done::add);
		waitFor(() -> done.size() == 1);
		assertEquals(30, shown(first).getWidth());
		ImageView second = new ImageView(a);
		SetImage.set2(second, url, -1, 4, done::add);
		waitFor(() -> done.size() == 2);
		assertEquals(30, shown(second).getWidth());
		// Requests are counted by the address's last segment, slash included. A count of one means
		// the second view came from the cache.
		assertEquals(1, server().requests(url.substring(url.lastIndexOf('/'))).size());
		assertTrue(new File(done.get(0)).isFile());
		// a cached file that is gone is fetched again, and its cache row is stamped anew, not doubled
		new File(done.get(0)).delete();
		// The cached file was deleted just before this call, so the picture must be fetched again.
		SetImage.set2(new ImageView(a), url, -1, 4, done::add);
		waitFor(() -> done.size() == 3);
		assertEquals(2, server().requests(url.substring(url.lastIndexOf('/'))).size());
		// After the second fetch, CACHES still holds one row for the address.
		try (android.database.Cursor c = z.com.systemutils.InitMainApplication.getDB()
				.rawQuery("select count(*) from CACHES where ckey=?", new String[] {url})) {
			c.moveToFirst();
			assertEquals(1, c.getInt(0));
		}
	}

	@Test
	public void pictureWithoutAddressOrNotFoundShowsTheDefault() throws Exception {
		Activity a = host(null);
		ImageView none = new ImageView(a);
		// An empty address sets the default bitmap at once, the very instance InitMainApplication
		// holds, with no wait.
		SetImage.set2(none, "", -1, 4, null);
		assertSame(InitMainApplication.getDefaultbitmap(), shown(none));
		// a picture the server does not have: the "defaultpic" setting's file
		InitMainApplication.getProperties().put("defaultpic", file("d.png", 27, 20));
		// The address below was never stored on the server, so the picture comes from the
		// defaultpic file, which is 27 wide.
		try {
			List<String> done = new ArrayList<String>();
			ImageView iv = new ImageView(a);
			SetImage.set2(iv, server().url() + "files/none" + System.nanoTime() + ".png", -1, 4, done::add);
			waitFor(() -> done.size() == 1);
			assertEquals(27, shown(iv).getWidth());
		} finally {
			// Reset even on failure, so later tests see no default file set.
			InitMainApplication.getProperties().put("defaultpic", "");
		}
	}

	@Test
	public void downloadCutOffLeavesNoCachedPicture() throws Exception {
		Activity a = host(null);
		// Port 0 lets the system pick any free port.
		try (ServerSocket cut = new ServerSocket(0)) {
			new Thread(() -> {
				try (Socket s = cut.accept()) {
					s.getInputStream().read(new byte[4096]);
					// A chunked reply whose first chunk is declared as hex 1000 bytes. Only 40
					// bytes of PNG follow before the socket closes.
					s.getOutputStream().write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n1000\r\n".getBytes());
					s.getOutputStream().write(png(30, 20), 0, 40);
				} catch (IOException e) {
					// the test fails on its own
				}
			}).start();
			List<String> done = new ArrayList<String>();
			SetImage.set2(new ImageView(a), "http://127.0.0.1:" + cut.getLocalPort() + "/c" + System.nanoTime() + ".png", -1, 4, done::add);
			// The callback still fires with the picture's path, but no file is left there, so a
			// cut-off download is not cached.
			waitFor(() -> done.size() == 1);
			assertFalse(new File(done.get(0)).exists());
		}
	}

	private static CompleteFunc heard(List<String> said) {
		// Records "done" on each completion and, on each progress update, whether the update
		// arrived on the main looper.
		return new CompleteFunc() {
			public void requestError(String error) {
			}

			public void requestComplete(String json) {
				said.add("done");
			}

			public void prerequest() {
			}

			public void everyupdate(int percent) {
				said.add(Looper.myLooper() == Looper.getMainLooper() ? "main" : "background");
			}
		};
	}

	@Test
	public void eachPictureTaskTellsItsOwnListenerOnTheMainThread() throws Exception {
		String[] urls = served("own1-" + System.nanoTime() + ".png", "own2-" + System.nanoTime() + ".png");
		// Synchronized lists, because the test thread reads them while the tasks add to them.
		List<String> first = Collections.synchronizedList(new ArrayList<String>());
		List<String> second = Collections.synchronizedList(new ArrayList<String>());
		// Each task has its own listener. Exactly one "done" in first shows that the other task's
		// completion did not reach it.
		AsynTaskpic one = new AsynTaskpic(urls[0], null, heard(first), -1);
		AsynTaskpic two = new AsynTaskpic(urls[1], null, heard(second), -1);
		one.execute();
		two.execute();
		waitFor(() -> first.contains("done") && second.contains("done"));
		assertEquals(1, Collections.frequency(first, "done"));
		// At least one update must arrive, and all of them on the main thread.
		assertTrue(first.contains("main") && !first.contains("background"));
	}

	@Test
	public void twoNotificationPicturesEachReachTheirOwnNotification() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		String[] urls = served("n1-" + System.nanoTime() + ".png", "n2-" + System.nanoTime() + ".png");
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		for (int i = 0; i < 2; i++) {
			// One notification per picture, each with its own id, 40 + i. setRemote fetches the
			// picture and posts the notification.
			Notification n = new Notification();
			n.contentView = new RemoteViews(app.getPackageName(), R.layout.z_notification_message);
			SetImage.setRemote(n.contentView, R.id.z_notificationImage, urls[i], 10L, nm, 40 + i, n);
		}
		// Both are posted once their pictures are in.
		waitFor(() -> shadowOf(nm).size() == 2);
		for (int i = 0; i < 2; i++) {
			// Applying each stored RemoteViews gives widths 30 and 31, so each notification got
			// its own picture.
			View v = shadowOf(nm).getNotification(40 + i).contentView.apply(app, new FrameLayout(app));
			assertEquals(30 + i, shown((ImageView) v.findViewById(R.id.z_notificationImage)).getWidth());
		}
	}
}

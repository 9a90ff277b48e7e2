/*
 * These tests build the framework's custom widgets from attribute sets, the way a layout inflater
 * would, inside a Robolectric activity. They then check what each widget shows, which listener
 * calls it makes, and what its WebView loads. Widgets that need a window, such as popups, list
 * footers and touch handling, go through shown() first, which attaches them and runs pending
 * main-looper work. Callbacks write into the shared got list, and each test asserts on its
 * contents in order. One test writes to the static InitMainApplication.STATICMAP, and that entry
 * is still there after the test ends.
 */
package z.ui.extend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import z.com.dravevel.sample.zskuangjia.R;
import z.com.help3selectPath.NoscrollListview;
import z.com.systemutils.InitMainApplication;

/** The framework's form and list widgets, built as a layout builds them. */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

	private Activity a;
	/**
	 * Holds what listeners report, in the order they report it. JUnit 4 creates a new instance for
	 * each test, so the list starts empty every time.
	 */
	private final List<String> got = new ArrayList<String>();

	@Before
	public void page() {
		// setup() drives the activity through create, start and resume, so it has a window that
		// can host views and popup windows.
		a = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** Attributes as a layout gives them: attr id, value, attr id, value, ... */
	private static AttributeSet attrs(Object... idValue) {
		org.robolectric.android.AttributeSetBuilder b = Robolectric.buildAttributeSet();
		// Arguments are read as pairs, so an odd count throws ArrayIndexOutOfBoundsException.
		// Values are strings as in XML, for example "5" for valueGravity. Calling attrs() with no
		// arguments gives an empty set.
		for (int i = 0; i < idValue.length; i += 2) {
			b.addAttribute((Integer) idValue[i], (String) idValue[i + 1]);
		}
		return b.build();
	}

	private <V extends View> V shown(V v) {
		a.setContentView(v);
		// Idling the main looper runs the queued layout and posted work before the caller asserts
		// anything.
		shadowOf(Looper.getMainLooper()).idle();
		return v;
	}

	private static void touch(View v, int action, float y) {
		long t = SystemClock.uptimeMillis();
		// Down time and event time are both "now" and x is fixed at 50, so only y tells one event
		// from another.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 50, y, 0));
	}

	@Test
	public void formRowsShowTheirAttributesAndHandBackTheirValues() {
		// The plain "18" for keyTextSize is expected to be read as sp, and valueGravity "5" equals
		// Gravity.RIGHT. With editable set to "false", the value field must be disabled.
		zTextEdit edit = new zTextEdit(a, attrs(android.R.attr.text, "姓名", R.attr.keyTextSize, "18",
				R.attr.edittext, "张三", R.attr.valueGravity, "5", R.attr.editable, "false"));
		TextView key = (TextView) edit.findViewById(R.id.z_tv_textedit_key);
		assertEquals("姓名", key.getText().toString());
		float sp18 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, a.getResources().getDisplayMetrics());
		assertEquals(sp18, key.getTextSize(), 0.01);
		assertEquals("张三", edit.getValueText());
		// The mask drops any vertical gravity bits the widget may add, leaving only the horizontal
		// part to compare.
		assertEquals(Gravity.RIGHT, edit.getEditText().getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
		assertFalse(edit.getEditText().isEnabled());

		zTextText text = new zTextText(a, attrs(android.R.attr.text, "团号", R.attr.edittext, " T-001 "));
		// The surrounding spaces in " T-001 " are expected to be trimmed from the value.
		assertEquals("T-001", text.getValueText());

		zTextTextBtn row = new zTextTextBtn(a, attrs(android.R.attr.text, "日期", R.attr.edittext, "2031-05-20"));
		// The listener reads the value at the moment of the click. The click is made on the inner
		// layout, so the row must pass it on to this listener.
		row.setOnClickListener(v -> got.add(row.getValueText()));
		row.getRelativeLayout().performClick();
		assertEquals("[2031-05-20]", got.toString());

		zImageText icon = new zImageText(a, attrs(android.R.attr.text, "扫一扫"));
		// No colour attribute is given, so the text is expected to fall back to the z_black colour
		// resource.
		assertEquals(a.getResources().getColor(R.color.z_black), icon.getTextView().getCurrentTextColor());
		icon.setZBackground(R.drawable.logo);
		// getCreatedFromResId proves that the background was built from that exact drawable
		// resource.
		assertEquals(R.drawable.logo, shadowOf(icon.findViewById(R.id.z_ll_image_text).getBackground()).getCreatedFromResId());
	}

	@Test
	public void editWithButtonTakesTheChoicePickedInItsDropDown() {
		// The widget is shown first so the drop-down popup has a window to anchor to.
		zTextEditBtn b = shown(new zTextEditBtn(a, attrs(android.R.attr.text, "类型", android.R.attr.hint, "请选择")));
		b.setOnClickListener(new String[] { "酒店", "农家乐" });
		b.getImageButton().performClick();
		PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(p.isShowing());
		p.getContentView().findViewById(100513).performClick();
		assertEquals("农家乐", b.getInputText());
		assertFalse(p.isShowing());
	}

	@Test
	public void circleProgressKeepsItsValueWithinTheMaximumAndDraws() {
		// The maximum is 200, so 500 is expected to clamp to 200 and -1 to 0.
		zCircleProgressBar bar = new zCircleProgressBar(a, attrs(R.attr.maxProgress, "200",
				R.attr.progressSrc, "@drawable/logo", R.attr.progressText, "签到"));
		bar.setProgress(500);
		assertEquals(200, bar.getProgress());
		bar.setProgress(-1);
		assertEquals(0, bar.getProgress());
		bar.setProgress(50);
		// Laying out at 200x200 gives the view a non-zero size, so draw() runs its real painting
		// path. The test passes if nothing throws and the progress is still 50.
		bar.layout(0, 0, 200, 200);
		bar.draw(new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)));
		assertEquals(50, bar.getProgress());
	}

	@Test
	public void circleProgressDrawsWithoutItsIconOrItsText() {
		// Each set leaves out either the icon or the text, so drawing must cope when one of them
		// is missing.
		for (AttributeSet only : new AttributeSet[] { attrs(R.attr.progressText, "签到"), attrs(R.attr.progressSrc, "@drawable/logo") }) {
			zCircleProgressBar bar = new zCircleProgressBar(a, only);
			bar.setProgress(50);
			bar.layout(0, 0, 200, 200);
			bar.draw(new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)));
		}
	}

	@Test
	public void pagedListLoadsMoreOnTapAndRefreshesOnALongPullAtTheTop() {
		BListViewNohead l = new BListViewNohead(a, attrs());
		l.setAdapter(new ArrayAdapter<String>(a, android.R.layout.simple_list_item_1, new String[] { "1", "2", "3" }));
		// The proxy records the name of every listener method that is called. Returning null only
		// works for void or object-returning methods; a method with a primitive return type would
		// fail on unboxing.
		l.setOnRefreshListener((BListViewNohead.OnRefreshLoadingMoreListener) Proxy.newProxyInstance(
				BListViewNohead.class.getClassLoader(), new Class<?>[] { BListViewNohead.OnRefreshLoadingMoreListener.class },
				(proxy, m, args) -> {
					got.add(m.getName());
					return null;
				}));
		shown(l);
		View more = l.findViewById(R.id.z_load_more_view);
		more.performClick();
		// Once loading is reported complete, the second tap must not call onLoadMore again, and
		// the footer must read 加载完毕.
		l.onLoadMoreComplete(true);
		more.performClick();
		assertEquals("加载完毕", ((TextView) l.findViewById(R.id.z_load_more_tv)).getText().toString());
		assertEquals("[onLoadMore]", got.toString());
		// Each pull goes down at y=10 and then moves to 10+pull. That is a 20 px pull and a 400 px
		// pull, and only the 400 px pull is expected to produce setRefresh and onRefresh.
		for (int pull : new int[] { 20, 400 }) {
			touch(l, MotionEvent.ACTION_DOWN, 10);
			touch(l, MotionEvent.ACTION_MOVE, 20);
			touch(l, MotionEvent.ACTION_MOVE, 10 + pull);
			touch(l, MotionEvent.ACTION_UP, 10 + pull);
		}
		// Only the tap and pull callbacks are left, so the order check does not depend on when
		// scrolling settles.
		got.removeIf(n -> n.equals("onLoadMoreAuto") || n.equals("onsetPics")); // scroll stops
		assertEquals("[onLoadMore, setRefresh, onRefresh]", got.toString());
	}

	@Test
	public void roundedPictureShowsTheAddressForItsPositionAndLeavesTapsToTheRow() {
		FrameLayout row = new FrameLayout(a);
		row.setOnClickListener(v -> got.add("row"));
		WebviewImage pic = new WebviewImage(a, attrs());
		row.addView(pic, 200, 200);
		shown(row);
		// The tag, 3, matches the position passed in the next call.
		pic.setTag(3);
		pic.setSrc("http://pics.example/t.png", "10px", "50%", 3);
		WebView wv = (WebView) pic.getChildAt(0);
		// a file: base, so that local pictures and the error picture in the assets can show
		assertEquals("file:///android_asset/", shadowOf(wv).getLastLoadDataWithBaseURL().baseUrl);
		String html = shadowOf(wv).getLastLoadDataWithBaseURL().data;
		// The HTML goes in the failure message. The fourth argument, "50%", is expected to appear
		// as the bottom-left corner radius.
		assertTrue(html, html.contains("src=\"http://pics.example/t.png\"") && html.contains("border-bottom-left-radius:50%"));
		pic.setSrc("https://pics.example/s.png", "10px", "50%", 3);
		// The child is read again in case setSrc replaced the WebView. The https address must load
		// as HTML data the same way.
		html = shadowOf((WebView) pic.getChildAt(0)).getLastLoadDataWithBaseURL().data;
		assertTrue(html, html.contains("src=\"https://pics.example/s.png\""));
		// Here the position is 4 while the tag is still 3, and the radii differ. The test expects
		// no HTML data, only the asset error page.
		pic.setSrc("http://pics.example/u.png", "10px", "10px", 4);
		wv = (WebView) pic.getChildAt(0);
		assertNull(shadowOf(wv).getLastLoadDataWithBaseURL());
		assertEquals("file:///android_asset/web/zerrors/z_webviewImage.html", shadowOf(wv).getLastLoadedUrl());
		touch(row, MotionEvent.ACTION_DOWN, 100);
		touch(row, MotionEvent.ACTION_UP, 100);
		// View posts its performClick, so the looper must run before the row's listener has
		// recorded the tap.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[row]", got.toString());
	}

	@Test
	public void pagePictureLoadsHttpsAndOpensOutsideLinksInTheBrowser() {
		WebviewImage pic = new WebviewImage(a, attrs());
		pic.loadassets_page("https://api.example/h_scenic/pic.html");
		WebView wv = (WebView) pic.getChildAt(0);
		assertEquals("https://api.example/h_scenic/pic.html", shadowOf(wv).getLastLoadedUrl());
		WebViewClient client = shadowOf(wv).getWebViewClient();
		// Loading the asset error page is intercepted and shown in the same WebView.
		assertTrue(client.shouldOverrideUrlLoading(wv, "file:///android_asset/web/zerrors/z_webviewImage.html"));
		assertEquals("file:///android_asset/web/zerrors/z_webviewImage.html", shadowOf(wv).getLastLoadedUrl());
		// An outside http link is also intercepted. The WebView stays on the error page, and an
		// activity start is recorded instead.
		assertTrue(client.shouldOverrideUrlLoading(wv, "http://www.example.com/news.html"));
		assertEquals("file:///android_asset/web/zerrors/z_webviewImage.html", shadowOf(wv).getLastLoadedUrl());
		Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Uri.parse("http://www.example.com/news.html"), browser.getData());
		// The started intent must carry the link as its data and have FLAG_ACTIVITY_NEW_TASK set.
		assertTrue((browser.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}

	@Test
	public void cityListShowsTheLocatedCityAndReportsThePickedCity() {
		// The value has the form province,city,code. The located-city label is expected to show
		// only the middle part.
		InitMainApplication.STATICMAP.put("MAP_NOW_ISWHERE_OF_PATH_NAME", "四川省,成都市,028");
		NoscrollListview l = new NoscrollListview(a, attrs());
		l.setOneGridOnItemListener(got::add);
		// The adapter is empty, so every view found below is part of the list's own header.
		l.setAdapter(new ArrayAdapter<String>(a, android.R.layout.simple_list_item_1, new String[0]));
		shown(l);
		TextView now = (TextView) l.findViewById(R.id.z_now_ding_wei_pathname);
		assertEquals("成都市", now.getText().toString());
		now.performClick();
		GridView hot = (GridView) l.findViewById(R.id.z_hot_city_grid);
		assertEquals(15, hot.getAdapter().getCount());
		hot.getChildAt(1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, got.size());
		// The tap on the located city reports code then city, "028,成都市", taken from the static
		// value.
		assertEquals("028,成都市", got.get(0));
		// The second hot-city cell is expected to report a string ending in ",杭州".
		assertTrue(got.get(1), got.get(1).endsWith(",杭州"));
	}
}

/*
 * Defines small subclasses of the framework's base screens, each setting the shared z_text_text
 * layout and a title bar in onCreate, then builds them with Robolectric and checks the title, back
 * and menu views, menu clicks, back-key exits, tip-screen content and the network-state button.
 * The IdMenu screens take the menu resource id from the "menu" intent extra, so one class covers
 * both the string and the drawable case. Network tests change the shadow ConnectivityManager
 * before building a screen, which then shows the state that was set.
 */
package com.dravevel.android.ganzicoupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import cn.dravevel.ylh.frame.TipBaseActivity;
import cn.dravevel.ylh.frame.TipEasyActivity;
import z.activity.commons.Z_selectdata_Activity;
import z.com.basic.SplashOnePage;
import z.com.dravevel.sample.zskuangjia.R;
import z.com.systemutils.BaseActivity;
import z.com.systemutils.BaseActivityFragmentBase;
import z.com.systemutils.InitMainApplication;

/** The framework's base screens: BaseActivity's title bar and exits, its FragmentActivity copy, the tip screens, the splash page. */
@RunWith(RobolectricTestRunner.class)
public class BaseScreensTest {

	/** A screen with a text menu and the second-back exit (no app screen sets either). */
	public static class MenuScreen extends BaseActivity {
		/**
		 * Counts clicks on the text menu; the test reads it from the built activity.
		 */
		int menuClicks;

		@Override
		protected void onCreate(Bundle b) {
			super.onCreate(b);
			setContent(R.layout.z_text_text);
			// true shows the back button, and the lambda becomes the menu's click handler, as
			// screenShowsItsTitleBackAndMenu checks.
			setBaseInfo("我的团队", true, "扫码", v -> menuClicks++);
			// Turns on the two-press back exit tested in
			// secondBackWithinTheIntervalClosesTheAppsScreens.
			setSecondExit(true);
		}
	}

	/**
	 * Same title bar on the FragmentActivity base, with back hidden and no menu handler.
	 */
	public static class FragmentScreen extends BaseActivityFragmentBase {
		@Override
		protected void onCreate(Bundle b) {
			super.onCreate(b);
			setContent(R.layout.z_text_text);
			// false leaves the back button GONE; the menu text still shows with a null handler.
			setBaseInfo("我的团队", false, "扫码", null);
		}
	}

	/**
	 * Static so the IdMenu screens, built by Robolectric rather than by the test, can count into
	 * it; the test zeroes it before use.
	 */
	static int idMenuClicks;

	/** A screen whose menu is given by a resource id (the "menu" extra): a string's text or a drawable's icon. */
	public static class IdMenuScreen extends BaseActivity {
		@Override
		protected void onCreate(Bundle b) {
			super.onCreate(b);
			setContent(R.layout.z_text_text);
			// 0 when the intent has no menu extra.
			setBaseInfo("我的团队", true, getIntent().getIntExtra("menu", 0), v -> idMenuClicks++);
		}
	}

	/**
	 * The FragmentActivity version of IdMenuScreen, sharing its click counter.
	 */
	public static class IdMenuFragmentScreen extends BaseActivityFragmentBase {
		@Override
		protected void onCreate(Bundle b) {
			super.onCreate(b);
			setContent(R.layout.z_text_text);
			setBaseInfo("我的团队", true, getIntent().getIntExtra("menu", 0), v -> idMenuClicks++);
		}
	}

	/**
	 * Minimal TipBaseActivity giving a title, a back button and a text menu over the shared
	 * layout.
	 */
	public static class TipScreen extends TipBaseActivity {
		@Override
		protected void onCreate(Bundle b) {
			super.onCreate(b);
			setContent(R.layout.z_text_text, true);
			setBaseInfo("温馨提示", true, "确定", false, null);
		}
	}

	/**
	 * The same setup on TipEasyActivity, so one loop checks both tip bases.
	 */
	public static class EasyTipScreen extends TipEasyActivity {
		@Override
		protected void onCreate(Bundle b) {
			super.onCreate(b);
			setContent(R.layout.z_text_text, true);
			setBaseInfo("温馨提示", true, "确定", false, null);
		}
	}

	/**
	 * Works for Buttons too, since Button extends TextView.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * A full press, down then up, so back handling on either event is reached.
	 */
	private static void back(Activity a) {
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void detailScreenShowsTitleAndBackAndSlidesAwayOnBack() {
		DetailInfoActivity a = Robolectric.buildActivity(DetailInfoActivity.class).setup().get();
		assertEquals("旅游团队信息", text(a, R.id.z_main_tv_title));
		assertEquals(View.VISIBLE, a.findViewById(R.id.z_main_btn_back).getVisibility());
		// The unused menu is INVISIBLE, not GONE.
		assertEquals(View.INVISIBLE, a.findViewById(R.id.z_main_btn_top_menu).getVisibility());
		a.findViewById(R.id.z_main_btn_back).performClick();
		assertTrue(a.isFinishing());
		// Back finishes the screen with push_right_in as the pending enter animation.
		assertEquals(R.anim.push_right_in, shadowOf(a).getPendingTransitionEnterAnimationResourceId());
	}

	@Test
	public void screenShowsItsTitleBackAndMenu() {
		MenuScreen a = Robolectric.buildActivity(MenuScreen.class).setup().get();
		Button menu = (Button) a.findViewById(R.id.z_main_btn_top_menu);
		assertEquals("我的团队", text(a, R.id.z_main_tv_title));
		assertEquals(View.VISIBLE, a.findViewById(R.id.z_main_btn_back).getVisibility());
		assertEquals(View.VISIBLE, menu.getVisibility());
		assertEquals("扫码", menu.getText().toString());
		menu.performClick();
		assertEquals(1, a.menuClicks);
	}

	@Test
	public void fragmentScreenShowsItsTitleMenuAndContent() {
		FragmentScreen a = Robolectric.buildActivity(FragmentScreen.class).setup().get();
		assertEquals("我的团队", text(a, R.id.z_main_tv_title));
		// FragmentScreen passed false for back, so the button is GONE.
		assertEquals(View.GONE, a.findViewById(R.id.z_main_btn_back).getVisibility());
		assertEquals("扫码", text(a, R.id.z_main_btn_top_menu));
		assertEquals(View.VISIBLE, a.findViewById(R.id.z_ll_texttext).getVisibility());
	}

	@Test
	public void menuGivenByAStringOrDrawableIdShowsItsTextOrIconAndTakesTheClick() {
		idMenuClicks = 0;
		for (int id : new int[] { R.string.app_name, R.drawable.z_right_menu01 }) {
			Intent i = new Intent().putExtra("menu", id);
			for (Class<? extends Activity> c : Arrays.asList(IdMenuScreen.class, IdMenuFragmentScreen.class)) {
				Button menu = (Button) Robolectric.buildActivity(c, i).setup().get().findViewById(R.id.z_main_btn_top_menu);
				assertEquals(View.VISIBLE, menu.getVisibility());
				// app_name reads 团队签到, so a string id gives that text and no left icon; a drawable
				// id gives the left icon and empty text.
				assertEquals(id == R.string.app_name ? "团队签到" : "", menu.getText().toString());
				assertEquals(id == R.string.app_name, menu.getCompoundDrawables()[0] == null);
				menu.performClick();
			}
		}
		// Two ids times two screen classes, one click each, makes 4.
		assertEquals(4, idMenuClicks);
		// No extra means id 0, and the menu is GONE.
		Activity none = Robolectric.buildActivity(IdMenuFragmentScreen.class).setup().get();
		assertEquals(View.GONE, none.findViewById(R.id.z_main_btn_top_menu).getVisibility());
	}

	@Test
	public void secondBackWithinTheIntervalClosesTheAppsScreens() {
		// An older screen of the app, which the exit must also close.
		DetailInfoActivity older = Robolectric.buildActivity(DetailInfoActivity.class).setup().get();
		MenuScreen a = Robolectric.buildActivity(MenuScreen.class).setup().get();
		// The first back only shows the press-again toast and keeps the screen open.
		back(a);
		assertEquals("再按一次退出!", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		back(a);
		assertTrue(a.isFinishing());
		// The second back closes this screen and the older one, and sets
		// Z_EXIT_Z_THIS_APPLICATION.
		assertTrue(older.isFinishing());
		assertEquals(true, InitMainApplication.STATICMAP.get("Z_EXIT_Z_THIS_APPLICATION"));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void clickCode103OpensTheNamedScreenWithItsParams() {
		DetailInfoActivity a = Robolectric.buildActivity(DetailInfoActivity.class).setup().get();
		HashMap<String, Object> row = new HashMap<>();
		row.put("team", "T001");
		// The string names the target class and then gives comma-separated key=value pairs;
		// although the class name holds underscores itself, the asserts show the split falls after
		// Activity. The row's entries are merged into the same paramsmap, so team arrives beside
		// date and from.
		a.setinitfuncpublic(null, row, 103, "z.activity.commons.Z_selectdata_Activity_date=2024-05-01,from=detail");
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(Z_selectdata_Activity.class.getName(), next.getComponent().getClassName());
		Map<String, Object> params = (Map<String, Object>) next.getSerializableExtra("paramsmap");
		assertEquals("2024-05-01", params.get("date"));
		assertEquals("detail", params.get("from"));
		assertEquals("T001", params.get("team"));
	}

	@Test
	public void tipScreensShowTheirTitleAndContent() {
		// Both tip bases must give the same title bar and content placement.
		for (Class<? extends Activity> c : Arrays.asList(TipScreen.class, EasyTipScreen.class)) {
			Activity a = Robolectric.buildActivity(c).setup().get();
			assertEquals("温馨提示", text(a, R.id.tv_ui_title_text));
			assertEquals("确定", text(a, R.id.btn_ui_title_menu_text));
			assertEquals(View.VISIBLE, a.findViewById(R.id.btn_ui_title_back).getVisibility());
			LinearLayout content = (LinearLayout) a.findViewById(R.id.ll_tip_base);
			// setContent places the layout as the first child of ll_tip_base.
			assertEquals(R.id.z_ll_texttext, content.getChildAt(0).getId());
			// The network-state button stays GONE while the device counts as online.
			assertEquals(View.GONE, a.findViewById(R.id.btn_ui_network_state).getVisibility());
		}
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With the mobile network reported disconnected, a newly built tip screen shows the
		// network-state button.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
		Activity off = Robolectric.buildActivity(TipScreen.class).setup().get();
		assertEquals(View.VISIBLE, off.findViewById(R.id.btn_ui_network_state).getVisibility());
	}

	@Test
	public void tipScreensKeepTheirContentOnASecondSetContent() {
		TipScreen t = Robolectric.buildActivity(TipScreen.class).setup().get();
		// A second setContent, called after setup.
		t.setContent(R.layout.z_text_text);
		EasyTipScreen e = Robolectric.buildActivity(EasyTipScreen.class).setup().get();
		e.setContent(R.layout.z_text_text);
		// Exactly one child after two setContent calls: the second call adds no second copy.
		assertEquals(1, ((LinearLayout) t.findViewById(R.id.ll_tip_base)).getChildCount());
		assertEquals(1, ((LinearLayout) e.findViewById(R.id.ll_tip_base)).getChildCount());
	}

	@Test
	public void wifiOnlyDeviceIsOnline() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		// No mobile network info at all, with Wi-Fi connected, must still count as online.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		Activity a = Robolectric.buildActivity(TipScreen.class).setup().get();
		assertEquals(View.GONE, a.findViewById(R.id.btn_ui_network_state).getVisibility());
	}

	@Test
	public void splashShowsItsWordVertically() {
		SplashOnePage a = Robolectric.buildActivity(SplashOnePage.class).setup().get();
		a.setWord("团队签到");
		// One character per line: four characters give three newlines and no trailing one.
		assertEquals("团\n队\n签\n到", text(a, R.id.tv_splash_word));
	}
}

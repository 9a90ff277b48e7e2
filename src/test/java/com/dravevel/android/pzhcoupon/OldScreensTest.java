/*
 * Drives the older package's login, team-detail confirmation and route screens under Robolectric
 * and checks what each hands on: the next started activity, the stored leader id, and the fields
 * of the arrival the server recorded. Position reaches the screens in two ways. setDeviceFix gives
 * the device a GPS position, while lastFix writes the app's last-known latitude and longitude into
 * InitMainApplication.STATICMAP, and the detail and route screens are checked against that. open()
 * stores a hotel user and a leader id before building DetailInfoActivity, and the confirmation
 * tests find their own request among all recorded ones by that id.
 */
package com.dravevel.android.pzhcoupon;

import static com.dravevel.android.ganzicoupon.TestSupport.server;
import static com.dravevel.android.ganzicoupon.TestSupport.setDeviceFix;
import static com.dravevel.android.ganzicoupon.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import basic.amaputil.zNaviRouteActivity;

import com.dravevel.android.pzhcoupon.common.HelpMaps;
import com.dtr.zxing.activity.CaptureActivity1;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import z.com.basic.SpFile;
import z.com.systemutils.InitMainApplication;

/** The older version's screens (com.dravevel.android.pzhcoupon) started as the manifest declares them. */
@RunWith(RobolectricTestRunner.class)
public class OldScreensTest {

	/**
	 * The team JSON stops right after the "jssj" key; open() appends the quoted value and the
	 * closing brace, so each test sets the trip's end date, an empty one included.
	 */
	private static final String TEAM = "{\"team\":\"T20261212002\",\"time\":\"2026-12-13\",\"num\":\"12\",\"dyou\":\"赵导\","
			+ "\"name\":\"青年旅行社\",\"thao\":\"QN-1213\",\"kssj\":\"2026-12-11\",\"sjnum\":\"2\",\"jssj\":";

	/**
	 * These values come back in the confirmation request and as the start point of the route
	 * distance.
	 */
	private static void lastFix(double lat, double lng) {
		InitMainApplication.STATICMAP.put("MAP_LAST_OF_LAT", lat);
		InitMainApplication.STATICMAP.put("MAP_LAST_OF_LNG", lng);
	}

	/**
	 * Both settings are written before setup(), so the screen already finds them in its first
	 * lifecycle calls; the intent's teamInfo is TEAM completed with the given end date.
	 */
	private static DetailInfoActivity open(String jssj) {
		SpFile.putString("userType", "hotel");
		SpFile.putString("leaderId", "old-9001"); // 只此测试用的领队，避免与别的确认冲突
		return Robolectric.buildActivity(DetailInfoActivity.class,
				new Intent().putExtra("teamInfo", TEAM + "\"" + jssj + "\"}")).setup().get();
	}

	@Test
	public void loginTakesAFixAndOpensTheScanner() throws Exception {
		setDeviceFix(26.58, 101.71);
		// Zeroing the app's last position means the wait below can only pass once the login screen
		// has picked up the device's GPS position set just above.
		lastFix(0, 0);
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		waitFor(() -> HelpMaps.getLastlatlng().equals("26.58,101.71"));
		((EditText) a.findViewById(R.id.et_login_name)).setText("farm01");
		((EditText) a.findViewById(R.id.et_login_password)).setText("654321");
		// Login runs in the background, so the test runs the main looper until the screen finishes
		// instead of asserting right after the click.
		a.findViewById(R.id.btn_login).performClick();
		waitFor(() -> a.isFinishing());
		// The next started activity is the scanner screen, and the leader id in the settings file
		// is then 102, the one the login stored.
		assertEquals(CaptureActivity1.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertEquals("102", SpFile.getString("leaderId"));
	}

	@Test
	public void hotelConfirmsOnTheChosenDateWithTheLastFixAndFinishes() throws Exception {
		lastFix(26.5, 101.7);
		DetailInfoActivity a = open("2099-12-31");
		// Opens the date chooser and confirms the radio button with id 101316 in the latest
		// dialog; the qdate checked below is the day that choice sends.
		a.findViewById(R.id.ll_choose_time).performClick();
		Window dialog = ShadowDialog.getLatestDialog().getWindow();
		((RadioButton) dialog.findViewById(101316)).setChecked(true); // 第二天 2026-12-12
		dialog.findViewById(z.com.dravevel.sample.zskuangjia.R.id.z_radio_btn_dialog_rb_ok).performClick();
		a.findViewById(R.id.btn_detail_sure).performClick();
		waitFor(() -> a.isFinishing());
		Map<String, String> sent = null;
		// The server keeps every arrival from the whole run, so the loop keeps the last one
		// carrying this test's leader id; if none was recorded, sent stays null and the next line
		// throws.
		for (Map<String, String> m : server().arrivals) {
			if ("old-9001".equals(m.get("lid"))) {
				sent = m;
			}
		}
		// Latitude and longitude come from the app's last position set by lastFix, sent as
		// strings, and qdate is the day picked in the chooser rather than any date written in
		// TEAM.
		assertEquals("26.5", sent.get("lat"));
		assertEquals("101.7", sent.get("lng"));
		assertEquals("2026-12-12", sent.get("qdate"));
	}

	@Test
	public void confirmIsRefusedAfterTheTripsEnd() throws Exception {
		// Requests to confirm.do pile up across tests, so the count is taken first and compared
		// after the click.
		int before = server().requests("confirm.do").size();
		DetailInfoActivity a = open("2026-12-01");
		a.findViewById(R.id.btn_detail_sure).performClick();
		// Nothing should happen, so there is no condition to wait for; the short real sleep gives
		// any request the click might start time to reach the server before the count is checked.
		Thread.sleep(200);
		// With an end date already past, the click ends in this toast, no request, and the screen
		// left open.
		assertEquals("行程已结束，无法进行确认了！", ShadowToast.getTextOfLatestToast());
		assertEquals(before, server().requests("confirm.do").size());
		assertFalse(a.isFinishing());
	}

	@Test
	public void confirmGoesOutWhenTheTripHasNoEndDate() throws Exception {
		// An empty end date is not treated as a finished trip: the confirmation goes out and the
		// screen finishes.
		DetailInfoActivity a = open("");
		// The leader id is changed after setup and before the click, keeping this arrival apart
		// from the old-9001 ones the other test searches for.
		SpFile.putString("leaderId", "old-9002");
		a.findViewById(R.id.btn_detail_sure).performClick();
		waitFor(() -> a.isFinishing());
	}

	@Test
	public void guideRouteOpensTheRouteScreenWithEndPoints() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// openGuidRoat only starts the route screen, passing the destination string unchanged as
		// the endPoints extra.
		HelpMaps.openGuidRoat(main, "26.55,101.72");
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(zNaviRouteActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("26.55,101.72", next.getStringExtra("endPoints"));
		// The app's last position is set before the route screen is built from the same intent;
		// the straight-line distance is measured from it to endPoints.
		lastFix(26.58, 101.71);
		ViewGroup route = (ViewGroup) ((ViewGroup) Robolectric.buildActivity(zNaviRouteActivity.class, next).setup().get()
				.findViewById(android.R.id.content)).getChildAt(0);
		// The route layout's last child holds the distance text. Worked number: from 26.58,101.71
		// to 26.55,101.72 the latitude gap of 0.03 degrees is about 3.34 km and the longitude gap
		// of 0.01 degrees about 1.0 km at that latitude, about 3.49 km together, shown as 3.5.
		View last = route.getChildAt(route.getChildCount() - 1);
		assertEquals("直线距离：3.5公里", ((TextView) last).getText().toString());
	}
}

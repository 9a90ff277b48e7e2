/*
 * Drives the team-confirmation screen, DetailInfoActivity, under Robolectric against the server
 * returned by TestSupport.server(). Each test follows the same steps: it writes the logged-in unit
 * and type to SpFile, fixes or disables the device's location, opens the screen for one seeded
 * team, fills the fields and taps confirm. The outcome is read back from the message dialog's text
 * and from the server's recorded arrivals and confirm.do requests. A team and unit can be
 * confirmed only once, so the success test first deletes any stored arrival for its pair.
 */
package com.dravevel.android.ganzicoupon;

import static com.dravevel.android.ganzicoupon.TestSupport.messageDialogText;
import static com.dravevel.android.ganzicoupon.TestSupport.server;
import static com.dravevel.android.ganzicoupon.TestSupport.setDeviceFix;
import static com.dravevel.android.ganzicoupon.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dravevel.android.Config;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import z.com.basic.SpFile;

@RunWith(RobolectricTestRunner.class)
public class ConfirmTest {

	/** The unit logged in, the device's position (null: no way to locate), the seeded team's screen. */
	private DetailInfoActivity open(String team, String unit, String userType, double lat, double lng) {
		// Written before the activity is built, because setup() runs the whole start-up at once.
		SpFile.putString("leaderId", unit);
		SpFile.putString("userType", userType);
		// A latitude of exactly 0 means no location. The permission is granted, so the failure
		// comes from both the GPS and network providers being off rather than from a refused
		// permission.
		if (lat == 0) {
			shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
			LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
			shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
			shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		} else {
			// Any other value becomes the device's current fix.
			setDeviceFix(lat, lng);
		}
		JSONObject t = null;
		// Finds the team by its "team" field among the server's seeded teams, and the last match
		// wins. With no match, t stays null and toJSONString below throws, so the team must be
		// seeded.
		for (Object o : server().teams) {
			if (team.equals(((JSONObject) o).getString("team"))) {
				t = (JSONObject) o;
			}
		}
		// The team travels as JSON text in the "teamInfo" extra. setup() takes the activity
		// through create, start and resume before it is returned.
		return Robolectric.buildActivity(DetailInfoActivity.class,
				new Intent().putExtra("teamInfo", t.toJSONString())).setup().get();
	}

	/**
	 * Sets the text straight on the view, as typing would, with no focus or key events.
	 */
	private static void type(DetailInfoActivity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	@Test
	public void hotelConfirmsWithTheChosenDateAndASecondConfirmationIsRefused() throws Exception {
		// Drops any arrival already stored for this team and unit, so this first confirmation is
		// accepted even if an earlier test confirmed the pair.
		server().arrivals.removeIf(m -> "T20261212001".equals(m.get("team")) && "101".equals(m.get("lid")));
		DetailInfoActivity a = open("T20261212001", "101", "hotel", 26.5823, 101.7186);
		// The flag is raised only around this click and lowered in finally, so later tests never
		// see it set, even if the click throws.
		Config.isShowTimeDialog = true;
		try {
			a.findViewById(R.id.ll_choose_time).performClick();
		} finally {
			Config.isShowTimeDialog = false;
		}
		// The dialog the click just opened. An option is checked by its id in the library's
		// layout, then the dialog's OK button is tapped.
		Dialog d = ShadowDialog.getLatestDialog();
		((RadioGroup) d.findViewById(z.com.dravevel.sample.zskuangjia.R.id.z_radio_rg_dialog_rg)).check(101315 + 1);
		d.findViewById(z.com.dravevel.sample.zskuangjia.R.id.z_radio_btn_dialog_rb_ok).performClick();
		type(a, R.id.tv_choose_personnum, "28");
		type(a, R.id.tv_choose_cl_num, "2");
		type(a, R.id.et_travel_specail, "两人未到");
		a.findViewById(R.id.btn_detail_sure).performClick();
		// The reply comes later than the tap, so the test polls for the success message.
		waitFor(() -> "团队确认成功！".equals(messageDialogText()));
		// The arrival must be stored by now; get() throws if it is missing.
		Map<String, String> got = server().arrivals.stream()
				.filter(m -> "T20261212001".equals(m.get("team")) && "101".equals(m.get("lid"))).findFirst().get();
		// All fields are compared as one string, so a failure shows every value at once: the date
		// from the dialog, the device's fix, 28 people, 2 vehicles and the remark.
		assertEquals("2026-12-11 26.5823 101.7186 28 2 两人未到", got.get("qdate") + " " + got.get("lat") + " "
				+ got.get("lng") + " " + got.get("sjrs") + " " + got.get("sjcl") + " " + got.get("bz"));
		// A second tap on the same screen is answered with the already-confirmed message.
		a.findViewById(R.id.btn_detail_sure).performClick();
		waitFor(() -> "该团队已经确认过了！".equals(messageDialogText()));
	}

	@Test
	public void vehicleTeamWithoutVehicleCountSendsNothing() throws Exception {
		// The request count is taken before and after, since the server keeps the requests of
		// earlier tests.
		int before = server().requests("confirm.do").size();
		DetailInfoActivity a = open("T20261212001", "102", "family", 26.5, 101.7);
		// For this team and unit, the vehicle-count row is shown and ll_dyou is hidden, and only a
		// person count is typed below.
		assertEquals(View.VISIBLE, a.findViewById(R.id.ll_choose_sj_cl).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.ll_dyou).getVisibility());
		type(a, R.id.tv_choose_personnum, "30");
		a.findViewById(R.id.btn_detail_sure).performClick();
		// Waits for any dialog first, so a wrong message fails on the assertion with its text
		// instead of timing out.
		waitFor(() -> messageDialogText() != null);
		assertEquals("请提供准确的实际车辆数！", messageDialogText());
		// Gives a stray request time to reach the server before the counts are compared.
		Thread.sleep(200);
		assertEquals(before, server().requests("confirm.do").size());
	}

	@Test
	public void noLocationSendsNothing() throws Exception {
		int before = server().requests("confirm.do").size();
		// Passing 0 leaves the device with no enabled provider.
		DetailInfoActivity a = open("T20261212002", "102", "family", 0, 0);
		type(a, R.id.tv_choose_personnum, "12");
		a.findViewById(R.id.btn_detail_sure).performClick();
		waitFor(() -> messageDialogText() != null);
		assertEquals("定位失败，请稍后重试！", messageDialogText());
		Thread.sleep(200);
		assertEquals(before, server().requests("confirm.do").size());
	}
}

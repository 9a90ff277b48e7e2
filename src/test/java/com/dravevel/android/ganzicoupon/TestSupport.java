package com.dravevel.android.ganzicoupon;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.CouponServer;
import standin.StandInApp;

/** What the tests share: the stand-in server, waiting for background work, the shown dialog. */
public final class TestSupport {

	/**
	 * Holds only static helpers and is never instantiated.
	 */
	private TestSupport() {
	}

	public static CouponServer server() {
		return StandInApp.server;
	}

	/** Runs the main looper until the condition holds (background work against the stand-in), at most 10 s. */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// The 10 s bound turns a condition that never comes true into a failed test instead of a
		// hung one.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Idling first runs main-thread callbacks posted by background work, so a condition
			// set from such a callback can become true here.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			// A short pause lets background threads get on between checks.
			Thread.sleep(20);
		}
	}

	/** The device's position: location allowed and a GPS fix at (lat, lng). */
	public static void setDeviceFix(double lat, double lng) {
		// The permission must be granted, or code asking for the position is not handed this fix.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lng);
		fix.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
	}

	/** The text of the framework's bottom message dialog (z.ui.extend.ShowDialog.showDialog), or null. */
	public static String messageDialogText() {
		Dialog d = ShadowDialog.getLatestDialog();
		// A dismissed dialog stays the latest one, so it must also be showing; null then means no
		// message is on screen.
		if (d == null || !d.isShowing()) {
			return null;
		}
		TextView tv = (TextView) d.getWindow().findViewById(z.com.dravevel.sample.zskuangjia.R.id.z_tip_tv_dialog_toast_desc);
		// null as well when the latest dialog has no such text view, i.e. it is another kind of
		// dialog.
		return tv == null ? null : tv.getText().toString();
	}
}

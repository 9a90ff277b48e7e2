/*
 * Entry activity that sets up app icons and a theme colour, stores the launch intent's parameters
 * in the static params field, and on each resume clears the socket count for its AID and records
 * AID as the current activity.
 */
package com.dravevel.android.pzhcoupon;

import android.graphics.Color;
import android.os.Bundle;

import z.com.systemutils.BaseActivity;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.InitMainApplication;
import z.com.systemutils.PhoneUtils;

public class MainActivity extends BaseActivity {
	private static String params = "";
	private String AID = "com.dravevel.android.gycoupon.MainActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		PhoneUtils.InitApplication(R.drawable.ic_launcher,
				R.drawable.ic_launcher, Color.parseColor("#080287"), 0);
		params = PhoneUtils.getIntentParams(getIntent());
		doInit();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This runs on every resume, not only at creation, so returning to this screen also resets
		// the count.
		PhoneUtils.clearSocketcount(HelpUtils.getSfromI(AID));
		InitMainApplication.nowactivity = AID;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void doInit() {

	}

}

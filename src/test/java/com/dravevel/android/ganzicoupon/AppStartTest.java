/*
 * Starts the app from its splash and checks that the screen reached is LoginActivity, with its
 * name field, password field and login button all visible.
 */
package com.dravevel.android.ganzicoupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Test
	public void splashOpensLoginWithItsFieldsAndButton() throws Exception {
		Activity screen = Start.startApp();
		assertTrue(screen instanceof LoginActivity);
		// A missing id would make findViewById return null and fail the test.
		for (int id : new int[] {R.id.et_login_name, R.id.et_login_password, R.id.btn_login}) {
			assertEquals(View.VISIBLE, screen.findViewById(id).getVisibility());
		}
	}
}

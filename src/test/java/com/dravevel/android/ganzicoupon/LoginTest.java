/*
 * Drives LoginActivity under Robolectric against the server's login.do. The helper fills in name
 * and password and taps login, and each test then waits on the asynchronous outcome. A seeded
 * account finishes the screen, opens CaptureActivity1 and stores its unit, type, destination and
 * name in SpFile. A remembered login repeats without any typing, a wrong password shows the
 * server's message, and an empty field sends no request.
 */
package com.dravevel.android.ganzicoupon;

import static com.dravevel.android.ganzicoupon.TestSupport.messageDialogText;
import static com.dravevel.android.ganzicoupon.TestSupport.server;
import static com.dravevel.android.ganzicoupon.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.dtr.zxing.activity.CaptureActivity1;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import z.com.basic.SpFile;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	private LoginActivity login(String name, String password) {
		// Opened as if from the splash screen. It returns right after the tap, before any reply,
		// so callers wait on the outcome they expect.
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class,
				new Intent().putExtra("isFromSplash", true)).setup().get();
		((EditText) a.findViewById(R.id.et_login_name)).setText(name);
		((EditText) a.findViewById(R.id.et_login_password)).setText(password);
		a.findViewById(R.id.btn_login).performClick();
		return a;
	}

	@Test
	public void seededUnitLogsInAndOpensTheScanner() throws Exception {
		LoginActivity a = login("hotel01", "123456");
		// Finishing is the sign that the reply was handled.
		waitFor(() -> a.isFinishing());
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(CaptureActivity1.class.getName(), next.getComponent().getClassName());
		// The same keys ConfirmTest writes by hand before it opens the confirm screen.
		assertEquals("101", SpFile.getString("leaderId"));
		assertEquals("hotel", SpFile.getString("userType"));
		assertEquals("阳光酒店", SpFile.getString("teamDestination"));
		assertEquals("hotel01", SpFile.getString("userName"));
	}

	@Test
	public void rememberedLoginKeepsNoPlainPasswordAndLogsInAgain() throws Exception {
		LoginActivity first = login("hotel01", "123456");
		waitFor(() -> first.isFinishing());
		// The stored value must not contain the typed password in plain text.
		assertTrue(!SpFile.getString("userPassword").contains("123456"));
		// A fresh screen, not opened from the splash, is logged in with nothing typed, from what
		// the first login stored.
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class,
				new Intent().putExtra("isFromSplash", false)).setup().get();
		again.findViewById(R.id.btn_login).performClick();
		waitFor(() -> again.isFinishing());
		assertEquals(CaptureActivity1.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void wrongPasswordShowsTheServersMessage() throws Exception {
		int before = server().requests("login.do").size();
		LoginActivity a = login("hotel01", "bad-password");
		// Waits for both a new login.do request and a dialog, so the message checked follows this
		// request.
		waitFor(() -> server().requests("login.do").size() > before && messageDialogText() != null);
		assertEquals("账号或密码错误！", messageDialogText());
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void emptyFieldSendsNothing() throws Exception {
		int before = server().requests("login.do").size();
		LoginActivity a = login("hotel01", "");
		// Time for a request to reach the server, if one had been sent.
		Thread.sleep(200);
		assertEquals(before, server().requests("login.do").size());
		assertNull(shadowOf(a).getNextStartedActivity());
		assertTrue(!a.isFinishing());
	}
}

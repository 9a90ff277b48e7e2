/*
 * Runs RegisterActivity, LoginActivity, ImgXqActivity and RequestData against the server from
 * TestSupport.server(), which records the requests it gets and holds the units and files sent to
 * it. open() gives the device a location and waits until the screen has its areas and that fix;
 * fill() types every field and chooses an area; pick() writes a 1600x1200 JPEG and returns it as
 * the gallery result. Each test then checks what reached the server (a new unit, its stored
 * licence, or no further requests) and what the screen shows or whether it closed.
 */
package com.dravevel.android.ganzicoupon;

import static com.dravevel.android.ganzicoupon.TestSupport.server;
import static com.dravevel.android.ganzicoupon.TestSupport.setDeviceFix;
import static com.dravevel.android.ganzicoupon.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.dravevel.android.ganzicoupon.common.RequestData;
import com.dtr.zxing.activity.CaptureActivity1;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;


@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

	/** The register screen with its areas loaded and a location fix from the device. */
	private RegisterActivity open() throws Exception {
		// Latitude 26.58, longitude 101.72.
		setDeviceFix(26.58, 101.72);
		RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		// Waits for both the three areas from the server and the private latitude field holding
		// the fix, read by reflection.
		waitFor(() -> a.areaList.size() == 3 && (double) ReflectionHelpers.getField(a, "latitude") == 26.58);
		return a;
	}

	/** ButterKnife's click listeners take one click per main-looper turn: run the turn. */
	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Fills every field, picks the second area in the area dialog. */
	private static void fill(RegisterActivity a, String name, String phone) {
		type(a, R.id.et_register_name, name);
		type(a, R.id.et_register_code, "91510400MA6200001X");
		type(a, R.id.et_register_range, "住宿");
		type(a, R.id.et_register_person, "陈法人");
		type(a, R.id.et_jingqu_person, "周经理");
		// The contact number is the parameter: the 11-digit number passes, and the 10-digit one in
		// badPhoneNumberIsRefusedBeforeAnyUpload is refused.
		type(a, R.id.et_register_phone, phone);
		type(a, R.id.et_jignli_phone, "13912345678");
		type(a, R.id.et_register_pwd, "abc123");
		type(a, R.id.et_register_repwd, "abc123");
		type(a, R.id.et_register_email, "kz@example.com");
		type(a, R.id.et_register_addr, "西区新桥路8号");
		click(a, R.id.tv_register_area);
		AlertDialog areas = ShadowAlertDialog.getLatestAlertDialog();
		// Item 1 is the area that the success test later finds stored as areacode 510403.
		shadowOf(areas).clickOnItem(1);
	}

	/** Picks a 1600x1200 picture from the gallery through the photo popup. */
	private static void pick(RegisterActivity a) throws Exception {
		File jpg = new File(a.getCacheDir(), "licence.jpg");
		try (FileOutputStream out = new FileOutputStream(jpg)) {
			// 1600x1200 is a 4:3 picture, so a scaled copy keeps 3 * width == 4 * height.
			Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// With no picture set, a tap on the image opens the photo popup, whose pick button starts
		// the gallery for a result.
		click(a, R.id.img_register_zhiz);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.pickPhotoBtn).performClick();
		Intent gallery = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		shadowOf(a).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpg)));
		// The cancel button becomes visible only once a picture is set.
		assertEquals(View.VISIBLE, a.findViewById(R.id.cancle_yy).getVisibility());
	}

	@Test
	public void newUnitRegistersWithItsLicenceAndLogsIn() throws Exception {
		RegisterActivity a = open();
		fill(a, "溪畔客栈", "13812345678");
		pick(a);
		click(a, R.id.btn_register);
		// The screen finishes only after a successful registration.
		waitFor(a::isFinishing);
		assertEquals("注册成功，请登录！", ShadowToast.getTextOfLatestToast());
		JSONObject unit = null;
		// Keeps the last unit with this name; if none matches, unit stays null and the next line
		// fails.
		for (Object o : server().units) {
			unit = "溪畔客栈".equals(((JSONObject) o).getString("name")) ? (JSONObject) o : unit;
		}
		assertEquals("510403", unit.getString("areacode"));
		assertEquals("0", unit.getString("type"));
		String fileUrl = unit.getString("acodePath");
		// Stored files are keyed by the last path segment of acodePath.
		byte[] licence = server().stored.get(fileUrl.substring(fileUrl.lastIndexOf('/') + 1));
		Bitmap held = BitmapFactory.decodeByteArray(licence, 0, licence.length);
		// For example, 800x600 gives 2400 on both sides.
		assertEquals(3 * held.getWidth(), 4 * held.getHeight()); // the picked 4:3 picture, fitted to the screen

		LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
				new Intent().putExtra("isFromSplash", true)).setup().get();
		type(login, R.id.et_login_name, "溪畔客栈");
		type(login, R.id.et_login_password, "abc123");
		// A single click, so no looper turn is needed before waiting.
		login.findViewById(R.id.btn_login).performClick();
		waitFor(login::isFinishing);
		assertEquals(CaptureActivity1.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void takenNameShowsTheServersMessageAndRegistersNothing() throws Exception {
		RegisterActivity a = open();
		fill(a, "阳光酒店", "13812345678");
		pick(a);
		// Counts taken before the click, so only this registration's requests are compared.
		int names = server().requests("getName.do").size();
		int registers = server().requests("register.do").size();
		click(a, R.id.btn_register);
		// the reply's callback either registers or shows the message, so once it shows nothing more is sent
		waitFor(() -> server().requests("getName.do").size() > names && "该单位名称已被注册！".equals(ShadowToast.getTextOfLatestToast()));
		// No register.do request was added after the name was refused.
		assertEquals(registers, server().requests("register.do").size());
		assertFalse(a.isFinishing());
	}

	@Test
	public void badPhoneNumberIsRefusedBeforeAnyUpload() throws Exception {
		RegisterActivity a = open();
		fill(a, "枫林山庄", "1381234567");
		pick(a);
		int uploads = server().requests("upload").size();
		click(a, R.id.btn_register);
		// The phone check runs at once on the click, before any request, and empties the field.
		assertEquals("请输入正确的联系电话！", ShadowToast.getTextOfLatestToast());
		assertEquals("", ((EditText) a.findViewById(R.id.et_register_phone)).getText().toString());
		// Gives any upload that might start time to reach the server before the count is compared.
		Thread.sleep(500);
		assertEquals(uploads, server().requests("upload").size());
	}

	@Test
	public void tapOnThePickedPictureOpensItsPreviewAndCancelClearsIt() throws Exception {
		RegisterActivity a = open();
		pick(a);
		Bitmap shown = ((BitmapDrawable) ((ImageView) a.findViewById(R.id.img_register_zhiz)).getDrawable()).getBitmap();
		// The 1600-wide pick is shown at 800 wide.
		assertEquals(800, shown.getWidth());
		click(a, R.id.img_register_zhiz);
		Intent preview = shadowOf(a).getNextStartedActivity();
		assertEquals(ImgXqActivity.class.getName(), preview.getComponent().getClassName());
		ImgXqActivity x = Robolectric.buildActivity(ImgXqActivity.class, preview).setup().get();
		Bitmap big = ((BitmapDrawable) ((ImageView) x.findViewById(R.id.img1)).getDrawable()).getBitmap();
		assertEquals(800, big.getWidth());
		// 800x600 is the 1600x1200 pick at half size, still 4:3.
		assertEquals(600, big.getHeight());

		// Cancel clears the picture, so the next tap on the image opens the photo popup instead of
		// the preview.
		click(a, R.id.cancle_yy);
		assertEquals(View.GONE, a.findViewById(R.id.cancle_yy).getVisibility());
		click(a, R.id.img_register_zhiz);
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
	}

	@Test
	public void uploadHidesItsDialogOnceTheFileIsStored() throws Exception {
		RegisterActivity a = open();
		File file = new File(a.getCacheDir(), "licence.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			// Three bytes that are not an image are enough here: only the upload and its reply are
			// checked.
			out.write(new byte[] {1, 2, 3});
		}
		String[] reply = new String[1];
		RequestData.upload(a, 0, file, "", new RequestData.RequestInterface() {
			@Override
			public void returnData(String s) {
				reply[0] = s;
			}

			@Override
			public void returnFailer(int type) {
			}
		});
		waitFor(() -> reply[0] != null);
		assertTrue(reply[0], reply[0].contains("fileUrl"));
		// The dialog the upload shows is hidden by the time the reply arrives.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void rejectedRegistrationKeepsTheScreenAndItsData() throws Exception {
		RegisterActivity a = open();
		// Called directly with a name the server already holds, so the reply carries its refusal
		// message.
		RequestData.commitRegister(a, "阳光酒店", "", "周经理", "13912345678", "abc123", "kz@example.com", "91510400MA6200001X",
				"住宿", "陈法人", "西区新桥路8号", "13812345678", "0", "510403", "101.72", "26.58");
		waitFor(() -> "该单位名称已被注册！".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(a.isFinishing());
	}
}

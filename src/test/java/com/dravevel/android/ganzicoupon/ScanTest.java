/*
 * Feeds CaptureActivity1 camera frames that carry a QR code and checks where each decoded team
 * code leads. frame() draws the code into the luminance plane of an NV21 buffer; scanner() grants
 * the camera permission, stores a leaderId and starts the activity; each test hands frames to
 * onPreviewFrame as a camera would. A known code opens DetailInfoActivity with that team's
 * details, and an unknown one shows the server's message while later frames are still decoded.
 */
package com.dravevel.android.ganzicoupon;

import static com.dravevel.android.ganzicoupon.TestSupport.messageDialogText;
import static com.dravevel.android.ganzicoupon.TestSupport.server;
import static com.dravevel.android.ganzicoupon.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.TextView;

import com.dtr.zxing.activity.CaptureActivity1;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import z.com.basic.SpFile;

@RunWith(RobolectricTestRunner.class)
public class ScanTest {

	/** An NV21 frame at the camera's preview size (Robolectric's 640x480) holding the text as a QR code. */
	static byte[] frame(String text) throws Exception {
		int w = 640, h = 480;
		// The code is encoded at the full frame size, so the writer scales its modules up to fill
		// 640x480.
		BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, w, h);
		// 640 * 480 * 3 / 2 = 460,800 bytes: 307,200 luminance bytes, then 153,600 interleaved
		// chroma bytes, which 128 leaves neutral.
		byte[] f = new byte[w * h * 3 / 2];
		java.util.Arrays.fill(f, (byte) 128);
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				// Dark modules become luminance 0 and light ones 255, giving the decoder full
				// contrast.
				f[y * w + x] = (byte) (m.get(x, y) ? 0 : 255);
			}
		}
		return f;
	}

	private CaptureActivity1 scanner() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		SpFile.putString("leaderId", "101");
		return Robolectric.buildActivity(CaptureActivity1.class).setup().get();
	}

	@Test
	public void seededTeamOpensItsDetails() throws Exception {
		CaptureActivity1 a = scanner();
		// The camera argument is null because the frame is the only input used.
		a.onPreviewFrame(frame("T20261212002"), null);
		// The lookup answers on another thread, so the test waits for the started activity.
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(DetailInfoActivity.class.getName(), next.getComponent().getClassName());
		// The scanner stays open under the details screen.
		assertFalse(a.isFinishing());
		DetailInfoActivity d = Robolectric.buildActivity(DetailInfoActivity.class, next).setup().get();
		assertEquals("青年旅行社", ((TextView) d.findViewById(R.id.tv_travel_name)).getText().toString());
		assertEquals("QN-1213", ((TextView) d.findViewById(R.id.tv_travel_num)).getText().toString());
	}

	@Test
	public void unknownTeamShowsTheServersMessageAndScanningGoesOn() throws Exception {
		CaptureActivity1 a = scanner();
		// Counted first, so only this scan's lookup ends the wait.
		int before = server().requests("getInfo.do").size();
		a.onPreviewFrame(frame("T-NO-SUCH-TEAM"), null);
		waitFor(() -> server().requests("getInfo.do").size() > before && messageDialogText() != null);
		assertEquals("没有找到该团队信息！", messageDialogText());
		// A failed lookup starts no activity.
		assertNull(shadowOf(a).getNextStartedActivity());
		// The same activity decodes the next frame.
		a.onPreviewFrame(frame("T20261212001"), null);
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		assertEquals(DetailInfoActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}
}

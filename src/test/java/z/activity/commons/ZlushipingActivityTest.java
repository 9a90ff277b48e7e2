/*
 * Drives Zlushiping_Activity's video recording under Robolectric's shadow MediaRecorder and
 * Camera, reaching the activity's private recorder, camera and time fields by reflection. The
 * first test follows a recording through start, an early stop that is ignored, and a later stop
 * that releases the recorder, stores the output path under two temp-map keys and finishes the
 * screen. The second checks that leaving the screen, by back press during a recording or after a
 * stop whose recorder throws, ends with both recorder and camera released once the lifecycle has
 * run to destroy.
 */
package z.activity.commons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.media.MediaRecorder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.util.ReflectionHelpers;

import z.com.dravevel.sample.zskuangjia.R;
import z.com.systemutils.InitMainApplication;

@RunWith(RobolectricTestRunner.class)
public class ZlushipingActivityTest {

	@Test
	public void recordThenStopKeepsTheVideosPath() throws InterruptedException {
		Zlushiping_Activity a = Robolectric.buildActivity(Zlushiping_Activity.class).setup().get();
		a.findViewById(R.id.z_kelu_start).performClick();
		ShadowMediaRecorder recorder = shadowOf((android.media.MediaRecorder) ReflectionHelpers.getField(a, "recorder"));
		assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
		// the recorder itself ends a recording at 10 s
		assertEquals(10 * 1000, recorder.getMaxDuration());
		String path = recorder.getOutputPath();
		// The path ends in a V directory with a numbered .3gp file name; the assertion message is
		// the path itself, so a mismatch shows it.
		assertTrue(path, path.matches(".*/V/video\\d+\\.3gp"));

		// a tap on stop within the first 2 s is ignored
		a.findViewById(R.id.z_kelu_stop).performClick();
		assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());

		// The test sleeps in real time, not on the looper, just past the 2 s in which stop is
		// ignored, and only then clicks stop again.
		Thread.sleep(2100);
		a.findViewById(R.id.z_kelu_stop).performClick();
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, recorder.getState());
		// Both temp-map keys hold the same finished path.
		assertEquals(path, InitMainApplication.getTmpMap("Z_VIDEO_KELU_NOW"));
		assertEquals(path, InitMainApplication.getTmpMap("Z_VIDEO_KELU_NOW_2"));
		assertTrue(a.isFinishing());
	}

	@Test
	public void leavingWhileRecordingOrAfterAFailedStopReleasesRecorderAndCamera() {
		// The same steps run twice, once leaving by back press and once through a stop that
		// throws.
		for (boolean failedStop : new boolean[] { false, true }) {
			ActivityController<Zlushiping_Activity> c = Robolectric.buildActivity(Zlushiping_Activity.class).setup();
			Zlushiping_Activity a = c.get();
			if (failedStop) {
				// as a device does after a very short recording
				ReflectionHelpers.setField(a, "recorder", new MediaRecorder() {
					@Override
					public void stop() {
						throw new RuntimeException("stop failed");
					}
				});
			}
			a.findViewById(R.id.z_kelu_start).performClick();
			// Recorder and camera are kept in locals before leaving, so the checks at the end look
			// at the objects this recording used.
			MediaRecorder recorder = ReflectionHelpers.getField(a, "recorder");
			Camera camera = ReflectionHelpers.getField(a, "camera");
			if (failedStop) {
				// With the private time set to 0 the stop click is acted on at once instead of
				// being ignored for 2 s as in the first test; its stop then throws, and the screen
				// still finishes.
				ReflectionHelpers.setField(a, "time", 0L);
				a.findViewById(R.id.z_kelu_stop).performClick();
			} else {
				a.onBackPressed();
			}
			assertTrue(a.isFinishing());
			// Release is checked only after pause, stop and destroy have been driven through the
			// controller, since finishing alone does not run those lifecycle calls here.
			c.pause().stop().destroy();
			assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(recorder).getState());
			assertTrue(shadowOf(camera).isReleased());
		}
	}
}

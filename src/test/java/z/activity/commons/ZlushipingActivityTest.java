package z.activity.commons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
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
		assertTrue(path, path.matches(".*/V/video\\d+\\.3gp"));

		// a tap on stop within the first 2 s is ignored
		a.findViewById(R.id.z_kelu_stop).performClick();
		assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());

		Thread.sleep(2100);
		a.findViewById(R.id.z_kelu_stop).performClick();
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, recorder.getState());
		assertEquals(path, InitMainApplication.getTmpMap("Z_VIDEO_KELU_NOW"));
		assertEquals(path, InitMainApplication.getTmpMap("Z_VIDEO_KELU_NOW_2"));
		assertTrue(a.isFinishing());
	}
}

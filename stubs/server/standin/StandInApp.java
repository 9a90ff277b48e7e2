/*
 * The host's part for tests and the start command: starts the stand-in server (once per JVM)
 * and points the app's server settings (and the address lookup's) at it before the app's own
 * IApplication starts; the device's external storage is mounted.
 * Robolectric uses it as the application (src/test/resources/robolectric.properties).
 */
package standin;

import android.os.Environment;

import com.dravevel.android.Config;
import com.dravevel.android.ganzicoupon.base.IApplication;
import com.dravevel.android.ganzicoupon.common.Constant;

import org.robolectric.shadows.ShadowEnvironment;

import z.com.systemutils.InitMainApplication;
import z.com.systemutils.Thread.Getpathbylnglat;

public class StandInApp extends IApplication {
	public static CouponServer server;

	@Override
	public void onCreate() {
		try {
			if (server == null) {
				server = new CouponServer();
				server.start();
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		// a device's storage is mounted: the app keeps its files, caches and crash log there
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Config.BASEURL = server.url() + "h_scenic/";
		Constant.UPLODEFILEURL = server.url() + "upload";
		// the older screens' (pzhcoupon) own server addresses
		com.dravevel.android.pzhcoupon.common.Constant.LOGINURL = Config.BASEURL + "login.do";
		com.dravevel.android.pzhcoupon.common.Constant.GETTEAMINFO = Config.BASEURL + "getInfo.do";
		com.dravevel.android.pzhcoupon.common.Constant.CONFIRMURL = Config.BASEURL + "confirm.do";
		Getpathbylnglat.PATHURL = server.url() + "api/getaddressbylngb";
		super.onCreate();
		InitMainApplication.getProperties().put("versionserver", server.url());
	}
}

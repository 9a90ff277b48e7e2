package z.com.basic;

import android.app.Activity;
import android.os.Bundle;

import z.com.systemutils.PhoneUtils;

/**
 * 页面跳转
 */
public class PageHelper {

	/**
	 * 打开 target 所属的 Activity 类，并带上参数 bundle
	 */
	public static void startActivity(Activity from, Activity target, Bundle bundle) {
		// Forwards to PhoneUtils.hrefActivity with 0 as its last argument.
		PhoneUtils.hrefActivity(from, target, bundle, 0);
	}
}

// Stand-in for Baidu Mobile Statistics (com.baidu.mobstat, a vendor jar no Maven registry serves):
// the app's screens report their resume/pause and bind their WebView here; this stand-in only logs.
package com.baidu.mobstat;

import android.content.Context;
import android.util.Log;
import android.webkit.WebView;

/**
 * 百度统计的替身：只记日志，不收集也不上传任何数据。
 */
public class StatService {
	private static final String TAG = "StatService";

	public static void onResume(Context context) {
		Log.d(TAG, "onResume " + context.getClass().getName());
	}

	public static void onPause(Context context) {
		Log.d(TAG, "onPause " + context.getClass().getName());
	}

	public static void bindJSInterface(Context context, WebView webView) {
		Log.d(TAG, "bindJSInterface " + context.getClass().getName());
	}
}

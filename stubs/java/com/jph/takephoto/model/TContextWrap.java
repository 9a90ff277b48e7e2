// Stand-in for TakePhoto's TContextWrap (com.jph.takephoto:takephoto_library, not served by any
// Maven registry): the Activity a permission check runs in.
package com.jph.takephoto.model;

import android.app.Activity;

/**
 * 包装发起请求的 Activity。
 */
public class TContextWrap {
	private final Activity activity;

	private TContextWrap(Activity activity) {
		this.activity = activity;
	}

	public static TContextWrap of(Activity activity) {
		return new TContextWrap(activity);
	}

	public Activity getActivity() {
		return activity;
	}
}

// Stand-in for TakePhoto's PermissionManager (com.jph.takephoto:takephoto_library, not served by any
// Maven registry): the runtime permissions a TakePhoto call needs, asked for and answered.
package com.jph.takephoto.permission;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.widget.Toast;

import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.model.InvokeParam;
import com.jph.takephoto.model.TContextWrap;
import com.jph.takephoto.model.TResult;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 拍照要相机权限（Android 9 及以下还要写存储权限）；从相册选图不需要权限。
 */
public class PermissionManager {
	private static final int REQUEST_CODE = 2000;

	public enum TPermissionType {
		GRANTED, DENIED, WAIT, NOT_NEED
	}

	/**
	 * 缺权限时向用户申请并返回 WAIT，结果到 onRequestPermissionsResult。
	 */
	public static TPermissionType checkPermission(TContextWrap contextWrap, Method method) {
		if (!"onPickFromCapture".equals(method.getName())) {
			return TPermissionType.NOT_NEED;
		}
		if (Build.VERSION.SDK_INT < 23) {
			return TPermissionType.GRANTED;
		}
		Activity activity = contextWrap.getActivity();
		List<String> missing = new ArrayList<>();
		if (activity.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			missing.add(Manifest.permission.CAMERA);
		}
		if (Build.VERSION.SDK_INT <= 28
				&& activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			missing.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		}
		if (missing.isEmpty()) {
			return TPermissionType.GRANTED;
		}
		activity.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
		return TPermissionType.WAIT;
	}

	/**
	 * 不是本类发起的申请时返回 NOT_NEED。
	 */
	public static TPermissionType onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (requestCode != REQUEST_CODE) {
			return TPermissionType.NOT_NEED;
		}
		if (grantResults == null || grantResults.length == 0) {
			return TPermissionType.DENIED;
		}
		for (int result : grantResults) {
			if (result != PackageManager.PERMISSION_GRANTED) {
				return TPermissionType.DENIED;
			}
		}
		return TPermissionType.GRANTED;
	}

	/**
	 * 授权后重新执行等待中的调用；被拒绝时提示并回调 takeFail。
	 */
	public static void handlePermissionsResult(Activity activity, TPermissionType type, InvokeParam invokeParam, TakePhoto.TakeResultListener listener) {
		if (invokeParam == null) {
			return;
		}
		if (TPermissionType.GRANTED.equals(type)) {
			try {
				invokeParam.getMethod().invoke(invokeParam.getProxy(), invokeParam.getArgs());
			} catch (Exception e) {
				listener.takeFail(TResult.of(null), "调用失败：" + e);
			}
		} else if (TPermissionType.DENIED.equals(type)) {
			String msg = "没有相机或存储权限，无法拍照";
			Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
			listener.takeFail(TResult.of(null), msg);
		}
	}
}

// Stand-in for TakePhoto (com.jph.takephoto:takephoto_library, not served by any Maven registry):
// the calls RegisterActivity makes to take a licence photo with the camera or pick one from the
// gallery; TakePhotoImpl does the work.
package com.jph.takephoto.app;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.model.TakePhotoOptions;

/**
 * 拍照 / 从相册选图，结果经 TakeResultListener 返回。
 */
public interface TakePhoto {

	/** 拍照，照片存到 outPutUri（file:// 路径） */
	void onPickFromCapture(Uri outPutUri);

	/** 从相册选一张图片 */
	void onPickFromGallery();

	/** 开启压缩：之后取到的图片按 config 压缩后返回 */
	void onEnableCompress(CompressConfig config, boolean showCompressDialog);

	void setTakePhotoOptions(TakePhotoOptions options);

	void onCreate(Bundle savedInstanceState);

	void onSaveInstanceState(Bundle outState);

	/** Activity 的 onActivityResult 须转到这里 */
	void onActivityResult(int requestCode, int resultCode, Intent data);

	interface TakeResultListener {
		void takeSuccess(TResult result);

		void takeFail(TResult result, String msg);

		void takeCancel();
	}
}

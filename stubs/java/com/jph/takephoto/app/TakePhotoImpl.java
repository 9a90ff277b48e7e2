// Stand-in for TakePhoto's TakePhotoImpl (com.jph.takephoto:takephoto_library, not served by any
// Maven registry): starts the camera or the gallery through Android intents and turns their result
// into a compressed JPEG file handed to the TakeResultListener.
package com.jph.takephoto.app;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.model.TakePhotoOptions;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 拍照 / 选图的实现。压缩在 onActivityResult 里同步完成（不显示进度框），
 * 压缩后的文件路径即 TImage.getCompressPath()；没有开启压缩时返回原图路径。
 */
public class TakePhotoImpl implements TakePhoto {
	private static final int REQUEST_CAPTURE = 1001;
	private static final int REQUEST_GALLERY = 1002;

	private final Activity activity;
	private final TakeResultListener listener;
	private CompressConfig compressConfig;
	private TakePhotoOptions options;
	/** 拍照输出文件，跨 Activity 重建保存 */
	private Uri outPutUri;

	public TakePhotoImpl(Activity activity, TakeResultListener listener) {
		this.activity = activity;
		this.listener = listener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			outPutUri = savedInstanceState.getParcelable("outPutUri");
			compressConfig = (CompressConfig) savedInstanceState.getSerializable("compressConfig");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putParcelable("outPutUri", outPutUri);
		outState.putSerializable("compressConfig", compressConfig);
	}

	@Override
	public void onEnableCompress(CompressConfig config, boolean showCompressDialog) {
		compressConfig = config;
	}

	@Override
	public void setTakePhotoOptions(TakePhotoOptions options) {
		// Only withOwnGallery is read from the options, so other settings such as image rotation
		// correction have no effect here. TakePhoto itself applies them.
		this.options = options;
	}

	@Override
	public void onPickFromCapture(Uri outPutUri) {
		this.outPutUri = outPutUri;
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, outPutUri);
		// 自己给出 ClipData 和读写授权，系统就不再把 file:// 改成 MediaStore 的 content:// 地址
		intent.setClipData(ClipData.newRawUri("", outPutUri));
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		start(intent, REQUEST_CAPTURE);
	}

	/**
	 * 没有自带相册：withOwnGallery 时用相册应用（ACTION_PICK），否则用系统的文件选择（GET_CONTENT）。
	 */
	@Override
	public void onPickFromGallery() {
		Intent intent;
		if (options != null && options.isWithOwnGallery()) {
			intent = new Intent(Intent.ACTION_PICK);
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		} else {
			intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			intent.addCategory(Intent.CATEGORY_OPENABLE);
		}
		start(intent, REQUEST_GALLERY);
	}

	private void start(Intent intent, int requestCode) {
		try {
			activity.startActivityForResult(intent, requestCode);
		} catch (ActivityNotFoundException e) {
			listener.takeFail(TResult.of(null), "没有找到可用的相机或相册");
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != REQUEST_CAPTURE && requestCode != REQUEST_GALLERY) {
			return;
		}
		if (resultCode != Activity.RESULT_OK) {
			listener.takeCancel();
			return;
		}
		Uri uri = requestCode == REQUEST_CAPTURE ? outPutUri : (data == null ? null : data.getData());
		if (uri == null) {
			listener.takeFail(TResult.of(null), "没有取到图片");
			return;
		}
		File raw;
		try {
			// 拍照的输出文件是本应用的；相册里的图先复制一份，原图不动
			raw = requestCode == REQUEST_CAPTURE ? new File(uri.getPath()) : copyToCache(uri);
			if (!raw.isFile() || raw.length() == 0) {
				listener.takeFail(TResult.of(null), "没有取到图片");
				return;
			}
		} catch (IOException e) {
			listener.takeFail(TResult.of(null), "图片读取失败：" + e.getMessage());
			return;
		}
		if (compressConfig == null) {
			listener.takeSuccess(TResult.of(new TImage(raw.getPath())));
			return;
		}
		try {
			listener.takeSuccess(TResult.of(new TImage(compress(raw).getPath())));
		} catch (IOException e) {
			listener.takeFail(TResult.of(new TImage(raw.getPath())), "图片压缩失败：" + e.getMessage());
		}
	}

	private File copyToCache(Uri uri) throws IOException {
		File dir = activity.getExternalCacheDir() != null ? activity.getExternalCacheDir() : activity.getCacheDir();
		File file = new File(dir, "takephoto_" + System.currentTimeMillis() + ".jpg");
		InputStream in = activity.getContentResolver().openInputStream(uri);
		if (in == null) {
			throw new IOException(uri.toString());
		}
		try (InputStream is = in; OutputStream out = new FileOutputStream(file)) {
			byte[] buf = new byte[8192];
			int n;
			while ((n = is.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
		}
		return file;
	}

	/**
	 * 长边缩到 maxPixel 以内，再降低 JPEG 质量直到不超过 maxSize 字节（质量最低 10）。
	 * 保留原图时写到原图旁边的 *_compress.jpg，否则覆盖原图。
	 */
	private File compress(File raw) throws IOException {
		int maxPixel = compressConfig.getMaxPixel();
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(raw.getPath(), bounds);
		if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
			throw new IOException("不是图片文件");
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		int longest = Math.max(bounds.outWidth, bounds.outHeight);
		int sample = 1;
		while (longest / (sample * 2) >= maxPixel) {
			sample *= 2;
		}
		opts.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(raw.getPath(), opts);
		if (bitmap == null) {
			throw new IOException("图片解码失败");
		}
		float scale = (float) maxPixel / Math.max(bitmap.getWidth(), bitmap.getHeight());
		if (scale < 1) {
			Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
					Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
			bitmap.recycle();
			bitmap = scaled;
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		int quality = 90;
		do {
			bytes.reset();
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
			quality -= 10;
		} while (bytes.size() > compressConfig.getMaxSize() && quality >= 10);
		bitmap.recycle();
		File target = raw;
		if (compressConfig.isEnableReserveRaw()) {
			String name = raw.getName();
			int dot = name.lastIndexOf('.');
			target = new File(raw.getParentFile(), (dot > 0 ? name.substring(0, dot) : name) + "_compress.jpg");
		}
		try (OutputStream out = new FileOutputStream(target)) {
			bytes.writeTo(out);
		}
		return target;
	}
}

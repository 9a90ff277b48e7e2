/*
 * Static helpers used across the framework: null checks, debug output, stable ids and names from
 * strings, files and the picture cache folder, form POST requests, and bitmap decoding, rounding
 * and compressing. getFileformpathandsave chains getBitmapbyFilePathgood, createFile and JPEG
 * compression into the shared TEMPFILECUT file. The cache path is built from InitMainApplication
 * properties.
 */
package z.com.systemutils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.provider.Settings;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ByteArrayOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicInteger;

import z.com.basic.MD5Encrypt;
import z.com.dravevel.sample.zskuangjia.R;
import z.com.systemutils.Thread.SetImage;

/**
 * 框架的静态工具：判空、调试输出、文件与缓存目录、表单POST（所有服务器请求都走这里）、图片解码与圆角。
 */
public final class HelpUtils {

	/**
	 * Shared counter behind getIntOnlyOne; it starts at 0, so the first value returned is 1.
	 */
	private static final AtomicInteger ONLYONE = new AtomicInteger(0);

	private HelpUtils() {
	}

	/**
	 * 是否有值：null、空白文字和 "null" 为 false，其它（包括数字0）为 true。
	 */
	public static boolean isnotNull(Object o) {
		if (o == null) {
			return false;
		}
		String s = o.toString().trim();
		// Example: the number 0 gives "0", which is true; "  " and the text "null" are false.
		return !s.equals("") && !s.equals("null");
	}

	/**
	 * 调试输出（只在 projecttype=development 时打印）
	 */
	public static void p(String str) {
		SysUtils.p(str);
	}

	/**
	 * 字符串转成稳定的非负整数（通知id、PendingIntent请求码）
	 */
	public static int getSfromI(String s) {
		// Clearing the sign bit keeps the result non-negative; equal strings give equal numbers,
		// but different strings can collide.
		return s == null ? 0 : (s.hashCode() & 0x7fffffff);
	}

	/**
	 * 字符串转成可作文件名的稳定字符串（UTF-8 的 MD5，32位小写十六进制）
	 */
	public static String getSfromS(String s) {
		// "" + s makes a null argument hash as the text "null".
		return MD5Encrypt.MD5LowerEncode("" + s);
	}

	/**
	 * 参数按键排序拼成 "k=v&k2=v2"（值不编码）；withquestion 为 true 时前面加 "?"，可直接接在地址后面看。
	 * map 为 null 或为空时返回 ""。
	 */
	public static String getStringfromMap(Map<String, String> map, boolean withquestion) {
		if (map == null || map.isEmpty()) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		// Copying into a TreeMap sorts by key, so order is stable: {b=2, a=1} gives "a=1&b=2", or
		// "?a=1&b=2" with withquestion.
		for (Map.Entry<String, String> entry : new TreeMap<String, String>(map).entrySet()) {
			if (sb.length() > 0) {
				sb.append("&");
			}
			sb.append(entry.getKey()).append("=").append(entry.getValue());
		}
		return (withquestion ? "?" : "") + sb.toString();
	}

	/**
	 * 目录不存在就创建
	 */
	public static void isFilemak(String dir) {
		File file = new File(dir);
		if (!file.exists()) {
			file.mkdirs();
		}
	}

	/**
	 * 创建文件（连同上级目录），已存在则直接返回
	 */
	public static File createFile(String path) throws IOException {
		File file = new File(path);
		File parent = file.getParentFile();
		// The parent is null when the path has no folder part, so nothing is created for it.
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		if (!file.exists()) {
			file.createNewFile();
		}
		return file;
	}

	public static boolean isFileExist(String path) {
		return path != null && new File(path).exists();
	}

	/**
	 * 表单方式（application/x-www-form-urlencoded，UTF-8）POST，返回服务器的内容。
	 * 非 2xx 的应答和网络错误都抛出异常。
	 */
	public static String postHttpUrlConnection(String url, Map<String, String> params) throws Exception {
		StringBuilder body = new StringBuilder();
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (body.length() > 0) {
					body.append("&");
				}
				// Unlike getStringfromMap, keys and values are URL-encoded and keep the map's own
				// order; a null value is sent as an empty value.
				body.append(URLEncoder.encode("" + entry.getKey(), "UTF-8")).append("=")
						.append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
			}
		}
		// The body is encoded once so its byte length can be given to setFixedLengthStreamingMode
		// below.
		byte[] data = body.toString().getBytes("UTF-8");
		HttpURLConnection conn = (HttpURLConnection) new URL(url.trim()).openConnection();
		try {
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			// Fixed-length mode sends Content-Length up front and streams the body without
			// buffering it all in the connection.
			conn.setFixedLengthStreamingMode(data.length);
			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			out.write(data);
			out.flush();
			out.close();
			// For statuses of 400 and above getInputStream throws, and the exception reaches the
			// caller.
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = is.read(buffer)) != -1) {
				bos.write(buffer, 0, len);
			}
			is.close();
			// The response is decoded as UTF-8 whatever charset the server declares.
			return new String(bos.toByteArray(), "UTF-8");
		} finally {
			// The connection is closed on both success and failure.
			conn.disconnect();
		}
	}

	/**
	 * 把流写入文件，写完（或出错）后两个流都关闭
	 */
	public static void downLoadImageOrfile(File file, InputStream is) {
		SetImage.downLoadImageOrfile(file, is);
	}

	public static void deleteFile(String path) {
		SysUtils.deleteFile(path);
	}

	/**
	 * 图片缓存目录，与 SetImage.getpathByurl 的目录相同：<sd>/<projectnamee>/<cachefilepath>
	 */
	public static String getcacheDirect() {
		String localPath = SysUtils.getSDPath();
		String proname = "default";
		String fileorpicname = "pictmp";
		try {
			// Each default stays only if the lookup throws before reaching it; a lookup that
			// succeeds replaces it.
			proname = InitMainApplication.getProperties().get("projectnamee");
			fileorpicname = InitMainApplication.getProperties().get("cachefilepath");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return localPath + File.separator + proname + File.separator + fileorpicname;
	}

	/**
	 * 圆角图片，round 为圆角半径（像素）
	 */
	public static Bitmap toRoundBitmap(Bitmap bitmap, int round) {
		if (bitmap == null) {
			return null;
		}
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		// The rounded rectangle is drawn first as a mask; SRC_IN then keeps bitmap pixels only
		// where the mask is opaque, cutting off the corners.
		canvas.drawRoundRect(new RectF(rect), round, round, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	/**
	 * 按宽高缩小采样解码（内存不足时的退路）
	 */
	public static Bitmap getBitmapbyFilePathgood(String path, int w, int h) throws FileNotFoundException {
		if (!isFileExist(path)) {
			throw new FileNotFoundException(path);
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		// With inJustDecodeBounds only the width and height are read, and no pixels are allocated.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		if (w > 0 && h > 0) {
			// Example: a 4000x3000 image with w 1080 and h 1920: 4000/2 = 2000 >= 1080 gives
			// sample 2; then 4000/4 = 1000 and 3000/4 = 750 are both below their targets, so the
			// image is decoded at about 2000x1500. A w or h of 0 or less keeps sample 1.
			while (options.outWidth / (sample * 2) >= w || options.outHeight / (sample * 2) >= h) {
				sample *= 2;
			}
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * 解码图片文件，失败时为 null
	 */
	public static Bitmap getBitmapbyFilePath(String path) {
		return BitmapFactory.decodeFile(path);
	}

	/**
	 * 打开系统的网络设置
	 */
	public static void skipToSetting(Activity activity) {
		activity.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
	}

	/**
	 * 菜单代码 "1".."5" 对应 z_right_menu01..05，其它用 01
	 */
	public static int getWhichDrabletymenuid(String oneChar) {
		// "" + oneChar maps null to "null", which falls to the default; "1" also takes the
		// default.
		switch (("" + oneChar).trim()) {
			case "2":
				return R.drawable.z_right_menu02;
			case "3":
				return R.drawable.z_right_menu03;
			case "4":
				return R.drawable.z_right_menu04;
			case "5":
				return R.drawable.z_right_menu05;
			default:
				return R.drawable.z_right_menu01;
		}
	}

	/**
	 * 进程内每次调用都不同的数（1,2,3...）
	 */
	public static int getIntOnlyOne() {
		// incrementAndGet is atomic, so concurrent callers never get the same value until the int
		// wraps.
		return ONLYONE.incrementAndGet();
	}

	/**
	 * 竖排文字：字与字之间加换行
	 */
	public static String str2Vertical(String str) {
		if (str == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		// Example: "ab" becomes "a\nb"; an empty string stays empty.
		for (int i = 0; i < str.length(); i++) {
			if (i > 0) {
				sb.append("\n");
			}
			sb.append(str.charAt(i));
		}
		return sb.toString();
	}

	/**
	 * 选中的图片压缩（按屏幕大小采样，JPEG 80）存入 InitMainApplication.TEMPFILECUT 后返回该文件；
	 * 做不到时返回原图文件。
	 */
	public static File getFileformpathandsave(String imgPath) {
		File source = new File(imgPath);
		try {
			// Every call writes to the same TEMPFILECUT file, so a later call overwrites the
			// previous result.
			File target = InitMainApplication.TEMPFILECUT;
			if (target == null) {
				return source;
			}
			// Sampling to the screen size keeps the decoded bitmap small before it is re-encoded.
			Bitmap bm = getBitmapbyFilePathgood(imgPath, SysUtils.getScreenWidth(), SysUtils.getScreenHeight());
			if (bm == null) {
				return source;
			}
			createFile(target.getAbsolutePath());
			FileOutputStream fos = new FileOutputStream(target);
			try {
				// JPEG quality 80 of 100; any alpha channel is lost in JPEG.
				bm.compress(Bitmap.CompressFormat.JPEG, 80, fos);
				fos.flush();
			} finally {
				fos.close();
			}
			return target;
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure while decoding or writing falls back to the original file.
			return source;
		}
	}
}

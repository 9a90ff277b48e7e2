/*
 * Forwards error and warning messages to android.util.Log under one fixed tag.
 */
package z.com.basic;

/**
 * 日志：android.util.Log 的单参数包装，固定标签。消息可为 null（原样打印 "null"）。
 */
public class Log {
	private static final String TAG = "zskuangjia";

	public static void e(String msg) {
		android.util.Log.e(TAG, String.valueOf(msg));
	}

	public static void w(String msg) {
		android.util.Log.w(TAG, String.valueOf(msg));
	}
}

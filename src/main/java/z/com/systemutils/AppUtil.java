/*
 * Static helpers that read the current package's version name, version code and icon through
 * PackageManager, and ask ActivityManager about running services and the top activity of the front
 * task.
 */
package z.com.systemutils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import java.util.List;

/**
 * 与app相关的工具类
 * 
 */
public class AppUtil {

	/**
	 * A failed package lookup is not caught here; the checked exception goes to the caller.
	 */
	public static String getVersionName(Context _context) throws Exception {
		// getPackageName()是当前应用的包名
		PackageManager packageManager = _context.getPackageManager();
		PackageInfo packInfo = packageManager.getPackageInfo(_context.getPackageName(), 0);
		return packInfo.versionName;
	}

	public static int getVersionCode(Context _context) throws Exception {
		// getPackageName()是当前应用的包名
		PackageManager packageManager = _context.getPackageManager();
		PackageInfo packInfo = packageManager.getPackageInfo(_context.getPackageName(), 0);
		return packInfo.versionCode;
	}

	/**
	 * Checks running services, not activities: true as soon as any service's process name contains
	 * packageName.
	 */
	public static boolean isAppRunning(Context _context, String packageName) {
		ActivityManager activityManager = (ActivityManager) _context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> serviceList = activityManager
				.getRunningServices(Integer.MAX_VALUE);
		if (!(serviceList.size() > 0)) {
			return false;
		}
		for (int i = 0; i < serviceList.size(); i++) {
			String processName = serviceList.get(i).process;
			// Substring match, so a packageName of "com.a" also matches a process named "com.ab".
			if (processName.indexOf(packageName) != -1) {
				return true;
			}
		}
		return false;
	}

	public static String getRunningActivityName(Context _context) {
		ActivityManager activityManager = (ActivityManager) _context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Asks for at most one task; if the list is empty, get(0) throws.
		return activityManager.getRunningTasks(1).get(0).topActivity.getClassName();
	}

	/**
	 * 获取应用程序图标
	 * 
	 * @param context
	 *            应用程序上下文
	 * @return 该应用程序的图标
	 */
	public static Drawable getAppIcon(final Context context) {
		try {
			PackageManager pm = context.getPackageManager(); // 获得PackageManager对象
			return pm.getApplicationIcon(context.getPackageName());
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			// Turns the checked lookup failure into an unchecked exception so callers need no try
			// block.
			throw new RuntimeException("获取程序图标出错");
		}
	}

}

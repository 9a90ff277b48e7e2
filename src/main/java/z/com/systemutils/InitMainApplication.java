/*
 * Application subclass whose onCreate runs the process-wide setup and keeps the results in static
 * fields that other classes read through static getters. initfunc first creates the scratch maps
 * and activity list. It then loads assets/sets.properties into propertiesmap, opens a SQLite
 * database with three tables named after the projectnamee property, checks connectivity, loads the
 * default bitmap and prepares a temp file under the SD path. onCreate then stores the version
 * name, opens SharedPreferences named after the same property and runs the SysUtils setup steps,
 * so reads of tmpMap, STATICMAP and the properties depend on this order.
 */
package z.com.systemutils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.webkit.WebView;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import z.com.basic.ErrorLog;
import z.com.basic.Log;
import z.com.dravevel.sample.zskuangjia.R;
import z.com.systemutils.Thread.SocketClient;

public class InitMainApplication extends Application {
	private static String localVersion = "nil";
	private static String versionappid;
	private static int defaultofpic = 0;
	private static Map<String, String> propertiesmap;
	private static Context selfcontext = null;
	private static SQLiteDatabase db = null;
	/**
	 * Stays true until a connectivity check finds neither a Wi-Fi nor a mobile connection.
	 */
	private static boolean haveNet = true;
	public static SocketClient socketclient = null;
	public static String nowactivity = "";
	public static Context RUNNINGContext = null;
	public static List<Activity> allACTIVITY = null;
	 public static boolean ISREGISTSOCKETBOARD=false;
	 public static WebView UPWebView=null;
	 public static WebView NOWWebView=null;
	 public static WebView WAPWEBView=null;
	 private static int loading3color=-16252281;
	private static  Bitmap defaultbitmap;
	public static File TEMPFILECUT=null;
	public static long STARTTIME=0;
	public static SharedPreferences SHAREPreferences;
	private static Map<String, Object> tmpMap = null;
	public static Map<String, Object> STATICMAP = null;
	/**
	 * Needs initfunc to have created tmpMap first. The key is stored untrimmed while getTmpMap
	 * trims on lookup, so only keys without surrounding spaces can be read back.
	 */
	public static void setTmpMap(String key, Object obj) {
		tmpMap.put(key, obj);
	}

	/**
	 * One-shot read: a found value is returned and removed, so a second call with the same key
	 * gives null. A key mapped to null is treated as absent.
	 */
	public static Object getTmpMap(String key) {
		Object obj = null;
		if (tmpMap.get(key.trim()) != null) {
			obj = tmpMap.get(key.trim());
			tmpMap.remove(key.trim());
		}
		return obj;
	}
	public static Context getContext() {
		return selfcontext;
	}

	public static String getLocationversion() {
		return localVersion;
	}

	public static void setVersionappid(String Versionappid) {
		versionappid = Versionappid;

	}

	public static String getVersionappid() {
		return versionappid;
	}

	public static int getDefaultofpic() {
		return defaultofpic;
	}
	public static void setDefaultofpic(int value) {
		 defaultofpic=value;
	}
	public static SQLiteDatabase getDB() {
		return db;
	}
	public static int getLoading3color() {
		return loading3color;
	}

	public static void setLoading3color(int color) {
		InitMainApplication.loading3color = color;
	}


	public static SocketClient getSocketclient() {
		return socketclient;
	}

	public static boolean gethaveNet() {
		return haveNet;
	}

	public static Map<String, String> getProperties() {
		return propertiesmap;
	}


	public static Bitmap getDefaultbitmap() {
		return defaultbitmap;
	}
	public static void  setDefaultbitmap(Bitmap b) {
		InitMainApplication.defaultbitmap=b;
	}
	public static String getNowclass() {
		return nowactivity;
	}

	static {
		// Created at class load rather than in initfunc, so getProperties returns an empty map,
		// not null, before the properties file is read.
		propertiesmap = new HashMap<String, String>();
	}

	/**
	 * Fields assigned before the try exist even when a later step fails. Inside the try, the first
	 * exception skips every remaining step: a missing projectnamee property throws at the trim
	 * below and leaves db null and TEMPFILECUT unset.
	 */
	public static void initfunc(Context context) {
		selfcontext = context;
		RUNNINGContext = selfcontext;
		tmpMap = new HashMap<String, Object>();
		STATICMAP = new HashMap<String, Object>();
		// Starts the exit flag as false; nothing in this class changes it.
		STATICMAP.put("Z_EXIT_Z_THIS_APPLICATION",false);
		allACTIVITY =new ArrayList<Activity>();
		try {
			inintProperties();
			// 创建数据库表
			String creatsharetable = "CREATE TABLE SHAREDATAALL("
					+ "id INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "contexttext varchar(2000)," + "stime varchar(20)" + ")";
			String creatsocketdatatable = "CREATE TABLE SOCKETDATAS("
					+ "id INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "senddata varchar(2000)," + "sendtime varchar(20)" + ")";
			String[] tables = new String[] {
					"CREATE TABLE CACHES("
							+ "id INTEGER PRIMARY KEY AUTOINCREMENT,"
							+ "ckey varchar(50000)," + "curl varchar(1000),"
							+ "ctime varchar(20)" + ")", creatsharetable,
					creatsocketdatatable };
			// The database file is named from the property, e.g. projectnamee=demo gives demo.db.
			String base = propertiesmap.get("projectnamee").trim();
			db = SysUtils.dbcreate(context, base + ".db", tables);
			System.out.println("数据库和表初始化成功");
			  // Stores the check result whichever way it comes out, so haveNet can become true
			  // again here.
			  haveNet=gethaveNet(context); 
			  defaultbitmap = PhoneUtils.readBitMap(context,R.drawable.z_defaultpic);
			  initAll();
		} catch (Exception e) {

			Log.e("初始化未能全部完成!");
			e.printStackTrace();
		}
	}
	@SuppressLint("NewApi")
	public static void inintProperties() throws IOException {
			Properties prop = new Properties();
			InputStream in = InitMainApplication.class
					.getResourceAsStream("/assets/sets.properties");
			BufferedReader bf = new BufferedReader(new InputStreamReader(in));
			prop.load(bf);
			Iterator<Map.Entry<Object, Object>> it = prop.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<Object, Object> entry = it.next();
				Object key = entry.getKey();
				Object value = entry.getValue();
				// Encodes the value to UTF-8 bytes and decodes them with the platform default
				// charset; the text is unchanged where that default is UTF-8, as on Android.
				String value1 = new String(value.toString().getBytes("utf-8"));
				propertiesmap.put(key.toString().trim(), value1.trim());
			}


	}

	/**
	 * A missing projectnamee makes both the folder path and the file path contain the text null,
	 * because string concatenation turns a null into that word.
	 */
	public static void initAll() throws IOException {
		String projectname = getProperties().get("projectnamee");
		HelpUtils.isFilemak(SysUtils.getSDPath() + File.separator + projectname);
		String filepathname = SysUtils.getSDPath() + File.separator
				+ projectname + File.separator + "cutephoto.jpg";
		TEMPFILECUT = HelpUtils.createFile(filepathname);
	}

	/**
	 * Returns an empty string when the key is absent, its value is null or the key itself is null,
	 * because the resulting NullPointerException is caught.
	 */
	public static String getValbyKey(String key) {
		String value = "";
		try {
			if (propertiesmap != null) {
				value = propertiesmap.get(key.trim()).trim();
			}
		} catch (Exception e) {
		}
		return value;
	}

	public static void setNetBroad() {

		haveNet = gethaveNet(selfcontext);

	}

	/**
	 * Returns true if either the Wi-Fi or the mobile network is CONNECTED; no other network type
	 * is checked. On failure it also sets the static haveNet to false, but it never sets it to
	 * true, so callers that want the field updated assign the return value, as setNetBroad and
	 * initfunc do.
	 */
	public static boolean gethaveNet(Context context) {
		boolean success = false;
		ConnectivityManager connManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// a device without Wi-Fi or without a mobile radio has no NetworkInfo of that type
		NetworkInfo info = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo.State state = info != null ? info.getState() : null;
		if (NetworkInfo.State.CONNECTED == state) {
			success = true;
		}
		info = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		state = info != null ? info.getState() : null;
		if (NetworkInfo.State.CONNECTED == state) {
			success = true;
		}
		// Exceptions from the two message calls are swallowed, so they cannot change the returned
		// result.
		try {
			if (!success) {

				haveNet = false;
				HelpUtils.p("您的网络连接已中断");
			} else {
				Log.e("您的网络连接成功");
			}
		} catch (Exception e) {
		}
		return success;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		CrashHandler catchHandler = CrashHandler.getInstance();  
		catchHandler.init(getApplicationContext());  
		initfunc(getApplicationContext());
		selfcontext = getApplicationContext();
		nowactivity = "z.com.systemutils.BaseActivity";
		try {
			PackageInfo packageInfo = getApplicationContext()
					.getPackageManager()
					.getPackageInfo(getPackageName(), 0);
			// If the package lookup fails, localVersion keeps its initial value nil.
			localVersion = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		defaultofpic = R.drawable.logo;
		// If the properties failed to load, concatenation appends the text null, so a preferences
		// file name is still formed.
		SHAREPreferences=getSharedPreferences("SHAREPREFERENCESOFXMLFILE"+getProperties().get("projectnamee"), Context.MODE_PRIVATE);
		// Applies only to the thread running onCreate; Java consults a thread's own handler before
		// the default one.
		Thread.currentThread().setUncaughtExceptionHandler(new ErrorLog());
		SysUtils.initSettingSystem();
		SysUtils.initSettingServerPath();
		Log.e("初始化完全成功!");
		

	}

	public void onLowMemory() {
		super.onLowMemory();
	}

	public void onTerminate() {
		super.onTerminate();
	}

	/**
	 * Uses selfcontext, so it needs onCreate or initfunc to have run first.
	 */
	public static void startServers(Intent intent) {
		selfcontext.startService(intent);
	}

}

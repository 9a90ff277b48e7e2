/*
 * Holds app-wide static state built at startup: settings from /assets/sets.properties, a SQLite
 * database with a CACHES table, a network flag and a default bitmap. The database is named after
 * the "projectnamee" setting, so initfunc loads the properties first. Until initfunc has run, the
 * getters return only their initial values. setNetBroad checks the network again using the context
 * that initfunc saved.
 */
package z.com.systemutils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import z.com.basic.Log;

/**
 * 把程序初初，重要数据提到最前
 */
public class InitMain {
	private static SQLiteDatabase db = null;
	private static Context selfcontext = null;
	/**
	 * Starts as true until initfunc or setNetBroad checks the network.
	 */
	private static boolean haveNet = true;
	private static Bitmap defaultbitmap;
	private static Map<String, String> propertiesmap = new HashMap<String, String>();
	
	public static SQLiteDatabase getDB() {
		return db;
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

	public static void initfunc(Context context, int rpicid) {
		selfcontext = context;
		// A failure at any step stops the later ones. For example, if the properties fail to load,
		// db stays null and haveNet stays true, but initothers still runs.
		try {
			// 读取配置并初始化数据库
			inintProperties();
			db = SysUtils.dbcreate(context, propertiesmap.get("projectnamee").trim()+".db", new String[] { "CREATE TABLE CACHES(id INTEGER PRIMARY KEY AUTOINCREMENT,ckey varchar(500),ctime varchar(20))" });
			System.out.println("数据库和表初始化成功");
			haveNet = gethaveNet(context);
			defaultbitmap = PhoneUtils.readBitMap(context, rpicid);
		} catch (Exception e) {
			System.out.println("数据库和表初始化失败");
			e.printStackTrace();
		}
		initothers();
	}
	
	public static void inintProperties() throws IOException{
		Properties prop = new Properties();
		InputStream in = InitMain.class.getResourceAsStream("/assets/sets.properties");
		prop.load(in);
		Iterator<Map.Entry<Object, Object>> it = prop.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<Object, Object> entry = it.next();
			Object key = entry.getKey();
			Object value = entry.getValue();
			// The value is encoded as UTF-8 and decoded again with the platform default charset.
			String value1 = new String(value.toString().getBytes("utf-8"));
			System.out.println(key + ":" + value1);
			// Keys and values are trimmed before storing, and a second call overwrites entries
			// with the same key in the shared map.
			propertiesmap.put(key.toString().trim(), value1.trim());
		}
	}

	/**
	 * 通过键值获取
	 * @param key
	 * @return
	 */
	public static String getValbyKey(String key){
		String value = "";
		if(propertiesmap!=null){
			 // The key is trimmed before lookup, to match how inintProperties stored it.
			 value = propertiesmap.get(key.trim()).trim();
		}
		return value;
	}
	/**
	 * 这里可以做其他数据初始化
	 */
	public static void initothers() {
	}

	/**
	 * 网络监听函数
	 */
	public static void setNetBroad() {
		// Depends on initfunc having stored selfcontext first.
		haveNet = gethaveNet(selfcontext);
	}

	/**
	 * 判断网络状态
	 */
	public static boolean gethaveNet(Context context) {
		// The result is true if either Wi-Fi or mobile data is CONNECTED. Only the false case
		// writes haveNet here; the true case reaches it through the callers that assign the
		// returned value.
		boolean success = false;
		ConnectivityManager connManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifiInfo = connManager.getNetworkInfo(
				ConnectivityManager.TYPE_WIFI);
		if (wifiInfo != null && NetworkInfo.State.CONNECTED == wifiInfo.getState()) { // 判断wifi是否已连接
			success = true;
		}
		NetworkInfo mobileInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if (mobileInfo != null && NetworkInfo.State.CONNECTED == mobileInfo.getState()) { // 判断gprs网是否已连接
			success = true;
		}
		if (!success) {
			haveNet = false;
			Log.e("您的网络连接已中断");
		} else {
			Log.e("您的网络连接成功");
		}
		return success;
	}

}

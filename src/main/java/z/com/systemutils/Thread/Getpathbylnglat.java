/*
 * Turns a "lng,lat" pair into a street address by calling the reverse-geocoding service at PATHURL
 * through AsynPost, then passes formatted_address to a returnpath callback.
 */
package z.com.systemutils.Thread;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**根据经纬度获取地址的类
 * */
public class Getpathbylnglat {
	/** 逆地理编码服务的地址（运行环境可把它指向别的服务器） */
	public static String PATHURL = "http://lbs.juhe.cn/api/getaddressbylngb";

	/**
	 * The number with the larger absolute value is sent as lngx, so "31.2,121.5" becomes
	 * lngx=121.5&lngy=31.2. Input with no comma, or with values that are not numbers, throws here
	 * before any request is made.
	 */
	public static void get(String lnglat, final returnpath rpth) {
		Map<String, String> paramsmap = new HashMap<>();
		float x = Float.parseFloat(lnglat.split(",")[0]);
		float y = Float.parseFloat(lnglat.split(",")[1]);
		String xdata;
		String ydata;
		if (Math.abs(x) > Math.abs(y)) {
			xdata= lnglat.split(",")[0];
			ydata=lnglat.split(",")[1];
		}else
		{
			xdata= lnglat.split(",")[1];
			ydata=lnglat.split(",")[0];
		}
		new AsynPost(PATHURL + "?lngx=" + xdata
				+ "&lngy=" + ydata, paramsmap, 0L, new CompleteFuncData() {
			@Override
			public void success(String result) {
				try {
					// Reads row.result.formatted_address. A missing key or bad JSON is only
					// printed, and rpth is not called.
					JSONObject objroot = new JSONObject(result);
					JSONObject objrow = objroot.getJSONObject("row");
					JSONObject objresult = objrow.getJSONObject("result");
					String path = ""+objresult.get("formatted_address");
					rpth.success(path);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}).execute();
	}

	public interface returnpath {
		/**
		 * get ignores the returned String.
		 */
		public String success(String address);
	}

}

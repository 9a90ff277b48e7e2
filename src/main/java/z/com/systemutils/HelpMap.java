package z.com.systemutils;

import com.dravevel.android.pzhcoupon.common.HelpMaps;

/**
 * 位置工具：最近一次定位的坐标（定位成功时存入 STATICMAP 的 MAP_LAST_OF_LAT / MAP_LAST_OF_LNG）。
 */
public class HelpMap {

	/**
	 * "纬度,经度"，还没有定位过时为 "0.0,0.0"
	 */
	public static String getlnglatOnetime() {
		// Latitude comes first, the reverse of the method name.
		return HelpMaps.getLastlatlng();
	}
}

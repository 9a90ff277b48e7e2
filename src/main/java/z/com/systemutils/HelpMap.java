package z.com.systemutils;

/**
 * 位置工具：最近一次定位的坐标（定位成功时存入 STATICMAP 的 MAP_LAST_OF_LAT / MAP_LAST_OF_LNG）。
 */
public class HelpMap {

	/**
	 * "纬度,经度"，还没有定位过时为 "0.0,0.0"
	 */
	public static String getlnglatOnetime() {
		Object lat = InitMainApplication.STATICMAP.get("MAP_LAST_OF_LAT");
		Object lng = InitMainApplication.STATICMAP.get("MAP_LAST_OF_LNG");
		if (lat == null || lng == null) {
			return "0.0,0.0";
		}
		return lat + "," + lng;
	}
}

// Stand-in for the AMap location SDK's AMapLocationListener (com.amap.api.location, not served by
// any Maven registry): receives the stand-in AMapLocationClient's fixes on the main thread.
package com.amap.api.location;

/**
 * 定位回调（主线程）。
 */
public interface AMapLocationListener {
	void onLocationChanged(AMapLocation location);
}

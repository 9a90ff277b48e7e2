// Stand-in for the AMap location SDK's AMapLocationClientOption (com.amap.api.location, not served
// by any Maven registry): whether the stand-in client stops after its first fix.
package com.amap.api.location;

/**
 * 定位参数。
 */
public class AMapLocationClientOption {
	private boolean onceLocation = false;

	/** true：只定位一次，得到结果（或失败）后停止 */
	public AMapLocationClientOption setOnceLocation(boolean onceLocation) {
		this.onceLocation = onceLocation;
		return this;
	}

	public boolean isOnceLocation() {
		return onceLocation;
	}
}

// Stand-in for the AMap location SDK's AMapLocation (com.amap.api.location, not served by any Maven
// registry): one fix of the device, taken by the stand-in AMapLocationClient from Android's
// LocationManager, with the address from Android's Geocoder.
package com.amap.api.location;

import android.location.Location;

/**
 * 一次定位结果；getErrorCode() 为 LOCATION_SUCCESS 时坐标有效。
 */
public class AMapLocation extends Location {
	public static final int LOCATION_SUCCESS = 0;
	/** 缺少定位权限 */
	public static final int ERROR_CODE_FAILURE_LOCATION_PERMISSION = 12;
	/** 没有可用的定位方式或定位超时 */
	public static final int ERROR_CODE_FAILURE_LOCATION = 4;

	private int errorCode = LOCATION_SUCCESS;
	private String errorInfo = "success";
	private String address = "";
	private String city = "";
	private String province = "";

	public AMapLocation(Location location) {
		super(location);
	}

	AMapLocation(int errorCode, String errorInfo) {
		super("lbs");
		this.errorCode = errorCode;
		this.errorInfo = errorInfo;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorInfo() {
		return errorInfo;
	}

	/** 地址描述，解析不到时为 "" */
	public String getAddress() {
		return address;
	}

	/** 城市名，解析不到时为 "" */
	public String getCity() {
		return city;
	}

	/** 省名，解析不到时为 "" */
	public String getProvince() {
		return province;
	}

	/** 城市编码：Android 的 Geocoder 不提供，总是 "" */
	public String getCityCode() {
		// Always "" in this stub, unlike the AMap SDK, which gives the city code here.
		return "";
	}

	void setProvince(String province) {
		this.province = province == null ? "" : province;
	}

	void setAddress(String address, String city) {
		this.address = address == null ? "" : address;
		this.city = city == null ? "" : city;
	}
}

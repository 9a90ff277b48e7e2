/*
 * Keeps the device's last known position in the shared InitMainApplication.STATICMAP and reads it
 * back as a "lat,lng" string. setlntlat creates a location helper with a handler. When that
 * handler gets message code 963, it stores latitude, longitude and an optional path name, which
 * getLastlatlng and getLastPahtname later read. setondestorylocation deactivates the helper held
 * in the static field. The remaining methods parse coordinate strings, decode marker icons and
 * open the route navigation page.
 */
package com.dravevel.android.pzhcoupon.common;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import basic.amaputil.ALocation;
import basic.amaputil.zNaviRouteActivity;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;

import z.com.basic.PageHelper;
import z.com.basic.ShowToast;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.InitMainApplication;
import z.com.systemutils.PhoneUtils;
import z.com.systemutils.Thread.CompleteFuncData;

public class HelpMaps {
	/**
	 * Replaced on every setlntlat call, so only the latest helper is reachable by
	 * setondestorylocation.
	 */
	static ALocation mALocation = null;// 定位工具类
	public static void setondestorylocation(){
		// Guards against the field still being unset before setlntlat has run.
		if (HelpUtils.isnotNull(mALocation)) {
			mALocation.deActivate();
		}
	}
	/**
	 * 通过高德地图SDK工具类获取客户位置,那么可以通过handler传递出去 ！
	 */
	public static void setlntlat(String message, final CompleteFuncData fun) {
		mALocation = new ALocation(InitMainApplication.RUNNINGContext,
				"", new Handler() {
					String result = "0.0,0.0";

					@Override
					public void handleMessage(Message msg) {
						// The loading indicator is closed for every message code, before the
						// switch.
						PhoneUtils.closeLoading();
						boolean isb = true;
						if (isb) {
							switch (msg.what) {
							// Code 963 carries an AMapLocation in msg.obj, and its coordinates
							// become the stored last position.
							case 963:
								AMapLocation location = (AMapLocation) msg.obj;
								LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
								HelpUtils.p("返回定位信息!!!!!!!");
								if (latLng == null) {
									ShowToast.showText("定位失败！");
									result = "0.0,0.0";
								} else {
									// Values are stored as doubles under the keys that
									// getLastlatlng reads back.
									InitMainApplication.STATICMAP.put("MAP_LAST_OF_LAT", location.getLatitude());
									InitMainApplication.STATICMAP.put("MAP_LAST_OF_LNG", location.getLongitude());
									// The optional "nowpath" bundle string is kept for
									// getLastPahtname.
									if (HelpUtils.isnotNull(msg.getData())) {
										String nowpath = msg.getData().getString("nowpath");
										InitMainApplication.STATICMAP.put("MAP_NOW_ISWHERE_OF_PATH_NAME", nowpath);
									}
									result = new StringBuilder("").append(location.getLatitude()).append(",").append(location.getLongitude()).toString();
								}
								break;
							// Only logged; nothing is stored, so any earlier position stays in
							// place.
							case -963:
								HelpUtils.p("定位没有在指定的范围内！");
								break;

							default:
								break;
							}
						}
						super.handleMessage(msg);
					}
				});
	}

	/**
	 * 将格式化完成的坐标字符串转换成地图可直接使用的对象！
	 */
	public static LatLng getLatLngbyString(String str) {
		// Splits on the comma, so "26.58,101.72" gives LatLng(26.58, 101.72); input without a
		// comma throws ArrayIndexOutOfBoundsException and non-numeric parts throw
		// NumberFormatException.
		LatLng latLng = new LatLng(Double.parseDouble(str.split(",")[0]),
				Double.parseDouble(str.split(",")[1]));
		return latLng;
	}

	/*
	 * 获取大头钉
	 */
	public static BitmapDescriptor getMarkerPic(int picid) {
		// Decodes the drawable resource id through the application context's resources.
		BitmapDescriptor defaultMarker = BitmapDescriptorFactory
				.fromBitmap(BitmapFactory.decodeResource(InitMainApplication
						.getContext().getResources(), picid));
		return defaultMarker;
	}

	/**
	 * 获取上一次最后的最后的一次位置信息（坐标形式）
	 */
	public static String getLastlatlng() {
		// The default is returned when either key is missing, so callers that split on the comma
		// always get two parts.
		String result = "0.0,0.0";
		if (InitMainApplication.STATICMAP.get("MAP_LAST_OF_LAT") != null && InitMainApplication.STATICMAP.get("MAP_LAST_OF_LNG") != null) {
			// Appends each stored Double's text form, so 26.5 and 101.7 give "26.5,101.7".
			result = 
				new StringBuilder()
					.append(InitMainApplication.STATICMAP.get("MAP_LAST_OF_LAT"))
					.append(",")
					.append(InitMainApplication.STATICMAP.get("MAP_LAST_OF_LNG"))
					.toString();
		}
		return result;
	}
	/**
	 * 获取上一次最后次位置信息 (如果存在是哪里的话！)
	 */
	public static String getLastPahtname() {
		// Empty when no path name has been stored yet.
		String result = "";
		if (InitMainApplication.STATICMAP.get("MAP_NOW_ISWHERE_OF_PATH_NAME") != null ) {
			result = 
					new StringBuilder()
						.append(InitMainApplication.STATICMAP.get("MAP_NOW_ISWHERE_OF_PATH_NAME"))
						.toString();
		}
		return result;
	}
	
	/**
	 * 获取当前所在的地址
	 */
	public static void getLocationMappath(ALocation mALocation) {
		// The helper argument must be non-null, because deActivate is called on it first.
		mALocation.deActivate();
		mALocation.initLocation(null);
	}
	
	/**
	 * 导航到某处
	 */
	public static void openGuidRoat(Activity ac , String where) {
		Bundle bundle = new Bundle();
		// The destination string goes to the route page under the "endPoints" bundle key.
		bundle.putString("endPoints", where);
		PageHelper.startActivity(ac,
				new zNaviRouteActivity(), bundle);
	}

	
}

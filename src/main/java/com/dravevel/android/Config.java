/*
 * Holds app-wide settings: server base URL, version-check app ID, and whether the date dialog
 * shows.
 */
package com.dravevel.android;

public class Config {
	
	// 基础URL
	public static String BASEURL = "http://203.0.113.31:84/pzhfavor/h_scenic/";

	// 版本检查所用的应用ID
	public static String VERSIONAPPID = "YOUR_VERSION_APP_ID";
    // 是否显示时间选择按钮
	public static boolean isShowTimeDialog = false;
}

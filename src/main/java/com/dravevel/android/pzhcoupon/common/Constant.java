/*
 * Holds the server base path and the login, team-info and arrival-confirmation request URLs built
 * from it.
 */
package com.dravevel.android.pzhcoupon.common;

public class Constant {
    public static final String ROOTURL= "http://coupon-api.example:84/h_scenic/";
	public static String LOGINURL=ROOTURL+"login.do";//登陆接口
	public static String GETTEAMINFO=ROOTURL+"getInfo.do";//获取团队信息
	public static String CONFIRMURL=ROOTURL+"confirm.do";//确认团队到达信息
	
}

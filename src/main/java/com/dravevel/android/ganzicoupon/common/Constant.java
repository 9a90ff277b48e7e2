/*
 * Holds the server endpoint addresses, each built by appending a request path to the configured
 * base address, for the requests in RequestData.
 */
package com.dravevel.android.ganzicoupon.common;

import com.dravevel.android.Config;

/**
 * 接口变量
 * <p/>
 */
public class Constant {
    //服务器地址
    public static final String ROOTURL = Config.BASEURL;
    //用户登录
    public static final String LOGINURL = ROOTURL + "login.do";
    //获取团队信息
    public static final String GETTEAMINFO = ROOTURL + "getInfo.do";
    //团队信息确认
    public static final String CONFIRMURL = ROOTURL + "confirm.do";
    //注册时根据单位名称获取重复
    public static final String GETNAME = ROOTURL + "getName.do";
    //注册提交
    public static final String REGISTERURL = ROOTURL + "register.do";
    //获取注册城市区域
    public static final String GETAREA = ROOTURL + "getArea.do";
    /**
     * Unlike the other addresses, this one is neither final nor built from ROOTURL, so it can be
     * reassigned at runtime; RequestData.upload posts files here.
     */
    public static String UPLODEFILEURL = "http://files.example/upload";
}

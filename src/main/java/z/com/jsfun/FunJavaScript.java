/*
 * Exposes methods to JavaScript in the app's WebView through @JavascriptInterface, so page scripts
 * can open native screens, send requests, read shared values, show dialogs and call back into the
 * current page. Most methods act through static state on InitMainApplication: the running context,
 * the current WebView (NOWWebView), STATICMAP and the temporary map read and written by getTmpMap
 * and setTmpMap. Navigation methods split a query string into key=value pairs stored as
 * HTML5_PARAM_ONE_<key>, and getParamfromUrlByKey reads them back on the opened page. A request
 * result is stored in the temporary map under a key built from URL and parameters, and only that
 * key is handed to the page through ajaxResultData, so the script fetches the data with
 * getByKeyData. Several methods pass work to the main activity by sending a Message with a numeric
 * code to the Handler stored in STATICMAP under handlersetS.
 */
package z.com.jsfun;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import cn.dravevel.ylh.frame.WebActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import z.com.basic.Log;
import z.com.basic.ShowCountdownDialog;
import z.com.basic.ZBroadOprate;
import z.com.help3utils.LookMulPicsdeleteListener;
import z.com.help3utils.ZHandler;
import z.com.systemutils.HelpLoadingUtils;
import z.com.systemutils.HelpMap;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.InitMainApplication;
import z.com.systemutils.PhoneUtils;
import z.com.systemutils.Thread.AsynPost;
import z.com.systemutils.Thread.CompleteFuncData;
import z.com.systemutils.Thread.SetImage;

public class FunJavaScript {
	public String isClickYes = "";

	/**
	 * Loads the class without running its static initialisers (the false argument) and throws
	 * ClassNotFoundException unless it is an Activity subclass, so the later casts to Activity
	 * only see Activity types.
	 */
	private static Class<?> activityClass(String name) throws ClassNotFoundException {
		Class<?> c = Class.forName(name, false, FunJavaScript.class.getClassLoader());
		if (!Activity.class.isAssignableFrom(c)) {
			throw new ClassNotFoundException(name);
		}
		return c;
	}

	/**
	 * Opens the native activity named before the first '?' with request code 1, after storing each
	 * key=value pair that follows as HTML5_PARAM_ONE_<key> in the temporary map. Example:
	 * "a.b.C?id=5&name=x" stores id=5 and name=x, then starts a.b.C. A '?' at index 0 is not
	 * treated as a separator.
	 */
	@JavascriptInterface
	public static void href(String classpackage) {
		String params = "";
		if (classpackage.indexOf("?") > 0) {
			// With limit -1, "a?b?c" splits to ["a","b","c"], so only the text between the first
			// and second '?' becomes the parameters.
			params = classpackage.split("\\?", -1)[1];
			classpackage = classpackage.split("\\?")[0];
		}
		Class<?> c = null;
		try {
			c = activityClass(classpackage);
		} catch (ClassNotFoundException e1) {
			e1.printStackTrace();
		}
		try {
			if (!params.equals("")) {
				String[] paramarray = params.split("&");
				int allcount = paramarray.length;
				if (allcount == 0) {
					allcount = 1;
				}
				for (int i = 0; i < allcount; i++) {
					String keyandvalue = paramarray[i];
					String key = keyandvalue.split("=")[0].trim();
					// A pair without '=' stores an empty value rather than failing.
					String value = keyandvalue.split("=").length > 1 ? keyandvalue.split("=")[1].trim() : "";
					InitMainApplication.setTmpMap("HTML5_PARAM_ONE_" + key,
							value);
				}
			}
			// RUNNINGContext is cast to Activity, so it must be an Activity when this runs; the
			// target is passed as a fresh instance made by reflection.
			PhoneUtils.hrefActivity((Activity) InitMainApplication.RUNNINGContext,
					(Activity) c.newInstance(), 1);
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Records the given address under Z_OPENED_NEWPAGE_WEBVIEW_HREF and opens
	 * <package>.resultpage.Resultpage_Activity for a result with request code 777770; the class
	 * name is fixed and built from the running package name.
	 */
	@JavascriptInterface
	public static void hrefresult(String hrefsrc) {
		InitMainApplication.STATICMAP.put("Z_OPENED_NEWPAGE_WEBVIEW_HREF", hrefsrc.trim());
		System.out.println(InitMainApplication.RUNNINGContext.getPackageName());
		String classpackage = InitMainApplication.RUNNINGContext.getPackageName() + ".resultpage.Resultpage_Activity";
		String params = "";
		if (classpackage.indexOf("?") > 0) {
			params = classpackage.split("\\?")[1];
			classpackage = classpackage.split("\\?")[0];
		}
		Class<?> c = null;
		try {
			c = Class.forName(classpackage);
		} catch (ClassNotFoundException e1) {
			e1.printStackTrace();
		}
		try {
			if (!params.equals("")) {
				String[] paramarray = params.split("&");
				int allcount = paramarray.length;
				if (allcount == 0) {
					allcount = 1;
				}
				for (int i = 0; i < allcount; i++) {
					String keyandvalue = paramarray[i];
					String key = keyandvalue.split("=")[0].trim();
					String value = keyandvalue.split("=")[1].trim();
					InitMainApplication.setTmpMap("HTML5_PARAM_ONE_" + key,
							value);
				}
			}
			PhoneUtils.hrefActivityResult((Activity) c.newInstance(),
					777770, 1);
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Takes two forms of input. If the text contains loadbyself=true, the marker is removed and
	 * the address is opened with an ACTION_VIEW intent, leaving the system to pick the app.
	 * Otherwise the text must be address$#$pageType$#$background$#$closePrevious, and the request
	 * goes to the main activity's handler.
	 */
	@JavascriptInterface
	public static void hrefPage(String hrefsrc) {
		if (hrefsrc.contains("loadbyself=true")) {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			Uri content_url = Uri.parse(hrefsrc.replace("?loadbyself=true",
					"").replace("&loadbyself=true", "").replace("loadbyself=true", ""));
			intent.setData(content_url);
			InitMainApplication.RUNNINGContext.startActivity(intent);
		} else {
			HelpUtils.p(hrefsrc);
			// 格式：地址$#$页面类型$#$是否需要背景$#$之前页面是否关闭
			String[] strs = hrefsrc.split("\\$\\#\\$");
			// All four fields are required: fewer throw ArrayIndexOutOfBoundsException, and a page
			// type that is not an integer throws NumberFormatException.
			int PageType = Integer.parseInt(strs[1]);
			String s = strs[0];
			InitMainApplication.STATICMAP.put("Z_OPENED_NEWPAGE_WEBVIEW_HREF", s.trim());
			System.out.println(InitMainApplication.RUNNINGContext.getPackageName());
			String classpackage = InitMainApplication.RUNNINGContext.getPackageName() + ".MainActivity";
			String params = "";
			// Parameters are read from the address, but the whole address, query included, is kept
			// in STATICMAP and in the message.
			if (s.indexOf("?") > 0) {
				params = s.split("\\?", -1)[1];
			}
			try {
				Class.forName(classpackage);
			} catch (ClassNotFoundException e1) {
				e1.printStackTrace();
			}
			if (!params.equals("")) {
				String[] paramarray = params.split("&");
				int allcount = paramarray.length;
				if (allcount == 0) {
					allcount = 1;
				}
				for (int i = 0; i < allcount; i++) {
					String keyandvalue = paramarray[i];
					String key = keyandvalue.split("=")[0].trim();
					String value = keyandvalue.split("=").length > 1 ? keyandvalue.split("=")[1].trim() : "";
					InitMainApplication.setTmpMap("HTML5_PARAM_ONE_" + key,
							value);
				}
			}
			Message msg = new Message();
			Bundle b = new Bundle();// 存放数据
			b.putString("msg", "999914");
			// Both flags are written before the message is sent, so they are in place before the
			// handler runs.
			InitMainApplication.setTmpMap("Z_DEFAULT_WEBVIEW_BG", strs[2]);//是否需要背景
			InitMainApplication.setTmpMap("Z_ISCLOSE_NOWOPEND_PAGE", strs[3]);//之前页面是否关闭
			String cons = classpackage + "$" + PageType + "$" + s;
			b.putString("contents", cons);
			msg.setData(b);
			Handler setMainactivityhandler = (Handler) InitMainApplication.STATICMAP
					.get("handlersetS");
			if (setMainactivityhandler != null) {
				setMainactivityhandler.sendMessage(msg);
			}
		}

	}

	/**
	 * 页面重定向
	 * 
	 * @param classpackage
	 */
	@JavascriptInterface
	public static void hrefAndBundle(String classpackage) {
		HelpUtils.p("跳转的包名地址：" + classpackage);
		String params = "";
		Bundle bundle = new Bundle();
		if (classpackage.indexOf("?") > 0) {
			if (classpackage.split("\\?").length > 2) {
				params = classpackage.substring(classpackage.indexOf("?") + 1);
			} else {
				params = classpackage.split("\\?", -1)[1];
			}
			classpackage = classpackage.split("\\?")[0];
		}
		Class<?> c = null;
		try {
			if (classpackage.equals("Share")) {
				classpackage = (InitMainApplication.RUNNINGContext
						.getPackageName() + ".share.Share_Activity");
			} else if (classpackage.equals("Video")) {
				classpackage = "io.vov.vitamio.activity.VideoViewActivity";
			}
			c = activityClass(classpackage);
		} catch (ClassNotFoundException e1) {
			e1.printStackTrace();
		}
		try {
			if (!params.equals("")) {
				String[] paramarray = params.split("&");
				int allcount = paramarray.length;
				for (int i = 0; i < allcount; i++) {
					String[] split = paramarray[i].split("=");
					String key, value;
					if (split.length >= 1) {
						key = split[0].trim();
					} else {
						key = "";
					}
					if (split.length >= 2) {
						value = split[1].trim();
					} else {
						value = "";
					}
					if (value.indexOf("?") > -1) {
						// 值本身带参数时，取其后的全部内容
						value = params.substring(params.indexOf(key)
								+ key.length() + 1);
						bundle.putString(key, value);
						break;
					} else {
						bundle.putString(key, value);
					}

				}
			}
			PhoneUtils.hrefActivity((Activity) InitMainApplication.RUNNINGContext,
					(Activity) c.newInstance(), bundle, 1);
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 
	 * @param htmlUrl
	 * @param isShowToTop 	跳转到登录页是否显示toptab
	 * @param isRefresh 	跳转到登录页是否刷新登录前页
	 * @param menuText 		页面右下方的按钮名字
	 * @param iconLeft 		白色样式的iconfont图标，页面左侧的图标
	 * @param iconRight 	白色样式的iconfont图标，页面右侧的图标
	 * @param closeOthers 	是否需要关闭其他页面
	 */
	@JavascriptInterface
	public static void href2WebPage(String htmlUrl, String isShowToTop , String isRefresh , String menuText , String iconLeft , String iconRight , String closeOthers) {
		Bundle bundle = new Bundle();
		bundle.putString("htmlUrl", htmlUrl);
		bundle.putString("isShowToTop", isShowToTop);
		bundle.putString("isRefresh", isRefresh);
		bundle.putString("menuText", menuText);
		bundle.putString("iconLeft", iconLeft);
		bundle.putString("iconRight", iconRight);
		bundle.putString("closeOthers", closeOthers);
		PhoneUtils.hrefActivity(InitMainApplication.RUNNINGContext, new WebActivity(), bundle, 0);
	}

	/**
	 * js 通信java接口类
	 * 
	 * @param key
	 *            需要获取的值对应的key
	 * @return value 对应key的值
	 */
	@JavascriptInterface
	public String getParamfromUrlByKey(String key) {
		String value = "";
		Object obj = InitMainApplication.getTmpMap("HTML5_PARAM_ONE_" + key.trim());
		if (HelpUtils.isnotNull(obj)) {
			value += obj;
		}
		return value;
	}

	/**
	 * js 通信java接口类
	 * 
	 * @param message
	 *            需要alert的消息
	 */
	@JavascriptInterface
	public void alertMsg(String message) {
		HelpUtils.p(message + "###############");
		// Nothing is shown for the exact text "0" or when HelpUtils.isnotNull rejects the message.
		if (HelpUtils.isnotNull(message) && !message.equals("0")) {
			PhoneUtils.alert(message, 0);
		}

	}

	/**
	 * js 通信java接口类
	 * 
	 * @param message
	 *            发送的广播信息
	 */
	@JavascriptInterface
	public void sendBroad(String message) {
		Log.e(message + "FunJava:sendBroad");
		ZBroadOprate.sendBroadMessage(message);
	}

	/**
	 * js 通信java接口类
	 * 
	 * @param message
	 *            参数从html传入给java 的字符串
	 * @return 把传入的参数message 返回
	 */
	@JavascriptInterface
	public String showToolTip(String message) {
		// Logs the text and returns it unchanged.
		Log.e(message + "FunJava:showToolTip");
		return message;
	}

	/**
	 * js 通信java接口类
	 * 
	 * @return 返回经纬度字符串
	 */
	@JavascriptInterface
	public String getlnglat() {
		return HelpMap.getlnglatOnetime();
	}

	/**
	 * js 通信java接口类
	 * 
	 * @param key
	 *            需要返回的内存里对应静态map里key的值，
	 * @return map 返回对应key的值（String类型）
	 */
	@JavascriptInterface
	public String getStaticMap(String key) {
		// The stored value is cast to String, so a value of another type under this key throws
		// ClassCastException.
		String value = "";
		if (InitMainApplication.STATICMAP.get(key.trim()) != null) {
			value = (String) InitMainApplication.STATICMAP.get(key.trim());
		}
		return value;
	}

	/**
	 * js 通信java接口类 获取application里面配置的serverpath地址
	 */
	@JavascriptInterface
	public String getUrlPath() {
		return InitMainApplication.getValbyKey("serverpath");
	}

	/**
	 * js 通信java接口类 跳转网络设置界面
	 */
	@JavascriptInterface
	public void maindosetnetwork() {
		// Sends code 999916 to the main activity's handler; with no handler registered the call
		// does nothing.
		Message msg = new Message();
		Bundle b = new Bundle();// 存放数据
		b.putString("msg", "999916");
		msg.setData(b);
		Handler setMainactivityhandler = (Handler) InitMainApplication.STATICMAP
				.get("handlersetS");
		if (setMainactivityhandler != null) {
			setMainactivityhandler.sendMessage(msg);
		}
	}

	/**
	 * js 通信java接口类 加载上次加载过得URL（用viewset接口重新加载地址一样时使用）
	 */
	@JavascriptInterface
	public void maingetlastrequest() {
		// Sends the last request again using the URL, parameters and cache time found in
		// STATICMAP. A loading dialog opens first and closes only in the success callback. The
		// result key is built the same way as in ajaxDo. The _FUNCKEY entry is set to the number
		// 111, not to a function name.
		PhoneUtils.getLoading(InitMainApplication.RUNNINGContext, 0, null, true);
		String url = (String) InitMainApplication.STATICMAP.get("Z_LAST_REQUEST_URL");
		Map<String, String> paramsmap = (Map<String, String>) InitMainApplication.STATICMAP.get("Z_LAST_REQUEST_PARAMS");
		// Unboxing to long throws NullPointerException if Z_LAST_REQUEST_CACHE is not stored.
		long time = (Long) InitMainApplication.STATICMAP.get("Z_LAST_REQUEST_CACHE");
		String resultkey = HelpUtils.getSfromS(url + HelpUtils.getStringfromMap(paramsmap, true));
		AsynPost post = new AsynPost(url, paramsmap, time, new CompleteFuncData() {
			@Override
			public void success(String result) {
				// 在此获得执行后的数据result
				InitMainApplication.setTmpMap(resultkey, result);
				InitMainApplication.setTmpMap(resultkey + "_FUNCKEY", 111);
				doResultjs(resultkey);
				PhoneUtils.closeLoading();
			}
		});
		post.execute();
	}

	/**
	 * js 通信java接口类 以post形式请求数据，把获取到key返回给js
	 * 
	 * @param posturl
	 *            URL地址，是除了serverpath后的路径（包含/，比如查询地图marker就是：/map.do）
	 * @param params
	 *            请求数据，JSON格式的字符串
	 * @param ctime
	 *            	缓存时间，如果为空则为0
	 * @param keyfun
	 *            用来区分是什么请求方法，如果是z_ajax_post则不处理返回结果。
	 */
	@JavascriptInterface
	public void ajaxDo(final String posturl, final String params,String ctime, final String keyfun) throws JSONException {
		// Turns the JSON text in params into a string map and posts it. A JSON null or the text
		// "null" becomes an empty string. Example: {"id":5,"name":null} gives id="5", name="". A
		// null ctime means cache time 0; non-numeric text throws NumberFormatException.
		Map<String, String> paramsmap = new HashMap<String, String>();
		long time = 0;
		if (ctime != null)
			time = Long.parseLong(ctime.trim());
		JSONObject jo = null;
		try {
			// If parsing fails jo stays null, and the call to keys() below then throws
			// NullPointerException out of this method.
			jo = new JSONObject(params);
		} catch (Exception e) {
			HelpUtils.p("JSON字符串格式错误");
			e.printStackTrace();
		}

		Iterator<String> ito = jo.keys();
		while (ito.hasNext()) {
			String key = ito.next().trim();
			if (key != null && !key.trim().equals("")) {
				if (jo.get(key) == null
						|| jo.get(key).toString().trim().toLowerCase()
								.equals("null")) {
					paramsmap.put(key.trim(), "");
					continue;
				}
				Object o = jo.get(key);

				paramsmap.put(key.trim(), o.toString());
			}
		}
		String url = posturl;
		final String funkey = keyfun;

		// The result is stored under this key, and the same key is passed to the page, which uses
		// it to fetch the data.
		final String resultkey = HelpUtils.getSfromS(url
				+ HelpUtils.getStringfromMap(paramsmap, true));
		Log.e(resultkey);
		AsynPost post = new AsynPost(url, paramsmap, time, new CompleteFuncData() {

			@Override
			public void success(String result) {
				// For z_ajax_post the result is dropped: no dialog, nothing stored, no page
				// callback.
				if (!funkey.trim().equals("z_ajax_post")) {
					// A result counts as failed when empty, "2" or "3", or "null" or "undefined"
					// in any case. On failure a dialog is shown, and the result is still stored
					// and passed to the page afterwards.
					if (result != null && !result.trim().equals("")
							&& !result.trim().equals("3")
							&& !result.trim().equals("2")
							&& !result.trim().toLowerCase().equals("null")
							&& !result.trim().toLowerCase().equals("undefined")) {
						// 加载数据成功:

					} else {
						// 数据加载错误:
						String text = "数据加载错误";
						// Dialog text can be replaced by setting Z_NO_DATA_OF_ERROR_DIALOG_TXT in
						// STATICMAP.
						if (HelpUtils.isnotNull(InitMainApplication.STATICMAP.get("Z_NO_DATA_OF_ERROR_DIALOG_TXT"))) {
							text = "" + InitMainApplication.STATICMAP.get("Z_NO_DATA_OF_ERROR_DIALOG_TXT");
						}
						NodataDialog.showDialog(InitMainApplication.RUNNINGContext,"温馨提示", text, new CompleteFuncData() {
									@Override
									public void success(String result) {
										// "success" reloads the current WebView, preferring the
										// path in Z_NOW_RUNING_WEBURLPATH over its current URL;
										// "false" sends code 999906 to the main activity's
										// handler.
										if (result.equals("success")) {
											// 重新加载当前页面
											WebView nowwv = InitMainApplication.NOWWebView;
											System.out.println("重新加载的ＵＲＬ："
													+ nowwv.getUrl());
											if (InitMainApplication.STATICMAP
													.get("Z_NOW_RUNING_WEBURLPATH") != null) {
												JsMain_back.loadPagePhone(nowwv, ""
														+ InitMainApplication.STATICMAP
														.get("Z_NOW_RUNING_WEBURLPATH"));
											} else {
												nowwv.loadUrl(nowwv.getUrl());
											}

										} else if (result.equals("false")) {
											Message msg = new Message();
											Bundle b = new Bundle();// 存放数据
											b.putString("msg", "999906");
											msg.setData(b);
											Handler setMainactivityhandler = (Handler) InitMainApplication.STATICMAP
													.get("handlersetS");
											if (setMainactivityhandler != null) {
												setMainactivityhandler.sendMessage(msg);
											}
										}
									}
								});
					}
					InitMainApplication.setTmpMap(resultkey, result);
					// The request's function key is stored next to the result, so the page can
					// tell which request the result belongs to.
					InitMainApplication.setTmpMap(resultkey + "_FUNCKEY", funkey);
					doResultjs(resultkey);
				}
			}

		});
		post.execute();
	}

	/**
	 * js 通信java接口类,js方法调用的入口
	 * 
	 * @param result
	 *            result的值需要在html中有相应的js处理函数
	 */
	@JavascriptInterface
	public static void doResultjs(String result) {
		// Calls the page's ajaxResultData function with result as a JavaScript string literal. A
		// null or empty result is skipped without notice, and a missing WebView shows an alert.
		WebView wv = null;
		if (InitMainApplication.NOWWebView != null) {
			wv = InitMainApplication.NOWWebView;
			System.out.println(wv.getUrl() + "###" + wv.getTitle());
			if (HelpUtils.isnotNull(result)) {
				// JSONObject.quote escapes quotes, backslashes and control characters, so the text
				// stays inside the literal. Example: ab"c becomes "ab\"c".
				wv.loadUrl("javascript:ajaxResultData(" + JSONObject.quote(result) + ")");
			}
		} else {
			PhoneUtils.alert("当前webview对应页面没有初始化", 0);
		}

	}

	/**
	 * js 通信java接口类
	 * 
	 * @param result
	 *            result的值需要在html中有相应的处理函数
	 * 
	 */
	@JavascriptInterface
	public static void sendResulttojs(String result) {
		WebView wv = null;
		// Because of the combined condition, a null result shows the same alert as a missing
		// WebView. The page function called is sendResultTojs.
		if (InitMainApplication.NOWWebView != null&&result!=null) {
			wv = InitMainApplication.NOWWebView;
			System.out.println(wv.getUrl() + "###" + wv.getTitle());
			try {
				wv.loadUrl("javascript:sendResultTojs(" + JSONObject.quote(result) + ")");
			} catch (Exception e) {
				e.printStackTrace();
			}
			}else {
			PhoneUtils.alert("当前webview对应页面没有初始化", 0);

		}

	}

	/**
	 * js 通信java接口类
	 * 
	 * @param key
	 *            需要get的键值
	 */
	@JavascriptInterface
	public String getByKeyData(String key) {
		// Unlike getParamfromUrlByKey, returns null when the key is absent. Values are converted
		// with toString, so the stored number 111 comes back as "111".
		Object obj = InitMainApplication.getTmpMap(key);
		String value = null;
		if(obj!=null){
			value = obj.toString();
		}
		return value;
	}

	/**
	 * js 通信java接口类,关闭系统开启的loading对话框
	 */
	@JavascriptInterface
	public static void closeofAndroidofLoading() {
		// The Z_LOADING_BEFOR_SHOW entry is not removed after dismissal, so each later call
		// dismisses the same dialog again.
		HelpLoadingUtils.closeLoading();
		if(InitMainApplication.STATICMAP.get("Z_LOADING_BEFOR_SHOW")!=null){
			Dialog dialog = (Dialog) InitMainApplication.STATICMAP.get("Z_LOADING_BEFOR_SHOW");
			dialog.dismiss();
		}
	}

	/**
	 * js 通信java接口类,开启系统的loading对话框
	 * 
	 * @param text
	 *            在加载中需要显示加载的文字
	 */
	@JavascriptInterface
	public static void openAndroidLoading(String text) {
		HelpUtils.p(text + "###");
		// The text reaches the loader only through the temporary map; openLoading receives no text
		// argument.
		InitMainApplication.setTmpMap("Z_TEMP_LODING_TEXT_MSG", text);
		HelpLoadingUtils.openLoading(0, 1);
	}

	/**
	 * js 通信java接口类,只在加载html的时候获取
	 * 
	 * @param key
	 *            需要返回的key值
	 */
	@JavascriptInterface
	public String getDeviceData(String key) {
		// The keys error_no2 and error_no3 return a bundled error page from assets. Other keys
		// read TO_HTML_PAGE_OF_DATA_<key> from the temporary map. Returns null when absent or on a
		// read error.
		String value = null;
		if (key.trim().equals("error_no2")) {
			InputStream in = InitMainApplication.class.getResourceAsStream("/assets/"+"web/zerrors/z_error_nonetwork.html");
			BufferedReader br = new BufferedReader(new InputStreamReader(in));
			String htmlcontext = "";
			String str;
			try {
				// readLine drops line ends and the lines are joined without a separator, so lines
				// "<p>a</p>" and "<b>" become "<p>a</p><b>".
				while ((str = br.readLine()) != null) {
					htmlcontext += str;
				}
				value = htmlcontext.trim();
			}catch (IOException e) {
				e.printStackTrace();
			}

		}else if (key.trim().equals("error_no3")) {
			InputStream in = InitMainApplication.class.getResourceAsStream("/assets/"+"web/zerrors/z_error_refrush.html");
			BufferedReader br = new BufferedReader(new InputStreamReader(in));
			String htmlcontext = "";
			String str;
			try {
				while ((str = br.readLine()) != null) {
					htmlcontext += str;
				}
				value = htmlcontext.trim();
			}catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			Object obj = InitMainApplication.getTmpMap("TO_HTML_PAGE_OF_DATA_" + key);
			System.out.println(obj+"*******************************");
			if (obj != null) {
				value = obj.toString();
			}
		}
		return value;
	}

	// 查看大图
	@JavascriptInterface
	public static void lookOfpics(String picsall) {
		try {
			HelpUtils.p(picsall + "---------------------------");
			// allpics + "$" + nowpic + "$" + allpicsdesc
			// 需要显示的图片(多图)用 '#' 分隔
			// 需要时实显示的新图片地址
			// 图片说明（多个用‘#’隔开）
			int position = 0;
			String alldesc = "";
			if (picsall.split("\\$").length >= 3) {
				alldesc = picsall.split("\\$")[2];
			}
			String nowpic = picsall.split("\\$")[1];
			String[] allarray = picsall.split("\\$")[0].split("\\#");
			String[] allarraydesc = alldesc.split("\\#");

			List<String> listtolook = new ArrayList<String>();
			List<String> listtolookdesc = new ArrayList<String>();
			int allcount = 1;
			if (allarray.length == 0) {
				allcount = 1;
			} else {
				allcount = allarray.length;
			}
			for (int i = 0; i < allcount; i++) {
				if (HelpUtils.isnotNull(allarray[i])) {
					if (allarray[i].trim().equals(nowpic.trim())) {
						position = i;
					}
					listtolook.add(allarray[i]);
					if (HelpUtils.isnotNull(alldesc)) {
						// A description is added only while its index is within the description
						// list, so a shorter list leaves later pictures without one.
						if (i < allarraydesc.length) {
							listtolookdesc.add(allarraydesc[i]);
						}
					}
				}
			}
			// The delete callback is empty, so deleting a picture in the viewer triggers nothing
			// here.
			ZHandler handler = new ZHandler(new LookMulPicsdeleteListener() {
				@Override
				public void lookdeleteMulpicsuccess() {
				}
			});
			PhoneUtils.openOfLookMulpicsNew(
					(Activity) InitMainApplication.RUNNINGContext, listtolook,
					listtolookdesc, handler, false, true, true, 4, position);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@JavascriptInterface
	public static void setMapmiddle() {
		// Calls the page's setMapmiddle function.
		if (InitMainApplication.NOWWebView != null) {
			InitMainApplication.NOWWebView.loadUrl("javascript:setMapmiddle()");
		} else {
			PhoneUtils.alert("当前webview对应页面没有初始化", 0);
		}
	}

	@JavascriptInterface
	public static void setToZoom(String str) {
		if (InitMainApplication.NOWWebView != null) {
			WebView wv = InitMainApplication.NOWWebView;
			// The argument is quoted as a string literal before being passed to the page's
			// setzoomto.
			wv.loadUrl("javascript:setzoomto(" + JSONObject.quote(str) + ")");
		} else {
			PhoneUtils.alert("当前webview对应页面没有初始化", 0);
		}
	}

	@JavascriptInterface
	public static void doFunctionbyName(String functionname) {
		if (InitMainApplication.NOWWebView != null) {
			WebView wv = InitMainApplication.NOWWebView;
			// The text is appended unquoted, so the caller passes a full expression. Example:
			// "refresh(1)" runs as "javascript:refresh(1)".
			wv.loadUrl("javascript:" + functionname);
		} else {
			PhoneUtils.alert("当前webview对应页面没有初始化", 0);
		}
	}

	/**
	 * 页面跳转并传递参数，格式同hrefAndBundle
	 * @param classNameAndLatlng 类名及参数，如：类名?key=value&key2=value2
	 */
	@JavascriptInterface
	public static void doHrefAndBundle(String classNameAndLatlng) {
		// Only text that HelpUtils.isnotNull accepts is forwarded to hrefAndBundle.
		if (HelpUtils.isnotNull(classNameAndLatlng)) {
			hrefAndBundle(classNameAndLatlng);
		}
	}

	@JavascriptInterface
	public static void showLoading() {
		if (HelpUtils.isnotNull((Activity) InitMainApplication.RUNNINGContext)) {
			ShowCountdownDialog.showDialogNoBg(
					(Activity) InitMainApplication.RUNNINGContext, "", "", 0);
		}
	}

	@JavascriptInterface
	public static void hideLoading() {
		ShowCountdownDialog.hideDialog();
	}

	@JavascriptInterface
	public static void downfiletoLocal(String filepath) {
		// Uses the external storage root when it is mounted; otherwise path stays empty and the
		// folder becomes "/save_dir". Example: root /storage/emulated/0 gives
		// /storage/emulated/0/save_dir/<millis>.jpg.
		String path = "";
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			path = Environment.getExternalStorageDirectory().getAbsolutePath();
		}
		path += File.separator + "save_dir";
		HelpUtils.isFilemak(path);
		System.out.println(filepath);
		final String filepathurl = filepath;
		final String director = path;
		new Thread() {
			@Override
			public void run() {
				// The download runs on its own thread, and every file is named with the current
				// time in milliseconds plus ".jpg".
				SetImage.downFiletoLocal(filepathurl, director + File.separator
						+ System.currentTimeMillis() + ".jpg");
			}
		}.start();
		// The message is shown after a fixed 1600 ms delay and does not wait for or depend on the
		// download thread.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				PhoneUtils.alert("保存成功：" + director);
			}
		}, 1600);
	}
}

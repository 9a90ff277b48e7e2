/*
 * Static bridge methods that web pages reach through the "phone" JavaScript interface, and that
 * Java code also calls, to act on the current page, its title bar and its WebView. Shared state
 * comes from InitMainApplication: RUNNINGContext for the current activity, NOWWebView and
 * WAPWEBView for web views, and STATICMAP for stored values. JavaScript calls arrive off the main
 * thread, so every method that touches views goes through runOnUi. The lookup methods
 * openroatbygaodemap and getgaodemappathname run directly on the calling thread.
 */
package z.com.jsfun;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONObject;

import basic.amaputil.zNaviRouteActivity;
import z.com.systemutils.BaseActivity;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.InitMainApplication;
import z.com.systemutils.PhoneUtils;

/**
 * 内置方法：以 "phone" 注册给网页的 JS 接口。静态方法也供 Java 调用，操作当前页面、标题栏和网页。
 * JS 调用发生在后台线程，涉及界面和 WebView 的操作都转到主线程执行。
 */
public class FunJavaScriptfunction {

	/**
	 * 网页后退：WAP 网页（没有则当前网页）能后退就后退，否则关闭当前页面
	 */
	@JavascriptInterface
	public static void gobackpage() {
		runOnUi(new Runnable() {
			@Override
			public void run() {
				// The WAP view, when set, takes priority over the current page's view for back
				// navigation.
				WebView wv = InitMainApplication.WAPWEBView != null ? InitMainApplication.WAPWEBView
						: InitMainApplication.NOWWebView;
				if (wv != null && wv.canGoBack()) {
					wv.goBack();
				} else if (InitMainApplication.RUNNINGContext instanceof Activity) {
					((Activity) InitMainApplication.RUNNINGContext).finish();
				}
			}
		});
	}

	/**
	 * 用高德地图规划到 data 的路线（打开 zNaviRouteActivity，参数 endPoints）
	 */
	@JavascriptInterface
	public static void openroatbygaodemap(String data) {
		Bundle bundle = new Bundle();
		bundle.putString("endPoints", data);
		// A new instance is passed only so hrefActivity can take its class; the route page reads
		// the destination from the "endPoints" extra.
		PhoneUtils.hrefActivity(InitMainApplication.RUNNINGContext, new zNaviRouteActivity(), bundle, 0);
	}

	/**
	 * 高德定位得到的当前位置（STATICMAP "MAP_NOW_ISWHERE_OF_PATH_NAME"，逗号分隔，如 "省,市,城市编码"）。
	 * mode 为 "all" 返回全部，为数字时返回对应序号的一段；没有定位信息返回 ""。
	 */
	@JavascriptInterface
	public static String getgaodemappathname(String mode) {
		Object path = InitMainApplication.STATICMAP.get("MAP_NOW_ISWHERE_OF_PATH_NAME");
		// A missing, blank or "null" stored location all return an empty string.
		if (!HelpUtils.isnotNull(path)) {
			return "";
		}
		String all = path.toString().trim();
		if ("all".equals(mode)) {
			return all;
		}
		try {
			// Example: a stored "A,B,123" with mode "1" returns "B"; an index out of range, a
			// negative or non-numeric index, or a null mode all throw inside the try and return
			// "".
			return all.split(",")[Integer.parseInt(mode.trim())];
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * 自定义函数的结果（"函数编号$$$结果"）交给页面的 sendResultTojs
	 */
	public static void result(final String result) {
		runOnUi(new Runnable() {
			@Override
			public void run() {
				// Delivery to the page is delegated to FunJavaScript.sendResulttojs, but on the
				// main thread.
				FunJavaScript.sendResulttojs(result);
			}
		});
	}

	/**
	 * 把 socket 消息（JSON 字符串）交给当前页面的 z_get_socketmsg(json)
	 */
	public static void sendSocketMsgtoPage(final String json) {
		runOnUi(new Runnable() {
			@Override
			public void run() {
				WebView wv = InitMainApplication.NOWWebView;
				if (wv != null) {
					// JSONObject.quote wraps the text in double quotes and escapes it, so the
					// payload reaches the page as one JavaScript string literal rather than as
					// code.
					wv.loadUrl("javascript:z_get_socketmsg(" + JSONObject.quote(json) + ")");
				} else {
					HelpUtils.p("没有当前网页，socket消息未送到页面");
				}
			}
		});
	}

	/**
	 * 隐藏（"true"）或显示（其他值）当前页面的标题栏（URL 参数 z_ishidhead）
	 */
	@JavascriptInterface
	public static void hidenOfhead(final String ishide) {
		runOnUi(new Runnable() {
			@Override
			public void run() {
				BaseActivity activity = currentBaseActivity();
				if (activity != null) {
					// Concatenating with "" turns a null argument into "null", so null shows the
					// header instead of throwing.
					if ("true".equals(("" + ishide).trim())) {
						activity.hiddenHead();
					} else {
						activity.showHead();
					}
				}
			}
		});
	}

	/**
	 * 显示（"true"）或隐藏（其他值）标题栏的返回按钮（URL 参数 z_isheadback）
	 */
	@JavascriptInterface
	public static void setShowOrhiddBack(final String isshow) {
		runOnUi(new Runnable() {
			@Override
			public void run() {
				BaseActivity activity = currentBaseActivity();
				if (activity != null) {
					// Same null handling as hidenOfhead: anything other than "true", null
					// included, hides the back button.
					if ("true".equals(("" + isshow).trim())) {
						activity.showBack();
					} else {
						activity.hideBack();
					}
				}
			}
		});
	}

	/**
	 * 显示（"true"）或去掉（其他值）页面出现前的 loading 标识（STATICMAP "Z_LOADING_BEFOR_SHOW" 的对话框）。
	 * 页面加载完成时传 "false"；数据加载框由页面或 closeofAndroidofLoading 关闭，这里不动。
	 */
	@JavascriptInterface
	public static void isShoworHidrbBack(final String isshow) {
		runOnUi(new Runnable() {
			@Override
			public void run() {
				Object obj = InitMainApplication.STATICMAP.get("Z_LOADING_BEFOR_SHOW");
				// Nothing happens when the key is absent or holds something other than a Dialog.
				if (obj instanceof Dialog) {
					Dialog dialog = (Dialog) obj;
					if ("true".equals(("" + isshow).trim())) {
						dialog.show();
					} else if (dialog.isShowing()) {
						dialog.dismiss();
					}
				}
			}
		});
	}

	/** 当前页面是已初始化标题栏的 BaseActivity 时返回它 */
	private static BaseActivity currentBaseActivity() {
		if (InitMainApplication.RUNNINGContext instanceof BaseActivity) {
			BaseActivity activity = (BaseActivity) InitMainApplication.RUNNINGContext;
			// Returns null when the title view is not set, so callers skip header changes on pages
			// without one.
			if (activity.getTitleView() != null) {
				return activity;
			}
		}
		return null;
	}

	private static void runOnUi(Runnable r) {
		// On the main thread the work runs at once and synchronously; otherwise it is posted to
		// the main Looper, so a JS caller returns before the work happens.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			r.run();
		} else {
			new Handler(Looper.getMainLooper()).post(r);
		}
	}
}

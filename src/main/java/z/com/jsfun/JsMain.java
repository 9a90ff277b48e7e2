/*
 * Configures WebViews for the app's hybrid pages and tracks which page is showing through static
 * state. loadPage applies cache, user agent and touch settings by page type, then loads either a
 * remote URL or an asset under web/. It installs a WebViewClient and, for types 100 and 99, a
 * WebChromeClient whose 100% progress calls finishallover. The fields PAGE_TYPE, IS_FIRSTDO,
 * WEVVIEW_TITLE and CAN_SET_TITLE are shared by these callbacks and the title methods, while
 * InitMainApplication.STATICMAP carries URL-keyed header settings, the current title and the
 * handlers that receive title messages. clearWebViewCache deletes the WebView databases and cache
 * directories.
 */
package z.com.jsfun;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import z.com.basic.Log;
import z.com.systemutils.HelpLoadingUtils;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.InitMainApplication;

/**
 * 功能：用于处理java和html混合开发
 **/
public class JsMain {
	/**
	 * 页面类型：0为普通网络页面，1为h5应用，100为wap页面JS读取页面，99为网页（100和 99有缓存功能）
	 */
	static int PAGE_TYPE = 0;
	/**
	 * Each loadPage call sets this to true. shouldOverrideUrlLoading clears it, and onPageStarted
	 * clears it after restarting the loading indicator once for cached page types.
	 */
	static boolean IS_FIRSTDO = true;
	private static final String APP_CACHE_DIRNAME = "/webcache"; // web缓存目录

	/**
	 * Holds the decoded z_pagetitle query value. When it is non-empty it wins over the page's own
	 * title in toSetTitle(). It is cleared at every page start.
	 */
	private static String WEVVIEW_TITLE = "";
	/**
	 * toSetTitle(String) clears this, so later toSetTitle() calls send nothing until the next
	 * onPageStarted sets it back to true.
	 */
	static boolean CAN_SET_TITLE = true;

	/**
	 * 功能：是否本应用的页面（本地file:页面，或serverpath设置不为空时以它开头的页面）
	 **/
	public static boolean isOwnPage(String url) {
		// When serverpath is empty the prefix test is skipped, so only file: URLs count as own
		// pages.
		String serverpath = InitMainApplication.getValbyKey("serverpath");
		return url.startsWith("file:") || (!serverpath.equals("") && url.startsWith(serverpath));
	}

	/**
	 * 功能：外部页面交给系统浏览器打开，不在带有js、phone接口的webview里加载；返回是否已交出
	 **/
	public static boolean openOutsidePage(WebView view, String url) {
		// Returning false lets the calling WebViewClient go on handling the URL itself.
		if (isOwnPage(url)) {
			return false;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
		if (!(view.getContext() instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		view.getContext().startActivity(intent);
		return true;
	}

	/**
	 * 功能：将java方法映射给JS方法使用
	 **/
	@JavascriptInterface
	public static void addToJsfun(final WebView wv) {
		// 页面打开后的实时方法
		if (wv != null) {
			// Page scripts reach the two objects as window.js and window.phone. Both loaders call
			// this after they have set their clients.
			wv.addJavascriptInterface(new FunJavaScript(), "js");
			// 内置方法
			wv.addJavascriptInterface(new FunJavaScriptfunction(), "phone");
		}
	}

	@JavascriptInterface
	public static void loadPagePhone(WebView wv, String pagename) {
		// 读取设置有缓存的Wap页面
		JsMain.loadPage(wv, pagename, 100);
	}

	@JavascriptInterface
	public static void loadPagePhone(WebView wv, String pagename, int number) {
		// 读取设置有缓存的网页
		JsMain.loadPage(wv, pagename, number);
	}

	/**
	 * 功能：WEBVIEW页面,加载配置和webview初始化等
	 **/
	@JavascriptInterface
	public static void loadPage(WebView wv, String pagename) {
		// The three-argument overload sets PAGE_TYPE again, so this assignment has no further
		// effect.
		PAGE_TYPE = 0;
		// 读取的页面为0，无网页缓存
		JsMain.loadPage(wv, pagename, 0);
	}

	@JavascriptInterface
	public static void loadPage(WebView wv, String pagename, int type) {
		// Resetting this makes the first onPageStarted of this load restart the loading indicator.
		IS_FIRSTDO = true;
		PAGE_TYPE = type;
		if (type == 100 || type == 99) {
			// 读取的页面为有网页缓存的,加载缓存配置
			System.out.println("打开缓存");
			// Online, the normal cache rules apply. Offline, cached copies are used even if they
			// are stale, and the network is used only when nothing is cached.
			if (InitMainApplication.gethaveNet()) {
				wv.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT); // 有网的情况
			} else {
				wv.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK); // 无网的情况
			}
			wv.getSettings().setDomStorageEnabled(true);
			wv.getSettings().setDatabaseEnabled(true);
			wv.getSettings().setAppCacheMaxSize(1024 * 1024 * 80);
			String appCachePath = InitMainApplication.getContext().getCacheDir().getAbsolutePath();
			System.out.println(appCachePath);
			// Builds the database path from the package name under /data/data.
			wv.getSettings().setDatabasePath("/data/data/" + wv.getContext().getPackageName() + "/databases/");
			wv.getSettings().setAppCachePath(appCachePath);
			wv.getSettings().setAllowFileAccess(true);
			wv.getSettings().setAppCacheEnabled(true);
		}
		wv.getSettings().setJavaScriptEnabled(true);
		wv.requestFocus();
		wv.getSettings().setUserAgentString("User-Agent"); // 重要
		// Below KitKat, images stay off until finishallover turns them on when progress reaches
		// 100.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			wv.getSettings().setLoadsImagesAutomatically(true); // 4.4及以上
		} else {
			wv.getSettings().setLoadsImagesAutomatically(false); // 4.4以下，加载完成后再加载图片
		}

		// 自适应缩放
		if (type == 1) {
			// Only type 1 pages get a wide viewport and narrow-column layout.
			wv.getSettings().setUseWideViewPort(true);
			wv.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		}
		// This replaces the agent string set above, so ANDROID_S is the one in effect for the
		// load.
		wv.getSettings().setUserAgentString("ANDROID_S");
		CookieManager.getInstance().setAcceptCookie(true);
		// 长按让它不启动系统的保存菜单（保存图片）touch事件
		wv.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				// Consuming the long click stops the WebView's default long-press action.
				return true;
			}
		});
		wv.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// On press or release the WebView takes focus back if it lost it. Returning false
				// still lets the WebView handle the event itself.
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_UP:
					if (!v.hasFocus()) {
						v.requestFocus();
					}
					break;
				}
				return false;
			}
		});
		// A name containing http: or https: anywhere is loaded as given. Any other name is treated
		// as a path under assets/web.
		if (pagename.contains("http:") || pagename.contains("https:")) {
			wv.loadUrl(pagename.trim());
		} else {
			wv.loadUrl("file:///android_asset/web/" + pagename.trim());
		}
		// WebViewClient
		wv.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				// Sends code 999917 to the handler stored under handlersetS, if there is one, then
				// closes both loading indicators.
				HelpUtils.p("页面异常,跳转到本地404.html");
				Message msg = new Message();
				Bundle b = new Bundle();
				b.putString("msg", "999917");
				msg.setData(b);
				Handler setMainactivityhandler = (Handler) InitMainApplication.STATICMAP.get("handlersetS");
				if (setMainactivityhandler != null) {
					setMainactivityhandler.sendMessage(msg);
				}

				HelpLoadingUtils.closeLoading();
				if (InitMainApplication.STATICMAP.get("Z_LOADING_BEFOR_SHOW") != null) {
					Dialog dialog = (Dialog) InitMainApplication.STATICMAP.get("Z_LOADING_BEFOR_SHOW");
					dialog.dismiss();
				}
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

			/**
			 * 功能：启动页面时加载效果
			 **/
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// External links are handed off and consumed. Own pages fall through to super,
				// which lets the WebView load them.
				if (openOutsidePage(view, url)) {
					return true;
				}
				// The indicator is opened here for types 99 and 100, so clearing the flag keeps
				// the next onPageStarted from closing and reopening it.
				IS_FIRSTDO = false;
				HelpUtils.p("将要加载的页面地址：" + url);
				InitMainApplication.STATICMAP.put("Z_ISRUNNING_HTMLPAGE_NOW_URL", url);
				if (PAGE_TYPE == 100) {
					// 判断是否有？号，有就和取出其中的参数
					setHeadandBackfun(url);
				}
				if (PAGE_TYPE == 99 || PAGE_TYPE == 100) {
					InitMainApplication.setTmpMap("Z_TEMP_LODING_TEXT_MSG", "加载中..."); // 加载效果的文字
					HelpLoadingUtils.openLoading(0, 1);
				}
				return super.shouldOverrideUrlLoading(view, url);
			}

			// 为这个活动的webview加载样式
			public void setHeadandBackfun(String url) {
				// Reads the query text between the first and second "?". indexOf > 0 skips a "?"
				// at position 0. For example, "p.html?z_ishidhead=true&z_isheadback=false" gives
				// two pairs, and each is matched against the z_ keys below.
				final String urlwileload = url;
				if (urlwileload.indexOf("?") > 0) {
					String params = urlwileload.split("\\?", -1)[1];
					if (!params.equals("")) {
						String[] paramarray = params.split("&");
						int allcount = paramarray.length;
						if (allcount == 0) {
							allcount = 1;
						}
						for (int i = 0; i < allcount; i++) {
							String keyandvalue = paramarray[i];
							String key = keyandvalue.split("=")[0].trim();
							// Pairs with no text after "=" are skipped. The value is only the text
							// between the first and second "=".
							if (keyandvalue.split("=").length > 1) {
								String value = "" + keyandvalue.split("=")[1].trim();
								if (key.trim().equals("z_ishidhead")) {
									// 是否显示标题栏文字以外的部分
									final String valueshoworhide = "" + value;

									// The header value is applied after 600 ms. It is also stored
									// under the trimmed URL so that finishallover can apply it
									// again once loading completes.
									new Handler().postDelayed(new Runnable() {
										public void run() {
											FunJavaScriptfunction.hidenOfhead(valueshoworhide);
										}
									}, 600);
									// 只是存储值，页面加载完成后再执行
									InitMainApplication.STATICMAP.put(urlwileload.trim(), value);
								}
								if (key.trim().equals("z_isheadback")) {
									// 是否显示返回
									FunJavaScriptfunction.setShowOrhiddBack(value);
									// Stored under URL + "_SHOWBACKBUTTON", which is the key
									// finishallover reads.
									InitMainApplication.STATICMAP.put(urlwileload.trim() + "_SHOWBACKBUTTON", "" + value);
								}
								if (key.trim().equals("z_isorien")) {
									// 是否横竖屏显示
								}
								if (key.trim().equals("z_pagetitle")) {
									// 是页面标题
									String tmpvalue = "" + value;
									try {
										// URLDecoder turns %XX sequences and "+" into characters.
										// If the decode fails, the raw value is kept.
										tmpvalue = URLDecoder.decode(tmpvalue, "utf-8");
									} catch (UnsupportedEncodingException e) {
										e.printStackTrace();
									}
									WEVVIEW_TITLE = tmpvalue;
									// This also clears CAN_SET_TITLE, so later title updates from
									// onReceivedTitle or finishallover do not replace this title.
									JsMain.toSetTitle(WEVVIEW_TITLE); // 在显示之前改变title
								}
								// Each pair that has a value rewrites the zoom setting, so the
								// last such pair decides it: on if its key is z_iscanzoom, off for
								// any other key.
								if (key.trim().equals("z_iscanzoom")) {
									// 是否可缩放
									wv.getSettings().setBuiltInZoomControls(true);
								} else {
									wv.getSettings().setBuiltInZoomControls(false);
								}
							}
						}
					}
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// Each page start resets title state. Cached types also restart the indicator on
				// the first start and, for type 100, reparse the URL parameters.
				HelpUtils.p("开始运行页面：" + url);
				super.onPageStarted(view, url, favicon);
				// 新页面不沿用上一页参数里的标题，由本页的参数重新设置
				CAN_SET_TITLE = true;
				WEVVIEW_TITLE = "";
				if (PAGE_TYPE == 99 || PAGE_TYPE == 100) {
					if (IS_FIRSTDO) {
						IS_FIRSTDO = false;
						// 第一次加载
						try {
							// Closing before opening restarts the indicator. Exceptions are only
							// printed, so the page load goes on.
							HelpLoadingUtils.closeLoading();
							HelpLoadingUtils.openLoading(0, 1);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					if (PAGE_TYPE == 100) {
						// 判断是否有？号，有就和取出其中的参数
						setHeadandBackfun(url);
					}
				}
				// 正在加载的页面标题
				String title = view.getTitle();
				// The two fixed error titles are replaced by the projectnamec config value, and
				// the result is stored as the header title.
				if (title != null && (title.equals("找不到网页") || title.equals("运行时错误"))) {
					String pname = "" + InitMainApplication.getValbyKey("projectnamec");
					InitMainApplication.STATICMAP.put("Z_TOP_HEAD_MIDDLE_TITLE", pname);
				} else {
					InitMainApplication.STATICMAP.put("Z_TOP_HEAD_MIDDLE_TITLE", title);
				}
			}

			@Override
			public void onScaleChanged(WebView view, float oldScale, float newScale) {
				super.onScaleChanged(view, oldScale, newScale);
			}
		});
		// 加载方法
		JsMain.addToJsfun(wv);
		// The WebView being replaced is kept as UPWebView before this one becomes NOWWebView.
		if (InitMainApplication.NOWWebView != null) {
			// 刷新时不会丢失自己的下一级
			InitMainApplication.UPWebView = InitMainApplication.NOWWebView;
		}
		InitMainApplication.NOWWebView = wv;
		if (type == 100) {
			// 读取缓存的wap页面
			InitMainApplication.WAPWEBView = wv;
			// For type 100, every received title is stored and passed to toSetTitle(), which sends
			// it only while CAN_SET_TITLE is true.
			wv.setWebChromeClient(new MWebChromeClient() {
				@Override
				public void onReceivedTitle(WebView view, String title) {
					// 页面标题
					super.onReceivedTitle(view, title);
					HelpUtils.p("标题" + title);
					if (title.equals("找不到网页") || title.equals("运行时错误")) {
						String pname = "" + InitMainApplication.getValbyKey("projectnamec");
						InitMainApplication.STATICMAP.put("Z_TOP_HEAD_MIDDLE_TITLE", pname);
					} else {
						InitMainApplication.STATICMAP.put("Z_TOP_HEAD_MIDDLE_TITLE", title);
					}
					JsMain.toSetTitle();
				}

				@Override
				public void onProgressChanged(WebView view, int progress) {
					// 进度
					super.onProgressChanged(view, progress);
					HelpUtils.p("页面加载中，请稍候..." + progress + "%");
					// finishallover runs on every progress report of 100, and it uses the WebView
					// configured here as well as the reporting view.
					if (progress == 100) {
						HelpUtils.p("页面加载完成！100");
						finishallover(wv, view, view.getUrl());
					}
				}
			});
		} else if (type == 99) {
			// For type 99, received titles are not stored or sent. Only load completion is
			// handled.
			wv.setWebChromeClient(new MWebChromeClient() {
				@Override
				public void onReceivedTitle(WebView view, String title) {
					// 页面标题
					super.onReceivedTitle(view, title);
				}

				@Override
				public void onProgressChanged(WebView view, int progress) {
					// 进度
					HelpUtils.p("页面加载中，请稍候..." + progress + "%");
					if (progress == 100) {
						HelpUtils.p("页面加载完成！99");
						finishallover(wv, view, view.getUrl());
					}
				}
			});
		}

	}

	/**
	 * swv is the configured WebView and view is the one reporting completion. This turns images
	 * on, reapplies the header settings stored for the URL, closes the loading indicator for
	 * outside or listed pages, and pushes the title.
	 */
	public static void finishallover(WebView swv, WebView view, String url) {
		if (!swv.getSettings().getLoadsImagesAutomatically()) {
			swv.getSettings().setLoadsImagesAutomatically(true);
		}
		if (HelpUtils.isnotNull(url)) {
			// These keys match the ones written by setHeadandBackfun, since both use the trimmed
			// URL.
			if (HelpUtils.isnotNull(InitMainApplication.STATICMAP.get("" + url.trim()))) {
				FunJavaScriptfunction.hidenOfhead(("" + InitMainApplication.STATICMAP.get("" + url.trim())).trim());
			}
			if (HelpUtils.isnotNull(InitMainApplication.STATICMAP.get("" + url.trim() + "_SHOWBACKBUTTON"))) {
				FunJavaScriptfunction.setShowOrhiddBack(("" + InitMainApplication.STATICMAP.get("" + url.trim() + "_SHOWBACKBUTTON")).trim());
			}
		}

		HelpUtils.p("加载的完成的页面地址：" + url);
		FunJavaScriptfunction.isShoworHidrbBack("false");// 去掉loading标识

		InitMainApplication.STATICMAP.put("Z_ISRUNNING_HTMLPAGE_NOW_URL", url);

		// Any URL containing "http" but not serverpath counts as outside. An empty serverpath is
		// contained in every URL, so in that case this never fires.
		if (url.contains("http") && !url.contains(InitMainApplication.getValbyKey("serverpath"))) {
			// 当是外部页面的时候，关闭加载效果
			FunJavaScript.closeofAndroidofLoading();
		}
		// Z_THIS_PAGE_NOTNEED_LOADING holds a comma-separated list, matched below against both the
		// page's file name and its host.
		if (HelpUtils.isnotNull(InitMainApplication.STATICMAP.get("Z_THIS_PAGE_NOTNEED_LOADING"))) {
			String letspages = "" + InitMainApplication.STATICMAP.get("Z_THIS_PAGE_NOTNEED_LOADING");
			System.out.println(url);
			String nowurl = "";
			// The last path segment before the query becomes the page name. For example,
			// ".../web/list.html?id=3" gives "list.html". With "?back=a/b", the last "/" lies
			// after "?", so the name is taken from the text before "?", which again gives
			// "list.html".
			int lastcount = url.lastIndexOf("/");
			System.out.println(lastcount);
			if (url.indexOf("?") > 0) {
				// 有？号
				if ((lastcount + 1) >= url.indexOf("?")) {
					// 参数里含有"/"，取？号之前的最后一段
					nowurl = url.substring((url.substring(0, url.indexOf("?")).lastIndexOf("/") + 1), url.indexOf("?"));
				} else {
					nowurl = url.substring(lastcount + 1, url.indexOf("?"));
				}
			} else {
				nowurl = url.substring(lastcount + 1);
			}
			System.out.println("需要关闭的页面：" + letspages);
			System.out.println("该页自动关闭进度条：" + nowurl);
			// Wrapping both sides in commas matches whole entries only. The list "a.html,b.html"
			// matches "b.html" but not "b".
			if (("," + letspages.trim() + ",").indexOf("," + nowurl.trim() + ",") > -1) {
				System.out.println("执行关闭进度条操作");
				FunJavaScript.closeofAndroidofLoading();
			}
			String newof = url.substring(url.indexOf("//") + 2);
			if (newof.indexOf("/") >= 0) {
				newof = newof.substring(0, newof.indexOf("/"));
			}
			if (!newof.equals("") && letspages.indexOf("" + newof) > -1) {
				System.out.println("根据域名执行关闭进度条操作");
				FunJavaScript.closeofAndroidofLoading();
			}
		}
		Log.e(url);
		String title = view.getTitle();
		// The stored title is overwritten with the view's current title. A non-empty WEVVIEW_TITLE
		// still wins inside toSetTitle().
		InitMainApplication.STATICMAP.put("Z_TOP_HEAD_MIDDLE_TITLE", title);
		if (HelpUtils.isnotNull(InitMainApplication.STATICMAP.get("Z_TOP_HEAD_MIDDLE_TITLE"))) {
			// 加载完成里面的标题
			if (InitMainApplication.nowactivity.indexOf("MainActivity") > 0) {
				toSetTitle();
			} else if (InitMainApplication.nowactivity.indexOf("Cunyb") > 0) {
				toSetTitle();
			} else {
				// 是其它子页面
				HelpUtils.p("MainActivity是主页，这是其它子页面");
				// 是其它子页面上，使原页面改变
				Message msg = new Message();
				Bundle b = new Bundle();
				b.putString("msg", "10000001");
				b.putString("contents", "" + InitMainApplication.NOWWebView.getTitle());
				msg.setData(b);
				Handler setMainactivityhandler = (Handler) InitMainApplication.STATICMAP.get("handlersetO");
				if (setMainactivityhandler != null) {
					setMainactivityhandler.sendMessage(msg);
				}
			}
		}

	}

	/**
	 * Sends code 999991 with the given title to the handlersetS handler whatever CAN_SET_TITLE
	 * holds, and clears the flag so later generic updates are blocked.
	 */
	public static void toSetTitle(String title) {
		CAN_SET_TITLE = false;
		HelpUtils.p("去设置标题：" + title);
		Message msg = new Message();
		Bundle b = new Bundle();
		b.putString("msg", "999991");
		b.putString("contents", title);
		msg.setData(b);
		Handler setMainactivityhandler = (Handler) InitMainApplication.STATICMAP.get("handlersetS");
		if (setMainactivityhandler != null) {
			setMainactivityhandler.sendMessage(msg);
		}
	}

	public static void toSetTitle() {
		// A missing title becomes the text "null" through string concatenation. The error titles
		// map to the project name, and a non-empty WEVVIEW_TITLE overrides both.
		String strTitle = ("" + InitMainApplication.STATICMAP.get("Z_TOP_HEAD_MIDDLE_TITLE")).trim();
		if (strTitle.equals("找不到网页") || strTitle.equals("运行时错误")) {
			String pname = "" + InitMainApplication.getValbyKey("projectnamec");
			InitMainApplication.STATICMAP.put("Z_TOP_HEAD_MIDDLE_TITLE", pname);
			strTitle = pname;
		}
		if (HelpUtils.isnotNull(WEVVIEW_TITLE)) {
			strTitle = WEVVIEW_TITLE;
		}
		if (CAN_SET_TITLE) {
			HelpUtils.p("去设置标题：" + strTitle);
			Message msg = new Message();
			Bundle b = new Bundle();
			b.putString("msg", "999991");
			b.putString("contents", strTitle);
			msg.setData(b);
			Handler setMainactivityhandler = (Handler) InitMainApplication.STATICMAP.get("handlersetS");
			if (setMainactivityhandler != null) {
				setMainactivityhandler.sendMessage(msg);
			}
		}
	}

	/**
	 * 功能：加载的webview界面，特殊webview,仅用于加载图片
	 **/
	@JavascriptInterface
	public static void loadPageWebviewImage(final WebView wv, String pagename) {
		// 读取设置有缓存的网页
		wv.getSettings().setJavaScriptEnabled(true);
		// Unlike loadPage, this sets no page type, no chrome client and no NOWWebView, and it uses
		// an 8 MB app cache instead of 80 MB.
		wv.getSettings().setDomStorageEnabled(true);
		wv.getSettings().setAppCacheMaxSize(1024 * 1024 * 8);
		String appCachePath = InitMainApplication.getContext().getCacheDir().getAbsolutePath();
		wv.getSettings().setAppCachePath(appCachePath);
		wv.getSettings().setAllowFileAccess(true);
		wv.getSettings().setAppCacheEnabled(true);
		wv.getSettings().setUserAgentString("User-Agent"); // 重要
		wv.setHorizontalScrollBarEnabled(false);
		wv.setVerticalScrollBarEnabled(false);
		wv.getSettings().setBlockNetworkImage(false); // 解决图片不显示

		// WebViewClient
		wv.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Outside links go to an external viewer. Own links are loaded into this same
				// view, and true marks the URL as handled here.
				if (openOutsidePage(view, url)) {
					return true;
				}
				// 本应用的链接进入查看
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}
		});
		JsMain.addToJsfun(wv);
		if (pagename.contains("http:") || pagename.contains("https:")) {
			wv.loadUrl(pagename.trim());
		} else {
			wv.loadUrl("file:///android_asset/web/" + pagename.trim());
		}
	}

	/**
	 * 清空缓存图片或页面缓存
	 **/
	public static void clearWebViewCache() {
		// 删除webview数据库
		try {
			// A failed delete is only printed, and the directory cleanup below still runs.
			InitMainApplication.getContext().deleteDatabase("webview.db");
			InitMainApplication.getContext().deleteDatabase("webviewCache.db");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Two directories are cleared: files dir + /webcache and cache dir + /webviewCache.
		File appCacheDir = new File(InitMainApplication.getContext().getFilesDir().getAbsolutePath() + APP_CACHE_DIRNAME);
		Log.e("appCacheDir path=" + appCacheDir.getAbsolutePath());

		File webviewCacheDir = new File(InitMainApplication.getContext().getCacheDir().getAbsolutePath() + "/webviewCache");
		Log.e("appCacheDir path=" + webviewCacheDir.getAbsolutePath());
		if (webviewCacheDir.exists()) {
			deleteFile(webviewCacheDir);
		}
		if (appCacheDir.exists()) {
			deleteFile(appCacheDir);
		}
	}

	/**
	 * 递归删除文件和文件夹
	 * 
	 * @param file 要删除的根目录
	 */
	public static void deleteFile(File file) {
		// Deletes depth-first, removing children before their directory, because File.delete does
		// not remove a directory that still has entries.
		Log.e("delete file path=" + file.getAbsolutePath());
		if (file.exists()) {
			if (file.isFile()) {
				file.delete();
			} else if (file.isDirectory()) {
				File files[] = file.listFiles();
				for (int i = 0; i < files.length; i++) {
					deleteFile(files[i]);
				}
			}
			file.delete();
		} else {
			Log.e("delete file no exists " + file.getAbsolutePath());
		}
	}

}

/*
 * Configures a WebView and loads a page into it, either as a bundled asset file or as remote HTML.
 * Remote HTML is fetched by a background HTTP POST and cached in a CACHES database table keyed by
 * URL. loadPage records shared static state (current WebView, URL, type, load number, start time),
 * applies settings by type, then shows cached HTML, downloads fresh HTML, or loads the asset.
 * Downloaded or cached HTML goes through put_datas to handlersetdata, which loads it only if its
 * load number still matches WEBNo, so an older download cannot overwrite a newer page. When a
 * chrome client reports 100% progress, finishallover re-applies header and back-button settings
 * recorded by setHeadandBackfun, sets the title and may close the loading indicator.
 */
package z.com.jsfun;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.ByteArrayBuffer;
import org.apache.http.util.EncodingUtils;

import z.com.systemutils.HelpLoadingUtils;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.InitMainApplication;
import z.com.systemutils.SysUtils;

public class JsMain_back {
	private static final String APP_CACHE_DIRNAME = "/webcache";

	/**
	 * Type passed to the latest three-argument loadPage call; put_datas checks it for 100 or 99
	 * before applying URL parameters.
	 */
	static int PAGE_TYPE = 0;
	/**
	 * Reset to true on every three-argument loadPage call.
	 */
	static boolean IS_FIRSTDO = true;
	/**
	 * Last title decoded from a z_pagetitle parameter by setHeadandBackfun.
	 */
	private static String WEVVIEW_TITLE="";
	//初始加载时间
	static long all_inittime = 0;
	//用于加载网页数据的WebView
	static WebView MAIN_webview=null;
	/**
	 * URL of the latest load with spaces replaced by %20; put_datas uses it as the base URL and
	 * finishallover receives it when progress reaches 100.
	 */
	static String PAGE_URL_NOW="";
	/**
	 * Cleared by toSetTitle whenever a title is sent.
	 */
	static boolean CAN_SET_TITLE=true;
	/**
	 * Load number of the latest loadPage call; handlersetdata drops any message whose number
	 * differs.
	 */
	static String WEBNo="";
	/**
	 * Exposes two bridge objects to page scripts under the names js and phone; a null WebView is
	 * ignored.
	 */
	@JavascriptInterface
	public static void addToJsfun(WebView wv){
		if(wv!=null){
			wv.addJavascriptInterface(new FunJavaScript(), "js");
			wv.addJavascriptInterface(new FunJavaScriptfunction(), "phone");
		}
	}
	/**
	 * Defaults to type 100, the mode with storage, caching, geolocation and the full chrome
	 * client.
	 */
	@JavascriptInterface
	public static void loadPagePhone(final WebView wv, final String pagename) {
		loadPage(wv, pagename, 100);
	}

	@JavascriptInterface
	public static void loadPagePhone(final WebView wv, final String pagename, final int number) {
		loadPage(wv, pagename, number);
	}

	/**
	 * Sets PAGE_URL_NOW and PAGE_TYPE before delegating with type 0, and the three-argument
	 * overload sets both again; type 0 gets no storage setup, no wide viewport and no chrome
	 * client from this class.
	 */
	@JavascriptInterface
	public static void loadPage(final WebView wv, final String pagename) {
		String url_must_finish = pagename;
		url_must_finish=url_must_finish.replaceAll(" ", "%20");
		PAGE_URL_NOW = url_must_finish;
		PAGE_TYPE = 0;
		loadPage(wv, url_must_finish, 0);
	}
	
	@JavascriptInterface
	public static void loadPage(final WebView wv, final String pagename, final int type) {
		String url_must_finish = pagename;
		// Only spaces are encoded, e.g. "a b.html" becomes "a%20b.html"; other characters are left
		// as they are.
		url_must_finish=url_must_finish.replaceAll(" ", "%20");
		MAIN_webview=wv;
		
		// Start time for every elapsed-millisecond log in this class, including the later progress
		// and put_datas logs.
		all_inittime = System.currentTimeMillis();
		PAGE_URL_NOW = url_must_finish;
		IS_FIRSTDO = true;
		PAGE_TYPE = type;
		//当前主框架的页面的地址
		InitMainApplication.STATICMAP.put("Z_NOW_RUNING_WEBURLPATH", PAGE_URL_NOW);
		// Hardware acceleration stays at the WebView default only when the URL carries
		// hardware=true; otherwise the view is switched to a software layer on API 11 and above.
		if(PAGE_URL_NOW.contains("hardware=true")){
			System.out.println("ＯＰＥＮ硬件加速");
		}else{
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				wv.setLayerType(View.LAYER_TYPE_SOFTWARE, null); //关闭硬件加速
			}
		}
		WebSettings wv_setting = wv.getSettings();
		//type为100或99时开启缓存、存储和定位
		if(type==100||type==99){
			
			// With a connection the normal cache rules apply; offline the WebView serves cached
			// resources even if expired and only uses the network when nothing is cached.
			if(InitMainApplication.gethaveNet()){
				wv_setting.setCacheMode(WebSettings.LOAD_DEFAULT);
			}else{
				wv_setting.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
			}
			wv_setting.setDomStorageEnabled(true);
			wv_setting.setDatabaseEnabled(true);
			// 8 * 1024 * 1024 = 8388608 bytes, i.e. 8 MB; onReachedMaxAppCacheSize can raise the
			// quota later.
			wv_setting.setAppCacheMaxSize(8 * 1024 * 1024);
			// One private app directory named database holds the web database, the app cache (on
			// API 18 and above) and the geolocation database.
			String appCachePath =wv.getContext().getDir("database", Context.MODE_PRIVATE).getPath();
			wv_setting.setDatabasePath(appCachePath);
			// 设置cache数据路径
			if(Integer.parseInt(Build.VERSION.SDK) > Build.VERSION_CODES.JELLY_BEAN_MR1){
				wv_setting.setAppCachePath(appCachePath);
			}
			wv_setting.setAllowFileAccess(true);
			wv_setting.setAppCacheEnabled(true);
			// 开启定位
	        wv_setting.setGeolocationEnabled(true);
	        wv_setting.setGeolocationDatabasePath(appCachePath);			
		}
		wv_setting.setJavaScriptEnabled(true);//是否支持javascript
		wv.requestFocus();
		//true为加载图片，false为不加载图片
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
			wv_setting.setLoadsImagesAutomatically(true);
		}else{
			wv_setting.setLoadsImagesAutomatically(false);
		}		
		if(type==1){
			//自适应屏幕
			wv_setting.setUseWideViewPort(true);
			wv_setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);// 适应WEB加载就适应屏幕大小进行自适应显示
		}
		// Replaces the whole user-agent string, so servers see only ANDROID_S instead of the
		// default browser identification.
		wv_setting.setUserAgentString("ANDROID_S");
		CookieManager.getInstance().setAcceptCookie(true);

		// Returning true consumes every long press, so the WebView's own long-press handling never
		// runs.
		wv.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});
		// On touch down the view takes focus if it lacks it, so page input fields can receive
		// keyboard input; returning false lets the WebView still handle the touch.
		wv.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					if (!v.hasFocus()) {
						v.requestFocus();
					}
					break;
				}
				return false;
			}
		});

        System.out.println("初始化ＷＥＢＶＩＥＷ配制时间毫秒:"+(System.currentTimeMillis()-all_inittime));
		//本次加载的编号，只处理编号相同的网页数据
		WEBNo=(HelpUtils.getIntOnlyOne()+"_99");
		// Any address containing http: or https: is treated as remote; everything else is a file
		// under the assets web folder.
		if(url_must_finish.contains("http:")||url_must_finish.contains("https:")){
			/******网络缓存机制*******/			
			Map<String, Object> zmaps2 =SysUtils.dbdofind(InitMainApplication.getDB(),
					"select * from CACHES where curl=? ",
					new String[] { url_must_finish },
					new String[] { "ckey" });
			
			System.out.println("数据库查询时间"+(System.currentTimeMillis()-all_inittime));
			if(InitMainApplication.gethaveNet()){
				// A cache hit needs a stored row with a non-null ckey and no CACHE=false in the
				// URL; the cached HTML is then shown at once and refreshed in the background.
				if (zmaps2.size()>0&&HelpUtils.isnotNull(zmaps2.get("ckey"))&&url_must_finish.indexOf("CACHE=false")<0) {
					System.out.println("从数据库缓存中取出网页内容"+(System.currentTimeMillis()-all_inittime));
					final String datas = "" + zmaps2.get("ckey");
					put_datas(wv, WEBNo, datas);
					
					final String will_load_urlname=url_must_finish;
					// Refresh for the next visit: after 3 seconds the page is fetched again and
					// the row updated, but the view already showing the cached copy is not
					// reloaded.
					new Thread() {			
										
						public void run(){
							try {
								Thread.currentThread().sleep(3000);
								// An empty form body, so the request is a POST with no parameters.
								List<NameValuePair> postParameters = new ArrayList<>();
								UrlEncodedFormEntity encodedEntity = new UrlEncodedFormEntity(postParameters);
								HttpPost httpPost = new HttpPost(will_load_urlname);
								httpPost.setEntity(encodedEntity);	
								HttpClient httpClient = new DefaultHttpClient();
								HttpResponse response = httpClient.execute(httpPost);
								HttpEntity entity = response.getEntity();
								InputStream is = entity.getContent();
								ByteArrayBuffer baf = new ByteArrayBuffer(1024);
								byte[] buffer = new byte[1024];
								int current = 0;
								while ((current = is.read(buffer)) != -1) {
									baf.append(buffer, 0, current);
								}
								// The body is decoded as UTF-8 whatever charset the server
								// declares.
								String strHtmlPage=EncodingUtils.getString(baf.toByteArray(), "utf-8");
								//得到新的网页内容后直接替换掉数据库相关字段
								System.out.println("网页内容改变，后台更新缓存数据"+(System.currentTimeMillis()-all_inittime));
								SysUtils.dbdosqltransactionOne(InitMainApplication.getDB(), "update CACHES set ctime=? ,ckey=? where curl=? ",
										new Object[]{""+System.currentTimeMillis(),
										strHtmlPage,will_load_urlname});
								
							} catch (Exception e) {
								e.printStackTrace();
								// On failure the old HTML is written back with a new ctime, so the
								// row keeps its content with a fresh timestamp, and the main
								// screen is notified of the error.
								SysUtils.dbdosqltransactionOne(InitMainApplication.getDB(),
										"update CACHES set ctime=? ,ckey=? where curl=? ",
										new Object[]{""+System.currentTimeMillis(),
										datas,will_load_urlname});
								noticeError();
							}
						}
					}.start();
				}else{
					
					final String will_load_urlname=url_must_finish;
					//本次加载的编号，下载完成时已有新的加载则丢弃本次数据
					final String this_WEBNo=WEBNo;
					// Cache miss, or a load forced with CACHE=false: download now, show the
					// result, then insert or update the cache row.
					new Thread() {			
										
						public void run(){
							try {
								//成功的标准是网页内容成功下载
								List<NameValuePair> postParameters = new ArrayList<>();
								UrlEncodedFormEntity encodedEntity = new UrlEncodedFormEntity(postParameters);
								HttpPost httpPost = new HttpPost(will_load_urlname);
								httpPost.setEntity(encodedEntity);
								HttpClient httpClient = new DefaultHttpClient();
								HttpResponse response = httpClient.execute(httpPost);
								HttpEntity entity = response.getEntity();
								InputStream is = entity.getContent();
								ByteArrayBuffer baf = new ByteArrayBuffer(1024);
								byte[] buffer = new byte[1024];
								int current = 0;
								while ((current = is.read(buffer)) != -1) {
									baf.append(buffer, 0, current);
								}
								String strHtmlPage=EncodingUtils.getString(baf.toByteArray(), "utf-8");
								//从服务器下载新的页面数据
								System.out.println("从服务器下载新的网页数据"+(System.currentTimeMillis()-all_inittime));
								// this_WEBNo rather than WEBNo is passed, so if another load
								// started during the download, the handler discards this page.
								put_datas(wv, this_WEBNo, strHtmlPage);								
								//去掉CACHE参数后写入缓存
								String this_url_set=will_load_urlname.replaceAll("&CACHE=false", "").replaceAll("\\?CACHE=false", "");
								// Uses the lookup made before the thread started to choose between
								// update and insert.
								if(zmaps2.size()>0&&HelpUtils.isnotNull(zmaps2.get("ckey"))){
									System.out.println("已经有缓存，更新");
									SysUtils.dbdosqltransactionOne(InitMainApplication.getDB(),
											"update CACHES set ctime=? ,ckey=? where curl=? ",
											new Object[]{""+System.currentTimeMillis(),
											strHtmlPage,this_url_set});									
								}else{
									System.out.println("没有缓存，新增");
									
									SysUtils.dbdosqltransactionOne(InitMainApplication.getDB(),
											"insert into CACHES(ckey,curl,ctime) values (?,?,?)", 
											new Object[]{strHtmlPage,this_url_set,""+System.currentTimeMillis()});
								}
									
							} catch (Exception e) {
								e.printStackTrace();
								
								// If the download fails but a cached copy exists, that copy is
								// shown and the error notice is still sent.
								if(zmaps2.size()>0&&HelpUtils.isnotNull(zmaps2.get("ckey"))){
									
									System.out.println("从数据库中取出内容"+(System.currentTimeMillis()-all_inittime));
									String datas = ""+zmaps2.get("ckey");
									put_datas(wv, this_WEBNo, datas);
									noticeError();
									
								}else{
									//加载失败alert
									Message msg = new Message();
									Bundle b = new Bundle();
									b.putString("msg", "999917");
									msg.setData(b);
									Handler setMainactivityhandler = (Handler) InitMainApplication.STATICMAP.get("handlersetS");
									if (setMainactivityhandler != null)
										setMainactivityhandler.sendMessage(msg);
									//关闭加载框
									HelpLoadingUtils.closeLoading();
									if(InitMainApplication.STATICMAP.get("Z_LOADING_BEFOR_SHOW")!= null){
										Dialog dialog = (Dialog) InitMainApplication.STATICMAP.get("Z_LOADING_BEFOR_SHOW");
										dialog.dismiss();
									}
								}
	
							}							
						}
					}.start();
				}
			}else{
				// Offline: show the cached copy with an error notice, or report failure if nothing
				// is cached.
				if(zmaps2.size()>0&&HelpUtils.isnotNull(zmaps2.get("ckey"))){
					System.out.println("从数据库中取出内容"+(System.currentTimeMillis()-all_inittime));
					String datas = ""+zmaps2.get("ckey");
					put_datas(wv, WEBNo, datas);
					noticeError();
				}else{
					//加载失败alert
					Message msg = new Message();
					Bundle b = new Bundle();
					b.putString("msg", "999917");
					msg.setData(b);
					Handler setMainactivityhandler = (Handler) InitMainApplication.STATICMAP.get("handlersetS");
					if (setMainactivityhandler != null)
						setMainactivityhandler.sendMessage(msg);
					//关闭加载框
					HelpLoadingUtils.closeLoading();
					if(InitMainApplication.STATICMAP.get("Z_LOADING_BEFOR_SHOW")!= null){
						Dialog dialog = (Dialog) InitMainApplication.STATICMAP.get("Z_LOADING_BEFOR_SHOW");
						dialog.dismiss();
					}
				}
			}
		}else{
			//本地网页
			wv.loadUrl("file:///android_asset/web/"+url_must_finish.trim());
		}
		wv.setWebViewClient(new WebViewClient() {

			
			@Override
			public void onReceivedError(WebView view, int errorCode,String description, String failingUrl) {
				HelpUtils.p("页面异常,跳转到本地404.html");
				//捕捉异常弹出加载失败alert
				Message msg = new Message();
				Bundle b = new Bundle();
				b.putString("msg", "999917");
				msg.setData(b);
				Handler setMainactivityhandler = (Handler) InitMainApplication.STATICMAP.get("handlersetS");
				if (setMainactivityhandler != null)
					setMainactivityhandler.sendMessage(msg);

				//关闭加载框
				HelpLoadingUtils.closeLoading();
				if(InitMainApplication.STATICMAP.get("Z_LOADING_BEFOR_SHOW")!= null){
					Dialog dialog = (Dialog) InitMainApplication.STATICMAP.get("Z_LOADING_BEFOR_SHOW");
					dialog.dismiss();
				}
					
				
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				//跳转操作,入口
				if(JsMain.openOutsidePage(view, url)){
					return true;
				}
				return super.shouldOverrideUrlLoading(view, url);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				//页面加载完毕操作，出口
				super.onPageFinished(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				//页面开始加载时记录标题，错误页使用项目名称
				String title_p=view.getTitle();
				if(title_p!=null&&(title_p.equals("找不到网页")||title_p.equals("运行时错误"))){
					String pname=""+InitMainApplication.getValbyKey("projectnamec");
					InitMainApplication.STATICMAP.put("Z_TOP_HEAD_MIDDLE_TITLE", pname);
				}else{
					InitMainApplication.STATICMAP.put("Z_TOP_HEAD_MIDDLE_TITLE", title_p);
				}
			}

			@Override
			public void onScaleChanged(WebView view, float oldScale,
					float newScale) {
				System.out.println(oldScale+"---------------------"+newScale);
				super.onScaleChanged(view, oldScale, newScale);
			}
			

		});
		
		addToJsfun(wv);
		// The WebView that was current before this load is kept as UPWebView, then this one
		// becomes current.
		if(InitMainApplication.NOWWebView!=null){
			
			InitMainApplication.UPWebView=InitMainApplication.NOWWebView;
		}
		InitMainApplication.NOWWebView=wv;
        if(type==100){
        	InitMainApplication.WAPWEBView=wv;
			wv.setWebChromeClient(new MWebChromeClient(){

				@Override
				public void onReceivedTitle(WebView view, String title) {
					super.onReceivedTitle(view, title);
					HelpUtils.p("标题" + title);
					// Type 100 replaces both error-page titles with the project name; the type 99
					// client below replaces only the first.
					if(title.equals("找不到网页")||title.equals("运行时错误")){
						String pname=""+InitMainApplication.getValbyKey("projectnamec");
						InitMainApplication.STATICMAP.put("Z_TOP_HEAD_MIDDLE_TITLE", pname);
					}else{
						InitMainApplication.STATICMAP.put("Z_TOP_HEAD_MIDDLE_TITLE", title);
					}
				}

				@Override
				public void onProgressChanged(WebView view, int newProgress) {
					super.onProgressChanged(view, newProgress);				
					HelpUtils.p("页面加载中，请稍候..." + newProgress + "%,"+(System.currentTimeMillis()-all_inittime));
					// Reaching 100 calls finishallover with PAGE_URL_NOW, the latest requested
					// URL, not the URL the view reports.
					if (newProgress == 100) {					
						HelpUtils.p("页面加载完成！100");
						System.out.println("加载所有网页内容总时间毫秒:"+(System.currentTimeMillis()-all_inittime));
						finishallover(wv,view, PAGE_URL_NOW);	
						
					}
				}
				@Override
				public void onReachedMaxAppCacheSize(long requiredStorage,
						long quota, WebStorage.QuotaUpdater quotaUpdater) {
					// The quota is set to twice the requested size, e.g. a 3 MB request yields a 6
					// MB quota.
					quotaUpdater.updateQuota(requiredStorage * 2);
				}

		        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
		            //本地页面，或serverpath所在的源（如 http://主机:端口/）
		            String serverpath=InitMainApplication.getValbyKey("serverpath");
		            callback.invoke(origin, JsMain.isOwnPage(origin)||(!serverpath.equals("")&&serverpath.startsWith(origin)), false);
		            super.onGeolocationPermissionsShowPrompt(origin, callback);
		        }		

			});
        }else if(type==99){
			wv.setWebChromeClient(new MWebChromeClient(){

				@Override
				public void onReceivedTitle(WebView view, String title) {
					super.onReceivedTitle(view, title);
					HelpUtils.p("标题" + title);
					if(title.equals("找不到网页")){
						String pname=""+InitMainApplication.getValbyKey("projectnamec");
						InitMainApplication.STATICMAP.put("Z_TOP_HEAD_MIDDLE_TITLE", pname);
					}else{
						InitMainApplication.STATICMAP.put("Z_TOP_HEAD_MIDDLE_TITLE", title);
					}
				}

				@Override
				public void onProgressChanged(WebView view, int newProgress) {
					// Unlike the type 100 client, this one does not call super before logging.
					HelpUtils.p("页面加载中，请稍候..." + newProgress + "%,"+(System.currentTimeMillis()-all_inittime));
					if (newProgress == 100) {					
						HelpUtils.p("页面加载完成！99");
						System.out.println("加载所有网页内容总时间毫秒:"+(System.currentTimeMillis()-all_inittime));
						finishallover(wv,view, PAGE_URL_NOW);	
						
					}
				}
				@Override
				public void onReachedMaxAppCacheSize(long requiredStorage,
						long quota, WebStorage.QuotaUpdater quotaUpdater) {
					quotaUpdater.updateQuota(requiredStorage * 2);
				}

			});
        }
	}
	/**
	 * Runs when a chrome client reports 100% progress; url is the requested page address, and swv
	 * is the WebView whose image setting is restored.
	 */
	public static void finishallover(WebView swv,WebView view, String url){

			
			// Unless the URL opts out with nocloseloading=true, a completion message is posted to
			// the main handler; the zero delay still defers it until the current looper task ends.
			if(!url.contains("nocloseloading=true")){
				new Handler().postDelayed(new Runnable() {
		            @Override
		            public void run() {
		            	 				    		
			    		Message msg = new Message();
				        Bundle b = new Bundle();
				        b.putString("msg", "88888887");
				        msg.setData(b);
				        Handler setMainactivityhandler = (Handler) InitMainApplication.STATICMAP.get("handlersetS");
				        if(setMainactivityhandler!=null)
				        	setMainactivityhandler.sendMessage(msg);
		                
		            }
		        }, 0);

			}
    		
		//链接未带标题参数时使用网页标题
		if(url.indexOf("z_pagetitle")==-1){
			String page_of_title=""+InitMainApplication.STATICMAP.get("Z_TOP_HEAD_MIDDLE_TITLE");
			System.out.println("没有带标题："+page_of_title);
			toSetTitle(page_of_title);
		}
		if(!swv.getSettings().getLoadsImagesAutomatically()){
			swv.getSettings().setLoadsImagesAutomatically(true);
		}
		
		//按该链接记录的配置恢复顶部和返回按钮的显示状态
		if(HelpUtils.isnotNull(url)&&HelpUtils.isnotNull(InitMainApplication.STATICMAP.get(url.trim()))){
			FunJavaScriptfunction.hidenOfhead((""+InitMainApplication.STATICMAP.get(url.trim())).trim());
		}
		if(HelpUtils.isnotNull(url)&&HelpUtils.isnotNull(InitMainApplication.STATICMAP.get(url.trim()+"_SHOWBACKBUTTON"))){
			FunJavaScriptfunction.setShowOrhiddBack((""+InitMainApplication.STATICMAP.get(url.trim()+"_SHOWBACKBUTTON")).trim());
		}
		HelpUtils.p("加载的完成的页面地址："+url);
		FunJavaScriptfunction.isShoworHidrbBack("false");
		InitMainApplication.STATICMAP.put("Z_ISRUNNING_HTMLPAGE_NOW_URL", url);
		
		if(url.contains("http")&&(!url.contains(InitMainApplication.getValbyKey("serverpath")))){
		}
		//关闭页面加载进度条
		if(HelpUtils.isnotNull(InitMainApplication.STATICMAP.get("Z_THIS_PAGE_NOTNEED_LOADING"))){
			String letspages=""+InitMainApplication.STATICMAP.get("Z_THIS_PAGE_NOTNEED_LOADING");
			String nowurl;
			System.out.println(url);
			int lastcount=url.lastIndexOf("/");
			System.out.println(lastcount);
			//得到当前最后的一级地址
			if(url.indexOf("?")>0){
				nowurl=((lastcount+1)<url.indexOf("?"))?url.substring(lastcount+1, url.indexOf("?")):url.substring(url.substring(
						0, url.indexOf("?")).lastIndexOf("/")+1, url.indexOf("?"));
			}else{
				nowurl=url.substring(lastcount+1);
			}
			System.out.println("需要关闭的页面："+letspages);
			System.out.println("该页自动关闭进度条："+nowurl);
			//精准查找
			if((","+letspages.trim()+",").indexOf(","+nowurl.trim()+",")>-1){
				//是当前配置页面，关闭进度条
				System.out.println("执行关闭进度条操作");
				FunJavaScript.closeofAndroidofLoading();
			}
			//根据域名匹配
			String newof=url.substring(url.indexOf("//")+2);
			int slashIndex=newof.indexOf("/");
			if(slashIndex>=0){
				newof=newof.substring(0, slashIndex);
			}
			if(letspages.indexOf(newof)>-1){
				//域名匹配方式关闭进度条
				System.out.println("根据域名执行关闭进度条操作");
				FunJavaScript.closeofAndroidofLoading();
			}

		}

	}
	/**
	 * Marks the title as set and sends it in contents to the main handler; nothing is sent if no
	 * handler is registered.
	 */
	public static void toSetTitle(String title){
		CAN_SET_TITLE=false;
		HelpUtils.p("去设置标题："+title);
		Message msg = new Message();
        Bundle b = new Bundle();
        b.putString("msg", "999991");
        b.putString("contents",title);
        msg.setData(b);
        Handler setMainactivityhandler = (Handler) InitMainApplication.STATICMAP.get("handlersetS");
        if(setMainactivityhandler!=null)
        	setMainactivityhandler.sendMessage(msg);
	}

	/*
	 * 链接页面属性配置（标题可配）（fun）
	 * 参数1：wv
	 * 参数2：带配置参数的url
	 */
	public static void setHeadandBackfun(WebView wv,String url){
		// Only the text between the first and second ? is parsed; each name=value pair is trimmed,
		// and pairs without = are skipped.
		String urlwileload=url;
		if(urlwileload.indexOf("?")>0){
			String params=(urlwileload.split("\\?", -1))[1];
			if(!params.equals("")){
				String [] paramarray=params.split("&");
				int allcount=paramarray.length;
				allcount=allcount==0?1:allcount;
				for (int i = 0; i < allcount; i++) {
					String keyandvalue=paramarray[i];		
					String key=(keyandvalue.split("="))[0].trim();
					if((keyandvalue.split("=")).length>1){
						// A value containing = keeps only the part before the next =, e.g.
						// "z_pagetitle=a=b" yields "a".
						String value=""+(keyandvalue.split("="))[1].trim();														
						//是否隐藏顶部
						if(key.trim().equals("z_ishidhead")){
							FunJavaScriptfunction.hidenOfhead(value);
							// Recorded under the full trimmed URL so finishallover can apply it
							// again after the page finishes.
							InitMainApplication.STATICMAP.put(urlwileload.trim(), value);
						}
						//是否有返回按钮
						if(key.trim().equals("z_isheadback")){
							FunJavaScriptfunction.setShowOrhiddBack(value);
							InitMainApplication.STATICMAP.put(urlwileload.trim()+"_SHOWBACKBUTTON", value);
						}
						if(key.trim().equals("z_isorien")){
							//是否竖着
						}
						if(key.trim().equals("z_pagetitle")){
							String tmpvalue=value;
							try {
								// Percent-encoding is decoded, e.g. "My%20Page" becomes "My Page";
								// if decoding throws, the raw value is used.
								tmpvalue = URLDecoder.decode(tmpvalue, "utf-8");
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
							WEVVIEW_TITLE = tmpvalue;
							toSetTitle(WEVVIEW_TITLE);
						}
						//是否显示缩放控制
						try {
		        			if(key.trim().equals("z_iscanzoom")){			        				
		        					wv.getSettings().setBuiltInZoomControls(true);
		        			}else{			        				
			        				wv.getSettings().setBuiltInZoomControls(false);
		        			}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
	}
	//把网页数据交给主线程加载
	public static void put_datas(WebView putwv,String msgNo,String htmlData){
		System.out.println("组建请求网页数据时间毫秒:"+(System.currentTimeMillis()-all_inittime));
		if(PAGE_URL_NOW!=null){
			//去除网页缓存的参数
			String the_PAGE_URL_NOW = PAGE_URL_NOW.replaceAll("&CACHE=false", "").replaceAll("\\?CACHE=false", "");
			Message msg = new Message();
	        Bundle b = new Bundle();
	        b.putString("msg", msgNo);
	        b.putString("msg_data", htmlData);
	        b.putString("msg_weburl", the_PAGE_URL_NOW);
	        msg.setData(b);
	        if(handlersetdata!=null)
	        	handlersetdata.sendMessage(msg);
		}
		System.out.println("加载网页总时间毫秒:"+(System.currentTimeMillis()-all_inittime));
		
		// For types 100 and 99, the URL's z_ parameters are applied right after the HTML is handed
		// off.
		if(PAGE_TYPE==100||PAGE_TYPE==99){
			//按链接参数更新相应配置
			setHeadandBackfun(putwv, PAGE_URL_NOW);
		}
	}
	/**
	 * Loads only the message matching the current WEBNo into MAIN_webview, using the page URL as
	 * base so relative links and resources resolve against it.
	 */
	private static Handler handlersetdata = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(((""+msg.getData().get("msg")).trim()).equals(WEBNo)){
				String url = ""+msg.getData().get("msg_weburl");
				String data = ""+msg.getData().get("msg_data");
				MAIN_webview.loadDataWithBaseURL(url, data, "text/html", "utf-8",null);
			}

		}

	};
	//通知主界面网页更新出错
	public static void noticeError(){
		Message msg = new Message();
        Bundle b = new Bundle();
        b.putString("msg", "88888889");
        msg.setData(b);
        Handler setMainactivityhandler = (Handler) InitMainApplication.STATICMAP.get("handlersetS");
        if(setMainactivityhandler!=null)
        	setMainactivityhandler.sendMessage(msg);
	}

}

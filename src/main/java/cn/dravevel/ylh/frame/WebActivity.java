/*
 * Shows one web page in a WebView under a title bar whose colours, title, menu buttons,
 * scroll-to-top button and pull-to-refresh are set from Intent extras read in onCreate. Every link
 * the page follows is intercepted, and href2Page turns its query parameters into the same extras
 * to start a new WebActivity, so each page opens in its own activity. checkNetState chooses
 * between the first load, a reload, and an offline error layer, and the flag isErrorPage decides
 * whether that layer stays visible. Static fields shared by every instance hold a comma-separated
 * close list, and closePage in onResume finishes any page whose tag appears in it.
 */
package cn.dravevel.ylh.frame;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.dravevel.ylh.broad.BroadInterface;
import cn.dravevel.ylh.broad.DravevelBroad;
import cn.dravevel.ylh.broad.NetBroad;
import cn.dravevel.ylh.broad.SendBroad;

import com.baidu.mobstat.StatService;

import z.com.basic.BitmapHelper;
import z.com.basic.Log;
import z.com.basic.ShowCountdownDialog;
import z.com.basic.zPhoneBaseInfo;
import z.com.dravevel.sample.zskuangjia.R;
import z.com.jsfun.FunJavaScript;
import z.com.jsfun.FunJavaScriptfunction;
import z.com.jsfun.JsMain;
import z.com.jsfun.MWebChromeClient;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.InitMainApplication;
import z.com.systemutils.PhoneUtils;
import z.com.systemutils.SysUtils;
import z.ui.extend.AlwaysMarqueeTextView;
import z.ui.extend.CustomSwipeToRefresh;

/**
 * Also implements BroadInterface, whose closePage and doSearch are defined near the end of the
 * class.
 */
public class WebActivity extends Activity implements View.OnClickListener, BroadInterface {
    /**
     * The same keys are read as extras in prepareData and written into the Bundle in href2Page, so
     * a page URL controls a new page by using them as query parameter names.
     */
    private static final String PARAMS_TAG = "tag";
    private static final String PARAMS_HTMLURL = "htmlUrl";
    private static final String PARAMS_TEXTCOLOR = "textColor";
    private static final String PARAMS_BGCOLOR = "backgroundColor";
    private static final String PARAMS_TITLE = "title";
    private static final String PARAMS_ICONRIGHT = "iconRight";
    private static final String PARAMS_MENUTEXT = "menuText";
    private static final String PARAMS_ICONLEFT = "iconLeft";
    private static final String PARAMS_ISSHOWTOTOP = "isShowToTop";
    private static final String PARAMS_ISREFRESH = "isRefresh";
    private static final String PARAMS_CLOSEOTHERS = "closeOthers";

    /**
     * These are static, so they are shared by all WebActivity instances, and each prepareData
     * overwrites them with the newest page's extras; closePage in every resumed instance reads the
     * latest strCloseOthers.
     */
    public static String strCloseOthers = "";
    public static String strTopMenuIconRight = "";
    public static String strTopMenuText = "";
    public static String strTopMenuIconLeft = "";

    private int bgColorId;
    private int textColorId;
    /**
     * While false, doInit skips NetBroad.registerNetReceiver, and btnNetworkState is never bound
     * to network changes.
     */
    private boolean isCheckNetState = false;// 警告：不要轻易改变此值
    private boolean isShowBack = true;
    private boolean isShowToTop = false;
    /**
     * The true default has no lasting effect, because prepareData sets this to false whenever the
     * isRefresh extra is missing.
     */
    private boolean isRefresh = true;
    private String strTitle = "";
    private String strTag = "";
    private String strUrl = "";

    private LinearLayout mllError;//错误显示界面
    private WebView mWebView;//加载界面
    private Button btnTopMenuRight, btnTopMenuLeft, btnMenuText;// 顶部右边菜单
    private Button btnBack;// 顶部右侧的返回按钮
    private Button btnNetworkState;
    private AlwaysMarqueeTextView tvTitle;
    private AlwaysMarqueeTextView tv_ui_title_text;
    private RelativeLayout rl_ui_title;
    private ImageButton mToTop;// 点击置顶
    private CustomSwipeToRefresh mRefreshView;

    /**
     * Set true by onReceivedError and by the offline branch of checkNetState, and reset by link
     * clicks and by mode-2 reloads; onProgressChanged and onPageFinished read it to keep or hide
     * mllError.
     */
    private boolean isErrorPage = false;
    private DravevelBroad broad = null;
    /**
     * Holds one pending file-chooser callback at a time; a new chooser request overwrites it, and
     * onActivityResult clears it after delivering a result.
     */
    private ValueCallback mUploadMessage;
    /**
     * Request code used both to start the chooser and to match its result in onActivityResult.
     */
    private final static int FILECHOOSER_RESULTCODE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frame_activity_web);
        // Must run before doInit, which reads the fields filled here, such as the colour ids,
        // strUrl and the menu strings.
        prepareData();// 获取intent传给当前页面的值
        doInit();//初始化UI控件和加载逻辑
        // Registers the page in the app-wide activity list and makes it the current context used
        // elsewhere; onResume resets this context when the page comes back to the front.
        InitMainApplication.allACTIVITY.add(this);
        InitMainApplication.RUNNINGContext = this;
    }

    private void prepareData() {
        Intent intent = getIntent();
        try {
            // Both colour extras are resource ids, not colour values; doInit resolves them through
            // getResources().getColor.
            this.textColorId = intent.getIntExtra(PARAMS_TEXTCOLOR, R.color.white);//接收顶部文字的颜色资源值
            this.bgColorId = intent.getIntExtra(PARAMS_BGCOLOR, R.drawable.main);//接收顶部的背景颜色资源值
            this.strTitle = intent.getStringExtra(PARAMS_TITLE);//接收传过来的顶部标题
            this.strUrl = intent.getStringExtra(PARAMS_HTMLURL);//接收传过来的url
            // With no tag extra, the tag is derived from the URL with every "/" removed; closePage
            // compares this tag against the close list.
            this.strTag = HelpUtils.isnotNull(intent.getStringExtra(PARAMS_TAG)) ? intent.getStringExtra(PARAMS_TAG) : zPhoneBaseInfo.getUrlMethod(this.strUrl).replace("/", "");//接收传过来的tag标签
            this.strCloseOthers = intent.getStringExtra(PARAMS_CLOSEOTHERS);//接收传过来的自主关闭
            this.strTopMenuIconRight = intent.getStringExtra(PARAMS_ICONRIGHT);//接收右侧静态资源
            this.strTopMenuText = intent.getStringExtra(PARAMS_MENUTEXT);//接收menutext文字
            this.strTopMenuIconLeft = intent.getStringExtra(PARAMS_ICONLEFT);//接收左侧图片id
            String isTop = intent.getStringExtra(PARAMS_ISSHOWTOTOP);// 接收置顶资源值
            if (HelpUtils.isnotNull(isTop)) {
                // Only the exact string "true" enables the button; "True" or "1" leave it hidden.
                this.isShowToTop = isTop.equals("true");//true则显示置顶图标
            } else {
                this.isShowToTop = false;
            }
            String isrefresh = intent.getStringExtra(PARAMS_ISREFRESH);//接收下拉刷新资源值
            if (HelpUtils.isnotNull(isrefresh)) {
                this.isRefresh = isrefresh.equals("true");//true则显示下拉刷新功能
            } else {
                this.isRefresh = false;
            }
        } catch (Exception e) {
            // An exception stops the assignments at that point, so every later field keeps its
            // earlier value.
            e.printStackTrace();
        }
    }

    private void doInit() {
        broad = new DravevelBroad(this);//实例化广播对象
        NetBroad.initBroad(this, broad);

        btnNetworkState = (Button) findViewById(R.id.btn_ui_network_state);//绑定顶部提示栏布局中的网络状态变化控件
        btnBack = (Button) findViewById(R.id.btn_ui_title_back);//获得顶部返回键
        btnTopMenuRight = (Button) findViewById(R.id.btn_ui_title_menu_right);//获得顶部右侧图标
        btnTopMenuLeft = (Button) findViewById(R.id.btn_ui_title_menu_left);//获得顶部左侧图标
        tvTitle = (AlwaysMarqueeTextView) findViewById(R.id.tv_ui_title_text);//绑定顶部显示标题栏控件
        btnMenuText = (Button) findViewById(R.id.btn_ui_title_menu_text);
        rl_ui_title = (RelativeLayout) findViewById(R.id.rl_ui_title);

        // Runs after prepareData, so the colour ids are either the extras or the defaults.
        tvTitle.setTextColor(getResources().getColor(textColorId));//顶部标题栏颜色改变
        rl_ui_title.setBackgroundColor(getResources().getColor(bgColorId));//顶部背景颜色改变

        if (isCheckNetState && (btnNetworkState != null)) {
            // 如果可以检测网络，绑定动态网络的变化
            NetBroad.registerNetReceiver(btnNetworkState);
        }
        // isShowBack is never changed in this class, so the back button is always shown.
        btnBack.setVisibility(isShowBack ? View.VISIBLE : View.GONE);//是否显示返回按钮
        btnBack.setOnClickListener(this);//绑定返回按钮点击事件

        tvTitle.setText(HelpUtils.isnotNull(strTitle) ? strTitle : "");//设置顶部标题
        if (HelpUtils.isnotNull(strTopMenuText)) {
            btnMenuText.setText(strTopMenuText);
            btnMenuText.setVisibility(View.VISIBLE);
        } else {
            btnMenuText.setVisibility(View.GONE);
        }

        // The right icon extra is a decimal index into topMenus, which has five entries, so only 0
        // to 4 select an icon.
        if (HelpUtils.isnotNull(strTopMenuIconRight)) {// 设置右侧的菜单图标
            if (HelpUtils.isnotNull(strTopMenuIconRight)) {
                int num = Integer.parseInt(strTopMenuIconRight);
                BitmapHelper.setViewDrawable(this, topMenus[num], btnTopMenuRight, 101);
            }
            btnTopMenuRight.setVisibility(View.VISIBLE);//显示右侧的菜单
        } else {
            btnTopMenuRight.setVisibility(View.GONE);//隐藏右侧的菜单
        }

        // 设置左侧的菜单图标，没有右侧图标时显示在右侧位置
        if (HelpUtils.isnotNull(strTopMenuIconLeft)) {
            // If both a left and a right icon are given, the left index goes into the left button.
            // If only a left icon is given, it is drawn into the right button instead. For
            // example, iconLeft=2 with no iconRight shows z_right_menu03 on the right.
            if (HelpUtils.isnotNull(strTopMenuIconLeft)
                    && HelpUtils.isnotNull(strTopMenuIconRight)) {
                int num = Integer.parseInt(strTopMenuIconLeft);
                BitmapHelper.setViewDrawable(this, topMenus[num], btnTopMenuLeft, 101);
                btnTopMenuLeft.setVisibility(View.VISIBLE);//显示左侧的菜单
            } else if (HelpUtils.isnotNull(strTopMenuIconLeft)
                    && !HelpUtils.isnotNull(strTopMenuIconRight)) {
                int num = Integer.parseInt(strTopMenuIconLeft);
                BitmapHelper.setViewDrawable(this, topMenus[num], btnTopMenuRight, 101);
                btnTopMenuRight.setVisibility(View.VISIBLE);//显示右侧的菜单
            }
        } else {
            btnTopMenuLeft.setVisibility(View.GONE);
        }

        // All three menu buttons do the same thing: they run a JavaScript alert() in the current
        // page.
        btnMenuText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                mWebView.loadUrl("javascript:alert()");
            }
        });
        btnTopMenuRight.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                mWebView.loadUrl("javascript:alert()");
            }
        });
        btnTopMenuLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                mWebView.loadUrl("javascript:alert()");
            }
        });

        mRefreshView = (CustomSwipeToRefresh) findViewById(R.id.refresh_web_activity);//绑定自定义的可刷新的布局对象
        // When disabled, the pull gesture does nothing and setRefreshView's listener is never
        // triggered.
        mRefreshView.setEnabled(isRefresh);//是否显示下拉刷新效果
        mllError = (LinearLayout) findViewById(R.id.ll_web_activity_anim);//绑定错误提示界面
        mllError.setOnClickListener(this);//错误提示界面的监听事件
        mToTop = (ImageButton) findViewById(R.id.ib_web_activity_totop);//绑定置顶图标
        mToTop.setOnClickListener(this);

        mWebView = (WebView) findViewById(R.id.wv_web_activity);//绑定加载网页的布局
        // Stored globally so that code outside this activity can reach the page's WebView;
        // onResume restores it after another page has replaced it.
        InitMainApplication.NOWWebView = mWebView;//记录当前加载的webview对象（全局变量）

        mToTop.setVisibility(isShowToTop ? View.VISIBLE : View.GONE);//是否显示图标

        // The loading dialog appears before any load starts; it is hidden by progress 100,
        // onPageFinished, onReceivedError, the offline branch of checkNetState, or onDestroy.
        ShowCountdownDialog.showDialogNoBg(this, "\u6570\u636e\u52a0\u8f7d\u4e2d\uff0c\u8bf7\u7a0d\u540e...", "\u6570\u636e\u52a0\u8f7d\u51fa\u9519\uff0c\u70b9\u51fb\u91cd\u8bd5\uff01", 25);

        // setWebInfo starts the first load through checkNetState(1); the refresh listener is
        // attached afterwards and only reloads through checkNetState(2).
        setWebInfo();// 设置加载内容，加载
        setRefreshView();// 设置刷新动画
    }

    /**
     * 设置刷新动画
     */
    private void setRefreshView() {
        mRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Mode 2 reloads the current page instead of loading strUrl again, unless the
                // device is offline.
                checkNetState(2);//检查网络状态并重新加载
            }
        });
        mRefreshView.setColorScheme(R.color.holo_blue_bright,
                R.color.holo_green_light, R.color.holo_orange_light,
                R.color.holo_red_light);
    }


    private void initWebView() {
        WebSettings webSettings = mWebView.getSettings();
        //设置渲染优先级
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        //设置缓存模式
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // 开启DOM storage API 功能
        webSettings.setDomStorageEnabled(true);
        // 开启database storage API功能
        webSettings.setDatabaseEnabled(true);
        //设置可以使用自适应屏幕
        webSettings.setUseWideViewPort(true);
        //缩放至屏幕的大小
        webSettings.setLoadWithOverviewMode(true);

        //缓存文件最大值
        webSettings.setAppCacheMaxSize(8388608L);
        // The cache limit set just above, 8388608 bytes, is 8 × 1024 × 1024, or 8 MiB. The
        // database and app caches share one directory made of the SD path plus "/cache/".
        String cacheDirPath = SysUtils.getSDPath() + HTMLCACHEDIR;
        Log.e("cacheDirPath=" + cacheDirPath);
        //设置Application Caches缓存目录
        mWebView.getSettings().setDatabasePath(cacheDirPath);
        mWebView.getSettings().setAppCachePath(cacheDirPath);
        //开启Application Cache存储机制
        mWebView.getSettings().setAppCacheEnabled(true);
    }

    private static final String HTMLCACHEDIR = "/cache/";

    /**
     * 加载内容
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void setWebInfo() {
        initWebView();

        checkNetState(1);// 检查网络状态，决定跳转的内容

        StatService.bindJSInterface(this, mWebView);//绑定到百度统计
        mWebView.requestFocus();//获取焦点
        // Page scripts reach these two objects as the globals js and phone.
        mWebView.addJavascriptInterface(new FunJavaScript(), "js");//js与Android交互的接口
        mWebView.addJavascriptInterface(new FunJavaScriptfunction(), "phone");//js与Android交互的接口
        mWebView.setWebViewClient(new MyWebViewClient());// 覆盖App要加载的Url
        mWebView.getSettings().setJavaScriptEnabled(true);// 可用JS
        mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);// 设置支持flash播放
        mWebView.requestFocusFromTouch();
        mWebView.getSettings().setUseWideViewPort(true);//设置可以使用自适应屏幕
        mWebView.getSettings().setAllowFileAccess(true);// 可以读取文件
        mWebView.getSettings().setLayoutAlgorithm(
                WebSettings.LayoutAlgorithm.NARROW_COLUMNS);// 设置不用系统具身的显示格式
        // This replaces the whole default user agent, so servers see only this fixed string.
        mWebView.getSettings().setUserAgentString("ANDROID_S");
        CookieManager.getInstance().setAcceptCookie(true);// 设置允许加载Cookie
        mWebView.setOnLongClickListener(new View.OnLongClickListener() {
            // 禁止长按弹出选择框
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press, so the WebView shows no text-selection
                // menu.
                return true;
            }
        });
        mWebView.setWebChromeClient(new MWebChromeClient() {

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // If the title contains any of the three listed phrases, the bar shows the app
                // name instead of the page title.
                tvTitle.setText(title.contains("\u627e\u4e0d\u5230\u7f51\u9875") || title.contains("\u65e0\u6cd5\u8bbf\u95ee") || title.contains("\u670d\u52a1\u5668") ? getString(R.string.app_name) : title);
                //找不到网页  无法访问  服务器   都会取app标题，显示
                super.onReceivedTitle(view, title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Every progress callback stops the refresh spinner, so it disappears as soon as
                // loading reports progress.
                mRefreshView.setRefreshing(false);
                //网页打开具体进度
                if (newProgress == 100) {
                    // At 100% the error layer follows isErrorPage, so an error reported during
                    // loading stays visible after the load completes.
                    if (isErrorPage) {
                        mllError.setVisibility(View.VISIBLE);
                    } else {
                        mllError.setVisibility(View.GONE);
                    }
                    ShowCountdownDialog.hideDialog();
                } else if (newProgress < 100) {
                    // Every progress step below 100 shows the dialog again, which keeps it up
                    // throughout a load.
                    ShowCountdownDialog.showDialogNoBg(WebActivity.this, "\u6570\u636e\u52a0\u8f7d\u4e2d\uff0c\u8bf7\u7a0d\u540e...", "\u6570\u636e\u52a0\u8f7d\u51fa\u9519\uff0c\u70b9\u51fb\u91cd\u8bd5\uff01", 25);
                }
            }

            // 网页选择文件时打开系统的文件选择界面
            public void openFileChooser(ValueCallback uploadMsg) {
                // The callback is stored so that onActivityResult can hand back the picked file's
                // Uri.
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                startActivityForResult(
                        Intent.createChooser(i, "File Chooser"),
                        FILECHOOSER_RESULTCODE);
            }

            public void openFileChooser(ValueCallback uploadMsg,
                                        String acceptType) {
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                // This overload ignores acceptType and allows any file type; the other two allow
                // images only.
                i.setType("*/*");
                startActivityForResult(
                        Intent.createChooser(i, "File Browser"),
                        FILECHOOSER_RESULTCODE);
            }

            @Override
            public void openFileChooser(ValueCallback uploadMsg,
                                        String acceptType, String capture) {
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                startActivityForResult(
                        Intent.createChooser(i, "File Chooser"),
                        FILECHOOSER_RESULTCODE);

            }
        });

    }

    /**
     * 检查网络状态，决定跳转的内容根据不同状态下不同响应.1为直接加载，2为重新加载当前页面
     *
     * @param mode
     */
    private void checkNetState(int mode) {
        if (!InitMainApplication.gethaveNet() && strUrl.contains("http://")) {
            ShowCountdownDialog.hideDialog();
            tvTitle.setText(getResources().getString(R.string.app_name));
            mllError.setVisibility(View.VISIBLE);
            isErrorPage = true;
            Log.e("\u7f51\u7edc\u9519\u8bef");

        } else {
            // On the first load, a URL that JsMain.openOutsidePage accepts is not shown here; the
            // activity finishes at once.
            if (mode == 1 && JsMain.openOutsidePage(mWebView, strUrl)) {//非本应用的页面交给系统浏览器
                finish();
            } else if (mode == 1) {
                mWebView.loadUrl(strUrl);
            } else {
                // Clears the error flag before reload, so onProgressChanged hides the error layer
                // when the retry reaches 100%.
                isErrorPage = false;
                ShowCountdownDialog.showDialog(this, "\u6570\u636e\u52a0\u8f7d\u4e2d\uff0c\u8bf7\u7a0d\u540e...", "\u6570\u636e\u52a0\u8f7d\u51fa\u9519\uff0c\u70b9\u51fb\u91cd\u8bd5\uff01", 25);
                mWebView.reload();
            }
            Log.e(strUrl);
        }
    }

    /**
     * 在新页面中打开Url
     *
     * @param Url
     */
    private void href2Page(String Url) {
        Bundle bundle = new Bundle();
        bundle.putString(PARAMS_HTMLURL, Url);//webview链接
        int webSplit = Url.indexOf("/", Url.indexOf("//") + 2);//查找域名后面的第一个"/"所在位置
        String content = webSplit < 0 ? "" : Url.substring(webSplit);//从"/"取字符串，包含"/"，没有路径时为空
        bundle.putString(PARAMS_TAG, content.split("\\?")[0]);
        // With no "?", indexOf returns -1, so the whole path becomes the query. It then has no "="
        // part and adds nothing. In the example, the query is "title=Hi&isRefresh=yes".
        String query = content.substring(content.indexOf("?") + 1);//只取"?"后面的参数部分
        String[] split = query.split("\\&");//按"&"分割字符串
        int size = split.length;
        for (int i = 0; i < size; i++) {
            if (HelpUtils.isnotNull(split[i])) {//非空判断
                // Only the first two "=" pieces count, so "title=a=b" gives the title "a". Values
                // other than "true" or "false" for the two flags are stored as "false", so
                // isRefresh=yes becomes "false".
                String[] params = split[i].split("=");//再按"="分割，获得含有参数值的数组
                if (params.length >= 2) {
                    if (params[0].equals(PARAMS_ISSHOWTOTOP)) {
                        if (params[1].equals("true") || params[1].equals("false")) {
                            bundle.putString(PARAMS_ISSHOWTOTOP, params[1]);//获取是否显示置顶图标
                        } else {
                            bundle.putString(PARAMS_ISSHOWTOTOP, "false");
                        }
                    } else if (params[0].equals(PARAMS_ISREFRESH)) {
                        if (params[1].equals("true") || params[1].equals("false")) {
                            bundle.putString(PARAMS_ISREFRESH, params[1]);//获得是否显示刷新界面
                        } else {
                            bundle.putString(PARAMS_ISREFRESH, "false");
                        }
                    } else if (params[0].equals(PARAMS_TITLE)) {
                        bundle.putString(PARAMS_TITLE, params[1]);//获得顶部标题
                    } else if (params[0].equals(PARAMS_MENUTEXT)) {
                        bundle.putString(PARAMS_MENUTEXT, params[1]);
                    } else if (params[0].equals(PARAMS_CLOSEOTHERS)) {
                        bundle.putString(PARAMS_CLOSEOTHERS, params[1]);//默认接口，用于关闭当前页面
                    } else if (params[0].equals(PARAMS_ICONRIGHT)) {
                        bundle.putString(PARAMS_ICONRIGHT, params[1]);
                    } else if (params[0].equals(PARAMS_ICONLEFT)) {
                        bundle.putString(PARAMS_ICONLEFT, params[1]);
                    }
                }

            }
        }

        // Only the keys recognised above reach the new page; any other parameter is dropped here,
        // though it stays part of the loaded URL.
        PhoneUtils.hrefActivity(this, new WebActivity(), bundle, 0);
    }

    /**
     * 重写返回事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key first walks back through the WebView's history and leaves the
        // activity only when there is none.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * 处理点击事件
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // A tap on the error layer retries with a reload, the same as pull-to-refresh.
        if (id == R.id.ll_web_activity_anim) {
            checkNetState(2);
        } else if (id == R.id.btn_ui_title_back) {
            ShowCountdownDialog.hideDialog();
            if (mWebView.canGoBack()) {
                mWebView.goBack();// 返回上一个页面
            } else {
                finish();
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            }
        } else if (id == R.id.ib_web_activity_totop) {
            /* 置顶点击事件 */
            mWebView.scrollTo(0, 0);
        }

    }

    @Override
    protected void onDestroy() {
        // Every step is in one try, so an exception, for example from unregistering the receiver,
        // skips the remaining steps but still reaches super.onDestroy.
        try {
            ShowCountdownDialog.hideDialog();

            SendBroad.sendClosePage(this);//发送关闭过的广播
            mWebView.destroy();//销毁当前加载的webview
            if (broad != null) {
                unregisterReceiver(broad);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    @Override
    protected void onResume() {
        // When another page is closed, this page becomes the target of the global context and
        // WebView references again.
        InitMainApplication.RUNNINGContext = this;//回到本页面时，js接口重新指向本页面
        InitMainApplication.NOWWebView = mWebView;
        StatService.onResume(this);
        try {
            // Checked on each resume: if a newer page's close list names this page's tag, this
            // page finishes when the user comes back to it.
            closePage();//关闭
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onResume();


    }

    @Override
    public void onBackPressed() {
        // Back closes the activity with the slide-out animation; the WebView history is handled
        // earlier in onKeyDown.
        finish();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        super.onBackPressed();
    }

    @Override
    public void closePage() {
        // The list is compared entry by entry with exact string matches, so "a, b" with a space
        // does not match the tag "b".
        if (HelpUtils.isnotNull(strCloseOthers)) {
            String[] split = strCloseOthers.split(",");
            int size = split.length;
            for (int i = 0; i < size; i++) {
                if (split[i].equals(strTag)) {
                    finish();
                    overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                }
            }
        }

    }

    @Override
    public void doSearch(String searchKeyword) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent intent) {
        if (requestCode == FILECHOOSER_RESULTCODE && mUploadMessage != null) {
            // A cancelled pick or a missing Intent delivers null, so the page's file input is
            // always answered and does not wait.
            Uri result = intent == null || resultCode != RESULT_OK ? null
                    : intent.getData();
            Log.e(result + "");
            mUploadMessage.onReceiveValue(result);
            // Cleared so that a later result without a new chooser request is not delivered again.
            mUploadMessage = null;
        }
    }

    /**
     * 覆盖Url跳转逻辑及加载
     */
    class MyWebViewClient extends WebViewClient {

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            tvTitle.setText(getResources().getString(R.string.app_name));
            ShowCountdownDialog.hideDialog();
            mllError.setVisibility(View.VISIBLE);
            isErrorPage = true;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A new navigation clears any earlier error state before the link is handled.
            isErrorPage = false;
            Log.e(url);
            if (!JsMain.openOutsidePage(view, url)) {//非本应用的页面交给系统浏览器
                href2Page(url);
            }
            // Always returns true, so the WebView never navigates in place; every link either
            // opens through href2Page in a new WebActivity or is left to JsMain.openOutsidePage.
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // The error layer is hidden here only when no error occurred, so an error reported
            // earlier in the same load stays on screen.
            mRefreshView.setRefreshing(false);
            ShowCountdownDialog.hideDialog();
            if (!isErrorPage) {
                mllError.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 顶部菜单按钮图标
     */
    private int[] topMenus = {R.drawable.z_right_menu01,
            R.drawable.z_right_menu02, R.drawable.z_right_menu03,
            R.drawable.z_right_menu04, R.drawable.z_right_menu05};

}

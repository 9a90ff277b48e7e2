/*
 * Wraps each subclass page in a shared frame (a title bar, a content frame and an optional bottom
 * radio navigation bar) and ties every activity into the static state held by InitMainApplication.
 * A subclass calls one of the setContent overloads. Each one sets z_base_main, lets
 * setCheckOfbottomtype pick the content and footer frame ids from the "bottomnavigationtype"
 * setting, binds the title views in doInit, and then inflates the subclass layout into the content
 * frame. The title and menu setters change nothing until that has run. onResume plays a screenshot
 * slide-out overlay and restores the checked footer button saved in STATICMAP. The back key either
 * finishes with a slide animation or, when double-exit is on, needs two presses to close the app.
 * setinitfuncpublic dispatches numbered actions coming through Publicfuninterface.
 */
package z.com.systemutils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import z.com.basic.ShowToast;
import z.com.dravevel.sample.zskuangjia.R;
import z.com.jsfun.FunJavaScriptfunction;
import z.com.systemutils.Thread.AsynPost;
import z.ui.extend.AlwaysMarqueeTextView;

/**
 * Base class for pages built on the z_base_main layout; the handler lint warning is suppressed
 * because handMove_top is an anonymous Handler subclass.
 */
@SuppressLint("HandlerLeak")
public class BaseActivity extends Activity implements Publicfuninterface {
    /**
     * Replaced with Glide.with(this) in every onCreate, so it holds the request manager of the
     * most recently created activity.
     */
    public static RequestManager requestManager;
    /**
     * Differs per instance because it ends with this object's hashCode, e.g. "HttpTaskKey_12345".
     */
    protected final String HTTP_TASK_KEY = "HttpTaskKey_" + this.hashCode();
    /**
     * Static, and rebound by doInit on each setContent, so it refers to the error button of the
     * last activity whose frame was built.
     */
    public static Button tvNetWorkState;

    /**
     * Drawable resource applied to the back and menu buttons in doInit; 0, set by the static
     * block, keeps the layout's own background.
     */
    public static int selectBackground;
    private ImageView Top_view_img;
    private AlwaysMarqueeTextView tvTitle;
    private Button btnMenu;
    private Button btnSecondMenu;
    private Button btnBack;
    private LinearLayout llSearch;
    private AutoCompleteTextView actvSearch;
    private FrameLayout frameContent;
    private FrameLayout frameMiddletitle;

    private View Top_view;
    private TextView tvDark;
    private View rlTitle;

    /**
     * Set by the setContent overloads that take isNetwork; setContent(int) leaves the previous
     * activity's value in place.
     */
    public static boolean currentIsShowNetWork = false;


    static {
        selectBackground = 0;
    }

    /**
     * When true, dispatchKeyEvent needs two back presses within 2000 ms to close the app instead
     * of finishing this page; false by default.
     */
    private boolean isSecondExit;

    //================底部导航两个类型，点击的类型 放在这边 默认是第一个1个页面

    int ZCONTENTOFID = 0;
    /**
     * Both ids are filled by setCheckOfbottomtype and stay 0 until it runs, so the footer lookup
     * in onResume uses 0 on pages that never called setContent.
     */
    int ZBOTTOMOFID = 0;

    /**
     * Built on the thread that creates the activity, so messages are handled on the main looper.
     * It acts only when the message carries the exact string that onResume sends. It then shows
     * the stored screenshot bitmap in Top_view, slides and fades it with 280 ms animations, and
     * hides it again after 280 ms.
     */
    @SuppressLint("HandlerLeak")
    private Handler handMove_top = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Appending "" turns a missing "msg" value into the string "null" instead of throwing
            // on trim.
            String sg = msg.getData().get("msg") + "";
            if (sg.trim().equals("1023456987")) {
                Object back_pic = InitMainApplication.getTmpMap("Z_BACK_TOP_PAGE_PIC");
                // Top_view is assigned in doInit, so a page without setContent skips the overlay
                // even when the flag is set.
                if (back_pic != null && Top_view != null) {
                    Object obj_PIC = InitMainApplication.getTmpMap("Z_TEMP_SHOT_WINDOW_PIC");
                    if (HelpUtils.isnotNull(obj_PIC)) {
                        Top_view_img.setImageBitmap((Bitmap) obj_PIC);
                        Top_view.setVisibility(View.VISIBLE);

                        List<Animation> animList = new ArrayList<Animation>();

                        Animation actionT = HelpAnimationUtils.getTranslateAnimation(0, 1, 0, 0, 280, 4);
                        animList.add(actionT);


                        try {
                            // A failure to build the fade is printed and ignored; the slide then
                            // runs on its own.
                            Animation actionD = HelpAnimationUtils.getAlphaAnimation(1f, 0.5f, 280, 4);
                            animList.add(actionD);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        HelpAnimationUtils.doanimationSets(Top_view, animList);

                        // The delay equals the animation length, so the overlay is removed just as
                        // the slide finishes.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Top_view.setVisibility(View.GONE);
                            }
                        }, 280);
                    }
                }

            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // A task still registered under this key is cancelled with cancel(true) before the new
        // page starts. The entry is not removed from the map, so later onCreate calls cancel it
        // again.
        if (InitMainApplication.STATICMAP.get("NOW_HAVE_TASK_RUNNING_IS") != null) {
            AsynPost ap = (AsynPost) InitMainApplication.STATICMAP.get("NOW_HAVE_TASK_RUNNING_IS");
            ap.cancel(true);
        }
        // allACTIVITY is kept in step with live pages: added here and removed in onDestroy.
        InitMainApplication.allACTIVITY.add(this);
        // RUNNINGContext is the context that footer clicks and setinitfuncpublic use to start
        // activities; onResume sets it again when returning to this page.
        InitMainApplication.RUNNINGContext = this;
        InitMainApplication.STATICMAP.put("IS_LOADFIRST_OFPAGE_DATAS", true);
        InitMainApplication.STATICMAP.put("Z_SOCKET_ONLY_OF_KEY_IS_WHAT", null);

        requestManager = Glide.with(this);

    }

    @Override
    protected void onStart() {
        super.onStart();
        // While the exit flag is true, every activity that reaches onStart finishes itself. The
        // stored value must be a Boolean, because the cast unboxes it.
        if (HelpUtils.isnotNull(InitMainApplication.STATICMAP.get("Z_EXIT_Z_THIS_APPLICATION"))) {
            boolean isexit = (boolean) InitMainApplication.STATICMAP.get("Z_EXIT_Z_THIS_APPLICATION");
            if (isexit) {
                this.finish();
                this.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            }
        }

    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onResume() {
        StatService.onResume(this);
        // sendMessage only queues the message, so the overlay animation runs after onResume has
        // returned.
        Message msg = new Message();
        Bundle b = new Bundle();// 存放数据
        b.putString("msg", "1023456987");
        msg.setData(b);
        if (handMove_top != null) {
            handMove_top.sendMessage(msg);
        }
        super.onResume();
        InitMainApplication.RUNNINGContext = this;

        // Restores the footer selection saved by the four-argument setContent. The index is
        // 1-based and 0 means none. For example, checkno=2 checks the second button and disables
        // it, so tapping the current tab does nothing. The footer must be FrameLayout >
        // LinearLayout > RadioGroup with RadioButton children only, or the casts throw
        // ClassCastException.
        if (InitMainApplication.STATICMAP.get("NOW_GROUPRADIO_IS_CHECK_NO") != null) {
            int checkno = (Integer) InitMainApplication.STATICMAP.get("NOW_GROUPRADIO_IS_CHECK_NO");
            if (findViewById(ZBOTTOMOFID) != null) {
                FrameLayout frameBottom = (FrameLayout) findViewById(ZBOTTOMOFID);
                if (frameBottom.getChildCount() > 0) {


                    LinearLayout ll = (LinearLayout) frameBottom.getChildAt(0);
                    ViewGroup vgbuttons = (ViewGroup) ll.getChildAt(0);
                    RadioGroup rg = (RadioGroup) vgbuttons;

                    RadioButton rb = null;
                    for (int i = 0; i < vgbuttons.getChildCount(); i++) {

                        rb = (RadioButton) vgbuttons.getChildAt(i);

                        // Selected is a separate state from checked; it is cleared on every button
                        // so no earlier highlight remains.
                        rb.setSelected(false);

                    }
                    // Clearing the group first means that, when checkno is 0, no button stays
                    // checked from an earlier visit.
                    rg.clearCheck();
                    if (checkno > 0) {
                        rb = (RadioButton) vgbuttons.getChildAt(checkno - 1);
                        rb.setChecked(true);
                        rb.setEnabled(false);
                    }


                }
            }
        }
    }

    @Override
    protected void onPause() {
        StatService.onPause(this);
        super.onPause();
        // An empty string marks that no activity is in the foreground while this one is paused.
        InitMainApplication.nowactivity = "";
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        InitMainApplication.allACTIVITY.remove(this);

    }


    /**
     * Thin wrapper that starts the given service with this activity as context.
     */
    public void startServers(Intent intent) {

        startService(intent);
    }


    /**
     * 初始化控件
     */
    private void doInit() {
        Top_view = this.findViewById(R.id.z_back_mian_top_view);
        Top_view_img = (ImageView) this.findViewById(R.id.z_back_mian_top_img);
        tvDark = (TextView) this.findViewById(R.id.z_main_tv_title_bottom);
        tvDark.setBackgroundColor(PhoneUtils.getDarkMianColor());
        // The dark line under the title is hidden when darkMainColor and mainColor match after
        // trim, e.g. both "#3F51B5". mainColor must then be set too, or trim throws
        // NullPointerException.
        if (InitMainApplication.getValbyKey("darkMainColor") != null) {
            if (InitMainApplication.getValbyKey("darkMainColor").trim().equals(InitMainApplication.getValbyKey("mainColor").trim())) {
                tvDark.setVisibility(View.GONE);
            }
        }


        rlTitle = this.findViewById(R.id.z_main_rl_title);
        rlTitle.setBackgroundColor(PhoneUtils.getMainColor());


        frameContent = (FrameLayout) this.findViewById(ZCONTENTOFID);


        frameMiddletitle = (FrameLayout) this.findViewById(R.id.z_middle_title_framelayout);
        tvTitle = (AlwaysMarqueeTextView) this.findViewById(R.id.z_main_tv_title);


        // The colour is compared in string form, so a colour value of 0 keeps the title colour
        // from the layout.
        if (HelpUtils.isnotNull(PhoneUtils.getMainTextColor())) {
            if (!(PhoneUtils.getMainTextColor() + "").equals("0")) {
                tvTitle.setTextColor(PhoneUtils.getMainTextColor());
            }
        }

        llSearch = (LinearLayout) this.findViewById(R.id.include_search_title_ll);
        actvSearch = (AutoCompleteTextView) this.findViewById(R.id.include_search_title_actv);
        btnBack = (Button) this.findViewById(R.id.z_main_btn_back);
        btnMenu = (Button) this.findViewById(R.id.z_main_btn_top_menu);
        btnSecondMenu = (Button) this.findViewById(R.id.z_main_btn_top_right_second);
        tvNetWorkState = (Button) this.findViewById(R.id.z_main_tv_error_network);

        // Only the back and primary menu buttons get the shared selector; the second menu button
        // keeps its own background.
        if (selectBackground != 0) {
            btnBack.setBackgroundResource(selectBackground);
            btnMenu.setBackgroundResource(selectBackground);

        }


        // 返回按钮监听
        btnBack.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {

                // Without the web-view flag the page simply finishes. With it, the value stored
                // under the current URL plus "WEB" gives how many extra pages to step back. For
                // example, a stored "2" makes three goBack calls. With no stored value, going back
                // is left to FunJavaScriptfunction.gobackpage.
                HelpLoadingUtils.closeLoading();
                if (!HelpUtils.isnotNull(InitMainApplication.STATICMAP.get("Z_IS_OPENDED_WAPWEBVIEW"))) {
                    finish();
                    overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);

                } else {
                    Object objbacktemp = InitMainApplication.getTmpMap(InitMainApplication.NOWWebView.getUrl() + "WEB");
                    WebView nowruning = InitMainApplication.NOWWebView;
                    if (HelpUtils.isnotNull(objbacktemp)) {

                        InitMainApplication.setTmpMap("z_closepage_WEB", null);

                        // The stored value must be an integer string, or parseInt throws
                        // NumberFormatException inside the click handler.
                        int steps = Integer.parseInt(objbacktemp + "") + 1;
                        for (int i = 0; i < steps; i++) {
                            nowruning.goBack();
                        }
                    } else {
                        FunJavaScriptfunction.gobackpage();
                    }


                }


            }
        });


        // Tapping the network error bar opens the settings screen through HelpUtils.skipToSetting.
        tvNetWorkState.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                HelpUtils.skipToSetting(BaseActivity.this);
            }
        });
    }

    /**
     * Both footer styles are hidden, then one is shown. With the setting unset, or set to 0, style
     * 0 and its ids are used; with 1, style 1 is used. Any other number leaves both hidden and the
     * ids unchanged. A non-numeric value throws NumberFormatException.
     */
    public void setCheckOfbottomtype() {
        View viewbottom = findViewById(R.id.z_bottom_style_0);
        View viewbottom1 = findViewById(R.id.z_bottom_style_1);
        viewbottom.setVisibility(View.GONE);
        viewbottom1.setVisibility(View.GONE);
        if (InitMainApplication.getValbyKey("bottomnavigationtype") == null
                ) {
            viewbottom.setVisibility(View.VISIBLE);
            ZCONTENTOFID = R.id.z_main_fl_content;
            ZBOTTOMOFID = R.id.z_main_fl_bottom_footer;
        } else {
            if (Integer.parseInt(InitMainApplication.getValbyKey("bottomnavigationtype")) == 1) {
                viewbottom1.setVisibility(View.VISIBLE);
                ZCONTENTOFID = R.id.z_main_fl_content_1;
                ZBOTTOMOFID = R.id.z_main_fl_bottom_footer_1;
            } else if (Integer.parseInt(InitMainApplication.getValbyKey("bottomnavigationtype")) == 0){
                viewbottom.setVisibility(View.VISIBLE);
                ZCONTENTOFID = R.id.z_main_fl_content;
                ZBOTTOMOFID = R.id.z_main_fl_bottom_footer;
            }
        }


    }


    /**
     * 隐藏基类头部
     */
    public void hiddenHead() {
        // Uses rlTitle and tvDark without null checks, so it must be called after setContent.
        rlTitle.setVisibility(View.GONE);

        tvDark.setVisibility(View.GONE);
    }

    /**
     * 显示基类头部
     */
    public void showHead() {
        // The dark line is made visible only when darkMainColor is unset. When it is set but
        // differs from mainColor, the line keeps whatever visibility it had, so after hiddenHead
        // it stays hidden.
        if (rlTitle != null && tvDark != null) {
            rlTitle.setVisibility(View.VISIBLE);
            if (InitMainApplication.getValbyKey("darkMainColor") != null) {
                if (InitMainApplication.getValbyKey("darkMainColor").trim().equals(InitMainApplication.getValbyKey("mainColor").trim())) {
                    tvDark.setVisibility(View.GONE);
                }
            } else {
                tvDark.setVisibility(View.VISIBLE);
            }


        }


    }

    /**
     * 原创页面
     *
     * @param resId
     * @return
     */
    public View setContent(int resId, boolean isNetwork) {

        // Each call replaces the whole view tree, so a second setContent rebuilds the frame and
        // rebinds every field in doInit.
        setContentView(R.layout.z_base_main);

        setCheckOfbottomtype();
        // Unlike setContent(int), this overload records the network flag for the page.
        currentIsShowNetWork = isNetwork;
        doInit();
        // 层级关系，选择权 选择1个父窗口
        View view;
        try {
            if (frameContent == null) {
                frameContent = (FrameLayout) this.findViewById(ZCONTENTOFID);
            }
            // 加载布局器1.new出来 2.加载XML 3.找到其中一个做好的xml来
            view = getLayoutInflater().inflate(resId, null);
            frameContent.addView(view);

        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while inflating or adding returns null, so callers must check the
            // returned view.
            view = null;
        }
        return view;

    }

    /**
     * Swaps the title text for a custom middle view. tvTitle becomes INVISIBLE, keeping its space,
     * and the inflated layout is added to the middle frame. Each call adds another view without
     * removing earlier ones. tvTitle must already be bound by doInit.
     */
    public void updateMiddleTitle(int middleid) {
        TextView zDarkLine = (TextView) this.findViewById(R.id.z_main_tv_title_bottom);
        if (InitMainApplication.getValbyKey("darkMainColor") != null) {
            if (InitMainApplication.getValbyKey("darkMainColor").trim().equals(InitMainApplication.getValbyKey("mainColor").trim())) {
                zDarkLine.setVisibility(View.GONE);
            }
        } else {
            zDarkLine.setVisibility(View.VISIBLE);
        }
        if (frameMiddletitle == null) {
            frameMiddletitle = (FrameLayout) this.findViewById(R.id.z_middle_title_framelayout);
        }

        View view = getLayoutInflater().inflate(middleid, null);

        // INVISIBLE rather than GONE keeps the text's slot in the title bar.
        tvTitle.setVisibility(View.INVISIBLE);
        frameMiddletitle.addView(view);
    }

    /**
     * 原创页面
     *
     * @param resId
     * @return
     */
    public View setContent(int resId) {
        // Same steps as the overload with isNetwork, but currentIsShowNetWork keeps its previous
        // value.
        setContentView(R.layout.z_base_main);
        setCheckOfbottomtype();
        doInit();
        // 层级关系，选择权 选择1个父窗口
        View view;
        try {
            if (frameContent == null) {
                frameContent = (FrameLayout) this.findViewById(ZCONTENTOFID);
            }
            // 加载布局器1.new出来 2.加载XML 3.找到其中一个做好的xml来
            view = getLayoutInflater().inflate(resId, null);
            frameContent.addView(view);

        } catch (Exception e) {
            e.printStackTrace();
            view = null;
        }
        return view;

    }

    /*
        title 1 不用显示的类型

         */
    public View setContent(int resId, int titleMode, int checkedIndex, boolean isNetwork) {
        // Saved so onResume can check this footer button again when the page comes back.
        InitMainApplication.STATICMAP.put("NOW_GROUPRADIO_IS_CHECK_NO", checkedIndex);
        setContentView(R.layout.z_base_main);
        setCheckOfbottomtype();
        currentIsShowNetWork = isNetwork;
        // titleMode 0 shows the title and no footer. 1 hides the title bar and dark line and
        // builds the footer. Any other value shows the title and builds the footer. The footer is
        // built only when a layout id is stored under FOOTER_NAVAGATION_BUTTON_RADIOGROUP.
        if (titleMode == 1) {

            View headofview = this.findViewById(R.id.z_main_rl_title);
            headofview.setVisibility(View.GONE);
            TextView zDarkLine = (TextView) this.findViewById(R.id.z_main_tv_title_bottom);
            zDarkLine.setVisibility(View.GONE);
        }
        // doInit only ever hides tvDark, so the title hidden just above stays hidden.
        doInit();
        // 层级关系，选择权 选择1个父窗口
        View view = null;
        try {
            if (frameContent == null) {

                frameContent = (FrameLayout) this.findViewById(ZCONTENTOFID);
            }
            // 加载布局器1.new出来 2.加载XML 3.找到其中一个做好的xml来
            view = getLayoutInflater().inflate(resId, null);
            frameContent.addView(view);

        } catch (Exception e) {
            e.printStackTrace();
        }

        //==============底部导航===========
        if (titleMode != 0) {
            if (InitMainApplication.STATICMAP != null && InitMainApplication.STATICMAP.get("FOOTER_NAVAGATION_BUTTON_RADIOGROUP") != null) {
                // frameBottom is made visible before its null check, so ZBOTTOMOFID must name a
                // frame in the chosen footer style.
                FrameLayout frameBottom = (FrameLayout) this.findViewById(ZBOTTOMOFID);
                frameBottom.setVisibility(View.VISIBLE);
                View bottomview = null;
                try {
                    if (frameBottom != null) {

                        // 加载布局器1.new出来 2.加载XML 3.找到其中一个做好的xml来
                        bottomview = getLayoutInflater().inflate((int) InitMainApplication.STATICMAP.get("FOOTER_NAVAGATION_BUTTON_RADIOGROUP")
                                , null);
                        frameBottom.addView(bottomview);

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Buttons are wired only if the footer layout inflated; a failed inflate leaves
                // the footer frame empty.
                if (bottomview != null) {
                    initFooterbuttons(titleMode, checkedIndex, bottomview);
                }

            }
        }

        return view;

    }


    /**
     * The footer's first child must be a group of RadioButtons. The string array in STATICMAP
     * gives the activity class for each button by position and needs at least as many entries as
     * there are buttons. checkedIndex is 1-based: 3 checks the third button and records strgo[2]
     * as the selected menu entry.
     */
    public static void initFooterbuttons(int titleMode, int checkedIndex, View bottomview) {
        ViewGroup vgbuttons = (ViewGroup) ((ViewGroup) bottomview).getChildAt(0);


        String[] strgo = (String[]) InitMainApplication.STATICMAP.get("FOOTER_NAVAGATION_BUTTON_FUNCTION_ACTIVITYGO");

        if (checkedIndex > 0) {
            ((RadioButton) vgbuttons.getChildAt(checkedIndex - 1)).setChecked(true);
            InitMainApplication.STATICMAP.put("NO_SELECTED_OF_MENU_NO_PACKAGENAME", strgo[checkedIndex - 1]);
        }


        for (int i = 0; i < vgbuttons.getChildCount(); i++) {

            // Copied into a final local so each listener keeps the class name for its own button.
            final String packageactivity = strgo[i];

            RadioButton rb = (RadioButton) vgbuttons.getChildAt(i);

            rb.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Class<?> classobj = null;
                    try {
                        // The entry "nil" marks a button that opens nothing. Other entries are
                        // loaded by name and a new instance is passed to PhoneUtils.hrefActivity
                        // with the running context.
                        if (!packageactivity.equals("nil")) {
                            classobj = Class.forName(packageactivity);
                            PhoneUtils.hrefActivity(InitMainApplication.RUNNINGContext, classobj.newInstance(), 1);
                        } else {
                            HelpUtils.p("为nil的菜单什么都不做");
                        }
                    } catch (ClassNotFoundException e) {

                        // An unknown class name shows an alert instead of crashing the click.
                        PhoneUtils.alert("该功能暂未开放", 0);

                        e.printStackTrace();
                    } catch (InstantiationException e) {
                        PhoneUtils.alert("classobj实例化错误", 0);
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        PhoneUtils.alert("classobj实例化错误", 0);
                        e.printStackTrace();
                    }
                }
            });
        }


        // Runs each time a footer is built, after every button has its listener.
        PhoneUtils.clearactivityBeforeThis();
    }

    /**
     * 返回值为是否拦截
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean consumed = true;

        HelpLoadingUtils.closeLoading();

        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {

            if (isSecondExit()) {// 判断时候双击
                // exitTime starts at 0, so the first press always falls in this branch. For
                // example, presses at t and t+1500 ms exit, while t and t+2500 ms show the toast
                // twice.
                if (System.currentTimeMillis() - exitTime > 2000) {//距上次时间大于2s则用户下一次点击有效
                    ShowToast.showText("再按一次退出!");
                    exitTime = System.currentTimeMillis();//记录用户本次点击时间
                    return consumed;
                } else {//两次点击间隔不超过2s
                    PhoneUtils.closeApp();//点击了两次返回键，退出，并且杀死本应用
                    return consumed;
                }
            } else {
                this.finish();
                // The slide-out animation is used only when Z_BACK_TO_UPPAGE_ANI is set; otherwise
                // the page closes with no transition.
                if (HelpUtils.isnotNull(InitMainApplication.getTmpMap("Z_BACK_TO_UPPAGE_ANI"))) {
                    this.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                } else {
                    this.overridePendingTransition(0, 0);
                }
            }
        }
        consumed = super.dispatchKeyEvent(event);
        return consumed;
    }

    /**
     * Time in milliseconds of the last back press that showed the exit toast.
     */
    long exitTime = 0;

    /**
     * Returns null until doInit has bound the title view.
     */
    public TextView getTitleView() {
        if (tvTitle != null) {
            return tvTitle;
        }

        return null;
    }

    public TextView getBackView() {
        if (btnBack != null) {
            return btnBack;
        }

        return null;
    }

    /**
     * Ignored before doInit, since tvTitle is still null.
     */
    public void setZTitle(int resId) {
        if (tvTitle != null) {
            tvTitle.setText(BaseActivity.this.getString(resId));
        }
    }

    /**
     * A title that fails HelpUtils.isnotNull leaves the current text in place.
     */
    public void setZTitle(String title) {
        if (tvTitle != null) {
            if (HelpUtils.isnotNull(title)) {
                tvTitle.setText(title);
            }
        }
    }

    public void hideBack() {
        if (btnBack != null) {
            btnBack.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Throws NullPointerException if called before setContent.
     */
    public void setTitletextFocus() {
        tvTitle.requestFocus();
    }

    /**
     * An empty text hides the menu button but gives it 60 dp width. INVISIBLE keeps that space,
     * and the old listener is not removed. A one-character text is a code that
     * HelpUtils.getWhichDrabletymenuid maps to an icon drawn on the left. Longer text is shown in
     * white. menuText must not be null.
     */
    public void setRights(String menuText, View.OnClickListener listener) {
        if (btnMenu != null) {
            if (menuText.equals("")) {
                int btnMenuwidth = PhoneUtils.dip2px(InitMainApplication.getContext(), 60);
                btnMenu.getLayoutParams().width = btnMenuwidth;
                btnMenu.setVisibility(View.INVISIBLE);
                btnMenu.setBackgroundResource(R.color.z_transparent);
            } else {
                if (menuText.length() == 1) {
                    Drawable drawable1 = BaseActivity.this.getResources()
                            .getDrawable(HelpUtils.getWhichDrabletymenuid(menuText));
                    // setCompoundDrawables draws nothing unless the drawable has bounds, so they
                    // are set to its minimum size.
                    drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
                    btnMenu.setCompoundDrawables(drawable1, null, null, null);
                    btnMenu.setPadding(30, 15, 30, 15);
                    btnMenu.setVisibility(View.VISIBLE);
                    btnMenu.setOnClickListener(listener);
                } else {
                    btnMenu.setCompoundDrawables(null, null, null, null);
                    btnMenu.setPadding(0, 15, 5, 15);
                    btnMenu.setVisibility(View.VISIBLE);
                    btnMenu.setText(menuText);
                    btnMenu.setTextColor(BaseActivity.this.getResources()
                            .getColor(R.color.z_white));
                    btnMenu.setOnClickListener(listener);
                }
                btnMenu.setBackgroundResource(R.drawable.back_button_selected);

            }
            // A non-zero main text colour overrides the white set above, in both the text and icon
            // cases.
            if (HelpUtils.isnotNull(PhoneUtils.getMainTextColor())) {
                if (!(PhoneUtils.getMainTextColor() + "").equals("0")) {
                    btnMenu.setTextColor(PhoneUtils.getMainTextColor());
                }
            }
        }

    }

    /**
     * An empty text makes the second button GONE, so it takes no space, unlike the primary
     * button's INVISIBLE. The icon case also narrows the primary button to 40 dp and gives both
     * buttons 10 dp side padding. btnSecondMenu must sit in a LinearLayout, or the layout params
     * cast fails.
     */
    public void setRightsSecondMenu(String smenuText, View.OnClickListener slistener) {
        if (btnSecondMenu != null) {
            if (smenuText.equals("")) {
                btnSecondMenu.setVisibility(View.GONE);
                btnSecondMenu.setBackgroundResource(R.color.z_transparent);
            } else {

                if (smenuText.length() == 1) {
                    Drawable drawable = BaseActivity.this.getResources().getDrawable(HelpUtils.getWhichDrabletymenuid(smenuText));

                    int padding5 = PhoneUtils.dip2px(InitMainApplication.getContext(), 10);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    btnSecondMenu.setCompoundDrawables(drawable, null, null, null);
                    btnSecondMenu.setPadding(padding5, 15, padding5, 15);
                    btnSecondMenu.setVisibility(View.VISIBLE);
                    btnSecondMenu.setOnClickListener(slistener);

                    int btnMenuwidth = PhoneUtils.dip2px(InitMainApplication.getContext(), 40);
                    // btnMenu is used here without a null check, so this method expects doInit to
                    // have run.
                    btnMenu.getLayoutParams().width = btnMenuwidth;

                    btnMenu.setPadding(padding5, 15, padding5, 15);

                    LinearLayout.LayoutParams paramTest = (LinearLayout.LayoutParams) btnSecondMenu.getLayoutParams();
                    int secondbtnMenuwidth = PhoneUtils.dip2px(InitMainApplication.getContext(), 0);
                    paramTest.rightMargin = secondbtnMenuwidth;
                    btnSecondMenu.setLayoutParams(paramTest);
                } else {
                    btnSecondMenu.setCompoundDrawables(null, null, null, null);
                    btnSecondMenu.setPadding(0, 15, 5, 15);
                    btnSecondMenu.setVisibility(View.VISIBLE);
                    btnSecondMenu.setText(smenuText);
                    btnSecondMenu.setTextColor(BaseActivity.this.getResources()
                            .getColor(R.color.z_white));
                    btnSecondMenu.setOnClickListener(slistener);
                }
            }
            if (HelpUtils.isnotNull(PhoneUtils.getMainTextColor())) {
                if (!(PhoneUtils.getMainTextColor() + "").equals("0")) {
                    btnSecondMenu.setTextColor(PhoneUtils.getMainTextColor());
                }
            }
        }

    }

    /**
     * Like hideBack, it does nothing before doInit.
     */
    public void showBack() {
        if (btnBack != null) {
            btnBack.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置右上角图标
     *
     * @param resId
     */
    public void setMenuIcon(int resId) {
        // 为0则隐藏 非0则显示
        try {
            if (btnMenu != null) {
                if (resId == 0) {
                    btnMenu.setVisibility(View.INVISIBLE);
                } else {
                    btnMenu.setVisibility(View.VISIBLE);
                    Drawable icon = getResources().getDrawable(resId);
                    icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
                    btnMenu.setCompoundDrawables(icon, null, null, null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 快速设置基本属性
     *
     * @param title
     * @param isShowBack
     * @param menuId
     * @param listener
     */
    public void setBaseInfo(String title, boolean isShowBack, int menuId, View.OnClickListener listener) {
        setZTitle(title);
        if (!isShowBack) {
            hideBack();
        } else {
            showBack();
        }
        if (HelpUtils.isnotNull(menuId) && menuId != 0) {
            if (!"string".equals(BaseActivity.this.getResources().getResourceTypeName(menuId))) {
                setMenuIcon(menuId);
                if (btnMenu != null) {
                    btnMenu.setOnClickListener(listener);
                }
            } else {
                if (btnMenu != null) {
                    if (HelpUtils.isnotNull(BaseActivity.this.getString(menuId))) {
                        btnMenu.setCompoundDrawables(null, null, null, null);
                        btnMenu.setPadding(0, 15, 5, 15);
                        if (menuId != 0) btnMenu.setText(BaseActivity.this.getString(menuId));
                        btnMenu.setVisibility(View.VISIBLE);
                        btnMenu.setTextColor(BaseActivity.this.getResources()
                                .getColor(R.color.z_white));
                        btnMenu.setOnClickListener(listener);
                    }
                }
            }


        }
    }

    /**
     * 快速设置基本属性
     */
    public void setBaseInfo(String title, boolean isShowBack, String menuText, View.OnClickListener listener) {
        // Unlike the int overload, this one hides the back button when asked but never shows it
        // again.
        setZTitle(title);
        if (!isShowBack) {
            hideBack();
        }
        if (btnMenu != null) {
            // Drawables and padding are reset before the empty check, so an icon from an earlier
            // call is removed in both branches.
            btnMenu.setCompoundDrawables(null, null, null, null);
            btnMenu.setPadding(0, 15, 5, 15);
            if (menuText.equals("")) {
                btnMenu.setVisibility(View.INVISIBLE);
                btnMenu.setBackgroundResource(R.color.z_transparent);
            } else {
                btnMenu.setVisibility(View.VISIBLE);
                btnMenu.setText(menuText);
                btnMenu.setTextColor(BaseActivity.this.getResources()
                        .getColor(R.color.z_white));
                btnMenu.setOnClickListener(listener);
            }
        }
    }

    /**
     * 显示搜索
     *
     * @param isHideOptionMenu 是否隐藏菜单
     */
    public void showSearch(boolean isHideOptionMenu) {
        // Swaps the title for the search bar. All three views are used without null checks, so the
        // frame must be built first.
        btnMenu.setVisibility(isHideOptionMenu ? View.INVISIBLE : View.VISIBLE);
        tvTitle.setVisibility(View.GONE);
        llSearch.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏搜索
     */
    public void hideSearch() {
        // Makes the menu button visible even if it was hidden before showSearch.
        btnMenu.setVisibility(View.VISIBLE);
        tvTitle.setVisibility(View.VISIBLE);
        llSearch.setVisibility(View.GONE);
    }

    /**
     * 获取搜索控件
     *
     * @return
     */
    public AutoCompleteTextView getSearchView() {
        if (actvSearch != null) {
            return actvSearch;
        }

        return null;
    }

    /**
     * 获取菜单按钮控件
     *
     * @return
     */
    public Button getTopMenuView() {
        if (btnMenu != null) {
            return btnMenu;
        }

        return null;
    }

    public Button getTopSecondMenu() {
        if (btnSecondMenu != null) {
            return btnSecondMenu;
        }

        return null;
    }

    public boolean isSecondExit() {
        return isSecondExit;
    }

    /**
     * Turns on the two-press exit handled in dispatchKeyEvent.
     */
    public void setSecondExit(boolean isSecondExit) {
        this.isSecondExit = isSecondExit;
    }

    @Override
    public void onBackPressed() {
        // Finishes with the slide-out animation; super.onBackPressed then runs the framework's
        // default back handling.
        this.finish();
        this.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        super.onBackPressed();
    }


    /**
     * Empty here; subclasses override it to fill their views from mapdata.
     */
    @Override
    public void setinitdatacpublic(View view, HashMap<String, Object> mapdata, int initno, String data) {

    }

    @Override
    public void setinitfuncpublic(View view, HashMap<String, Object> mapdata, int clickno, String data) {

        // 100 calls the number in data through the running activity, or shows an alert that
        // includes data. 101 passes a non-empty data to FunJavaScriptfunction.openroatbygaodemap.
        // 102 closes this page with the slide animation. 103 is described below. Other codes are
        // ignored.
        switch (clickno) {
            case 100:
                if (HelpUtils.isnotNull(data)) {
                    PhoneUtils
                            .justCall((Activity) InitMainApplication.RUNNINGContext, data);
                } else {
                    PhoneUtils.alert("电话号码格式不正确（" + data + "）");
                }
                break;
            case 101:
                if (HelpUtils.isnotNull(data)) {
                    FunJavaScriptfunction.openroatbygaodemap(data);
                }
                break;
            case 102:
                this.finish();
                this.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                break;


            // Code 103 opens an activity named in data as "class_key=value,key2=value2". For
            // "a.b.Detail_id=5,type=2" it loads class a.b.Detail and adds id="5" and type="2" to
            // the parameters. The separator is the last underscore before the first "=", so class
            // names with underscores (z.activity.commons.Z_selectdata_Activity) load; without an
            // "=" the whole of data is the class. Each pair needs an "=" or split(...)[1] throws.
            // data must not be null.
            case 103:
                String rpackages = data;//如：com.baidu.wapwebview
                String otherdatas = "";
                // lastIndexOf with the index of "=" as its start searches only up to the first
                // "=". When data has no "=", the start is -1 and the result is -1, so the whole
                // string stays the class name.
                int fenge = data.lastIndexOf("_", data.indexOf("="));
                if (data.indexOf("=") > 0 && fenge > 0) {
                    rpackages = data.substring(0, fenge);
                    otherdatas = data.substring(fenge + 1);
                }


                HashMap<String, Object> map2 = new HashMap<String, Object>();
                Bundle bundle = new Bundle();
                // Values are copied as strings, so null becomes "null"; pairs parsed from data
                // then overwrite keys of the same name. mapdata must not be null.
                for (Map.Entry<String, Object> entry : mapdata.entrySet()) {
                    map2.put(entry.getKey(), entry.getValue() + "");
                }
                if (!otherdatas.equals("")) {
                    String[] dparmas = otherdatas.split(",");
                    int allgcount = dparmas.length;
                    for (int g = 0; g < allgcount; g++) {
                        map2.put(dparmas[g].split("=")[0], dparmas[g].split("=")[1]);
                    }
                }
                // HashMap is Serializable, so the whole parameter map travels in the bundle under
                // "paramsmap".
                bundle.putSerializable("paramsmap", map2);
                Class<?> classobj = null;
                try {


                    classobj = Class.forName(rpackages);


                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                    PhoneUtils.alert("目标路径ACTIVITY错误");
                }

                if (classobj != null) {
                    try {
                        // The class must be an Activity with a public no-argument constructor.
                        // Other classes make the cast throw ClassCastException, which is not
                        // caught here.
                        PhoneUtils.hrefActivity(InitMainApplication.RUNNINGContext, (Activity) classobj.newInstance(), bundle, 0);
                    } catch (InstantiationException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }
                break;
            default:
                break;
        }
    }

}

/*
 * Activity frame with the same title bar, back handling and activity-list registration as
 * TipBaseActivity, but built on the easy-tips frame layout. Pages call setContent after onCreate,
 * then configure the bar through setBaseInfo or setSearchBaseInfo. The stored isSecondExit flag
 * then decides whether back closes the page or needs a second press within 2000 ms to quit the
 * app. Unlike the base frame, menu buttons configured without a click listener have their
 * background removed.
 */
package cn.dravevel.ylh.frame;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.dravevel.ylh.broad.NetBroad;

import z.com.basic.BitmapHelper;
import z.com.basic.ShowToast;
import z.com.dravevel.sample.zskuangjia.R;
import z.com.systemutils.HelpLoadingUtils;
import z.com.systemutils.InitMainApplication;
import z.com.systemutils.PhoneUtils;
import z.ui.extend.AlwaysMarqueeTextView;

public class TipEasyActivity extends Activity {
    public TipEasyActivity() {
        super();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frame_activity_easy_tips);
        // The setup call happens only while the shared list is null; the add just after it needs
        // that list to exist.
        if(InitMainApplication.allACTIVITY==null)
        {
            PhoneUtils.InitApplication(R.drawable.logo, R.drawable.logo, R.drawable.main, 0);
        }
        // Added here and removed in onDestroy, so the list holds each live frame activity once.
        // RUNNINGContext ends up as the latest one created.
        InitMainApplication.allACTIVITY.add(this);
        InitMainApplication.RUNNINGContext = this;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        InitMainApplication.allACTIVITY.remove(this);
    }

    /**
     * When true, a back release never finishes the page; it toasts or quits the app instead.
     */
    private boolean isSecondExit = false;
    /**
     * Last toast time in milliseconds. Starting at 0 makes the first back press always take the
     * toast branch.
     */
    private long exitTime = 0;

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean isHandle = true;
        // Runs for every dispatched key, so any key press dismisses an open loading indicator.
        HelpLoadingUtils.closeLoading();
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_UP) {
            if (isSecondExit()) {
                // Example: toast at t=5000 sets exitTime=5000; a press at t=6800 is 1800 ms later,
                // not over 2000, so the app closes, while one at t=7100 shows the toast again.
                if (System.currentTimeMillis() - exitTime > 2000) {
                    ShowToast.showText("再按一次退出!");
                    exitTime = System.currentTimeMillis();
                } else {
                    PhoneUtils.closeApp();
                }
                // Consumes the event by returning true before super runs.
                return isHandle;
            } else {
                // Without double-exit the page finishes with the slide-right animation, then the
                // event still goes to super.
                finish();
                overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
            }
        }
        isHandle = super.dispatchKeyEvent(event);
        return isHandle;
    }

    private LinearLayout container;
    private Button btnNetworkState;
    private Button btnBack;
    private Button btnTopMenu;
    private Button btnMenuIconLeft;
    private Button btnMenuIconRight;
    private AlwaysMarqueeTextView tvTitle;
    private EditText etSearch;

    /**
     * resId matters only on the first call; later calls keep the view inflated then. Call after
     * onCreate so the lookups find the frame's views.
     */
    public void setContent(int resId) {
        if(contentView==null)
        {
            contentView=LayoutInflater.from(this).inflate(resId, null);
        }
        this.container = (LinearLayout) findViewById(R.id.ll_tip_base);
        this.btnNetworkState = (Button) findViewById(R.id.btn_ui_network_state);
        this.btnBack = (Button) findViewById(R.id.btn_ui_title_back);
        this.btnTopMenu = (Button) findViewById(R.id.btn_ui_title_menu_text);
        this.btnMenuIconLeft = (Button) findViewById(R.id.btn_ui_title_menu_left);
        this.btnMenuIconRight = (Button) findViewById(R.id.btn_ui_title_menu_right);
        this.tvTitle = (AlwaysMarqueeTextView) findViewById(R.id.tv_ui_title_text);
        this.etSearch = (EditText) findViewById(R.id.et_ui_title_search);

        // Adding only when the view has no parent lets setContent be called again without a second
        // addView of the same view.
        if (contentView.getParent() == null) container.addView(contentView);
    }
    public void setContent(int resId, boolean isNetRecive) {
        setContent(resId);
        // Registration needs btnNetworkState, which setContent has just looked up; a false flag
        // skips it.
        if(isNetRecive)NetBroad.registerNetReceiver(btnNetworkState);
    }

    public void setMenuIcon() {
    }

    /**
     * Holds the first inflated page view, reused by every later setContent call.
     */
    private View contentView;

    /**
     * 设置基础信息
     *
     * @param strTitle
     * @param isShowBack
     * @param strRightText
     * @param isSecondExit
     * @param menuListener
     */
    public void setBaseInfo(String strTitle, boolean isShowBack, String strRightText, boolean isSecondExit, View.OnClickListener menuListener) {
        // The menu button takes the text and listener whenever the layout has it, including a null
        // listener.
        this.isSecondExit = isSecondExit;
        if (tvTitle != null)
            this.tvTitle.setText(strTitle);
        isShowBack(isShowBack);
        if (this.btnTopMenu != null) {
            this.btnTopMenu.setText(strRightText);
            this.btnTopMenu.setOnClickListener(menuListener);
            // A null listener leaves the button with no background drawable at all.
            if(menuListener==null){
                btnTopMenu.setBackgroundDrawable(null);
            }
        }
    }
    /** 设置标题及左右图标菜单，只给出左图标时显示在右侧 */
    public void setBaseInfo(String strTitle,int leftIcon,int rightIcon, boolean isSecondExit, View.OnClickListener menuListenerLeft, View.OnClickListener menuListenerRight) {
        // After this, getTopMenu returns null, because the text menu is gone.
        btnTopMenu.setVisibility(View.GONE);
        this.isSecondExit = isSecondExit;
        if (tvTitle != null)
            this.tvTitle.setText(strTitle);
        isShowBack(true);
        if (this.btnMenuIconLeft != null) {
            // Icon numbers are 1-based into topMenus, and -1 means none. The left button appears
            // only when both numbers are given.
            if(leftIcon!=-1&&rightIcon!=-1) {
                BitmapHelper.setViewDrawable(this, topMenus[leftIcon - 1], this.btnMenuIconLeft,101);
                this.btnMenuIconLeft.setOnClickListener(menuListenerLeft);
                this.btnMenuIconLeft.setVisibility(View.VISIBLE);
                // With no left listener, the left icon button's background is cleared after its
                // icon is set.
                if(menuListenerLeft==null){
                    btnMenuIconLeft.setBackgroundDrawable(null);
                }
            }
        }
        if (this.btnMenuIconRight != null) {
            // A left-only call, such as 4 and -1, puts topMenus[3] on the right button with
            // menuListenerRight. Passing both as -1 leaves the right button unchanged.
            if(rightIcon!=-1||(rightIcon==-1&&leftIcon!=-1)) {
                BitmapHelper.setViewDrawable(this, topMenus[(rightIcon != -1 ? rightIcon : leftIcon) - 1], this.btnMenuIconRight,101);
                this.btnMenuIconRight.setOnClickListener(menuListenerRight);
                this.btnMenuIconRight.setVisibility(View.VISIBLE);
                // The same null-listener rule applies to the right icon button.
                if(menuListenerRight==null){
                    btnMenuIconRight.setBackgroundDrawable(null);
                }
            }
        }
    }

    /**
     * Icon numbers 1 to 5 map to these entries; any other value except -1 throws
     * ArrayIndexOutOfBoundsException.
     */
    private int[] topMenus={R.drawable.z_right_menu01,R.drawable.z_right_menu02,R.drawable.z_right_menu03,R.drawable.z_right_menu04,R.drawable.z_right_menu05};


    /**
     * The background becomes the selected back drawable or the transparent colour to match
     * visibility.
     */
    public void isShowBack(boolean isShowBack) {
        if (btnBack != null) {
            btnBack.setVisibility(isShowBack ? View.VISIBLE : View.GONE);

            btnBack.setBackgroundResource(isShowBack ? R.drawable.back_button_selected:R.color.z_transparent);
            // Attached even when the button is hidden; a click finishes the page with the same
            // animation the back key uses.
            btnBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                    overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
                }
            });
        }
    }

    /**
     * 设置基础信息
     *
     * @param strSearchHint 搜索提示
     * @param isShowBack 是否显示返回按钮
     * @param iconResId 图标资源ID
     * @param isSecondExit 是否双击退出
     * @param menuListener
     */

    public void setSearchBaseInfo(String strSearchHint, boolean isShowBack,int iconResId,  boolean isSecondExit, View.OnClickListener menuListener) {
        // Switches the bar to search mode: the title hides, the search field shows with the hint,
        // and the menu button takes an icon and listener.
        this.isSecondExit = isSecondExit;
        isShowBack(isShowBack);
        if (tvTitle != null)
            this.tvTitle.setVisibility(View.GONE);
        if (etSearch != null){
            this.etSearch.setVisibility(View.VISIBLE);
            etSearch.setHint(strSearchHint);
        }
        if (this.btnTopMenu != null) {
            BitmapHelper.setViewDrawable(this,iconResId, btnTopMenu,103);
            this.btnTopMenu.setOnClickListener(menuListener);
        }
    }

    /**
     * 判定是否是二次退出
     * @return
     */
    public boolean isSecondExit(){
        return this.isSecondExit;
    }

    public EditText getSearchView(){
        // Null unless the search field exists and is visible, which setSearchBaseInfo ensures.
        if(this.etSearch!=null&&this.etSearch.getVisibility()==View.VISIBLE)return etSearch;
        return null;
    }
    public Button getTopMenu(){
        // Null whenever the text menu is missing or hidden, as after the icon overload of
        // setBaseInfo.
        if(this.btnTopMenu!=null&&this.btnTopMenu.getVisibility()==View.VISIBLE)return btnTopMenu;
        return null;
    }
}

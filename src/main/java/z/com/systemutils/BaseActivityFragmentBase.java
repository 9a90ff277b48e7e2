/*
 * Base FragmentActivity that wraps each screen in a shared layout with a title bar, a content
 * frame, a network-error button and an optional bottom menu, and records every instance in
 * InitMainApplication. Subclasses call a setContent overload, which inflates the base layout,
 * picks one of two bottom styles from the "bottomnavigationtype" setting, binds the title views in
 * doInit and adds the subclass layout into the content frame. Screens share state through the
 * static InitMainApplication.STATICMAP: the selected menu index, the menu layout and its target
 * class names, a running AsynPost and an exit flag. Lifecycle callbacks read these entries to
 * cancel work, finish on exit and restore the menu selection.
 */
package z.com.systemutils;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.baidu.mobstat.StatService;

import z.com.dravevel.sample.zskuangjia.R;
import z.com.systemutils.Thread.AsynPost;

/**
 * 
 * @description Activity基类
 */
public class BaseActivityFragmentBase extends FragmentActivity {
	/**网络异常提示按钮*/
	public static Button tvNetWorkState;
	/**
	 * This field and the other view fields stay null until a setContent overload runs doInit.
	 */
	private LinearLayout rlTitle;
	/**
	 * 顶部标题下方阴影
	 */
	private TextView tvDark;
	/**
	 * 标题文字
	 */
	private TextView tvTitle;
	private Button btnBack;
	/**
	 * 页面中部
	 */
	private FrameLayout frameContent;
	/**
	 * 右上角按钮
	 */
	private Button btnMenu;
	
	
	/**是否显示网络状态提示*/
	public static boolean currentIsShowNetWork = false;
	/**
	 * When non-zero, doInit uses it as the background resource of the back and menu buttons; being
	 * static, it applies to every screen built after it is set.
	 */
	public static int selectBackground=0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		/**取消正在运行的任务*/
		if(InitMainApplication.STATICMAP.get("NOW_HAVE_TASK_RUNNING_IS")!=null){
			// A task stored under this key is cancelled with cancel(true) whenever any new screen
			// is created; the map entry itself is left in place.
			AsynPost ap = (AsynPost) InitMainApplication.STATICMAP.get("NOW_HAVE_TASK_RUNNING_IS");
			ap.cancel(true);
		}
		//保存activity的引用信息，用来关闭打开的activity
		InitMainApplication.allACTIVITY.add(this);
		// RUNNINGContext points at the newest screen; the menu click handlers and the notification
		// code read it later.
		InitMainApplication.RUNNINGContext=this;
		InitMainApplication.STATICMAP.put("IS_LOADFIRST_OFPAGE_DATAS", true);
		InitMainApplication.STATICMAP.put("Z_SOCKET_ONLY_OF_KEY_IS_WHAT", null);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Each screen that starts while the exit flag is true finishes itself.
		if(HelpUtils.isnotNull(InitMainApplication.STATICMAP.get("Z_EXIT_Z_THIS_APPLICATION"))){
		boolean isexit  = (Boolean) InitMainApplication.STATICMAP.get("Z_EXIT_Z_THIS_APPLICATION");
			if(isexit){
				finish();
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
		InitMainApplication.RUNNINGContext=this;
		// The index is the one saved by the last four-argument setContent call on any screen, so
		// it may belong to another screen; it is 1-based and 0 means none.
		if(InitMainApplication.STATICMAP.get("NOW_GROUPRADIO_IS_CHECK_NO") != null){
			int checkno = (Integer) InitMainApplication.STATICMAP.get("NOW_GROUPRADIO_IS_CHECK_NO");
			if(findViewById(ZBOTTOMOFID)!=null){
				FrameLayout frameBottom = (FrameLayout) findViewById(ZBOTTOMOFID);
				if(frameBottom.getChildCount()>0){
					// Assumes the menu frame's first child holds the RadioGroup as its own first
					// child; any other layout throws ClassCastException.
					LinearLayout ll = (LinearLayout) frameBottom.getChildAt(0);
					ViewGroup vgbuttons = (ViewGroup) ll.getChildAt(0);
					RadioGroup  rg= (RadioGroup) vgbuttons;
					for (int i = 0; i < vgbuttons.getChildCount(); i++) {
						RadioButton rb = (RadioButton) vgbuttons.getChildAt(i);
						rb.setSelected(false);
					}
					rg.clearCheck();
					// Example: checkno 2 checks and disables the child at index 1, so tapping the
					// current item does nothing.
					if(checkno>0){
						RadioButton rb = (RadioButton) vgbuttons.getChildAt(checkno-1);
						rb.setChecked(true);
						rb.setEnabled(false);
					}
				}
			}
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
		InitMainApplication.nowactivity="";
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removing on destroy keeps allACTIVITY limited to screens that still exist.
		InitMainApplication.allACTIVITY.remove(this);
	}
	
	public void startServers(Intent intent){
		startService(intent);
	}
	
	/**
	 * Must run after setContentView of z_base_main and after setCheckOfbottomtype, since it looks
	 * up base-layout views and uses ZCONTENTOFID.
	 */
	private void doInit() {
		tvDark = (TextView) findViewById(R.id.z_main_tv_title_bottom);
		tvDark.setBackgroundColor(PhoneUtils.getDarkMianColor());
		rlTitle = (LinearLayout) findViewById(R.id.z_main_rl_title);
		rlTitle.setBackgroundColor(PhoneUtils.getMainColor());
		frameContent = (FrameLayout) findViewById(ZCONTENTOFID);
		tvTitle = (TextView) findViewById(R.id.z_main_tv_title);
		btnBack = (Button) findViewById(R.id.z_main_btn_back);
		btnMenu = (Button) findViewById(R.id.z_main_btn_top_menu);
		// Stored in a static field, so it always refers to the button of the last screen that ran
		// doInit.
		tvNetWorkState = (Button) findViewById(R.id.z_main_tv_error_network);
		/**样式的用户自定义*/
		
		
		if(selectBackground != 0){
			btnBack.setBackgroundResource(selectBackground);
			btnMenu.setBackgroundResource(selectBackground);
		}
		
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Closes any loading dialog, then finishes with no transition animation.
				HelpLoadingUtils.closeLoading();
				finish();
				overridePendingTransition(0, 0);
			}
		});
		tvNetWorkState.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				HelpUtils.skipToSetting(BaseActivityFragmentBase.this);
			}
		});
	}
	/**
	 * View ids of the content and menu frames for the chosen bottom style; 0 until
	 * setCheckOfbottomtype sets them.
	 */
	int ZCONTENTOFID = 0;
	int ZBOTTOMOFID =0;
	/**
	 * Hides both bottom styles, then shows one: "1" picks style 1, "0" or no setting picks style
	 * 0, any other number leaves both hidden and the ids unchanged, and text that is not a number
	 * throws NumberFormatException.
	 */
	public void setCheckOfbottomtype(){
		View viewbottom = findViewById(R.id.z_bottom_style_0);
		View viewbottom1 = findViewById(R.id.z_bottom_style_1);
		viewbottom.setVisibility(View.GONE);
		viewbottom1.setVisibility(View.GONE);
		
		if(InitMainApplication.getValbyKey("bottomnavigationtype")!=null){
			if(Integer.parseInt(InitMainApplication.getValbyKey("bottomnavigationtype")) == 1){
				viewbottom1.setVisibility(View.VISIBLE);
				ZCONTENTOFID = R.id.z_main_fl_content_1;
				ZBOTTOMOFID = R.id.z_main_fl_bottom_footer_1;
			}else if(Integer.parseInt(InitMainApplication.getValbyKey("bottomnavigationtype"))==0){
				viewbottom.setVisibility(View.VISIBLE);		
				ZCONTENTOFID = R.id.z_main_fl_content;
				ZBOTTOMOFID = R.id.z_main_fl_bottom_footer;
			}
		}else {
			viewbottom.setVisibility(View.VISIBLE);		
			ZCONTENTOFID = R.id.z_main_fl_content;
			ZBOTTOMOFID = R.id.z_main_fl_bottom_footer;
		}
	}
	
	/**
	 * Stores isNetwork in the static currentIsShowNetWork, so the value holds for every screen
	 * until another call changes it.
	 */
	public void setContent(int resId, boolean isNetwork) {
		setContentView(R.layout.z_base_main);
		setCheckOfbottomtype();
		currentIsShowNetWork = isNetwork;
		doInit();
		/**********子类填充界面**********/
		try {
			/**不等于空 就不进来，等于空就进来*/
			if(frameContent == null ){
				frameContent = (FrameLayout) findViewById(ZCONTENTOFID);
			}
			// With a null parent the root's layout_ attributes of resId are not applied; a failed
			// inflate is printed and leaves the content frame empty.
			View view = getLayoutInflater().inflate(resId, null);
			frameContent.addView(view);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Same as the overload above but leaves currentIsShowNetWork at its previous static value.
	 */
	public void setContent(int resId) {
		setContentView(R.layout.z_base_main);
		setCheckOfbottomtype();
		doInit();
		/**********子类填充界面**********/
		try {
			/**不等于空 就不进来，等于空就进来*/
			if(frameContent == null ){
				frameContent = (FrameLayout) findViewById(ZCONTENTOFID);
			}
			View view = getLayoutInflater().inflate(resId, null);
			frameContent.addView(view);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	//titleMode为1时隐藏标题栏，titleMode不为0时加载底部菜单；checkedIndex为选中的底部菜单序号
	public void setContent(int resId,int titleMode,int checkedIndex, boolean isNetwork) {
		/**保存当前选中的底部菜单序号*/
		InitMainApplication.STATICMAP.put("NOW_GROUPRADIO_IS_CHECK_NO",checkedIndex);
		// The selected index is stored before the layout is built so onResume can reselect it
		// later.
		setContentView(R.layout.z_base_main);
		setCheckOfbottomtype();
		currentIsShowNetWork = isNetwork;
		// Hides the title bar and its shadow line before doInit; doInit still binds and colors
		// these hidden views.
		if(titleMode==1){
			View headofview = findViewById(R.id.z_main_rl_title);
			headofview.setVisibility(View.GONE);
			TextView zDarkLine = (TextView) findViewById(R.id.z_main_tv_title_bottom);
			zDarkLine.setVisibility(View.GONE);
		}
		doInit();
		/**********子类填充界面**********/
		try {
			/**不等于空 就不进来，等于空就进来*/
			if(frameContent == null ){
				frameContent = (FrameLayout) findViewById(ZCONTENTOFID);
			}
			View view = getLayoutInflater().inflate(resId, null);
			frameContent.addView(view);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		
		/**titleMode为0时不需要加载底部菜单*/
		if(titleMode!=0){
			/**null表示没有选择底部菜单*/
			if(InitMainApplication.STATICMAP != null && InitMainApplication.STATICMAP.get("FOOTER_NAVAGATION_BUTTON_RADIOGROUP")!=null){
				// The menu is built only when the map holds a layout resource id under this key;
				// the value must be an Integer.
				FrameLayout frameBottom = (FrameLayout) findViewById(ZBOTTOMOFID);
				frameBottom.setVisibility(View.VISIBLE);
				View bottomview = null ;
				if(frameBottom != null ){
						try {
							bottomview = getLayoutInflater().inflate((Integer)InitMainApplication.STATICMAP.get("FOOTER_NAVAGATION_BUTTON_RADIOGROUP"), null);
							frameBottom.addView(bottomview);
						} catch (Exception ex) {
							ex.printStackTrace();
						}
				}
				if(bottomview!=null){
					// Buttons are wired only when inflation succeeded.
					initFooterbuttons(titleMode, checkedIndex,bottomview);
				}
			}
		}
	}
	
	/**初始化底部菜单按钮，checkedIndex大于0时选中对应的按钮*/
	public static void initFooterbuttons(int titleMode, int checkedIndex,View bottomview){
		// Expects the inflated menu's first child to be the group of RadioButtons.
		ViewGroup vgbuttons = (ViewGroup) ((ViewGroup)bottomview).getChildAt(0);
		// One fully qualified class name per button, in button order, or "nil" for a button that
		// does nothing; fewer entries than buttons throws ArrayIndexOutOfBoundsException.
		final String[] strgo = (String[]) InitMainApplication.STATICMAP.get("FOOTER_NAVAGATION_BUTTON_FUNCTION_ACTIVITYGO");
		/**判断是否为填写的，对应的是那个按钮，添加标记*/
		if(checkedIndex > 0){
			// Example: checkedIndex 3 checks the child at index 2 and records strgo[2] as the
			// selected entry.
			RadioButton rb = (RadioButton) vgbuttons.getChildAt(checkedIndex-1);
			rb.setChecked(true);
			InitMainApplication.STATICMAP.put("NO_SELECTED_OF_MENU_NO_PACKAGENAME", strgo[checkedIndex-1]);
		}
	
		for ( int i = 0; i < vgbuttons.getChildCount(); i++ ) {
			// Copied into a final local so each listener keeps its own class name.
			final String packageactivity = strgo[i];
			final RadioButton rb = (RadioButton) vgbuttons.getChildAt(i);
			rb.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						if(!packageactivity.equals("nil")){
							Class<?> classobj = Class.forName(packageactivity);
							// newInstance needs a public no-argument constructor; the new object
							// and RUNNINGContext are passed to PhoneUtils.hrefActivity.
							PhoneUtils.hrefActivity(InitMainApplication.RUNNINGContext,classobj.newInstance(),1);
						}else{
							HelpUtils.p("为nil的菜单怎么都不做");
						}
					} catch (ClassNotFoundException e) {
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
		PhoneUtils.clearactivityBeforeThis();
	}

	// 时刻监视一个按键事件 ,事件从上层向下层传参
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		// 关闭加载对话框
		HelpLoadingUtils.closeLoading();
		// Every key event, down or up, closes the loading dialog; Back finishes only on release,
		// and the event is still passed on to super.
		if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK)
				&& (event.getAction() == KeyEvent.ACTION_UP)) {
			finish();
			overridePendingTransition(0, 0);
		}
		return super.dispatchKeyEvent(event);
	}

	/**********************************************
	 * 
	 * get， set, Method
	 * 
	 **********************************************/
	public TextView getTitleView() {
		// Returns null before a setContent call.
		return tvTitle != null ? tvTitle : null;
	}

	/**
	 * Does nothing before a setContent call, because tvTitle is still null.
	 */
	public void setZTitle(int resId) {
		if (tvTitle != null)
			tvTitle.setText(getString(resId));
	}

	public void setZTitle(String title) {
		if (tvTitle != null)
			tvTitle.setText(title);
	}

	public void hideBack() {
		if (btnBack != null)
			btnBack.setVisibility(View.GONE);
	}

	/**
	 * resId 0 hides the button; any other id shows its drawable at minimum size on the left. Any
	 * exception, such as an unknown id, is swallowed.
	 */
	public void setMenuIcon(int resId) {
		try {
			if (btnMenu != null) {
				if (resId == 0)
					btnMenu.setVisibility(View.GONE);
				else {
					btnMenu.setVisibility(View.VISIBLE);
					Drawable d = getResources().getDrawable(resId);
					d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
					btnMenu.setCompoundDrawables(d, null, null, null);
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 快捷是否显示返回键等 
	 * @param title 标题
	 * @param isShowBack=true 显示返回键否
	 * @param optionMenuIcon  menuicon
	 * @param callback 回调
	 */
	public void setBaseInfo(String title, boolean isShowBack,
			int optionMenuIcon, View.OnClickListener callback) {
		setZTitle(title);
		if (!isShowBack) {
			hideBack();
		}
		
		// Example: 0 or a drawable id goes to setMenuIcon; a string resource id shows its text. An
		// id that does not exist makes getResourceTypeName throw, and nothing here catches it.
		if(optionMenuIcon == 0 || !"string".equals(getResources().getResourceTypeName(optionMenuIcon))){
			setMenuIcon(optionMenuIcon);
			if (btnMenu != null)
				btnMenu.setOnClickListener(callback);
		}else if (btnMenu != null && HelpUtils.isnotNull(getString(optionMenuIcon))) {
			btnMenu.setCompoundDrawables(null, null, null, null);
			// Padding is in pixels, not dp.
			btnMenu.setPadding(0, 15, 5, 15);
			if(optionMenuIcon!=0){
				btnMenu.setText(getString(optionMenuIcon));
			}
			btnMenu.setVisibility(View.VISIBLE);
            btnMenu.setTextColor(this.getResources().getColor(R.color.z_white));
			btnMenu.setOnClickListener(callback);
		}
	}
	
	/**
	 * 快捷是否显示返回键等 
	 * @param title 标题
	 * @param isShowBack=true 显示返回键否
	 * @param optionMenuIcon  菜单文字
	 * @param callback 回调
	 */
	public void setBaseInfo(String title, boolean isShowBack,
			String optionMenuIcon, View.OnClickListener callback) {
		setZTitle(title);
		if (!isShowBack) {
			hideBack();
		}
		if (btnMenu != null) {
			btnMenu.setCompoundDrawables(null, null, null, null);
			btnMenu.setPadding(0, 15, 5, 15);
			/**空字符串*/
			if(optionMenuIcon.equals("")){
				btnMenu.setVisibility(View.INVISIBLE);
				btnMenu.setBackgroundResource(R.color.z_transparent);
			}else{
				btnMenu.setVisibility(View.VISIBLE);
				btnMenu.setText(optionMenuIcon);
				btnMenu.setTextColor(this.getResources().getColor(R.color.z_white));
				btnMenu.setOnClickListener(callback);
			}
		}
	}

	/**
	 * 
	 * @return Button 可以用来特殊化处理
	 */
	public Button getTopMenuView() {
		// Returns null before a setContent call.
		return btnMenu != null ? btnMenu : null;
	}

}

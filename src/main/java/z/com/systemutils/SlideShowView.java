/*
 * Image carousel: dointData takes image URLs and options, inflates a layout holding a ViewPager
 * and a dot row, and loads each URL into an ImageView with Glide. If auto-play is on, it starts a
 * single-thread timer. The timer task advances currentItem and posts to a Handler, which turns the
 * pager on the UI thread, and every page change updates currentItem and the dots. Most state is
 * static and bound to the last constructed instance, so dointData must come after construction.
 */
package z.com.systemutils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import z.com.basic.Log;
import z.com.dravevel.sample.zskuangjia.R;

/**
 * 图片轮播和滚动
 */

public class SlideShowView extends FrameLayout {
	// 图片地址
	private static String[] imagesResIds;
	// 装ImageView的集合
	private static List<ImageView> imageViewsList;
	// 装点的View的集合
	private static List<View> dotViewsList;
	// ViewPager
	private static ViewPager viewPager;
	/**
	 * Instance field shared by the timer task, the Handler and the page listener; it holds the
	 * page the next tick advances from.
	 */
	private int currentItem = 0;
	// 图片总数量
	private static int IMAGE_COUNT = 5;
	// 轮播时间间隔，单位:秒
	private static int TIME_INTERVAL = 8;
	// 是否自动轮播，默认自动:is autoplay? default:true
	private static boolean isAutoPlay = true;
	// 放圆点的View的父View
	static ViewGroup vgthispage;
	// 定时任务
	private static ScheduledExecutorService scheduledExecutorService;
	// 轮播切换任务
	private static SlideShowTask slideShowTask = null;
	// 页面切换适配器
	private static MyPagerAdapter myPagerAdapter = null;
	// 监听类
	private static MyPageChangeListener myPageChangeListener = null;
	// 上下文
	public static Context mcontext = null;
	// 是否显示页码
	static boolean Isshowpageno = true;
	// 是否自动播放
	static boolean IsshowAUTO = true;
	 /**
	  * dointData replaces a 0 here with the z_dot_white and z_dot_black drawables.
	  */
	 static int thisdefaultICO = 0;
	 static int  thischeckICO = 0;
	 /**
	  * Dot width and height in pixels, since LayoutParams take pixel sizes; it also sets the dot
	  * spacing.
	  */
	 static int  littleICOwidthandheight=16;
	 
	/**
	 * A second instance takes over the static vgthispage, task, adapter and listener, so dointData
	 * then fills only that newest view.
	 */
	public SlideShowView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		vgthispage = this;
		 slideShowTask = new SlideShowTask();
		 myPagerAdapter = new MyPagerAdapter();
		 myPageChangeListener = new MyPageChangeListener();
	}

	/**通过new的方式创建*/
	public SlideShowView(Context context) {
		this(context, null);
	}
	/**通过在xml中定义组件调用*/
	public SlideShowView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	/**
	 * 图片地址，是否显示页码，是否自动播放，默认和选中的圆点图标，轮播时间单位秒，圆点宽高
	 */
	public static void dointData(String[] imagesurl,
			boolean isshowpageno, boolean Isshowauto,int defaultICO,int  checkICO,int besidetime,int littleicowandh) {
		// Zero or negative values keep the previous interval and dot size, initially 8 seconds and
		// 16 pixels.
		if(besidetime>0){
			 TIME_INTERVAL =besidetime;
		}
		  if(littleicowandh>0){
			  littleICOwidthandheight = littleicowandh;
		  }
		imagesResIds = imagesurl;
		Isshowpageno = isshowpageno;
		IsshowAUTO = Isshowauto;
		isAutoPlay = IsshowAUTO;
		thisdefaultICO=defaultICO;
		thischeckICO =checkICO;
		if(thischeckICO==0){
			thischeckICO = R.drawable.z_dot_black;
		}
		if(thisdefaultICO==0){
			thisdefaultICO = R.drawable.z_dot_white;
			
		}
		// a second call ends the running timer before the pictures change
		stopPlay();
		IMAGE_COUNT = imagesResIds.length;
		imageViewsList = new ArrayList<ImageView>();
		dotViewsList = new ArrayList<View>();
		// initUI passes the static mcontext to Glide, and this class never assigns it, so callers
		// set it before calling dointData.
		initUI(mcontext);

		if (isAutoPlay) {
			startPlay();
		}
	}

	/**
	 * 开始轮播图切换
	 */
	private static void startPlay() {
		// The first switch comes one second after start, then every TIME_INTERVAL seconds, e.g. at
		// 1 s, 9 s and 17 s with the default of 8.
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		scheduledExecutorService.scheduleAtFixedRate(slideShowTask, 1, TIME_INTERVAL,
				TimeUnit.SECONDS);
	}



	/**
	 * 停止轮播图切换
	 */
	private static void stopPlay() {
		if (scheduledExecutorService != null) {
			scheduledExecutorService.shutdown();
		}
	}

	/**
	 * 初始化相关数据
	 */
	private  static void initUI(Context context) {
	
		// attachToRoot is true, so the layout's children become children of this view and
		// findViewById on vgthispage can find the dots and the pager. A second call replaces
		// the first call's children.
		vgthispage.removeAllViews();
		LayoutInflater.from(InitMainApplication.getContext()).inflate(
				R.layout.z_lookpicscroll_layout_slideshow, vgthispage, true);
		final RequestManager glide = Glide.with(context);
		for (int i = 0; i < imagesResIds.length; i++) {
			ImageView imageView = new ImageView(InitMainApplication.getContext());
			
			// URLs are trimmed; the same drawable shows while loading and after a failed load.
			glide.load(imagesResIds[i].trim())
					.placeholder(R.drawable.tip_no_data_pic)
					.error(R.drawable.tip_no_data_pic)
					.into(imageView);
			
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageViewsList.add(imageView);
			imageView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Log.e("点击了第几个："+viewPager.getCurrentItem());
				}
			});
		}
		
		//显示轮播图点

		LinearLayout llayout = (LinearLayout)vgthispage.findViewById(R.id.z_linerlayoutof_seticos_show);
		
		
		if(Isshowpageno){
			llayout.setVisibility(View.VISIBLE);//显示下面的分页按钮
		}else{
			llayout.setVisibility(View.GONE);//隐藏下面的分页按钮
		}
		// One dot per image; the first starts selected to match page 0.
		for (int i = 0; i < IMAGE_COUNT; i++) {
			
			View view = new View(InitMainApplication.getContext());
		
			// The left margin is half the size plus 2, e.g. a size of 16 gives 10 pixels.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					littleICOwidthandheight, littleICOwidthandheight);
			// 设置间隔
			params.setMargins(littleICOwidthandheight/2+2, 0, 0, 0);
			if (i == 0)
				view.setBackgroundResource(thischeckICO);
			else
				view.setBackgroundResource(thisdefaultICO);
			view.setLayoutParams(params);
			llayout.addView(view);
			dotViewsList.add(view);
		}

		viewPager = (ViewPager)vgthispage. findViewById(R.id.z_look_pic_list_go_viewPager);
		viewPager.setFocusable(true);
		viewPager.setAdapter(myPagerAdapter);
		viewPager.setOnPageChangeListener(myPageChangeListener);
	}


	/**
	 * 停止轮播
	 */

	public static void stopPlayScroll(){
		stopPlay();
	}
	/**
	 * 轮播切换任务
	 */
	public class SlideShowTask implements Runnable {

		@Override
		public void run() {
			synchronized (viewPager) {
				// Runs on the executor thread and wraps around, e.g. item 4 of 5 becomes (4+1)%5 =
				// 0. The view change is left to the Handler because views may only be touched on
				// the UI thread.
				currentItem = (currentItem + 1) % imageViewsList.size();
				handler.obtainMessage().sendToTarget();
			}
		}

	}

	/**
	 * 接收子线程传递过来的数据
	 */
	private Handler handler = new Handler() {
		// A Handler built without a looper binds to the constructing thread's looper, so this runs
		// there and shows the page the task chose.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			viewPager.setCurrentItem(currentItem);
		}
	};

	/**
	 * 自定义滚动的适配器
	 * 
	 */
	public class MyPagerAdapter extends PagerAdapter {

		/**
		 * Each page object is the ImageView itself, added or removed by position; isViewFromObject
		 * compares by identity.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(imageViewsList.get(position));
		}

		@Override
		public Object instantiateItem(View container, int position) {

			((ViewPager) container).addView(imageViewsList.get(position));
			return imageViewsList.get(position);
		}

		@Override
		public int getCount() {
			return imageViewsList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		/**
		 * No state is saved or restored, so page content comes only from dointData.
		 */
		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}

		@Override
		public void finishUpdate(View container) {
		}

	}

	/**
	 * 自定义滚动监听
	 * 
	 */
	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

		/**
		 * Separate from the outer static isAutoPlay; it records whether the last gesture reached
		 * the settling state.
		 */
		boolean isAutoPlay = false;

		@Override
		public void onPageScrollStateChanged(int state) {
			switch (state) {
			case ViewPager.SCROLL_STATE_DRAGGING:// 手势滑动
				isAutoPlay = false;
				break;
			case ViewPager.SCROLL_STATE_SETTLING:// 界面切换
				isAutoPlay = true;
				break;
			case ViewPager.SCROLL_STATE_IDLE:// 滑动结束
				// Idle after a drag that never settled means the user pulled past an end. Past the
				// last page the pager jumps to page 0, and past the first it jumps to the last,
				// e.g. with 5 pages a pull beyond page 4 shows page 0.
				if (viewPager.getCurrentItem() == viewPager.getAdapter()
						.getCount() - 1 && !isAutoPlay) {
					viewPager.setCurrentItem(0);
				} else if (viewPager.getCurrentItem() == 0 && !isAutoPlay) {
					viewPager.setCurrentItem(viewPager.getAdapter().getCount() - 1);
				}
				break;
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int pos) {
			// Storing the page lets the timer continue from a page the user swiped to.
			currentItem = pos;
			for (int i = 0; i < dotViewsList.size(); i++) {
				if (i == pos) {
					dotViewsList.get(pos).setBackgroundResource(
							thischeckICO);
				} else {
					dotViewsList.get(i).setBackgroundResource(
							thisdefaultICO);
				}
			}
		}
	}




}

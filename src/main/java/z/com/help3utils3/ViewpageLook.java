/*
 * Builds an auto-advancing image carousel inside a given PicsandcirclePageView. initView loads
 * each URL into an ImageView with Glide, hands the views to an InfiniteLoopViewPager through a
 * wrapped PagerAdapter, and adds one indicator dot per URL. getCurrentfromCurrent folds pager
 * positions back to real image indexes, both for lighting the matching dot and for reporting taps.
 * Autoplay goes through a shared map in InitMainApplication keyed by a caller-given id. startPlay
 * schedules the stored SlideShowTask on a background executor, whose ticks post to a Handler that
 * advances the pager by one page, and stopPlay cancels both.
 */
package z.com.help3utils3;

import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import z.com.dravevel.sample.zskuangjia.R;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.InitMainApplication;
import z.com.systemutils.PicsandcirclePageView;
import z.com.systemutils.SysUtils;
import z.com.systemutils.ViewpageLookfunClickinterface;

@SuppressWarnings("ALL")
public class ViewpageLook {
    /**
     * Handed to the pager in initView. Message 0 advances one page and, while isRun is set and
     * isDown is not, queues the next message 0 after sleepTime ms. Message 1 only queues it, so
     * the chain keeps going until one of those flags changes.
     */
    private Handler mHandler;
    private List<View> dotViewsList;
    private List<ImageView> imageViewsList;
    private String[] imageViewIds;
    /**
     * Delay in milliseconds between the advances driven by mHandler; it is separate from
     * TIME_INTERVAL, which is counted in seconds.
     */
    private int sleepTime = 3000;
    public boolean isRun = false;
    public boolean isDown = false;
    /**
     * Width and height in pixels of each indicator dot; initView sets both from littleicowandh
     * when it is positive, and type 1 overrides the width.
     */
    int littleICOwidthandwidth = 16;
    int littleICOwidthandheight = 16;
    /**
     * Drawable resources for unselected and selected dots; initView replaces a 0 with the white
     * and black dot drawables.
     */
    int thisdefaultICO = 0;
    int thischeckICO = 0;
    private InfiniteLoopViewPager viewPager;
    private InfiniteLoopViewPagerAdapter pagerAdapter;
    private int currentItem = 0;//当前图片的索引号
    boolean Isshowpageno = true;
    private boolean isAutoPlay = true;
    ViewpageLookfunClickinterface thisviewpageLookfunClickinterface;
    /**
     * Time of the last ACTION_DOWN, compared on ACTION_UP to tell a tap from a swipe.
     */
    private long clickontime = 0;

    public void init() {
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 0:
                        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
                        if (isRun && !isDown) {
                            sendEmptyMessageDelayed(0, sleepTime);
                        }

                        break;
                    case 1:
                        if (isRun && !isDown) {
                            sendEmptyMessageDelayed(0, sleepTime);
                        }
                        break;
                }
            }
        };
    }

    /**
     * 每隔固定时间切换广告栏图片
     */
    int TIME_INTERVAL = 8;

    // 使用Handler切换图片
    private Handler handler = new Handler() {
        // Built with the no-argument Handler constructor, so it is bound to the looper of the
        // thread that constructs this object; SlideShowTask posts here from the executor thread so
        // the pager is moved on that looper.
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
        }
    };
    int CACHEOFSCROLLPICTIME = 0;

    /**
     * 初始化轮播图片、小圆点和自动播放
     */
    public void initView(
            String[] imageViewIds,
            PicsandcirclePageView thisviewpage,
            boolean Isshowpageno,
            boolean Isshowauto,
            int defaultICO,
            int checkICO,
            int besidetime,
            int littleicowandh,
            int cachetime,
            ViewpageLookfunClickinterface viewpageLookfunClickinterface,
            int type,
            int id
    ) {
        // mHandler must exist before setInfinateAdapter below receives it.
        init();
        this.thisviewpageLookfunClickinterface = viewpageLookfunClickinterface;
        dotViewsList = new ArrayList<>();
        imageViewsList = new ArrayList<>();
        this.Isshowpageno = Isshowpageno;
        // Non-positive arguments keep the defaults, which are 16 px dots and an 8-second interval.
        if (littleicowandh > 0) {
            littleICOwidthandheight = littleicowandh;
            littleICOwidthandwidth = littleICOwidthandheight;
        }
        if (besidetime > 0) {
            TIME_INTERVAL = besidetime;
        }
        if (cachetime > 0) {
            CACHEOFSCROLLPICTIME = cachetime;
        }
        isAutoPlay = Isshowauto;
        this.imageViewIds = imageViewIds;
        int lengthimg = this.imageViewIds.length;
        // With exactly two URLs the array holds four slots and the second loop adds another
        // ImageView per URL, so the pager gets four views while dots and index folding still count
        // two.
        if (lengthimg == 2) {
            lengthimg = lengthimg * 2;
        }
        ImageView[] imageViews = new ImageView[lengthimg];
        for (int i = 0; i < this.imageViewIds.length; i++) {
            imageViews[i] = new ImageView(InitMainApplication.getContext());
            // Glide loads each trimmed URL asynchronously, showing the no-data picture until the
            // image arrives and also when loading fails.
            Glide.with(InitMainApplication.RUNNINGContext).load(this.imageViewIds[i].trim())
                    .placeholder(R.drawable.tip_no_data_pic)
                    .error(R.drawable.tip_no_data_pic)
                    .into(imageViews[i]);
            imageViews[i].setScaleType(ImageView.ScaleType.FIT_XY);
            imageViewsList.add(imageViews[i]);
        }
        if (this.imageViewIds.length == 2) {
            for (int i = 0; i < this.imageViewIds.length; i++) {
                imageViews[this.imageViewIds.length + i] = new ImageView(InitMainApplication.getContext());
                int number = i + this.imageViewIds.length;
                Glide.with(InitMainApplication.RUNNINGContext).load(this.imageViewIds[i].trim())
                        .placeholder(R.drawable.tip_no_data_pic)
                        .error(R.drawable.tip_no_data_pic)
                        .into(imageViews[number]);
                imageViews[this.imageViewIds.length + i].setScaleType(ImageView.ScaleType.FIT_XY);
                imageViewsList.add(imageViews[this.imageViewIds.length + i]);
            }
        }
        // Both the pager and the dot layout are looked up inside the supplied view, so its layout
        // must contain both ids.
        viewPager = (InfiniteLoopViewPager) thisviewpage.findViewById(R.id.z_look_pic_list_go_viewPagerextend);
        MyLoopViewPagerAdatper mvp = new MyLoopViewPagerAdatper();
        pagerAdapter = new InfiniteLoopViewPagerAdapter(mvp);
        // The infinite adapter wraps mvp, and both are notified after the image views have been
        // created.
        viewPager.setInfinateAdapter(null, mHandler, pagerAdapter);
        mvp.notifyDataSetChanged();
        pagerAdapter.notifyDataSetChanged();
        viewPager.setOnPageChangeListener(new MyPageChangeListener());
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                if (action == MotionEvent.ACTION_DOWN) {
                    clickontime = System.currentTimeMillis();
                } else if (action == MotionEvent.ACTION_UP) {
                    long notime = System.currentTimeMillis();
                    // An ACTION_UP less than 88 ms after ACTION_DOWN counts as a tap, which
                    // reports the real image index to the click callback, if one was given.
                    // Returning false still lets the pager handle swipes.
                    if ((notime - clickontime) < 88 && thisviewpageLookfunClickinterface != null) {//如果时间小才算点击事件
                        clickontime = 0;
                        int position = getCurrentfromCurrent(viewPager.getCurrentItem());
                        thisviewpageLookfunClickinterface.returnclick(position);
                    }
                }
                return false;
            }
        });
        LinearLayout llayout = (LinearLayout) thisviewpage.findViewById(R.id.z_linerlayoutof_seticos_showextend);
        // Clearing old dots keeps a repeated initView on the same view from stacking indicators.
        llayout.removeAllViews();
        if (Isshowpageno) {
            llayout.setVisibility(View.VISIBLE);
        } else {
            llayout.setVisibility(View.GONE);
        }
        // Default spacing is half a dot plus 2 px, so 16 px dots get a 10 px left margin.
        int marginleft = (littleICOwidthandheight / 2) + 2;
        // Type 1 turns the dots into equal segments spanning the carousel: a width of 1080 px with
        // 4 URLs gives segments 270 px wide with no margin.
        if (type == 1) {
            llayout.setPadding(0, 0, 0, 0);
            int marchwidth = thisviewpage.getLayoutParams().width;
            HelpUtils.p(marchwidth + "###");
            // MATCH_PARENT (-1) and WRAP_CONTENT (-2) are not pixel widths, so the window width is
            // used instead.
            if (marchwidth <= 0) {
                marchwidth = SysUtils.getWindowwidth();
            }
            littleICOwidthandwidth = marchwidth / imageViewIds.length;
            marginleft = 0;
        }
        thisdefaultICO = defaultICO;
        thischeckICO = checkICO;
        if (thischeckICO == 0) {
            thischeckICO = R.drawable.z_dot_black;
        }
        if (thisdefaultICO == 0) {
            thisdefaultICO = R.drawable.z_dot_white;
        }
        for (int i = 0; i < this.imageViewIds.length; i++) {
            View view = new View(InitMainApplication.getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(littleICOwidthandwidth, littleICOwidthandheight);
            lp.setMargins(marginleft, 0, 0, 0);
            // 默认选中第一张图片
            if (i == 0) {
                view.setBackgroundResource(thischeckICO);
            } else {
                view.setBackgroundResource(thisdefaultICO);
            }
            view.setLayoutParams(lp);
            llayout.addView(view);
            dotViewsList.add(view);
        }
        // A slide show shown again under the same id first stops the one it replaces.
        stopPlay(id);
        SlideShowTask slideShowTask = new SlideShowTask();
        // The task is keyed by id so that the static startPlay/stopPlay can find it. Each carousel
        // needs its own id, or a later one replaces (and stops) the earlier one.
        InitMainApplication.setTmpMap("SlideShowTask_SLIDE" + id, slideShowTask);
        // 是否自动播放幻灯片
        if (isAutoPlay) {
            // When Isshowauto is false the task is still stored under the id but is not scheduled.
            startPlay(this.TIME_INTERVAL, id);
        }
    }

    /**
     * 根据索引计算position
     */
    public int getCurrentfromCurrent(int pos) {
        // Treats length × 100000 as the position of image 0 and folds any pager position onto
        // 0..length-1. With 3 URLs the base is 300000. Position 300004 gives 4 % 3 = 1. Position
        // 299998 gives (300000 − 299998) % 3 = 2, then 3 − 2 = 1, counting backwards from image 0.
        int lstmppos = pos;
        int resultt = pos - this.imageViewIds.length * 100000;
        if (resultt > 0) {
            resultt = resultt % this.imageViewIds.length;
        } else if (resultt < 0) {
            resultt = (this.imageViewIds.length * 100000 - lstmppos) % this.imageViewIds.length;
            if (resultt > 0) {
                resultt = Math.abs(this.imageViewIds.length - resultt);
            }
        }
        return resultt;
    }

    /**
     * Static, so it pairs with stopPlay by id alone; the executor thread runs the stored
     * SlideShowTask first after 1 s and then every TIME_INTERVAL seconds.
     */
    private static void startPlay(final int TIME_INTERVAL, final int id) {
        // The executor is only created and stored 4 s after this call, on the calling thread's
        // looper; stopPlay finds the handler under the id and cancels a start still pending.
        Handler start = new Handler();
        InitMainApplication.setTmpMap("SlideShowStart" + id, start);
        start.postDelayed(new Runnable() {
            @Override
            public void run() {
                ScheduledExecutorService scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
                SlideShowTask sst = (SlideShowTask) InitMainApplication.getTmpMap("SlideShowTask_SLIDE" + id);
                scheduledExecutorService.scheduleAtFixedRate(sst, 1, TIME_INTERVAL, TimeUnit.SECONDS);
                // Stored under the same id so stopPlay can shut this executor down.
                InitMainApplication.setTmpMap("ScheduledExecutorService_SERVER" + id, scheduledExecutorService);
            }
        }, 4 * 1000);
    }

    /**
     * 停止轮播图切换
     */
    public static void stopPlay(int id) {
        // Either lookup can be null: no start was requested under this id, or the 4 s delay has
        // not yet passed.
        ScheduledExecutorService scheduledExecutorService = (ScheduledExecutorService) InitMainApplication.getTmpMap("ScheduledExecutorService_SERVER" + id);
        Handler start = (Handler) InitMainApplication.getTmpMap("SlideShowStart" + id);
        if (start != null) {
            // Passing null removes every pending callback and message on this Handler, including
            // the delayed start.
            start.removeCallbacksAndMessages(null);
        }
        // 自动播放尚未启动或未开启时没有定时服务
        if (scheduledExecutorService != null) {
            // shutdown stops further periodic runs of the task; a run already in progress can
            // still finish and post one more advance.
            scheduledExecutorService.shutdown();
        }
    }

    public class SlideShowTask implements Runnable {
        @Override
        public void run() {
            synchronized (viewPager) {
                // Each tick only sends an empty message, and the page change itself happens in
                // handler on its looper.
                handler.obtainMessage().sendToTarget();
            }
        }
    }

    // 当ViewPager中页面的状态发生改变时调用
    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
        boolean tisAutoPlay = false;

        @Override
        public void onPageScrollStateChanged(int state) {
            switch (state) {
                case 1:// 手势滑动
                    tisAutoPlay = false;
                    break;
                case 2:// 界面切换中
                    tisAutoPlay = true;
                    break;
                case 0:// 滑动结束，即切换完毕或者加载完毕
                    break;
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int pos) {
            // currentItem keeps the raw pager position, while the dots use the folded index.
            currentItem = pos;
            int currentfromCurrent = getCurrentfromCurrent(pos);
            // 更新轮播小圆点
            for (int i = 0; i < dotViewsList.size(); i++) {
                // Only the dot at the folded index gets the checked drawable and every other dot
                // is reset, so a jump across several pages still leaves exactly one dot lit.
                if (i == currentfromCurrent) {
                    dotViewsList.get(currentfromCurrent).setBackgroundResource(thischeckICO);
                } else {
                    dotViewsList.get(i).setBackgroundResource(thisdefaultICO);
                }
            }
        }

    }

    /**
     * 填充适配器
     */
    private class MyLoopViewPagerAdatper extends PagerAdapter {

        @Override
        public int getCount() {
            // Counts the created views, which is four rather than two when two URLs were given.
            return imageViewsList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // With three or fewer views a released page stays attached to the container; with
            // more, it is removed so it can be added again later.
            if (imageViewsList.size() > 3) {
                container.removeView(imageViewsList.get(position));
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            try {
                // Each view is added at index 0. addView throws if the view still has a parent,
                // such as one left attached by destroyItem. The exception is caught, and the same
                // view is returned anyway.
                container.addView(imageViewsList.get(position), 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return imageViewsList.get(position);
        }
    }
}

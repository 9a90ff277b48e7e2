/*
 * Builds a looping image carousel inside a PicsandcirclePageView: initView loads each URL into a
 * full-size ImageView with Glide, hands the pages to an InfiniteLoopViewPager through
 * InfiniteLoopViewPagerAdapter, and adds a row of indicator dots plus an optional caption.
 * getCurrentfromCurrent folds a pager position back to an image index. The page listener uses it
 * to move the highlighted dot and caption, and the touch listener uses it to report taps.
 * Auto-play is keyed by the id given to initView: the task, the delayed-start Handler and the
 * scheduled executor sit in InitMainApplication's temp map, so the static startPlay and stopPlay
 * reach them by id alone. Each tick posts to a Handler that advances the pager one page.
 */
package z.com.help3utils3;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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

public class ViewpageLookNew {
    /**
     * Wraps a MyLoopViewPagerAdatper; the wrapper is what the pager is given.
     */
    private InfiniteLoopViewPagerAdapter pagerAdapter;
    /**
     * One page layout per pager page; with exactly two URLs it holds four, so it can be longer
     * than imageViewIds and dotViewsList.
     */
    private List<LinearLayout> imageViewsList;
    /**
     * One dot per URL, index-aligned with imageViewIds, not with pages.
     */
    private List<View> dotViewsList;

    private InfiniteLoopViewPager viewPager;
    private Handler mHandler;
    private String[] imageViewIds;
    /**
     * Milliseconds between the messages mHandler re-queues to itself; separate from TIME_INTERVAL,
     * which is in seconds.
     */
    private int sleepTime = 3000;
    /**
     * mHandler only re-queues while isRun is true and isDown false; this class assigns neither
     * after these initial values.
     */
    public boolean isRun = false;
    public boolean isDown = false;
    /**
     * Dot size in pixels; a positive littleicowandh replaces both, and type 1 replaces the width
     * with a share of the pager width.
     */
    int littleICOwidthandwidth = 16;
    int littleICOwidthandheight = 16;
    /**
     * Drawable ids for unselected and selected dots; zero selects z_dot_white and z_dot_black.
     */
    int thisdefaultICO = 0;
    int thischeckICO = 0;
private int currentItem  = 0 ;
    /**
     * Suffix for the map keys of the caption array and the auto-play objects.
     */
    private int mathOfid = 0;
    boolean Isshowpageno = true;
    private boolean isAutoPlay = true;
    /**
     * Time of the last ACTION_DOWN, used to tell a tap from a swipe.
     */
    private long clickontime = 0;
    ViewpageLookfunClickinterface thisviewpageLookfunClickinterface;
    TextView alt ;
    /**
     * Auto-play period in seconds, default 8, replaced by a positive besidetime.
     */
    int TIME_INTERVAL = 8;
    int CACHEOFSCROLLPICTIME = 0 ;
    /**
     * Creates mHandler on the calling thread's looper; initView calls this first and passes the
     * handler to the pager. Message 0 advances one page with animation and, while running, queues
     * another 0 after sleepTime; message 1 only queues a 0, so one 1 starts a cycle that lasts
     * until isRun turns false or isDown true.
     */
    public void init(){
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
                    default:
                        break;
                }
            }
        };
    }

    /**
     * 初始化相关data
     *
     * @param ivids
     * @param thisviewpage
     */
    @SuppressLint("ResourceAsColor")
    public void initView( String[] ivids,PicsandcirclePageView thisviewpage  ,boolean   isshowpageno,boolean Isshowauto,
                          int defaultICO,int checkICO,int besidetime,int littleicowandh ,int cachetime,ViewpageLookfunClickinterface   viewpageLookfunClickinterface ,int type ,
                          int id){
        init();
        mathOfid = id;
        thisviewpageLookfunClickinterface = viewpageLookfunClickinterface ;
        dotViewsList = new ArrayList<View>();
        imageViewsList = new ArrayList<LinearLayout>();
        Isshowpageno = isshowpageno;
        // Non-positive arguments keep the defaults, for dot size, interval and cache time alike.
        if(littleicowandh>0){
            littleICOwidthandheight = littleicowandh;
            littleICOwidthandwidth = littleICOwidthandheight;
        }
        if(besidetime>0){
            TIME_INTERVAL = besidetime;
        }
        if(cachetime>0){
            CACHEOFSCROLLPICTIME =cachetime;
        }
        isAutoPlay = Isshowauto;
        imageViewIds = ivids;
        int lengthimg = imageViewIds.length;
        // Two URLs give four pages, A B A B: the second loop below loads the same two URLs into
        // new layouts, while dots stay at two.
        if(lengthimg==2){
            lengthimg = 2*lengthimg;
        }
        LinearLayout[] layouts = new LinearLayout[lengthimg];
        for (int i = 0; i < imageViewIds.length; i++) {
            layouts[i] = new LinearLayout(InitMainApplication.getContext());
            layouts[i].setBackgroundColor(Color.WHITE);
            LinearLayout.LayoutParams paramlay = new LinearLayout.LayoutParams(ViewPager.LayoutParams.MATCH_PARENT, ViewPager.LayoutParams.MATCH_PARENT);
            // A failure here only prints the trace; the white layout is still added, so the page
            // count never drops below the layout count.
            try {
                ImageView newimageview = new ImageView(InitMainApplication.getContext());
                Glide
                        .with( InitMainApplication.RUNNINGContext)
                        .load(imageViewIds[i].trim())
                        .placeholder(R.drawable.tip_no_data_pic)
                        .error(R.drawable.tip_no_data_pic)
                        .into(newimageview);
                newimageview.setScaleType(ImageView.ScaleType.FIT_XY);
                layouts[i].addView(newimageview, paramlay);
            } catch (Exception e) {
                e.printStackTrace();
            }
            imageViewsList.add(layouts[i]);
        }
        if(imageViewIds.length==2){
            for (int i = 0; i < imageViewIds.length; i++) {
                layouts[imageViewIds.length+i] = new LinearLayout(InitMainApplication.getContext());
                layouts[imageViewIds.length+i].setBackgroundColor(Color.WHITE);
                LinearLayout.LayoutParams paramlay = new LinearLayout.LayoutParams(ViewPager.LayoutParams.MATCH_PARENT, ViewPager.LayoutParams.MATCH_PARENT);
                try {
                    ImageView newimageview = new ImageView(InitMainApplication.getContext());
                    Glide
                            .with( InitMainApplication.RUNNINGContext)
                            .load(imageViewIds[i].trim())
                            .placeholder(R.drawable.tip_no_data_pic)
                            .error(R.drawable.tip_no_data_pic)
                            .into(newimageview);
                    newimageview.setScaleType(ImageView.ScaleType.FIT_XY);
                    layouts[imageViewIds.length+i].addView(newimageview, paramlay);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                imageViewsList.add(layouts[imageViewIds.length+i]);
            }
        }

        viewPager = (InfiniteLoopViewPager)thisviewpage.findViewById(R.id.z_look_pic_list_go_viewPagerextend);
        MyLoopViewPagerAdatper mvp= new MyLoopViewPagerAdatper();
        pagerAdapter = new InfiniteLoopViewPagerAdapter(mvp);
        this.viewPager.setInfinateAdapter(null,mHandler,pagerAdapter);

        mvp.notifyDataSetChanged();
        pagerAdapter.notifyDataSetChanged();
        viewPager.setOnPageChangeListener(new MyPageChangeListener());
        // Taps are detected here, while returning false leaves the pager free to handle the same
        // events as a swipe.
        viewPager.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        clickontime  = System.currentTimeMillis();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        break;
                    case MotionEvent.ACTION_UP:
                        long notime =  System.currentTimeMillis();
                        // An ACTION_UP within 88 ms of ACTION_DOWN counts as a click, whatever the
                        // finger moved. The pager position is mapped back to an image index before
                        // the callback, if one was given.
                        if((notime-clickontime)<88 && thisviewpageLookfunClickinterface != null){
                            clickontime = 0;
                            int position = getCurrentfromCurrent(viewPager.getCurrentItem());
                            thisviewpageLookfunClickinterface.returnclick(position);
                        }
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
        LinearLayout llayout  ;
        // Type 2 puts the dots in the seticos layout and shows the caption; other types use the
        // bottom layout, centred with padding.
        if( type==2){
            llayout = (LinearLayout)thisviewpage.findViewById(R.id.z_linerlayoutof_seticos_showextend);
        } else {
            llayout = (LinearLayout)thisviewpage.findViewById(R.id.z_linerlayoutof_bottom_layout);
            llayout.setPadding(0,15,0,15);
            llayout.setGravity(Gravity.CENTER);
        }
        // Clearing first keeps a repeated initView on the same view from stacking a second row of
        // dots.
        llayout.removeAllViews();
        if(Isshowpageno){
            llayout.setVisibility(View.VISIBLE);
        } else {
            llayout.setVisibility(View.GONE);
        }
        // Default gap: 16/2+2 gives a 10-pixel left margin per dot.
        int marginleft = littleICOwidthandheight/2+2 ;
        // Type 1 turns the dots into bars that split the width evenly: 720 pixels and 3 URLs give
        // 240-pixel bars with no margin. A non-positive width, as MATCH_PARENT (-1) or
        // WRAP_CONTENT (-2) report, falls back to the window width.
        if( type==1){
            llayout.setPadding(0,5,0,5);
            int marchwidth = thisviewpage.getLayoutParams().width;
            HelpUtils.p( marchwidth + "###");
            if(marchwidth<=0){
                marchwidth = SysUtils.getWindowwidth();
            }
            littleICOwidthandwidth = marchwidth/ivids.length;
            marginleft = 0 ;
        }
        if( type==2){
              alt = (TextView)thisviewpage.findViewById(R.id.z_linerlayoutof_text_data);
            View zbottomlayout = thisviewpage.findViewById(R.id.z_linerlayoutof_bottom_layout);
            alt.setVisibility(View.VISIBLE);
            zbottomlayout.setBackgroundColor(zbottomlayout.getResources().getColor(R.color.z_black_2));
        }
        thisdefaultICO = defaultICO;
        thischeckICO = checkICO;
        if(thischeckICO==0){
            thischeckICO = R.drawable.z_dot_black;
        }
if(thisdefaultICO==0){
    thisdefaultICO = R.drawable.z_dot_white;
}
        // Two URLs make two dots here although the pager has four pages; getCurrentfromCurrent
        // folds both copies onto the same dot.
        for (int i = 0; i < imageViewIds.length; i++) {
            View view = new View(InitMainApplication.getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(littleICOwidthandwidth, littleICOwidthandheight);
            lp.setMargins(marginleft, 0, 0, 0);
            if (i == 0) {
                // The caption array must have an entry for every URL, since onPageSelected indexes
                // it by image index.
                if(InitMainApplication.STATICMAP.get("Z_VIEWPAGELOOK_PICS_OF_ALT"+mathOfid) !=null){
                    String[] strsalt = (String[]) InitMainApplication.STATICMAP.get("Z_VIEWPAGELOOK_PICS_OF_ALT"+mathOfid);
                    if(alt!=null) {
                        alt.setText(strsalt[0]);
                    }
                }
                view.setBackgroundResource(thischeckICO);
            } else {

                view.setBackgroundResource(thisdefaultICO);
            }
            view.setLayoutParams(lp);
            llayout.addView(view);
            dotViewsList.add(view);
        }
        //定时服务
        // A slide show shown again under the same id first stops the one it replaces.
        stopPlay(id);
       SlideShowTask slideShowTask= new SlideShowTask();
        // The task is stored under "SlideShowTask_SLIDE"+id because the static startPlay only
        // receives the id.
        InitMainApplication.setTmpMap("SlideShowTask_SLIDE" + id,slideShowTask);
        // Without auto-play the task is stored but never scheduled; startPlay is private, so only
        // initView starts it.
        if(isAutoPlay){
            startPlay(TIME_INTERVAL,id);
        }
    }



    /**
     * Treats position imageViewIds.length*100000 as image 0 and wraps in both directions. With 3
     * URLs: 300002 gives 2 % 3 = 2; 300000 gives 0; 299999 gives distance 1, 1 % 3 = 1, then 3 - 1
     * = 2, the image just before 0.
     */
    public int getCurrentfromCurrent(int pos){
        int lstmppos = pos;
        int resultt = pos-imageViewIds.length*100000;
        if(resultt>0){
            resultt = resultt%imageViewIds.length;
        } else if(resultt < 0){
            lstmppos = imageViewIds.length*100000-lstmppos;
            resultt = lstmppos%imageViewIds.length;
            // A zero remainder means an exact multiple behind the centre, which is image 0, so it
            // is left alone.
            if(resultt > 0) {
                resultt = Math.abs(imageViewIds.length -resultt);
            }
        }
        return resultt;
    }

    /**
     * Serves the prebuilt layouts from imageViewsList by position; it builds no views itself.
     */
    private class MyLoopViewPagerAdatper extends PagerAdapter
    {

        public MyLoopViewPagerAdatper() {
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // addView throws when the view still has a parent, which happens when destroyItem kept
            // it; the catch lets the same view be returned anyway.
            try {
               container.addView(imageViewsList.get(position), 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return imageViewsList.get(position);
        }


        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {
            // With three or fewer pages the views stay attached to the pager instead of being
            // removed; two URLs give four pages, so they are removed.
            if (imageViewsList.size() > 3) {
               container.removeView(imageViewsList.get(position));
            }


        }

        @Override
        public int getCount()
        {
            return imageViewsList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object)
        {
            return view == object;
        }
    }

    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
        boolean tisAutoPlay = false;

        @Override
        public void onPageScrollStateChanged(int state) {
            switch (state) {
                case 1:// 手势滑动中
                   tisAutoPlay = false;

                    break;
                case 2:// 界面切换中
                    tisAutoPlay = true;
                    break;
                case 0:// 滑动结束，即切换完毕或者加载完毕
                    break;
            }
        }

        // 当前页面滑动比例，如果往左滑动，则比例逐渐从0-1，往右滑动，比例逐渐从1—0
        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        // pos :当前选中的页面
        @Override
        public void onPageSelected(int pos) {
           currentItem  = pos ;

           // The dot and caption are chosen by image index, so every copy of an image lights the
           // same dot.
           int  currentfromCurrent = getCurrentfromCurrent(pos);
            for (int i = 0; i < dotViewsList.size(); i++) {

                if (i == currentfromCurrent) {
                    dotViewsList.get(currentfromCurrent).setBackgroundResource(thischeckICO);
                    if(InitMainApplication.STATICMAP.get("Z_VIEWPAGELOOK_PICS_OF_ALT"+mathOfid) !=null){
                        String[] strsalt = (String[]) InitMainApplication.STATICMAP.get("Z_VIEWPAGELOOK_PICS_OF_ALT"+mathOfid);
                        if(alt!=null) {
                            alt.setText(strsalt[currentfromCurrent]);
                        }
                    }

                } else {
                    dotViewsList.get(i).setBackgroundResource(thisdefaultICO);
                }

            }

        }
    }








    /**
     * Waits 4 seconds on the calling thread's Handler, then starts the periodic task. The task is
     * read from the map when the delay ends, so it is whichever was stored last under this id.
     */
    private static void  startPlay( int TIME_INTERVAL , int id)
    {
            Handler handler = new Handler();
            // stopPlay finds the handler under the id and cancels a start still pending.
            InitMainApplication.setTmpMap("SlideShowStart" + id, handler);
            handler.postDelayed(
                    new Runnable() {
                        @Override
                        public void run() {
                            ScheduledExecutorService scheduledExecutorService   ;
                            // A fresh executor per start; storing it replaces the previous
                            // reference, so stopPlay can only shut down the latest one.
                            scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
                            SlideShowTask  sst = (SlideShowTask) InitMainApplication.getTmpMap("SlideShowTask_SLIDE" + id);
                            // First tick 1 second after the 4-second wait, then every
                            // TIME_INTERVAL seconds: with the default 8, pages turn at about 5, 13
                            // and 21 seconds.
                            scheduledExecutorService.scheduleAtFixedRate(sst, 1, TIME_INTERVAL, TimeUnit.SECONDS);
                            InitMainApplication.setTmpMap("ScheduledExecutorService_SERVER" + id, scheduledExecutorService);
                        }
                    },4000);


    }

    /**
     * Cancels a start still waiting on its 4-second delay and shuts down a running executor; the
     * map entries stay, so calling it again only repeats both steps.
     */
    public static void stopPlay(int id){
        ScheduledExecutorService scheduledExecutorService = (ScheduledExecutorService) InitMainApplication.getTmpMap("ScheduledExecutorService_SERVER" + id);
        Handler start = (Handler) InitMainApplication.getTmpMap("SlideShowStart" + id);
        if (start != null) {
            start.removeCallbacksAndMessages(null);
        }
        // 自动播放尚未启动时没有定时服务
        if (scheduledExecutorService != null) {
            // After shutdown the executor runs no further periodic ticks.
            scheduledExecutorService.shutdown();
        }
    }

    /**
     * 执行轮播图切换任务
     *
     */
    public class SlideShowTask implements Runnable {
        @Override
        public void run() {
            synchronized (viewPager) {
                handler.obtainMessage().sendToTarget();			}
        }
    }
    /**
     * 切换到下一页
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
        }
    };
}

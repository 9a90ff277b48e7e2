/*
 * Lets the user pick a date on a swipeable calendar and returns it as a zero-padded year-month-day
 * string. If the launching intent carries a date, that date and a "true" flag are stored in
 * STATICMAP before the layout is built. Three CalendarCard views are rotated by a ViewPager that
 * starts at page 498. Each page change compares the new position with the last one to find the
 * swipe direction, then slides the card at position modulo 3. A tapped date before today is
 * refused with a toast; any other date is returned with result code 10086, pushed to the current
 * WebView through a JavaScript call, and the activity finishes.
 */
package z.activity.commons;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import z.com.basic.ShowToast;
import z.com.dravevel.sample.zskuangjia.R;
import z.com.help3Dateselect.CalendarCard;
import z.com.help3Dateselect.CalendarViewAdapter;
import z.com.help3Dateselect.CustomDate;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.InitMainApplication;
import z.com.systemutils.PhoneUtils;

/**
 * 选择日期的activity
 * 公共部分
 */
public class Z_selectdata_Activity extends Activity implements View.OnClickListener, CalendarCard.OnCellClickListener {

    private ImageButton nextImgBtn;
    private ImageButton preImgBtn;
    private TextView monthText;
    private TextView ymdtitle;
    private ImageButton closeImgBtn;

    private ViewPager mViewPager;
    /**
     * Must start equal to the page set in setViewPager, so the first swipe's direction is measured
     * against the real start page.
     */
    private int mCurrentIndex = 498;
    private CalendarCard[] mShowViews;
    private CalendarViewAdapter<CalendarCard> adapter;
    private SildeDirection mDirection = SildeDirection.NO_SILDE;
    private int currPosition;
    /**
     * Date string taken from the launching intent.
     */
    String params = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        params = PhoneUtils.getIntentParams(getIntent());
        if (HelpUtils.isnotNull(params)) {
            InitMainApplication.STATICMAP.put("Z_select_have_date_true", "true");
            InitMainApplication.STATICMAP.put("Z_select_date_of_old", params);
        }
        // Must run before setContentView, because window features cannot be requested once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.z_selectdata_activity);

        mViewPager = (ViewPager) findViewById(R.id.z_select_data_vp_calendar);
        monthText = (TextView) findViewById(R.id.z_of_tvCurrentMonth);
        ymdtitle = (TextView) findViewById(R.id.z_select_date_of_is_title);

        // Uses the main text color unless it is unset or its string form is "0"; otherwise both
        // titles fall back to the main color.
        if (HelpUtils.isnotNull(PhoneUtils.getMainTextColor()) && !((PhoneUtils.getMainTextColor()) + "").equals("0")) {
            ymdtitle.setTextColor(PhoneUtils.getMainTextColor());
            monthText.setTextColor(PhoneUtils.getMainTextColor());
        } else {
            ymdtitle.setTextColor(PhoneUtils.getMainColor());
            monthText.setTextColor(PhoneUtils.getMainColor());
        }


        // Only three cards exist; the pager shows them in rotation, so each card is redrawn as it
        // comes back into view.
        CalendarCard[] views = new CalendarCard[3];
        for (int i = 0; i < 3; i++) {
            views[i] = new CalendarCard(this, this);
        }
        adapter = new CalendarViewAdapter<CalendarCard>(views);
        setViewPager();

    }

    private void setViewPager() {
        mViewPager.setAdapter(adapter);
        mViewPager.setCurrentItem(498);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // The direction must be measured first, because updateCalendarView reads it and
                // then resets it.
                measureDirection(position);
                currPosition = position;
                updateCalendarView(position);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
    }

    enum SildeDirection {
        RIGHT, LEFT, NO_SILDE;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
    }




    @Override
    public void clickDate(CustomDate date) {
        System.out.println(date.getYear() + "-" + date.getMonth() + "-" + date.getDay() + "#################");
        monthText.setText(date.year + "年" + date.month + "月");
        // Month and day are padded to two digits, so month 3 and day 15 give "-03-15". This
        // matches the yyyy-MM-dd pattern that isTodayBefore parses.
        String resultdata = "" + date.year + "-" + (date.month < 10 ? "0" + date.month : date.month) + "-" + (date.day < 10 ? "0" + date.day : date.day);

        // Today itself is accepted, because its difference from today is zero and not positive.
        if (isTodayBefore(resultdata)) {
            ShowToast.showText("选择的时间不能小于今天");
        } else {
            // The caller reads the "date" extra. The same string is passed to z_set_selectdate on
            // the WebView that InitMainApplication currently holds.
            setResult(10086, new Intent().putExtra("date", resultdata));
            ///web地址调用 返回值
            if (InitMainApplication.NOWWebView != null) {
                InitMainApplication.NOWWebView.loadUrl("javascript:z_set_selectdate('" + resultdata + "')");
            }
            finish();
        }
    }

    @Override
    public void changeDate(CustomDate date) {
        // Only the month title changes when the shown month changes; nothing is returned.
        monthText.setText(date.year + "年" + date.month + "月");
        String resultdata = "" + date.year + "-" + (date.month < 10 ? "0" + date.month : date.month) + "-" + (date.day < 10 ? "0" + date.day : date.day);
    }

    /**
     * 计算方向
     */
    private void measureDirection(int position) {

        // When the position is unchanged, the direction keeps its previous value, which
        // updateCalendarView resets to NO_SILDE after each use.
        if (position > mCurrentIndex) {
            mDirection = SildeDirection.RIGHT;

        } else if (position < mCurrentIndex) {
            mDirection = SildeDirection.LEFT;
        }
        mCurrentIndex = position;
    }

    /**
     * 更新日历视图
     */
    private void updateCalendarView(int position) {
        mShowViews = adapter.getAllItems();

        if (mDirection == SildeDirection.RIGHT) {
            // With three cards, page 499 maps to card 1 and page 497 to card 2, so the card that
            // enters view is the one that slides.
            mShowViews[position % mShowViews.length].rightSlide();
        } else if (mDirection == SildeDirection.LEFT) {
            mShowViews[position % mShowViews.length].leftSlide();
        }
        // Reset so that a later update with no measured movement slides nothing.
        mDirection = SildeDirection.NO_SILDE;
    }


    /**
     * 是否当前日期之前
     */
    private boolean isTodayBefore(String date) {//传入的日期格式要求"yyyy-MM-dd"
        // Both dates are parsed with the same day-only pattern, so they compare at midnight and a
        // positive difference means the given day is earlier. If parsing fails, the range stays 0
        // and the date counts as not before today.
        long daterange = 0;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");//日期格式
        String currDate = format.format(new Date());//当前日期
        Date d;
        try {
            d = format.parse(date);
            //现在的日期 - 传入的日期  >  0   选择的日期在当前日期之前
            daterange = format.parse(currDate).getTime() - d.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (daterange > 0) {
            return true;
        } else
            return false;
    }

}

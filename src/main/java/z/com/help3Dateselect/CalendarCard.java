/*
 * Custom View that draws one month as a 7-column grid, with a weekday header row above up to six
 * week rows, and turns short taps into day callbacks. The shown month is kept in a static field
 * shared by every card. When a pager reuses several cards, whichever one slides moves that shared
 * month, and the others continue from it. The constructor resets the month, reads a previously
 * chosen day from InitMainApplication.STATICMAP and reports the start month through changeDate, so
 * the listener must be ready before construction.
 */
package z.com.help3Dateselect;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Map;

import z.com.dravevel.sample.zskuangjia.R;
import z.com.systemutils.InitMainApplication;

/**
 * 月历卡片：首行画星期，下面按周画出一个月的日期。点某一天回调 clickDate，翻到别的月回调 changeDate。
 * 今天画空心圆；上次选中的日期(STATICMAP 里的 Z_select_have_date_true / Z_select_date_of_old)画实心圆；
 * 今天之前的日期为灰色。
 */
public class CalendarCard extends View {

    public interface OnCellClickListener {
        /** 点击了某一天 */
        void clickDate(CustomDate date);

        /** 显示的月份变了(day 为 1) */
        void changeDate(CustomDate date);
    }

    private static final String[] WEEKS = {"日", "一", "二", "三", "四", "五", "六"};
    /** 星期一行加最多六周 */
    private static final int ROWS = 7;
    /** 翻页复用的几张卡片共用的当前月份：哪张卡片翻到当前页，就从这个月份往前或往后推一个月 */
    private static CustomDate sShowMonth;

    private OnCellClickListener listener;
    /**
     * This card's month. Its day is 1 and its week is the weekday of the 1st, which places every
     * day in the grid.
     */
    private CustomDate showMonth;
    /**
     * Set once when the card is built.
     */
    private CustomDate today;
    private CustomDate oldDate;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mainColor;
    /**
     * The system touch slop: movement below this between down and up counts as a tap.
     */
    private int touchSlop;
    private float downX, downY;

    public CalendarCard(Context context, OnCellClickListener listener) {
        super(context);
        this.listener = listener;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mainColor = getResources().getColor(R.color.date_main);
        Calendar c = Calendar.getInstance();
        today = new CustomDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
        oldDate = readOldDate();
        // 有上次选中的日期时从那个月开始显示
        CustomDate start = oldDate != null ? oldDate : today;
        // Starts on the 1st of the chosen month. Assigning the static here means each new card
        // restarts the shared month.
        sShowMonth = new CustomDate(start.year, start.month, 1);
        showMonth = sShowMonth;
        listener.changeDate(showMonth);
    }

    /** 上次选中的日期(yyyy-MM-dd)，没有或解析不了时为 null */
    private static CustomDate readOldDate() {
        Map<String, Object> map = InitMainApplication.STATICMAP;
        // Only the String "true" turns this on; a Boolean true does not.
        if (map == null || !"true".equals(map.get("Z_select_have_date_true"))) {
            return null;
        }
        try {
            Calendar c = Calendar.getInstance();
            // A missing value becomes the text "null", which fails to parse and yields null.
            c.setTime(new SimpleDateFormat("yyyy-MM-dd").parse("" + map.get("Z_select_date_of_old")));
            return new CustomDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
        } catch (ParseException e) {
            return null;
        }
    }

    /** 显示下一个月 */
    public void rightSlide() {
        slide(1);
    }

    /** 显示上一个月 */
    public void leftSlide() {
        slide(-1);
    }

    private void slide(int months) {
        // CustomDate rolls months outside 1-12 into the adjacent year, so month 12 plus 1 becomes
        // January of the next year.
        sShowMonth = new CustomDate(sShowMonth.year, sShowMonth.month + months, 1);
        showMonth = sShowMonth;
        listener.changeDate(showMonth);
        invalidate();
    }

    private int daysOfMonth() {
        Calendar c = Calendar.getInstance();
        // clear removes time fields so only the month counts; Calendar months start at 0, hence
        // the minus 1.
        c.clear();
        c.set(showMonth.year, showMonth.month - 1, 1);
        return c.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    private static int key(int year, int month, int day) {
        // Packs a date into one int whose order matches date order, because month*100 and day each
        // stay below 100. Example: month 3, day 7 contributes 307.
        return year * 10000 + month * 100 + day;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cw = getWidth() / 7f;
        float ch = getHeight() / (float) ROWS;
        float radius = Math.min(cw, ch) * 0.42f;
        paint.setTextSize(Math.min(cw, ch) * 0.4f);
        paint.setTextAlign(Paint.Align.CENTER);
        // Moves the baseline so the text is vertically centred on the given y.
        float textOffset = -(paint.descent() + paint.ascent()) / 2;
        paint.setColor(Color.GRAY);
        for (int i = 0; i < 7; i++) {
            canvas.drawText(WEEKS[i], cw * (i + 0.5f), ch * 0.5f + textOffset, paint);
        }
        int todayKey = key(today.year, today.month, today.day);
        int oldKey = oldDate == null ? -1 : key(oldDate.year, oldDate.month, oldDate.day);
        int days = daysOfMonth();
        for (int d = 1; d <= days; d++) {
            // Day d follows week blank cells. Example: if the 1st is a Wednesday (week 3), day 10
            // is cell 12, which is column 5 and week row 1. The +1.5 skips the header row and
            // centres, giving y at 2.5 cell heights. The largest cell, 6 + 31 - 1 = 36, lands in
            // row 6, the last of ROWS.
            int cell = showMonth.week + d - 1;
            float cx = cw * (cell % 7 + 0.5f);
            float cy = ch * (cell / 7 + 1.5f);
            int k = key(showMonth.year, showMonth.month, d);
            // Days before today are light gray; comparing keys works across month and year
            // boundaries.
            int textColor = k < todayKey ? Color.LTGRAY : 0xff333333;
            // When the last chosen day is also today, the filled circle wins.
            if (k == oldKey) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(mainColor);
                canvas.drawCircle(cx, cy, radius, paint);
                textColor = Color.WHITE;
            } else if (k == todayKey) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(mainColor);
                canvas.drawCircle(cx, cy, radius, paint);
                textColor = mainColor;
            }
            // Style goes back to FILL because the today circle left it at STROKE.
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(textColor);
            canvas.drawText(String.valueOf(d), cx, cy + textOffset, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                // 手指基本没动才算点击，滑动交给 ViewPager 翻页
                if (Math.abs(event.getX() - downX) < touchSlop && Math.abs(event.getY() - downY) < touchSlop) {
                    // Uses the down position. Subtracting 1 from the row skips the header row.
                    int col = (int) (downX / (getWidth() / 7f));
                    int row = (int) (downY / (getHeight() / (float) ROWS)) - 1;
                    // Inverse of the drawing formula. Example: with week 3, column 5 in row 1
                    // gives 7 + 5 - 3 + 1 = 10.
                    int d = row * 7 + col - showMonth.week + 1;
                    // Ignores taps on the header, on blank cells before the 1st or after the last
                    // day, and at x exactly equal to the width (column 7). Past days are still
                    // reported.
                    if (row >= 0 && col < 7 && d >= 1 && d <= daysOfMonth()) {
                        listener.clickDate(new CustomDate(showMonth.year, showMonth.month, d));
                    }
                }
                break;
        }
        // Returning true keeps the later events of the gesture, including ACTION_UP, coming to
        // this view.
        return true;
    }
}

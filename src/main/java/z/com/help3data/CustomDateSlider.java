/*
 * Year-month-day picker without bounds, titled with the selected date's year and its WEEK_OF_YEAR,
 * which follows the Calendar's own week rules.
 */
package z.com.help3data;

import android.content.Context;

import java.util.Calendar;

/**
 * 选择年、月、日，标题随选中的日期显示它是当年的第几周
 */
public class CustomDateSlider extends DateSlider {

    public CustomDateSlider(Context context, OnDateSetListener listener, Calendar initial) {
        super(context, listener, initial, null, null, YEAR | MONTH | DAY, 1, null);
    }

    @Override
    protected String title(Calendar c) {
        return c.get(Calendar.YEAR) + "年 第" + c.get(Calendar.WEEK_OF_YEAR) + "周";
    }
}

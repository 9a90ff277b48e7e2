/*
 * Picker for all five fields without bounds, with minutes on a 15-minute grid, so the initial
 * minute is rounded down to that grid.
 */
package z.com.help3data;

import android.content.Context;

import java.util.Calendar;

/**
 * 选择年、月、日、时、分，分钟按 TimeLabeler.MINUTEINTERVAL 分钟一格
 */
public class DateTimeSlider extends DateSlider {

    public DateTimeSlider(Context context, OnDateSetListener listener, Calendar initial) {
        super(context, listener, initial, null, null, YEAR | MONTH | DAY | HOUR | MINUTE, TimeLabeler.MINUTEINTERVAL, "选择日期时间");
    }
}

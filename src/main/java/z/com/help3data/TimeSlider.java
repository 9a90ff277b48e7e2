/*
 * Builds an hour-and-minute picker by handing DateSlider the HOUR | MINUTE field mask, the minute
 * step, a fixed title and optional earliest and latest times; the shorter constructor passes null
 * for both bounds.
 */
package z.com.help3data;

import android.content.Context;

import java.util.Calendar;

/**
 * 选择时、分，分钟按 minuteInterval 分钟一格，可限定最早和最晚的时间
 */
public class TimeSlider extends DateSlider {

    public TimeSlider(Context context, OnDateSetListener listener, Calendar initial, int minuteInterval) {
        this(context, listener, initial, null, null, minuteInterval);
    }

    public TimeSlider(Context context, OnDateSetListener listener, Calendar initial, Calendar min, Calendar max, int minuteInterval) {
        super(context, listener, initial, min, max, HOUR | MINUTE, minuteInterval, "选择时间");
    }
}

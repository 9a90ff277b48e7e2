/*
 * Year-month-day picker with a fixed title. The short constructor passes null bounds, which gives
 * 100 years on either side of the initial year.
 */
package z.com.help3data;

import android.content.Context;

import java.util.Calendar;

/**
 * 选择年、月、日，可限定最早和最晚的日期
 */
public class DefaultDateSlider extends DateSlider {

    public DefaultDateSlider(Context context, OnDateSetListener listener, Calendar initial) {
        this(context, listener, initial, null, null);
    }

    public DefaultDateSlider(Context context, OnDateSetListener listener, Calendar initial, Calendar min, Calendar max) {
        super(context, listener, initial, min, max, YEAR | MONTH | DAY, 1, "选择日期");
    }
}

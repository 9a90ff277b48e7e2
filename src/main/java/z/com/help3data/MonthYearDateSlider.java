/*
 * Year and month only. With no day column, a month change still clamps the hidden day.
 */
package z.com.help3data;

import android.content.Context;

import java.util.Calendar;

/**
 * 选择年、月
 */
public class MonthYearDateSlider extends DateSlider {

    public MonthYearDateSlider(Context context, OnDateSetListener listener, Calendar initial) {
        super(context, listener, initial, null, null, YEAR | MONTH, 1, "选择年月");
    }
}

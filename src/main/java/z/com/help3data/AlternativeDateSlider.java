/*
 * Year-month-day picker whose title is rebuilt from each selection. Bounds are passed through, and
 * the fixed title is null because title() is overridden.
 */
package z.com.help3data;

import android.content.Context;

import java.util.Calendar;

/**
 * 选择年、月、日，标题随选中的日期显示"某年某月某日 星期几"
 */
public class AlternativeDateSlider extends DateSlider {
    private static final String[] WEEKS = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    public AlternativeDateSlider(Context context, OnDateSetListener listener, Calendar initial, Calendar min, Calendar max) {
        super(context, listener, initial, min, max, YEAR | MONTH | DAY, 1, null);
    }

    @Override
    protected String title(Calendar c) {
        // One Calendar fills all three %t conversions, with month and day zero-padded. DAY_OF_WEEK
        // minus 1 indexes WEEKS starting from Sunday.
        return String.format("%tY年%tm月%td日 ", c, c, c) + WEEKS[c.get(Calendar.DAY_OF_WEEK) - 1];
    }
}

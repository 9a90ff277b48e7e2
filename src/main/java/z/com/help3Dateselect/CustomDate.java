/*
 * Calendar day built through a lenient Calendar, so out-of-range month or day values roll over and
 * week is computed from the resulting date.
 */
package z.com.help3Dateselect;

import java.io.Serializable;
import java.util.Calendar;

/**
 * 日历上的一天：年、月(1-12)、日，以及星期(0=星期日 ... 6=星期六)
 */
public class CustomDate implements Serializable {
    private static final long serialVersionUID = 1L;
    public int year;
    public int month;
    public int day;
    public int week;

    public CustomDate(int year, int month, int day) {
        // 月份越界时顺延到相邻的年份
        Calendar c = Calendar.getInstance();
        // clear drops the current time and other fields, so only the given date counts. Example:
        // month 0 becomes December of the previous year.
        c.clear();
        c.set(year, month - 1, day);
        this.year = c.get(Calendar.YEAR);
        this.month = c.get(Calendar.MONTH) + 1;
        this.day = c.get(Calendar.DAY_OF_MONTH);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting 1 gives 0-6.
        this.week = c.get(Calendar.DAY_OF_WEEK) - 1;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    public int getWeek() {
        return week;
    }
}

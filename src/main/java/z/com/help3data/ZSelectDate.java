/*
 * Shows a date, month, time or date-time slider dialog and sends the picked value back as
 * formatted text. Either overload of selectDateTime builds the dialog through settingValue, which
 * chooses a DateSlider subclass and listener from the page id and starting Calendar. The listeners
 * share the func and dialog fields. When func is set they pass the text to it, otherwise they
 * write it into dateText, and then they dismiss the dialog.
 */
package z.com.help3data;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

import z.com.basic.DateUtil;
import z.com.basic.Log;
import z.com.basic.ShowToast;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.Thread.CompleteFuncData;

/**
 * Shows a DateSlider dialog of the kind chosen by one of the *_ID constants. The formatted result
 * goes to func when the callback overload shows the dialog, otherwise into the TextView given to
 * selectDateTime (or to the constructor).
 */
public class ZSelectDate {
    /**
     * Page ids read by settingValue's switch; any other id leaves the slider null and settingValue
     * returns null.
     */
    static final int DEFAULTDATESELECTOR_ID = 0;
    static final int ALTERNATIVEDATESELECTOR_ID = 1;
    static final int CUSTOMDATESELECTOR_ID = 2;
    static final int MONTHYEARDATESELECTOR_ID = 3;
    static final int TIMESELECTOR_ID = 4;
    static final int DATETIMESELECTOR_ID = 5;
    static final int DEFAULTDATESELECTOR_WITHLIMIT_ID = 6;
    static final int TIMESELECTOR_WITHLIMIT_ID = 7;
    private TextView dateText;
    private Activity mActivity;
    private Dialog dialog;
    /**
     * When false, the date-time listener refuses picks earlier than the current time; only the
     * constructor and the TextView overload change it.
     */
    private boolean mIsReverse = false;

    public ZSelectDate(Activity activity, TextView dateText,boolean isReverse) {
        this.dateText = dateText;
        this.mActivity = activity;
        this.mIsReverse = isReverse;
    }

    /**
     * Starts the slider at the time already in dateText, or at now when the text is empty or fails
     * to parse (the stack trace is printed and the current time is kept).
     */
    public void selectDateTime(Activity activity, TextView dateText,boolean isReverse,int selectDateTimePageid) {
        this.mActivity = activity;
        this.dateText = dateText;
        this.mIsReverse = isReverse;
        Calendar cold = Calendar.getInstance();
        if (HelpUtils.isnotNull(dateText.getText().toString())) {
            try {
                // The text is expected as yyyy-MM-dd HH:mm, so ":00" is appended to match the
                // seconds in the parse pattern.
                Date date = DateUtil.str2Date("yyyy-MM-dd HH:mm:ss", dateText.getText().toString() + ":00");
                cold.setTime(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        // The result goes to the text view given here, even after the overload below has set func.
        func = null;
        dialog = settingValue(selectDateTimePageid, cold);
        dialog.show();
    }

    /**
     * Shared with the listeners; non-null sends the result here instead of into dateText.
     */
    CompleteFuncData func = null;

    /**
     * Leaves mActivity, dateText and mIsReverse as they are, so the constructor or an earlier call
     * must have set the activity; a null cold starts the slider at now.
     */
    public void selectDateTime(int selectDateTimePageid, Calendar cold, CompleteFuncData func) {
        this.func = func;
        dialog = settingValue(selectDateTimePageid, cold);
        dialog.show();
    }


    /**
     * c is the caller's own Calendar object when one is given, so the slider starts from and works
     * on that instance.
     */
    private Dialog settingValue(int selectDateTimePageid, Calendar cold) {
        Calendar c = null;
        c = HelpUtils.isnotNull(cold)?cold:Calendar.getInstance();
        DateSlider dateSlider = null;
        switch (selectDateTimePageid) {
            case DEFAULTDATESELECTOR_ID:
                dateSlider = new DefaultDateSlider(mActivity, mDateSetListener, c);
                break;

            case ALTERNATIVEDATESELECTOR_ID:
                dateSlider = new AlternativeDateSlider(mActivity, mDateSetListener, c, c, null);
                break;

            case CUSTOMDATESELECTOR_ID:
                dateSlider = new CustomDateSlider(mActivity, mDateSetListener, c);
                break;

            case MONTHYEARDATESELECTOR_ID:
                dateSlider = new MonthYearDateSlider(mActivity, mMonthYearSetListener, c);
                break;

            case TIMESELECTOR_ID:
                dateSlider = new TimeSlider(mActivity, mTimeSetListener, c, 15);
                break;

            case DATETIMESELECTOR_ID:
                dateSlider = new DateTimeSlider(mActivity, mDateTimeSetListener, c);
                break;
            case DEFAULTDATESELECTOR_WITHLIMIT_ID:
                // A clone is needed because add would otherwise move c too, and c is both the
                // start and the lower bound; the allowed range is c to c plus 14 days.
                Calendar maxdate = (Calendar) c.clone();
                maxdate.add(Calendar.DATE, 14);
                dateSlider = new DefaultDateSlider(mActivity, mDateSetListener, c, c, maxdate);

                break;
            case TIMESELECTOR_WITHLIMIT_ID:
                // Range runs from two hours before c up to c, e.g. c at 10:30 allows 08:30 to
                // 10:30; cloning keeps c itself unchanged.
                Calendar min = (Calendar) c.clone();
                min.add(Calendar.HOUR, -2);
                dateSlider = new TimeSlider(mActivity, mTimeSetListener, c, min, c, 5);
                break;
        }
        return dateSlider;
    }

    /**
     * Same choices as the overload above but always starts at now, with the limits also measured
     * from now.
     */
    private Dialog settingValue(int selectDateTimePageid) {
        Calendar c = Calendar.getInstance();
        DateSlider dateSlider = null;
        switch (selectDateTimePageid) {
            case DEFAULTDATESELECTOR_ID:
                dateSlider = new DefaultDateSlider(mActivity, mDateSetListener, c);
                break;

            case ALTERNATIVEDATESELECTOR_ID:
                dateSlider = new AlternativeDateSlider(mActivity, mDateSetListener, c, c, null);
                break;

            case CUSTOMDATESELECTOR_ID:
                dateSlider = new CustomDateSlider(mActivity, mDateSetListener, c);
                break;

            case MONTHYEARDATESELECTOR_ID:
                dateSlider = new MonthYearDateSlider(mActivity, mMonthYearSetListener, c);
                break;

            case TIMESELECTOR_ID:
                dateSlider = new TimeSlider(mActivity, mTimeSetListener, c, 15);
                break;

            case DATETIMESELECTOR_ID:
                dateSlider = new DateTimeSlider(mActivity, mDateTimeSetListener, c);
                break;
            case DEFAULTDATESELECTOR_WITHLIMIT_ID:
                Calendar maxdate = Calendar.getInstance();
                maxdate.add(Calendar.DATE, 14);
                dateSlider = new DefaultDateSlider(mActivity, mDateSetListener, c, c, maxdate);
                break;
            case TIMESELECTOR_WITHLIMIT_ID:
                Calendar min = Calendar.getInstance();
                min.add(Calendar.HOUR, -2);
                dateSlider = new TimeSlider(mActivity, mTimeSetListener, c, min, c, 5);
                break;
        }
        return dateSlider;
    }

    /**
     * Writes the pick as yyyy-MM-dd and closes the dialog built by the last settingValue call.
     */
    private DateSlider.OnDateSetListener mDateSetListener = new DateSlider.OnDateSetListener() {
        public void onDateSet(DateSlider view, Calendar selectedDate) {
            if (func != null) {
                // %tm and %td pad the month and the day to two digits: yyyy-MM-dd.
                func.success(String.format("%tY-%tm-%td", selectedDate, selectedDate, selectedDate));
            } else {
                dateText.setText(String.format("%tY-%tm-%td", selectedDate, selectedDate, selectedDate));
            }
            dialog.dismiss();
        }
    };

    /**
     * Same flow as the date listener, but the text is only year and month, yyyy-MM.
     */
    private DateSlider.OnDateSetListener mMonthYearSetListener = new DateSlider.OnDateSetListener() {
        public void onDateSet(DateSlider view, Calendar selectedDate) {
            if (func != null) {
                func.success(String.format("%tY-%tm", selectedDate, selectedDate));
            } else {
                dateText.setText(String.format("%tY-%tm", selectedDate, selectedDate));
            }
            dialog.dismiss();
        }
    };

    /**
     * %tR gives a 24-hour HH:mm text.
     */
    private DateSlider.OnDateSetListener mTimeSetListener = new DateSlider.OnDateSetListener() {
        @Override
        public void onDateSet(DateSlider view, Calendar selectedDate) {
            if (func != null) {
                func.success(String.format("%tR", selectedDate));
            } else {
                dateText.setText(String.format("%tR", selectedDate));
            }
            dialog.dismiss();
        }
    };

    private DateSlider.OnDateSetListener mDateTimeSetListener = new DateSlider.OnDateSetListener() {
        @Override
        public void onDateSet(DateSlider view, Calendar selectedDate) {
            // With mIsReverse false, a time earlier than now plus 5 ms only shows a warning toast;
            // dismiss is skipped, so the dialog stays open for another pick.
            if (!mIsReverse && selectedDate.getTimeInMillis() < (System.currentTimeMillis() + 5)) {
                ShowToast.showText("您选择的时间小于了当前时间，请重新选择！");
            } else {
                if (func != null) {
                    // Integer division floors the minute to a multiple of
                    // TimeLabeler.MINUTEINTERVAL, e.g. with an interval of 15, minute 37 gives 37
                    // / 15 = 2, times 15 = 30; seconds are dropped.
                    int minutes = selectedDate.get(Calendar.MINUTE) / TimeLabeler.MINUTEINTERVAL * TimeLabeler.MINUTEINTERVAL;
                    func.success(String.format("%tY-%tm-%td %tH:%02d", selectedDate, selectedDate, selectedDate, selectedDate, minutes));

                } else {
                    int minutes = selectedDate.get(Calendar.MINUTE) / TimeLabeler.MINUTEINTERVAL * TimeLabeler.MINUTEINTERVAL;
                    String str = String.format("%tY-%tm-%td %tH:%02d", selectedDate, selectedDate, selectedDate, selectedDate, minutes);
                    dateText.setText(str);
                    // Parses the written text back and only logs its millis and formatted date; a
                    // parse failure just prints the trace.
                    try {
                        Date d = DateUtil.str2Date("yyyy-MM-dd HH:mm:ss", str + ":00");
                        Log.e("" + d.getTime());
                        Log.e(DateUtil.date2Str(d));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                }
                dialog.dismiss();
            }
        }
    };

}

/*
 * Dialog that builds NumberPicker columns in code for the fields a subclass enables, keeps one
 * Calendar as the selection, and gives the listener a copy when the user confirms. Each column
 * change goes through pick, which updates value and keeps the day valid for the new month. pick
 * then calls show, which clamps value to the bounds and writes every column and the title back
 * from it. The constructor calls show, and with it the overridable title, before a subclass
 * constructor body runs, so an override may use only its argument and static data.
 */
package z.com.help3data;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.Calendar;

/**
 * 日期/时间选择对话框的基类：按子类选定的字段(年、月、日、时、分)在代码里排出一列列 NumberPicker，
 * 选中的时间始终限制在 [min, max] 之内(为 null 的一端不限)。点"确定"把选中的 Calendar 交给
 * OnDateSetListener，是否关闭对话框由监听者决定。
 */
public class DateSlider extends Dialog {

    public interface OnDateSetListener {
        void onDateSet(DateSlider view, Calendar selectedDate);
    }

    /** 子类可选的字段，按位组合 */
    static final int YEAR = 1, MONTH = 2, DAY = 4, HOUR = 8, MINUTE = 16;
    /**
     * Index i of FIELDS, UNITS and pickers belongs to flag bit 1 << i, so YEAR = 1 is index 0 and
     * MINUTE = 16 is index 4.
     */
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY, Calendar.MINUTE};
    private static final String[] UNITS = {"年", "月", "日", "时", "分"};
    /** 没有上下限时年份可选的范围(前后各多少年) */
    private static final int YEAR_SPAN = 100;

    private final OnDateSetListener listener;
    /**
     * A clone of initial, so picking never changes the caller's Calendar.
     */
    private final Calendar value;
    private final Calendar min;
    private final Calendar max;
    private final int minuteInterval;
    private final String title;
    /**
     * A null entry marks a field this dialog does not show.
     */
    private final NumberPicker[] pickers = new NumberPicker[FIELDS.length];
    private final TextView titleView;

    DateSlider(Context context, OnDateSetListener listener, Calendar initial, Calendar min, Calendar max,
               int fields, int minuteInterval, String title) {
        super(context);
        this.listener = listener;
        this.value = (Calendar) initial.clone();
        this.min = min;
        this.max = max;
        // An interval below 1 is raised to 1.
        this.minuteInterval = Math.max(1, minuteInterval);
        this.title = title;
        // Rounds the minute down to the grid. Example: 37 with interval 15 becomes 2 * 15 = 30.
        value.set(Calendar.MINUTE, value.get(Calendar.MINUTE) / this.minuteInterval * this.minuteInterval);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(20, 20, 20, 20);
        // 浅色底，黑色标题和单位在对话框的深色窗口上才看得清
        root.setBackgroundColor(Color.WHITE);
        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextSize(18);
        titleView.setTextColor(Color.BLACK);
        root.addView(titleView);

        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        for (int i = 0; i < FIELDS.length; i++) {
            // Skips each field whose bit is not set in fields.
            if ((fields & (1 << i)) == 0) {
                continue;
            }
            // Applies only when a date column already exists; hours and minutes alone stay in one
            // row.
            if (i == 3 && row.getChildCount() > 0) {
                // 时、分另起一行，日期一行放得下四位的年份
                root.addView(row);
                row = new LinearLayout(context);
                row.setGravity(Gravity.CENTER_VERTICAL);
            }
            // Copied into a final local so the listener knows which field changed.
            final int index = i;
            NumberPicker picker = new NumberPicker(context);
            // 只用滚动选择，不弹输入法
            picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            if (i == 0) {
                // Without bounds, the year range is 100 years on either side of the initial year.
                picker.setMinValue(min != null ? min.get(Calendar.YEAR) : value.get(Calendar.YEAR) - YEAR_SPAN);
                picker.setMaxValue(max != null ? max.get(Calendar.YEAR) : value.get(Calendar.YEAR) + YEAR_SPAN);
            } else if (i == 1) {
                picker.setMinValue(1);
                picker.setMaxValue(12);
            } else if (i == 2) {
                picker.setMinValue(1);
                // Starts at 31, and show narrows it to the current month's length.
                picker.setMaxValue(31);
            } else if (i == 3) {
                picker.setMinValue(0);
                picker.setMaxValue(23);
            } else {
                // The minute picker's values are label indexes, not minutes; pick and show convert
                // them using minuteInterval.
                String[] labels = TimeLabeler.minuteLabels(this.minuteInterval);
                picker.setMinValue(0);
                picker.setMaxValue(labels.length - 1);
                picker.setDisplayedValues(labels);
            }
            picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                public void onValueChange(NumberPicker p, int oldVal, int newVal) {
                    pick(index, newVal);
                }
            });
            // 年份列按四位数字的宽度，其余各列平分剩下的宽度
            row.addView(picker, i == 0 ? new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    : new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            TextView unit = new TextView(context);
            unit.setText(UNITS[i]);
            unit.setTextColor(Color.DKGRAY);
            row.addView(unit);
            pickers[i] = picker;
        }
        root.addView(row);

        Button ok = new Button(context);
        ok.setText("确定");
        ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A clone is passed, so the listener cannot change the dialog's selection.
                DateSlider.this.listener.onDateSet(DateSlider.this, (Calendar) value.clone());
            }
        });
        root.addView(ok);
        setContentView(root);
        show(value);
    }

    /** 标题，子类可以让它随选中的时间变化 */
    protected String title(Calendar selected) {
        return title;
    }

    /** 第 index 个字段选成 picked：日号超出新月份的天数时取该月最后一天 */
    private void pick(int index, int picked) {
        // The day is saved and value moved to the 1st, so setting a shorter month cannot roll the
        // date forward. Example: day 31 with month 2 picked first becomes February 1, then day
        // min(31, 28 or 29).
        int day = index == 2 ? picked : value.get(Calendar.DAY_OF_MONTH);
        value.set(Calendar.DAY_OF_MONTH, 1);
        if (index == 1) {
            value.set(Calendar.MONTH, picked - 1);
        } else if (index == 4) {
            // Turns the index back into minutes. Example: index 2 at interval 15 is minute 30.
            value.set(Calendar.MINUTE, picked * minuteInterval);
        } else if (index != 2) {
            // Year and hour map directly onto their Calendar fields.
            value.set(FIELDS[index], picked);
        }
        value.set(Calendar.DAY_OF_MONTH, Math.min(day, value.getActualMaximum(Calendar.DAY_OF_MONTH)));
        show(value);
    }

    /** 把时间限制到上下限之内，再显示到各列和标题上 */
    private void show(Calendar c) {
        if (min != null && c.before(min)) {
            // Clamping copies the bound's whole instant, including its hour and minute.
            c.setTimeInMillis(min.getTimeInMillis());
        }
        if (max != null && c.after(max)) {
            c.setTimeInMillis(max.getTimeInMillis());
        }
        if (pickers[2] != null) {
            // The day range is updated before values are set, so the current day always fits the
            // picker.
            pickers[2].setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
        }
        for (int i = 0; i < FIELDS.length; i++) {
            if (pickers[i] == null) {
                continue;
            }
            int v = c.get(FIELDS[i]);
            // Month is shown as 1-12 instead of Calendar's 0-11, and minute as its label index.
            pickers[i].setValue(i == 1 ? v + 1 : i == 4 ? v / minuteInterval : v);
        }
        // title() runs after every change, so a subclass can show the current selection.
        titleView.setText(title(c));
    }
}

/*
 * Holds the minute grid step and builds that grid's two-digit labels.
 */
package z.com.help3data;

/**
 * 分钟一列的刻度：默认每 MINUTEINTERVAL 分钟一格
 */
public class TimeLabeler {
    /** 日期时间选择的分钟间隔 */
    public static final int MINUTEINTERVAL = 15;

    /** 间隔为 interval 时分钟一列显示的文字："00"、"15"…… */
    static String[] minuteLabels(int interval) {
        // The count covers 0 to 59. Example: interval 15 gives 4 labels ending at 45, and interval
        // 7 gives 9 labels ending at 56. The interval must be at least 1, which DateSlider
        // ensures.
        String[] labels = new String[(59 / interval) + 1];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = String.format("%02d", i * interval);
        }
        return labels;
    }
}

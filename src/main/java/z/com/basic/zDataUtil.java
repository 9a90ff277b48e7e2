/*
 * Counts calendar days between two instants in the default time zone.
 */
package z.com.basic;

import java.util.Date;
import java.util.TimeZone;

/**
 * 日期计算
 */
public class zDataUtil {

	/**
	 * 两个日期相差的天数（按本地日历日计算，d2 在 d1 之后为正）
	 */
	public static int daysBetween(Date d1, Date d2) {
		return (int) (localDay(d2) - localDay(d1));
	}

	private static long localDay(Date d) {
		long t = d.getTime() + TimeZone.getDefault().getOffset(d.getTime());
		// floor keeps days before 1970 correct. Example: 23:00 and 01:00 of the next day give 1.
		return (long) Math.floor(t / 86400000d);
	}
}

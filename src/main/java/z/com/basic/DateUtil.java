/*
 * Thin conversions between Date and text. Each call builds its own SimpleDateFormat, so no
 * formatter is shared between threads.
 */
package z.com.basic;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import z.com.systemutils.DateUtils;

/**
 * 日期与字符串的转换
 */
public class DateUtil {

	/**
	 * 按格式把字符串转成日期
	 */
	public static Date str2Date(String pattern, String text) throws ParseException {
		return new SimpleDateFormat(pattern).parse(text);
	}

	/**
	 * 日期转成 "yyyy-MM-dd HH:mm:ss"
	 */
	public static String date2Str(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
	}

	/**
	 * "yyyy-MM-dd" 的日期加 nDays 天，返回补零的 "yyyy-MM-dd"
	 */
	public static String getNextDay(String date, String nDays) throws ParseException {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		Calendar c = Calendar.getInstance();
		c.setTime(format.parse(date));
		// nDays may be negative. Calendar.add rolls across month and year ends, so adding 3 to the
		// 30th of a 31-day month gives the 2nd of the next month. Text that is not a number throws
		// NumberFormatException.
		c.add(Calendar.DAY_OF_MONTH, Integer.parseInt(nDays.trim()));
		return format.format(c.getTime());
	}

	/**
	 * "yyyy-MM-dd" 转毫秒，空串为 0
	 */
	public static long shortStr2Long(String date) {
		return DateUtils.getLongTime1(date);
	}
}

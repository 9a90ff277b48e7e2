/*
 * Emptiness test that simply negates HelpUtils.isnotNull.
 */
package z.com.basic;

import z.com.systemutils.HelpUtils;

/**
 * 字符串判断
 */
public class StringHelper {

	/**
	 * 为空（与 HelpUtils.isnotNull 相反）
	 */
	public static boolean isEmpty(String str) {
		return !HelpUtils.isnotNull(str);
	}
}

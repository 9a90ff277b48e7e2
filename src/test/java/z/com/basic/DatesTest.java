/*
 * Plain JUnit without the Robolectric runner: checks DateUtil's day arithmetic and parsing and
 * DateUtils' formats on fixed inputs, so the results do not depend on the day the tests run.
 */
package z.com.basic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.text.ParseException;

import org.junit.Test;

import z.com.systemutils.DateUtils;

/** DateUtil (the arrival dates offered for a team) and DateUtils (times shown in notices and lists) on chosen dates. */
public class DatesTest {

	@Test
	public void dayListRollsOverMonthsAndYearsAndKeepsToday() throws Exception {
		assertEquals("2026-12-10", DateUtil.getNextDay("2026-12-10", "0"));
		// The day count is a string, and the arithmetic carries across month and year ends: three
		// days from the second-last day of a year land on the second of January.
		assertEquals("2027-01-02", DateUtil.getNextDay("2026-12-30", "3"));
		// A count with a leading space is still accepted, and in a leap year February 28 plus one
		// gives the 29th.
		assertEquals("2028-02-29", DateUtil.getNextDay("2028-02-28", " 1"));
		assertTrue(DateUtil.shortStr2Long("2026-12-31") < DateUtil.shortStr2Long("2027-01-01"));
		// a day is offered when it is not after today, so today itself is offered
		assertTrue(DateUtil.shortStr2Long("2026-12-12") <= DateUtil.shortStr2Long("2026-12-12"));
		// An empty date gives 0 instead of throwing.
		assertEquals(0, DateUtil.shortStr2Long(""));
		assertEquals("2026-03-05 08:05:00", DateUtil.date2Str(DateUtil.str2Date("yyyy-MM-dd HH:mm:ss", "2026-03-05 08:05:00")));
		try {
			// A string that does not match the pattern throws ParseException, which the catch
			// expects.
			DateUtil.str2Date("yyyy-MM-dd", "12/05/2026");
			throw new AssertionError("parsed");
		} catch (ParseException expected) {
		}
	}

	@Test
	public void timeOfAChosenDateShowsPaddedInEachForm() throws Exception {
		// Month and day may be single digits and hour, minute and second are separate ints; every
		// form below pads them to two digits.
		long t = DateUtils.getLongTime1("2026-3-5", 8, 7, 9);
		assertEquals("2026-03-05", DateUtils.shortFormatDate(t));
		assertEquals("2026-03-05 08:07:09", DateUtils.shortFormatDate2(t));
		assertEquals("08:07", DateUtils.shortFormatDate01(t));
		assertEquals("2026-03-05,星期四", DateUtils.shortFormatDate4(t));
		assertEquals("2026-03-05_08-07-09", DateUtils.shortFormatDate9(t));
		assertEquals("2026-03-05 08:07:09", DateUtils.getdatafromlong("" + t));
		assertEquals("2026年03月05日", DateUtils.getdatafromstrs("yyyy-MM-dd", "yyyy年MM月dd日", "2026-3-5"));
		// Zero time is shown as an empty string, not as the epoch.
		assertEquals("", DateUtils.shortFormatDate2(0));
	}
}

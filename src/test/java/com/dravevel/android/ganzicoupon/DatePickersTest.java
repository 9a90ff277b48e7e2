/*
 * Drives three kinds of date picker under Robolectric. Z_selectdata_Activity picks a single day by
 * a touch on its month card, CaldroidActivity picks a start and end day with its month buttons and
 * a grid, and ShowDialog and ZSelectDate open number-picker dialogs. Before each test, a fresh
 * WebView becomes InitMainApplication.NOWWebView, so the javascript a picker loads on it can be
 * read back with getLastLoadedUrl; @After clears it again. Helpers walk the view tree to find
 * grids, buttons and pickers by their order, and imitate a user's touch, scroll and OK tap.
 */
package com.dravevel.android.ganzicoupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.belneza.ui.CaldroidActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import z.activity.commons.Z_selectdata_Activity;
import z.com.dravevel.sample.zskuangjia.R;
import z.com.help3Dateselect.CalendarCard;
import z.com.help3data.ZSelectDate;
import z.com.systemutils.InitMainApplication;
import z.ui.extend.ShowDialog;

/** The date pickers: the single-date screen, the date-range calendar and the date dialogs. */
@RunWith(RobolectricTestRunner.class)
public class DatePickersTest {

	private WebView page;

	@Before
	public void currentPage() {
		// A new page per test, so getLastLoadedUrl only sees what this test's picker loaded.
		page = new WebView(InitMainApplication.getContext());
		InitMainApplication.NOWWebView = page;
	}

	@After
	public void noPage() {
		// Keeps the page from reaching later tests through the static field.
		InitMainApplication.NOWWebView = null;
	}

	private static String day(Calendar c) {
		// Uses the default locale and time zone, the same format the results below are compared
		// in.
		return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
	}

	// ---- Z_selectdata_Activity

	private static Z_selectdata_Activity selectData(String old) {
		// The "params" extra is the yyyy-MM-dd date the screen opens on.
		return Robolectric.buildActivity(Z_selectdata_Activity.class, new Intent().putExtra("params", old))
				.setup().get();
	}

	/** Taps day d on the card the pager shows (a header row of weeks, then the weeks of the month). */
	private static void tap(Activity a, int year, int month, int d) {
		// The visible card is the child whose left edge equals the pager's scroll offset. If no
		// child matches, card stays null and the touch below throws.
		ViewPager pager = (ViewPager) a.findViewById(R.id.z_select_data_vp_calendar);
		View card = null;
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
				card = pager.getChildAt(i);
			}
		}
		Calendar c = Calendar.getInstance();
		// Clearing first drops the current time, so only year, month and the 1st are set.
		c.clear();
		c.set(year, month - 1, 1);
		// Cell index from the card's first cell, with Sunday as column 0: the weekday of the 1st,
		// then d - 1 days on. For 2031-06-09 the 1st is a Sunday, so cell = 0 + 8 = 8.
		int cell = c.get(Calendar.DAY_OF_WEEK) - 1 + d - 1;
		// The card is split into 7 equal rows and columns. Row 0 is the header, so 1.5 rows are
		// added to reach the middle of a week row. Cell 8 gives column 1 and row 1, so x is 1.5/7
		// of the width and y is 2.5/7 of the height.
		float x = card.getWidth() / 7f * (cell % 7 + 0.5f), y = card.getHeight() / 7f * (cell / 7 + 1.5f);
		long t = SystemClock.uptimeMillis();
		// A down and, 50 ms later, an up at the same point, sent straight to the card, make one
		// tap.
		card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		card.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	@Test
	public void pickedDateIsTheResultAndGoesToThePage() {
		Z_selectdata_Activity a = selectData("2031-05-20");
		TextView month = (TextView) a.findViewById(R.id.z_of_tvCurrentMonth);
		// The title first shows the month of the date passed in. Paging to item 499 without
		// animation shows the month after it.
		assertEquals("2031年5月", month.getText().toString());
		((ViewPager) a.findViewById(R.id.z_select_data_vp_calendar)).setCurrentItem(499, false);
		assertEquals("2031年6月", month.getText().toString());
		tap(a, 2031, 6, 9);
		// One tap ends the screen. The date becomes the result and is also passed to
		// z_set_selectdate on the page.
		assertTrue(a.isFinishing());
		assertEquals(10086, shadowOf(a).getResultCode());
		assertEquals("2031-06-09", shadowOf(a).getResultIntent().getStringExtra("date"));
		assertEquals("javascript:z_set_selectdate('2031-06-09')", shadowOf(page).getLastLoadedUrl());
	}

	@Test
	public void pastDateIsRefused() {
		Z_selectdata_Activity a = selectData("2001-02-10");
		// A day before today only raises a toast: the screen stays open and nothing is loaded on
		// the page.
		tap(a, 2001, 2, 10);
		assertEquals("选择的时间不能小于今天", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		assertNull(shadowOf(page).getLastLoadedUrl());
	}

	// ---- CaldroidActivity

	private static <T extends View> List<T> views(View v, Class<T> type, List<T> found) {
		// Collects depth-first, a parent before its children, in child order. Tests pick buttons
		// and pickers by their index in this order, so a layout that reorders views changes which
		// one is hit.
		if (type.isInstance(v)) {
			found.add(type.cast(v));
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				views(((ViewGroup) v).getChildAt(i), type, found);
			}
		}
		return found;
	}

	private static void pick(GridView grid, Calendar c) {
		// The adapter's items are Dates, and the first cell whose yyyy-MM-dd matches is clicked.
		// The first visible position is subtracted because getChildAt counts only views on screen.
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (new SimpleDateFormat("yyyy-MM-dd").format((Date) grid.getAdapter().getItem(i)).equals(day(c))) {
				grid.performItemClick(grid.getChildAt(i - grid.getFirstVisiblePosition()), i, i);
				return;
			}
		}
		// Reached when the shown month lacks the day, for example when a month change has not been
		// run yet.
		throw new AssertionError("no cell for " + day(c));
	}

	@Test
	public void pickedRangeIsTheResultWithItsDayCountAndPastDaysAreRefused() {
		CaldroidActivity a = Robolectric.buildActivity(CaldroidActivity.class).setup().get();
		View cal = a.findViewById(R.id.calendar1);
		GridView grid = views(cal, GridView.class, new ArrayList<GridView>()).get(0);
		List<Button> buttons = views(cal, Button.class, new ArrayList<Button>());
		Calendar next = Calendar.getInstance();
		next.add(Calendar.MONTH, 1);
		// The range runs from the 10th of next month to three days later, say the 10th to the
		// 13th, which the result reports as dayNum 3.
		next.set(Calendar.DAY_OF_MONTH, 10);
		Calendar end = (Calendar) next.clone();
		end.add(Calendar.DATE, 3);
		buttons.get(1).performClick(); // 下一月
		// Runs the month change posted on the main looper, so the grid holds next month's days
		// before picking.
		shadowOf(Looper.getMainLooper()).idle();
		pick(grid, next);
		pick(grid, end);
		// Two taps back from next month show last month, where a day one month before today is
		// refused.
		buttons.get(0).performClick(); // 上一月
		buttons.get(0).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Calendar past = Calendar.getInstance();
		past.add(Calendar.MONTH, -1);
		pick(grid, past);
		assertEquals("所选日期不能小于今天！", ShadowToast.getTextOfLatestToast());
		buttons.get(2).performClick(); // 确定
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(a.isFinishing());
		// The result code and extras that the screen returns. The same range goes to the page as
		// start,end,dayNum.
		assertEquals(552140, shadowOf(a).getResultCode());
		Intent result = shadowOf(a).getResultIntent();
		assertEquals(day(next), result.getStringExtra("startDate"));
		assertEquals(day(end), result.getStringExtra("endDate"));
		assertEquals("3", result.getStringExtra("dayNum"));
		assertEquals("javascript:z_set_selectdate('" + day(next) + "," + day(end) + ",3')", shadowOf(page).getLastLoadedUrl());
	}

	// ---- ZSelectDate through ShowDialog's date and time dialogs

	/** Turns picker n (in the order shown) of the open dialog to v, as a user's scroll does. */
	private static void turn(Dialog d, int n, int v) {
		// Picker n in view-tree order. For the date dialog, the test treats 0, 1 and 2 as year,
		// month and day.
		NumberPicker p = views(d.getWindow().getDecorView(), NumberPicker.class, new ArrayList<NumberPicker>()).get(n);
		int old = p.getValue();
		// NumberPicker.setValue does not notify the listener, so the listener recorded by the
		// shadow is called by hand with the old and new values.
		p.setValue(v);
		shadowOf(p).getOnValueChangeListener().onValueChange(p, old, v);
	}

	private static void ok(Dialog d) {
		List<Button> b = views(d.getWindow().getDecorView(), Button.class, new ArrayList<Button>());
		// The last button in the tree is taken as the confirm button.
		b.get(b.size() - 1).performClick();
	}

	@Test
	public void dateDialogHandsThePickedDayToTheCallback() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		TextView field = new TextView(a);
		final List<String> got = new ArrayList<String>();
		// Mode 1 with a callback: the picked day reaches the callback as yyyy-MM-dd.
		ShowDialog.getDialogDateAndtime(1, field, a, got::add);
		Dialog d = ShadowDialog.getLatestDialog();
		turn(d, 0, 2030);
		turn(d, 1, 3);
		turn(d, 2, 7);
		ok(d);
		assertEquals("[2030-03-07]", got.toString());
		assertFalse(d.isShowing());
	}

	@Test
	public void dateTimeDialogRefusesThePastAndGivesQuarterHours() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		TextView field = new TextView(a);
		// A past start value, so OK with no change is refused.
		field.setText("2000-01-01 10:00");
		final List<String> got = new ArrayList<String>();
		ShowDialog.getDialogDateAndtime(5, field, a, got::add);
		Dialog d = ShadowDialog.getLatestDialog();
		ok(d);
		assertEquals("您选择的时间小于了当前时间，请重新选择！", ShadowToast.getTextOfLatestToast());
		// After the refusal, the dialog stays open for a new choice.
		assertTrue(d.isShowing());
		// Only the year changes; month, day and hour stay as in the field.
		turn(d, 0, 2031);
		turn(d, 4, 2); // 分钟第三格：30
		ok(d);
		// Minutes step by quarter hours, so index 2 gives 2 × 15 = 30.
		assertEquals("[2031-01-01 10:30]", got.toString());
	}

	@Test
	public void textFieldOverloadWritesToItsFieldWithItsReverseFlagAfterACallbackPick() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		final List<String> got = new ArrayList<String>();
		ZSelectDate select = new ZSelectDate(a, new TextView(a), false);
		// The same ZSelectDate first serves a pick that goes to a callback.
		select.selectDateTime(1, Calendar.getInstance(), got::add);
		ok(ShadowDialog.getLatestDialog());
		TextView field = new TextView(a);
		field.setText("2000-01-01 10:00");
		// Then the text-field overload with flag true. The pick is written to the field, and got
		// still holds one entry, so the earlier callback is not called again.
		select.selectDateTime(a, field, true, 5);
		Dialog d = ShadowDialog.getLatestDialog();
		turn(d, 0, 2001);
		ok(d);
		assertEquals("2001-01-01 10:00", field.getText().toString());
		assertEquals(1, got.size());
	}
}

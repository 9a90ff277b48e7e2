/*
 * Lets the user pick a date range on a CaldroidFragment calendar and hands the range back to both
 * the calling activity and the shared web view. The first tap sets the start. A later or equal tap
 * sets the end, an earlier tap moves the start, and a tap after a complete range starts over;
 * dates before today are refused. Each tap restyles the calendar through setDates, which records
 * every painted date in preDates so the next tap can repaint them plain. The fragment confirms
 * through handleris, and the back key also returns the current range.
 */
package com.belneza.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Toast;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import z.com.basic.DateUtil;
import z.com.basic.zDataUtil;
import z.com.dravevel.sample.zskuangjia.R;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.InitMainApplication;
import z.com.systemutils.PhoneUtils;

/**
 * 日期区间选择页面，选中结果回传给调用方和当前网页
 */
@SuppressLint("SimpleDateFormat")
public class CaldroidActivity extends FragmentActivity {
	private CaldroidFragment caldroidFragment;
	private CaldroidFragment dialogCaldroidFragment;
	private Date mStartDate = null;
	private Date mEndDate = null;
	/**
	 * Dates currently painted as part of the selection; onSelectDate repaints each of them white
	 * with black text and replaces the list before new styles are set.
	 */
	private ArrayList<Date> preDates = new ArrayList<Date>();
	/**
	 * Receives the confirm message that the fragment posts, since onCreate hands this handler to
	 * it; only a message whose "msg" bundle value, stringified and trimmed, equals the expected
	 * code is acted on, and others are ignored.
	 */
	private Handler handleris = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (("" + msg.getData().get("msg")).trim().equals("32156520")) {
				// Both ends must be chosen: getDate returns an empty string for a null date, so a
				// half-finished range falls through to the alert.
				if (HelpUtils.isnotNull(getDate(mStartDate))
						&& HelpUtils.isnotNull(getDate(mEndDate))) {
					// Stays "0" when getcha cannot parse either string, so the result still
					// carries a day count.
					String chaday = "0";
					try {
						chaday = getcha(getDate(mStartDate),
								getDate(mEndDate));
					} catch (ParseException e) {
						e.printStackTrace();
					}
					
					if (InitMainApplication.NOWWebView != null
							&& HelpUtils.isnotNull(getDate(mStartDate))
							&& HelpUtils.isnotNull(getDate(mEndDate))) {
						HelpUtils.p(chaday+"\u9009\u4e2d\u7684\u65f6\u95f4\u6bb5" + getDate(mStartDate) + "," + getDate(mEndDate));
						// Calls the page's z_set_selectdate with one comma-joined argument, shaped
						// like 'yyyy-MM-dd,yyyy-MM-dd,N' for start, end and day count.
						InitMainApplication.NOWWebView
								.loadUrl("javascript:z_set_selectdate('"+ getDate(mStartDate) + "," + getDate(mEndDate)+","+chaday+"')");
					}
					// Reuses the launching intent as the result data, so the caller reads
					// startDate and endDate as yyyy-MM-dd strings and dayNum as a count string
					// under result code 552140.
					Intent intent = getIntent();
					intent.putExtra("startDate", getDate(mStartDate));
					intent.putExtra("endDate", getDate(mEndDate));
					intent.putExtra("dayNum", chaday);
					setResult(552140, intent);
					finish();
				} else {
					PhoneUtils.alert("\u8bf7\u9009\u62e9\u65e5\u671f");
				}
			}
		}
	};

	/**
	 * Paints the selection: a lone start gets the single-day drawable, a full range gets first,
	 * middle and end styles, and every painted date is appended to preDates.
	 */
	private void setDates(Date fDate, Date eDate) {
		// 首先还原今天样式
		setTodayStyle();
		if (fDate != null && eDate == null) {
			preDates.add(fDate);
			if (caldroidFragment != null) {
				caldroidFragment.setBackgroundResourceForDate(
						R.drawable.date_frist_only, fDate);
				caldroidFragment.setTextColorForDate(R.color.white, fDate);
			}
		} else if (fDate != null && eDate != null) {
			long daterange = eDate.getTime() - fDate.getTime();
			// Whole days between the two instants, truncated by integer division; a start at
			// midnight and an end three days later differ by 259,200,000 ms, giving day = 3.
			long day = daterange / 1000 / 60 / 60 / 24;
			// The bound is inclusive, so day = 3 paints four cells: i = 0 first, i = 1 and 2
			// middle, i = 3 end. When start equals end, day = 0 and only the first style is used.
			for (int i = 0; i <= day; i++) {
				Calendar cal = Calendar.getInstance();
				cal.setTime(fDate);
				cal.add(Calendar.DATE, i);
				Date data = cal.getTime();
				preDates.add(data);
				if (caldroidFragment != null) {
					if (i == 0) {
						caldroidFragment.setBackgroundResourceForDate(
								R.drawable.date_frist, data);
						caldroidFragment.setTextColorForDate(R.color.white,
								data);
					} else if (i == day) {
						caldroidFragment.setBackgroundResourceForDate(
								R.drawable.date_end, data);
						caldroidFragment.setTextColorForDate(R.color.white,
								data);
					} else {
						caldroidFragment.setBackgroundResourceForDate(
								R.color.date_main, data);
						caldroidFragment.setTextColorForDate(R.color.white,
								data);
					}
				}
			}
		}
		// The styles set above only show after the fragment redraws.
		caldroidFragment.refreshView();
	}

	/**
	 * Marks the current date with the today drawable and black text; setDates calls it first so
	 * the selection styles applied afterwards win if today is inside the range.
	 */
	private void setTodayStyle() {
		// 显示今天日期
		Calendar cal = Calendar.getInstance();
		// Adding zero days leaves the current moment unchanged.
		cal.add(Calendar.DATE, 0);
		Date data = cal.getTime();
		if (caldroidFragment != null) {
			caldroidFragment.setBackgroundResourceForDate(R.drawable.date_today,
					data);
			caldroidFragment.setTextColorForDate(R.color.caldroid_black, data);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.caldroid_activity_main);
		// Setup caldroid fragment
		caldroidFragment = new CaldroidFragment();
		// 把确认选择的消息交给本页面处理
		caldroidFragment.setHanderis(handleris);

		// Create and pass arguments
		if (savedInstanceState != null) {
			// After a configuration change the fragment restores its own state under the same key
			// that onSaveInstanceState writes; otherwise it starts on the current month.
			caldroidFragment.restoreStatesFromKey(savedInstanceState,
					"CALDROID_SAVED_STATE");
		} else {
			Bundle args = new Bundle();
			Calendar cal = Calendar.getInstance();
			// Calendar.MONTH counts from 0, so one is added to pass a value from 1 to 12.
			args.putInt(CaldroidFragment.MONTH, cal.get(Calendar.MONTH) + 1);
			args.putInt(CaldroidFragment.YEAR, cal.get(Calendar.YEAR));
			args.putBoolean(CaldroidFragment.ENABLE_SWIPE, true);
			args.putBoolean(CaldroidFragment.SIX_WEEKS_IN_CALENDAR, false);
			caldroidFragment.setArguments(args);
		}

		// 显示上次选中的日期
		Intent intent = getIntent();
		// A previous range is shown only when both extras are present in yyyy-MM-dd form; a parse
		// failure skips setDates and is only logged.
		if (HelpUtils.isnotNull(intent.getStringExtra("startDate"))
				&& HelpUtils.isnotNull(intent.getStringExtra("endDate"))) {
			try {
				mStartDate = DateUtil.str2Date("yyyy-MM-dd",
						intent.getStringExtra("startDate"));
				mEndDate = DateUtil.str2Date("yyyy-MM-dd",
						intent.getStringExtra("endDate"));
				setDates(mStartDate, mEndDate);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		} else {
			// 显示今天日期
			setTodayStyle();
		}

		FragmentTransaction t = this.getSupportFragmentManager()
				.beginTransaction();
		t.replace(R.id.calendar1, caldroidFragment);
		t.commit();

		// Setup listener
		final CaldroidListener listener = new CaldroidListener() {

			@Override
			public void onSelectDate(Date date, View view) {
				// The old selection is cleared first, even when the tap is refused below, so a
				// refused tap leaves the calendar unmarked while mStartDate and mEndDate keep
				// their values.
				int size = preDates.size();
				for (int i = 0; i < size; i++) {
					if (caldroidFragment != null) {
						caldroidFragment.setBackgroundResourceForDate(
								R.color.white, preDates.get(i));
						caldroidFragment.setTextColorForDate(
								R.color.caldroid_black, preDates.get(i));
					}
				}
				preDates = new ArrayList<Date>();

				// A date earlier than today's midnight is refused; today itself is allowed.
				if (isTodayBefore(date)) {
					Toast.makeText(CaldroidActivity.this, "\u6240\u9009\u65e5\u671f\u4e0d\u80fd\u5c0f\u4e8e\u4eca\u5929\uff01",
							Toast.LENGTH_LONG).show();
					return;
				}

				// With a complete range, the tap begins a new one whose start is the tapped date.
				if (mStartDate != null && mEndDate != null) {
					mStartDate = date;
					mEndDate = null;
					setDates(mStartDate, mEndDate);
				} else if (mStartDate != null) {
					// A tap earlier than the start moves the start; an equal or later tap closes
					// the range, so start and end may be the same day.
					if (isFristBig(mStartDate, date)) {
						mStartDate = date;
						setDates(mStartDate, mEndDate);
					} else {
						mEndDate = date;
						setDates(mStartDate, mEndDate);

					}
				} else {
					mStartDate = date;
					setDates(mStartDate, mEndDate);
				}
			}

			@Override
			public void onChangeMonth(int month, int year) {

			}

			@Override
			public void onLongClickDate(Date date, View view) {

			}

			@Override
			public void onCaldroidViewCreated() {
				if (caldroidFragment.getLeftArrowButton() != null) {

				}
			}

		};

		// Setup Caldroid
		caldroidFragment.setCaldroidListener(listener);
	}

	/**
	 * 判断所选日期是否在今天之前
	 * 
	 * @return
	 */
	private boolean isTodayBefore(Date date) {
		// Formats now as yyyy-MM-dd and parses it back, giving today's local midnight to compare
		// against.
		String todayText = CaldroidActivity.getDate(new Date());

		SimpleDateFormat sim = new SimpleDateFormat("yyyy-MM-dd");
		Date today = null;
		try {
			today = sim.parse(todayText);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// 先减 如果大于0 选择时间在今天之前
		if (today.getTime() - date.getTime() > 0) {
			return true;
		}
		return false;
	}

	/**
	 * 获得日期
	 * 
	 * @param newdate
	 * @return
	 */
	public static String getDate(Date newdate) {
		String currentdate = "";
		if (newdate != null) {
			// Timestamp.toString yields yyyy-mm-dd hh:mm:ss.fffffffff in the default time zone, so
			// characters 0-3, 5-6 and 8-9 are year, month and day; a null date gives an empty
			// string, which callers treat as unset.
			long datetime = newdate.getTime();
			Timestamp timestamp = new Timestamp(datetime);
			currentdate = timestamp.toString().substring(0, 4) + "-"
					+ timestamp.toString().substring(5, 7) + "-"
					+ timestamp.toString().substring(8, 10);
		}
		return currentdate;
	}

	/**
	 * 判断是否开始日期大于结束日期
	 * 
	 * @param fdate
	 * @param edate
	 * @return true 大于，false 小于
	 */
	private boolean isFristBig(Date fdate, Date edate) {
		// True only when the first date is strictly later; equal instants return false, which lets
		// onSelectDate use the same day as the end.
		if (fdate.getTime() - edate.getTime() > 0) {
			return true;
		}
		return false;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The key matches the one restored in onCreate; the dialog fragment is saved under its own
		// key only when it is present.
		if (caldroidFragment != null) {
			caldroidFragment.saveStatesToKey(outState, "CALDROID_SAVED_STATE");
		}

		if (dialogCaldroidFragment != null) {
			dialogCaldroidFragment.saveStatesToKey(outState,
					"DIALOG_CALDROID_SAVED_STATE");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// 将用户选择的时间传回去
		Intent intent = getIntent();
		// Back always returns the current range, with empty strings for unset ends and, unlike the
		// confirm path, no dayNum extra.
		intent.putExtra("startDate", getDate(mStartDate));
		intent.putExtra("endDate", getDate(mEndDate));
		setResult(552140, intent);

		// The page is updated only when both ends are set.
		if (InitMainApplication.NOWWebView != null
				&& HelpUtils.isnotNull(getDate(mStartDate))
				&& HelpUtils.isnotNull(getDate(mEndDate))) {
			String chaday = "0";
			try {
				chaday = getcha(getDate(mStartDate),
						getDate(mEndDate));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			
			HelpUtils.p(chaday+"\u9009\u4e2d\u7684\u65f6\u95f4\u6bb5" + getDate(mStartDate) + "," + getDate(mEndDate));
			InitMainApplication.NOWWebView
					.loadUrl("javascript:z_set_selectdate('"+ getDate(mStartDate) + "," + getDate(mEndDate)+","+chaday+"')");
		}
		finish();
		super.onBackPressed();
	}

	/**
	 * 计算时间差
	 * @param day1
	 * @param day2
	 * @return
	 * @throws ParseException
	 */
	public String getcha(String day1,String day2) throws ParseException{
		// Parses both yyyy-MM-dd strings and returns zDataUtil.daysBetween as a string; a
		// ParseException reaches the caller, which keeps its "0".
		String pattern = "yyyy-MM-dd";                        
		SimpleDateFormat sdf = new SimpleDateFormat( pattern );
		Date date1 = sdf.parse( day1 );                       
		Date date2 = sdf.parse( day2 );
		return zDataUtil.daysBetween(date1, date2)+"";
	}
}

/*
 * Builds a month calendar fragment entirely in code: a header with arrows and a title, a weekday
 * row, a seven-column grid of day cells, and a confirm button. The month and year fields drive
 * refreshView, which fills the dates list. The DateAdapter and both item listeners index that list
 * by grid position. Per-day styles live in two maps keyed by yyyy-MM-dd and are read only when
 * cells are drawn. Arguments are read in onCreate, so setArguments or restoreStatesFromKey must
 * come before the fragment is created.
 */
package com.belneza.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * 月历碎片：上方左右箭头翻月(参数 enableSwipe 为 true 时也可左右滑动翻月)，中间按周(从星期日起)排出日期格子，底部"确定"。
 * 点日期回调 CaldroidListener.onSelectDate(当天零点, 那一格)；调用方用 setBackgroundResourceForDate /
 * setTextColorForDate 给某天设样式，refreshView 后显示。"确定" 给 setHanderis 传入的 Handler 发一条
 * data 中 "msg" 为 "32156520" 的消息，由页面决定如何收尾。
 * 参数：month(1-12)、year、enableSwipe、sixWeeksInCalendar(总是显示六周)。
 */
@SuppressLint("SimpleDateFormat")
public class CaldroidFragment extends Fragment {
	public static final String MONTH = "month";
	public static final String YEAR = "year";
	public static final String ENABLE_SWIPE = "enableSwipe";
	public static final String SIX_WEEKS_IN_CALENDAR = "sixWeeksInCalendar";
	/** 确认选择的消息码，CaldroidActivity 的 Handler 只处理这个 */
	private static final String CONFIRM_MSG = "32156520";
	private static final String[] WEEKS = { "日", "一", "二", "三", "四", "五", "六" };

	/**
	 * -1 means not set; onCreate replaces any month or year below 1 with the current month and
	 * year.
	 */
	private int month = -1;
	private int year = -1;
	private boolean enableSwipe = true;
	private boolean sixWeeksInCalendar = true;
	/**
	 * Turns a Date into the day key used by both style maps, so any time of day on the same date
	 * hits the same entry.
	 */
	private final SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");
	private final HashMap<String, Integer> backgroundForDate = new HashMap<String, Integer>();
	private final HashMap<String, Integer> textColorForDate = new HashMap<String, Integer>();
	/** 当前显示的格子，每格为当天零点 */
	private final ArrayList<Date> dates = new ArrayList<Date>();
	private Handler handeris;
	private CaldroidListener caldroidListener;
	private Button leftArrowButton;
	private TextView monthTitle;
	private BaseAdapter adapter;

	/** 接收"确定"消息的 Handler */
	public void setHanderis(Handler handler) {
		this.handeris = handler;
	}

	public void setCaldroidListener(CaldroidListener listener) {
		this.caldroidListener = listener;
	}

	/** 上一月按钮，界面建好之前为 null */
	public Button getLeftArrowButton() {
		return leftArrowButton;
	}

	/** 某天格子的背景(drawable 或 color 资源)，refreshView 后生效 */
	public void setBackgroundResourceForDate(int backgroundRes, Date date) {
		// Replaces any earlier background for the same day; nothing redraws until refreshView or
		// the adapter next binds that cell.
		backgroundForDate.put(dayFormat.format(date), backgroundRes);
	}

	/** 某天格子的文字颜色(color 资源)，refreshView 后生效 */
	public void setTextColorForDate(int textColorRes, Date date) {
		textColorForDate.put(dayFormat.format(date), textColorRes);
	}

	/** 把当前月份和设置存到 outState 的 key 下 */
	public void saveStatesToKey(Bundle outState, String key) {
		Bundle states = new Bundle();
		states.putInt(MONTH, month);
		states.putInt(YEAR, year);
		states.putBoolean(ENABLE_SWIPE, enableSwipe);
		states.putBoolean(SIX_WEEKS_IN_CALENDAR, sixWeeksInCalendar);
		outState.putBundle(key, states);
	}

	/** 用 saveStatesToKey 存下的内容作为参数 */
	public void restoreStatesFromKey(Bundle savedState, String key) {
		// A missing key leaves the current arguments alone; the restored bundle only matters if
		// this runs before onCreate reads the arguments.
		if (savedState != null && savedState.containsKey(key)) {
			setArguments(savedState.getBundle(key));
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			// Each missing key falls back: month and year to -1, which then selects the current
			// month, and both flags to true.
			month = args.getInt(MONTH, -1);
			year = args.getInt(YEAR, -1);
			enableSwipe = args.getBoolean(ENABLE_SWIPE, true);
			sixWeeksInCalendar = args.getBoolean(SIX_WEEKS_IN_CALENDAR, true);
		}
		// 没给月份时显示本月
		if (month < 1 || year < 1) {
			Calendar c = Calendar.getInstance();
			// Calendar months are 0-based, so 1 is added to keep the field in 1-12.
			month = c.get(Calendar.MONTH) + 1;
			year = c.get(Calendar.YEAR);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Context ctx = getActivity();
		LinearLayout root = new LinearLayout(ctx);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);

		LinearLayout bar = new LinearLayout(ctx);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		leftArrowButton = new Button(ctx);
		leftArrowButton.setText("<");
		leftArrowButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				changeMonth(-1);
			}
		});
		Button rightArrowButton = new Button(ctx);
		rightArrowButton.setText(">");
		rightArrowButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				changeMonth(1);
			}
		});
		monthTitle = new TextView(ctx);
		monthTitle.setGravity(Gravity.CENTER);
		monthTitle.setTextSize(18);
		monthTitle.setTextColor(Color.BLACK);
		bar.addView(leftArrowButton);
		// Zero width with weight 1 lets the title take all the space between the two arrow
		// buttons.
		bar.addView(monthTitle, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		bar.addView(rightArrowButton);
		root.addView(bar);

		LinearLayout weekRow = new LinearLayout(ctx);
		for (String w : WEEKS) {
			TextView tv = new TextView(ctx);
			tv.setText(w);
			tv.setGravity(Gravity.CENTER);
			tv.setTextColor(Color.GRAY);
			// Equal weights split the row into seven equal columns that line up with the grid's
			// seven columns.
			weekRow.addView(tv, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		}
		root.addView(weekRow);

		GridView grid = new GridView(ctx);
		grid.setNumColumns(7);
		adapter = new DateAdapter();
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (caldroidListener != null) {
					caldroidListener.onSelectDate(dates.get(position), view);
				}
			}
		});
		grid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				if (caldroidListener != null) {
					caldroidListener.onLongClickDate(dates.get(position), view);
				}
				// Returning true consumes the long press, so a normal click does not also fire.
				return true;
			}
		});
		if (enableSwipe) {
			final GestureDetector detector = new GestureDetector(ctx, new GestureDetector.SimpleOnGestureListener() {
				@Override
				public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
					// 横向快速滑动：向左滑看下一月，向右滑看上一月
					if (Math.abs(velocityX) > Math.abs(velocityY)) {
						changeMonth(velocityX < 0 ? 1 : -1);
						return true;
					}
					return false;
				}
			});
			grid.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					// The detector only watches; returning false lets the grid still handle taps
					// and scrolling.
					detector.onTouchEvent(event);
					return false;
				}
			});
		}
		// Height 0 with weight 1 gives the grid all vertical space left after the header, weekday
		// row and button.
		root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

		Button confirm = new Button(ctx);
		confirm.setText("确定");
		confirm.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (handeris != null) {
					Message msg = handeris.obtainMessage();
					Bundle data = new Bundle();
					// The confirm message is told apart by this data string, not by what; the
					// receiving Handler decides what confirming does.
					data.putString("msg", CONFIRM_MSG);
					msg.setData(data);
					handeris.sendMessage(msg);
				}
			}
		});
		root.addView(confirm);

		// Must come after adapter and monthTitle are set, since refreshView returns early while
		// adapter is null.
		refreshView();
		if (caldroidListener != null) {
			// Called last, so the listener sees a finished view, including a non-null left arrow
			// button.
			caldroidListener.onCaldroidViewCreated();
		}
		return root;
	}

	/** 往后(正数)或往前(负数)翻几个月 */
	private void changeMonth(int months) {
		Calendar c = Calendar.getInstance();
		c.clear();
		// The calendar is lenient, so out-of-range months roll over: December plus one sets month
		// index 12, which reads back as January of the next year. January minus one gives December
		// of the previous year. clear() drops the time fields first.
		c.set(year, month - 1 + months, 1);
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH) + 1;
		refreshView();
		if (caldroidListener != null) {
			caldroidListener.onChangeMonth(month, year);
		}
	}

	/** 按当前月份和各日期的样式重画；界面还没建好时什么也不做 */
	public void refreshView() {
		if (adapter == null) {
			return;
		}
		monthTitle.setText(year + "年" + month + "月");
		dates.clear();
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(year, month - 1, 1);
		// Days shown before the 1st in the first row, counting from Sunday; a Wednesday 1st gives
		// 4 - 1 = 3.
		int lead = c.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		// Six weeks gives 42 cells; otherwise just enough rows, so lead 3 with 31 days gives
		// (3+31+6)/7 = 5 weeks, or 35 cells.
		int weeks = sixWeeksInCalendar ? 6 : (lead + c.getActualMaximum(Calendar.DAY_OF_MONTH) + 6) / 7;
		// Steps back to the Sunday that opens the first row, so the leading cells are days of the
		// previous month.
		c.add(Calendar.DATE, -lead);
		for (int i = 0; i < weeks * 7; i++) {
			dates.add(c.getTime());
			c.add(Calendar.DATE, 1);
		}
		adapter.notifyDataSetChanged();
	}

	/** 日期格子：不在本月的日期为灰色 */
	private class DateAdapter extends BaseAdapter {
		public int getCount() {
			return dates.size();
		}

		public Object getItem(int position) {
			return dates.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled cell when given one; new cells get a fixed 44dp height so rows
			// stay even.
			TextView tv = (TextView) convertView;
			if (tv == null) {
				tv = new TextView(parent.getContext());
				tv.setGravity(Gravity.CENTER);
				int height = (int) (44 * parent.getResources().getDisplayMetrics().density);
				tv.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
			}
			Calendar c = Calendar.getInstance();
			c.setTime(dates.get(position));
			tv.setText(String.valueOf(c.get(Calendar.DAY_OF_MONTH)));
			String key = dayFormat.format(dates.get(position));
			Integer bg = backgroundForDate.get(key);
			// Always set, with 0 clearing it, so a recycled cell does not keep another day's
			// background.
			tv.setBackgroundResource(bg != null ? bg : 0);
			Integer color = textColorForDate.get(key);
			if (color != null) {
				tv.setTextColor(parent.getResources().getColor(color));
			} else {
				// A custom colour wins even for days outside the month; otherwise days of the
				// shown month are dark and neighbouring-month days are light gray.
				tv.setTextColor(c.get(Calendar.MONTH) + 1 == month ? 0xff222222 : Color.LTGRAY);
			}
			return tv;
		}
	}
}

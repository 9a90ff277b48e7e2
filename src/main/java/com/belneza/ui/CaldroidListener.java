package com.belneza.ui;

import android.view.View;

import java.util.Date;

/**
 * CaldroidFragment 的回调：点日期必须处理，其余按需覆盖
 */
public abstract class CaldroidListener {
	/** 点了某一天(date 为当天零点，view 为那一格) */
	public abstract void onSelectDate(Date date, View view);

	/** 长按了某一天 */
	public void onLongClickDate(Date date, View view) {
	}

	/** 翻到了别的月份(month 为 1-12) */
	public void onChangeMonth(int month, int year) {
	}

	/** 碎片的界面已建好，此后 getLeftArrowButton 等不再为 null */
	public void onCaldroidViewCreated() {
	}
}

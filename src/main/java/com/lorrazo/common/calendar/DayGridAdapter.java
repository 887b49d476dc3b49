/*
 * Supplies the 42 cells of a six-week, Sunday-first grid for one month. The constructor walks the
 * given Calendar once to build the day list. getView then makes a cell per date showing the day
 * number and a lunar or festival label, and colors the selected cell and today's cell. Only days
 * of the displayed month get a DayClickListener; days from neighboring months stay in the grid as
 * blank, unclickable cells.
 */
package com.lorrazo.common.calendar;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrazo.common.FestivalLookup;
import com.lorrazo.common.LunarDate;
import com.lorrazo.common.ResourceIds.ColorIds;
import com.lorrazo.common.ResourceIds.DrawableIds;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public final class DayGridAdapter extends BaseAdapter {
	/**
	 * The constructor replaces this with the caller's Calendar, which buildDays then moves in
	 * place.
	 */
	private Calendar monthCalendar = Calendar.getInstance();
	/**
	 * Captured when the adapter is built; used to tint today's cell.
	 */
	private Calendar todayCalendar = Calendar.getInstance();

	private ArrayList<Date> days;
	/**
	 * Package-visible so DayClickListener can reach the Activity, which must be a BaseCalendar
	 * since both getView and the listener cast it.
	 */
	Activity activity;
	private Resources resources;
	/**
	 * Zero-based index of the displayed month, recorded before the walk moves the calendar away.
	 */
	private int currentMonth = 0;

	// Constructor
	public DayGridAdapter(Activity activity, Calendar monthCalendar) {
		this.monthCalendar = monthCalendar;
		this.activity = activity;
		this.resources = this.activity.getResources();
		this.days = this.buildDays();
	}

	/**
	 * Backs up from the 1st to the Sunday that starts its week, then takes 42 consecutive days.
	 * DAY_OF_WEEK is 1 for Sunday, so a 1st on a Wednesday (4) steps back 3 days. A 31-day month
	 * starting on a Saturday needs 6 + 31 = 37 cells, which still fits in 42.
	 */
	private ArrayList<Date> buildDays() {
		this.monthCalendar.set(Calendar.DAY_OF_MONTH, 1);
		this.currentMonth = this.monthCalendar.get(Calendar.MONTH);

		int firstDOW = this.monthCalendar.get(Calendar.DAY_OF_WEEK);
		if (firstDOW != 1) {
			this.monthCalendar.add(Calendar.DAY_OF_WEEK, -(firstDOW - 1));
		}

		ArrayList<Date> loadedDays = new ArrayList<Date>();
		for (int counter = 1; counter <= 42; counter++) {
			// getTime returns a new Date on each call, so the later add calls do not alter stored
			// entries.
			loadedDays.add(this.monthCalendar.getTime());
			this.monthCalendar.add(Calendar.DAY_OF_MONTH, 1);
		}

		return loadedDays;
	}

	@Override
	public final int getCount() {
		return this.days.size();
	}

	@Override
	public final Object getItem(int position) {
		return this.days.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {

		LinearLayout mainLayout = new LinearLayout(this.activity);
		mainLayout.setId(position + 5000);
		LinearLayout linearLayout = new LinearLayout(this.activity);
		linearLayout.setOrientation(LinearLayout.HORIZONTAL);
		mainLayout.setGravity(Gravity.CENTER);
		mainLayout.setOrientation(LinearLayout.VERTICAL);
		mainLayout.setBackgroundColor(this.resources.getColor(ColorIds.pageBackground));
		Date date = (Date) this.getItem(position);
		Calendar dateCalendar = Calendar.getInstance();
		dateCalendar.setTime(date);
		int dMonth = dateCalendar.get(Calendar.MONTH);
		mainLayout.setBackgroundResource(DrawableIds.itemBackground);

		TextView dayLunar = new TextView(this.activity);
		dayLunar.setGravity(Gravity.CENTER_HORIZONTAL);
		dayLunar.setTextSize(12);
		LunarDate lunarDate = new LunarDate(dateCalendar);
		// Label priority: the lunar day name, then the lunar month name on lunar day 1, then a
		// solar festival, then a lunar festival, which wins when both apply.
		dayLunar.setText(LunarDate.getDayName(lunarDate.getDay()));
		if (lunarDate.getDay() == 1) {
			dayLunar.setText(lunarDate.getMonthName());
		}

		String solarFestival = FestivalLookup.getSolarFestival(dateCalendar
				.get(Calendar.MONTH) + 1, dateCalendar.get(Calendar.DAY_OF_MONTH));
		if (!"".equals(solarFestival)) {
			dayLunar.setText(solarFestival);
		}

		String lunarFestival = FestivalLookup.getLunarFestival(lunarDate.getMonth(), lunarDate
				.getDay(), LunarDate.getMonthDays(lunarDate.getYear(), lunarDate.getMonth()));
		if (!"".equals(lunarFestival)) {
			dayLunar.setText(lunarFestival);
		}

		// The selected day's color wins over today's when they are the same day.
		if (isSameDay(((BaseCalendar) this.activity).selectedDate.getTime(),
				date)) {
			mainLayout.setBackgroundColor(this.resources.getColor(ColorIds.selectedBackground));
		} else if (isSameDay(this.todayCalendar.getTime(), date)) {
			mainLayout.setBackgroundColor(this.resources.getColor(ColorIds.todayBackground));
		}

		// 日期（数字）
		TextView dayNumber = new TextView(this.activity);
		dayNumber.getPaint().setFakeBoldText(true);
		dayNumber.setGravity(Gravity.CENTER_HORIZONTAL);
		dayNumber.setText(String.valueOf(date.getDate()));
		dayNumber.setTextSize(18);
		dayNumber.setId(position + 500);
		LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		mainLayout.addView(dayNumber, l);

		LinearLayout.LayoutParams le = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		mainLayout.addView(dayLunar, le);

		// 当前月份判断
		if (dMonth == this.currentMonth) {
			// Only days of the displayed month are clickable.
			dayLunar.setTextColor(Color.GRAY);
			dayNumber.setTextColor(this.resources.getColor(ColorIds.dayText));
			mainLayout.setOnClickListener(new DayClickListener(this));
		} else {
			dayNumber.setTextColor(this.resources.getColor(ColorIds.otherMonthText));
			dayLunar.setTextColor(this.resources.getColor(ColorIds.otherMonthText));
			dayNumber.setText("");
			dayLunar.setText("");
			// This replaces any selected or today color set above.
			mainLayout.setBackgroundResource(ColorIds.panelBackground);
		}

		// DayClickListener reads this tag back to learn which date was tapped.
		mainLayout.setTag(date);

		return mainLayout;
	}

	@Override
	public final void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	/**
	 * Compares the local year, month and day through the Date getters, ignoring the time of day.
	 */
	private static Boolean isSameDay(Date date1, Date date2) {
		if ((date1.getYear() == date2.getYear())
				&& (date1.getMonth() == date2.getMonth())
				&& (date1.getDate() == date2.getDate())) {
			return true;
		} else {
			return false;
		}
	}
}

/*
 * Shows a date picker built entirely in code: a title bar, a month bar with arrows, a weekday
 * header, a day grid, and a scrolling list of the month's solar and lunar festivals. onCreate
 * reads optional intent extras (title, bounds, message, result key, initial date), stacks the
 * views with RelativeLayout BELOW rules, then calls refresh. refresh redraws the month title, day
 * grid and festival list from the month and year fields, which the arrow listeners change before
 * calling it again. A tapped day reaches returnDate through DayGridAdapter and DayClickListener;
 * returnDate checks the bounds, hands the date back and finishes.
 */
package com.lorrazo.common.calendar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lorrazo.ba.core.DataUtils;
import com.lorrazo.ba.core.UserApp;
import com.lorrazo.common.FestivalLookup;
import com.lorrazo.common.LunarDate;
import com.lorrazo.common.ResourceIds.ColorIds;
import com.lorrazo.common.ResourceIds.DrawableIds;
import com.lorrazo.common.ResourceIds.StringIds;
import com.lorrazo.common.ui.DensityUtils;

import java.util.Calendar;
import java.util.Date;

/**
 * 基本日历显示、功能Activity - 根据参数显示和完成工作
 */

public class BaseCalendar extends Activity {
	private Bundle extras;
	/**
	 * Key prefix for storing the picked date in the app object; while null, the date goes back to
	 * the caller through setResult instead.
	 */
	private String resultParam = null;
	/**
	 * Lower bound read from a non-empty minDate extra, null meaning no bound; a day equal to it is
	 * accepted because returnDate rejects only strictly earlier days.
	 */
	private String minDate = null;
	private String maxDate = null;
	/**
	 * Toast text for a day outside the bounds; a non-empty showMag extra replaces it.
	 */
	private String tipMessage = "当前日期不可选，请重新选择";
	private String title="日期";//标题

	protected Context context = this;

	// 日期属性
	private Calendar displayCalendar = Calendar.getInstance();
	/**
	 * Day to highlight in the grid, read directly by DayGridAdapter; it stays the current moment
	 * unless initDate is given.
	 */
	public Calendar selectedDate = Calendar.getInstance();

	// 控件
	private TextView monthTitle = null;

	private GridView weekdayGrid;
	private CalendarGridView dayGrid;

	/**
	 * Holds the festival note buttons; refresh empties it before adding the new month's notes.
	 */
	private LinearLayout eventLayout;

	private RelativeLayout rootLayout;

	// 当前显示的月份和年份
	int month = 0, year = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		extras = getIntent().getExtras();
		if (extras != null) {
			// title only has to be non-null, while every other key below is ignored when empty.
			if (extras.getString("title")!=null)
			{
				title=extras.getString("title");
			}
			
			if (extras.getString("gResultParam") != null && extras.getString("gResultParam").length() > 0) {
				resultParam = extras.getString("gResultParam");
			}
			if (extras.getString("minDate") != null && extras.getString("minDate").length() > 0) {
				minDate = extras.getString("minDate");
			}
			if (extras.getString("maxDate") != null && extras.getString("maxDate").length() > 0) {
				maxDate = extras.getString("maxDate");
			}
			if (extras.getString("showMag") != null && extras.getString("showMag").length() > 0) {
				tipMessage = extras.getString("showMag");
			}
		}
		// Views are stacked top to bottom by id: title bar 99, month bar 77, weekday header 66,
		// divider 44, day grid 55, divider 33, then the scroll view. Each BELOW rule names the id
		// of the view above it, so changing an id means changing the rule that points to it.
		rootLayout = new RelativeLayout(this);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		rootLayout.setLayoutParams(lp);
		rootLayout.setId(88);
		rootLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		rootLayout.setBackgroundResource(ColorIds.pageBackground);
		rootLayout.addView(getTitleView(this, title));

		// A 40dp month bar placed under the title bar, which getTitleView gives id 99.
		RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, DensityUtils.dipToPx(this,40));
		lp2.addRule(RelativeLayout.BELOW, 99);
		
		rootLayout.addView(monthLayout(), lp2);


		LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		lp3.leftMargin = 10;
		lp3.rightMargin = 10;
		weekdayGrid = new GridView(this);
		weekdayGrid.setLayoutParams(lp3);

		weekdayGrid.setNumColumns(7);
		weekdayGrid.setGravity(Gravity.CENTER_VERTICAL);
		weekdayGrid.setVerticalSpacing(1);
		weekdayGrid.setHorizontalSpacing(1);
		weekdayGrid.setBackgroundResource(ColorIds.panelBackground);

		Display display = getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		int perWidth = width / 7;
		weekdayGrid.setPadding((width - (perWidth * 7)) / 2, 0, 0, 0);

		LinearLayout.LayoutParams lp4 = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		weekdayGrid.setPadding(10, 0, 10, 0);
		weekdayGrid.setLayoutParams(lp4);
		weekdayGrid.setVerticalSpacing(0);

		weekdayGrid.setHorizontalSpacing(0);

		// Header labels come from WeekdayAdapter, Sunday first, matching the Sunday-start rows
		// that DayGridAdapter builds.
		weekdayGrid.setAdapter(new WeekdayAdapter(this));
		weekdayGrid.setId(66);

		RelativeLayout.LayoutParams lp5 = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		lp5.bottomMargin = 20;
		lp5.addRule(RelativeLayout.BELOW, 77);

		rootLayout.addView(weekdayGrid, lp5);

		LinearLayout ll = new LinearLayout(this);
		ll.setId(44);
		ll.setBackgroundResource(ColorIds.gridLine);
		// A 2px strip whose gridLine background serves as the divider between the header and the
		// day grid.
		RelativeLayout.LayoutParams lp6 = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, 2);
		lp6.leftMargin = 10;
		lp6.rightMargin = 10;
		lp6.addRule(RelativeLayout.BELOW, 66);
		rootLayout.addView(ll, lp6);

		// CalendarGridView casts its context to Activity to read the display width, so it must be
		// given this Activity.
		dayGrid = new CalendarGridView(this);
		dayGrid.setId(55);
		RelativeLayout.LayoutParams lp7 = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		lp7.leftMargin = 10;
		lp7.rightMargin = 10;
		lp7.addRule(RelativeLayout.BELOW, 44);

		rootLayout.addView(dayGrid, lp7);

		LinearLayout ll2 = new LinearLayout(this);
		ll2.setId(33);
		RelativeLayout.LayoutParams lp8 = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, 2);
		lp8.leftMargin = 10;
		lp8.rightMargin = 10;
		lp8.addRule(RelativeLayout.BELOW, 55);

		ll2.setBackgroundResource(ColorIds.gridLine);
		rootLayout.addView(ll2, lp8);

		// Only the festival list sits inside the ScrollView; the bars and grids above it are
		// outside it.
		ScrollView sv = new ScrollView(this);
		RelativeLayout.LayoutParams lp9 = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		lp9.topMargin = 15;
		lp9.addRule(RelativeLayout.BELOW, 33);
		rootLayout.addView(sv, lp9);





		eventLayout = new LinearLayout(this);
		eventLayout.setId(22);
		eventLayout.setOrientation(LinearLayout.VERTICAL);
		LayoutParams lp12 = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		sv.addView(eventLayout, lp12);
		// Content is set and monthTitle already exists from monthLayout before refresh runs, since
		// refresh writes to monthTitle and eventLayout.
		setContentView(rootLayout);
		//设置初始时间
		if (extras != null && extras.getString("initDate") != null && extras.getString("initDate").length() > 0) {
			// initDate is read by fixed positions: characters 0-3 are the year, 5-6 the month and
			// 8-9 the day. It therefore needs at least 10 characters with single-character
			// separators at 4 and 7, and a non-numeric part throws NumberFormatException. A month
			// text of "03" becomes Calendar index 2.
			String dateString = extras.getString("initDate");
			int yearInt = Integer.parseInt(dateString.substring(0, 4));
			int monthInt = Integer.parseInt(dateString.substring(5, 7));
			int dayInt = Integer.parseInt(dateString.substring(8, 10));
			month = monthInt - 1;
			year = yearInt;
			selectedDate.set(Calendar.MONTH, monthInt - 1);
			selectedDate.set(Calendar.YEAR, yearInt);
			selectedDate.set(Calendar.DAY_OF_MONTH, dayInt);
		} else {
			// Without initDate the grid opens on the current month.
			month = displayCalendar.get(Calendar.MONTH);
			year = displayCalendar.get(Calendar.YEAR);
		}
		refresh();
	}

	/**
	 * Checks the tapped day against the bounds and hands it back. The day is formatted as
	 * yyyy-MM-dd and parsed back with DataUtils.DateFormats, the same parser used for minDate and
	 * maxDate, so both sides of each comparison come from date strings. A day out of range shows
	 * tipMessage and leaves the picker open.
	 */
	public final void returnDate(Calendar newDate) {
		String selectedDateStr = DataUtils.formatDate(newDate.getTime(),
				"yyyy-MM-dd");
		Date selectdate = DataUtils.DateFormats.parse(selectedDateStr);

		if (minDate != null) {
			Date min = DataUtils.DateFormats.parse(minDate);
			if (selectdate.getTime() < min.getTime()) {
				UserApp.showShortToast(this, tipMessage);
				return;
			}
		}
		if (maxDate != null) {
			Date max = DataUtils.DateFormats.parse(maxDate);
			if (selectdate.getTime() > max.getTime()) {
				UserApp.showShortToast(this, tipMessage);
				return;
			}
		}

		// With no result key, the caller gets the string in the "date" extra with RESULT_OK.
		// Otherwise the string is stored in the app object under the key plus "_DATE" and no
		// result is set.
		if (resultParam == null) {
			Intent intent = new Intent();
			intent.putExtra("date", selectedDateStr);
			setResult(Activity.RESULT_OK, intent);
		} else {
			UserApp.getApp().putCityValue(resultParam + "_DATE",
					selectedDateStr);
		}
		// Reached only when both bounds pass, in either branch.
		finish();
	}

	/**
	 * Redraws the month title, a new DayGridAdapter and the festival notes, all from month and
	 * year, so callers must update those fields first. The title adds 1 to the zero-based month,
	 * so index 2 shows as 3月.
	 */
	final void refresh() {
		// The day goes to the 1st first: today's day (say the 31st) in a shorter month would roll
		// the calendar into the next month.
		displayCalendar.set(Calendar.DAY_OF_MONTH, 1);
		displayCalendar.set(Calendar.MONTH, month);
		displayCalendar.set(Calendar.YEAR, year);

		int yearInt = displayCalendar.get(Calendar.YEAR);
		int monthInt = displayCalendar.get(Calendar.MONTH) + 1;
		String monthString = "" + yearInt + "年" + monthInt + "月";
		monthTitle.setText(monthString);

		// Cleared first so notes from the previous month do not pile up.
		eventLayout.removeAllViews();
		// The adapter walks displayCalendar itself and leaves it past the grid's last day; the
		// DAY_OF_MONTH reset at the top of the next refresh makes that harmless.
		dayGrid.setAdapter(new DayGridAdapter(this, this.displayCalendar));
		addDayNotes();
	}

	/**
	 * Walks each day of the displayed month and adds one note button per solar festival and one
	 * per lunar festival, solar first on the same day. An empty string from FestivalLookup means
	 * no festival.
	 */
	private void addDayNotes() {
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.MONTH, month);
		calendar.set(Calendar.YEAR, year);
		calendar.set(Calendar.DAY_OF_MONTH, 1);

		// getActualMaximum gives the month's length, for example 29 for a leap February, and the
		// loop runs once per day.
		int maximumDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		for (int i = 0; i < maximumDays; i++) {
			LunarDate lunarDate = new LunarDate(calendar);

			String solarFestival = FestivalLookup.getSolarFestival(
					calendar.get(Calendar.MONTH) + 1, calendar
							.get(Calendar.DAY_OF_MONTH));
			if (!"".equals(solarFestival)) {
				addNoteButton((calendar.get(Calendar.MONTH) + 1) + "月"
						+ calendar.get(Calendar.DAY_OF_MONTH) + "日     "
						+ solarFestival);
			}

			// Lunar festivals are looked up by lunar month and day, with the lunar month's length
			// from LunarDate.getMonthDays passed along.
			String lunarFestival = FestivalLookup.getLunarFestival(lunarDate.getMonth(),
					lunarDate.getDay(), LunarDate.getMonthDays(lunarDate.getYear(), lunarDate
							.getMonth()));
			if (!"".equals(lunarFestival)) {
				addNoteButton(lunarDate.toString() + "    " + lunarFestival);
			}

			// Calendar.add rolls the month and year forward as needed.
			calendar.add(Calendar.DATE, 1);
		}
	}

	/**
	 * Adds one note row to eventLayout: the text with the note icon on its left. No click listener
	 * is set here, so the button only displays.
	 */
	private void addNoteButton(String title) {
		Button button = new Button(this);
		button.setText(title);
		button.setTextColor(Color.BLACK);
		button.setTextSize(18);
		LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		ll.leftMargin = 10;
		button.setLayoutParams(ll);
		button.setBackgroundDrawable(null);

		Drawable drawable = getResources().getDrawable(DrawableIds.noteIcon);
		// setCompoundDrawables uses the drawable's existing bounds, so they are set to the icon's
		// own size first.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());

		button.setPadding(10, 0, 10, 0);
		button.setCompoundDrawables(drawable, null, null, null);
		button.setCompoundDrawablePadding(20);

		eventLayout.addView(button);
	}

	/**
	 * Builds the 50dp title bar with id 99, which the month bar's BELOW rule points to. Its back
	 * button only finishes the Activity through FinishClickListener.
	 */
	private RelativeLayout getTitleView(BaseCalendar activity, String titleText) {
		RelativeLayout titleLayout = new RelativeLayout(activity);
		titleLayout.setId(99);
		titleLayout.setBackgroundResource(DrawableIds.titleBar);
		titleLayout.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, DensityUtils.dipToPx(activity, 50)));

		ImageButton backButton = new ImageButton(activity);
		backButton.setOnClickListener(new FinishClickListener(activity));
		backButton.setBackgroundResource(DrawableIds.backButton);
		RelativeLayout.LayoutParams backParam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		backParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		backParam.addRule(RelativeLayout.CENTER_VERTICAL);
		backParam.leftMargin = DensityUtils.dipToPx(activity, 15);
		backButton.setLayoutParams(backParam);
		titleLayout.addView(backButton);

		TextView titleView = new TextView(activity);
		titleView.setText(titleText);
		titleView.setTextColor(Color.WHITE);
		titleView.setTextSize(25);
		RelativeLayout.LayoutParams titleParam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		titleParam.addRule(RelativeLayout.CENTER_IN_PARENT);
		titleView.setLayoutParams(titleParam);
		titleLayout.addView(titleView);

		return titleLayout;
	}

	/**
	 * Builds the month bar (id 77) with a left and a right arrow around monthTitle. It also
	 * creates monthTitle, so it must run before the first refresh.
	 */
	private LinearLayout monthLayout() {
		LinearLayout linearLayout = new LinearLayout(this);
		linearLayout.setId(77);
		linearLayout.setBackgroundResource(ColorIds.panelBackground);
		LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		linearLayout.setLayoutParams(lp);
		linearLayout.setOrientation(LinearLayout.HORIZONTAL);
		linearLayout.setGravity(Gravity.CENTER);

		ImageView previousMonth = new ImageView(this);
		// Both arrow listeners change month and year on this Activity and then call refresh.
		previousMonth.setOnClickListener(new PrevMonthClickListener(this));
		previousMonth.setImageDrawable(getResources().getDrawable(DrawableIds.prevArrow));
		previousMonth.setBackgroundResource(DrawableIds.itemBackground);
		int padding = DensityUtils.dipToPx(this,10);
		previousMonth.setPadding(padding, padding, padding, padding);

		LinearLayout.LayoutParams leftParam = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		leftParam.rightMargin = 30;
		previousMonth.setLayoutParams(leftParam);
		linearLayout.addView(previousMonth);

		monthTitle = new TextView(this);
		monthTitle.setTextColor(Color.BLACK);
		monthTitle.setTextSize(20);
		LayoutParams lp2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		monthTitle.setLayoutParams(lp2);

		linearLayout.addView(monthTitle);

		ImageView nextMonth = new ImageView(this);
		nextMonth.setOnClickListener(new NextMonthClickListener(this));
		nextMonth.setImageDrawable(getResources().getDrawable(DrawableIds.nextArrow));
		nextMonth.setBackgroundResource(DrawableIds.itemBackground);
		nextMonth.setPadding(padding, padding, padding, padding);

		LinearLayout.LayoutParams rightParam = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rightParam.leftMargin = 30;
		nextMonth.setLayoutParams(rightParam);
		linearLayout.addView(nextMonth);

		return linearLayout;
	}

	/**
	 * Supplies the seven weekday header cells, Sunday first.
	 */
	public final class WeekdayAdapter extends BaseAdapter {
		private int[] weekdayNames = { StringIds.sunday, StringIds.monday, StringIds.tuesday, StringIds.wednesday,
				StringIds.thursday, StringIds.friday, StringIds.saturday };
		private Activity controller;

		public WeekdayAdapter(Activity controller) {
			super();
			this.controller = controller;
		}

		@Override
		public final int getCount() {
			return this.weekdayNames.length;
		}

		@Override
		public final Object getItem(int position) {
			return this.weekdayNames[position];
		}

		@Override
		public final long getItemId(int position) {
			return position;
		}

		/**
		 * Builds a new cell on every call; convertView is not reused.
		 */
		@Override
		public final View getView(int position, View convertView, ViewGroup parent) {
			LinearLayout linearLayout = new LinearLayout(this.controller);
			TextView dayOfMonth = new TextView(this.controller);
			dayOfMonth.setFocusable(false);
			dayOfMonth.setBackgroundColor(Color.TRANSPARENT);
			linearLayout.setOrientation(LinearLayout.VERTICAL);
			dayOfMonth.setGravity(Gravity.CENTER);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			dayOfMonth.setTextColor(Color.GRAY);
			// The Integer unboxes into setText(int), which looks up the string resource with that
			// id.
			dayOfMonth.setText((Integer) this.getItem(position));

			linearLayout.addView(dayOfMonth, lp);
			return linearLayout;
		}
	}
}

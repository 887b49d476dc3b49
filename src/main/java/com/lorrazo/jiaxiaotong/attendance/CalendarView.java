/*
 * Draws one month as a Monday-first grid, painting listed day numbers in red, and maps touches
 * back to day numbers. Each onDraw reads year and month from the shared calendar field, walks it
 * from day 1 to the month's end while rebuilding the cells hit boxes, then leaves it on the last
 * day. Touches go to a GestureDetector with a CalendarGestureListener, and findDayAt resolves a
 * point against the cells from the latest draw.
 */
package com.lorrazo.jiaxiaotong.attendance;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.lorrazo.jiaxiaotong.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@SuppressLint("ResourceAsColor")
public class CalendarView extends View {

	/**
	 * Hit box for one drawn day number, in raw pixels around the text's drawing origin; size and
	 * padding are static, so changing them affects every cell.
	 */
	public static final class DayCell {

		public static int size = 20;

		public static int padding = 10;

		private int cellX;

		private int cellY;

		private int day;

		public DayCell(int cellX, int cellY, int day) {
			this.cellX = cellX;
			this.cellY = cellY;
			this.day = day;
		}

		public final int getDay() {
			return day;
		}

		/**
		 * (cellX, cellY) is the text baseline origin, so the box reaches size+padding above it but
		 * only padding below; with the defaults, a cell at (100, 300) accepts x 90..130 and y
		 * 270..310.
		 */
		public final boolean contains(float x, float y) {
			return (x >= this.cellX - padding)
					&& (x <= this.cellX + size + padding)
					&& (y >= this.cellY - size - padding)
					&& (y <= this.cellY + padding);
		}
	}

	private final Paint dayPaint, redPaint, boldPaint, whitePaint;
	private GestureDetector gestureDetector;
	int cellWidth;
	private int leftPad = 18;
	private int topPad = 66;
	private int cellHeight;
	int tappedDay;
	Calendar calendar = Calendar.getInstance();
	private Calendar startCalendar = (Calendar) calendar.clone();
	int year, month;
	List<DayCell> cells;
	// 有效日期
	private List<String> markedDays = new ArrayList<String>();
	Context context;
	AttendanceCalendarActivity activity;

	public CalendarView(Context context, List<String> markedDays) {
		super(context);
		this.context = context;
		this.markedDays = markedDays;
		// The context must be an AttendanceCalendarActivity, otherwise this cast throws
		// ClassCastException.
		this.activity = (AttendanceCalendarActivity) context;
		setFocusable(true);
		setFocusableInTouchMode(true);

		redPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		redPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		redPaint.setColor(Color.RED);
		redPaint.setTextSize(dpToPx(this.context, 19));

		boldPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		boldPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		boldPaint.setColor(Color.BLACK);
		boldPaint.setTypeface(Typeface.DEFAULT_BOLD);
		boldPaint.setTextSize(dpToPx(this.context, 17));

		whitePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		whitePaint.setStyle(Paint.Style.FILL_AND_STROKE);
		whitePaint.setColor(Color.WHITE);
		whitePaint.setTypeface(Typeface.DEFAULT_BOLD);
		whitePaint.setTextSize(dpToPx(this.context, 18));

		dayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		dayPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		dayPaint.setColor(this.context.getResources().getColor(R.color.calendar_day_text));
		dayPaint.setTextSize(dpToPx(this.context, 16));

		this.setBackgroundResource(R.drawable.calendar_background);

		this.gestureDetector = new GestureDetector(new CalendarGestureListener(
				this));
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldW, int oldH) {
		super.onSizeChanged(w, h, oldW, oldH);
		// Seven columns and seven rows share the space left after the pads; at density 3 and
		// w=1080, cellWidth = (1080 - 54) / 7 = 146.
		cellWidth = (w - dpToPx(this.context, this.leftPad)) / 7;
		cellHeight = (h - dpToPx(this.context, this.topPad)) / 7;
	}

	// 绘制图形
	@Override
	protected void onDraw(Canvas canvas) {
		year = calendar.get(Calendar.YEAR);
		month = calendar.get(Calendar.MONTH);
		canvas.drawText(year + "年" + (month + 1) + "月", cellWidth * 7 / 2
				- dpToPx(context, 40), dpToPx(context, 60), boldPaint);
		canvas.drawText("<", cellWidth * 7 / 2 - dpToPx(context, 60),
				dpToPx(context, 58), boldPaint);
		// Months January to September print as one digit, so the ">" arrow sits 54 dp right of
		// centre instead of 64.
		if (month < 9)
			canvas.drawText(">", cellWidth * 7 / 2 + dpToPx(context, 54),
					dpToPx(context, 58), boldPaint);
		else
			canvas.drawText(">", cellWidth * 7 / 2 + dpToPx(context, 64),
					dpToPx(context, 58), boldPaint);
		String[] weekdayNames = new String[] { "一", "二", "三", "四", "五", "六", "日" };

		for (int i = 0; i < 7; i++) {
			canvas.drawText(weekdayNames[i], dpToPx(this.context, this.leftPad)
					+ cellWidth * i,
					dpToPx(this.context, this.topPad) + dpToPx(context, 40),
					whitePaint);
		}
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		int currentMonth = calendar.get(Calendar.MONTH);
		int row = 1;
		cells = new ArrayList<CalendarView.DayCell>();
		while (calendar.get(Calendar.MONTH) == currentMonth) {
			int day = calendar.get(Calendar.DAY_OF_MONTH);
			int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
			// Maps DAY_OF_WEEK (Sunday=1) to Monday=1..Sunday=7: a month starting on Wednesday has
			// DAY_OF_WEEK 4, becomes 3, and draws at leftPad + 2 * cellWidth.
			if (dayOfWeek == Calendar.SUNDAY)
				dayOfWeek = 7;
			else
				dayOfWeek -= 1;
			int x = dpToPx(this.context, this.leftPad) + (dayOfWeek - 1)
					* cellWidth;
			// Row starts at 1 and grows after each Sunday, so the first week sits one cellHeight
			// below the header; the 50 is added in raw pixels, not converted from dp.
			int y = dpToPx(this.context, this.topPad) + 50 + cellHeight * row;
			DayCell dc = new DayCell(x, y, day);
			cells.add(dc);
			boolean isexist = false;
			for (int i = 0; i < markedDays.size(); i++) {
				// Marked days are compared as strings, so entries must be plain numbers like "5",
				// not "05".
				if ((day + "").equals(markedDays.get(i))) {
					isexist = true;
				}
			}
			if (isexist) {
				canvas.drawText(day + "", x, y, redPaint);
			} else {
				canvas.drawText(day + "", x, y, dayPaint);
			}
			if (dayOfWeek == 7) {
				row++;
			}
			calendar.add(Calendar.DAY_OF_MONTH, 1);
		}
		// The loop stops on the first of the next month; stepping back one day keeps year and
		// month on the displayed month for the next draw.
		calendar.add(Calendar.DAY_OF_MONTH, -1);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Always returning true claims the gesture from its down event, so the detector receives
		// the following moves and ups.
		gestureDetector.onTouchEvent(event);
		return true;
	}

	// 返回坐标所在的日期，没有则返回 -1
	static int findDayAt(CalendarView view, float x, float y) {
		// cells is null until the first onDraw, so this may only be called after the view has
		// drawn; the first matching cell in day order wins.
		for (DayCell cell : view.cells) {
			if (cell.contains(x, y)) {
				return cell.getDay();
			}
		}
		return -1;
	}

	public static int dpToPx(Context context, float dp) {
		// Rounds to the nearest pixel: 18 dp at density 2.625 gives 47.25 + 0.5 = 47.75, truncated
		// to 47.
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}
}

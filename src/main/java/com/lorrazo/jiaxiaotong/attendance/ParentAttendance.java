/*
 * Shows one day's attendance for a date taken from saved state, the "cal" extra or today. onCreate
 * fixes year, month and day, writes the formatted date, fills a hard-coded list of day numbers and
 * shows the rows for the requested day; updateAttendance paints eight time and status views from
 * that list and the attendanceStep counter. Touches feed a GestureDetector with a
 * ParentGestureListener, and the date fields are saved in onSaveInstanceState for restore.
 */
package com.lorrazo.jiaxiaotong.attendance;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.widget.TextView;

import com.lorrazo.ba.ctact.CtActEnvHelper;
import com.lorrazo.jiaxiaotong.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ParentAttendance extends ListActivity {
	int year;
	int month;
	int day;
	/**
	 * Counts shown marked days; its value modulo 3 picks which single row updateAttendance flags
	 * red, starting at 1.
	 */
	int attendanceStep = 1;
	private TextView dateView;
	private String dateText;
	List<String> specialDays = new ArrayList<String>();
	CtActEnvHelper.OnCtViewUrlExecEvent urlExecListener = new ParentUrlExecListener(
			this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.attendance_parent);

		Calendar calendar = null;
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			calendar = (Calendar) extras.getSerializable("cal");
		}
		if (calendar == null) {
			calendar = Calendar.getInstance();
		}
		// Without saved state all three are -1 and are then taken from the calendar instead.
		year = savedInstanceState != null ? savedInstanceState.getInt("year")
				: -1;
		month = savedInstanceState != null ? savedInstanceState.getInt("month")
				: -1;
		day = savedInstanceState != null ? savedInstanceState.getInt("day") : -1;
		if (year == -1 || month == -1 || day == -1) {
			year = calendar.get(Calendar.YEAR);
			month = calendar.get(Calendar.MONTH);
			day = calendar.get(Calendar.DAY_OF_MONTH);
		}

		updateDateText();
		// Day numbers kept as strings, matched against day + "" in updateAttendance.
		specialDays.add("2");
		specialDays.add("5");
		specialDays.add("13");
		specialDays.add("17");
		specialDays.add("21");
		specialDays.add("28");
		// Throws if the "day" extra is not a number; without the extra, or on restore, day is shown.
		String dayExtra = getIntent().getStringExtra("day");
		updateAttendance(savedInstanceState == null && dayExtra != null ? Integer.valueOf(dayExtra) : day);
		registerForContextMenu(getListView());
		CtActEnvHelper.createCtTagUI(this, null, urlExecListener);
	}

	/**
	 * Builds year-MM-dd with zero padding; month is zero-based, so month 2 and day 5 give year +
	 * "-03-05".
	 */
	final void updateDateText() {
		dateView = (TextView) this.findViewById(R.id.attendance_date);
		dateText = year + "-";
		if (month + 1 < 10) {
			dateText += "0" + (month + 1) + "-";
		} else {
			dateText += (month + 1) + "-";
		}
		if (day < 10) {
			dateText += "0" + day;
		} else {
			dateText += day;
		}
		dateView.setText(dateText);
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		// Dialog id 1 is the date picker; it is reset to the current year, month and day each time
		// before it is shown.
		switch (id) {
		case 1: {
			DatePickerDialog pickerDate = (DatePickerDialog) dialog;
			pickerDate.updateDate(year, month, day);
			break;
		}
		}
	}

	/**
	 * Static entry point that lets other classes in the package reach the private
	 * updateAttendance.
	 */
	static void showAttendance(ParentAttendance attendance, int day) {
		attendance.updateAttendance(day);
	}

	/**
	 * The parameter shadows the day field, so the displayed date and the saved day are not changed
	 * here.
	 */
	private void updateAttendance(int day) {
		TextView morningStartTime, morningEndTime, morningStartStatus,
				morningEndStatus, afternoonStartTime, afternoonEndTime,
				afternoonStartStatus, afternoonEndStatus;
		morningStartTime = (TextView) this.findViewById(R.id.morning_start_time);
		morningEndTime = (TextView) this.findViewById(R.id.morning_end_time);
		morningStartStatus = (TextView) this.findViewById(R.id.morning_start_status);
		morningEndStatus = (TextView) this.findViewById(R.id.morning_end_status);
		afternoonStartTime = (TextView) this.findViewById(R.id.afternoon_start_time);
		afternoonEndTime = (TextView) this.findViewById(R.id.afternoon_end_time);
		afternoonStartStatus = (TextView) this.findViewById(R.id.afternoon_start_status);
		afternoonEndStatus = (TextView) this.findViewById(R.id.afternoon_end_status);
		// 模拟假数据
		boolean isexist = false;
		for (int i = 0; i < specialDays.size(); i++) {
			if ((day + "").equals(specialDays.get(i))) {
				isexist = true;
			}
		}
		// A marked day only rewrites one row, chosen by attendanceStep % 3 (1 morning start late,
		// 2 morning end early, 0 afternoon end early); the other rows keep whatever earlier calls
		// left. With the step at 1, three marked days in a row flag morning start, morning end,
		// then afternoon end, and the fourth starts over.
		if (isexist) {
			if (attendanceStep % 3 == 1) {
				morningStartTime.setText("9:12");
				morningStartStatus.setText("上午迟到");
				morningStartTime.setTextColor(Color.RED);
				morningStartStatus.setTextColor(Color.RED);
			} else if (attendanceStep % 3 == 2) {
				morningEndTime.setText("11:12");
				morningEndStatus.setText("上午早退");
				morningEndTime.setTextColor(Color.RED);
				morningEndStatus.setTextColor(Color.RED);
			} else {
				afternoonEndTime.setText("16:50");
				afternoonEndStatus.setText("下午早退");
				afternoonEndTime.setTextColor(Color.RED);
				afternoonEndStatus.setTextColor(Color.RED);
			}
			attendanceStep++;
		} else {
			morningStartTime.setText("7:53");
			morningStartTime.setTextColor(Color.BLACK);
			morningStartStatus.setText("一切正常");
			morningStartStatus.setTextColor(Color.BLACK);
			morningEndTime.setText("11:45");
			morningEndTime.setTextColor(Color.BLACK);
			morningEndStatus.setText("一切正常");
			morningEndStatus.setTextColor(Color.BLACK);
			afternoonStartTime.setText("14:05");
			afternoonStartTime.setTextColor(Color.BLACK);
			afternoonStartStatus.setText("一切正常");
			afternoonStartStatus.setTextColor(Color.BLACK);
			afternoonEndTime.setText("17:56");
			afternoonEndTime.setTextColor(Color.BLACK);
			afternoonEndStatus.setText("一切正常");
			afternoonEndStatus.setTextColor(Color.BLACK);
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean result = false;
		// Item id 1 is consumed with no action; any other item goes to the default handling.
		switch (item.getItemId()) {
		case 1: {
			result = true;
			break;
		}
		default: {
			result = super.onContextItemSelected(item);
			break;
		}
		}
		return result;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Day 0 is never in specialDays, so any returning activity result shows the all-normal
		// rows.
		updateAttendance(0);
	}

	// 滑动处理
	private GestureDetector gestureDetector = new GestureDetector(
			new ParentGestureListener(this));

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning true keeps receiving the rest of each gesture after its down event.
		gestureDetector.onTouchEvent(event);
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("year", year);
		outState.putInt("month", month);
		outState.putInt("day", day);
		// This refresh also advances attendanceStep when the current day is marked, so the next
		// marked display flags a different row.
		this.updateAttendance(day);
	}

	public static boolean isBookUrl(String url) {
		// Plain prefix test; a null url throws NullPointerException.
		return url.startsWith("act://book_");
	}
}

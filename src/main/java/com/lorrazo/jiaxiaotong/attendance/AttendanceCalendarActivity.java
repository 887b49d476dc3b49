/*
 * Hosts the attendance calendar: onCreate puts a CalendarFragment into the calendar container,
 * reads the "type" extra and registers a CalendarUrlExecListener for CtActEnvHelper URLs, and
 * openDayDetail then opens a per-day screen chosen by that type.
 */
package com.lorrazo.jiaxiaotong.attendance;

import android.annotation.SuppressLint;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.lorrazo.ba.ctact.CtActEnvHelper;
import com.lorrazo.jiaxiaotong.R;

import java.util.GregorianCalendar;

public class AttendanceCalendarActivity extends FragmentActivity {
	private String type;
	CtActEnvHelper.OnCtViewUrlExecEvent calendarListener = new CalendarUrlExecListener(
			this);

	@Override
	public void onCreate(Bundle savedState) {
		super.onCreate(savedState);
		setContentView(R.layout.attendance_calendar);
		FragmentManager fm = getFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		CalendarFragment cf = new CalendarFragment();
		ft.replace(R.id.calendar_container, cf);
		ft.commit();
		this.setTitle(getString(R.string.app_name) + "-考勤表");
		type = getIntent().getStringExtra("type");
		CtActEnvHelper.createCtTagUI(this, null, calendarListener);
	}

	/**
	 * m is zero-based, as GregorianCalendar expects; "teacher" opens TeacherAttendanceList,
	 * "student" opens ParentAttendance, and any other or missing type opens nothing. Both screens
	 * get the date as "cal" and the day number as a "day" string.
	 */
	public final void openDayDetail(int y, int m, int d) {
		if ("teacher".equals(type)) {
			Intent intent = new Intent(this, TeacherAttendanceList.class);
			intent.putExtra("cal", new GregorianCalendar(y, m, d));
			intent.putExtra("day", d + "");
			startActivity(intent);
		} else if ("student".equals(type)) {
			Intent intent = new Intent(this, ParentAttendance.class);
			intent.putExtra("cal", new GregorianCalendar(y, m, d));
			intent.putExtra("day", d + "");
			startActivity(intent);
		}
	}

	@SuppressLint("NewApi")
	public static boolean isBookUrl(String url) {
		return url.startsWith("act://book_");
	}

}

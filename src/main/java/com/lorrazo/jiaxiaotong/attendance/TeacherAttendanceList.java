/*
 * Shows a teacher's attendance for one day and lets flings step that day. onCreate takes the date
 * from saved state, otherwise from a Calendar passed as the "cal" extra, otherwise today. It then
 * writes the date as text and shows whether that day is marked. Touches on the screen or its list
 * go to one GestureDetector, whose TeacherGestureListener edits mYear, mMonth and mDay and then
 * calls updateDateText and applyMarkedStatus.
 */
package com.lorrazo.jiaxiaotong.attendance;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrazo.ba.ctact.CtActEnvHelper;
import com.lorrazo.jiaxiaotong.res.LayoutIds;
import com.lorrazo.jiaxiaotong.res.ViewIds;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TeacherAttendanceList extends ListActivity {
	
	/**
	 * These three fields hold the current date. mMonth is zero-based as in Calendar, and mDay is
	 * the day of the month.
	 */
	int mYear;
	int mMonth;
	int mDay;
	private String dateString;
	private TextView dateText;
	/**
	 * A day counts as marked when its decimal string equals one of these entries.
	 */
	List<String> markedDays = new ArrayList<String>();
	/**
	 * Counts the marked days shown so far. Its parity picks which of the two state fields gets the
	 * next mark.
	 */
	int toggleCount = 1;
	CtActEnvHelper.OnCtViewUrlExecEvent urlExecListener = new TeacherUrlExecListener(this);
	GestureDetector gestureDetector = new GestureDetector(new TeacherGestureListener(this));
	
	public static boolean isBookUrl(String url){
		return (url.startsWith("act://book_"));
	}

    @Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(LayoutIds.teacherAttendanceList);
		
		ListView list = (ListView) findViewById(android.R.id.list);
		list.setOnTouchListener(new TeacherTouchListener(this));
		
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		
		Calendar calendar = extras != null ? (Calendar) extras.getSerializable("cal") : null;
		
		if( calendar == null ) {
			calendar = Calendar.getInstance();
		}
	     
	    // Restore instance.
	    mYear = (savedInstanceState != null) ? savedInstanceState.getInt("year") : -1;
		mMonth = (savedInstanceState != null) ? savedInstanceState.getInt("month") : -1;
		mDay = (savedInstanceState != null) ? savedInstanceState.getInt("day") : -1;
	    
	    // -1 means no saved date, so a fresh start takes all three fields from the calendar chosen
	    // above.
	    if (mYear == -1 || mMonth == -1 || mDay == -1) {
	        mYear = calendar.get(Calendar.YEAR);
	        mMonth = calendar.get(Calendar.MONTH);
	        mDay = calendar.get(Calendar.DAY_OF_MONTH);
	    }

		updateDateText();
		
		markedDays.add("2");
		markedDays.add("5");
		markedDays.add("13");
		markedDays.add("17");
		markedDays.add("21");
		markedDays.add("28");
		
		// Throws if the "day" extra is not a number, since Integer.valueOf does not accept
		// non-digits; without the extra, or on restore, mDay is shown.
		String dayExtra = getIntent().getStringExtra("day");
		showMarkedStatus(savedInstanceState == null && dayExtra != null ? Integer.valueOf(dayExtra) : mDay);
		registerForContextMenu(getListView());
		CtActEnvHelper.createCtTagUI(this, null, urlExecListener);
	}
	
	
	/**
	 * Formats the date as year-MM-dd, adding one to the zero-based month and padding month and day
	 * to two digits. For example, mMonth 2 and mDay 7 give "-03-07" after the year.
	 */
	final void updateDateText(){
		dateText = (TextView) findViewById(ViewIds.dateText);
		dateString = mYear + "-";
		if (mMonth + 1 < 10) {
			dateString += "0" + (mMonth + 1) + "-";
		} else {
			dateString += (mMonth + 1) + "-";
		}
		if (mDay < 10) {
			dateString += "0" + mDay;
		} else {
			dateString += mDay;
		}
		dateText.setText(dateString);
	}
	
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
	    switch (id) {
	    // Dialog id 1 is a DatePickerDialog, which is reset to the current date every time it is
	    // shown. Other ids are left untouched.
	    case 1:
	        ((DatePickerDialog) dialog).updateDate(mYear, mMonth, mDay);
	        break;
	    default:
	    }
	}
	
	// Lets the gesture listener refresh the marked status shown for a day.
	static void applyMarkedStatus(TeacherAttendanceList list, int day) {
		list.showMarkedStatus(day);
	}
	
	private void showMarkedStatus(int day){	
		TextView stateTextView1 = (TextView) findViewById(ViewIds.firstStateText);
		TextView stateTextView2 = (TextView) findViewById(ViewIds.secondStateText);
		
		boolean markStatus = false;
		
		// The loop does not stop at a match, so duplicate entries change nothing.
		for (int i = 0; i < markedDays.size(); i++) {
			if (String.valueOf(day).equals(markedDays.get(i))){
				markStatus = true;
			}
		}
		
		// For a marked day, "是" is written in red to the first field when toggleCount is odd and
		// to the second when it is even, and the count then advances. For example, with
		// toggleCount 1, day 5 fills the first field and the next marked day, 13, fills the
		// second. An unmarked day resets both fields to "否" in black.
		if (markStatus){
			if (toggleCount % 2 == 1){
				stateTextView1.setText("是");
				stateTextView1.setTextColor(Color.RED);
			} else {
				stateTextView2.setText("是");
				stateTextView2.setTextColor(Color.RED);
			}
			toggleCount++;
		}
		else{
			stateTextView1.setText("否");
			stateTextView1.setTextColor(Color.BLACK);
			stateTextView2.setText("否");
			stateTextView2.setTextColor(Color.BLACK);
		}
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Day 0 matches none of the strings added in onCreate, so this call resets both state
		// fields to "否".
		showMarkedStatus(0);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every touch goes to the detector and is reported as handled.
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
		outState.putInt("year", mYear);
		outState.putInt("month", mMonth);
		outState.putInt("day", mDay);
		// If mDay is marked, this call also advances toggleCount, as any other call to
		// showMarkedStatus does.
		showMarkedStatus(mDay);
	}


}

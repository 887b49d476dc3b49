/*
 * Builds a CalendarView for the hosting activity from a fixed list of day numbers given as
 * strings, then returns it as the fragment's content with focus requested.
 */
package com.lorrazo.jiaxiaotong.attendance;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public final class CalendarFragment extends Fragment {
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	     // Day numbers are passed as decimal strings. TeacherAttendanceList builds the same six
	     // values.
	     List<String> markedDays = new ArrayList<String>();
		markedDays.add("2");
		markedDays.add("5");
		markedDays.add("13");
		markedDays.add("17");
		markedDays.add("21");
		markedDays.add("28");
		
	    CalendarView calendarView = new CalendarView(getActivity(), markedDays);
	    
	    calendarView.requestFocus();
	    return calendarView;
	}

}

/*
 * A seven-column GridView for the day cells, with 1px gaps over a gridLine background so that
 * color shows as cell borders.
 */
package com.lorrazo.common.calendar;

import android.app.Activity;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.lorrazo.common.ResourceIds.ColorIds;

public class CalendarGridView extends GridView {
	private Context context;

	@SuppressWarnings("deprecation")
	public CalendarGridView(Context context) {
		super(context);
		this.context = context;

		// 控件属性设置
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		this.setLayoutParams(lp);
		this.setNumColumns(7);
		this.setGravity(Gravity.CENTER_VERTICAL);
		this.setVerticalSpacing(1);
		this.setHorizontalSpacing(1);
		this.setBackgroundResource(ColorIds.gridLine);
		// The context must be an Activity. Half the pixels left over when the width does not split
		// into 7 columns, plus 1, become left padding: width 1080 gives 2 spare pixels and padding
		// 2.
		Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		int perWidth = width / 7;
		this.setPadding((width - (perWidth * 7)) / 2 + 1, 0, 0, 0);
	}
}

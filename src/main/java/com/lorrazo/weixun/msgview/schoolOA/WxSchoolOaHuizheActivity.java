/*
 * Shows one school OA message above a paged list. onCreate reads title, content and time from
 * intent extras and formats the time the same way the list binder does. It also wires the shared
 * UrlExecListener into the tag UI. onResume builds a query from the user identity and data update
 * counter, and reconfigures the list fragment only when that query changed since the last resume.
 */
package com.lorrazo.weixun.msgview.schoolOA;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.lorrazo.ba.core.UserApp;
import com.lorrazo.ba.ctact.CtActEnvHelper;
import com.lorrazo.fragment.CtFragmentActivity;
import com.lorrazo.fragment.pglist.CtPgListFragment;
import com.lorrazo.weixun.msgview.ResIds;

public class WxSchoolOaHuizheActivity extends CtFragmentActivity {
	public CtPgListFragment listFragment;
	private String title;
	private String content;
	private String time;
	private String lastQuery = "";
	CtActEnvHelper.OnCtViewUrlExecEvent urlExecListener = new UrlExecListener(this);
	
	/**
	 * The empty body skips super, so nothing is saved through this method.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		title = intent.getStringExtra("title");
		content = intent.getStringExtra("content");
		// time must be non-null, since it is split below without a check.
		time = intent.getStringExtra("time");
		setContentView(ResIds.layout.wx_school_oa_huizhe);
		TextView t = (TextView) findViewById(ResIds.id.tv_title);
		TextView c = (TextView) findViewById(ResIds.id.tv_content);
		TextView tt = (TextView) findViewById(ResIds.id.tv_time);
		t.setText(title);
		c.setText("        " + content);
		// "yyyy-MM-dd HH:mm" is shown as month/day plus hour:minute, a plain date as month/day only
		if (time.split(" ").length > 1) {
			String date = (time.split(" "))[0];
			String clock = (time.split(" "))[1];
			String month = (date.split("-"))[1];
			// Example: month field 03 and day field 09 become M 3 and D 9, shown as "3月9日" plus
			// the clock when there is one.
			String day = (date.split("-"))[2];
			String hour = (clock.split(":"))[0];
			String minute = (clock.split(":"))[1];
			Integer M = Integer.valueOf(month);
			Integer D = Integer.valueOf(day);
			String td = M + "月" + D + "日" + "  " + hour+ ":" + minute;
			tt.setText(td);
		} else {
			String date = (time.split(" "))[0];
			String month = (date.split("-"))[1];
			String day = (date.split("-"))[2];
			Integer M = Integer.valueOf(month);
			Integer D = Integer.valueOf(day);
			String td = M + "月" + D + "日" + " ";
			tt.setText(td);
		}

		CtActEnvHelper.createCtTagUI(this, null, urlExecListener);
	}

	@Override
	protected void onResume() {
		// UserApp is told of the resume before super runs, and onPause mirrors this order.
		UserApp.getApp().onActivityResumed(this);
		super.onResume();
		String query = "UID="
				+ UserApp.getApp().getUserIdentity()
				+ "&DTID="
				+ UserApp.getApp().getDataUpdateCounter(
						"WXBBS_" + UserApp.getApp().getUserId());
		// lastQuery starts empty, so the first resume always sets up the fragment. Later resumes
		// redo it only when the identity or update counter changed.
		if (!this.lastQuery.equals(query)) {
			lastQuery = query;
			listFragment = (CtPgListFragment) getFragmentById(ResIds.id.list_fragment);
			// The fragment is given the type=1 extra, a refresh flag and the same URL listener as
			// the tag UI.
			listFragment.setExtraParams("type=1");
			listFragment.setNeedRefresh(true);
			listFragment.urlExecEvent = urlExecListener;
		}
	}

	@Override
	protected void onPause() {
		UserApp.getApp().onActivityPaused(this);
		super.onPause();
	}
}

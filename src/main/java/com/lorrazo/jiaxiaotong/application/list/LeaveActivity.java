/*
 * Screen that shows a paged leave-request list for a student and opens a new-request screen.
 * onCreate copies the teacher and student extras, clears a per-class preference and shows or hides
 * the publish view according to a city setting. onResume reloads the list when the user identity
 * or a per-user data-update counter changes, and registers the fragment in a shared weak-reference
 * cache. handleUrl refreshes the list or starts PubLeaveActivity with the copied extras.
 */
package com.lorrazo.jiaxiaotong.application.list;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lorrazo.ba.core.UserApp;
import com.lorrazo.ba.ctact.CtActEnvHelper;
import com.lorrazo.ba.lib_loader.JxtBaseLibLoader;
import com.lorrazo.fragment.CtFragmentActivity;
import com.lorrazo.fragment.pglist.CtPgListFragment;
import com.lorrazo.jiaxiaotong.R;
import com.lorrazo.jiaxiaotong.application.ApplicationActivity;

import java.lang.ref.WeakReference;

public class LeaveActivity extends CtFragmentActivity {
	private CtPgListFragment listFragment;
	private String lastUid = "";
	CtActEnvHelper.OnCtViewUrlExecEvent urlListener = new LeaveUrlExecListener(this);
	/**
	 * Read from the launching intent in onCreate and forwarded unchanged to PubLeaveActivity.
	 */
	String teacherId, stuId, stuName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.LayoutIds.activity_leave);
		teacherId = getIntent().getStringExtra("teacherId");
		stuId = getIntent().getStringExtra("stuId");
		stuName = getIntent().getStringExtra("stuname");
		// The key is the classId extra followed by "leave".
		ApplicationActivity.removePrefValue(this, getIntent().getStringExtra("classId") + "leave");
		View s = findViewById(R.ViewIds.publish_view);
		// The publish view is hidden only when the city setting BBS_PUBLISH_ENABLED is exactly "1"
		// and shown for any other value.
		if (UserApp.getApp().getCityInfo("BBS_PUBLISH_ENABLED")
				.equals("1")) {
			s.setVisibility(View.GONE);
		} else
			s.setVisibility(View.VISIBLE);
		CtActEnvHelper.createCtTagUI(this, null, urlListener);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {

	}

	@SuppressLint("NewApi")
	public final boolean handleUrl(String url) {
		boolean r = true;
		if (url.startsWith("cmd://refreshPgList/")) {
			// Does nothing until onResume has assigned the fragment.
			if (listFragment != null)
				listFragment.refreshData(true);
		} else if (url.startsWith("cmd://parentleave/")) {
			// Forwards the three values saved in onCreate; any of them that was missing from this
			// activity's intent is forwarded as null.
			Intent intent = new Intent(this, PubLeaveActivity.class);
			intent.putExtra("teacherId", teacherId);
			intent.putExtra("stuId", stuId);
			intent.putExtra("stuname", stuName);
			startActivity(intent);
		} else {
			r = false;
		}

		return r;
	}

	@Override
	protected void onResume() {
		UserApp.getApp().onActivityResumed(this);
		super.onResume();
		// Adding the update counter means a change in the per-user data also forces a reload; for
		// example, a change from "UID=a&DTID=3" to "UID=a&DTID=4" refreshes the list for the same
		// user.
		String curUid = "UID=" + UserApp.getApp().getUserIdentity() + "&DTID="
				+ UserApp.getApp().getDataUpdateCounter("WXBBS_" + UserApp.getApp().getUserId());
		if (!lastUid.equals(curUid)) {
			lastUid = curUid;
			listFragment = (CtPgListFragment) getFragmentById(R.ViewIds.pg_list_fragment);
			WeakReference<CtPgListFragment> reflist = new WeakReference<CtPgListFragment>(
					listFragment);
			// Registered under "LEAVE" in the same static cache used by the achievement screen,
			// held through a weak reference.
			JxtBaseLibLoader.xlistCache.put("LEAVE", reflist);
			listFragment.setExtraParams("type=1");
			listFragment.refreshData(true);
			listFragment.urlExecEvent = urlListener;
		}
	}

	@Override
	protected void onPause() {
		UserApp.getApp().onActivityPaused(this);
		super.onPause();
	}
}

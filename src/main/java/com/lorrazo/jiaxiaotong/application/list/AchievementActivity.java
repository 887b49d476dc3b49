/*
 * Screen that shows a paged achievement list with a full-height search popup for filtering by
 * name. onCreate clears a per-class preference and connects the tag UI to handleUrl. onResume
 * loads the list fragment when the user changes, registers it in a shared weak-reference cache and
 * routes its URLs to the same listener. Both the show_search and do_switch URLs open the popup,
 * and confirming a search stores the text in the intent and refreshes the list.
 */
package com.lorrazo.jiaxiaotong.application.list;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorrazo.ba.core.UserApp;
import com.lorrazo.ba.ctact.CtActEnvHelper;
import com.lorrazo.ba.lib_loader.JxtBaseLibLoader;
import com.lorrazo.fragment.CtFragmentActivity;
import com.lorrazo.fragment.pglist.CtPgListFragment;
import com.lorrazo.jiaxiaotong.R;
import com.lorrazo.jiaxiaotong.application.ApplicationActivity;

import java.lang.ref.WeakReference;

public class AchievementActivity extends CtFragmentActivity {
	PopupWindow popupWindow;
	InputMethodManager inputMethodManager;
	EditText searchEditText;
	Handler handler;
	TextView titleView;
	TextView moreView;
	CtPgListFragment listFragment;
	private String lastUid = "";
	/**
	 * The same listener instance serves the tag UI and the list fragment, so URLs from both end up
	 * in handleUrl.
	 */
	CtActEnvHelper.OnCtViewUrlExecEvent urlListener = new AchievementUrlHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.LayoutIds.activity_achievement);
		// The key is the classId extra followed by "ach"; if the extra is missing, string
		// concatenation makes the key "nullach".
		ApplicationActivity.removePrefValue(this, getIntent().getStringExtra("classId") + "ach");
		handler = new Handler();
		titleView = (TextView) findViewById(R.ViewIds.tv_title);
		moreView = (TextView) findViewById(R.ViewIds.tv_right);
		CtActEnvHelper.createCtTagUI(this, null, urlListener);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {

	}

	public final boolean handleUrl(String url) {
		boolean r = true;
		if (url.startsWith("act://book_")) {
		} else if (url.startsWith("cmd://show_search/")) {
			showSearchPopup();
		} else if (url.startsWith("cmd://do_switch")) {
			showSearchPopup();
		} else {
			r = false;
		}
		return r;
	}

	private int getStatusBarHeight() {
		Rect frame = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		return frame.top;
	}

	/**
	 * Builds the panel and popup once and then reuses them; each call refocuses the field, shows
	 * the popup under the status bar and schedules the keyboard.
	 */
	private void showSearchPopup() {
		if (popupWindow == null) {
			View searchPanel = getLayoutInflater().inflate(R.LayoutIds.search_popup, null);
			searchEditText = (EditText) searchPanel
					.findViewById(R.ViewIds.et_search);
			TextView cancelBtnView = (TextView) searchPanel
					.findViewById(R.ViewIds.tv_search_cancel);
			TextView searchBtnView = (TextView) searchPanel
					.findViewById(R.ViewIds.tv_search_confirm);
			cancelBtnView.setOnClickListener(new AchievementCloseListener(this));
			searchBtnView.setOnClickListener(new AchievementSearchClickListener(this));
			DisplayMetrics metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);
			// For example, a 1920-pixel display with a 75-pixel status bar gives a 1845-pixel
			// popup.
			int popupHeight = metrics.heightPixels - getStatusBarHeight();
			popupWindow = new PopupWindow(searchPanel, LayoutParams.MATCH_PARENT,
					popupHeight, true);
			popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			popupWindow.setOutsideTouchable(true);
			popupWindow.setFocusable(true);
			searchEditText.setOnEditorActionListener(new AchievementEditorActionListener(this));
		}
		searchEditText.setFocusable(true);
		searchEditText.setFocusableInTouchMode(true);
		searchEditText.requestFocus();
		popupWindow.showAtLocation(getWindow().getDecorView(),
				Gravity.NO_GRAVITY, 0, getStatusBarHeight());
		// Delayed by 100 ms so the popup is on screen before the keyboard is requested.
		handler.postDelayed(new AchievementShowKeyboardRunnable(this), 100);
	}

	// Closes the search panel and reloads the list filtered by the entered name
	void doSearch() {
		popupWindow.dismiss();
		// The search text travels to the list as the intent extra "testname"; listFragment is
		// assigned in onResume, so this relies on the activity having been resumed.
		getIntent().putExtra("testname", searchEditText.getText().toString());
		listFragment.refreshData(true);
	}

	@Override
	protected void onResume() {
		UserApp.getApp().onActivityResumed(this);
		super.onResume();
		String curUid = "UID=" + UserApp.getApp().getUserIdentity();
		// Reloads only when the user identity differs from the last load; the empty initial value
		// forces a load on the first resume.
		if (!lastUid.equals(curUid)) {
			lastUid = curUid;
			listFragment = (CtPgListFragment) getFragmentById(R.ViewIds.pg_list_fragment);
			WeakReference<CtPgListFragment> reflist = new WeakReference<CtPgListFragment>(
					listFragment);
			// Registered under "ACH" as a weak reference, so other code can reach the fragment
			// through the static cache without keeping it alive.
			JxtBaseLibLoader.xlistCache.put("ACH", reflist);
			listFragment.setExtraParams("type=1");
			listFragment.refreshData(true);
			// Set after refreshData is called, and again on every identity change, so row URLs
			// from the fragment go through this activity's handleUrl.
			listFragment.urlExecEvent = urlListener;
		}
	}

	@Override
	protected void onPause() {
		UserApp.getApp().onActivityPaused(this);
		super.onPause();
	}
}

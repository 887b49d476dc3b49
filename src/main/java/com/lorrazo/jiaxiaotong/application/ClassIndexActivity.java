/*
 * Screen that shows a paged class list and a full-height search popup driven by tag-UI URLs.
 * onCreate builds the views and sends tag URLs through ClassIndexUrlListener to handleUrl.
 * handleUrl builds the popup on first use and reuses it afterwards. onResume reloads the list
 * fragment only when the user identity changes. The helper listeners and runnables in this package
 * reach back into the package-private fields popupWindow, searchEditText and inputMethodManager.
 */
package com.lorrazo.jiaxiaotong.application;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorrazo.ba.core.UserApp;
import com.lorrazo.ba.ctact.CtActEnvHelper;
import com.lorrazo.fragment.CtFragmentActivity;
import com.lorrazo.fragment.pglist.CtPgListFragment;
import com.lorrazo.jiaxiaotong.R;

@SuppressLint("NewApi")
public class ClassIndexActivity extends CtFragmentActivity {
	/**
	 * Looked up again on each identity change in onResume; it stays null until the first resume.
	 */
	protected CtPgListFragment listFragment;
	/**
	 * Created lazily by the show_search branch of handleUrl and kept for reuse; the dismiss
	 * listener expects it to be non-null.
	 */
	PopupWindow popupWindow;
	/**
	 * Filled in by ClassIndexSoftInputRunnable, not here.
	 */
	InputMethodManager inputMethodManager;
	EditText searchEditText;
	Handler handler;
	TextView titleView;
	TextView moreView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window feature has to be requested before super.onCreate and setContentView, or
		// Android rejects it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.LayoutIds.activity_class_index);

		handler = new Handler();

		titleView = (TextView) findViewById(R.ViewIds.tv_title);
		moreView = (TextView) findViewById(R.ViewIds.tv_more);

		CtActEnvHelper.createCtTagUI(this, null, new ClassIndexUrlListener(this));
	}

	/**
	 * Does not call super, so nothing from views or fragments is written to the bundle.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {

	}

	/**
	 * Returns true when the URL matches a known prefix, even when that branch does nothing, and
	 * false otherwise so the caller can fall back.
	 */
	public final boolean handleUrl(String url) {
		boolean r = true;

		if (url.startsWith("act://book_")) {

		} else if (url.startsWith("cmd://show_search/")) {
			// The panel, its listeners and the popup are built only once, and later calls just
			// show the same popup again.
			if (popupWindow == null) {
				View searchPanel = getLayoutInflater().inflate(R.LayoutIds.search_popup, null);
				searchEditText = (EditText) searchPanel.findViewById(R.ViewIds.et_search);
				TextView cancelBtnView = (TextView) searchPanel.findViewById(R.ViewIds.tv_search_cancel);
				TextView searchBtnView = (TextView) searchPanel.findViewById(R.ViewIds.tv_search_confirm);

				cancelBtnView.setOnClickListener(new ClassIndexDismissClickListener(this));
				searchBtnView.setOnClickListener(new ClassIndexSearchClickListener(this));

				DisplayMetrics metrics = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(metrics);
				// Sizes the popup to fill the screen below the status bar; for example, a
				// 1920-pixel display with a 75-pixel status bar gives 1845.
				int popupHeight = metrics.heightPixels - getStatusBarHeight();

				popupWindow = new PopupWindow(searchPanel, LayoutParams.MATCH_PARENT, popupHeight, true);
				popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				popupWindow.setOutsideTouchable(true);
				popupWindow.setFocusable(true);
				searchEditText.setOnEditorActionListener(new ClassIndexEditorActionListener(this));
			}

			searchEditText.setFocusable(true);
			searchEditText.setFocusableInTouchMode(true);
			searchEditText.requestFocus();
			// Placed at y equal to the status-bar height so it sits right under the bar.
			popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, getStatusBarHeight());
			// The keyboard is toggled 100 ms later so the popup and focus request have time to
			// take effect first.
			handler.postDelayed(new ClassIndexSoftInputRunnable(this), 100);
		} else if (url.startsWith("cmd://show_more/")) {
			UserApp.showAppToast("more");
		} else {
			r = false;
		}

		return r;
	}

	/**
	 * Holds the identity seen at the last reload; starting empty means the first onResume always
	 * loads.
	 */
	private String lastUid = "";

	@Override
	protected void onResume() {
		UserApp.getApp().onActivityResumed(this);
		super.onResume();

		String curUid = "UID=" + UserApp.getApp().getUserIdentity();
		// Skips the reload when returning to the screen as the same user, which keeps the current
		// list and its scroll position.
		if (!lastUid.equals(curUid)) {
			lastUid = curUid;
			listFragment = (CtPgListFragment) getFragmentById(R.ViewIds.class_list_fragment);
			listFragment.setExtraParams("type=1");
			listFragment.refreshData(false);
		}
	}

	@Override
	protected void onPause() {
		UserApp.getApp().onActivityPaused(this);
		super.onPause();
	}

	/**
	 * Uses the top of the window's visible display frame, which is 0 if it is called before the
	 * window has been laid out.
	 */
	private int getStatusBarHeight() {
		Rect frame = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		return frame.top;
	}
}

package com.lorrazo.jiaxiaotong.contacts;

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
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorrazo.ba.core.UserApp;
import com.lorrazo.ba.ctact.CtActEnvHelper;
import com.lorrazo.fragment.CtFragmentActivity;
import com.lorrazo.fragment.pglist.CtPgListFragment;
import com.lorrazo.jiaxiaotong.R;

@SuppressLint("NewApi")
public class MyContactsActivity extends CtFragmentActivity {
	/**
	 * This is looked up in onResume on each identity change, not in onCreate.
	 */
	protected CtPgListFragment listFragment;
	PopupWindow searchPopup;
	EditText searchEdit;
	InputMethodManager inputMethodManager;
	private Handler handler;
	private TextView titleView, subtitleView;
	/**
	 * Starts empty, which never equals a "UID=..." string, so the first onResume always loads the
	 * list.
	 */
	private String lastUid = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window feature is requested before any content view is set, as Android requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_mycontacts);

		// The Handler is created in onCreate on the UI thread, so the delayed keyboard runnable
		// also runs there.
		handler = new Handler();
		titleView = (TextView) findViewById(R.id.tv_title);
		subtitleView = (TextView) findViewById(R.id.tv_subtitle);
		CtActEnvHelper.createCtTagUI(this, null, new MyContactsUrlExecListener(
				this));
		ImageView group_search_icon = (ImageView) findViewById(R.id.group_search_icon);
		if (group_search_icon != null) {
			group_search_icon
					.setOnClickListener(new MyContactsSearchClickListener(this));
		}
	}

	@Override
	protected void onSaveInstanceState(final Bundle outState) {
	}

	public final boolean handleUrl(String url) {
		boolean ret = false;
		if (url.startsWith("act://book_")) {
			ret = true;
		} else if (url.startsWith("cmd://show_search/")) {
			// The popup and its views are built once. Later calls only refocus the edit box and
			// show the popup again.
			if (searchPopup == null) {
				View layout = getLayoutInflater().inflate(
						R.layout.popup_search, null);
				searchEdit = (EditText) layout
						.findViewById(R.id.et_search);
				TextView dismissBtn = (TextView) layout
						.findViewById(R.id.btn_search_dismiss);
				TextView queryBtn = (TextView) layout
						.findViewById(R.id.btn_search_query);

				dismissBtn
						.setOnClickListener(new MyContactsDismissClickListener(
								this));

				queryBtn.setOnClickListener(new MyContactsQueryClickListener(
						this));
				DisplayMetrics dm = new DisplayMetrics();
				this.getWindowManager().getDefaultDisplay().getMetrics(dm);
				// The popup height fills the screen below the visible top. A 1920 px display with
				// a top of 72 px gives 1848 px.
				int popupH = dm.heightPixels - getVisibleTop();
				searchPopup = new PopupWindow(layout,
						LayoutParams.MATCH_PARENT, popupH, true);
				// A background drawable is set so that touches outside the popup can dismiss it.
				searchPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				searchPopup.setOutsideTouchable(true);
				searchPopup.setFocusable(true);
				searchEdit
						.setOnEditorActionListener(new MyContactsEditorActionListener(
								this));
			}
			searchEdit.setFocusable(true);
			searchEdit.setFocusableInTouchMode(true);
			searchEdit.requestFocus();
			searchPopup
					.showAtLocation(this.getWindow().getDecorView(), Gravity.NO_GRAVITY, 0,
							getVisibleTop());
			// The keyboard runnable is posted 100 ms later, after the popup is showing and the
			// edit box has focus.
			handler.postDelayed(
					new MyContactsShowKeyboardRunnable(this),
					100);
			ret = true;
		} else if (url.startsWith("cmd://show_more/")) {
			UserApp.showAppToast("more");
			ret = true;
		}

		return ret;
	}

	static void showSearchToast() {
		UserApp.showAppToast("search");
	}

	@Override
	protected void onResume() {
		UserApp.getApp().onActivityResumed(this);
		super.onResume();
		// Because of the "UID=" prefix, even an empty identity differs from the initial empty
		// lastUid.
		String uid = "UID=" + UserApp.getApp().getUserIdentity();
		if (!lastUid.equals(uid)) {
			lastUid = uid;
			listFragment = (CtPgListFragment) (getFragmentById(R.id.contacts_list_fragment));
			// The extra parameters are set before refreshData(false), so the reload uses them.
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
	 * Returns the top edge of the window's visible display frame, which is used both for the popup
	 * height and its y position.
	 */
	private int getVisibleTop() {
		Rect rect = new Rect();
		this.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
		return rect.top;
	}
}

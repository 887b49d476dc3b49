/*
 * Shows a screen with a paged list fragment whose tagged views send URL commands to handleUrl
 * through ClassIndexUrlListener. A "show_search" command builds a full-height search popup the
 * first time, shows it below the status bar and, 100 ms later, ShowSoftInputTask toggles the
 * keyboard for its text field. The popup's buttons and the field's editor action go to the other
 * listener classes in this package, which read searchPopup and searchEditText from this activity.
 * onResume reloads the list only when the logged-in user identity differs from the last one seen.
 */
package com.lorrazo.jxt_zyvt.classbbs;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorrazo.ba.core.UserApp;
import com.lorrazo.ba.ctact.CtActEnvHelper;
import com.lorrazo.fragment.CtFragmentActivity;
import com.lorrazo.fragment.pglist.CtPgListFragment;
import com.lorrazo.jxt_zyvt.R;

@SuppressLint("NewApi")
public class ClassIndexActivity extends CtFragmentActivity {
    protected CtPgListFragment listFragment;
    PopupWindow searchPopup;
    InputMethodManager inputMethodManager;
    EditText searchEditText;
    Handler handler;
    TextView searchView, moreView;
    /**
     * Starts empty, so it never equals a "UID=..." key and the first onResume always loads the
     * list.
     */
    private String lastUserKey = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before the content view is set, because Android throws if a window feature is
        // requested after that.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.act_myclasses);
        handler = new Handler();
        searchView = (TextView) findViewById(R.id.tv_search);
        moreView = (TextView) findViewById(R.id.tv_more);
        CtActEnvHelper.createCtTagUI(this, null, new ClassIndexUrlListener(this));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Instance state is intentionally not saved.
    }

    public final boolean handleUrl(String url) {
        if (url.startsWith("act://book_")) {
            return true;
        } else if (url.startsWith("cmd://show_search/")) {
            // Built once and reused, so searchEditText and the listeners are set up on the first
            // search only; the task posted below relies on that field being non-null.
            if (searchPopup == null) {
                View v = this.getLayoutInflater().inflate(R.layout.pop_search, null);
                searchEditText = (EditText) v.findViewById(R.id.et_search);
                TextView tvCancel = (TextView) v.findViewById(R.id.tv_cancel);
                TextView tvConfirm = (TextView) v.findViewById(R.id.tv_confirm);
                tvCancel.setOnClickListener(new SearchCancelClickListener(this));
                tvConfirm.setOnClickListener(new SearchConfirmClickListener(this));
                DisplayMetrics metric = new DisplayMetrics();
                this.getWindowManager().getDefaultDisplay().getMetrics(metric);
                // Example: a 1920 px screen with a 75 px status bar gives a 1845 px popup, shown
                // at y=75 so it covers everything below the bar.
                int popHeight = metric.heightPixels - getStatusBarHeight();
                searchPopup = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT, popHeight, true);
                searchPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                searchPopup.setOutsideTouchable(true);
                searchPopup.setFocusable(true);
                searchEditText.setOnEditorActionListener(new SearchEditorActionListener(this));
            }
            searchEditText.setFocusable(true);
            searchEditText.setFocusableInTouchMode(true);
            searchEditText.requestFocus();
            searchPopup.showAtLocation(getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, getStatusBarHeight());
            // Delayed so the keyboard toggle runs after the popup has been shown and the field has
            // requested focus.
            handler.postDelayed(new ShowSoftInputTask(this), 100);
            return true;
        } else if (url.startsWith("cmd://show_more/")) {
            UserApp.showAppToast("more");
            return true;
        }
        return false;
    }

    @Override
    protected void onResume() {
        UserApp.getApp().onActivityResumed(this);
        super.onResume();
        // If another account logs in while this screen is paused, the key changes (for example
        // from UID=7 to UID=9) and the list is fetched again with type=1.
        String userKey ="UID="+ UserApp.getApp().getUserIdentity();
        if (!lastUserKey.equals(userKey)){
            lastUserKey = userKey;
            listFragment = (CtPgListFragment)getFragmentById(R.id.frg_wxlist_contacts);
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
     * Takes the top edge of the window's visible frame as the height the status bar occupies.
     */
    private int getStatusBarHeight() {
        Rect rect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        return rect.top;
    }
}

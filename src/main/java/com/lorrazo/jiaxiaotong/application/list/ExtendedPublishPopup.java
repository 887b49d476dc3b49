/*
 * Drop-down menu popup offering publish, members, extended publish and search entries, with a
 * full-screen search popup behind the search entry. The constructor inflates the menu, routes all
 * four entries to one PublishMenuClickListener and hides a pair of entries according to mode.
 * Choosing search leads to showSearch, which builds the search popup once, shows it below the
 * status bar and posts a delayed keyboard toggle through handler. The search listeners then read
 * searchEdit and dismiss searchPopup. handler must be set before showSearch runs.
 */
package com.lorrazo.jiaxiaotong.application.list;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorrazo.jiaxiaotong.res.LayoutIds;
import com.lorrazo.jiaxiaotong.res.ViewIds;

import java.util.ArrayList;

public final class ExtendedPublishPopup extends PopupWindow {

    protected final int offset;
    private final int[] location;
    InputMethodManager inputManager;
    EditText searchEdit;
    ArrayList<PopupMenuItem> items;
    View.OnClickListener clickListener;
    PopupWindow searchPopup;
    Handler handler;
    Activity activity;
    private Rect anchorRect;
    private View searchView;
    private View extendedPublishView;
    private View membersView;
    private View publishView;
    private PopupActionListener listener;
    private boolean hasItems;
    private Context context;
    /**
     * Static, so every instance shares the mode of the popup constructed most recently.
     */
    static int mode;

    public ExtendedPublishPopup(Context context, int width, int mode) {
        this.offset = 10;
        this.anchorRect = new Rect();
        this.location = new int[2];
        this.items = new ArrayList<PopupMenuItem>();
        this.clickListener = new PublishMenuClickListener(this);

        this.context = context;
        this.activity = (Activity) context;
        ExtendedPublishPopup.mode = mode;

        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        setWidth(width);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // Gives the window a background so that outside touches can dismiss it; an empty
        // BitmapDrawable draws nothing.
        setBackgroundDrawable(new BitmapDrawable());

        View contentView = LayoutInflater.from(this.context).inflate(LayoutIds.publishMenuPopup, null);

        setContentView(contentView);

        this.publishView = contentView.findViewById(ViewIds.menuPublish);
        this.membersView = contentView.findViewById(ViewIds.menuMembers);
        this.extendedPublishView = contentView.findViewById(ViewIds.menuExtendedPublish);
        this.searchView = contentView.findViewById(ViewIds.menuSearch);

        publishView.setOnClickListener(clickListener);
        membersView.setOnClickListener(clickListener);
        searchView.setOnClickListener(clickListener);
        extendedPublishView.setOnClickListener(clickListener);

        // Mode 1 keeps publish and members, mode 2 keeps extended publish and search, and any
        // other value shows all four entries.
        if (mode == 1) {
            extendedPublishView.setVisibility(View.GONE);
            searchView.setVisibility(View.GONE);
        } else if (mode == 2) {
            publishView.setVisibility(View.GONE);
            membersView.setVisibility(View.GONE);
        }
    }

    public final void showAtAnchor(View v) {
        v.getLocationOnScreen(this.location);
        this.anchorRect.set(this.location[0], this.location[1], this.location[0] + v.getWidth(), this.location[1] + v.getHeight());

        // x is the anchor's left edge minus the popup width plus 38dp, and y is the anchor's top
        // plus 30dp; an anchor at (600, 100) with popup width 300 at density 2 gives (376, 160).
        showAtLocation(v, Gravity.NO_GRAVITY, this.location[0] - getWidth() + dpToPx(activity, 38), this.location[1] + dpToPx(activity, 30));
    }

    public final void addItem(final PopupMenuItem item) {
        items.add(item);
        this.hasItems = true;
    }

    public final void setListener(final PopupActionListener listener) {
        this.listener = listener;
    }

    /**
     * Adds 0.5 before truncating to round to the nearest pixel: 30dp at density 0.75 is 22.5 +
     * 0.5, which gives 23 px.
     */
    private static int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (scale * dp + 0.5);
    }

    public final void showSearch() {
        // The search popup and its listeners are created on the first call only and reused after
        // that.
        if (searchPopup == null) {
            View v = activity.getLayoutInflater().inflate(LayoutIds.searchPopup, null);
            searchEdit = (EditText) v.findViewById(ViewIds.searchEdit);
            TextView cancelView = (TextView) v.findViewById(ViewIds.searchCancel);
            TextView confirmView = (TextView) v.findViewById(ViewIds.searchConfirm);

            cancelView.setOnClickListener(new SearchCancelClickListener(this));
            confirmView.setOnClickListener(new SearchConfirmClickListener(this));

            DisplayMetrics metric = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(metric);

            // The height is the screen height minus the status bar, so with the y offset used
            // below the popup fills the screen under the bar.
            searchPopup = new PopupWindow(v, WindowManager.LayoutParams.MATCH_PARENT, metric.heightPixels - getStatusBarHeight(), true);
            searchPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            searchPopup.setOutsideTouchable(true);
            searchPopup.setFocusable(true);

            searchEdit.setOnEditorActionListener(new SearchEditorActionListener(this));
        }

        // Focus is requested each time the popup is shown, so the search field holds focus when
        // the delayed keyboard toggle runs.
        searchEdit.setFocusable(true);
        searchEdit.setFocusableInTouchMode(true);
        searchEdit.requestFocus();
        searchPopup.showAtLocation(activity.getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, getStatusBarHeight());

        // Needs handler to be non-null, and PublishMenuClickListener sets it just before calling;
        // the keyboard toggle runs 100 ms after the popup is shown.
        handler.postDelayed(new SearchShowKeyboardRunnable(this), 100);
    }

    /**
     * Takes the status bar height to be the top edge of the window's visible display frame.
     */
    private int getStatusBarHeight() {
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);

        return frame.top;
    }

    public interface PopupActionListener {
    }
}

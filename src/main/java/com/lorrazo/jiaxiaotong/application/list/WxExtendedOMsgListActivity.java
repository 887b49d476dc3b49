/*
 * Shows the extended message list. Its header action is either a search box or a publish menu,
 * chosen by the city's BBS_PUBLISH_ENABLED value. onCreate reads that flag and swaps in a search
 * icon when it is "0". handleCmdUrl then opens the search popup or the two-item action menu, and
 * it also handles the refresh and read-more commands. The list fragment sits in a static field
 * that the search listeners refresh after they write the "condition" extra. onResume refreshes it
 * on every return and sets it up again when the user identity changes.
 */
package com.lorrazo.jiaxiaotong.application.list;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorrazo.ba.core.DataUtils;
import com.lorrazo.ba.core.NetUtil;
import com.lorrazo.ba.core.UserApp;
import com.lorrazo.ba.ctact.CtActEnvHelper;
import com.lorrazo.fragment.CtFragmentActivity;
import com.lorrazo.jiaxiaotong.R;
import com.lorrazo.jiaxiaotong.application.ApplicationActivity;
import com.lorrazo.weixun.extendO.msgs.WxExtendOMsgListFragment;

/**
 * 扩展信息列表Activity
 */
public class WxExtendedOMsgListActivity extends CtFragmentActivity implements
		MsgActionPopup.ActionListener, ExtendedPublishPopup.PopupActionListener {

	/**
	 * Static so the search listeners can reach it; onCreate nulls it, so onResume does not refresh
	 * a fragment left by an earlier instance.
	 */
	public static WxExtendOMsgListFragment listFragment;
	InputMethodManager inputMethodManager;
	private String publishEnabledFlag;
	private String uid = "";
	private TextView contentView;
	private ExtendedPublishPopup actionMenu;
	/**
	 * Built lazily on the first search command and reused after that, together with conditionEdit.
	 */
	PopupWindow inputPopup;
	EditText conditionEdit;
	/**
	 * Used to post the delayed keyboard toggle after the search popup opens.
	 */
	private Handler handler;
	View hintView;
	CtActEnvHelper.OnCtViewUrlExecEvent urlExecEvent = new WxExtendedOMsgUrlExecListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wx_extended_o_msg_list);
		listFragment = null;

		String classId = getIntent().getStringExtra("classId");
		ApplicationActivity.removePrefValue(this, classId + "exo");
		handler = new Handler();
		publishEnabledFlag = UserApp.getApp().getCityInfo("BBS_PUBLISH_ENABLED");
		ImageView view = (ImageView) findViewById(R.id.publish_icon);
		// Any value other than "0" keeps the layout's icon and makes handleCmdUrl show the publish
		// menu instead of the search box.
		if (publishEnabledFlag.equals("0"))
			view.setImageResource(R.drawable.icon_search);
		
		/* 创建CT控件 */
		CtActEnvHelper.createCtTagUI(this, null, urlExecEvent);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	public final boolean handleCmdUrl(View sender, final String cmdUrl) {

		if (cmdUrl.startsWith("cmd://refreshPgList/")) {
			if (listFragment != null)
				listFragment.refreshData(true);
			return true;
		} else if (cmdUrl.startsWith("cmd://wxhandle/")) {
			// Converts 120 dp to pixels, rounding to the nearest: at density 2.0 this gives 240.5,
			// truncated to 240.
			int menuItemWidth = (int) (120 * getResources().getDisplayMetrics().density + 0.5);
			actionMenu = new ExtendedPublishPopup(this, menuItemWidth, 2);
			if (publishEnabledFlag.equals("0")) {
				if (inputPopup == null) {
					LayoutInflater mInflater = getLayoutInflater();
					View popView = mInflater.inflate(R.layout.popup_search_input, null);
					conditionEdit = (EditText) popView.findViewById(R.id.search_input);
					TextView cancelButton = (TextView) popView.findViewById(R.id.search_cancel);
					TextView confirmButton = (TextView) popView.findViewById(R.id.search_confirm);
					cancelButton.setOnClickListener(new WxExtendedOMsgDismissListener(this));
					confirmButton.setOnClickListener(new ExtendedMsgSearchClickListener(this));

					// 弹窗高度为屏幕高度减去状态栏高度
					DisplayMetrics dm = new DisplayMetrics();
					getWindowManager().getDefaultDisplay().getMetrics(dm);
					// For example, a 1920-pixel-high screen with a 72-pixel visible-frame top
					// gives a 1848-pixel popup.
					int popViewHeight = dm.heightPixels - getStatusBarHeight();

					// The final true makes the popup focusable, so the edit field inside it can
					// take keyboard input.
					inputPopup = new PopupWindow(popView, LayoutParams.MATCH_PARENT, popViewHeight, true);
					// A background is set together with outside-touchable, so that a touch outside
					// the popup can dismiss it.
					inputPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

					inputPopup.setOutsideTouchable(true);
					inputPopup.setFocusable(true);
					conditionEdit.setOnEditorActionListener(new ExtendedMsgEditorActionListener(this));
				}
				conditionEdit.setFocusable(true);
				conditionEdit.setFocusableInTouchMode(true);
				conditionEdit.requestFocus();

				// Placed at the left edge and shifted down by the same top value used for its
				// height, so it fills the area below that edge.
				inputPopup.showAtLocation(getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, getStatusBarHeight());
				// The keyboard toggle runs 100 ms later, after the popup is shown and the field
				// has requested focus.
				handler.postDelayed(new ExtendedMsgToggleInputRunnable(this), 100);

			} else {
				actionMenu.addItem(new PopupMenuItem(this, "布置作业",R.drawable.icon_assign_homework));
				actionMenu.addItem(new PopupMenuItem(this, "查询作业",R.drawable.icon_query_homework));
				actionMenu.setListener(this);

				actionMenu.setAnimationStyle(R.style.popup_animation);// 设置显示动画 
				actionMenu.showAtAnchor(sender);
			}
			return true;
		} else if (cmdUrl.startsWith("act://book_")) {
			return true;
		} else if (cmdUrl.startsWith("cmd://readmore/")) {// 显示更多点击事件
			// hintView may be unset, so it is hidden only when present.
			if (hintView != null)
				hintView.setVisibility(View.GONE);
			int id = DataUtils.IntParser.toInt(NetUtil.getUrlParam(cmdUrl, "itemid"));
			TextView showMoreView = (TextView) CtActEnvHelper.findViewByTag(sender, "cmd://readmore/?itemid=" + id);
			contentView = (TextView) CtActEnvHelper.findViewByTag(sender, "id=" + id);
			if (showMoreView.getText().equals("显示更多")) {
				showMoreView.setText("收起");
				contentView.setEllipsize(null);
				contentView.setMaxLines(100);
			} else {
				showMoreView.setText("显示更多");
				contentView.setMaxLines(8);
				contentView.setEllipsize(TextUtils.TruncateAt.END);
			}
			return true;
		} else {
			// Any other URL is reported as not handled.
			return false;
		}
	}

	@Override
	protected void onResume() {
		UserApp.getApp().onActivityResumed(this);
		super.onResume();
		// Runs on every return before the identity check; after a user switch the list is
		// refreshed a second time with the newly fetched fragment.
		if (listFragment != null) {
			listFragment.refreshData(true);
		}
		String nuid = "UID=" + UserApp.getApp().getUserIdentity();
		if (!uid.equals(nuid)) {// 用户已经切换时，则重新加载
			uid = nuid;
			listFragment = (WxExtendOMsgListFragment) getFragmentById(R.id.msg_list_fragment);
			listFragment.setExtraParams("type=1");
			listFragment.refreshData(true);
			listFragment.urlExecEvent = urlExecEvent;			
		}
	
	}

	@Override
	protected void onPause() {
		UserApp.getApp().onActivityPaused(this);
		super.onPause();
	}

	/* 可见区域的顶部位置，即状态栏高度 */
	private int getStatusBarHeight() {
		// Both the popup height and its vertical offset come from this value, so the popup covers
		// the visible frame below its top edge.
		Rect frame = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		return frame.top;
	}
	
}

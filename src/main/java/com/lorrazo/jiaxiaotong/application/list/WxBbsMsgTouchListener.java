/*
 * On any touch, hides WxBbsMsgListActivity's list container, its bottom bar when one exists, the
 * soft keyboard and the face layout, storing the InputMethodManager it fetches in the activity's
 * field.
 */
package com.lorrazo.jiaxiaotong.application.list;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class WxBbsMsgTouchListener implements View.OnTouchListener {
	final WxBbsMsgListActivity owner;

	WxBbsMsgTouchListener(WxBbsMsgListActivity owner) {
		this.owner = owner;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {

		owner.listContainer.setVisibility(View.GONE);
		if (owner.bottomBar != null)
			owner.bottomBar.setVisibility(View.GONE);
		owner.inputMethodManager = (InputMethodManager) owner.getSystemService(Context.INPUT_METHOD_SERVICE);
		owner.inputMethodManager.hideSoftInputFromWindow(owner.listContainer.getWindowToken(), 0); // 强制隐藏键盘
		owner.faceLayout.setVisibility(View.GONE); // 隐藏表情
		// Returning false leaves the touch unconsumed, so the view still handles it as usual.
		return false;
	}
}

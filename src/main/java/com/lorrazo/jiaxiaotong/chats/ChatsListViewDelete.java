/*
 * Chat list that turns a left swipe over a row into a floating delete button beside that row.
 * dispatchTouchEvent records the touched row and decides when a move counts as a left swipe. From
 * then on, onInterceptTouchEvent claims the gesture, and onTouchEvent shows the popup and wires
 * its button to ChatsDeleteClickListener. The popup is static, so every instance shares the one
 * built by the last constructor.
 */
package com.lorrazo.jiaxiaotong.chats;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorrazo.common.ui.XListView;
import com.lorrazo.jiaxiaotong.R.LayoutIds;
import com.lorrazo.jiaxiaotong.R.StyleIds;
import com.lorrazo.jiaxiaotong.R.ViewIds;
import com.lorrazo.weixun.chatlist.msgs.ChatListLoader;

import java.util.List;
import java.util.Map;

/********************类说明******************
 * 功能描述：实现手势删除功能   聊天列表ListView
 *
 ********************************************/
public class ChatsListViewDelete extends XListView{
	private int downX;
	private int downY;
	private int moveX;
	private int moveY;
	private int touchSlop;
	/**
	 * Set once a move qualifies as a left swipe, and cleared only on up or cancel in onTouchEvent.
	 */
	private boolean swipeActive;
	private LayoutInflater inflater;
	int position;
	Activity activity;
	private View anchorView;
	private TextView deleteButton;
	static PopupWindow popupWindow;
	private int popupHeight;
	
	public ChatsListViewDelete(Context context, AttributeSet attrs) {
		super(context, attrs);
		activity = (Activity)context;
		inflater = LayoutInflater.from(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		
		View deletePopup = inflater.inflate(LayoutIds.chats_delete_popup, null);
		deleteButton = (TextView)deletePopup.findViewById(ViewIds.delete_button);
		popupWindow = new PopupWindow(deletePopup,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Measuring with unspecified specs (0) gives the popup's natural height, which is used to
		// center it on the row.
		popupWindow.getContentView().measure(0, 0);
		popupHeight = popupWindow.getContentView().getMeasuredHeight();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		int action = event.getAction();
		int x = (int)event.getX ();
		int y = (int)event.getY ();
		switch(action)
		{
		case MotionEvent.ACTION_DOWN:
			downX= x;
			downY= y;
			// Returning false on a down ends this gesture here, so the tap that closes the popup
			// selects nothing.
			if (popupWindow.isShowing()){
				dismissPopup ();
				return false;
			}
			position= pointToPosition (downX, downY);
			// Off the list, pointToPosition gives -1 and getChildAt returns null, which
			// onTouchEvent checks before showing the popup.
			anchorView= getChildAt (position - getFirstVisiblePosition ());
			break;
		case MotionEvent.ACTION_MOVE:
			moveX= x;
			moveY= y;
			// Example with a slop of 16: down at (200,100) and a move to (170,105) give offsets
			// -30 and 5, so the swipe starts. A vertical drift of 16 or more rejects that move.
			int offsetX = moveX- downX;
			int offsetY = moveY- downY;
			//判断是否已经是向左滑动了
			if(moveX< downX
					&& Math.abs (offsetX)> touchSlop
					&& Math.abs (offsetY)< touchSlop){
				swipeActive = true;
			}
			break;
		case MotionEvent.ACTION_UP:
			break;
		}
		return super.dispatchTouchEvent (event);  //把按下事件发放给listView
	}
	
	/** A left swipe is the list's own, also over a row that takes taps (it opens its chat). */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return swipeActive || super.onInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		if (!swipeActive) {
			return super.onTouchEvent (event);
		}
		switch (action) {
		case MotionEvent.ACTION_MOVE: 
			int[] toPosition = new int[2];
			if (anchorView == null ){
				break;
			}
			anchorView.getLocationOnScreen (toPosition);
			popupWindow.setAnimationStyle (StyleIds.popup_anim);
			popupWindow.update ();
			// This runs on every move of the swipe, so the listener is rebuilt each time with the
			// current chatListItems.
			final List<Map<String, Object>> msgItems = ChatListLoader.chatListItems;
			// The popup sits just right of the row's right edge, centered vertically: a row at
			// y=300 that is 120 high, with a 60-high popup, gives y=300+60-30=330.
			popupWindow.showAtLocation (anchorView,
					Gravity.LEFT | Gravity.TOP,
					toPosition [0]+ anchorView.getWidth(),
					toPosition [1]+ anchorView.getHeight ()/2-popupHeight/2);
			deleteButton.setOnClickListener (new ChatsDeleteClickListener(this,msgItems));
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			swipeActive = false;
			break;
		default:
			break;
		}
		return true;
	}
	
	public static void dismissPopup() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}
	
}

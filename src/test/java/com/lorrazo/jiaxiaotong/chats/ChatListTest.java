/*
 * Covers MyChatsActivity: the chat list and its new-message entries, opening chats and messages,
 * swipe-to-delete through the static popup in ChatsListViewDelete, receiver cleanup on destroy,
 * and the search popup's buttons. Tests sign in and build the screen visible, so the list lays out
 * real rows that touch events can hit, then wait for the adapter to fill. Effects are checked on
 * the server's rows, such as newMsgs for read state and chatHidden for deletions.
 */
package com.lorrazo.jiaxiaotong.chats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrazo.ba.core.NetUtil;
import com.lorrazo.host.AppTest;
import com.lorrazo.jiaxiaotong.application.list.LeaveActivity;
import com.lorrazo.jiaxiaotong.chats.msgs.WxChatMsgListActivity;
import com.lorrazo.jxt_zyvt.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ChatListTest extends AppTest {
	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** Where the list shows the chat of the given ID (-1: nowhere). */
	private static int position(ListView lv, String chatId) {
		// Items that are not Maps are skipped; a chat row is matched on its "ID" entry, and -1 is
		// returned when no row matches.
		for (int i = 0; i < lv.getAdapter().getCount(); i++)
			if (lv.getAdapter().getItem(i) instanceof java.util.Map && chatId.equals(((java.util.Map<?, ?>) lv.getAdapter().getItem(i)).get("ID")))
				return i;
		return -1;
	}

	/** A finger swiped left over the list's row at the given position. */
	private static void swipeLeft(ListView lv, int position) {
		// the row before it goes to the top, since out of touch mode the footer can't be selected
		lv.setSelection(position - 1);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// Child views are indexed from the first visible row, so the adapter position has to be
		// shifted to find the view.
		View row = lv.getChildAt(position - lv.getFirstVisiblePosition());
		float y = row.getTop() + row.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		// One press at x 300 and two moves 10 ms apart to x 200 and then x 100 make a 200-pixel
		// leftward swipe at the row's vertical middle.
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, y, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 200, y, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, y, 0));
	}

	@Test
	public void chatListShowsChatsAndNewMessagesATapOpensThemAndASwipeDeletesAChat() {
		assertNull(signIn("teacher1", "t123456"));
		MyChatsActivity screen = Robolectric.buildActivity(MyChatsActivity.class).setup().visible().get();
		ListView lv = screen.findViewById(R.id.listview_content_lv);
		// Waiting for the second new-message entry as well ensures both chats and messages have
		// loaded before anything is read.
		waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 2
				&& screen.findViewById(R.id.msg_item2).getVisibility() == View.VISIBLE);
		int count = lv.getAdapter().getCount();

		// the chats, the latest first, with their last message and its time
		int chat304 = position(lv, "304"), chat301 = position(lv, "301");
		// A positive position means the chat is not the first adapter item; chat 304 coming before
		// 301 shows that newer chats are listed first.
		assertTrue(chat304 > 0 && chat304 < chat301);
		View first = lv.getAdapter().getView(chat304, null, lv);
		assertEquals("王老师，孩子今天有点发烧。", text(first, R.id.wxmsg_text));
		assertEquals("2024年9月", text(first, R.id.msg_item_time));

		// two of the three new-message entries; a tap marks the first read and opens it by its type
		assertEquals("刘强提交了请假申请", text(screen.getWindow().getDecorView(), R.id.my_msg_tv1));
		assertEquals("学校发布了新的通知", text(screen.getWindow().getDecorView(), R.id.my_msg_tv2));
		click(screen.findViewById(R.id.my_msg_tv1));
		Intent opened = shadowOf(screen).getNextStartedActivity();
		assertEquals(LeaveActivity.class.getName(), opened.getComponent().getClassName());
		// Only the tapped message is marked read on the server (STATE "1"); the other one stays at
		// "0".
		waitFor(() -> "1".equals(server.find("newMsgs", "ID", "1").optString("STATE")));
		assertEquals("0", server.find("newMsgs", "ID", "2").optString("STATE"));
		// the school's notice opens its page, as the server serves it to the school's users
		click(screen.findViewById(R.id.my_msg_tv2));
		// The page is fetched from the intent's url through NetUtil as the signed-in app, so the
		// content checked is what that user is served.
		String page = (String) NetUtil.request(shadowOf(screen).getNextStartedActivity().getStringExtra("url"), null, null, app, false);
		assertTrue(page, page.contains("10月1日至7日放假"));

		// a tap on a chat opens its room
		click(first);
		opened = shadowOf(screen).getNextStartedActivity();
		assertEquals(WxChatMsgListActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("304", opened.getStringExtra("chatId"));
		assertEquals("王丽、刘强", opened.getStringExtra("title"));

		// swiping the second chat left shows its delete button; confirming deletes it on the server and from the list
		swipeLeft(lv, chat301);
		assertTrue(ChatsListViewDelete.popupWindow.isShowing());
		click(ChatsListViewDelete.popupWindow.getContentView().findViewById(R.id.delete_item_btn));
		// Deleting stores a chatHidden row for this user instead of removing the chat; the wait
		// also covers the list losing one row.
		waitFor(() -> !server.rows("chatHidden", "USERID", "1001").isEmpty() && lv.getAdapter().getCount() == count - 1);
		assertEquals("301", server.rows("chatHidden", "USERID", "1001").get(0).optString("CHATID"));
		assertFalse(ChatsListViewDelete.popupWindow.isShowing());
		assertEquals(-1, position(lv, "301"));
	}

	@Test
	public void deleteAfterASwipeOverTheListsFooterDeletesNoChat() {
		assertNull(signIn("teacher1", "t123456"));
		MyChatsActivity screen = Robolectric.buildActivity(MyChatsActivity.class).setup().visible().get();
		ListView lv = screen.findViewById(R.id.listview_content_lv);
		waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 2);
		int count = lv.getAdapter().getCount();
		// The last adapter position is the footer, so this swipe targets no chat.
		swipeLeft(lv, count - 1);
		assertTrue(ChatsListViewDelete.popupWindow.isShowing());
		click(ChatsListViewDelete.popupWindow.getContentView().findViewById(R.id.delete_item_btn));
		// Delete after a footer swipe records nothing on the server and leaves the row count
		// unchanged.
		assertTrue(server.rows("chatHidden", "USERID", "1001").isEmpty());
		assertEquals(count, lv.getAdapter().getCount());
	}

	@Test
	public void aClosedChatListNoLongerListensForRefreshes() {
		assertNull(signIn("parent1", "p123456"));
		Robolectric.buildActivity(MyChatsActivity.class).setup().pause().stop().destroy();
		// After destroy, no receiver for "refreshMyChatsActivity" remains registered on the app.
		assertTrue(shadowOf(app).getReceiversForIntent(new Intent("refreshMyChatsActivity")).isEmpty());
	}

	@Test
	public void searchPopupsSearchButtonKeepsItOpenAndCancelClosesIt() {
		assertNull(signIn("parent1", "p123456"));
		MyChatsActivity screen = Robolectric.buildActivity(MyChatsActivity.class).setup().visible().get();
		click(screen.findViewById(R.id.tv_search));
		assertTrue(screen.searchPopup.isShowing());
		View popup = screen.searchPopup.getContentView();
		// Confirm runs the search but leaves the popup open; only cancel closes it.
		click(popup.findViewById(R.id.tv_confirm));
		assertTrue(screen.searchPopup.isShowing());
		click(popup.findViewById(R.id.tv_cancel));
		assertFalse(screen.searchPopup.isShowing());
	}
}

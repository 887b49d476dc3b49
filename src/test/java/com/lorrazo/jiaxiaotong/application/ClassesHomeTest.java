/*
 * Drives the classes page (ApplicationActivity) through Robolectric for a teacher, a parent, a
 * teacher whose classes are hidden and a student, against the inherited server fixture. Each test
 * signs in, builds the page either directly or as the classes tab of MainActivity, and then waits
 * through loaded or failed, because the class list arrives asynchronously. After that it taps
 * entries and the class selector and reads the intents they start. Tests that edit server rows
 * restore them in a finally block once the first fetch is done, so the edit shapes only that load
 * and later tests still see the stock fixture.
 */
package com.lorrazo.jiaxiaotong.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrazo.host.AppTest;
import com.lorrazo.jiaxiaotong.application.list.LeaveActivity;
import com.lorrazo.jiaxiaotong.application.list.WxBbsMsgListActivity;
import com.lorrazo.jiaxiaotong.application.list.WxOtherNoticeMsgListActivity;
import com.lorrazo.jiaxiaotong.chats.msgs.WxChatMsgListActivity;
import com.lorrazo.jxt_zyvt.R;
import com.lorrazo.jxt_zyvt.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class ClassesHomeTest extends AppTest {
	/** The classes page once its class list is back. */
	private static ApplicationActivity loaded(ApplicationActivity home) {
		// classInfoList stays empty until the class fetch returns, so a non-empty list means the
		// selector, the label and the entries have been filled from it.
		waitFor(() -> !home.classInfoList.isEmpty());
		return home;
	}

	private static String label(ApplicationActivity home) {
		// tv_switch_children shows the currently chosen class or child, or, when the fetch found
		// no class, the user's name (see the third test).
		return ((TextView) home.findViewById(R.id.tv_switch_children)).getText().toString();
	}

	/** Taps an entry; returns the screen it opens (null when none). */
	private static Intent tap(ApplicationActivity home, int row) {
		// getNextStartedActivity consumes the intent it returns, so each tap has to be read right
		// away; a tap that only shows a toast yields null.
		click(home.findViewById(row));
		return shadowOf(home).getNextStartedActivity();
	}

	/** Chooses a class or child from the selector's list. */
	private static void choose(ApplicationActivity home, int position) {
		// A title-bar tap must open classPopup before its list can be used; position indexes that
		// list, so 2 is the last of the teacher's three classes.
		click(home.findViewById(R.id.title_bar));
		assertTrue(home.classPopup.isShowing());
		ListView list = (ListView) home.classPopup.getContentView().findViewById(R.id.listview);
		list.performItemClick(null, position, position);
	}

	/** A new-item mark in the app's badge store. */
	private void badge(String key) {
		// Badges live in a per-user preferences file named from a fixed prefix plus the user id;
		// the value "1" marks an entry as new.
		app.getSharedPreferences("netted_jupsh" + app.getUserId(), Context.MODE_PRIVATE).edit().putString(key, "1").commit();
	}

	private static boolean shown(ApplicationActivity home, int id) {
		return home.findViewById(id).getVisibility() == View.VISIBLE;
	}

	@Test
	public void aTeacherPicksAClassAndItsEntriesOpenWithItsExtrasAndClearTheirBadges() throws Exception {
		assertNull(signIn("teacher1", "t123456"));
		badge("attendance");
		badge("othernotice");
		// Class 102, which sits at position 1 in the selector, loses its chat ID only for this
		// first load, so tapping its chat entry later starts nothing and shows a toast instead.
		server.find("classes", "ID", "102").put("CHATID", "");
		// the classes tab of the main screen
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		ApplicationActivity home;
		try {
			// The tab hosts the page in MainActivity's LocalActivityManager, so the page under
			// test is that manager's current activity rather than one built here.
			click(main.get().findViewById(R.id.tv_classes));
			home = loaded((ApplicationActivity) main.get().getLocalActivityManager().getCurrentActivity());
		} finally {
			server.find("classes", "ID", "102").put("CHATID", "302");
		}
		// The teacher layout has the bureau entry; the parent test checks that the parent layout
		// does not.
		assertNotNull(home.findViewById(R.id.bureau_of_education));
		assertEquals("三年级(1)班", label(home));
		assertEquals(3, home.classNames.size());
		assertTrue(shown(home, R.id.attendancejpush_msg));
		assertTrue(shown(home, R.id.othernoticejpush_msg));

		choose(home, 2);
		assertEquals("四年级(1)班", label(home));
		Intent chat = tap(home, R.id.classc);
		assertEquals(WxChatMsgListActivity.class.getName(), chat.getComponent().getClassName());
		// Position 2 carries chat 303 and group 203 for the chat room, and class 103 with resource
		// 203 for the class circle.
		assertEquals("303", chat.getStringExtra("chatId"));
		assertEquals("203", chat.getStringExtra("groupId"));
		Intent bbs = tap(home, R.id.classq);
		assertEquals(WxBbsMsgListActivity.class.getName(), bbs.getComponent().getClassName());
		assertEquals("103", bbs.getStringExtra("classId"));
		assertEquals("203", bbs.getStringExtra("resId"));

		choose(home, 1);
		assertEquals("三年级(2)班", label(home));
		assertNull(tap(home, R.id.classc));
		assertEquals("该群暂时还没有创建", ShadowToast.getTextOfLatestToast());

		// For a teacher account, the attendance entry passes "teacher" as its type.
		assertEquals("teacher", tap(home, R.id.kq).getStringExtra("type"));
		Intent others = tap(home, R.id.o);
		assertEquals(WxOtherNoticeMsgListActivity.class.getName(), others.getComponent().getClassName());
		// The other-notice list is actually created from its intent before the badges are checked,
		// whereas the attendance entry is only tapped.
		Robolectric.buildActivity(WxOtherNoticeMsgListActivity.class, others).setup();
		// back on the main screen, the tab shows the badges of the entries opened cleared
		main.pause().resume();
		assertEquals(View.GONE, home.findViewById(R.id.attendancejpush_msg).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.othernoticejpush_msg).getVisibility());
	}

	@Test
	public void aParentGetsTheParentPageWithTheChildAndItsLeaveEntry() {
		assertNull(signIn("parent1", "p123456"));
		// The parent's leave badge key is the class id 101 followed by the entry name.
		badge("101leave");
		ApplicationActivity home = loaded(Robolectric.buildActivity(ApplicationActivity.class).setup().get());
		assertNull(home.findViewById(R.id.bureau_of_education));
		assertNotNull(home.findViewById(R.id.ach));
		assertEquals("刘小雨", label(home));
		assertTrue(shown(home, R.id.leavejpush_msg));
		Intent leave = tap(home, R.id.leave);
		assertEquals(LeaveActivity.class.getName(), leave.getComponent().getClassName());
		// The leave screen gets the class's teacher 1001, the parent's child 1003 and the class
		// 101.
		assertEquals("1001", leave.getStringExtra("teacherId"));
		assertEquals("1003", leave.getStringExtra("stuId"));
		assertEquals("101", leave.getStringExtra("classId"));
	}

	@Test
	public void aTeacherWithoutClassesGetsAllTheClassEntriesOnceARefreshFindsOne() throws Exception {
		assertNull(signIn("teacher1", "t123456"));
		// Every class of teacher 1001 has TEACHERID cleared so that the first fetch finds none;
		// the test relies on these rows being the ones the server serves.
		java.util.List<org.json.JSONObject> mine = server.rows("classes", "TEACHERID", "1001");
		for (org.json.JSONObject c : mine)
			c.put("TEACHERID", "");
		ApplicationActivity home = Robolectric.buildActivity(ApplicationActivity.class).setup().get();
		try {
			// Waiting for the label to fall back to the user's name is how the test knows the
			// empty class list has been applied.
			waitFor(() -> app.getUserName().equals(label(home)));
		} finally {
			for (org.json.JSONObject c : mine)
				c.put("TEACHERID", "1001");
		}
		// With no class, the attendance entry stays hidden.
		assertEquals(View.GONE, home.findViewById(R.id.kq).getVisibility());
		// an hour on, the empty list's cache has expired
		com.lorrazo.ba.ctact.CtUrlDataLoader.removeCacheOftpId(1);
		click(home.getWindow().getDecorView().findViewWithTag("cmd://refresh"));
		loaded(home);
		assertTrue(shown(home, R.id.classc));
		assertTrue(shown(home, R.id.kq));
	}

	@Test
	public void whenTheClassListFailsRefreshAsksAgainAndTheClassEntriesStayHidden() {
		// A student account gets no class list, so the page shows its error and the class entries
		// stay hidden.
		assertNull(signIn("student1", "s123456"));
		ApplicationActivity home = Robolectric.buildActivity(ApplicationActivity.class).setup().get();
		AlertDialog first = failed(null);
		assertEquals(View.GONE, home.findViewById(R.id.classc).getVisibility());
		first.dismiss();
		// After the first dialog is dismissed, refresh has to raise a new dialog; failed(first)
		// skips the old one.
		click(home.getWindow().getDecorView().findViewWithTag("cmd://refresh"));
		failed(first);
	}

	/** Waits for the page's error about the class list, other than the one given. */
	private static AlertDialog failed(AlertDialog before) {
		// The wait passes only for a showing dialog that differs from before and whose message
		// contains the text asking for a teacher or parent account; before may be null to accept
		// any such dialog.
		waitFor(() -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			return d != null && d != before && d.isShowing()
					&& String.valueOf(shadowOf(d).getMessage()).contains("请您用老师或家长的账号登录！");
		});
		return ShadowAlertDialog.getLatestAlertDialog();
	}
}

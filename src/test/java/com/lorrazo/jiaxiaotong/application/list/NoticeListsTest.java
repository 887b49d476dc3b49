/*
 * Robolectric tests that drive the notice list screens against the test server held by AppTest.
 * The static helpers open a screen with string extras and wait for its list to fill. They then
 * read the list by building each adapter row and joining the text of its visible TextViews, so
 * assertions match substrings of a row rather than view ids. One test seeds badge flags in a
 * per-user SharedPreferences file and checks that opening each list removes its flag. The other
 * goes from a class notice list through the publish screen to the server table and back to the
 * list.
 */
package com.lorrazo.jiaxiaotong.application.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrazo.host.AppTest;
import com.lorrazo.jxt_zyvt.R;
import com.lorrazo.weixun.wxpub.WxNoticePublishActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The notice lists: bureau, school, other and class notices, and a teacher's class notice. */
public class NoticeListsTest extends AppTest {
	/** Opens cls as the classes screen does, with extras as name, value pairs, once its list is filled. */
	static <T extends Activity> ActivityController<T> open(Class<T> cls, String... extras) {
		// The intent is built on the application context, so no launching activity is needed.
		// Extras are read as name, value pairs, so an odd count throws
		// ArrayIndexOutOfBoundsException on the last name.
		Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), cls);
		for (int i = 0; i < extras.length; i += 2)
			intent.putExtra(extras[i], extras[i + 1]);
		// Robolectric's setup() takes the activity through create, start and resume. The wait that
		// follows means a caller gets a screen whose data has arrived, and a screen whose list
		// stays empty makes open wait indefinitely.
		ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
		waitFor(() -> rows(c.get()).size() > 0);
		return c;
	}

	/** The text of each row of the screen's list. */
	static List<String> rows(Activity screen) {
		// A missing ListView or adapter gives an empty list instead of an exception, which keeps
		// open's wait condition false until the adapter is set.
		List<String> res = new ArrayList<>();
		ListView lv = screen.findViewById(R.id.listview_content_lv);
		if (lv == null || lv.getAdapter() == null)
			return res;
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			// Positions whose item is null are skipped and do not count toward the size that open
			// waits on.
			if (lv.getAdapter().getItem(i) == null)
				continue;
			StringBuilder sb = new StringBuilder();
			// Passing a null convertView makes the adapter build a fresh row, so the text comes
			// from the adapter's binding, not from what the ListView has laid out.
			texts(lv.getAdapter().getView(i, null, lv), sb);
			res.add(sb.toString());
		}
		return res;
	}

	/**
	 * Walks the view tree depth first and appends each visible TextView's text plus '|'. A row
	 * showing a title "A" and a date "B" gives "A|B|". Buttons and EditTexts are TextViews too, so
	 * their text is included. Visibility is checked on the TextView itself, so a visible TextView
	 * inside a hidden ViewGroup is still read.
	 */
	static void texts(View v, StringBuilder sb) {
		if (v instanceof TextView && v.getVisibility() == View.VISIBLE)
			sb.append(((TextView) v).getText()).append('|');
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				texts(((ViewGroup) v).getChildAt(i), sb);
	}

	/** The row of the screen's list that shows text, as the adapter makes it. */
	static View row(Activity screen, String text) {
		// Unlike rows, this does no null checks, so a screen without the list or its adapter
		// throws NullPointerException.
		ListView lv = screen.findViewById(R.id.listview_content_lv);
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			if (lv.getAdapter().getItem(i) == null)
				continue;
			View v = lv.getAdapter().getView(i, null, lv);
			StringBuilder sb = new StringBuilder();
			texts(v, sb);
			// The first row whose joined text contains the text wins, so a short text can match an
			// earlier row.
			if (sb.toString().contains(text))
				return v;
		}
		throw new AssertionError("no row " + text);
	}

	/**
	 * Rebuilds every row on each call, which keeps it usable inside waitFor while the list
	 * reloads.
	 */
	static boolean anyRow(Activity screen, String text) {
		for (String r : rows(screen))
			if (r.contains(text))
				return true;
		return false;
	}

	/**
	 * The file name includes app.getUserId(), so this must run after signIn to address the
	 * signed-in user's badges.
	 */
	private SharedPreferences badges() {
		return app.getSharedPreferences("netted_jupsh" + app.getUserId(), Context.MODE_PRIVATE);
	}

	@Test
	public void bureauSchoolAndOtherNoticeListsShowTheirNoticesAndOpeningOneClearsItsBadge() {
		assertNull(signIn("teacher1", "t123456"));
		// commit() writes synchronously, so the three flags are stored before any list screen
		// opens.
		badges().edit().putString("boe", "1").putString("school", "1").putString("othernotice", "1").commit();

		Activity boe = open(WxBOENoticeMsgListActivity.class).get();
		assertTrue(anyRow(boe, "秋季开学安全工作通知"));
		// The key must be removed, not just changed, for the assertion to pass.
		assertFalse(badges().contains("boe"));

		Activity school = open(WxSchoolNoticeMsgListActivity.class).get();
		assertTrue(anyRow(school, "运动会报名"));
		assertFalse("another school's notice", anyRow(school, "城北中学教研周"));
		assertFalse(badges().contains("school"));

		// the classes screen opens a teacher's other notices with classId "null"
		Activity other = open(WxOtherNoticeMsgListActivity.class, "classId", "null", "stuId", "null").get();
		assertTrue(anyRow(other, "疫苗接种提醒"));
		assertFalse(badges().contains("othernotice"));
	}

	@Test
	public void aTeacherPublishesAClassNoticeThatThenAppearsInTheList() throws Exception {
		assertNull(signIn("teacher1", "t123456"));
		// The controller is kept so the list can be paused and resumed after the publish screen
		// closes.
		ActivityController<WxClassNoticeMsgListActivity> list = open(WxClassNoticeMsgListActivity.class, "classId", "101");
		assertTrue(anyRow(list.get(), "春游通知"));
		click(list.get().findViewById(R.id.notice_btn));
		// The started intent is passed unchanged to buildActivity below, so the publish screen
		// receives whatever extras the list put on it, including the class.
		Intent started = shadowOf(list.get()).getNextStartedActivity();
		assertEquals(WxNoticePublishActivity.class.getName(), started.getComponent().getClassName());
		WxNoticePublishActivity pub = Robolectric.buildActivity(WxNoticePublishActivity.class, started).setup().get();

		// The row count is taken before both attempts, so the refused and the accepted publish are
		// measured against the same base.
		int before = server.table("wxnotices").length();
		((EditText) pub.findViewById(R.id.txtTitle)).setText("家长开放日");
		click(tagged(pub, "cmd://dopub/"));
		// With the title set but no content, the screen shows a toast and the table keeps its
		// length.
		assertEquals("内容不可以为空", ShadowToast.getTextOfLatestToast());
		assertEquals(before, server.table("wxnotices").length());

		((EditText) pub.findViewById(R.id.txtContent)).setText("周五上午欢迎家长来校听课。");
		click(tagged(pub, "cmd://dopub/"));
		// A new row is appended at the end of the table, so it is read back at index before.
		waitFor(() -> server.table("wxnotices").length() == before + 1);
		JSONObject stored = server.table("wxnotices").getJSONObject(before);
		assertEquals("家长开放日", stored.getString("标题"));
		// CLASSID matches the classId extra the list was opened with, which shows the value
		// travelled list → publish screen → server.
		assertEquals("101", stored.getString("CLASSID"));

		// the publish screen says so and closes after a moment; the list then shows the notice
		waitFor(() -> {
			// Each pass moves the main looper's clock forward 1.5 s so that delayed work, such as
			// the delayed close, runs. The loop repeats until the screen is finishing.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
			return pub.isFinishing();
		});
		// Pausing and resuming the list runs its onResume again, which is where this test expects
		// the list to reload and show the new notice.
		list.pause().resume();
		waitFor(() -> anyRow(list.get(), "家长开放日"));
	}

	/**
	 * Searches the whole window by tag and returns null when no view has the tag.
	 */
	static View tagged(Activity a, String tag) {
		return a.getWindow().getDecorView().findViewWithTag(tag);
	}
}

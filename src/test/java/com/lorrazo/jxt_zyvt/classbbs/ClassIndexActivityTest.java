/*
 * Drives the class list screen under Robolectric against the test server kept by the base class. A
 * signed-in teacher sees their classes, a pull down reloads the list and a pull up fetches the
 * next page. The search and more buttons react, and a parent account gets the server's refusal as
 * a toast. Rows added to the server's classes table are removed in a finally block, so later tests
 * see the seeded table.
 */
package com.lorrazo.jxt_zyvt.classbbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrazo.host.AppTest;
import com.lorrazo.jxt_zyvt.R;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ClassIndexActivityTest extends AppTest {
	/**
	 * setup runs the activity from create through resume, so its first load of the list starts
	 * here.
	 */
	private ClassIndexActivity open() {
		return Robolectric.buildActivity(ClassIndexActivity.class).setup().get();
	}

	/** A finger moved over the list from fromY to toY in ten steps; what it starts is left to run. */
	private static void drag(View v, float fromY, float toY) {
		// All events share the down time t. The ten moves come 50 ms apart and the up comes at
		// t+600, a slow drag rather than a fling.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
		// Move i puts the finger at fromY + (toY - fromY) * i / 10, so drag(lv, 100, 150) passes
		// through 105, 110 and so on up to 150.
		for (int i = 1; i <= 10; i++)
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50 * i, MotionEvent.ACTION_MOVE, 100, fromY + (toY - fromY) * i / 10, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, 100, toY, 0));
	}

	private static String text(View parent, int id) {
		// findViewById searches only parent's subtree, and the cast needs id to name a TextView
		// there.
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static JSONArray classes() {
		// This is the server's live table, so rows put into it here are what the next load reads.
		return server.table("classes");
	}

	@Test
	public void listsTheTeachersClassesReloadsOnPullLoadsPagesAndOpensSearch() throws Exception {
		// signIn gives null when the sign-in worked.
		assertNull(signIn("teacher1", "t123456"));
		ClassIndexActivity act = open();
		ListView lv = act.listFragment.listView;
		waitFor(() -> act.listFragment.listAdapter.getCount() == 3);
		// Child 0 is the list's header view, so child 2 is the second data row.
		View row = lv.getChildAt(2); // after the header and the first row
		assertEquals("三年级(2)班", text(row, R.id.msg_item_title));
		assertEquals("三年级(2)班家校群", text(row, R.id.msg_item_info));
		// The row's tag is its item map, and the index kept in it is zero based.
		assertEquals(1, ((Map<?, ?>) row.getTag()).get("_CTPGLIST_ITEM_INDEX"));
		// Only three rows came back, so the footer already says there is nothing more.
		assertEquals("没有更多了", text(act.getWindow().getDecorView(), R.id.xlistview_footer_hint_textview));

		int seeded = classes().length();
		try {
			// With the three seeded classes this makes 13. The reload below shows 10 and the
			// load-more shows 13, which traces a page of ten rows.
			for (int i = 1; i <= 10; i++)
				classes().put(new JSONObject().put("ID", "90" + i).put("CLASSNAME", "新班级" + i).put("TEACHERID", "1001"));
			// a short pull is let go
			drag(lv, 100, 150);
			// A 50-pixel pull falls short of starting a refresh, so the header is back at its idle
			// hint.
			assertEquals("下拉刷新", text(lv, R.id.xlistview_header_hint_textview));
			// A 500-pixel pull is long enough to start a reload.
			drag(lv, 100, 600);
			assertEquals("正在加载...", text(lv, R.id.xlistview_header_hint_textview));
			waitFor(() -> act.listFragment.listAdapter.getCount() == 10);
			assertEquals("下拉刷新", text(lv, R.id.xlistview_header_hint_textview));
			assertEquals("上拉加载更多", text(act.getWindow().getDecorView(), R.id.xlistview_footer_hint_textview));

			// Dragging up from 400 to -400 scrolls to the end and pulls the footer, which asks for
			// the second page.
			drag(lv, 400, -400);
			waitFor(() -> act.listFragment.listAdapter.getCount() == 13);
			// Item 12 is the last of the 13 rows, the class added with i = 10.
			assertEquals("新班级10", act.listFragment.listAdapter.getItemMap(12).get("CLASSNAME"));
			assertEquals("没有更多了", text(act.getWindow().getDecorView(), R.id.xlistview_footer_hint_textview));
		} finally {
			// Removing at index seeded again and again drops every appended row, even when an
			// assertion above failed.
			while (classes().length() > seeded)
				classes().remove(seeded);
		}

		click(act.findViewById(R.id.tv_search));
		assertTrue(act.searchPopup.isShowing());
		click(act.searchPopup.getContentView().findViewById(R.id.tv_cancel));
		assertFalse(act.searchPopup.isShowing());
		click(act.findViewById(R.id.tv_more));
		// The more button only shows a toast in this build.
		assertEquals("more", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aServerErrorIsShownAndEndsTheLoading() {
		// A parent signs in without error, but the class list request is refused.
		assertNull(signIn("parent1", "p123456"));
		ClassIndexActivity act = open();
		// The refusal from the first load comes back as a toast.
		waitFor(() -> ShadowToast.shownToastCount() == 1);
		assertEquals("只有教职工可以查看任教的班级", ShadowToast.getTextOfLatestToast());
		ListView lv = act.listFragment.listView;
		// A long pull reloads again. The second refusal ends the loading, so the header returns to
		// idle and the list stays empty.
		drag(lv, 100, 600);
		assertEquals("正在加载...", text(lv, R.id.xlistview_header_hint_textview));
		waitFor(() -> ShadowToast.shownToastCount() == 2);
		assertEquals("只有教职工可以查看任教的班级", ShadowToast.getTextOfLatestToast());
		assertEquals("下拉刷新", text(lv, R.id.xlistview_header_hint_textview));
		assertEquals(0, act.listFragment.listAdapter.getCount());
	}
}

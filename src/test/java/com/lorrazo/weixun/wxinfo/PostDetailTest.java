/*
 * Checks a post's page: its text, counters and pictures, praising and favouriting, commenting,
 * replying to a comment, and opening pictures in the viewer. Each page is built from the Intent
 * the router starts. The test then waits for the comment count to be filled, as the sign that
 * loading is done. Actions are made through clicks, and their effects are checked both on the page
 * and in the test server's bbsHits and bbsPosts tables.
 */
package com.lorrazo.weixun.wxinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.lorrazo.ba.ctact.AppUrlManager;
import com.lorrazo.ba.ctact.CtActEnvHelper;
import com.lorrazo.host.AppTest;
import com.lorrazo.img.ImageActivity;
import com.lorrazo.weixun.WxResourceIds;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

/** A post's page, opened as act://viewwx/?itemId=. */
public class PostDetailTest extends AppTest {
	private WxMsgInfoActivity open(String item) {
		Activity from = Robolectric.buildActivity(Activity.class).setup().get();
		AppUrlManager.gotoURL(from, null, "act://viewwx/?itemId=" + item);
		Intent intent = shadowOf(from).getNextStartedActivity();
		WxMsgInfoActivity act = Robolectric.buildActivity(WxMsgInfoActivity.class, intent).setup().get();
		// The comment count is filled only after the post has loaded, so non-empty text there
		// marks a ready page.
		waitFor(() -> ((TextView) act.findViewById(WxResourceIds.ViewIds.commentCount)).getText().length() > 0);
		return act;
	}

	private static View withText(View v, String text) {
		// Depth-first search for the first TextView whose text equals the given one exactly;
		// returns null when none does.
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = withText(((ViewGroup) v).getChildAt(i), text);
				if (found != null) return found;
			}
		return null;
	}

	private static String text(Activity act, int id) {
		return ((TextView) act.findViewById(id)).getText().toString();
	}

	private static boolean hit(String item, String user, String type) {
		// True when any hit on the item matches both the user and the hit type. These tests use
		// type 1 for praise and type 2 for favourite.
		for (JSONObject h : server.rows("bbsHits", "ITEMID", item))
			if (h.optString("USERID").equals(user) && h.optString("HITTYPE").equals(type)) return true;
		return false;
	}

	@Test
	public void postTakesPraiseFavouritesCommentsAndReplies() throws Exception {
		assertEquals(null, signIn("teacher1", "t123456"));
		// A praise by another user is seeded, so the praise names must list it next to the one the
		// post already has.
		server.table("bbsHits").put(new JSONObject().put("ITEMID", "1").put("USERID", "1009").put("HITTYPE", "1")
				.put("USERNAME", "Anna, Li").put("HITTIME", "2023-09-06 10:00:00"));
		WxMsgInfoActivity act = open("1");
		assertEquals("今天秋游，孩子们玩得很开心。", text(act, WxResourceIds.ViewIds.content));
		assertEquals("1", text(act, WxResourceIds.ViewIds.commentCount));
		assertTrue(text(act, WxResourceIds.ViewIds.praiseNames).contains("刘强"));
		assertTrue(text(act, WxResourceIds.ViewIds.praiseNames).contains("Anna, Li"));
		// the single picture's grid is built once its image is there
		GridView grid = (GridView) act.headerView.findViewById(WxResourceIds.ViewIds.attachmentGrid);
		// The grid's adapter is set only after the picture loads, so it is awaited before its
		// count is read.
		waitFor(() -> grid.getAdapter() != null);
		assertEquals(1, grid.getAdapter().getCount());

		// praise, favourite and unfavourite are stored on the server
		click(act.findViewById(com.lorrazo.jxt_zyvt.R.id.rd_zang));
		waitFor(() -> text(act, WxResourceIds.ViewIds.praiseNames).contains("王丽"));
		assertTrue(hit("1", "1001", "1"));
		click(act.findViewById(com.lorrazo.jxt_zyvt.R.id.rd_collect));
		waitFor(() -> hit("1", "1001", "2"));
		// A second control removes the favourite, and the test waits until that hit row is gone.
		click(act.findViewById(com.lorrazo.jxt_zyvt.R.id.shoucang_tv));
		waitFor(() -> !hit("1", "1001", "2"));

		// a comment on the post is stored and listed
		click((View) act.findViewById(WxResourceIds.ViewIds.commentCount).getParent());
		assertEquals(View.VISIBLE, act.findViewById(WxResourceIds.ViewIds.replyInputPanel).getVisibility());
		EditText input = (EditText) CtActEnvHelper.findViewOfCtName(act, "et_content");
		input.setText("大家辛苦了");
		click(CtActEnvHelper.findViewOfCtName(act, "btn_send"));
		waitFor(() -> act.replyListFragment.listAdapter.getCount() == 2);
		// A comment on the post is stored with PID 1, the post's item ID, and raises the count to
		// 2.
		assertEquals("1", server.find("bbsPosts", "内容", "大家辛苦了").optString("PID"));
		assertEquals("2", text(act, WxResourceIds.ViewIds.commentCount));

		// a reply to 刘强's comment goes to that comment and is listed under the post
		int parents = -1;
		// parents ends as the index of the seeded commenter's row among the first two, or -1 if
		// none matches.
		for (int i = 0; i < 2; i++)
			if ("刘强".equals(act.replyListFragment.listAdapter.getItemMap(i).get("作者名称"))) parents = i;
		View row = act.replyListFragment.listAdapter.getView(parents, null, act.replyListFragment.listView);
		click(withText(row, "回复"));
		assertEquals("回复刘强:", input.getHint().toString());
		input.setText("谢谢家长");
		click(CtActEnvHelper.findViewOfCtName(act, "btn_send"));
		waitFor(() -> act.replyListFragment.listAdapter.getCount() == 3);
		// The reply is stored with PID 4 rather than the post's 1, and its listed content is
		// prefixed with the reply target.
		assertEquals("4", server.find("bbsPosts", "内容", "谢谢家长").optString("PID"));
		assertEquals("回复刘强：谢谢家长", act.replyListFragment.listAdapter.getItemMap(2).get("内容"));
	}

	@Test
	public void picturesLoadAndEachOfFourOpensItself() {
		assertEquals(null, signIn("parent1", "p123456"));
		// every thumbnail of a three-picture post is loaded into its cell
		GridView three = (GridView) open("6").headerView.findViewById(WxResourceIds.ViewIds.attachmentGrid);
		// Each of the three cells is built fresh and awaited until its image view has a drawable.
		for (int cell = 0; cell < 3; cell++) {
			android.widget.ImageView image = (android.widget.ImageView) three.getAdapter().getView(cell, null, three)
					.findViewById(com.lorrazo.jxt_zyvt.R.id.item_grid_image);
			waitFor(() -> image.getDrawable() != null);
		}

		WxMsgInfoActivity act = open("2");
		GridView grid = (GridView) act.headerView.findViewById(WxResourceIds.ViewIds.attachmentGrid);
		assertEquals(5, grid.getAdapter().getCount());
		// Cell 2 is skipped, and the other cells are pictures 1 to 4. So pos counts pictures, not
		// cells: cell 3 gives pos 3.
		int[] cells = {0, 1, 3, 4};
		for (int picture = 1; picture <= 4; picture++) {
			grid.performItemClick(null, cells[picture - 1], cells[picture - 1]);
			Intent viewer = shadowOf(act).getNextStartedActivity();
			assertEquals(ImageActivity.class.getName(), viewer.getComponent().getClassName());
			assertEquals(picture, viewer.getIntExtra("pos", 0));
		}
	}
}

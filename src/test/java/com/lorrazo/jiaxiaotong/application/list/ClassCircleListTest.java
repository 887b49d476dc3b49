package com.lorrazo.jiaxiaotong.application.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lorrazo.ba.core.UserApp;
import com.lorrazo.ba.ctact.CtActEnvHelper;
import com.lorrazo.host.AppTest;
import com.lorrazo.jiaxiaotong.contacts.GroupMembersActivity;
import com.lorrazo.jiaxiaotong.res.ViewIds;
import com.lorrazo.weixun.wxpub.WxPublishActivity;

import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

/** The class circle's post list, as the application screen opens it. */
public class ClassCircleListTest extends AppTest {
	private WxBbsMsgListActivity open(String user, String pwd) {
		assertEquals(null, signIn(user, pwd));
		Intent intent = new Intent(app, WxBbsMsgListActivity.class);
		// the extras of ApplicationActivity's cmd://class_msg
		intent.putExtra("userId", UserApp.getApp().getUserId());
		intent.putExtra("bbsType", "0");
		intent.putExtra("title", "三年级(1)班");
		intent.putExtra("resType", "7");
		intent.putExtra("resId", "201");
		intent.putExtra("pageNo", 1);
		intent.putExtra("classId", "101");
		WxBbsMsgListActivity act = Robolectric.buildActivity(WxBbsMsgListActivity.class, intent).setup().get();
		// Waits for the first page: at least three posts, so that the rows the tests name are
		// loaded.
		waitFor(() -> act.listFragment.listAdapter.getCount() >= 3);
		return act;
	}

	/** The row of the post with this ID, as the list draws it. */
	private static View row(WxBbsMsgListActivity act, String id) {
		// A match builds a fresh view from the adapter, so the post need not be on screen; IDs are
		// compared as strings, whatever type the map holds.
		for (int i = 0; i < act.listFragment.listAdapter.getCount(); i++)
			if (id.equals(String.valueOf(act.listFragment.listAdapter.getItemMap(i).get("ID"))))
				return act.listFragment.listAdapter.getView(i, null, act.listFragment.listView);
		throw new AssertionError("no post " + id);
	}

	private static String text(View row, String name) {
		return ((TextView) CtActEnvHelper.findSubviewOfCtName(row, name)).getText().toString();
	}

	private static int hits(String item, String type) {
		int n = 0;
		// Counts the server's hits on one item of one type; the test uses type 1 for a praise.
		for (JSONObject h : server.rows("bbsHits", "ITEMID", item))
			if (h.optString("HITTYPE").equals(type)) n++;
		return n;
	}

	@Test
	public void postsShowAndTakePraiseAndComments() throws Exception {
		WxBbsMsgListActivity act = open("teacher1", "t123456");
		// the class's posts only, newest first, with title, text, pictures and comments
		java.util.List<JSONObject> posts = new java.util.ArrayList<>();
		// Rows with PID 0 are the posts themselves; a comment's PID is its post's ID, as the
		// comment sent below shows.
		for (JSONObject p : server.rows("bbsPosts", "RESID", "201"))
			if (p.optString("PID").equals("0")) posts.add(p);
		assertEquals(posts.size(), act.listFragment.listAdapter.getCount());
		// The list is newest first, so its first item matches the last of the server's post rows.
		assertEquals(posts.get(posts.size() - 1).optString("ID"), act.listFragment.listAdapter.getItemMap(0).get("ID"));
		View post1 = row(act, "1");
		assertEquals("秋游照片", text(post1, "wxmsg_title"));
		assertEquals("今天秋游，孩子们玩得很开心。", text(post1, "wxmsg_text"));
		assertTrue(text(post1, "pinlun_content").startsWith("刘强：照片拍得真好！"));
		assertEquals(View.VISIBLE, CtActEnvHelper.findSubviewOfCtName(row(act, "2"), "gridview").getVisibility());
		assertEquals(5, ((android.widget.GridView) CtActEnvHelper.findSubviewOfCtName(row(act, "2"), "gridview")).getAdapter().getCount());

		// "read more" on the long post opens its text and folds it again
		View post3 = row(act, "3");
		// Waits until the link's tag carries the post's itemid= before clicking it.
		waitFor(() -> String.valueOf(CtActEnvHelper.findSubviewOfCtName(post3, "more").getTag()).contains("itemid="));
		TextView more = (TextView) CtActEnvHelper.findSubviewOfCtName(post3, "more");
		TextView body = (TextView) CtActEnvHelper.findSubviewOfCtName(post3, "wxmsg_text");
		click(more);
		assertEquals("收起", more.getText().toString());
		// Unfolded text allows 100 lines; folding sets it back to 8.
		assertEquals(100, body.getMaxLines());
		click(more);
		assertEquals("显示更多", more.getText().toString());
		assertEquals(8, body.getMaxLines());

		// a tap on a post's text opens its page
		click(CtActEnvHelper.findSubviewOfCtName(post1, "wxmsg_text"));
		Intent detail = shadowOf(act).getNextStartedActivity();
		assertEquals(com.lorrazo.weixun.wxinfo.WxMsgInfoActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("1", detail.getStringExtra("itemId"));

		// 赞 from the post's popup is counted on the server
		click(post3.findViewById(com.lorrazo.jxt_zyvt.R.id.handle_btn));
		View popup = shadowOf(app).getLatestPopupWindow().getContentView();
		click(popup.findViewById(ViewIds.popupPraise));
		// The praise is sent in the background, so the wait polls the server until exactly one
		// type 1 hit for post 3 is stored.
		waitFor(() -> hits("3", "1") == 1);

		// 评论 opens the input; the comment sent appears under the post
		click(post3.findViewById(com.lorrazo.jxt_zyvt.R.id.handle_btn));
		click(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(ViewIds.popupReply));
		assertEquals(View.VISIBLE, act.listContainer.getVisibility());
		act.contentEdit.setText("谢谢王老师");
		click(CtActEnvHelper.findViewOfCtName(act, "btn_send"));
		// The comment is stored as a bbsPosts row under post 3; the list then redraws post 3 with
		// it, prefixed by the teacher's name, and the input is hidden again.
		waitFor(() -> server.find("bbsPosts", "内容", "谢谢王老师") != null);
		assertEquals("3", server.find("bbsPosts", "内容", "谢谢王老师").optString("PID"));
		waitFor(() -> text(row(act, "3"), "pinlun_content").contains("王丽：谢谢王老师"));
		assertEquals(View.GONE, act.listContainer.getVisibility());

		// the teacher's menu: 发布 opens the publish screen with the circle's extras
		click(act.findViewById(com.lorrazo.jxt_zyvt.R.id.wxhandle));
		// For a teacher the menu button opens a popup; each pick is taken from the latest popup
		// shown.
		click(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(ViewIds.menuPublish));
		Intent pub = shadowOf(act).getNextStartedActivity();
		assertEquals(WxPublishActivity.class.getName(), pub.getComponent().getClassName());
		assertEquals("201", pub.getStringExtra("resId"));
		click(act.findViewById(com.lorrazo.jxt_zyvt.R.id.wxhandle));
		click(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(ViewIds.menuMembers));
		assertEquals("201", shadowOf(act).getNextStartedActivity().getStringExtra("id"));
	}

	@Test
	public void aParentGoesToTheMembers() {
		WxBbsMsgListActivity act = open("parent1", "p123456");
		click(act.findViewById(com.lorrazo.jxt_zyvt.R.id.wxhandle));
		Intent next = shadowOf(act).getNextStartedActivity();
		assertEquals(GroupMembersActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("201", next.getStringExtra("id"));
	}
}

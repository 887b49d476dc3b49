/*
 * Robolectric tests for the school document list, its reply bar, the receipts screen and the
 * publish screen, run against AppTest's test server. The list activity keeps its list fragment in
 * a static field, so the helpers reach the adapter and ListView through the class, and each newly
 * built list activity changes what they see. openList counts in the server's oaFiles table the
 * documents for user 1001 and waits until the adapter holds exactly that many; row then finds a
 * laid-out child by title. The second test is order-bound: a draft is kept, reopened with the same
 * intent and published, then a second sign-in checks the recipient's list.
 */
package com.lorrazo.jiaxiaotong.application.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrazo.common.webview.ShowWebView;
import com.lorrazo.fragment.pglist.CtPgListFragment;
import com.lorrazo.host.AppTest;
import com.lorrazo.jxt_zyvt.R;
import com.lorrazo.weixun.msgview.schoolOA.WxSchoolOaHuizheActivity;
import com.lorrazo.weixun.wxpub.WxSchoolOAPublishActivity;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class SchoolOaTest extends AppTest {
	/** The documents teacher1 wrote or was sent, as the server holds them. */
	private static int teachersDocuments() {
		int n = 0;
		for (JSONObject f : server.rows("oaFiles", null, null))
			if (f.optString("作者ID").equals("1001") || ("," + f.optString("MEMBERS") + ",").contains(",1001,"))
				n++;
		return n;
	}

	private static WxSchoolOAMsgListActivity openList(ActivityController<WxSchoolOAMsgListActivity> c) {
		// The expected count is read from the server before the screen loads, so it reflects the
		// data the screen will fetch.
		int rows = teachersDocuments();
		WxSchoolOAMsgListActivity act = c.setup().get();
		// The wait needs an exact count, so any extra or missing document keeps it waiting.
		waitFor(() -> WxSchoolOAMsgListActivity.listFragment.listAdapter.getCount() == rows);
		return act;
	}

	/** The row of the document with the title, as the list shows it now. */
	private static View row(String title) {
		// Only the ListView's current children are searched, so a row scrolled out of the laid-out
		// range is not found. Titles are trimmed and then compared exactly.
		ListView lv = WxSchoolOAMsgListActivity.listFragment.listView;
		for (int i = 0; i < lv.getChildCount(); i++) {
			TextView t = lv.getChildAt(i).findViewById(R.id.wxschooloamsg_text);
			if (t != null && t.getText().toString().trim().equals(title))
				return lv.getChildAt(i);
		}
		throw new AssertionError(title + " not listed");
	}

	@Test
	public void theListShowsTheDocumentsARowOpensItsPageAndAReplyIsStored() {
		assertNull(signIn("teacher1", "t123456"));
		WxSchoolOAMsgListActivity act = openList(Robolectric.buildActivity(WxSchoolOAMsgListActivity.class));
		// One document sent to teacher1 and one it wrote. The assertions below expect the reply
		// button only on the first.
		View sent = row("期中考试安排"), own = row("三年级教研活动");
		assertEquals(View.VISIBLE, sent.findViewById(R.id.handle_btn).getVisibility());
		assertEquals(View.GONE, own.findViewById(R.id.handle_btn).getVisibility());
		// Expected send time format: month, day, two spaces, then hours and minutes.
		assertEquals("10月20日  09:15", ((TextView) sent.findViewById(R.id.sendtime)).getText().toString());

		// The click goes to the item_ll area inside the row, which is the view expected to open
		// the document page.
		sent.findViewById(R.id.item_ll).performClick();
		Intent page = shadowOf(act).getNextStartedActivity();
		assertEquals(ShowWebView.class.getName(), page.getComponent().getClassName());
		// The url's tail carries the document's ids, so only the ending is compared and the server
		// base is left out.
		assertTrue(page.getStringExtra("url").endsWith("ct/viewCtcontent.nx?cvId=711436&itemId=1"));
		ShowWebView web = Robolectric.buildActivity(ShowWebView.class, page).setup().get();
		// Checks that the web screen loads exactly the url it was given.
		assertEquals(page.getStringExtra("url"), shadowOf((android.webkit.WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());

		click(sent.findViewById(R.id.handle_btn));
		assertEquals(View.VISIBLE, act.findViewById(R.id.shuru).getVisibility());
		long t = android.os.SystemClock.uptimeMillis(); // a touch on the list closes the reply bar
		// Only an ACTION_DOWN is sent, at (10, 10). A touch start on the list is enough to hide
		// the reply bar.
		WxSchoolOAMsgListActivity.listFragment.listView.dispatchTouchEvent(
				android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
		assertEquals(View.GONE, act.findViewById(R.id.shuru).getVisibility());
		// The bar was closed by the touch, so the reply button is pressed again before typing.
		click(sent.findViewById(R.id.handle_btn));
		((EditText) act.findViewById(R.id.et_content)).setText("收到，已安排");
		click(act.findViewById(R.id.btn_send));
		// The bar hiding after send marks the request as done, so the server is read only after
		// that.
		waitFor(() -> act.findViewById(R.id.shuru).getVisibility() == View.GONE);
		JSONObject receipt = server.find("oaReceipts", "USERID", "1001");
		assertEquals("1", receipt.optString("OAID"));
		assertEquals("收到，已安排", receipt.optString("回执"));
		// row is looked up again on each check because the list rebuilds its children after the
		// reply. The button is expected to disappear for a document that has been answered.
		waitFor(() -> row("期中考试安排").findViewById(R.id.handle_btn).getVisibility() == View.GONE);
	}

	@Test
	public void aTeacherPublishesADocumentWithAFileAndItsAuthorSeesTheReceipts() throws Exception {
		assertNull(signIn("teacher1", "t123456"));
		// The controller is kept so the list can be paused and resumed after publishing, to reload
		// it.
		ActivityController<WxSchoolOAMsgListActivity> c = Robolectric.buildActivity(WxSchoolOAMsgListActivity.class);
		WxSchoolOAMsgListActivity act = openList(c);
		// The count before publishing; after the new document is published the list should hold
		// one more.
		int before = WxSchoolOAMsgListActivity.listFragment.listAdapter.getCount();

		// The receipts button is on the document teacher1 wrote.
		click(row("三年级教研活动").findViewById(R.id.popu_receipt));
		Intent receipts = shadowOf(act).getNextStartedActivity();
		assertEquals(WxSchoolOaHuizheActivity.class.getName(), receipts.getComponent().getClassName());
		WxSchoolOaHuizheActivity huizhe = Robolectric.buildActivity(WxSchoolOaHuizheActivity.class, receipts).setup().get();
		assertEquals("三年级教研活动", ((TextView) huizhe.findViewById(R.id.title)).getText().toString());
		waitFor(() -> huizhe.listFragment.listAdapter.getCount() == 1);
		View who = huizhe.listFragment.listView.getChildAt(1);
		assertEquals("赵华", ((TextView) who.findViewById(R.id.name)).getText().toString());

		click(act.findViewById(R.id.wxpub));
		Intent intent = shadowOf(act).getNextStartedActivity();
		assertEquals(WxSchoolOAPublishActivity.class.getName(), intent.getComponent().getClassName());
		WxSchoolOAPublishActivity pub = Robolectric.buildActivity(WxSchoolOAPublishActivity.class, intent).setup().get();
		((EditText) pub.findViewById(R.id.txtTitle)).setText("运动会通知");
		((EditText) pub.findViewById(R.id.txtContent)).setText("运动会下周一开幕。");
		pub.findViewById(R.id.recipient).performClick();
		// The condition checks the dialog title, because ShadowAlertDialog's latest dialog could
		// still be an earlier one when the click returns.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "选择接收人".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
		AlertDialog members = ShadowAlertDialog.getLatestAlertDialog();
		int zhang = 0;
		// A linear search for the name among the dialog's items, with no bound, so a name not in
		// the adapter runs past its end.
		while (!"张明".equals(members.getListView().getAdapter().getItem(zhang)))
			zhang++;
		shadowOf(members).clickOnItem(zhang);
		members.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs work posted by the dialog's button before the recipient text
		// is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("张明", ((TextView) pub.findViewById(R.id.recipient)).getText().toString());

		// A real temporary file, so the picker result below can point to it with a file Uri.
		File file = File.createTempFile("plan", ".txt");
		Files.write(file.toPath(), "日程".getBytes("UTF-8"));
		// A long click on the attachment image starts an activity for a result. The test answers
		// it as a picker would, with RESULT_OK and the file's Uri as data.
		pub.findViewById(R.id.fujianimage).performLongClick();
		Intent pick = shadowOf(pub).getNextStartedActivityForResult().intent;
		shadowOf(pub).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		// The file name is shown once the result has been handled, which may happen after a delay.
		waitFor(() -> file.getName().equals(((TextView) pub.findViewById(R.id.fujianname)).getText().toString()));

		// kept as a draft and opened again, it goes to the people picked
		click(((ViewGroup) pub.findViewById(R.id.header)).getChildAt(0)); // 返回
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // 保留
		shadowOf(Looper.getMainLooper()).idle();
		// Choosing to keep the draft finishes the publish screen.
		assertTrue(pub.isFinishing());
		// Built from the same intent as the first publish screen, the new screen is expected to
		// restore the kept draft, including the chosen recipient.
		WxSchoolOAPublishActivity draft = Robolectric.buildActivity(WxSchoolOAPublishActivity.class, intent).setup().get();
		assertEquals("张明", ((TextView) draft.findViewById(R.id.recipient)).getText().toString());
		click(((ViewGroup) draft.findViewById(R.id.header)).getChildAt(2)); // 发布
		waitFor(draft::isFinishing);
		JSONObject doc = server.rows("oaFiles", "主题", "运动会通知").get(0);
		// MEMBERS holds just the id of the one person picked in the dialog, and ATTACHNAME holds
		// the temp file's name.
		assertEquals("1101", doc.optString("MEMBERS"));
		assertEquals(file.getName(), doc.optString("ATTACHNAME"));
		// The pause and resume make the list reload, which adds the new document.
		c.pause().resume();
		waitFor(() -> WxSchoolOAMsgListActivity.listFragment.listAdapter.getCount() == before + 1);
		// The receipts button appears on the document teacher1 wrote.
		assertEquals(View.VISIBLE, row("运动会通知").findViewById(R.id.popu_receipt).getVisibility());

		// the one it went to signs in and finds it with its reply button
		assertNull(signIn("teacher2", "t223456"));
		Robolectric.buildActivity(WxSchoolOAMsgListActivity.class).setup();
		waitFor(() -> WxSchoolOAMsgListActivity.listFragment.listAdapter.getCount() == 3);
		assertEquals(View.VISIBLE, row("运动会通知").findViewById(R.id.handle_btn).getVisibility());
	}
}

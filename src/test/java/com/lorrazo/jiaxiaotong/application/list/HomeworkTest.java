/*
 * Drives the electronic and extended homework lists and the extended-homework publishing screen
 * through Robolectric against the inherited server fixture. It reuses NoticeListsTest's open, row,
 * anyRow and tagged helpers to start a list and find rows by their text. Parent accounts get
 * completion labels, a status filter and a keyword search; teacher accounts get completion counts
 * and the assigning flow. completion links a tapped row to HomeworkwcqkActivity by building that
 * activity from the started intent and reading its counts. The last test also checks that the
 * homework draft is kept in its own preferences file, apart from the class-circle draft.
 */
package com.lorrazo.jiaxiaotong.application.list;

import static com.lorrazo.jiaxiaotong.application.list.NoticeListsTest.anyRow;
import static com.lorrazo.jiaxiaotong.application.list.NoticeListsTest.open;
import static com.lorrazo.jiaxiaotong.application.list.NoticeListsTest.row;
import static com.lorrazo.jiaxiaotong.application.list.NoticeListsTest.tagged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorrazo.host.AppTest;
import com.lorrazo.jxt_zyvt.R;
import com.lorrazo.weixun.msgview.extendO.HomeworkwcqkActivity;
import com.lorrazo.weixun.wxpub.WxExtendedOPublishActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Electronic and extended homework: the lists, a parent's filter and search, a teacher's assigning, completion. */
public class HomeworkTest extends AppTest {
	/** The completion screen the started intent names: the counts of who finished and who did not. */
	private static String completion(Activity from, String action) {
		// This consumes the next started intent, so the tap that opens the completion screen must
		// be the last activity start before the call.
		Intent started = shadowOf(from).getNextStartedActivity();
		assertEquals(HomeworkwcqkActivity.class.getName(), started.getComponent().getClassName());
		// The action extra selects the list the completion screen loads: finiEliHomeWorkList for
		// electronic homework and finiAddHomeWorkList for extended homework.
		assertEquals(action, started.getStringExtra("action"));
		Activity c = Robolectric.buildActivity(HomeworkwcqkActivity.class, started).setup().get();
		// The counts are filled only when the grid's data arrives, so the wait is on the grid
		// having an adapter.
		waitFor(() -> c.findViewById(R.id.ywczy) != null && ((GridView) c.findViewById(R.id.ywczy)).getAdapter() != null);
		// The result reads finished/unfinished; for example, "2/1" means two students finished and
		// one did not.
		return ((TextView) c.findViewById(R.id.ywczy_num)).getText() + "/"
				+ ((TextView) c.findViewById(R.id.wwczy_num)).getText();
	}

	@Test
	public void electronicHomeworkShowsFinishedLabelsAParentFiltersThemAndATeacherSeesWhoFinished() {
		assertNull(signIn("parent1", "p123456"));
		Activity list = open(WxElectronicOMsgListActivity.class, "classId", "101", "stuId", "1003").get();
		// anyRow is checked first so that a missing row fails this assertion, before row is used
		// to look it up.
		assertTrue(anyRow(list, "语文练习册") && row(list, "语文练习册").findViewById(R.id.wcqk) != null);
		assertEquals("作业已完成", ((TextView) row(list, "语文练习册").findViewById(R.id.wcqk)).getText().toString());
		assertEquals("作业未完成", ((TextView) row(list, "数学口算").findViewById(R.id.wcqk)).getText().toString());

		click(list.findViewById(R.id.tv1));
		PopupWindow filter = ((WxElectronicOMsgListActivity) list).statusPopup;
		assertTrue(filter.isShowing());
		ListView options = filter.getContentView().findViewById(R.id.listview);
		// Option 2 of the status popup is the unfinished filter; a real row view from the adapter
		// is passed so the click handler gets a view to read.
		options.performItemClick(options.getAdapter().getView(2, null, options), 2, 2);
		// Idling the main looper runs the work the item click posted before the label is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("未完成", ((TextView) list.findViewById(R.id.tv1)).getText().toString());
		// The filter asks the server again, so the finished row disappears only after that
		// response, and the test waits for it.
		waitFor(() -> !anyRow(list, "语文练习册"));
		assertTrue(anyRow(list, "数学口算"));

		// Signing in again switches accounts inside the same test; the list opened next is the
		// teacher's view of class 101.
		assertNull(signIn("teacher1", "t123456"));
		Activity taught = open(WxElectronicOMsgListActivity.class, "classId", "101").get();
		View first = row(taught, "语文练习册");
		// In the electronic list a teacher gets no completion label; the whole row opens the
		// completion screen instead.
		assertEquals(View.GONE, first.findViewById(R.id.wcqk).getVisibility());
		first.performClick();
		assertEquals("2/1", completion(taught, "finiEliHomeWorkList"));
	}

	@Test
	public void extendedHomeworkShowsPicturesAndFilesAndAParentSearchesIt() throws Exception {
		assertNull(signIn("parent1", "p123456"));
		Activity list = open(WxExtendedOMsgListActivity.class, "classId", "101", "stuId", "1003").get();
		View plants = row(list, "观察植物");
		// The first row has one picture; a row without pictures hides its grid, and the parent
		// gets no completion label in the extended list.
		assertEquals(1, ((GridView) plants.findViewById(R.id.gridview)).getAdapter().getCount());
		assertEquals(View.GONE, row(list, "秋叶拼贴").findViewById(R.id.gridview).getVisibility());
		assertEquals(View.GONE, plants.findViewById(R.id.wcqk).getVisibility());

		// the attachment downloads into the download folder, then opens in a viewer
		Intent view = new Intent(Intent.ACTION_VIEW);
		// A resolver for ACTION_VIEW on the file with type text/plain is registered so that the
		// app's open-file intent resolves to a viewer.
		ResolveInfo viewer = new ResolveInfo();
		viewer.activityInfo = new ActivityInfo();
		viewer.activityInfo.packageName = "viewer";
		viewer.activityInfo.name = "Viewer";
		File file = new File(Environment.getExternalStorageDirectory(), "zyvt/download/11_plant-diary.txt");
		// The file is deleted first, so its later content proves that this click downloaded it.
		file.delete();
		view.setDataAndType(android.net.Uri.fromFile(file), "text/plain");
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(view, viewer);
		View attachment = ((android.view.ViewGroup) plants.findViewById(R.id.inf_attacheslist)).getChildAt(0);
		assertTrue(((TextView) attachment.findViewById(R.id.fujianname)).getText().toString().contains("plant-diary.txt"));
		attachment.performClick();
		AtomicReference<Intent> opened = new AtomicReference<>();
		// getNextStartedActivity consumes what it returns, so updateAndGet keeps the first
		// non-null intent instead of losing it on the next poll.
		waitFor(() -> opened.updateAndGet(i -> i != null ? i : shadowOf(list).getNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_VIEW, opened.get().getAction());
		assertEquals("观察日记模板：日期、天气、植物的变化。", new String(Files.readAllBytes(file.toPath()), "UTF-8"));

		// a parent's search icon asks for a condition
		click(list.findViewById(R.id.wxpub));
		WxExtendedOMsgListActivity exo = (WxExtendedOMsgListActivity) list;
		assertTrue(exo.inputPopup.isShowing());
		// The condition is typed straight into conditionEdit, and confirm sends it as the search.
		exo.conditionEdit.setText("秋叶");
		click(exo.inputPopup.getContentView().findViewById(R.id.tv_confirm));
		waitFor(() -> !anyRow(list, "观察植物"));
		assertTrue(anyRow(list, "秋叶拼贴"));
	}

	@Test
	public void aTeacherAssignsExtendedHomeworkWithASubjectKeepsOrDiscardsTheDraftAndSeesWhoFinished() throws Exception {
		assertNull(signIn("teacher1", "t123456"));
		org.robolectric.android.controller.ActivityController<WxExtendedOMsgListActivity> listC =
				open(WxExtendedOMsgListActivity.class, "classId", "101");
		Activity list = listC.get();
		View plants = row(list, "观察植物");
		// In the extended list a teacher sees the completion label, and tapping that label rather
		// than the row opens the counts, here one finished and two not.
		assertEquals(View.VISIBLE, plants.findViewById(R.id.wcqk).getVisibility());
		plants.findViewById(R.id.wcqk).performClick();
		assertEquals("1/2", completion(list, "finiAddHomeWorkList"));

		// the menu's 布置作业 opens the assigning screen for this class
		click(list.findViewById(R.id.wxpub));
		// The menu is the latest popup the application shows, the one the wxpub tap opened.
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		click(menu.getContentView().findViewById(R.id.popu_bzzy));
		Intent started = shadowOf(list).getNextStartedActivity();
		assertEquals(WxExtendedOPublishActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("101", started.getStringExtra("classId"));

		// a kept draft comes back; discarding it leaves the class-circle draft alone
		SharedPreferences homework = app.getSharedPreferences("fabuextendedoperationinfo", Context.MODE_PRIVATE);
		SharedPreferences circle = app.getSharedPreferences("fabubanjiquaninfo", Context.MODE_PRIVATE);
		String leaf = "file:///sdcard/leaf.png", root = "file:///sdcard/root.png";
		// The drafts are seeded before the publishing screen is built, because it restores them
		// when it is created; pic0 and pic1 are the first and second photos.
		homework.edit().putString("txtContent", "没写完的作业").putString("pic0", leaf).putString("pic1", root).commit();
		circle.edit().putString("txtContent", "班级圈草稿").commit();
		WxExtendedOPublishActivity draft = Robolectric.buildActivity(WxExtendedOPublishActivity.class, started).setup().get();
		assertEquals("没写完的作业", ((EditText) draft.findViewById(R.id.txtContent)).getText().toString());
		// a long press deletes the first photo from the kept draft
		draft.findViewById(R.id.locate_pic1).performLongClick();
		// Confirming the long-press dialog removes pic0 and leaves pic1 as it was, so the photos
		// keep their slots.
		ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(homework.getString("pic0", null));
		assertEquals(root, homework.getString("pic1", null));
		draft.onBackPressed();
		// Confirming the back prompt discards the homework draft and finishes the screen; the
		// class-circle file is left untouched.
		ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(draft.isFinishing());
		assertNull(homework.getString("txtContent", null));
		assertEquals("班级圈草稿", circle.getString("txtContent", null));

		// the subjects are the teacher's courses; one is picked, the homework sent, and it is listed
		WxExtendedOPublishActivity pub = Robolectric.buildActivity(WxExtendedOPublishActivity.class, started).setup().get();
		TextView subject = pub.findViewById(R.id.txtTitle);
		// The subject defaults to the teacher's first course once the courses have loaded, so the
		// wait is on that default.
		waitFor(() -> "语文".contentEquals(subject.getText()));
		click(subject);
		PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(picker.isShowing());
		GridView subjects = picker.getContentView().findViewById(R.id.gridview);
		assertEquals(3, subjects.getAdapter().getCount());
		View science = subjects.getAdapter().getView(1, null, subjects);
		// Position 1 of the three courses is picked, and the subject text follows it.
		subjects.performItemClick(science, 1, 1);
		assertEquals("科学", subject.getText().toString());
		((EditText) pub.findViewById(R.id.txtContent)).setText("找一片树叶画下它的叶脉。");
		// Counting the rows before sending lets the new homework be read at index before, which is
		// the appended row.
		int before = server.table("exohomework").length();
		click(tagged(pub, "cmd://dopub/"));
		waitFor(() -> server.table("exohomework").length() == before + 1);
		JSONObject sent = server.table("exohomework").getJSONObject(before);
		// The server stores the chosen subject under the field 标题, together with the class id from
		// the intent.
		assertEquals("科学", sent.getString("标题"));
		assertEquals("101", sent.getString("CLASSID"));
		// Pausing and resuming the list makes it fetch again, so the new homework appears.
		listC.pause().resume();
		waitFor(() -> anyRow(list, "叶脉"));
	}
}

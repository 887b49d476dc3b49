package com.lorrazo.jiaxiaotong.application.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrazo.fragment.pglist.CtPgListFragment;
import com.lorrazo.host.AppTest;
import com.lorrazo.jxt_zyvt.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class LeaveTest extends AppTest {
	/** The leave list as the classes page opens it for a teacher, once its rows are shown. */
	private CtPgListFragment openList(LeaveActivity act, int rows) {
		CtPgListFragment list = (CtPgListFragment) act.getSupportFragmentManager().findFragmentById(R.id.frg_wxlist);
		// Waits until the list fragment's adapter holds exactly the number of rows the caller
		// expects from the server.
		waitFor(() -> list.listAdapter.getCount() == rows);
		return list;
	}

	private static LeaveActivity leaveActivity(String... extras) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LeaveActivity.class);
		for (int i = 0; i < extras.length; i += 2)
			intent.putExtra(extras[i], extras[i + 1]);
		return Robolectric.buildActivity(LeaveActivity.class, intent).setup().get();
	}

	/** Picks a day and half-day in the form's date dialog, as a finger would, and sets it. */
	private static void pickDate(View field, int year, int month, int day, int halfDay) {
		// performClick opens the date dialog at once; the dialog is then the latest one
		// Robolectric recorded.
		field.performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((DatePicker) dialog.findViewById(R.id.datepicker)).updateDate(year, month, day);
		// no half-day shows chosen before one is tapped: the date is a whole day until then
		assertEquals(-1, ((android.widget.RadioGroup) dialog.findViewById(R.id.shangwu).getParent()).getCheckedRadioButtonId());
		dialog.findViewById(halfDay).performClick();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The shown row of the request with the reason. */
	private static View row(CtPgListFragment list, String reason) {
		// Only laid-out children are searched, and children without a reason view are skipped.
		for (int i = 0; i < list.listView.getChildCount(); i++) {
			View row = list.listView.getChildAt(i);
			if (row.findViewById(R.id.msg_item_info) != null && text(row, R.id.msg_item_info).equals(reason))
				return row;
		}
		throw new AssertionError(reason + " not listed");
	}

	private static int sentBy(String parentId) {
		return server.rows("leaves", "家长ID", parentId).size();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void teacherSeesTheRequestsWithDatesAndStateAndMarksOneRead() throws Exception {
		assertNull(signIn("teacher1", "t123456"));
		LeaveActivity leave = leaveActivity("classId", "101");
		assertEquals(View.GONE, leave.findViewById(R.id.parentleave).getVisibility()); // only a parent asks for leave
		// The list should show every request of class 101 on the server.
		CtPgListFragment list = openList(leave, server.rows("leaves", "CLASSID", "101").size());
		View newest = row(list, "回老家参加婚礼"), oldest = row(list, "发烧，去医院看病");
		assertEquals("10月8日", text(newest, R.id.time));
		assertEquals("请假时间：10月11日至10月11日", text(newest, R.id.qjtime));
		assertEquals("回老家参加婚礼", text(newest, R.id.msg_item_info));
		// 批阅 marks a request not yet read; a click on it sends the read mark, the label changes to
		// 已阅, and the server stores 状态值 1 for request 2.
		assertEquals("批阅", text(newest, R.id.pizhun));
		assertEquals("已阅", text(oldest, R.id.pizhun));
		click(newest.findViewById(R.id.pizhun));
		waitFor(() -> text(newest, R.id.pizhun).equals("已阅"));
		assertEquals("1", server.find("leaves", "ID", "2").optString("状态值"));
	}

	@Test
	public void parentFillsTheFormWhichRefusesMissingFieldsAndSendsItToTheList() throws Exception {
		assertNull(signIn("parent1", "p123456"));
		LeaveActivity leave = leaveActivity("teacherId", "1001", "stuId", "1003", "stuname", "刘小雨", "classId", "101");
		int sent = sentBy("1002");
		CtPgListFragment list = openList(leave, sent);
		click(leave.findViewById(R.id.parentleave));
		Intent intent = shadowOf(leave).getNextStartedActivity();
		PubLeaveActivity form = Robolectric.buildActivity(PubLeaveActivity.class, intent).setup().get();

		form.typeView.performClick();
		ListView types = form.typePopup.getContentView().findViewById(R.id.listview);
		// Picks the second type in the popup, position 1, which is 事假.
		types.performItemClick(null, 1, 1);
		assertEquals("事假", form.typeView.getText().toString());
		click(form.findViewById(R.id.send_btn));
		// The checks come in order: reason, then start time, then whether the end lies after the
		// start; each send here shows the first one that fails.
		assertEquals("请假原因不能为空", ShadowToast.getTextOfLatestToast());
		form.reasonEdit.setText("看牙医");
		click(form.findViewById(R.id.send_btn));
		assertEquals("请假开始时间不能为空", ShadowToast.getTextOfLatestToast());
		// DatePicker months count from 0, so month 10 is November, as the field's text
		// 2024年11月04日下午 shows.
		pickDate(form.startTimeEdit, 2024, 10, 4, R.id.xiawu);
		pickDate(form.endTimeEdit, 2024, 10, 4, R.id.shangwu);
		assertEquals("2024年11月04日下午", form.startTimeEdit.getText().toString());
		click(form.findViewById(R.id.send_btn));
		// A morning end on the day of an afternoon start is refused.
		assertEquals("结束时间早于或等于开始时间", ShadowToast.getTextOfLatestToast());
		pickDate(form.endTimeEdit, 2024, 10, 5, R.id.shangwu);

		click(form.findViewById(R.id.send_btn));
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您好，确认为刘小雨同学请假吗", shadowOf(confirm).getMessage().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(form::isFinishing);
		org.json.JSONObject request = server.find("leaves", "内容", "看牙医");
		assertEquals("事假", request.optString("标题"));
		// The server receives an afternoon start as 13:00 and a morning end as 12:00, in
		// yyyy-MM-dd HH:mm form.
		assertEquals("2024-11-04 13:00", request.optString("开始时间"));
		assertEquals("2024-11-05 12:00", request.optString("结束时间"));
		assertEquals("1001", request.optString("教师ID"));
		waitFor(() -> list.listAdapter.getCount() == sent + 1);
		// The new request is the list's second shown child, with its dates given as month and day
		// only.
		assertEquals("请假时间：11月4日至11月5日", text(list.listView.getChildAt(1), R.id.qjtime));
		assertEquals("老师未阅", text(row(list, "看牙医"), R.id.pizhun));
	}

	/** The same request sent twice within the hour reaches the server twice (it is no cached GET). */
	@Test
	public void aRepeatedRequestIsSentAgain() {
		assertNull(signIn("parent1", "p123456"));
		int before = sentBy("1002");
		// the form is opened from the leave list, which it refreshes
		LeaveActivity leave = leaveActivity("teacherId", "1001", "stuId", "1003", "stuname", "刘小雨", "classId", "101");
		CtPgListFragment list = openList(leave, before);
		for (int i = 0; i < 2; i++) {
			// Each form is built directly, with no class and no component in its intent, and its
			// date fields are filled in the shown text format instead of through the dialog.
			PubLeaveActivity form = Robolectric.buildActivity(PubLeaveActivity.class,
					new Intent().putExtra("teacherId", "1001").putExtra("stuId", "1003").putExtra("stuname", "刘小雨"))
					.setup().get();
			form.reasonEdit.setText("复查");
			form.startTimeEdit.setText("2024年12月02日上午");
			form.endTimeEdit.setText("2024年12月02日下午");
			click(form.findViewById(R.id.send_btn));
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			waitFor(form::isFinishing);
		}
		// Both sends reach the server, and the list opened beforehand is refreshed to show both.
		assertEquals(before + 2, sentBy("1002"));
		waitFor(() -> list.listAdapter.getCount() == before + 2);
	}
}

/*
 * Opens app screens by URL as the app does and checks their lists and row clicks. Also checks the
 * expression helpers and that a view's command lines stop at an abort_if whose test is true.
 */
package com.lorrazo.ba.ctact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrazo.host.AppTest;
import com.lorrazo.jxt_zyvt.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class ScreensTest extends AppTest {
	/** Opens url as the app does and returns the screen it started, once its list is filled. */
	private Activity open(String url, int listId) {
		Activity from = Robolectric.buildActivity(Activity.class).setup().get();
		AppUrlManager.gotoURL(from, null, url);
		Intent intent = shadowOf(from).getNextStartedActivity();
		@SuppressWarnings("unchecked")
		Class<? extends Activity> cls = (Class<? extends Activity>) classOf(intent);
		Activity screen = Robolectric.buildActivity(cls, intent).setup().get();
		waitFor(() -> {
			ListView lv = screen.findViewById(listId);
			return lv != null && lv.getAdapter() != null && lv.getAdapter().getCount() > 0;
		});
		return screen;
	}

	private static Class<?> classOf(Intent intent) {
		try {
			return Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	private static View row(ListView lv, int i) {
		View v = lv.getAdapter().getView(i, null, lv);
		// Measured so the row view is laid out like a shown one before its fields are read or
		// clicked.
		v.measure(0, 0);
		return v;
	}

	@Test
	public void myMessagesScreenListsTheUsersMessagesAndARowRunsItsClickUrl() {
		assertNull(signIn("parent1", "p123456"));
		Activity screen = open("act://cv/?cvId=10105&itemId=1", R.id.ct_field_msglist);
		assertTrue(screen instanceof CvActivity);
		assertEquals("我的消息", ((TextView) screen.findViewById(R.id.middle_title)).getText().toString());
		ListView lv = screen.findViewById(R.id.ct_field_msglist);
		assertEquals(2, lv.getAdapter().getCount());
		View first = row(lv, 0);
		assertEquals("作业提醒", ((TextView) first.findViewById(R.id.title)).getText().toString());
		// Clicking the row runs its URL, which shows a toast.
		click(first);
		assertEquals("请督促孩子完成作业", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void noticeListShowsTheSchoolsNoticesAndARowOpensItsAlert() {
		assertNull(signIn("teacher1", "t123456"));
		Activity screen = open("act://cvt/?cvtId=16953&layout=act_comm_notice_list", R.id.ct_field_cvtlist);
		assertTrue(screen instanceof CvtActivity);
		ListView lv = screen.findViewById(R.id.ct_field_cvtlist);
		assertEquals(2, lv.getAdapter().getCount());
		View first = row(lv, 0);
		assertEquals("国庆放假通知", ((TextView) first.findViewById(R.id.title)).getText().toString());
		assertEquals("2024-09-25 16:00:00", ((TextView) first.findViewById(R.id.time)).getText().toString());
		click(first);
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("国庆放假通知", shadowOf(alert).getTitle().toString());
	}

	@Test
	public void expressionRules() {
		assertTrue(CtAcExprHelper.evalExpr("2 > 1 && !(1 == 2)"));
		// Single and double quotes give equal strings.
		assertTrue(CtAcExprHelper.evalExpr("'a' == \"a\" || 0"));
		assertTrue(CtAcExprHelper.evalExpr("10 > 9"));
		assertFalse(CtAcExprHelper.evalExpr("'10' < '9' && 1 >= 2"));
		// An unbalanced bracket evaluates to false instead of throwing.
		assertFalse(CtAcExprHelper.evalExpr("(1 == 1"));
		assertEquals("7", CtAcExprHelper.calExpr("1 + 2 * 3"));
		assertEquals("1", CtAcExprHelper.calExpr("(7 % 4) - 2"));
		// trimExprVal strips the $[[ ]] wrapper before evaluation.
		assertTrue(CtAcExprHelper.evalExpr(CtActEnvHelper.trimExprVal("$[[3 != 4]]")));
	}

	@Test
	public void commandLinesOfAViewRunInOrderUntilAnAbort() {
		assertNull(signIn("parent1", "p123456"));
		CtActivity screen = (CtActivity) open("act://cv/?cvId=10105&itemId=1", R.id.ct_field_msglist);
		View title = screen.findViewById(R.id.middle_title);
		// The first line sets STEP to the cell view id 10105, so the abort_if test is true and the
		// third line never runs.
		screen.ctActivityHelper.doExecUrl(title, "cmd://setgparam/?idvalue=STEP:${CELLVIEWID}\n"
				+ "cmd://abort_if/?test=$[[${GPARAM[STEP]}==10105]]\n"
				+ "cmd://setgparam/?idvalue=STEP:after");
		assertEquals("10105", app.getCityInfo("STEP"));
		// Here the test is false, so the toast line runs with the user's real name filled in.
		screen.ctActivityHelper.doExecUrl(title, "cmd://abort_if/?test=$[[${GPARAM[STEP]}==1]]\n"
				+ "cmd://toast/?msg=${USERPROP[REALNAME]}");
		assertEquals("刘强", ShadowToast.getTextOfLatestToast());
	}
}

/*
 * Checks the main screen, which hosts its tabs as embedded activities. It covers the settings tab,
 * the options menu's sign-in item, the exit confirmation asked on back, and the prompt given to a
 * student account. next reads the class of the next activity the screen started, without launching
 * it.
 */
package com.lorrazo.jxt_zyvt.main;

import static com.lorrazo.account.AccountTest.waitForAlert;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Menu;
import android.widget.PopupMenu;

import com.lorrazo.account.LoginActivity;
import com.lorrazo.host.AppTest;
import com.lorrazo.jxt_zyvt.R;
import com.lorrazo.nh_account.WxSettingsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class MainScreenTest extends AppTest {
	private static String next(MainActivity main) {
		// getNextStartedActivity takes the intent out of the shadow's queue, so each call sees a
		// later start, and it throws when nothing was started.
		return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void settingsTabMenuSignInAndBackAskingBeforeClosing() {
		assertNull(signIn("teacher1", "t123456"));
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(main.findViewById(R.id.tv_settings));
		// The tab's content runs as an activity under the local activity manager, so the current
		// one there shows which tab is active.
		assertEquals(WxSettingsActivity.class, main.getLocalActivityManager().getCurrentActivity().getClass());
		assertTrue(main.findViewById(R.id.tv_settings).isSelected());

		// A PopupMenu with no anchor serves only to give a real Menu for the screen to inflate its
		// items into.
		Menu menu = new PopupMenu(main, null).getMenu();
		assertTrue(main.onCreateOptionsMenu(menu));
		assertTrue(main.onOptionsItemSelected(menu.findItem(R.id.action_login)));
		assertEquals(LoginActivity.class.getName(), next(main));

		// A full press is sent, down then up.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		AlertDialog exit = waitForAlert("退出");
		assertEquals("确定要退出吗？", String.valueOf(shadowOf(exit).getMessage()));
		// Showing the dialog does not close the screen; only its positive button does.
		assertFalse(main.isFinishing());
		exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the tasks the click posted to the main looper.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.isFinishing());
	}

	@Test
	public void aStudentIsAskedToSignInAsATeacherOrParent() {
		// The student signs in without error, yet the main screen will not serve that account.
		assertNull(signIn("student1", "s123456"));
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Other dialogs may be showing, so the prompt is picked by its title, and get() fails the
		// test if none matches.
		AlertDialog ask = (AlertDialog) ShadowDialog.getShownDialogs().stream()
				.filter(d -> "温馨提示".equals(String.valueOf(shadowOf((AlertDialog) d).getTitle()))).findFirst().get();
		assertEquals("请您用老师或家长的账号登录！", String.valueOf(shadowOf(ask).getMessage()));
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(LoginActivity.class.getName(), next(main));
	}
}

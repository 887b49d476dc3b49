/*
 * Tests start-up from the launcher. launch builds WelcomeActivity from the package's launch intent
 * and steps the main looper until it starts another screen. Without a saved account that screen is
 * LoginActivity; after an earlier sign-in it is MainActivity. The second test also sets
 * server.updateInfo so the main screen offers a new version, and the @After method clears it for
 * the other tests.
 */
package com.lorrazo.common.welcome;

import static com.lorrazo.account.AccountTest.type;
import static com.lorrazo.account.AccountTest.waitForAlert;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.lorrazo.account.LoginActivity;
import com.lorrazo.host.AppTest;
import com.lorrazo.jiaxiaotong.contacts.PMyContactsActivity;
import com.lorrazo.jxt_zyvt.R;
import com.lorrazo.jxt_zyvt.main.MainActivity;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

public class WelcomeTest extends AppTest {
	@After
	public void noNewVersion() {
		server.updateInfo = null;
	}

	/** Starts the app from its launcher and returns the screen the launcher opens once it is done. */
	private Intent launch() {
		Intent start = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity welcome = Robolectric.buildActivity(WelcomeActivity.class, start).setup().get();
		// Checking the launch intent's target shows the test starts from the real launcher entry
		// rather than from an arbitrary activity.
		assertEquals(WelcomeActivity.class.getName(), start.getComponent().getClassName());
		Intent[] next = new Intent[1];
		waitFor(() -> {
			// Each wait step advances the looper 100 milliseconds and stops once an activity has
			// been started; the welcome screen must also have finished itself.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return (next[0] = shadowOf(welcome).getNextStartedActivity()) != null;
		});
		assertTrue(welcome.isFinishing());
		return next[0];
	}

	@Test
	public void withoutASavedAccountTheLauncherLeadsThroughSignInToTheMainScreen() {
		Intent toLogin = launch();
		assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
		type(login, R.id.account_name, "teacher1");
		type(login, R.id.account_password, "t123456");
		click(login.findViewById(R.id.login_Bt));
		waitFor(login::isFinishing);
		// After a successful sign-in the login screen finishes and starts MainActivity.
		assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void withASavedAccountTheLauncherSignsInByItselfAndTheMainScreenOffersTheNewVersion() throws Exception {
		assertEquals(null, signIn("parent1", "p123456"));
		// An update record newer than the installed version, which the main screen announces with
		// the 发现新版本 alert.
		server.updateInfo = new JSONObject().put("VERSIONSTR", "99.0").put("DESCRIB", "新的班级页").put("UPDATEURL", "");
		Intent toMain = launch();
		assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
		// The launcher signed in by itself with the saved account, so the session is valid without
		// another signIn.
		assertTrue(app.isSessionValid());
		MainActivity main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
		waitForAlert("发现新版本");
		click(main.findViewById(R.id.tv_mycontacts));
		// The contacts tab runs inside MainActivity under its LocalActivityManager, so the test
		// checks the current child activity rather than a started intent.
		assertEquals(PMyContactsActivity.class, main.getLocalActivityManager().getCurrentActivity().getClass());
	}
}

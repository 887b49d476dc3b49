package com.lorrazo.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lorrazo.jxt_zyvt.R;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The start command (README, "Start"), not a test: the host's part of running the app. It starts the server
 * stand-in, starts the app from its launcher, signs in on the sign-in screen with a seeded account
 * (-Dstart.user, -Dstart.password; teacher1 by default) and prints what the main screen and its tabs show.
 */
public class StartApp extends AppTest {
	@Test
	public void start() throws Exception {
		// Defaults to the seeded teacher account.
		String user = System.getProperty("start.user", "teacher1");
		String password = System.getProperty("start.password", "t123456");
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity screen = Robolectric.buildActivity(classOf(launcher), launcher).setup().get();
		Intent next = follow(screen);
		System.out.println("launcher " + name(screen) + " opened " + next.getComponent().getShortClassName());
		screen = Robolectric.buildActivity(classOf(next), next).setup().get();
		// Only the sign-in screen has this button; with a saved account the launcher opens the
		// main screen directly.
		if (screen.findViewById(R.id.login_Bt) != null) {
			((EditText) screen.findViewById(R.id.account_name)).setText(user);
			((EditText) screen.findViewById(R.id.account_password)).setText(password);
			System.out.println("signing in as " + user);
			click(screen.findViewById(R.id.login_Bt));
			next = follow(screen);
			screen = Robolectric.buildActivity(classOf(next), next).setup().get();
		}
		System.out.println("main screen " + name(screen) + ": " + texts(screen.findViewById(R.id.layout_main)));
		for (int tab : new int[] { R.id.tv_mychats, R.id.tv_mycontacts, R.id.tv_classes, R.id.tv_settings }) {
			click(screen.findViewById(tab));
			// The main screen is an ActivityGroup, whose current inner screen is the tab's page.
			Activity shown = ((android.app.ActivityGroup) screen).getLocalActivityManager().getCurrentActivity();
			// A condition already true makes waitFor only idle the main looper once; it does not
			// wait for loads.
			waitFor(() -> true);
			System.out.println("tab " + ((TextView) screen.findViewById(tab)).getText() + " (" + name(shown) + "): "
					+ texts(shown.getWindow().getDecorView()));
		}
	}

	/** The screen that `from` starts, waiting while it works. */
	private static Intent follow(Activity from) {
		Intent[] next = new Intent[1];
		waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return (next[0] = shadowOf(from).getNextStartedActivity()) != null;
		});
		return next[0];
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> classOf(Intent intent) throws ClassNotFoundException {
		return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
	}

	private static String name(Activity a) {
		return a.getClass().getSimpleName();
	}

	/** The texts of the shown text views under v, in order. */
	private static String texts(View v) {
		// A hidden view hides its whole subtree, so nothing under it is printed.
		if (v == null || v.getVisibility() != View.VISIBLE)
			return "";
		StringBuilder b = new StringBuilder();
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			b.append('[').append(((TextView) v).getText()).append("] ");
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				b.append(texts(((ViewGroup) v).getChildAt(i)));
		return b.toString();
	}
}

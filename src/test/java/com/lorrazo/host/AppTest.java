package com.lorrazo.host;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.lorrazo.ba.core.UserApp;
import com.lorrazo.ba.ctact.CtDataLoader;
import com.lorrazo.ba.login.UserLoginLoader;

import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.BackendServer;

/**
 * The host's part of a test: the app as the manifest starts it, pointed at the server stand-in
 * on this machine, and a wait that runs the main looper while the app's background loads finish.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected static BackendServer server;
	protected UserApp app;

	@Before
	public void pointAppAtServer() {
		// Started once and kept in a static field, so all tests share its tables; a test that
		// changes a row puts it back.
		if (server == null)
			server = BackendServer.start();
		// The application object can differ between tests, so the address and callbacks are set on
		// each one.
		app = UserApp.getApp();
		UserApp.setServerAddr(server.addr());
		app.registerActivityLifecycleCallbacks(new TopActivity());
	}

	/** The device's task list (ActivityManager.getRunningTasks), which Robolectric leaves empty: the screen last resumed is on top. */
	private static final class TopActivity implements Application.ActivityLifecycleCallbacks {
		public void onActivityResumed(Activity activity) {
			ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
			task.topActivity = activity.getComponentName();
			// The task list always holds a single task, whose top is the screen resumed last.
			shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(List.of(task));
		}

		public void onActivityCreated(Activity activity, Bundle state) {
		}

		public void onActivityStarted(Activity activity) {
		}

		public void onActivityPaused(Activity activity) {
		}

		public void onActivityStopped(Activity activity) {
		}

		public void onActivitySaveInstanceState(Activity activity, Bundle state) {
		}

		public void onActivityDestroyed(Activity activity) {
		}
	}

	public static void waitFor(BooleanSupplier done) {
		// Wall-clock limit of 20 s, since background loads run on real threads.
		long end = System.currentTimeMillis() + 20000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			// Runs main-thread work posted so far; the sleep lets background threads progress
			// before the next check.
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		// Runs what was posted by the work that made the condition true.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Clicks a view as a user would: the app's double-click guard is static across the tests of
	 * this process, so the click comes after the guard's window of one second.
	 */
	public static void click(View view) {
		try {
			Thread.sleep(1100);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
		view.performClick();
		// Runs what the click posted before the caller looks at the result.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Signs in through UserLoginLoader.login; returns null on success, else the error shown. */
	protected String signIn(String user, String password) {
		final String[] result = new String[1];
		Activity act = Robolectric.buildActivity(Activity.class).setup().get();
		UserLoginLoader.login(act, user, password, null, new CtDataLoader.OnCtDataEvent() {
			public void afterFetchData() {
			}

			public void onDataLoaded(CtDataLoader loader) {
				// An empty string marks success, kept apart from null, which means not finished
				// yet.
				result[0] = "";
			}

			public void onDataError(String msg) {
				result[0] = msg;
			}

			public void onDataCanceled() {
				result[0] = "canceled";
			}
		});
		waitFor(() -> result[0] != null);
		return result[0].isEmpty() ? null : result[0];
	}
}

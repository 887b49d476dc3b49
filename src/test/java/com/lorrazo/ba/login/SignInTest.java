/*
 * Tests sign-in, the saved-password loader, silent re-login after the server drops its sessions,
 * and sign-out, all against the test server that AppTest provides. Each test signs in first
 * through signIn, which returns null on success and an error message otherwise. It then checks the
 * app's user state. myMessages acts as the probe for a live session, because its reply holds the
 * message list band only while the server accepts the session.
 */
package com.lorrazo.ba.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.lorrazo.ba.core.NetUtil;
import com.lorrazo.ba.core.UserApp;
import com.lorrazo.ba.ctact.CtDataLoader;
import com.lorrazo.ba.util.CtRuntimeException;
import com.lorrazo.host.AppTest;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class SignInTest extends AppTest {
	/**
	 * Fetches one content view with retry; the reply contains the "DataBand_MsgList_WmList" key
	 * only when the request runs under a session the server accepts.
	 */
	private JSONObject myMessages() {
		return NetUtil.requestJsonWithRetry("ctsys_cv", "cvId=10105", UserApp.getUtf8CvUrl() + "&cvId=10105&itemId=1",
				null, app, 0, 0);
	}

	@Test
	public void signInSetsUserAndKeepsTheSession() throws Exception {
		assertNull(signIn("parent1", "p123456"));
		assertTrue(app.isLoggedIn());
		assertEquals("刘强", app.getRealName());
		assertEquals("家长", app.getUserInfo("ROLENAMES"));
		assertTrue(app.buildCookieHeader().contains("JSESSIONID="));
		assertTrue(myMessages().has("DataBand_MsgList_WmList"));
	}

	@Test
	public void wrongPasswordIsRefused() {
		String error = signIn("parent1", "wrong");
		assertTrue(error, error.contains("登录失败"));
		assertFalse(app.isLoggedIn());
	}

	@Test
	public void savedPasswordSignsInAgainAndAnExpiredSessionSignsInSilently() throws Exception {
		assertNull(signIn("teacher1", "t123456"));
		// The single-slot array lets the anonymous listener report its outcome: null means not
		// finished yet, "" means loaded, and any other text is the error message or "canceled".
		final String[] done = new String[1];
		LoginLoader.start(new CtDataLoader.OnCtDataEvent() {
			public void afterFetchData() {
			}

			public void onDataLoaded(CtDataLoader loader) {
				done[0] = "";
			}

			public void onDataError(String msg) {
				done[0] = msg;
			}

			public void onDataCanceled() {
				done[0] = "canceled";
			}
		});
		waitFor(() -> done[0] != null);
		assertEquals("", done[0]);
		assertEquals("教职工", app.getUserInfo("ROLENAMES"));

		// Once every server session is dropped, the request can only succeed if the app signed in
		// again on its own with the saved password.
		server.expireSessions();
		assertTrue(myMessages().has("DataBand_MsgList_WmList"));
		assertTrue(app.isLoggedIn());
	}

	@Test
	public void aSignInCancellingTheAutomaticOneLeavesSilentReLoginWorking() {
		assertNull(signIn("parent1", "p123456"));
		// Starts the automatic sign-in without a listener and then signs in by hand at once. The
		// manual sign-in must succeed, the loader must no longer be running, and silent re-login
		// must still work afterwards.
		LoginLoader.start(null);
		assertNull(signIn("parent1", "p123456"));
		assertFalse(LoginLoader.isRunning());
		server.expireSessions();
		assertTrue(myMessages().has("DataBand_MsgList_WmList"));
	}

	@Test
	public void signOutEndsTheServerSessionAndResetsTheUser() {
		assertNull(signIn("parent1", "p123456"));
		final boolean[] out = new boolean[1];
		Activity act = Robolectric.buildActivity(Activity.class).setup().get();
		Logout.logout(act, () -> out[0] = true);
		waitFor(() -> out[0]);
		assertFalse(app.isLoggedIn());
		assertEquals("guest", app.getUserName());
		// After sign-out the request must throw with the server's "sign in again" text; reaching
		// the AssertionError means the old session was still accepted.
		try {
			myMessages();
			throw new AssertionError("the session still answers");
		} catch (CtRuntimeException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("请重新登录"));
		}
	}
}

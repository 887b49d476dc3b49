/*
 * Covers the settings screen's links, the about screen, the version check and sign-out. Through
 * the server's update info it also covers the new-version download and its install intent, and how
 * auto-login keeps that info for a later check. newVersion puts an apk on the server and points
 * the update info at it. The @After method clears the info again, so no offer leaks into the next
 * test.
 */
package com.lorrazo.nh_account;

import static com.lorrazo.account.AccountTest.blank;
import static com.lorrazo.account.AccountTest.next;
import static com.lorrazo.account.AccountTest.text;
import static com.lorrazo.account.AccountTest.waitForAlert;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;

import com.lorrazo.account.AccountActivity;
import com.lorrazo.account.MyInfoActivity;
import com.lorrazo.ba.core.UpdateChecker;
import com.lorrazo.ba.ctact.AppUrlManager;
import com.lorrazo.ba.ctact.CtActivity;
import com.lorrazo.ba.login.LoginLoader;
import com.lorrazo.common.welcome.OperGuideActivity;
import com.lorrazo.host.AppTest;
import com.lorrazo.jxt_zyvt.R;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

public class SettingsTest extends AppTest {
	@After
	public void noNewVersion() {
		// With no update info the server offers no version, which the first test needs for its
		// latest-version message.
		server.updateInfo = null;
	}

	private void newVersion(String version) throws Exception {
		// The bytes only need to be known, so the downloaded file can be compared with them.
		byte[] apk = ("jxt " + version).getBytes();
		server.files.put("jxt_" + version + ".apk", apk);
		// UPDATEURL points at the server's own file endpoint, so the download fetches the bytes
		// stored just above.
		server.updateInfo = new JSONObject().put("MINVER", "1.0").put("VERSIONSTR", version)
				.put("DESCRIB", "修正了一些问题").put("UPDATEURL", "http://" + server.addr() + "/files.nx?name=jxt_" + version + ".apk");
	}

	/**
	 * Polls until the newest alert's message says the app is already the latest version.
	 */
	private static void waitForLatestVersionSaid() {
		waitFor(() -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			return d != null && String.valueOf(shadowOf(d).getMessage()).contains("已经是最新版本");
		});
	}

	private static String nextClass(Activity from) {
		return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void settingsOpenMyInfoAccountGuideAboutVersionCheckAndSignOut() {
		assertNull(signIn("teacher1", "t123456"));
		WxSettingsActivity settings = Robolectric.buildActivity(WxSettingsActivity.class).setup().get();
		assertEquals("王丽", text(settings, R.id.tv_nick));

		click(settings.findViewById(R.id.tv_nick));
		assertEquals(MyInfoActivity.class.getName(), nextClass(settings));
		click(settings.findViewById(R.id.left_title_set));
		// The account screen is given the user's cvId as an extra.
		Intent account = shadowOf(settings).getNextStartedActivity();
		assertEquals(AccountActivity.class.getName(), account.getComponent().getClassName());
		assertEquals("710090", account.getStringExtra("cvId"));
		click(settings.findViewById(R.id.rel_oper_guide));
		assertEquals(OperGuideActivity.class.getName(), nextClass(settings));

		click(settings.findViewById(R.id.rel_set_about_me));
		// next returns the screen that settings started, so its views can be read.
		CtActivity about = next(settings);
		assertEquals("家校通", text(about, R.id.tv_appname));
		// The app reports version 2.1. The last test relies on this when it offers the same
		// version.
		assertEquals("版本 2.1", text(about, R.id.tv1));

		// No update info is set here, so the check ends in the latest-version message.
		click(settings.findViewById(R.id.rel_set_about_update));
		waitForLatestVersionSaid();
		ShadowAlertDialog.getLatestAlertDialog().dismiss();

		click(settings.findViewById(R.id.logout));
		// Signing out needs the confirmation, and it finishes in the background, hence the wait.
		waitForAlert("注销").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> !app.isLoggedIn());
	}

	@Test
	public void checkNewVersionFindsANewerOneDownloadsItWithProgressAndAsksToInstall() throws Exception {
		// 2.2 is newer than the app's 2.1, so the check will offer it.
		newVersion("2.2");
		assertNull(signIn("parent1", "p123456"));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Mounted external storage with free blocks registered gives the download room to be
		// saved.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
		Activity from = blank();
		AppUrlManager.gotoURL(from, null, "app://check_new_version/");
		// The offer comes first, then a second dialog asks to download.
		waitForAlert("发现新版本").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForAlert("下载新版本").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// peek leaves the intent queued, so the next line can still take it.
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		byte[] apk = server.files.get("jxt_2.2.apk");
		// The install intent's file holds exactly the bytes the server gave.
		assertArrayEquals(apk, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		// The progress maximum is the file's byte count, and progress reaches it, so the whole
		// file was counted.
		assertEquals(apk.length, progress.getMax());
		assertEquals(apk.length, progress.getProgress());
	}

	@Test
	public void autoLoginKeepsTheUpdateInfoForTheVersionCheckAndTheSameVersionIsTheLatest() throws Exception {
		// The same version as the app's own, which is not a newer one.
		newVersion("2.1");
		assertNull(signIn("parent1", "p123456"));
		Activity from = blank();
		// Auto-login signs in again, and the update info comes with it.
		AppUrlManager.gotoURL(from, null, "app://auto_login/");
		waitFor(() -> !LoginLoader.isRunning());
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		// checkVersion uses the kept info. For an equal version it shows nothing, so the latest
		// alert is still the one from before.
		UpdateChecker.checkVersion(from);
		assertEquals(before, ShadowAlertDialog.getLatestAlertDialog());
		AppUrlManager.gotoURL(from, null, "app://check_new_version/");
		waitForLatestVersionSaid();

		// Once the server offers 2.2, the next auto-login brings that info, and checkVersion
		// offers the new version without a request of its own.
		newVersion("2.2");
		AppUrlManager.gotoURL(from, null, "app://auto_login/");
		waitFor(() -> !LoginLoader.isRunning());
		UpdateChecker.checkVersion(from);
		AlertDialog offer = waitForAlert("发现新版本");
		assertNotEquals(before, offer);
	}
}

package com.lorrazo.jxt_zyvt.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.lorrazo.ba.ctact.AppUrlManager;
import com.lorrazo.host.AppTest;
import com.lorrazo.weixun.msgview.group.ContactInfoActivity;
import com.lorrazo.weixun.wxinfo.WxMsgInfoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The school screens are in the app: their plug-ins run and name their screens. */
public class SchoolScreensBuildTest extends AppTest {
	/**
	 * Starts from a blank activity and returns the class the URL manager launched for url, or null
	 * when it started nothing.
	 */
	private static String opened(String url) {
		Activity from = Robolectric.buildActivity(Activity.class).setup().get();
		AppUrlManager.gotoURL(from, null, url);
		Intent intent = shadowOf(from).getNextStartedActivity();
		return intent == null ? null : intent.getComponent().getClassName();
	}

	@Test
	public void thePluginScanStartsTheSchoolPluginsWhichNameTheirScreens() {
		// Each url names a screen; the query values only need to be present.
		assertEquals(WxMsgInfoActivity.class.getName(), opened("act://viewwx/?itemId=1"));
		assertEquals(ContactInfoActivity.class.getName(), opened("act://showUserInfo/?id=1&groupId=1"));
	}
}

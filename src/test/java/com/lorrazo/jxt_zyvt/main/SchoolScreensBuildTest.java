package com.lorrazo.jxt_zyvt.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.lorrazo.ba.ctact.AppUrlManager;
import com.lorrazo.host.AppTest;
import com.lorrazo.jiaxiaotong.application.ApplicationActivity;
import com.lorrazo.jiaxiaotong.chats.MyChatsActivity;
import com.lorrazo.jiaxiaotong.contacts.MyContactsActivity;
import com.lorrazo.jxt_zyvt.R;
import com.lorrazo.weixun.msgview.group.ContactInfoActivity;
import com.lorrazo.weixun.wxinfo.WxMsgInfoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The school screens are in the app: their plug-ins run and the main screen shows them as tabs. */
public class SchoolScreensBuildTest extends AppTest {
	private static String opened(String url) {
		Activity from = Robolectric.buildActivity(Activity.class).setup().get();
		AppUrlManager.gotoURL(from, null, url);
		Intent intent = shadowOf(from).getNextStartedActivity();
		return intent == null ? null : intent.getComponent().getClassName();
	}

	@Test
	public void thePluginScanStartsTheSchoolPluginsWhichNameTheirScreens() {
		assertEquals(WxMsgInfoActivity.class.getName(), opened("act://viewwx/?itemId=1"));
		assertEquals(ContactInfoActivity.class.getName(), opened("act://showUserInfo/?id=1&groupId=1"));
	}

	@Test
	public void theMainScreenShowsEachTabsScreenWhenItsViewIsTapped() {
		assertNull(signIn("teacher1", "t123456"));
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(MyChatsActivity.class, main.getLocalActivityManager().getCurrentActivity().getClass());
		click(main.findViewById(R.id.tv_classes));
		Activity classes = main.getLocalActivityManager().getCurrentActivity();
		assertEquals(ApplicationActivity.class, classes.getClass());
		assertNotNull(classes.findViewById(R.id.bureau_of_education));
		click(main.findViewById(R.id.tv_mycontacts));
		assertEquals(MyContactsActivity.class, main.getLocalActivityManager().getCurrentActivity().getClass());
	}
}

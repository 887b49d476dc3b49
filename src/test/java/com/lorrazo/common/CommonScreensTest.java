/*
 * Tests screens reached through AppUrlManager.gotoURL or built directly: the operation guide, the
 * user agreement opened from registration, the web page screen with its session cookies and
 * title-bar button, the video player and the dialer. For screens opened by URL, next(from) fetches
 * the activity the source started. guidePage reports which drawable resource the guide image was
 * created from, so each click can be checked as one step to the next image.
 */
package com.lorrazo.common;

import static com.lorrazo.account.AccountTest.blank;
import static com.lorrazo.account.AccountTest.next;
import static com.lorrazo.account.AccountTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.VideoView;

import com.lorrazo.account.UserAgreementActivity;
import com.lorrazo.ba.core.NetUtil;
import com.lorrazo.ba.core.UserApp;
import com.lorrazo.ba.ctact.AppUrlManager;
import com.lorrazo.ba.ctact.CvActivity;
import com.lorrazo.common.video.PlayVideoActivity;
import com.lorrazo.common.webview.ShowWebView;
import com.lorrazo.common.welcome.OperGuideActivity;
import com.lorrazo.host.AppTest;
import com.lorrazo.jxt_zyvt.R;
import com.lorrazo.nh_account.NhRegisterActivity;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

public class CommonScreensTest extends AppTest {
	/**
	 * Resolves the image view's current drawable to the resource id it was built from, using the
	 * Robolectric shadow, so it can be compared with the wx_guide drawables.
	 */
	private static int guidePage(OperGuideActivity guide) {
		return shadowOf(((ImageView) guide.findViewById(R.id.welcome_img)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void operationGuidePagesThroughItsImagesAndTheUserAgreementOpensAndCloses() {
		Activity from = blank();
		AppUrlManager.gotoURL(from, null, "act://guide/");
		OperGuideActivity guide = next(from);
		assertEquals(R.drawable.wx_guide1, guidePage(guide));
		guide.findViewById(R.id.welcome_img).performClick();
		assertEquals(R.drawable.wx_guide2, guidePage(guide));
		guide.findViewById(R.id.welcome_img).performClick();
		assertEquals(R.drawable.wx_guide3, guidePage(guide));
		// A click on the third image finishes the guide rather than wrapping back to the first
		// image.
		guide.findViewById(R.id.welcome_img).performClick();
		assertTrue(guide.isFinishing());

		NhRegisterActivity reg = Robolectric.buildActivity(NhRegisterActivity.class).setup().get();
		click(reg.findViewById(R.id.btn_agreement));
		UserAgreementActivity agreement = next(reg);
		assertEquals("用户协议", text(agreement, R.id.middle_title));
		agreement.findViewById(R.id.agree_bt).performClick();
		assertTrue(agreement.isFinishing());
	}

	@Test
	public void webPageLoadsTheServersPageWithTheSessionAndItsButtonOpensItsUrl() throws Exception {
		// a new process has no cookie sync pending; Robolectric keeps statics between tests but not their looper
		Field pending = NetUtil.class.getDeclaredField("cookieSyncTask");
		// The field is private, so access must be forced; it is static, so set takes null as its
		// target.
		pending.setAccessible(true);
		pending.set(null, null);
		assertNull(signIn("parent1", "p123456"));
		String url = UserApp.getBaseUrl() + "ct/viewCtcontent.nx?ctAction=View&cvId=10105&itemId=3";
		// The extras carry the page URL, the title text, and the caption and target URL of the
		// title bar's button.
		Intent intent = new Intent(app, ShowWebView.class).putExtra("url", url).putExtra("title", "作业提醒")
				.putExtra("btn_cap", "更多").putExtra("btn_url", "act://cv/?cvId=10105&itemId=1");
		ShowWebView page = Robolectric.buildActivity(ShowWebView.class, intent).setup().get();
		assertEquals("作业提醒", text(page, R.id.middle_title));
		// The shadow records the URL the web view was last told to load, which must be the page
		// URL unchanged.
		assertEquals(url, shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());

		// the page as the web view fetches it, with the cookies the app hands the web view (the session
		// and, as a server may set it at sign-in, the MX cookie)
		app.setCookie("loginMXCookie", "M1");
		// Advancing the main looper ten seconds gives any delayed cookie hand-over time to run
		// before CookieManager is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// The page is fetched directly with only the cookies CookieManager holds for this URL, so
		// the content assertion passes only if the app passed its session on to the web view's
		// cookie store.
		conn.setRequestProperty("Cookie", CookieManager.getInstance().getCookie(url));
		try (InputStream in = conn.getInputStream()) {
			String html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			assertTrue(html, html.contains("今天的语文作业：背诵《秋天》第二段。"));
		}

		assertEquals("更多", text(page, R.id.tv_more));
		page.findViewById(R.id.tv_more).performClick();
		Intent list = shadowOf(page).getNextStartedActivity();
		assertEquals(CvActivity.class.getName(), list.getComponent().getClassName());
	}

	@Test
	public void videoUrlOpensThePlayerAndTelephoneUrlsOpenTheDialer() {
		Activity from = blank();
		String video = "http://127.0.0.1/media/lesson.mp4";
		// The video URL travels URL-encoded in the vedioUrl parameter, and the player must receive
		// it decoded and unchanged.
		AppUrlManager.gotoURL(from, null, "app://playvideo/?vedioUrl=" + NetUtil.urlEncode(video));
		PlayVideoActivity player = next(from);
		assertEquals(video, shadowOf((VideoView) player.findViewById(R.id.videoView)).getVideoURIString());

		AppUrlManager.gotoURL(from, null, "app://tel/?tel=13800000001");
		// A tel URL starts ACTION_DIAL with tel: data, which opens the dialer with the number
		// filled in rather than placing the call.
		Intent dial = shadowOf(from).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13800000001", dial.getDataString());
		// calltaxitel also dials only its tel parameter; the taxi name does not change the number
		// that is dialled.
		AppUrlManager.gotoURL(from, null, "app://calltaxitel/?tel=96106&taxi=" + NetUtil.urlEncode("出租车"));
		assertEquals("tel:96106", shadowOf(from).getNextStartedActivity().getDataString());
	}
}

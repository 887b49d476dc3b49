package com.lorrazo.common.helpers;

import static com.lorrazo.account.AccountTest.blank;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.lorrazo.ba.core.NetUtil;
import com.lorrazo.ba.ctact.AppUrlManager;
import com.lorrazo.host.AppTest;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ShareTest extends AppTest {
	/** The send intent inside the chooser the share started from `from`. */
	private static Intent sent(Activity from) {
		Intent chooser = shadowOf(from).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser carries the actual send intent in its EXTRA_INTENT extra.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		return send;
	}

	private static String share(String query) {
		return "app://share/?" + query;
	}

	@Test
	public void shareOpensTheSendChooserWithTheTextAndAScreenshot() throws Exception {
		Activity from = blank();
		AppUrlManager.gotoURL(from, null, share("title=" + NetUtil.urlEncode("班级通知")
				+ "&msg=" + NetUtil.urlEncode("明天放假") + "&image=SCREENSHOT"));
		Intent send = sent(from);
		assertEquals("班级通知", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("明天放假", send.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals("image/png", send.getType());
		Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
		// Reads the file behind the stream URI and checks that its first four bytes match the
		// start of the PNG signature.
		byte[] png = Files.readAllBytes(new File(image.getPath()).toPath());
		assertArrayEquals(new byte[] { (byte) 0x89, 'P', 'N', 'G' }, Arrays.copyOf(png, 4));
	}

	@Test
	public void onlyTextIsSentWhenTheImageIsTheAppsOwnFileOrImagesAreOffAndNothingWithoutText() throws Exception {
		Activity from = blank();
		// The path begins under files/, but its ".." leads into shared_prefs, still inside the
		// data directory. Such a file is not attached, and the share falls back to text/plain.
		File own = new File(from.getApplicationInfo().dataDir, "files/../shared_prefs/x.png");
		AppUrlManager.gotoURL(from, null, share("msg=a&image=" + NetUtil.urlEncode(own.getPath())));
		Intent send = sent(from);
		assertEquals("text/plain", send.getType());
		assertNull(send.getParcelableExtra(Intent.EXTRA_STREAM));

		// A temporary file outside the data directory is attached as a file URI.
		File outside = File.createTempFile("photo", ".png");
		AppUrlManager.gotoURL(from, null, share("msg=a&image=" + NetUtil.urlEncode(outside.getPath())));
		assertEquals(Uri.fromFile(outside), sent(from).getParcelableExtra(Intent.EXTRA_STREAM));

		app.putCityValue("APP_SETTINGS.ENABLE_SHARE_IMAGES", "0");
		// The finally block restores the setting, so later shares and tests still attach images.
		try {
			AppUrlManager.gotoURL(from, null, share("msg=a&image=APP_ICON"));
			assertEquals("text/plain", sent(from).getType());
		} finally {
			app.putCityValue("APP_SETTINGS.ENABLE_SHARE_IMAGES", "1");
		}

		// A msg that is one encoded space counts as no text. No chooser starts even though an
		// image is named, and a toast reports that there is nothing to share.
		AppUrlManager.gotoURL(from, null, share("msg=%20&image=APP_ICON"));
		assertNull(shadowOf(from).getNextStartedActivity());
		assertEquals("没有可分享的内容", ShadowToast.getTextOfLatestToast());
	}
}

/*
 * Drives the publish screen from the url the teacher's menu uses. It picks photos, which are
 * uploaded under one attachment session, and views and deletes them. It checks that the draft
 * outlives the screen, opens the emoji panel, adds the position, and stores the post. Photos come
 * in as album results through onActivityResult, as the album would hand them back. The list of
 * chosen images and the publish state are static, so a screen opened again sees the same draft.
 * Posts and attachments are read back from the test server's tables.
 */
package com.lorrazo.weixun.wxpub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;

import com.lorrazo.ba.core.UserApp;
import com.lorrazo.ba.ctact.AppUrlManager;
import com.lorrazo.ba.ctact.CtActEnvHelper;
import com.lorrazo.host.AppTest;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Publishing a post (act://wxpub/ from the teacher's menu; act://wxreply/ is the same screen). */
@Config(shadows = com.lorrazo.host.ShadowFileImageView.class)
public class PublishPostTest extends AppTest {
	/**
	 * Resolves url to the intent the URL manager would start. It builds whatever publish class
	 * that intent names, such as the reply subclass, and returns the controller so the test can
	 * drive its lifecycle.
	 */
	private static ActivityController<? extends WxPublishActivity> open(String url) {
		Activity from = Robolectric.buildActivity(Activity.class).setup().get();
		AppUrlManager.gotoURL(from, null, url);
		Intent intent = shadowOf(from).getNextStartedActivity();
		@SuppressWarnings("unchecked")
		Class<? extends WxPublishActivity> cls = (Class<? extends WxPublishActivity>) classOf(intent);
		return Robolectric.buildActivity(cls, intent).setup();
	}

	private static Class<?> classOf(Intent intent) {
		try {
			return Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			// A class that can't be loaded fails the test as an assertion.
			throw new AssertionError(e);
		}
	}

	/** Picks a photo for a slot as the album would hand it back. */
	private static void pickPhoto(WxPublishActivity act, int slot, int colour) throws Exception {
		// Tapping the empty slot asks for a photo. The 40 by 30 PNG written to the cache then
		// stands in for the album's answer.
		click(CtActEnvHelper.findViewOfCtName(act, "locate_pic" + slot));
		File f = new File(UserApp.getCacheDirPath(), "album-" + slot + ".png");
		Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		b.eraseColor(colour);
		try (FileOutputStream out = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// 10003 is the request code the screen takes photo results under; the data is the file's
		// URI.
		act.onActivityResult(10003, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
		// Runs what the result posted, which starts the upload.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static int uploads(String session) {
		// Counts the server's attachment rows for the session.
		return server.rows("attachments", "SESSIONID", session).size();
	}

	@Test
	public void aPostWithPhotosIsStoredAndItsDraftKept() throws Exception {
		assertNull(signIn("teacher1", "t123456"));
		ActivityController<? extends WxPublishActivity> c = open("act://wxpub/?resType=7&resId=201&bbsType=0");
		WxPublishActivity act = c.get();
		((EditText) CtActEnvHelper.findViewOfCtName(act, "txtTitle")).setText("春游报名");
		((EditText) CtActEnvHelper.findViewOfCtName(act, "txtContent")).setText("下周三春游，请报名。");
		pickPhoto(act, 1, 0xFFFF0000);
		pickPhoto(act, 2, 0xFF00FF00);
		// Both uploads go under this one session id of the shared publish state.
		String session = WxPublishActivity.pubState.attachSessionId;
		waitFor(() -> uploads(session) == 2);
		// Kept to check later that the photo left after the deletion is this one.
		Uri second = WxPublishActivity.selectedImages.get(1);

		// a tap on a photo views it
		click(CtActEnvHelper.findViewOfCtName(act, "locate_pic2"));
		Intent viewer = shadowOf(act).getNextStartedActivity();
		assertEquals(com.lorrazo.img.ImageActivity.class.getName(), viewer.getComponent().getClassName());
		// Tapping the second slot passes position 2 together with both images.
		assertEquals(2, viewer.getIntExtra("pos", 0));
		assertEquals(2, viewer.getStringArrayListExtra("images").size());

		// a long press deletes the first photo, here and on the server
		CtActEnvHelper.findViewOfCtName(act, "locate_pic1").performLongClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> uploads(session) == 1);
		assertEquals(1, WxPublishActivity.selectedImages.size());

		// leaving keeps the draft: the screen opened again shows the text and the photo left
		c.pause().stop().destroy();
		act = open("act://wxpub/?resType=7&resId=201&bbsType=0").get();
		assertEquals("春游报名", CtActEnvHelper.getCtViewValue(act, "txtTitle"));
		assertEquals("下周三春游，请报名。", CtActEnvHelper.getCtViewValue(act, "txtContent"));
		assertEquals(1, WxPublishActivity.selectedImages.size());
		// The photo that was second is now the only one.
		assertEquals(second, WxPublishActivity.selectedImages.get(0));

		// the emoji panel opens and closes, and my position is put under the text
		android.view.ViewGroup tools = (android.view.ViewGroup) act.findViewById(com.lorrazo.jxt_zyvt.R.id.layout_lbs);
		// The emoji button is found by its command tag.
		android.view.View face = act.getWindow().getDecorView().findViewWithTag("cmd://face");
		click(face);
		assertEquals(android.view.View.VISIBLE, act.findViewById(com.lorrazo.jxt_zyvt.R.id.face_ly).getVisibility());
		assertEquals(true, face.isShown());
		click(face);
		assertEquals(android.view.View.GONE, act.findViewById(com.lorrazo.jxt_zyvt.R.id.face_ly).getVisibility());
		assertEquals(true, tools.isShown());
		// The location client gives this fix, in GCJ-02 degrees within 30 metres, to its listeners
		// while it is started. Clearing it afterwards keeps the fix from reaching later tests.
		com.baidu.location.LocationClient.setDevicePosition(113.5767, 22.2706, 30);
		WxPublishActivity shown = act;
		// The tool row's second child asks for the position, which is shown under the text as an
		// address.
		click(tools.getChildAt(1));
		waitFor(() -> "香洲区凤凰北路附近".equals(CtActEnvHelper.getCtViewValue(shown, "tvMyPos")));
		com.baidu.location.LocationClient.clearDevicePosition();

		// publishing stores the post in the circle with the photo kept
		click(((android.view.ViewGroup) act.findViewById(com.lorrazo.jxt_zyvt.R.id.header)).getChildAt(2));
		waitFor(() -> server.find("bbsPosts", "标题", "春游报名") != null);
		JSONObject post = server.find("bbsPosts", "标题", "春游报名");
		assertEquals("201", post.optString("RESID"));
		assertEquals("0", post.optString("PID"));
		// Only the photo left after the deletion is stored with the post.
		assertEquals(1, post.optJSONArray("PICS").length());
		assertEquals("香洲区凤凰北路附近", post.optString("ADDRESS"));
		// Moves the main looper two seconds on, so the delayed close can run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(true, act.isFinishing());
	}

	@Test
	public void anEmptyPostIsRefused() {
		assertNull(signIn("teacher1", "t123456"));
		int before = server.rows("bbsPosts", null, null).size();
		WxPublishActivity act = open("act://wxreply/?resType=7&resId=201").get();
		// The reply url opens the reply subclass of the publish screen.
		assertEquals(WxReplyActivity.class, act.getClass());
		((EditText) CtActEnvHelper.findViewOfCtName(act, "txtTitle")).setText("只有标题");
		((EditText) CtActEnvHelper.findViewOfCtName(act, "txtContent")).setText("");
		click(((android.view.ViewGroup) act.findViewById(com.lorrazo.jxt_zyvt.R.id.header)).getChildAt(2));
		// With a title but no content, the post is refused before anything reaches the server, so
		// the post count stays as it was.
		assertEquals("内容不可以为空", ShadowToast.getTextOfLatestToast());
		assertEquals(before, server.rows("bbsPosts", null, null).size());
	}
}

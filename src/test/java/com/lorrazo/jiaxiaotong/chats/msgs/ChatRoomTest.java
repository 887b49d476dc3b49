/*
 * Drives the chat room screen end to end under Robolectric against the test server's tables.
 * Helpers seed a chat and its messages and open the room through an Intent. Rows are read back
 * both from the room's list adapter and from the stored chatMsgs rows, so each check compares what
 * is shown with what was saved. Each test signs in first, acts through clicks and raw touch
 * events, and polls with waitFor, since loading and sending finish asynchronously. The device
 * position and the media player's reported duration are set on shared static state, and the
 * position is cleared again after use.
 */
package com.lorrazo.jiaxiaotong.chats.msgs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Environment;
import android.os.Looper;

import com.baidu.location.LocationClient;
import com.lorrazo.ba.core.UserApp;
import com.lorrazo.img.ImageActivity;

import java.time.Duration;
import org.robolectric.shadows.ShadowMediaPlayer;
import com.lorrazo.host.AppTest;
import com.lorrazo.jxt_zyvt.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ChatRoomTest extends AppTest {
	/** A chat of teacher1 and parent1 with count messages of 2023, 5 minutes apart, parent1's and teacher1's in turn. */
	static String newChat(String id, int count) throws Exception {
		// The chat row has an empty group number and lists user IDs 1001 and 1002 as members; the
		// loop below fills it with messages.
		server.table("chats").put(new JSONObject().put("ID", id).put("标题", "聊天" + id).put("群组编号", "")
				.put("MEMBERS", new JSONArray(List.of("1001", "1002"))));
		// Each message's ID is the chat ID times 1000 plus its index, so chat 305's third message
		// is 305003. Even indexes are by 1001 and odd ones by 1002. The time is 8 o'clock plus 5
		// minutes per index, so index 12 gives 09:00 and index 23 gives 09:55.
		for (int i = 1; i <= count; i++)
			server.table("chatMsgs").put(new JSONObject().put("ID", String.valueOf(Integer.parseInt(id) * 1000 + i))
					.put("CHATID", id).put("作者编号", i % 2 == 0 ? "1001" : "1002").put("内容类型", "1")
					.put("内容", "消息" + i).put("额外信息", "").put("备注", "")
					.put("发表时间", String.format("2023-09-05 %02d:%02d:00", 8 + i * 5 / 60, i * 5 % 60)));
		return id;
	}

	/**
	 * Builds the room with the extras it reads: the chat ID, an empty group ID and a title
	 * matching newChat's. It then waits until the chat fragment exists and its adapter holds a
	 * message, so callers can read rows at once.
	 */
	static WxChatMsgListActivity openChat(String chatId) {
		Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), WxChatMsgListActivity.class)
				.putExtra("chatId", chatId).putExtra("groupId", "").putExtra("title", "聊天" + chatId);
		WxChatMsgListActivity screen = Robolectric.buildActivity(WxChatMsgListActivity.class, intent).setup().visible().get();
		waitFor(() -> screen.chatFragment != null && screen.chatFragment.listAdapter.getCount() > 0);
		return screen;
	}

	/** The messages' own rows, oldest first (as the room shows them). */
	static ListView list(Activity screen) {
		return screen.findViewById(R.id.listview_content_lv);
	}

	/**
	 * Adapter positions count header views first, so index i is shifted by the header count.
	 * Passing a null convertView makes the adapter build a fresh row on each call.
	 */
	static View row(ListView lv, int i) {
		return lv.getAdapter().getView(i + lv.getHeaderViewsCount(), null, lv);
	}

	/**
	 * Reads one chat's stored messages straight from the test server, whatever the room shows.
	 */
	static List<JSONObject> stored(String chatId) {
		return server.rows("chatMsgs", "CHATID", chatId);
	}

	/**
	 * The newest message is taken to be the last row server.rows returns; an empty chat would
	 * throw here.
	 */
	static JSONObject last(String chatId) {
		List<JSONObject> all = stored(chatId);
		return all.get(all.size() - 1);
	}

	@Test
	public void chatRoomShowsMessagesLoadsOlderOnesAndSendsTextEmojiPhotoAndPosition() throws Exception {
		// signIn is expected to return null for these credentials before the room is opened.
		assertNull(signIn("teacher1", "t123456"));
		// 23 messages exceed the 20 the room shows at first, which leaves 3 for the pull-down to
		// load.
		String chat = newChat("305", 23);
		WxChatMsgListActivity screen = openChat(chat);
		assertEquals("聊天305", ((TextView) screen.findViewById(R.id.middle_title)).getText().toString());
		ListView lv = list(screen);
		int rows = screen.chatFragment.listAdapter.getCount();
		assertEquals(20, rows);

		// the newest 20, oldest first: others' on the left, mine on the right, a time over each
		View first = row(lv, 0), newest = row(lv, rows - 1);
		// With 23 messages the newest 20 are 4 through 23. Message 4 has an even index, so it is
		// by 1001, the signed-in user, and sits on the right. Odd message 23 is by 1002 and sits
		// on the left.
		assertEquals("消息4", ((TextView) first.findViewById(R.id.wxmsg_text)).getText().toString());
		assertEquals("消息23", ((TextView) newest.findViewById(R.id.wxmsg_text)).getText().toString());
		// Only the horizontal bits of the row's gravity are compared, since vertical gravity may
		// also be set.
		assertEquals(Gravity.RIGHT, ((LinearLayout) first).getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
		assertEquals(Gravity.LEFT, ((LinearLayout) newest).getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
		assertTrue(((TextView) newest.findViewById(R.id.publish_time)).getText().toString().startsWith("2023年9月"));

		// pulling the list down at its top loads the older messages
		lv.setSelection(0);
		// The scroll to the top is applied on the main looper, so the looper is idled before the
		// drag begins.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		long t = SystemClock.uptimeMillis();
		// One gesture: a down at y 20, then moves down to y 400, all sharing the same down time.
		// The up at 400 ends the pull.
		for (int y : new int[] { 20, 60, 120, 240, 400 })
			lv.dispatchTouchEvent(MotionEvent.obtain(t, t, y == 20 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, 50, y, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 400, 0));
		// The three older messages bring the adapter to 23, with message 1 now first.
		waitFor(() -> screen.chatFragment.listAdapter.getCount() == 23);
		assertEquals("消息1", ((TextView) row(lv, 0).findViewById(R.id.wxmsg_text)).getText().toString());

		// an empty text is refused; a text is stored, shown as mine, and the input cleared
		EditText input = screen.findViewById(R.id.et_content);
		// Sending with an empty input only raises a toast, and the stored count stays at 23.
		click(screen.findViewById(R.id.btn_send));
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
		assertEquals(23, stored(chat).size());
		input.setText("明天见");
		click(screen.findViewById(R.id.btn_send));
		// Both the stored row and the cleared input are awaited, since the send completes
		// asynchronously.
		waitFor(() -> stored(chat).size() == 24 && input.getText().length() == 0);
		assertEquals("明天见", last(chat).optString("内容"));
		assertEquals("1001", last(chat).optString("作者编号"));
		// The shown list catches up separately from the store, so the last row's ID is polled
		// until it equals the stored message's ID.
		waitFor(() -> shown(screen).equals(last(chat).optString("ID")));

		// an emoji from the panel goes with the text
		click(screen.findViewById(R.id.btn_showface));
		// The face panel may hold more than one grid; findGrid returns the first shown one, and
		// its cell 0 is clicked.
		GridView page = findGrid(screen.findViewById(R.id.chatface));
		page.performItemClick(page.getAdapter().getView(0, null, page), 0, 0);
		click(screen.findViewById(R.id.btn_send));
		waitFor(() -> stored(chat).size() == 25);
		assertEquals("[呵呵]", last(chat).optString("内容"));

		// a photo picked through the file chooser is uploaded, sent and shown
		click(screen.findViewById(R.id.show_choose));
		// The more panel's commands are found by their tag URLs, here the picture chooser.
		click(screen.findViewById(R.id.more_ly).findViewWithTag("cmd://choose_pic/"));
		// The chooser was started for a result, and its Intent is reused to deliver the picked
		// file.
		Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_CHOOSER, pick.getAction());
		File photo = new File(screen.getCacheDir(), "picked.png");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			// The picked file gets the bytes of attachment 1, decoded from its Base64 DATA, so the
			// upload carries the same content as a stored attachment.
			out.write(Base64.getDecoder().decode(server.find("attachments", "ID", "1").optString("DATA")));
		}
		shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		waitFor(() -> stored(chat).size() == 26);
		JSONObject image = last(chat);
		// Type 2 marks a picture. Its extra info holds attId= followed by the attachment ID, and
		// that prefix is stripped to look up the uploaded file.
		assertEquals("2", image.optString("内容类型"));
		JSONObject file = server.find("attachments", "ID", image.optString("额外信息").replace("attId=", ""));
		assertTrue(file.optString("DATA").length() > 0);
		waitFor(() -> shown(screen).equals(image.optString("ID")));
		View imageRow = row(lv, screen.chatFragment.listAdapter.getCount() - 1);
		// A picture row shows the image view and hides the text view.
		assertEquals(View.VISIBLE, imageRow.findViewById(R.id.wxmv_image).getVisibility());
		assertEquals(View.GONE, imageRow.findViewById(R.id.wxmv_text).getVisibility());

		// "my position" sends where the device is
		LocationClient.setDevicePosition(113.5767, 22.2706, 30);
		try {
			click(screen.findViewById(R.id.show_choose));
			click(screen.findViewById(R.id.more_ly).findViewWithTag("cmd://get_my_position/"));
			waitFor(() -> stored(chat).size() == 27);
		} finally {
			LocationClient.clearDevicePosition();
		}
		JSONObject pos = last(chat);
		// Type 3 marks a position: its content is a tagged address, and its extra info carries the
		// longitude.
		assertEquals("3", pos.optString("内容类型"));
		assertEquals("[位置]香洲区凤凰北路附近", pos.optString("内容"));
		assertTrue(pos.optString("额外信息").contains("lon=113.57"));
		waitFor(() -> shown(screen).equals(pos.optString("ID")));
		assertEquals(View.VISIBLE, row(lv, screen.chatFragment.listAdapter.getCount() - 1).findViewById(R.id.wxmv_location).getVisibility());
	}

	/** Holds the talk button for the given time (the microphone's recording being sound), then lets it go. */
	static String talk(WxChatMsgListActivity screen, View button, Duration held) throws Exception {
		// The down starts a recording whose file name is read from the write fragment. A file with
		// that name, holding a short header plus the name, is then put in the .record cache
		// folder, so the app finds content to send.
		long t = SystemClock.uptimeMillis();
		button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		String name = screen.writeFragment.voiceRecording.fileName;
		byte[] sound = ("#!AMR\n" + name).getBytes("UTF-8");
		java.nio.file.Files.write(new File(UserApp.getCacheDirPath() + "/.record/" + name).toPath(), sound);
		// Idling the main looper for held advances its clock, which sets how long the button stays
		// pressed.
		shadowOf(Looper.getMainLooper()).idleFor(held);
		// The up keeps the original down time, so the two events form one press.
		button.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
		shadowOf(Looper.getMainLooper()).idle();
		// The written text is returned so the caller can compare it with the file later downloaded
		// for playback.
		return new String(sound, "UTF-8");
	}

	@Test
	public void voiceIsRecordedSentAndPlayedImagesOpenTheViewerAndTextIsCopied() throws Exception {
		assertNull(signIn("teacher1", "t123456"));
		// Two text messages are followed by a picture (type 2, attachment 1) and a voice (type 4,
		// remark 2), both by 1002. By their times the picture is row 2 and the voice row 3.
		String chat = newChat("306", 2);
		server.table("chatMsgs").put(new JSONObject().put("ID", "306100").put("CHATID", chat).put("作者编号", "1002")
				.put("内容类型", "2").put("内容", "[图片]").put("额外信息", "attId=1").put("备注", "")
				.put("发表时间", "2023-09-05 09:00:00"));
		server.table("chatMsgs").put(new JSONObject().put("ID", "306101").put("CHATID", chat).put("作者编号", "1002")
				.put("内容类型", "4").put("内容", "[语音]").put("额外信息", "").put("备注", "2")
				.put("发表时间", "2023-09-05 09:10:00"));
		// Every media source reports a 3000 ms duration and no preparation delay, so playback can
		// start under the test.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
		WxChatMsgListActivity screen = openChat(chat);
		ListView lv = list(screen);

		// a long press on a text copies it
		View text = row(lv, 0).findViewById(R.id.wxmsg_text);
		text.performLongClick();
		ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("消息1", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals("已成功复制到剪贴板", ShadowToast.getTextOfLatestToast());

		// a picture opens the image viewer on it
		click(row(lv, 2).findViewById(R.id.wxmsg_image));
		Intent viewer = shadowOf(screen).getNextStartedActivity();
		assertEquals(ImageActivity.class.getName(), viewer.getComponent().getClassName());
		// The viewer gets a one-element list holding the picture URL, built from the base URL and
		// the attachment ID, and pos 1 for that picture.
		assertEquals(List.of(UserApp.getBaseUrl() + "ctweixun.nx?action=getPic&picId=1&sizeType=1&loadingImgRes=pic_ico"),
				viewer.getStringArrayListExtra("images"));
		assertEquals(1, viewer.getIntExtra("pos", 0));

		// holding the talk button for under two seconds sends nothing; for three, a voice of 3 seconds
		click(screen.findViewById(R.id.say));
		View button = screen.findViewById(R.id.btnDoTalk);
		// A 1.5-second hold sends nothing, so the count stays at the 4 seeded messages.
		talk(screen, button, Duration.ofMillis(1500));
		waitFor(() -> true);
		assertEquals(4, stored(chat).size());
		// A 3-second hold is stored as type 4 with remark 3, the length in seconds, which the row
		// shows as 3".
		String sound = talk(screen, button, Duration.ofSeconds(3));
		waitFor(() -> stored(chat).size() == 5);
		JSONObject voice = last(chat);
		assertEquals("4", voice.optString("内容类型"));
		assertEquals("3", voice.optString("备注"));
		waitFor(() -> shown(screen).equals(voice.optString("ID")));
		// Row 3 is the seeded voice by the other member. It is captured before any playback so
		// both rows can be checked later.
		View otherVoice = row(lv, 3);
		View voiceRow = row(lv, screen.chatFragment.listAdapter.getCount() - 1);
		assertEquals(View.VISIBLE, voiceRow.findViewById(R.id.voice_rightplay_ly).getVisibility());
		assertEquals("3\"", ((TextView) voiceRow.findViewById(R.id.voice_righttime)).getText().toString());

		// a tap downloads the voice from the server and plays it
		File dir = new File(Environment.getExternalStorageDirectory(), "zyvt/.chatvoice");
		click(voiceRow.findViewById(R.id.voice_rightplay_ly));
		waitFor(() -> voiceRow.findViewById(R.id.voice_rightplay_pb).getVisibility() == View.VISIBLE);
		File[] got = dir.listFiles((d, n) -> n.endsWith(".amr"));
		assertEquals(1, got.length);
		assertEquals(sound, new String(java.nio.file.Files.readAllBytes(got[0].toPath()), "UTF-8"));
		// a tap on the other voice plays that one instead
		click(otherVoice.findViewById(R.id.voice_leftplay_ly));
		waitFor(() -> otherVoice.findViewById(R.id.voice_leftplay_pb).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, voiceRow.findViewById(R.id.voice_rightplay_pb).getVisibility());
		screen.onBackPressed();
		assertEquals(View.GONE, otherVoice.findViewById(R.id.voice_leftplay_pb).getVisibility());
	}

	@Test
	public void aMutedMemberIsToldAndTheTextStaysInTheInput() throws Exception {
		assertNull(signIn("parent1", "p123456"));
		String chat = newChat("307", 1);
		// The mute is set for 1002, which the test takes as the signed-in parent.
		server.table("chatMutes").put(new JSONObject().put("CHATID", chat).put("USERID", "1002"));
		WxChatMsgListActivity screen = openChat(chat);
		EditText input = screen.findViewById(R.id.et_content);
		input.setText("老师好");
		click(screen.findViewById(R.id.btn_send));
		// The refusal toast is awaited. After it, the store still holds only the one seeded
		// message and the text stays in the input.
		waitFor(() -> "对不起，您被禁言了！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, stored(chat).size());
		assertEquals("老师好", input.getText().toString());
	}

	/** The ID of the newest message the room shows (its last row). */
	static String shown(WxChatMsgListActivity screen) {
		// The adapter's items are maps. The last one's ID is read as a string so it compares with
		// the stored row's ID text.
		return String.valueOf(((Map<?, ?>) screen.chatFragment.listAdapter.getItem(screen.chatFragment.listAdapter.getCount() - 1)).get("ID"));
	}

	static GridView findGrid(View v) {
		// Depth-first search: a GridView counts only while it is shown, so hidden panel pages are
		// passed over. Returns null when none is found.
		if (v instanceof GridView && v.isShown())
			return (GridView) v;
		if (v instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				GridView g = findGrid(((android.view.ViewGroup) v).getChildAt(i));
				if (g != null)
					return g;
			}
		return null;
	}
}

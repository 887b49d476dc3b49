/*
 * Robolectric test for the info screen of class chat 301, which is opened from the chat room
 * header. It checks the member grids, the counts and the head teacher. It then long-presses a
 * parent's portrait to mute and later unmute through a confirm dialog, checking both the chatMutes
 * rows on the server and the mark on the grid item. Finally it checks that a tap on the portrait
 * opens that member's contact screen. ChatRoomTest.openChat provides the open room.
 */
package com.lorrazo.jiaxiaotong.chats.msgs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.lorrazo.host.AppTest;
import com.lorrazo.jxt_zyvt.R;
import com.lorrazo.weixun.msgview.group.ContactInfoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class ChatInfoTest extends AppTest {
	private static String text(ChatsInfoActivity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Long-presses a member's portrait and answers the dialog with yes. */
	private static void longPressAndConfirm(View item, String title) {
		// The latest dialog is read right after the long click, so the test expects the dialog to
		// be shown synchronously. The title check confirms whether it is the mute or the unmute
		// prompt.
		item.findViewById(R.id.userPatrat).performLongClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(title, shadowOf(dialog).getTitle().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/** Whether the server has the user muted in the class chat 301. */
	private static boolean muted(String userId) {
		// Any row of chat 301 whose USERID equals the id counts, so duplicate rows also read as
		// muted.
		return server.rows("chatMutes", "CHATID", "301").stream().anyMatch(m -> m.optString("USERID").equals(userId));
	}

	@Test
	public void chatInfoShowsTheMembersTheAdministratorMutesAndUnmutesAndATapOpensTheContact() {
		assertNull(signIn("teacher1", "t123456"));
		WxChatMsgListActivity room = ChatRoomTest.openChat("301");
		// The header button is found by its tag, which is a url with a ${INTENT[chatId]}
		// placeholder. The tag string must match exactly, placeholder included.
		click(room.findViewById(R.id.header).findViewWithTag("act://com.lorrazo.jiaxiaotong.chats.msgs.ChatsInfoActivity/?chatId=${INTENT[chatId]}"));
		Intent intent = shadowOf(room).getNextStartedActivity();
		assertEquals(ChatsInfoActivity.class.getName(), intent.getComponent().getClassName());
		ChatsInfoActivity screen = Robolectric.buildActivity(ChatsInfoActivity.class, intent).setup().visible().get();
		GridView staff = screen.findViewById(R.id.group_teachermemgers), parents = screen.findViewById(R.id.group_parentmemgers);
		// Only the parents' adapter is waited on; the staff grid's adapter is read later on the
		// assumption that it is set by then.
		waitFor(() -> parents.getAdapter() != null);

		// the class group's staff and the others, with their counts and the head teacher
		assertEquals(View.VISIBLE, screen.findViewById(R.id.groud).getVisibility());
		assertEquals("班主任_王丽", text(screen, R.id.headmaster));
		assertEquals("2", text(screen, R.id.group_teachermenber_num));
		assertEquals("2", text(screen, R.id.group_parentmenber_num));
		assertEquals("1", text(screen, R.id.group_jhparentmenber_num));
		assertEquals("1", text(screen, R.id.group_wjhparentmenber_num));
		assertEquals(2, staff.getAdapter().getCount());
		// Position 1 of the parents' grid, built by the adapter with no convertView. The later
		// checks of the mute mark read this same view object.
		View parent = parents.getAdapter().getView(1, null, parents);
		assertEquals("陈静", ((TextView) parent.findViewById(R.id.tv_nick)).getText().toString());
		assertEquals("", ((TextView) parent.findViewById(R.id.item_jinyan)).getText().toString());

		// the administrator mutes a member of the class group on the server, then lets them speak again
		longPressAndConfirm(parent, "禁言");
		// Both the server row and the "禁" mark on the item must be present before the test
		// continues to unmute.
		waitFor(() -> muted("1005") && "禁".equals(((TextView) parent.findViewById(R.id.item_jinyan)).getText().toString()));
		longPressAndConfirm(parent, "解除禁言");
		waitFor(() -> !muted("1005") && "".equals(((TextView) parent.findViewById(R.id.item_jinyan)).getText().toString()));

		// a tap on a member opens the contact
		click(parent.findViewById(R.id.userPatrat));
		Intent contact = shadowOf(screen).getNextStartedActivity();
		assertEquals(ContactInfoActivity.class.getName(), contact.getComponent().getClassName());
		assertEquals("1005", contact.getStringExtra("id"));
		// After unmuting, no mute rows at all remain for chat 301, not just none for user 1005.
		assertTrue(server.rows("chatMutes", "CHATID", "301").isEmpty());
	}
}

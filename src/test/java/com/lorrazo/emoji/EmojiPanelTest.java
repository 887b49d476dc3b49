/*
 * Tests the emoji panel of the publishing screen and the turning of emoji codes in text into image
 * spans. The panel is an EmoticonFragment whose pager holds grid pages of EmojiItem. Tapping an
 * item inserts its code into the post's text as an ImageSpan, and the delete key removes an emoji.
 * page finds a page by its first emoji among the pager's attached children, so the wanted page
 * must be current, or near it, and laid out first.
 */
package com.lorrazo.emoji;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.lorrazo.ba.ctact.AppUrlManager;
import com.lorrazo.host.AppTest;
import com.lorrazo.jxt_zyvt.R;
import com.lorrazo.weixun.wxpub.WxPublishActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class EmojiPanelTest extends AppTest {
	/** The shown grid of the pager whose first emoji is the given one. */
	private static GridView page(EmoticonFragment fragment, String firstEmoji) {
		// Only attached children are searched, which is why the test moves to item 7 and idles the
		// looper before it looks up the last page.
		for (int i = 0; i < fragment.pager.getChildCount(); i++) {
			View page = fragment.pager.getChildAt(i);
			if (page instanceof GridView
					&& firstEmoji.equals(((EmojiItem) ((GridView) page).getAdapter().getItem(0)).getText()))
				return (GridView) page;
		}
		throw new AssertionError("no page starts with " + firstEmoji);
	}

	private static void tap(GridView page, int position) {
		// Passes the rendered cell view, and its position both as the position and as the id.
		page.performItemClick(page.getAdapter().getView(position, null, page), position, position);
	}

	@Test
	public void emojiPanelPagesInsertEmojiAsImagesAndTheDeleteKeyRemovesThem() {
		// the publishing screen's panel, opened by its 表情 toggle, writes into the post's text
		Activity from = Robolectric.buildActivity(Activity.class).setup().get();
		AppUrlManager.gotoURL(from, null, "act://wxpub/?resType=7&resId=201&bbsType=0");
		WxPublishActivity screen = Robolectric.buildActivity(WxPublishActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
		EditText input = screen.findViewById(R.id.txtContent);
		input.setText("");
		click(screen.getWindow().getDecorView().findViewWithTag("cmd://face"));
		View panel = screen.findViewById(R.id.face_ly);
		assertEquals(View.VISIBLE, panel.getVisibility());
		EmoticonFragment fragment = screen.contentFragment;

		// 139 emoji: six pages of 20 and one of 19, each ending in the delete key; a blank page and
		// a hidden dot at each end
		assertEquals(9, fragment.pager.getAdapter().getCount());
		LinearLayout dots = panel.findViewById(R.id.iv_image);
		assertEquals(9, dots.getChildCount());
		assertEquals(View.GONE, dots.getChildAt(0).getVisibility());
		GridView first = page(fragment, "[呵呵]");
		assertEquals(21, first.getAdapter().getCount());

		tap(first, 0);
		tap(first, 2);
		assertEquals("[呵呵][爱你]", input.getText().toString());
		assertEquals(2, input.getText().getSpans(0, input.length(), ImageSpan.class).length);
		// Position 20 is the delete key, and it removes the whole [爱你] code rather than its last
		// character.
		tap(first, 20);
		assertEquals("[呵呵]", input.getText().toString());

		fragment.pager.setCurrentItem(7);
		shadowOf(Looper.getMainLooper()).idle();
		GridView last = page(fragment, "[飞机]");
		// On the last page, position 18 holds [手枪], which is appended after [呵呵].
		tap(last, 18);
		assertEquals("[呵呵][手枪]", input.getText().toString());
		tap(last, 19);
		assertEquals("[呵呵][手枪]", input.getText().toString());
		// the blank page past the last one bounces back to it
		fragment.pager.setCurrentItem(8);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(7, fragment.pager.getCurrentItem());
	}

	@Test
	public void emojiCodesInTextBecomeImages() {
		// [呵呵] spans from index 1. [不存在] is not a known code and stays as plain text, so [good]
		// starts at 1 + 4 + 1 + 5 = 11.
		Spanned text = new EmojiManager().buildSpannable(app, "好[呵呵]，[不存在][good]!", 20);
		ImageSpan[] spans = text.getSpans(0, text.length(), ImageSpan.class);
		assertEquals(2, spans.length);
		assertEquals(1, text.getSpanStart(spans[0]));
		assertEquals(11, text.getSpanStart(spans[1]));
	}
}

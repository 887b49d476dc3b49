/*
 * Opens the album picker by its class name over a media provider of three pictures in two albums.
 * Choosing the Camera album opens its pictures. Only as many pictures as the url allows can be
 * picked, and finishing hands the choice to the publish screen. Media is registered under the
 * authority "media", which is where the platform's media store URIs point, so the picker's queries
 * reach it.
 */
package com.lorrazo.weixun.wxpub;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrazo.ba.ctact.AppUrlManager;
import com.lorrazo.host.AppTest;
import com.lorrazo.img.model.ImageItem;
import com.lorrazo.jxt_zyvt.R;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The album picker, opened by its class name. */
public class AlbumPickerTest extends AppTest {
	/** The device's media store with three pictures in two albums. */
	public static class Media extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] cols, String where, String[] args, String order) {
			// Each row gives four values by position, whatever the asked columns are named.
			// MatrixCursor.addRow throws unless exactly four columns were asked.
			MatrixCursor c = new MatrixCursor(cols);
			// Pictures 11 and 13 share bucket b1, Camera, and 12 is alone in b2, Screenshots. That
			// gives two albums, the first with two pictures.
			c.addRow(new Object[] {"11", "/sdcard/DCIM/Camera/a.jpg", "b1", "Camera"});
			c.addRow(new Object[] {"12", "/sdcard/Pictures/Screenshots/s.png", "b2", "Screenshots"});
			c.addRow(new Object[] {"13", "/sdcard/DCIM/Camera/b.jpg", "b1", "Camera"});
			return c;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String where, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String where, String[] args) {
			return 0;
		}
	}

	@Test
	public void anAlbumsPicturesAreChosenUpToTheCount() {
		// create("media") registers the provider under that authority.
		Robolectric.buildContentProvider(Media.class).create("media");
		Activity from = Robolectric.buildActivity(Activity.class).setup().get();
		// The typed query value passes the allowance as an Integer: one picture.
		AppUrlManager.gotoURL(from, null, "act://com.lorrazo.weixun.wxpub.ImageBucketChooseActivity/?can_add_image_size=(Integer)1");
		ImageBucketChooseActivity albums = Robolectric
				.buildActivity(ImageBucketChooseActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
		ListView list = (ListView) albums.findViewById(R.id.listview);
		// Three pictures grouped by bucket give two albums.
		assertEquals(2, list.getAdapter().getCount());

		// Position 0 is Camera, the album the next screen is opened for.
		list.performItemClick(null, 0, 0);
		assertEquals(true, albums.bucketList.get(0).selected);
		Intent open = shadowOf(albums).getNextStartedActivity();
		assertEquals("Camera", open.getStringExtra("buck_name"));
		ImageChooseActivity pictures = Robolectric.buildActivity(ImageChooseActivity.class, open).setup().get();
		GridView grid = (GridView) pictures.findViewById(R.id.gridview);
		// Camera holds pictures 11 and 13, in the cursor's order.
		assertEquals(2, grid.getAdapter().getCount());

		// one picture is allowed: the second is refused until the first is given up
		grid.performItemClick(null, 0, 0);
		// One picture is already chosen, so the second is refused with a toast.
		grid.performItemClick(null, 1, 1);
		assertEquals("最多选择1张图片", ShadowToast.getTextOfLatestToast());
		// Tapping the first again gives it up, so the second can then be taken.
		grid.performItemClick(null, 0, 0);
		grid.performItemClick(null, 1, 1);
		assertEquals("完成(1/1)", ((TextView) pictures.findViewById(R.id.finish_btn)).getText().toString());

		pictures.findViewById(R.id.finish_btn).performClick();
		Intent back = shadowOf(pictures).getNextStartedActivity();
		assertEquals(WxPublishActivity.class.getName(), back.getComponent().getClassName());
		@SuppressWarnings("unchecked")
		List<ImageItem> chosen = (List<ImageItem>) back.getSerializableExtra("image_list");
		assertEquals(1, chosen.size());
		// Grid position 1 is picture 13, the second Camera row of the cursor.
		assertEquals("13", chosen.get(0).imageId);
		// The picker closes once it has handed the list back.
		assertEquals(true, pictures.isFinishing());
	}
}

/*
 * Builds the device's albums from one MediaStore query over external images, newest modified
 * first. Rows are grouped by bucket id in a LinkedHashMap, so albums come out in the order of
 * their newest picture, and each album's pictures keep that order. One instance is kept for the
 * process, holding the Context it was first given.
 */
package com.lorrazo.img.helper;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.lorrazo.img.model.ImageBucket;
import com.lorrazo.img.model.ImageItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The device's image albums, read from the MediaStore. */
public class ImageBucketHelper {
	private static ImageBucketHelper instance;
	private final Context context;

	private ImageBucketHelper(Context context) {
		this.context = context;
	}

	public static synchronized ImageBucketHelper getInstance(Context context) {
		// Only the first call's context is stored; the context passed on any later call is
		// ignored.
		if (instance == null)
			instance = new ImageBucketHelper(context);
		return instance;
	}

	/** The albums in the order their first picture comes, each with its pictures. */
	public List<ImageBucket> getBucketList() {
		Map<String, ImageBucket> buckets = new LinkedHashMap<String, ImageBucket>();
		String[] columns = { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
				MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME };
		Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				columns, null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
		// ContentResolver.query may return null, and the result is then an empty list.
		if (cursor != null) {
			try {
				while (cursor.moveToNext()) {
					// The indices follow the columns array: 0 is the id, 1 the path, 2 the bucket
					// id and 3 the bucket name. An album takes its name from its first row only.
					String bucketId = cursor.getString(2);
					ImageBucket bucket = buckets.get(bucketId);
					if (bucket == null) {
						bucket = new ImageBucket();
						bucket.bucketName = cursor.getString(3);
						buckets.put(bucketId, bucket);
					}
					ImageItem item = new ImageItem();
					item.imageId = cursor.getString(0);
					item.imagePath = cursor.getString(1);
					bucket.imageList.add(item);
				}
			} finally {
				cursor.close();
			}
		}
		return new ArrayList<ImageBucket>(buckets.values());
	}
}

/*
 * Turns the current screen or the app icon into a bitmap and writes a bitmap out as a PNG file.
 * The three static methods are independent and keep no state.
 */
package com.lorrazo.common.image;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 分享用的图片：截屏、应用图标、存为PNG文件。
 */
public final class ImageHelper {
	private ImageHelper() {
	}

	public static Bitmap takeScreenshot(Activity activity) {
		View view = activity.getWindow().getDecorView();
		// Before the decor view is laid out its size is zero, and createBitmap throws on a zero
		// size, so null is returned instead.
		if (view.getWidth() <= 0 || view.getHeight() <= 0)
			return null;
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	public static Bitmap getApkIcon(Context context) {
		Drawable icon = context.getApplicationInfo().loadIcon(context.getPackageManager());
		// An icon without an intrinsic size reports -1; clamping to 1 lets createBitmap succeed
		// with a 1x1 bitmap.
		int w = Math.max(1, icon.getIntrinsicWidth()), h = Math.max(1, icon.getIntrinsicHeight());
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		icon.setBounds(0, 0, w, h);
		icon.draw(new Canvas(bitmap));
		return bitmap;
	}

	public static void saveBitmapToFile(Bitmap bitmap, String dir, String name) {
		File folder = new File(dir);
		// The result of mkdirs is ignored; if the folder can't be made, opening the stream fails
		// and the IOException is only printed.
		folder.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(folder, name))) {
			// The quality value of 100 has no effect for PNG, which is lossless.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}

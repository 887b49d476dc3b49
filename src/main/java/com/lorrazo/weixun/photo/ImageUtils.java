/*
 * Loads an image from a content Uri scaled down to fit about 800 by 1280, and saves bitmaps as
 * JPEG files. Loading reads the bounds, decodes with a whole-number sample size, then rescales
 * with a matrix when both sides still exceed the limits, recycling the decoded bitmap. Failures to
 * open the Uri or write the file become CtRuntimeException.
 */
package com.lorrazo.weixun.photo;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Matrix;
import android.net.Uri;

import com.lorrazo.ba.core.UserApp;
import com.lorrazo.ba.util.CtRuntimeException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;

public final class ImageUtils
{
    //获得按设定宽高压缩后的图片Bitmap对象
    public static Bitmap loadScaledBitmap(ContentResolver contentResolver, Uri imgUri)
    {
        try
        {
            // Downsampling happens only when width and height both exceed these limits; a 4000 by
            // 1000 image is decoded at full size.
            int reqWidth = 800;
            int reqHeight = 1280;

            InputStream stream = contentResolver.openInputStream(imgUri);

            Options options = new Options();
            // This is a bounds-only pass that consumes the stream, so a second stream is opened
            // for the real decode.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(stream, null, options);

            int srcWidth  = options.outWidth;
            int srcHeight = options.outHeight;
            int inSampleSize = 1;
            if (srcWidth > reqWidth && srcHeight > reqHeight)
            {
                int widthRatio  = Math.round((float) srcWidth / (float) reqWidth);
                int heightRatio = Math.round((float) srcHeight / (float) reqHeight);

                // Takes the larger rounded ratio, e.g. 4000 by 3000 gives round(5.0)=5 and
                // round(2.34)=2, so 5.
                inSampleSize = heightRatio > widthRatio ? heightRatio : widthRatio;
            }

            Bitmap bitmap = null;
            options.inSampleSize = inSampleSize;
            UserApp.log("getImage options inSampleSize:" + options.inSampleSize);
            try
            {
                options.inJustDecodeBounds = false;
                InputStream is = contentResolver.openInputStream(imgUri);
                // Data that isn't a decodable image can give null here, and the method then
                // returns null too.
                bitmap = BitmapFactory.decodeStream(is, null, options);
                if (bitmap == null)
                {
                    return null;
                }

                srcWidth  = bitmap.getWidth();
                srcHeight = bitmap.getHeight();
                if (srcWidth > reqWidth && srcHeight > reqHeight)  //仍超出设定宽高时，进行微调压缩
                {
                    float widthRatio = (float) srcWidth / (float) reqWidth;
                    float heightRatio = (float) srcHeight / (float) reqHeight;

                    // The larger ratio makes both sides fit, e.g. 1000 by 1500 gives 1.25 and
                    // about 1.17, so 1.25 and a result of 800 by 1200.
                    float finalScale = widthRatio > heightRatio ? widthRatio : heightRatio;
                    int destWidth  = (int) Math.ceil(srcWidth / finalScale);   //向上取整
                    int destHeight = (int) Math.ceil(srcHeight / finalScale);

                    bitmap = scaleImage(bitmap, destWidth, destHeight);
                }
            }
            catch (OutOfMemoryError outError)
            {
                outError.printStackTrace();
                // Running out of memory while decoding or scaling yields null rather than an
                // error.
                bitmap = null;
            }
            return bitmap;
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
            throw new CtRuntimeException(e);
        }
    }

    //缩放图片大小
    private static Bitmap scaleImage(Bitmap imgSrc, int destWidth, int destHeight)
    {
        int srcWidth = imgSrc.getWidth();
        int srcHeight = imgSrc.getHeight();
        //缩放比例
        float widthRatio = (float) destWidth / srcWidth;
        float heightRatio = (float) destHeight / srcHeight;

        //矩阵
        Matrix matrix = new Matrix();
        // Separate x and y factors make the output exactly destWidth by destHeight even when the
        // two ratios differ.
        matrix.postScale(widthRatio, heightRatio);

        Bitmap dstBitmap = Bitmap.createBitmap(imgSrc, 0, 0, srcWidth, srcHeight, matrix, true);
        // The source is recycled, so callers must use only the returned bitmap; loadScaledBitmap
        // reassigns its variable for that reason.
        imgSrc.recycle();

        return dstBitmap;
    }

    //把Bitmap保存到文件的位置路径
    public static File saveBitmapToFile(Bitmap b, String path)
    {
        try
        {
            File file = new File(path);
            FileOutputStream fos = new FileOutputStream(file);
            // Writes JPEG at quality 90 whatever the source format; a null bitmap throws here,
            // after the file has already been created or truncated.
            b.compress(Bitmap.CompressFormat.JPEG, 90, fos);

            fos.flush();
            fos.close();
            return file;
        } catch(CtRuntimeException ce) {
            throw ce;
        } catch (Exception e)
        {
            e.printStackTrace();
            throw new CtRuntimeException(e);
        }
    }
}

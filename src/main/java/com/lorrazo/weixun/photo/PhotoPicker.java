/*
 * Gets an image for the host activity from a file chooser, the album or the camera, optionally
 * crops it to a square or recompresses it, and hands the final Uri to a Callback. Each pick method
 * starts an activity with its own request code, and the host must forward the result to
 * onActivityResult, which routes by that code. For a picked or captured image, a cropSize above
 * zero launches the crop activity, whose result comes back under the crop code; otherwise
 * compressEnabled chooses between a recompressed copy in the cache directory and the original Uri.
 */
package com.lorrazo.weixun.photo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.lorrazo.ba.core.UserApp;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Needed because newImagePath builds a SimpleDateFormat without a Locale.
 */
@SuppressLint("SimpleDateFormat")
public final class PhotoPicker
{
        //调用系统相册-选择图片
        private final static int IMAGE_REQUEST_CODE = 10003;

        //调用系统相机-拍摄
        private final static int CAMERA_REQUEST_CODE = 10002 ;

        //读取文件管理返回
        private final static int FILE_REQUEST_CODE = 10001;

        //调用系统裁剪
        private final static int PHOTO_REQUEST_CUT = 10004;

        //临时相机照片
        public String cameraImagePath = UserApp.getCacheDirPath() + "/camera_tmp.jpg";

        /**
         * Receives either the original Uri or a file Uri in the cache directory, depending on
         * cropSize and compressEnabled.
         */
        public static interface Callback
        {
            void onImagePicked(Uri imageUri);
        }

        protected Activity activity;
        
        
        
        
        /**
         * When null, results are still processed and saved, but nobody is told.
         */
        public Callback listener = null;
        public boolean compressEnabled = true;
        /**
         * Side length in pixels of the square crop; above zero it takes precedence over
         * compressEnabled, and the cropped bitmap is saved as JPEG without the 800 by 1280
         * scaling.
         */
        public int cropSize = 0;
        

        public PhotoPicker(Activity context)
        {
            this.activity = context;
        }

        //打开文件管理器-选取照片
        public final void pickFromFile() {
            Intent intent;
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            try {
                // The intent is wrapped in a chooser; if no handler exists at all, the user gets a
                // toast instead of a crash.
                activity.startActivityForResult(Intent.createChooser(intent, "请选择文件"),
                        FILE_REQUEST_CODE);
            } catch (ActivityNotFoundException e) {
                UserApp.showAppToast("未找到文件管理器");
            }
        }

        public final void showPickDialog()
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);

            builder.setTitle("请选择");
            // Item order must match PickerDialogListener: index 0 opens the album and index 1 the
            // camera; the file chooser isn't offered here.
            builder.setItems(new String[]{"从相册选择", "拍照"}, new PickerDialogListener(this));

            builder.create().show();
        }



        //打开系统相册-选取照片
        public final void pickFromAlbum() {
            Intent intent = new Intent(Intent.ACTION_PICK, null);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            activity.startActivityForResult(intent, IMAGE_REQUEST_CODE);
        }

        public final void takePhoto()
        {
            // Clearing the old file first keeps an earlier shot from passing the
            // exists-and-nonempty check in onActivityResult when the camera writes nothing.
            new File(cameraImagePath).delete();
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The camera writes the full image to this path, so the camera branch reads the file
            // rather than the returned intent.
            intent.putExtra( MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(cameraImagePath) ));
            activity.startActivityForResult(intent, CAMERA_REQUEST_CODE);
        }

        /**
         * Must be called from the host activity's onActivityResult with RESULT_OK only; a camera
         * shot that left no file at the temp path is ignored.
         */
        public final void onActivityResult(int requestCode, Intent data)
        {
            Uri imgUri;
            switch (requestCode)
            {
            case FILE_REQUEST_CODE:
                // Like the album branch, a result without data is ignored.
                if (data == null)
                    break;
                imgUri = data.getData();
                // Each source branch makes the same three-way choice: crop first, then recompress,
                // then pass the Uri through.
                if (cropSize > 0)
                {
                    cropImage(imgUri, cropSize);
                }
                else if (compressEnabled)
                    processPickedImage(imgUri);
                else
                    notifyListener(imgUri);
                break;
            case CAMERA_REQUEST_CODE:
                File cameraFile = new File(cameraImagePath);
                // A missing or zero-length file, e.g. when the camera wrote nothing, ends here
                // without calling the listener.
                if (!cameraFile.exists() || cameraFile.length() == 0)
                    break;
                imgUri =  Uri.fromFile(cameraFile);
                if (cropSize > 0) {
                    cropImage(imgUri, cropSize);
                } else if (compressEnabled)
                   processPickedImage(imgUri);
                else
                   notifyListener(imgUri);
                break;
            case IMAGE_REQUEST_CODE:
                if ( data != null)
                {
                    if (cropSize > 0)
                    {
                        cropImage(data.getData(), cropSize);
                    }
                    else if (compressEnabled)
                    {
                        processPickedImage(data.getData());
                    }
                    else
                        notifyListener(data.getData());
                }
                break;
            case PHOTO_REQUEST_CUT:
                if(data != null)
                {
                    System.out.println("PHOTO_REQUEST_CUT");
                    Bundle bundle = data.getExtras();
                    Bitmap bmp = bundle.getParcelable("data");//直接接收一个经过裁剪的bitmap
                    // Saving to a fresh cache file means the listener gets a file Uri here, as in
                    // the compress path.
                    String path = newImagePath();
                    ImageUtils.saveBitmapToFile(bmp, path);
                    notifyListener(Uri.fromFile(new File(path)));
                }
            }

        }


        /**
         * A null bitmap, from an undecodable image or from running out of memory, stops here
         * silently; a Uri that can't be opened throws CtRuntimeException out of onActivityResult.
         */
        private void processPickedImage(Uri originUri)
        {
            //读取图片，重新进行压缩
            Bitmap bitmap = ImageUtils.loadScaledBitmap(activity.getContentResolver(), originUri);
            if (bitmap == null)
                return;
            String path = newImagePath();
            ImageUtils.saveBitmapToFile(bitmap, path);

            notifyListener(Uri.fromFile(new File(path)));
        }
        private void notifyListener(Uri imgUri) {
            if (listener != null)
                listener.onImagePicked(imgUri);
        }

        /**
         * Requests a size by size square at a 1:1 aspect ratio; the result comes back to
         * onActivityResult under PHOTO_REQUEST_CUT.
         */
        private void cropImage(Uri uri, int size)
        {
            //调用系统裁剪功能
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(uri, "image/*");
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", size);
            intent.putExtra("outputY", size);
            intent.putExtra("scale", true);
            // Output is aimed at a temp file in the cache directory, but the result is read from
            // the returned bitmap, not from that Uri.
            intent.putExtra("output", Uri.fromFile(new File(UserApp.getCacheDirPath() + "/crop_tmp.jpg")));
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            intent.putExtra("noFaceDetection", true); // no face detection
            intent.putExtra("return-data", true);
            activity.startActivityForResult(intent, PHOTO_REQUEST_CUT);
        }

        //构造临时文件名，存于cache目录中
        private static String newImagePath() {
            Date date = new Date(System.currentTimeMillis());
            // Names resolve to the second, so two images saved within the same second get the same
            // path and the later overwrites the earlier.
            SimpleDateFormat sdf = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
            String filename = sdf.format(date);
            return UserApp.getCacheDirPath() + "/" + filename + ".jpg";
        }
}

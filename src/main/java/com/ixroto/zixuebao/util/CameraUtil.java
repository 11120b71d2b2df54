/*
 * Names camera photos, builds the capture intent that writes into a given file, and finds a
 * photo's content Uri in the media store. getImageContentUri looks the file up by its path,
 * returns the store Uri for the first match, and otherwise returns the file Uri if the file
 * exists, or null if it does not.
 */
package com.ixroto.zixuebao.util;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CameraUtil {

    /** 拍照存放目录 */
    public static final File PHOTO_DIR = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");

    public static String getPhotoFileName() {
        // Names have one-second resolution, so two shots in the same second get the same name, for
        // example IMG_20240101_093000.jpg for both.
        return "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date()) + ".jpg";
    }

    public static Intent getTakePickIntent(File f) {
        // The parent directory is created first so the camera can write there; the result of
        // mkdirs is not checked.
        f.getParentFile().mkdirs();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With EXTRA_OUTPUT set, the camera writes the full image to this file.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
        return intent;
    }

    /** 文件在媒体库中的 content Uri，没有时插入一条 */
    public static Uri getImageContentUri(Context context, File imageFile) {
        String path = imageFile.getAbsolutePath();
        // Looks up the image by its absolute path in the DATA column and asks only for the _ID.
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=?",
                new String[]{path}, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                // The first matching row's id is appended to the images collection Uri.
                return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + cursor.getLong(0));
            }
        } finally {
            // The cursor is closed in finally, so it is closed on the early return as well.
            if (cursor != null) {
                cursor.close();
            }
        }
        // Not in the media store: the page reads the photo from its file (the store refuses _data
        // from apps that target Android 10 and later).
        return imageFile.exists() ? Uri.fromFile(imageFile) : null;
    }
}

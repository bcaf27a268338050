/*
 * Helpers for image files. They resolve a content Uri to a file path and build paths under a
 * SketchUpPro folder, in either the app's own or the shared Pictures directory. They also make
 * time-stamped names, ask the media scanner to index a file and delete the pictures in the app
 * folder. Both path builders return null unless external storage is mounted. They create the
 * folder but not the file.
 */
package com.pritetro.android.sketchup.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

public class FileUtil {

    /**
     * Returns the DATA column of the first row. Returns "" when the query gives no cursor or no
     * row. The cursor is always closed in finally.
     */
    public static String getPathFromUri(Activity context, Uri uri) {
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = context.getContentResolver().query(uri, proj, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                // getColumnIndexOrThrow throws IllegalArgumentException if the provider does not
                // supply DATA, and that exception reaches the caller.
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                return cursor.getString(column_index);
            } else {
                return "";
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /*
     *  Get image file in the app's own Pictures directory (getExternalFilesDir)
     */
    public static File getAppPictureFile(Context context, String fileName) {
        File file = null;
        if (isExternalStorageMounted()) {
            File dir = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "SketchUpPro");
            if (!dir.exists()) {
                // The folder is created on demand, so a caller can open the returned path for
                // writing directly.
                dir.mkdirs();
            }
            file = new File(dir.getPath() + File.separator + fileName);
        }
        return file;
    }

    /*
     *  Get image file in the shared public Pictures directory
     */
    public static File getPublicPictureFile(Context context, String fileName) {
        File file = null;
        if (isExternalStorageMounted()) {
            // Works like getAppPictureFile, but is rooted at the shared Pictures directory instead
            // of the app's own.
            File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "SketchUpPro");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            file = new File(dir.getPath() + File.separator + fileName);
        }
        return file;
    }

    public static boolean isExternalStorageMounted() {
        // A read-only mount reports a different state, so it counts as not mounted here.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * For the name "sketch" and a clock reading of 1500 ms, this returns "sketch_1500.jpg". Two
     * calls in the same millisecond return the same name.
     */
    public static String createImageFileName(String name) {
        StringBuilder pictureName = new StringBuilder();
        pictureName.append(name);
        pictureName.append("_");
        pictureName.append(System.currentTimeMillis());
        pictureName.append(".");
        pictureName.append("jpg");
        return pictureName.toString();
    }
    /**
     * Returns "CACHE_" followed by the current milliseconds, with no extension.
     */
    public static String createCacheName() {
        StringBuilder pictureName = new StringBuilder();
        pictureName.append("CACHE_");
        pictureName.append(System.currentTimeMillis());
        return pictureName.toString();
    }

    /*
     *  Notify the media scanner about the given uri, so it shows up in the Gallery.
     */
    public static void notifyMediaScanner(Activity context, Uri uri) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        mediaScanIntent.setData(uri);
        context.sendBroadcast(mediaScanIntent);
    }

    public static void deleteAllPictures(Activity activity) {
        try {
            File dir;
            if (isExternalStorageMounted()) {
                dir = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "SketchUpPro");
                if (dir.exists()) {
                    File[] list = dir.listFiles();
                    // Each file is deleted, then its old path is scanned so the media store can
                    // drop the entry. Any exception, including one from the listing, is swallowed
                    // and ends the loop.
                    for (File file : list) {
                        String path = file.getPath();
                        file.delete();
                        MediaScannerConnection.scanFile(activity,
                                new String[]{path}, null, null);
                    }
                }
            }
        } catch (Exception ignore) {
        }
    }
}

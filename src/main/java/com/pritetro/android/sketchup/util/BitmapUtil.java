package com.pritetro.android.sketchup.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;

public class BitmapUtil {

    /**
     * Returns the resource decoded with an inSampleSize chosen from reqWidth and reqHeight;
     * inSampleSize 1 means full size.
     */
    public static Bitmap decodeSampledBitmap(Resources res, int resId, int reqWidth, int reqHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);

        int maxLength = Math.max(reqWidth, reqHeight);
        if (options.outHeight > reqHeight) {
            /*
             * If the height is larger than the requested height,
             * scale the image so that it fits.
             */
            int actualLength = Math.max(options.outHeight, options.outWidth);
            // The scale is a fraction. For example, 500 / 2000 = 0.25.
            float scale = (float) maxLength / actualLength;
            // The power is the number of halvings that brings scale closest to 1. For example,
            // scale 0.25 gives log(0.25)/log(0.5) = 2, so the sample size is 4.
            int power = (int) Math.round(Math.log(scale) / Math.log(0.5));
            options.inSampleSize = (int) Math.pow(2, power);
        } else {
            options.inSampleSize = 1;
        }

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }

    /**
     * Writes the bitmap as JPEG at quality 100 into the app's own pictures folder. Returns null
     * when the bitmap is null, no file can be made, or compress fails.
     */
    public static File saveJpeg(Context context, Bitmap bitmap, String name) {
        File file = null;
        if (bitmap != null) {
            try {
                file = FileUtil.getAppPictureFile(context, name);
            } catch (Exception ignore) {
                // file is still null here, so a failed lookup returns null.
                return file;
            }
            // If storage is not mounted, file is null and this constructor throws. The catch
            // below then returns null, as it does when the file can't be opened or written.
            try (FileOutputStream out = new FileOutputStream(file)) {
                boolean result = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
                // A failed compress still leaves a file, possibly empty, on disk.
                if (!result) {
                    file = null;
                }
            } catch (Exception ignore) {
                file = null;
            }
        }
        return file;
    }

    /**
     * Same flow as saveJpeg, but it uses the caller's format and quality and writes to the shared
     * public pictures folder.
     */
    public static File saveBitmap(Context context, Bitmap.CompressFormat format, int quality, Bitmap bitmap, String name) {
        File file = null;
        if (bitmap != null) {
            try {
                file = FileUtil.getPublicPictureFile(context, name);
            } catch (Exception ignore) {
                return file;
            }
            try (FileOutputStream out = new FileOutputStream(file)) {
                boolean result = bitmap.compress(format, quality, out);
                out.flush();
                if (!result) {
                    file = null;
                }
            } catch (Exception ignore) {
                file = null;
            }
        }
        return file;
    }
}

package com.adobe.creativesdk.aviary.internal.utils;

import android.graphics.Bitmap;

public class ImageUtils {

    /**
     * Scales the bitmap down, keeping its proportions, to fit within maxWidth x maxHeight.
     * Returns the same bitmap object when it already fits.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int maxWidth, int maxHeight) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (width <= maxWidth && height <= maxHeight) {
            return bitmap;
        }
        float ratio = Math.min((float) maxWidth / width, (float) maxHeight / height);
        int newWidth = Math.max(1, Math.min(maxWidth, Math.round(width * ratio)));
        int newHeight = Math.max(1, Math.min(maxHeight, Math.round(height * ratio)));
        return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
    }
}

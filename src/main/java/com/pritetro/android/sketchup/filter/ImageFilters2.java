package com.pritetro.android.sketchup.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.renderscript.ScriptIntrinsicConvolve5x5;

public class ImageFilters2 {

    /**
     * Saturation 0 drops colour but keeps the size; the result is always ARGB_8888 whatever the
     * config of src.
     */
    public static Bitmap toGrayscale(Bitmap src) {
        Bitmap bmpGrayscale = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmpGrayscale);
        Paint paint = new Paint();
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(0);
        ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
        paint.setColorFilter(f);
        c.drawBitmap(src, 0, 0, paint);
        return bmpGrayscale;
    }

    public static Bitmap blendWithGrayscale(Bitmap src, Bitmap des, float amount){
        int height = src.getHeight();
        int width = src.getWidth();

        // Rotate the overlay to match a landscape source
        if (width > height) {
            Matrix matrix = new Matrix();
            matrix.postRotate(-90);
            // The rotated copy replaces des only inside this method; the caller's bitmap is not
            // modified.
            des = Bitmap.createBitmap(des, 0, 0, des.getWidth(), des.getHeight(), matrix, true);
        }
        // Scaling to exactly width x height keeps both pixel arrays aligned index for index; the
        // aspect ratio of des is not kept.
        Bitmap newDes = Bitmap.createScaledBitmap(des, width, height, true);

        // Each array holds one int per pixel, so a 4000x3000 source needs 48 MB per array.
        int[] srcPixels = new int[width * height];
        int[] desPixels = new int[width * height];
        src.getPixels(srcPixels, 0, width, 0, 0, width, height);
        newDes.getPixels(desPixels, 0, width, 0, 0, width, height);

        // Mix the source luminance with the overlay's red channel
        for (int i = 0; i < width * height; i++) {
            // The weights sum to 1. For example, (200, 100, 50) gives 59.8 + 58.7 + 5.7 = 124.2,
            // which is truncated to 124.
            int srcAverage = (int) (0.299 * Color.red(srcPixels[i]) + 0.587 * Color.green(srcPixels[i]) + 0.114 * Color.blue(srcPixels[i]));
            // With amount 0.70 and an overlay red of 255, 124 * 0.7 + 255 * 0.3 = 163.3, stored as
            // 163; Color.rgb makes every pixel opaque.
            int average = (int) (srcAverage * amount + Color.red(desPixels[i]) * (1-amount));
            srcPixels[i] = Color.rgb(average, average, average);
        }

        Bitmap ret = Bitmap.createBitmap(srcPixels, width, height, Bitmap.Config.ARGB_8888);
        return ret;
    }

    /**
     * The radius must be above 0 and at most 25 for ScriptIntrinsicBlur; the U8_4 element expects
     * 8-bit RGBA bitmaps such as ARGB_8888.
     */
    public static Bitmap blur(Context context, Bitmap src, float radius){
        Bitmap bitmap = Bitmap.createBitmap(src.getWidth(), src.getHeight(), src.getConfig());
        RenderScript rs = RenderScript.create(context);

        Allocation input = Allocation.createFromBitmap(rs, src);
        Allocation output = Allocation.createFromBitmap(rs, bitmap);
        ScriptIntrinsicBlur  script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        script.setInput(input);
        script.setRadius(radius);
        script.forEach(output);

        // Copy the output out before rs.destroy(), which releases the context the allocations
        // belong to.
        output.copyTo(bitmap);
        rs.destroy();
        return bitmap;
    }

    /**
     * coefficients must hold 25 values, a 5x5 kernel in row order; each channel of the output is
     * clamped to 0..255.
     */
    public static Bitmap convolve(Context context, Bitmap src, float[]coefficients){
        Bitmap bitmap = Bitmap.createBitmap(src.getWidth(), src.getHeight(), src.getConfig());
        // A new RenderScript context is created and destroyed on every call.
        RenderScript rs = RenderScript.create(context);

        Allocation input = Allocation.createFromBitmap(rs, src);
        Allocation output = Allocation.createFromBitmap(rs, bitmap);
        ScriptIntrinsicConvolve5x5 script = ScriptIntrinsicConvolve5x5.create(rs, Element.U8_4(rs));
        script.setInput(input);
        script.setCoefficients(coefficients);
        script.forEach(output);

        output.copyTo(bitmap);
        rs.destroy();
        return bitmap;
    }

}

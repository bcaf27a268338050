/*
 * Turns a photo Bitmap into sketch-like images. Each of the four factories wraps its pipeline in
 * an Observable.OnSubscribe<File> and emits a single File through onNext. They build on shared
 * helpers. toGrayscale removes color, and blur and convolve run RenderScript intrinsics into a new
 * bitmap of the same size and config. blendWithGrayscale mixes the photo's luminance with a scaled
 * overlay. A photofilters Filter then applies a tone curve, or brightness and contrast, before the
 * JPEG is written.
 */
package com.pritetro.android.sketchup.filter;

import android.app.Activity;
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
import android.util.Log;
import android.view.Display;

import com.pritetro.android.sketchup.paid.R;
import com.pritetro.android.sketchup.util.BitmapUtil;
import com.pritetro.android.sketchup.util.FileUtil;
import com.zomato.photofilters.geometry.Point;
import com.zomato.photofilters.imageprocessors.Filter;
import com.zomato.photofilters.imageprocessors.subfilters.BrightnessSubFilter;
import com.zomato.photofilters.imageprocessors.subfilters.ContrastSubFilter;
import com.zomato.photofilters.imageprocessors.subfilters.ToneCurveSubFilter;

import java.io.File;

import rx.Observable;
import rx.Subscriber;

/**
 * Each factory only returns work; nothing runs until its call() is invoked. It then saves a JPEG
 * under a name from FileUtil.createCacheName and hands the File to the subscriber.
 */
public class ImageFilters {

    private static final String TAG = "ContentValues";

    public static Observable.OnSubscribe createCrossHatchFilter(final Activity activity, final Bitmap src) {
        return new Observable.OnSubscribe<File>() {
            @Override
            public void call(Subscriber<? super File> subscriber) {
                // The display's pixel size is the requested width and height for decoding the
                // cross-hatching mask; blendWithGrayscale rescales the mask to the source's exact
                // size anyway.
                Display display = activity.getWindowManager().getDefaultDisplay();
                android.graphics.Point size = new android.graphics.Point();
                display.getSize(size);
                int width = size.x;
                int height = size.y;

                Bitmap des = BitmapUtil.decodeSampledBitmap(activity.getResources(), R.drawable.cross_hatching_mask, width, height);
                // An amount of 0.70 keeps 70% of each photo pixel's luminance and takes 30% from
                // the mask's red channel.
                Bitmap result = blendWithGrayscale(src, des, 0.70f);
                // The mask can be recycled here because blendWithGrayscale has already copied its
                // pixels into an int array and built a new result bitmap.
                des.recycle();

                File file = BitmapUtil.saveJpeg(activity, result, FileUtil.createCacheName());
                // The work runs on whichever thread subscribes, unless the caller adds a
                // scheduler.
                subscriber.onNext(file);
            }
        };
    }

    public static Observable.OnSubscribe createCurveSketchFilter(final Context context, Bitmap src) {
        return new Observable.OnSubscribe<File>() {
            @Override
            public void call(Subscriber<? super File> subscriber) {
                // Radius 4 lies within ScriptIntrinsicBlur's allowed range, above 0 and up to 25;
                // the edge kernels below then work on smoothed pixels.
                Bitmap blurredBitmap = blur(context, src, 4);

                // Row-major 5x5 kernel: the 3x3 block of ones around the pixel minus 8 times the
                // pixel two steps right and down. The weights sum to 1, so a flat area of 100
                // stays 9*100 - 8*100 = 100, while differences from that corner pixel are
                // amplified.
                Bitmap outlineBitmap = convolve(context, blurredBitmap, new float[] {
                        0, 0, 0, 0, 0,
                        0, 1, 1, 1, 0,
                        0, 1, 1, 1, 0,
                        0, 1, 1, 1, 0,
                        0, 0, 0, 0, -8
                });

                // The weights here sum to 2, so after this pass a flat 100 becomes 200 and
                // anything from 128 upward clips to 255 in the 8-bit channels.
                outlineBitmap = convolve(context, outlineBitmap, new float[] {
                        0, 0, 0, 0, 0,
                        0, 1, 1, 1, 0,
                        0, 1, 1, 1, 0,
                        0, 1, 1, 1, 0,
                        0, 0, 0, 0, -7
                });

                Point[] rgbKnots;
                Point[] redKnots = null;
                Point[] greenKnots = null;
                Point[] blueKnots = null;

                // The curve darkens most tones. Input 142 maps to 9 and 195 to 61, while 0 and 255
                // stay fixed, so only near-white pixels remain light.
                rgbKnots = new Point[4];
                rgbKnots[0] = new Point(0f, 0f);
                rgbKnots[1] = new Point(142f, 9f);
                rgbKnots[2] = new Point(195f, 61f);
                rgbKnots[3] = new Point(255f, 255f);

                Filter imageProcessor = new Filter();
                imageProcessor.addSubFilter(new ToneCurveSubFilter(rgbKnots, redKnots, greenKnots, blueKnots));
                outlineBitmap = imageProcessor.processFilter(outlineBitmap);

                File file = BitmapUtil.saveJpeg(context, outlineBitmap, FileUtil.createCacheName());
                subscriber.onNext(file);
                Log.d(TAG, "file " + file);
            }
        };
    }

    public static Observable.OnSubscribe createHueBrightnessFilter(final Context context, final Bitmap src) {
        return new Observable.OnSubscribe<File>() {
            @Override
            public void call(Subscriber<? super File> subscriber) {

                // Desaturating first makes the kernel see the same luminance value in each color
                // channel.
                Bitmap grayscaleBitmap = toGrayscale(src);

                // The weights sum to 2. A flat gray of 60 becomes 9*60 - 7*60 = 120, while any
                // flat area of 128 or more clips to white.
                Bitmap outlineBitmap = convolve(context, grayscaleBitmap, new float[] {
                        0, 0, 0, 0, 0,
                        0, 1, 1, 1, 0,
                        0, 1, 1, 1, 0,
                        0, 1, 1, 1, 0,
                        0, 0, 0, 0, -7
                });

                Filter imageProcessor = new Filter();
                // Both processors are added in this order before imageProcessor.processFilter runs
                // on outlineBitmap.
                imageProcessor.addSubFilter(new BrightnessSubFilter(-15));
                imageProcessor.addSubFilter(new ContrastSubFilter(20));

                Bitmap enhanceBitmap = imageProcessor.processFilter(outlineBitmap);

                File file = BitmapUtil.saveJpeg(context, enhanceBitmap, FileUtil.createCacheName());
                subscriber.onNext(file);
                Log.d(TAG, "file " + file);
            }
        };
    }

    public static Observable.OnSubscribe createToneCurveFilter(final Context context, final Bitmap src) {
        return new Observable.OnSubscribe<File>() {
            @Override
            public void call(Subscriber<? super File> subscriber) {

                float[] laplacianKernel = new float[] {
                        0, 0, 0, 0, 0,
                        0, 1, 1, 1, 0,
                        0, 1, 1, 1, 0,
                        0, 1, 1, 1, 0,
                        0, 0, 0, 0, -7,
                };

                // The kernel runs twice, straight on the color source, with each channel filtered
                // on its own. Each pass doubles flat areas, so a flat 40 becomes 80 and then 160.
                Bitmap grayscaleBitmap = convolve(context, src, laplacianKernel);
                grayscaleBitmap = convolve(context, grayscaleBitmap, laplacianKernel);

                // The knots pull midtones down: 119 maps to 19, 171 to 78 and 223 to 134, with the
                // ends fixed at 0 and 255.
                Point[] rgbKnots = new Point[5];
                rgbKnots[0] = new Point(0f, 0f);
                rgbKnots[1] = new Point(119f, 19f);
                rgbKnots[2] = new Point(171f, 78f);
                rgbKnots[3] = new Point(223f, 134f);
                rgbKnots[4] = new Point(255f, 255f);

                Filter imageProcessor = new Filter();
                imageProcessor.addSubFilter(new ToneCurveSubFilter(rgbKnots, null, null, null));

                Bitmap enhanceBitmap = imageProcessor.processFilter(grayscaleBitmap);


                File file = BitmapUtil.saveJpeg(context, enhanceBitmap, FileUtil.createCacheName());
                subscriber.onNext(file);
                Log.d(TAG, "file " + file);
            }
        };
    }

    /**
     * With saturation 0, the ColorMatrix writes one weighted luminance into all three color
     * channels. Drawing src through that paint fills a new ARGB_8888 bitmap of the same size and
     * leaves src unchanged.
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
            // Rotating by -90 swaps the mask's width and height, which suits a landscape source.
            // The result is a new bitmap, so the caller's des keeps its original pixels.
            des = Bitmap.createBitmap(des, 0, 0, des.getWidth(), des.getHeight(), matrix, true);
        }
        // Scaling to the source's exact size lets index i address the same pixel in both arrays.
        Bitmap newDes = Bitmap.createScaledBitmap(des, width, height, true);

        int[] srcPixels = new int[width * height];
        int[] desPixels = new int[width * height];
        src.getPixels(srcPixels, 0, width, 0, 0, width, height);
        newDes.getPixels(desPixels, 0, width, 0, 0, width, height);

        // Mix the source luminance with the overlay's red channel
        for (int i = 0; i < width * height; i++) {
            // Worked case with the standard luma weights: pure red (255,0,0) gives 76. With amount
            // 0.7 and a mask red of 200, average = (int)(76*0.7 + 200*0.3) = (int)113.2 = 113. The
            // result stays within 0 to 255 when amount is between 0 and 1.
            int srcAverage = (int) (0.299 * Color.red(srcPixels[i]) + 0.587 * Color.green(srcPixels[i]) + 0.114 * Color.blue(srcPixels[i]));
            int average = (int) (srcAverage * amount + Color.red(desPixels[i]) * (1-amount));
            // Color.rgb makes each pixel fully opaque, so any transparency in src is dropped.
            srcPixels[i] = Color.rgb(average, average, average);
        }

        // This createBitmap overload copies the array into a new bitmap, which is immutable.
        Bitmap ret = Bitmap.createBitmap(srcPixels, width, height, Bitmap.Config.ARGB_8888);
        return ret;
    }

    public static Bitmap blur(Context context, Bitmap src, float radius){
        Bitmap bitmap = Bitmap.createBitmap(src.getWidth(), src.getHeight(), src.getConfig());
        RenderScript rs = RenderScript.create(context);

        Allocation input = Allocation.createFromBitmap(rs, src);
        Allocation output = Allocation.createFromBitmap(rs, bitmap);
        // The blur works on U8_4 elements, four 8-bit channels per pixel, which matches ARGB_8888
        // bitmaps.
        ScriptIntrinsicBlur  script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        script.setInput(input);
        script.setRadius(radius);
        script.forEach(output);

        // copyTo moves the result from the output allocation back into bitmap. Destroying the
        // context afterward means each call creates and tears down its own RenderScript instance.
        output.copyTo(bitmap);
        rs.destroy();
        return bitmap;
    }

    public static Bitmap convolve(Context context, Bitmap src, float[]coefficients){
        Bitmap bitmap = Bitmap.createBitmap(src.getWidth(), src.getHeight(), src.getConfig());
        RenderScript rs = RenderScript.create(context);

        Allocation input = Allocation.createFromBitmap(rs, src);
        Allocation output = Allocation.createFromBitmap(rs, bitmap);
        ScriptIntrinsicConvolve5x5 script = ScriptIntrinsicConvolve5x5.create(rs, Element.U8_4(rs));
        script.setInput(input);
        // The array must hold 25 values in row order. Index 12 weights the pixel itself, and index
        // 24 weights the pixel two columns right and two rows down.
        script.setCoefficients(coefficients);
        script.forEach(output);

        output.copyTo(bitmap);
        rs.destroy();
        return bitmap;
    }
}

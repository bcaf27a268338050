package com.pritetro.android.sketchup.filter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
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
                Display display = activity.getWindowManager().getDefaultDisplay();
                android.graphics.Point size = new android.graphics.Point();
                display.getSize(size);
                int width = size.x;
                int height = size.y;

                // The screen size, not the size of src, is passed as the requested size of the
                // mask.
                Bitmap des = BitmapUtil.decodeSampledBitmap(activity.getResources(), R.drawable.cross_hatching_mask, width, height);
                // 0.70 weights the source luminance; the mask's red channel supplies the other
                // 30%.
                Bitmap result = ImageFilters2.blendWithGrayscale(src, des, 0.70f);
                // The blend has already copied the mask's pixels, so the mask can be recycled
                // here; src and result are not recycled.
                des.recycle();

                File file = BitmapUtil.saveJpeg(activity, result, FileUtil.createCacheName());
                subscriber.onNext(file);
            }
        };
    }

    public static Observable.OnSubscribe createCurveSketchFilter(final Context context, Bitmap src) {
        return new Observable.OnSubscribe<File>() {
            @Override
            public void call(Subscriber<? super File> subscriber) {
                // Blurring first with radius 4 softens fine texture before the edge kernels run.
                Bitmap blurredBitmap = ImageFilters2.blur(context, src, 4);

                // The nine ones and the -8 corner sum to 1, so a flat area keeps its value (9v -
                // 8v = v), while areas that differ from the corner tap stand out.
                Bitmap outlineBitmap = ImageFilters2.convolve(context, blurredBitmap, new float[] {
                        0, 0, 0, 0, 0,
                        0, 1, 1, 1, 0,
                        0, 1, 1, 1, 0,
                        0, 1, 1, 1, 0,
                        0, 0, 0, 0, -8
                });

                // This kernel sums to 2, so flat areas double: 100 becomes 200, and anything above
                // 127 clamps to 255.
                outlineBitmap = ImageFilters2.convolve(context, outlineBitmap, new float[] {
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

                // Only rgbKnots is filled; the red, green and blue arrays are passed as null. The
                // pairs ascend from (0, 0) to (255, 255), and the middle ones sit below the
                // diagonal, e.g. 142 with 9.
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
                // The path is logged only after the subscriber has been handed the file.
                Log.d(TAG, "file " + file);
            }
        };
    }

    public static Observable.OnSubscribe createHueBrightnessFilter(final Context context, final Bitmap src) {
        return new Observable.OnSubscribe<File>() {
            @Override
            public void call(Subscriber<? super File> subscriber) {

                // The grayscale step comes first, so the single convolution works on equal RGB
                // channels.
                Bitmap grayscaleBitmap = ImageFilters2.toGrayscale(src);

                // The kernel sums to 2, so a flat gray v becomes 2v, clamped at 255.
                Bitmap outlineBitmap = ImageFilters2.convolve(context, grayscaleBitmap, new float[] {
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

                // The kernel sums to 2 and runs twice, so a flat value v ends as 4v: 40 becomes
                // 160, and anything from 64 up clamps to 255.
                float[] laplacianKernel = new float[] {
                        0, 0, 0, 0, 0,
                        0, 1, 1, 1, 0,
                        0, 1, 1, 1, 0,
                        0, 1, 1, 1, 0,
                        0, 0, 0, 0, -7,
                };

                // Unlike the hue-brightness filter, this one convolves src in colour, with no
                // grayscale step first.
                Bitmap grayscaleBitmap = ImageFilters2.convolve(context, src, laplacianKernel);
                grayscaleBitmap = ImageFilters2.convolve(context, grayscaleBitmap, laplacianKernel);

                // Five ascending pairs run from (0, 0) to (255, 255); every middle pair sits below
                // the diagonal, e.g. 119 with 19.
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
}

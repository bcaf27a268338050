// Stand-in for RenderScript's blur and 5x5 convolution: Robolectric lets RenderScript run but
// computes nothing, so these shadows (registered in robolectric.properties) do the work in Java on
// the pixels of the bitmaps behind the allocations.
package com.pritetro.android.sketchup.host;

import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.ScriptIntrinsicBlur;
import android.renderscript.ScriptIntrinsicConvolve5x5;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

public class ShadowScriptIntrinsics {

    @Implements(ScriptIntrinsicConvolve5x5.class)
    public static class Convolve5x5 {
        private Allocation input;
        private float[] coefficients = new float[25];

        @Implementation
        protected void setInput(Allocation ain) {
            input = ain;
        }

        @Implementation
        protected void setCoefficients(float[] v) {
            coefficients = v.clone();
        }

        @Implementation
        protected void forEach(Allocation aout) {
            Bitmap in = bitmap(input);
            bitmap(aout).setPixels(convolve(pixels(in), in.getWidth(), in.getHeight(), coefficients, 5, 5),
                    0, in.getWidth(), 0, 0, in.getWidth(), in.getHeight());
        }
    }

    /** A Gaussian blur of the given radius, run as a row kernel and then a column kernel. */
    @Implements(ScriptIntrinsicBlur.class)
    public static class Blur {
        private Allocation input;
        private float radius = 5;

        @Implementation
        protected void setInput(Allocation ain) {
            input = ain;
        }

        @Implementation
        protected void setRadius(float radius) {
            this.radius = radius;
        }

        @Implementation
        protected void forEach(Allocation aout) {
            int size = (int) Math.ceil(radius);
            float sigma = 0.4f * radius + 0.6f;
            float[] kernel = new float[2 * size + 1];
            float sum = 0;
            for (int i = -size; i <= size; i++) {
                kernel[i + size] = (float) Math.exp(-i * i / (2 * sigma * sigma));
                sum += kernel[i + size];
            }
            for (int i = 0; i < kernel.length; i++) {
                kernel[i] /= sum;
            }
            Bitmap in = bitmap(input);
            int width = in.getWidth();
            int height = in.getHeight();
            int[] rows = convolve(pixels(in), width, height, kernel, kernel.length, 1);
            bitmap(aout).setPixels(convolve(rows, width, height, kernel, 1, kernel.length),
                    0, width, 0, 0, width, height);
        }
    }

    private static Bitmap bitmap(Allocation allocation) {
        return ReflectionHelpers.getField(allocation, "mBitmap");
    }

    private static int[] pixels(Bitmap bitmap) {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return pixels;
    }

    /**
     * Applies a kernel (row order, kw x kh, centred) to each of the four 8-bit channels; pixels
     * beyond the edge are taken from the nearest edge pixel, results are rounded and clamped.
     */
    private static int[] convolve(int[] src, int width, int height, float[] kernel, int kw, int kh) {
        int[] out = new int[src.length];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                float[] sums = new float[4];
                for (int ky = 0; ky < kh; ky++) {
                    int sy = Math.min(height - 1, Math.max(0, y + ky - kh / 2));
                    for (int kx = 0; kx < kw; kx++) {
                        int sx = Math.min(width - 1, Math.max(0, x + kx - kw / 2));
                        int pixel = src[sy * width + sx];
                        float k = kernel[ky * kw + kx];
                        for (int c = 0; c < 4; c++) {
                            sums[c] += k * ((pixel >>> (8 * c)) & 0xff);
                        }
                    }
                }
                int pixel = 0;
                for (int c = 0; c < 4; c++) {
                    pixel |= Math.min(255, Math.max(0, Math.round(sums[c]))) << (8 * c);
                }
                out[y * width + x] = pixel;
            }
        }
        return out;
    }
}

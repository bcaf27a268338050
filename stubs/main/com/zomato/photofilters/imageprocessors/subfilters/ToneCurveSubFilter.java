// Stand-in for the Zomato photofilters library: the tone curve subfilter.
package com.zomato.photofilters.imageprocessors.subfilters;

import com.zomato.photofilters.geometry.Point;
import com.zomato.photofilters.imageprocessors.SubFilter;

import java.util.Arrays;
import java.util.Comparator;

public class ToneCurveSubFilter implements SubFilter {

    private final int[] rgbTable;
    private final int[] redTable;
    private final int[] greenTable;
    private final int[] blueTable;

    /**
     * The rgb curve is applied to all three channels, then each channel's own curve. A null array
     * leaves its channels as they are.
     */
    public ToneCurveSubFilter(Point[] rgb, Point[] red, Point[] green, Point[] blue) {
        rgbTable = table(rgb);
        redTable = table(red);
        greenTable = table(green);
        blueTable = table(blue);
    }

    @Override
    public void process(int[] pixels) {
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            int r = (p >> 16) & 0xff;
            int g = (p >> 8) & 0xff;
            int b = p & 0xff;
            if (rgbTable != null) {
                r = rgbTable[r];
                g = rgbTable[g];
                b = rgbTable[b];
            }
            if (redTable != null) {
                r = redTable[r];
            }
            if (greenTable != null) {
                g = greenTable[g];
            }
            if (blueTable != null) {
                b = blueTable[b];
            }
            pixels[i] = (p & 0xff000000) | (r << 16) | (g << 8) | b;
        }
    }

    /**
     * A 256-entry lookup table, linear between the knots sorted by x and flat beyond the first
     * and last knot; null for a null or empty array.
     */
    private static int[] table(Point[] knots) {
        if (knots == null || knots.length == 0) {
            return null;
        }
        Point[] sorted = knots.clone();
        Arrays.sort(sorted, new Comparator<Point>() {
            @Override
            public int compare(Point first, Point second) {
                return Float.compare(first.x, second.x);
            }
        });
        int[] table = new int[256];
        int segment = 0;
        for (int i = 0; i < 256; i++) {
            while (segment < sorted.length - 1 && sorted[segment + 1].x < i) {
                segment++;
            }
            Point left = sorted[segment];
            float y;
            if (i <= left.x || segment == sorted.length - 1) {
                y = left.y;
            } else {
                Point right = sorted[segment + 1];
                y = left.y + (right.y - left.y) * (i - left.x) / (right.x - left.x);
            }
            int value = Math.round(y);
            table[i] = value < 0 ? 0 : (value > 255 ? 255 : value);
        }
        return table;
    }
}

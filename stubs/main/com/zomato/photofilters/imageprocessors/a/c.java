// Stand-in for the Zomato photofilters library: the tone curve subfilter.
package com.zomato.photofilters.imageprocessors.a;

import com.zomato.photofilters.imageprocessors.SubFilter;

import java.util.Arrays;
import java.util.Comparator;

public class c implements SubFilter {

    private final int[] rgbTable;
    private final int[] redTable;
    private final int[] greenTable;
    private final int[] blueTable;

    /**
     * The rgb curve is applied to all three channels, then each channel's own curve. A null array
     * leaves its channels as they are.
     */
    public c(com.zomato.photofilters.a.b[] rgb, com.zomato.photofilters.a.b[] red,
            com.zomato.photofilters.a.b[] green, com.zomato.photofilters.a.b[] blue) {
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
    private static int[] table(com.zomato.photofilters.a.b[] knots) {
        if (knots == null || knots.length == 0) {
            return null;
        }
        com.zomato.photofilters.a.b[] sorted = knots.clone();
        Arrays.sort(sorted, new Comparator<com.zomato.photofilters.a.b>() {
            @Override
            public int compare(com.zomato.photofilters.a.b first, com.zomato.photofilters.a.b second) {
                return Float.compare(first.x, second.x);
            }
        });
        int[] table = new int[256];
        int segment = 0;
        for (int i = 0; i < 256; i++) {
            while (segment < sorted.length - 1 && sorted[segment + 1].x < i) {
                segment++;
            }
            com.zomato.photofilters.a.b left = sorted[segment];
            float y;
            if (i <= left.x || segment == sorted.length - 1) {
                y = left.y;
            } else {
                com.zomato.photofilters.a.b right = sorted[segment + 1];
                y = left.y + (right.y - left.y) * (i - left.x) / (right.x - left.x);
            }
            int value = Math.round(y);
            table[i] = value < 0 ? 0 : (value > 255 ? 255 : value);
        }
        return table;
    }
}

// Stand-in for the Zomato photofilters library: the contrast subfilter.
package com.zomato.photofilters.imageprocessors.subfilters;

import com.zomato.photofilters.imageprocessors.SubFilter;

public class ContrastSubFilter implements SubFilter {

    private final float factor;

    /** Positive contrast pushes each of R, G and B away from 128, negative pulls it closer. */
    public ContrastSubFilter(int contrast) {
        factor = (259f * (contrast + 255)) / (255f * (259 - contrast));
    }

    @Override
    public void process(int[] pixels) {
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            int r = apply((p >> 16) & 0xff);
            int g = apply((p >> 8) & 0xff);
            int b = apply(p & 0xff);
            pixels[i] = (p & 0xff000000) | (r << 16) | (g << 8) | b;
        }
    }

    private int apply(int channel) {
        int value = Math.round(factor * (channel - 128) + 128);
        return value < 0 ? 0 : (value > 255 ? 255 : value);
    }
}

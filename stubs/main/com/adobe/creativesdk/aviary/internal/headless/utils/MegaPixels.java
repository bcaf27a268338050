// Stand-in for the Adobe Creative SDK image editor: the output sizes, in megapixels.
package com.adobe.creativesdk.aviary.internal.headless.utils;

public enum MegaPixels {
    Mp5(5);

    public final int value;

    MegaPixels(int value) {
        this.value = value;
    }
}

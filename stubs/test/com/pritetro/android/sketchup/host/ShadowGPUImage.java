// Stand-in for the GPU that GPUImage draws with: Robolectric has no OpenGL ES, so this shadow
// (registered in robolectric.properties) hands back a copy of the image it was given.
package com.pritetro.android.sketchup.host;

import android.content.Context;
import android.graphics.Bitmap;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(GPUImage.class)
public class ShadowGPUImage {

    private Bitmap image;

    @Implementation
    protected void __constructor__(Context context) {
    }

    @Implementation
    protected void setImage(Bitmap bitmap) {
        image = bitmap;
    }

    @Implementation
    protected void setFilter(GPUImageFilter filter) {
    }

    @Implementation
    protected Bitmap getBitmapWithFilterApplied() {
        return image.copy(Bitmap.Config.ARGB_8888, false);
    }
}

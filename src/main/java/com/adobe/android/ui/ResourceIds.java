package com.adobe.android.ui;

/**
 * Resource ids used by the UI utilities.
 */
public final class ResourceIds {

    private ResourceIds() {
    }

    public static final class attr {

        /** The theme attribute holding the action bar's height; AppCompat themes set it. */
        public static final int actionBarSize = android.support.v7.appcompat.R.attr.actionBarSize;

        private attr() {
        }
    }
}

/*
 * Title and image resource id for one editor option; the id is -1 when absent.
 */
package com.pritetro.android.sketchup.model;

public class EditorOption {
    public String title;
    public int resourceId;
}

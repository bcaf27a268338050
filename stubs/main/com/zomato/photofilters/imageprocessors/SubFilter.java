// Stand-in for the Zomato photofilters library: the common interface of the subfilters in imageprocessors.subfilters.
package com.zomato.photofilters.imageprocessors;

public interface SubFilter {

    /** Changes the ARGB pixels in place. */
    void process(int[] pixels);
}

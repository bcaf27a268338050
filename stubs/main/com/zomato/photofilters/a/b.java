// Stand-in for the Zomato photofilters library: a knot of a tone curve.
package com.zomato.photofilters.a;

public class b {

    public float x;
    public float y;

    public b(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
